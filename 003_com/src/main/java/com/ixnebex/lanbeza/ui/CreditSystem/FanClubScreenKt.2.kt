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

// Empty-state list item: icon, message text and a button leading to the invite screen.
@Composable
private fun LazyItemScope.EmptyTierHistoryMessage(
    scale: Float ,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // fillParentMaxSize is only available in LazyItemScope, which is why this is an extension. It
    // sizes the box to the list viewport, so the message sits centred in the visible area rather
    // than at the top.
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Every size here is multiplied by scale: at scale 1.5 the icon is 90 dp and the
            // button text is 27 sp. The 8 dp corner radius is not scaled.
            val emptyFanClubRecordIcon = Res.drawable.empty_fan_club_record_icon

            // Icon
            Icon(
                painter = painterResource(emptyFanClubRecordIcon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.height(16.dp * scale))

            // Message text
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(16.dp * scale))

            // Refer button with clickable functionality
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                    .clickable {
                        // The route string must match a destination registered on this
                        // NavController, or navigate throws. Modifier order matters here: clip
                        // comes before background and clickable so the ripple stays inside the
                        // rounded corners, and padding comes after clickable so the whole padded
                        // area responds to taps.
                        navController.navigate("inviteAndEarn")
                    }
                    .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon tint uses the same theme-dependent color as the label, so change both
                // together.
                val fanClubReferButton = Res.drawable.fan_club_refer_button
                // Icon on the left
                Icon(
                    painter = painterResource(fanClubReferButton),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                Spacer(modifier = Modifier.width(5.dp * scale))

                // Refer button text
                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(
                            currentLocale.value
                        )
                    )
                )
            }
        }
    }
}
