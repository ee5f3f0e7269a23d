/*
 * Shows a modal dialog with an illustration, a bold title, a description and two buttons, with its
 * text and font following the current locale and its sizes following a shared scale factor. The
 * locale comes from an injected LocaleManager and is collected as state, so a locale change
 * recomposes the text and fonts. The scale is read from LocalScaleFactor and multiplies paddings,
 * heights and font sizes. The proceed button calls onProceedClick, the outlined button calls
 * onCloseClick, and a back press or outside tap calls onDismiss. None of these callbacks hides the
 * dialog; the caller must stop composing it.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiEmpty
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Builds the dialog from the caller's callbacks and theme flag, with isDarkTheme choosing the
 * background, border and text colours. Because onDismiss defaults to onCloseClick, a back press or
 * outside tap acts like the outlined button unless the caller passes a different handler.
 */
@Composable
fun BalanceEmptyDialog(
    isDarkTheme: Boolean,
    onProceedClick: () -> Unit, // 按钮的回调
    onCloseClick: () -> Unit,
    onDismiss: () -> Unit = onCloseClick
) {

    // Resolves LocaleManager from the Koin container, so a definition must be registered before
    // this dialog is composed; Koin throws at runtime otherwise.
    val localeManager = koinInject<LocaleManager>()
    // The delegated state re-reads the locale flow on each recomposition, so every Strings lookup
    // and getFontForLocale call below picks up a language change while the dialog is open.
    val curLocale by localeManager.currentLocale.collectAsState()

    // --- 获取全局缩放因子 scale ---
    val scale = LocalScaleFactor.current

    // Back press and outside taps both route to onDismissRequest. The dialog stays visible until
    // the caller removes it from composition, even after a callback fires.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true // 点击外部可关闭
        )
    ) {
        // 这是对话框内的实际内容
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White, // 亮暗色背景
            border = BorderStroke(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4))
        ) {
            // --- 你自己的内容布局 ---
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp * scale) // 整体 padding 也缩放
                    .fillMaxWidth(0.8f), // 调整内容宽度，例如占据屏幕宽度的 80%
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Sizes here multiply by scale while corner radii and border widths stay fixed. For
                // example, with scale = 1.5, 10.dp of padding becomes 15.dp. The outer verticalScroll
                // keeps the buttons reachable when a large scale pushes the content past the screen
                // height.
                Column(
                    modifier = Modifier.padding(10.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // 1. 嵌入图片
                    Image(
                        painter = painterResource(Res.drawable.aiEmpty),
                        contentDescription = "Illustration",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 180.dp * scale), // 控制图片最大高度，并缩放
                        contentScale = ContentScale.Fit, // 图片适应大小并保持比例
                    )

                    // Separates the image from the title; at scale = 1 the gap is 10.dp, the same
                    // as the inner column's padding.
                    Spacer(modifier = Modifier.height(10.dp * scale)) // 间距缩放

                    // 2. 标题文本
                    Text(
                        text = Strings.aiEmpty(curLocale),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp * scale),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A), // 亮暗色文字
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(curLocale)
                        )
                    )

                    // Gives the title twice the space the image gets above it, 20.dp at scale = 1
                    // against 10.dp.
                    Spacer(modifier = Modifier.height(20.dp * scale)) // 间距缩放

                    // 3. 错误信息文本
                    Text(
                        text = Strings.aiEmptyDesc(curLocale),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686), // 亮暗色文字
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(curLocale)
                        )
                    )

                    // Trailing space that adds to the inner column's bottom padding. At scale = 1
                    // the description sits 20.dp + 10.dp = 30.dp above the proceed button.
                    Spacer(modifier = Modifier.height(20.dp * scale)) // 间距缩放

                }


                // Primary action. Height and font scale together (45.dp and 18.sp at scale = 1), so
                // the label keeps the same fit at any scale.
                Button(
                    onClick = onProceedClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    ),
                ) {
                    // The label colour flips with the theme while the orange container stays
                    // fixed. In dark theme the label uses the same colour as the dialog surface,
                    // so the text looks cut out of the button.
                    Text(
                        text = Strings.aiEmptyButton1(curLocale),
                        modifier = Modifier
                            .padding(horizontal = 15.dp * scale)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(curLocale)
                        )
                    )
                }

                // Gap between the two buttons, for example 21.dp when scale = 1.5.
                Spacer(modifier = Modifier.height(14.dp * scale)) // 按钮间距缩放

                // Secondary action with a transparent container and a 1.dp orange border that does
                // not scale. It calls onCloseClick directly, not onDismiss, so a custom onDismiss
                // passed by the caller does not change what this button does.
                Button(
                    onClick = onCloseClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent
                    ),
                    border = BorderStroke(1.dp, Color(0xFFFF6F00))
                ) {
                    // Uses fixed orange in both themes to match the border, with Medium weight
                    // against the primary label's SemiBold so the two buttons differ in emphasis
                    // at the same 18.sp base size.
                    Text(
                        text = Strings.aiEmptyButton2(curLocale),
                        modifier = Modifier
                            .padding(horizontal = 15.dp * scale)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(curLocale)
                        )
                    )
                }




            }
        }
    }
}
