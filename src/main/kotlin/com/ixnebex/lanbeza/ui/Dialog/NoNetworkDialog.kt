/*
 * Shows a modal dialog saying there is no network, with an illustration, a localized title, a
 * description in which the fixed text linkText is coloured orange, and one full-width button. The
 * locale comes from a LocaleManager injected through Koin and is collected as state, so a locale
 * change recomposes every string and font below. Paddings, heights and font sizes are multiplied
 * by the factor from localScaleFactor, while the corner radii and border width stay fixed. The
 * caller's onClick is the only exit: the button, a back press and a click outside all run it.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.noNetworkIcon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun NoNetworkDialog(
    isDarkTheme: Boolean,
    onClick: () -> Unit
) {
    //获取当前语言环境
    val localeManager = koinInject<LocaleManager>()
    // Collecting the flow as state makes this composable recompose when the locale changes, which
    // rebuilds fullText and the highlighted span for the new language.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 1. UI 缩放因子
    val scale = localScaleFactor.current

    // 2. 提前计算高亮文本 (AnnotatedString)
    val fullText = Strings.noNetworkDesc(currentLocale)
    val linkText = "vpn.example"
    // The split relies on the localized description containing linkText exactly, because take
    // needs a non-negative count; index is where the highlighted span begins.
    val index = fullText.indexOf(linkText)
    // For example, with fullText "Try vpn.example now", index is 4: take(4) gives "Try ", the 11
    // characters of linkText are coloured orange, and the tail from position 15 is " now".
    val highlightedDescription = buildAnnotatedString {
        append(fullText.take(index)) // 前半部分
        withStyle(style = SpanStyle(color = Color(0xFFFF8C00))) { // 高亮部分
            append(linkText)
        }
        // The tail is appended only when linkText does not end the text; if index + 11 equals the
        // text length, nothing follows the span.
        if (index + linkText.length < fullText.length) {
            append(fullText.substring(index + linkText.length)) // 后半部分
        }
    }

    // onDismissRequest reuses onClick, so dismissing by back press or by a click outside behaves
    // the same as pressing the button.
    Dialog(
        onDismissRequest = onClick,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Dark mode uses the same brown for the surface as for the button label, so the label
        // reads as a cut-out of the dialog background.
        Surface(
            shape = RoundedCornerShape(16.dp),
            // 弹窗主体颜色，深色模式使用 0xFF24201B，浅色模式使用白色
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(
                0.5.dp,
                // 边框颜色：深色模式深棕色，浅色模式浅灰色
                if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // fillMaxWidth(0.8f) takes 80% of the width the dialog window offers, and padding is
            // applied before it, so the scaled 24 dp is added around that width.
            Column(
                modifier = Modifier
                    .padding(24.dp * scale) // UI 缩放
                    .fillMaxWidth(0.8f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The inner column holds the illustration and the texts, with its own scaled 10 dp
                // padding, while the button sits outside it and spans the outer column's full
                // content width.
                Column(
                    modifier = Modifier.padding(10.dp * scale), // UI 缩放,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // heightIn caps the image at 180 dp times the scale, and ContentScale.Fit
                    // keeps its aspect ratio inside that box, so a tall icon shrinks instead of
                    // pushing the button down.
                    Image(
                        painter = painterResource(Res.drawable.noNetworkIcon),
                        contentDescription = "Illustration",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 180.dp * scale), // UI 缩放
                        contentScale = ContentScale.Fit
                    )

                    // 标题文本
                    Text(
                        text = Strings.noNetworkTitle(currentLocale),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp * scale), // UI 缩放
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            // 标题颜色：深色模式白色，浅色模式文本色
                            color = if (isDarkTheme) Color.White else Color(0xFF424242),
                            fontSize = 22.sp * scale, // UI 缩放
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.height(20.dp * scale)) // UI 缩放


                    // 使用提前计算好的高亮 AnnotatedString
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = highlightedDescription,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            // 描述文本颜色：深色模式浅灰色，浅色模式中灰色
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale, // UI 缩放
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp * scale)) // UI 缩放
                }

                // Main Button
                val buttonColor = Color(0xFFFF6F00)
                // The minimum height grows with the scale (45 dp at scale 1, 90 dp at scale 2),
                // but the 8 dp corner radius does not.
                Button(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth()
                        .heightIn(min = 45.dp * scale), // UI 缩放
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
                ) {
                    // In the button's RowScope, align(Alignment.CenterVertically) keeps the label
                    // centred when the scaled minimum height exceeds the text height.
                    Text(
                        Strings.noNetworkButton(currentLocale), // 国际化和 UI 缩放已处理
                        modifier = Modifier.padding(horizontal = 15.dp * scale).align(Alignment.CenterVertically), // UI 缩放
                        style = TextStyle(
                            // 按钮文本颜色：深色模式使用背景色，浅色模式白色
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale, // UI 缩放
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
