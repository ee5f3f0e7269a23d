package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.TierMetrics
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.fan_metrics_icon
import lanbeza.composeapp.generated.resources.increase_data
import lanbeza.composeapp.generated.resources.no_increase_data
import org.jetbrains.compose.resources.painterResource

// Reads the animated alpha used by the loading placeholders of the cards
private fun fansCardAlpha(state: State<Float>) = state.value
private fun creditsCardAlpha(state: State<Float>) = state.value

// Content of the fans card: total fans, fan metrics and today's change;
// grey placeholders are shown while tierData is still null
@Composable
private fun FansCardContent(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    tierData: TierMetrics?,
    alphaState: State<Float>
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // While tierData is null, only grey blocks are drawn. All of them read the same
                // alphaState, so they pulse together.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width(140.dp * scale)
                            .height(40.dp * scale)
                            .background(
                                Color.Gray.copy(alpha = fansCardAlpha(alphaState)),
                                RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // Every size is multiplied by scale. For example, scale 1.5 turns 32sp into
                    // 48sp and the 4dp gaps into 6dp.
                    Text(
                        text = tierData.totalFans.toString(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 32.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    Text(
                        text = Strings.totalFans(currentLocale),
                        modifier = Modifier.offset(y = 6.dp * scale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp * scale))
            // The heading does not depend on tierData, so it shows during loading as well.
            Text(
                text = Strings.fanMetrics(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            Spacer(modifier = Modifier.height(8.dp * scale))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width(74.dp * scale)
                            .height(20.dp * scale)
                            .background(
                                Color.Gray.copy(alpha = fansCardAlpha(alphaState)),
                                RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // Green only when todayFans is strictly positive. Zero and negative counts
                    // both show orange, and that colour is shared by the label and the number.
                    val colorValue = if (tierData.todayFans > 0L) Color(0xFF71CB02) else Color(0xFFFF8C00)
                    val iconRes = if (tierData.todayPoints > 0L) {
                        painterResource(Res.drawable.increase_data)
                    } else {
                        painterResource(Res.drawable.no_increase_data)
                    }
                    Text(
                        text = Strings.today(currentLocale),
                        style = TextStyle(
                            color = colorValue,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    Text(
                        text = tierData.todayFans.toString(),
                        style = TextStyle(
                            color = colorValue,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    // Color.Unspecified keeps the drawable's own colours instead of tinting it
                    // with the current content colour.
                    Icon(
                        painter = iconRes,
                        contentDescription = "Increase",
                        modifier = Modifier.size(18.dp * scale),
                        tint = Color.Unspecified
                    )
                }
            }
        }
        // Declared after the Column inside the same Box, so it draws over the bottom-right corner
        // of the text. Padding comes after size, so the image shrinks inside the 75dp box. At
        // scale 1 it draws at 69dp (75 − 2×3).
        Icon(
            painter = painterResource(Res.drawable.fan_metrics_icon),
            contentDescription = "Increase",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(75.dp * scale)
                .padding(3.dp * scale),
            tint = Color.Unspecified
        )
    }
}
