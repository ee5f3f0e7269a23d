package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.empty_fan_club_record_icon
import lanbeza.composeapp.generated.resources.fan_club_refer_button
import org.jetbrains.compose.resources.painterResource

/**
 * Declared on LazyItemScope so it can call fillParentMaxSize; it only works as an item inside a
 * LazyColumn or LazyRow.
 */
@Composable
fun LazyItemScope.FanClubItemContent(scale: Float, isDarkTheme: Boolean, navController: NavController, currentLocale: State<String>) {
    // Fills the list's visible area rather than wrapping content, so the empty state stays centred
    // in the viewport.
    Box(
        modifier = Modifier.fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 空记录图标和提示文字和按钮
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally){

            // Color.Unspecified keeps the drawable's own colours. Sizes scale linearly, so a scale
            // of 1.5 gives a 90dp icon.
            val emptyIcon = painterResource(Res.drawable.empty_fan_club_record_icon)
            Icon(
                painter = emptyIcon,
                contentDescription = "Back",
                modifier = Modifier.size(60.dp*scale),
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.height(16.dp*scale))

            // Both text and font read currentLocale.value, so a locale change recomposes this with
            // matching strings and typeface.
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if(isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value),
                ),
            )

            // The button is clipped before clickable so the press ripple stays inside the rounded
            // corners. The 8dp radius does not scale, while the padding does.
            Spacer(modifier = Modifier.height(16.dp*scale))

            // 邀请好友按钮
            Row(modifier = Modifier.wrapContentWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                .clickable { navController.navigate("inviteAndEarn") }
                .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                ){
                // The route string must match a destination in the NavController's graph, or
                // navigate throws.
                val copyIcon = painterResource(Res.drawable.fan_club_refer_button)
                // The tint follows the label colour so the icon and text read as one unit on the
                // orange background.
                Icon(
                    painter = copyIcon,
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if(isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                Spacer(modifier = Modifier.width(5.dp*scale))

                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value),
                    ),
                )
            }

        }

    }
}
