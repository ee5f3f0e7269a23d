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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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

/*
 * Empty-state item of the fan club list: an icon, a message, and the refer button
 * that opens the invite screen.
 */
private fun LazyListScope.fanClubItemContent(
        scale: Float,
        isDarkTheme: Boolean,
        navController: NavController,
        currentLocale: State<String>
) {
    item {
        // fillParentMaxSize makes this single item span the whole list viewport, so the centered
        // content sits in the middle of the screen rather than at the top.
        Box(
                modifier = Modifier
                        .fillParentMaxSize()
                        ,
                contentAlignment = Alignment.Center
        ) {
            Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
                // content color.
                Icon(
                        painter = painterResource(Res.drawable.empty_fan_club_record_icon),
                        contentDescription = "Back",
                        modifier = Modifier.size(60.dp * scale),
                        tint = Color.Unspecified
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // Reading currentLocale.value here means a locale change recomposes this text and
                // its font.
                Text(
                        Strings.emptyTierHistoryText(currentLocale.value),
                        textAlign = TextAlign.Center,
                        style = androidx.compose.ui.text.TextStyle(
                                color =
                                        if (isDarkTheme) Color(0xFFA5A5A5)
                                        else Color(0xFF989898),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale.value)
                        )
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // Order matters: clip comes before clickable so the press ripple keeps the rounded
                // shape, and padding comes after clickable so the padded area also takes taps.
                Row(
                        modifier = Modifier
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                        Color(0xFFFF6F00),
                                        RoundedCornerShape(8.dp)
                                )
                                .clickable {
                                    // The route string must match a destination registered in the
                                    // nav graph. With default options, each tap pushes another
                                    // entry onto the back stack.
                                    navController.navigate("inviteAndEarn")
                                }
                                .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                ) {
                    // The tint follows the same dark or light rule as the label, so the icon and
                    // text always share one color.
                    Icon(
                            painter = painterResource(Res.drawable.fan_club_refer_button),
                            contentDescription = "Back",
                            modifier = Modifier.size(20.dp * scale),
                            tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                    )

                    Spacer(modifier = Modifier.width(5.dp * scale))

                    Text(
                            Strings.fanClubReferButton(currentLocale.value),
                            style = androidx.compose.ui.text.TextStyle(
                                    color =
                                            if (isDarkTheme) Color(0xFF2E2723)
                                            else Color.White,
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                            )
                    )
                }
            }
        }
    }
}
