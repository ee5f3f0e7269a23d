/*
 * Builds the Compose pieces of an invite-and-earn screen: a guide step with dashed connector lines
 * and an optional go button, a bottom bar with share and go buttons, and a top bar with a back
 * button and a centred title. The step and the bottom bar take a size factor from
 * getResponsiveScale, while the top bar is given its factor by the caller. Text and fonts follow
 * the locale through Strings and getFontForLocale. Both go controls navigate to
 * HomeScreen(isRefreshing = true). A step measures its text column during layout and uses that
 * height on the next composition to size the connector below it.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.global_jump_icon
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource

/**
 * Responsive scaling helper for different device sizes
 * 响应式缩放帮助器，用于不同设备尺寸
 */
@Composable
private fun getResponsiveScale(): Float {
    // The factor steps up with the screen width returned by getScreenWidth, so text and spacing
    // grow on larger devices.
    val screenWidth = getScreenWidth()
    // Each bound is strict, so the first matching branch wins: a width of exactly 360dp gives
    // 0.9f, and 400dp also gives 0.9f.
    return when {
        screenWidth < 360.dp -> 0.8f        // 小屏手机
        screenWidth < 480.dp -> 0.9f        // 标准手机
        screenWidth < 720.dp -> 1.0f        // 大屏手机/小平板
        screenWidth < 1024.dp -> 1.1f       // 平板
        else -> 1.2f                         // 大平板/桌面
    }
}

/**
 * Draws one step of the guide: a left dashed rule beside the step text, then either a dashed
 * connector to the next step or, for the last step, only a gap.
 */
@Composable
fun ReferralGuideSteps(
    isDarkTheme: Boolean,
    navController: NavController,
    step: String,
    showButton: Boolean,
    isLastStep: Boolean = false
) {
    // The delegated property reads the locale value held by the composition local, and every text
    // and font below depends on it.
    val currentLocale by LocalLocale.current

    // 获取响应式缩放值
    val scale = getResponsiveScale()

    Column (
        modifier = Modifier.fillMaxWidth()
    ) {
        // Holds the text column height in pixels. It starts at 0, so the first frame uses the
        // fallback connector height. The onGloballyPositioned callback then writes the measured
        // height, and the state change recomposes the step with the real value.
        var textContentHeight by remember { mutableStateOf(0) }
        // IntrinsicSize.Min makes the row as tall as its content needs, so the decoration's
        // fillMaxHeight stretches to the text height instead of taking all available height.
        Row (
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left decoration
            Box (
                modifier = Modifier
                    .fillMaxHeight()
                    .width(2.dp),
                contentAlignment = Alignment.Center,
            ) {
                Canvas(modifier = Modifier.fillMaxHeight()) {
                    // The dash intervals are in pixels, not dp: 10px drawn, 10px skipped, starting
                    // at phase 0.
                    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    val lineColor = if (isDarkTheme) Color(0xFF666666) else Color(0xFFCCCCCC)

                    // Draws a vertical line through the horizontal centre of the canvas, from top
                    // to bottom.
                    drawLine(
                        color = lineColor,
                        start = Offset(size.width / 2, 0f),
                        end = Offset(size.width / 2, size.height),
                        strokeWidth = 2.dp.toPx(),
                        pathEffect = pathEffect
                    )
                }
            }

            // weight(1f) gives the text all the width left after the 2dp decoration, and the
            // callback records its laid-out height for the bottom connector.
            Column (
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 5.dp)
                    .onGloballyPositioned { coordinates ->
                        textContentHeight = coordinates.size.height
                    },
                verticalArrangement = Arrangement.Top
            ) {
                // Step content
                Text(
                    text = step,
                    style = TextStyle(
                        fontSize = (10f * scale).sp,
                        color = Color(0xFF89A9C3),
                        lineHeight = (16f * scale).sp,
                        textAlign = TextAlign.Start,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )

                // Optional button
                if (showButton) {
                    // The gap shrinks or grows with the factor: at a scale of 0.8 it is 6.4dp.
                    Spacer(modifier = Modifier.height(8f.dp * scale))
                    // clickable comes before padding, so the padding widens the touch area around
                    // both the pill and the icon.
                    Row(
                        modifier = Modifier
                            .clickable { navController.navigate(HomeScreen(isRefreshing = true)) }
                            .padding(4f.dp * scale),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // clip comes before background, so the blue fill takes the rounded shape.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20f.dp * scale))
                                .background(Color(0xFF00B9FF))
                                .padding(horizontal = 12f.dp * scale, vertical = 6f.dp * scale),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = Strings.goButton(currentLocale),
                                style = TextStyle(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = (12f * scale).sp,
                                    color = Color.White,
                                    textAlign = TextAlign.Center
                                ),
                                modifier = Modifier.wrapContentSize(Alignment.Center),
                                maxLines = 1
                            )
                        }

                        // This gap is not scaled, unlike the other spacings in the button row.
                        Spacer(modifier = Modifier.width(4.dp))

                        // Color.Unspecified leaves the drawable's own colours untinted.
                        Icon(
                            painter = painterResource(Res.drawable.global_jump_icon),
                            contentDescription = "Jump Icon",
                            modifier = Modifier.size(10.dp * scale),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }

        // Bottom dashed line
        if (!isLastStep ) {
            Spacer(modifier = Modifier.height(10.dp))
            // The connector is 40dp times the scale, stretched to the measured text height when
            // that is larger. For example, at a scale of 0.9 and a density of 2, a 120px text
            // column gives max(36dp, 60dp) = 60dp.
            Canvas(
                modifier = Modifier
                    .width(with(LocalDensity.current) { 2.dp })
                    .then(
                        if (textContentHeight > 0) {
                            // toDp converts the pixel height through the current density before it
                            // is compared with the scaled minimum.
                            Modifier.height(with(LocalDensity.current) {
                                (40f * scale).dp.coerceAtLeast(textContentHeight.toDp())
                            })
                        } else {
                            Modifier.height(with(LocalDensity.current) {
                                (40f * scale).dp
                            })
                        }
                    )
                    .align(Alignment.CenterHorizontally)
            ) {
                val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                val lineColor = if (isDarkTheme) Color(0xFF666666) else Color(0xFFCCCCCC)

                drawLine(
                    color = lineColor,
                    start = Offset(size.width / 2, 0f),
                    end = Offset(size.width / 2, size.height),
                    strokeWidth = (with(this){2.dp.toPx()}),
                    pathEffect = pathEffect
                )
            }

        }else {
            // The last step keeps the same 10dp gap, so spacing stays even without drawing a
            // connector.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * Lays out two equal-width controls side by side. The outlined one shows the share label, and the
 * gradient one shows the go label and navigates home.
 */
@Composable
fun InviteAndEarnBottomBar(
    navController: NavController
) {
    // One shape is shared by the border, the clip and the Button, so the outline and the fill
    // corners line up.
    val shape = RoundedCornerShape(24.dp)
    val currentLocale by LocalLocale.current
    val responsiveDimensions = LocalResponsiveDimensions.current
    val scale = getResponsiveScale() // 获取响应式缩放值

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = responsiveDimensions.spacing8),)
    {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A transparent container with a 2dp blue border makes an outlined button. The border
            // follows padding in the chain, so it is drawn inside the outer spacing.
            Button(
                modifier = Modifier
                    .padding(responsiveDimensions.spacing8)
                    .height(responsiveDimensions.inviteButtonHeight * scale)
                    .weight(1f)
                    .border(2.dp, Color(0xFF00B9FF), shape),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.White
                ),
                shape = shape,
                onClick = { }
            ) {
                Text(
                    text= Strings.share(currentLocale),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                )
            }

            // The gradient button is a clickable Box. clip comes before background and clickable,
            // so both the gradient and the click area keep the rounded shape.
            Box(
                modifier = Modifier
                    .padding(responsiveDimensions.spacing8)
                    .height(responsiveDimensions.inviteButtonHeight * scale)
                    .weight(1f)
                    .clip(shape)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFF00B9FF), Color(0xFF0089FF))
                        )
                    )
                    .clickable { navController.navigate(HomeScreen(isRefreshing = true)) },
                contentAlignment = Alignment.Center
            ) {
                // A single line with Clip overflow cuts long labels at the edge instead of
                // wrapping, which keeps the button height fixed.
                Text(
                    text = Strings.goButton(currentLocale),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = (responsiveDimensions.exchangeTextSize * scale) ,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Clip
                )
            }
        }
    }
}

/**
 * Draws a fixed-height bar with a back icon at the start and the title centred across the full
 * width. The caller supplies the scale and the locale.
 */
@Composable
fun InviteAndEarnScreenTopBar(
    onClick: () -> Unit,
    currentLocale: String,
    scale: Float,
    title: String
) {
    val responsiveDimensions = LocalResponsiveDimensions.current
    val titleTextSize = 18.sp * scale
    // The negative letter spacing scales with the title: at a scale of 1.2 the title is 21.6sp
    // with -0.432sp spacing.
    val titleTextSpacing = (-0.36).sp * scale

    // The title is aligned to the Box centre, not placed after the icon, so it stays centred on
    // the bar whatever the button's width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(responsiveDimensions.topBarHeight * scale)
            .background(Color(0xFF25534A))
            .padding(horizontal = 8.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // Back button on the left
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(responsiveDimensions.topBarHeight * scale)
                .align(Alignment.CenterStart)
        ) {
            Icon(
                painter = painterResource(Res.drawable.leftArrowIcon),
                contentDescription = "Back",
                modifier = Modifier.size(24.dp * scale),
                tint = Color.White
            )
        }

        // Title in center
        Text(
            text = title,
            style = TextStyle(
                fontFamily = getFontForLocale(currentLocale),
                color = Color.White,
                fontSize = titleTextSize,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal,
                letterSpacing = titleTextSpacing,
                lineHeight = 30.sp * scale,
            ),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
