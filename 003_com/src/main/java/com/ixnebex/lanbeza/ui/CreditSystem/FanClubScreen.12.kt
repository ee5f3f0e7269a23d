package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import lanbeza.composeapp.generated.resources.credit_metrics_icon
import lanbeza.composeapp.generated.resources.increase_data
import lanbeza.composeapp.generated.resources.no_increase_data
import org.jetbrains.compose.resources.painterResource

/**
 * Every size is multiplied by scale, so a scale of 1 gives the base dp and sp values.
 */
@Composable
private fun creditsCardContent(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    tierData: TierMetrics?,
    alpha: State<Float>
) {
    // Box lets the corner icon overlap the column. The icon is declared after the column, so it
    // draws on top. Its padding is applied after its size, so the image fills 75 - 2 * 3 = 69 dp
    // at scale 1.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 总积分展示
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null tierData is drawn as a gray placeholder. Reading alpha.value here
                // recomposes the box each time the state changes, so an animated alpha makes it
                // pulse.
                if (tierData == null) {
                    // The placeholder is 140 x 40 dp at scale 1, close to the size of the loaded
                    // number and label.
                    Box(
                        modifier = Modifier
                            .width((140f * scale).dp)
                            .height((40f * scale).dp)
                            .background(
                                color = Color.Gray.copy(alpha = alpha.value),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    Text(
                        text = tierData.totalPoints.toString(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                            fontSize = (32f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width((4f * scale).dp))
                    // The label is shifted down by 6 * scale dp (9 dp at scale 1.5) because the
                    // row aligns to the top, which would otherwise leave the 14sp label level with
                    // the top of the 32sp number.
                    Text(
                        text = Strings.totalCredits(currentLocale),
                        modifier = Modifier.offset(y = (6f * scale).dp),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                            fontSize = (14f * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }

            Spacer(modifier = Modifier.height((8f * scale).dp))

            // 积分信息标题
            Text(
                text = Strings.creditMetrics(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                    fontSize = (16f * scale).sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            Spacer(modifier = Modifier.height((8f * scale).dp))

            // 今日收益积分信息展示
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same placeholder rule as above, sized 74 x 20 dp at scale 1 to fit the today
                // line.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width((74f * scale).dp)
                            .height((20f * scale).dp)
                            .background(
                                color = Color.Gray.copy(alpha = alpha.value),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // Only a strictly positive count is treated as a gain; zero or a negative
                    // value falls to the orange color below.
                    val textColor = if (tierData.todayPoints > 0) {
                        Color(0xFF71CB02)
                    } else {
                        Color(0xFFFF8C00)
                    }
                    // Uses the same test as textColor, so the icon and the text color always
                    // agree.
                    val iconResource =
                        if (tierData.todayPoints > 0) Res.drawable.increase_data else Res.drawable.no_increase_data
                    Text(
                        text = Strings.today(currentLocale),
                        style = TextStyle(
                            color = textColor,
                            fontSize = (16f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.width((4f * scale).dp))

                    Text(
                        text = tierData.todayPoints.toString(),
                        style = TextStyle(
                            color = textColor,
                            fontSize = (16f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.width((4f * scale).dp))

                    // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                    Icon(
                        painter = painterResource(iconResource),
                        contentDescription = "Increase",
                        modifier = Modifier.size((18f * scale).dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }

        // 底部右下角图标
        Icon(
            painter = painterResource(Res.drawable.credit_metrics_icon),
            contentDescription = "Increase",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size((75f * scale).dp)
                .padding((3f * scale).dp),
            tint = Color.Unspecified
        )
    }
}
