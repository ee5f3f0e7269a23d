package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.darkC2C2C2
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.myAccountPageGradientBrush
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow2
import lanbeza.composeapp.generated.resources.referral_step_one
import lanbeza.composeapp.generated.resources.referral_step_three
import lanbeza.composeapp.generated.resources.referral_step_two
import kotlin.ranges.coerceAtLeast
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Draws one referral guide step: a step icon with a connector line under it on the left, and the
 * title, body text and an optional redeem button on the right. Any step value other than "stepOne"
 * or "stepTwo" is shown as step three.
 */
@Composable
fun ReferralGuideSteps(isDarkTheme: Boolean, navController: NavController, step: String, showButton: Boolean, isLastStep: Boolean = false) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state recomposes this step, with new strings and font, when the
    // locale changes.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // 缩放比例因子
    val scale = LocalScaleFactor.current
    // 用于存储文字内容高度的状态
    var textContentHeight by remember { mutableStateOf(0) }
    // 获取响应式尺寸
    val dimensions = LocalResponsiveDimensions.current

    Row( // 步骤
        modifier =  Modifier.fillMaxWidth().padding(horizontal = dimensions.horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column( // 步骤icon
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            // 步骤icon
            val logoResource = when(step){
                "stepOne" -> Res.drawable.referral_step_one
                "stepTwo" -> Res.drawable.referral_step_two
                else -> Res.drawable.referral_step_three
            }

            // 步骤icon下移，与文字内容垂直居中
            val density = LocalDensity.current
            // On the first pass nothing has been measured yet, so the icon sits at the top.
            // Example at density 2 with a 200px text block: 200 / 2 - 36 = 64px, which gives a
            // 32dp spacer.
            val spacerHeight = if (textContentHeight > 0) {
                with(density) {
                    // 计算文字内容的中心点，扣除logo高度的居中偏移(18dp是logo高度的一半)
                    val logoOffset = 18.dp.toPx()
                    val contentCenterOffset = textContentHeight / 2f - logoOffset
                    // When the text block is shorter than the logo the offset would be negative,
                    // so it is clamped to zero.
                    contentCenterOffset.toDp().coerceAtLeast(0.dp)
                }
            } else {
                // 如果还没测量到，使用默认值
                0.dp
            }
            Spacer(modifier = Modifier.height(spacerHeight))

            Icon(
                painter = painterResource(logoResource),
                contentDescription = "Logo",
                modifier = Modifier.size(36.dp * scale),
                tint = Color.Unspecified
            )
            // 步骤icon下方的垂直线
            if (!isLastStep) {
                Spacer(modifier = Modifier.height(8.dp * scale))
                // Example at density 2 with a 200px text block: 100 + 36 + 6 = 142px, which gives
                // a 71dp line. Until the text is measured, the line uses a fixed 50dp.
                val lineHeight = if (textContentHeight > 0) {
                    with(LocalDensity.current) {
                        val logoOffset = 18.dp.toPx()
                        val halfTextHeight = textContentHeight / 2f
                        // 垂直线长度 = 一半文字高度 + 一半logo高度 + 3dp
                        val lineLength = halfTextHeight + logoOffset + 3.dp.toPx()
                        lineLength.toDp()
                    }
                } else {
                    50.dp // 默认长度
                }
                Canvas(
                    modifier = Modifier.width(2.dp * scale).height(lineHeight),
                ) {
                    drawStepCanvas(isDarkTheme, this)
                }
            }
        }
        // Title and body fall back to step three for unknown step values, the same as the icon.
        val title = when(step){
            "stepOne" -> Strings.stepOne(currentLocale)
            "stepTwo" -> Strings.stepTwo(currentLocale)
            else -> Strings.stepThree(currentLocale)
        }
        val context = when(step){
            "stepOne" -> Strings.stepOneContent(currentLocale)
            "stepTwo" -> Strings.stepTwoContent(currentLocale)
            else -> Strings.stepThreeContent(currentLocale)
        }
        Row( // 标题 / 内容 / 兑换按钮
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This height is in pixels and covers the title, the 10dp gap and the body text.
            // Writing it to state triggers a recomposition, so the icon offset and line length are
            // computed again with the real size.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { coordinates ->
                        // 记录文字内容的实际高度
                        textContentHeight = coordinates.size.height
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ){
                Text(
                    text = title,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
                Spacer(modifier = Modifier.height(10.dp * scale))
                Text(
                    text = context,
                    style = TextStyle(
                        color = if (isDarkTheme) darkC2C2C2 else Color(0xFF4B4B4B),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        lineHeight = 24.sp * scale,
                    )
                )
            }
            if (showButton) {
                Spacer(modifier = Modifier.width(8.dp * scale))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            myAccountPageGradientBrush
                        )
                        .clickable {
                            // This route string must match a destination registered in the nav
                            // graph, or navigation fails at runtime.
                            navController.navigate("creditSystemMainScreen")
                        }
                        .padding(horizontal = 16.dp * scale, vertical = 8.dp * scale),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = Strings.redeem(currentLocale),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                            ),
                        )
                        Icon(
                            painter = painterResource(Res.drawable.myAccArrow2),
                            contentDescription = "Arrow",
                            modifier = Modifier.size(24.dp * scale),
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}
