package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.TierEarningHistory
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.*
import org.jetbrains.compose.resources.painterResource

// One entry of a tier's earning history: tier icon, masked referee name, timestamp and earned points.
@Composable
fun TierEarningHistoryList(selectedTier:Int,isDarkTheme:Boolean,currentLocale:String,scale:Float,historyContent: TierEarningHistory,isLastItem:Boolean){
    // Tiers 1 and 2 get their own icons; every other value, including 0 or anything above 3, falls
    // back to the tier three icon.
    val ref_tier_icon = when(selectedTier){
        1-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_one_icon_dark) else painterResource(Res.drawable.ref_tier_one_icon)
        2-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_two_icon_dark) else painterResource(Res.drawable.ref_tier_two_icon)
        else-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_three_icon_dark) else painterResource(Res.drawable.ref_tier_three_icon)
    }
    Column {
        // Clip comes before the background so the fill follows the 12.dp rounded corners; the
        // border is drawn with the same shape to line up with it.
        Row(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                if(isDarkTheme) Color(0xFF3F342E) else Color(0xFFFFFFFF)
            )
            .border(
                0.5.dp,
                if(isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 16.dp*scale, vertical = 16.dp*scale),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            Icon(
                painter = ref_tier_icon,
                contentDescription = "Dropdown",
                modifier = Modifier.size(36.dp*scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(16.dp*scale))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Text(
                    text = historyContent.maskedRefereeUsername,
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                Spacer(modifier = Modifier.height(5.dp*scale))
                Text(
                    text = formatTimestampForCreditSystem(historyContent.createdAt),
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
            // The weighted spacer takes all leftover width, pushing the points group to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ){
                // The plus sign is prepended to whatever pointsEarned holds, so a value of 0 shows
                // as "+0".
                Text(
                    text = "+"+historyContent.pointsEarned,
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                Spacer(modifier = Modifier.width(5.dp*scale))

                // The icon is tinted with the same orange as the points text.
                Icon(
                    painter = painterResource(Res.drawable.points_icon),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp*scale),
                    tint = Color(0xFFFF6F00)
                )
            }
        }
        // The gap is added only between entries, so the last entry leaves no trailing space.
        if(!isLastItem){
            Spacer(modifier = Modifier.height(24.dp*scale))
        }


    }

}
