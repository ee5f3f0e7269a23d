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

// Lazy item that draws the empty tier-history state: a centred column with an icon,
// a message and an invite button, all scaled by the given factor.
@Composable
private fun LazyItemScope.EmptyTierHistoryItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // fillParentMaxSize makes this item fill the list's visible area, so the empty state centres
    // on screen instead of shrinking to its content height.
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The Column wraps its content, so the Box centres the whole group as one block.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 空状态图标
            Icon(
                painter = painterResource(Res.drawable.empty_fan_club_record_icon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )

            // Gaps scale with the content. For example, scale 1.5 gives a 24.dp gap here.
            Spacer(modifier = Modifier.height(16.dp * scale))

            // 空状态文本
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )

            Spacer(modifier = Modifier.height(16.dp * scale))

            // Invite button: opens the invite-and-earn screen
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                    .clickable {
                        // The route string must match a destination registered in the nav graph.
                        // Navigation throws IllegalArgumentException on click if no destination
                        // matches.
                        navController.navigate("inviteAndEarn")
                    }
                    .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This tint uses the same colours as the label text below. Change both together so
                // the icon and label stay matched in each theme.
                Icon(
                    painter = painterResource(Res.drawable.fan_club_refer_button),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                // At scale 0.8 this gap is 4.dp. The button's 8.dp corner radius stays unscaled
                // while its padding scales.
                Spacer(modifier = Modifier.width(5.dp * scale))

                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
        }
    }
}
