/*
 * Shows a modal dialog saying the plan's data is used up, with an illustration, a title, an
 * explanation and two full-width buttons stacked below. The text language and font come from a
 * LocaleManager injected through Koin, so the strings change whenever its locale flow emits. Every
 * size is multiplied by LocalScaleFactor, so the whole layout grows or shrinks together. The
 * proceed button calls onProceedClick, and the cancel button, a back press and a tap outside all
 * call onCloseClick. The dialog keeps no visibility state of its own: the caller shows it by
 * composing it and hides it by no longer composing it.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import lanbeza.composeapp.generated.resources.usedUpIcon

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

//流量用完dialog
@Composable
fun UsedUpPlanDialog(
    isDarkTheme: Boolean,
    onProceedClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // 注入本地化管理器
    val localeManager = koinInject<LocaleManager>()
    // collectAsState subscribes to the locale flow, and each Strings call and getFontForLocale
    // call below reads this value, so a locale change recomposes the dialog with translated text
    // in the matching font.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 获取缩放因子
    val scale = LocalScaleFactor.current

    // The dialog stays on screen for as long as this composable remains in composition, because
    // onDismissRequest only reports the request. The caller's onCloseClick must therefore stop
    // composing UsedUpPlanDialog, or a back press or outside tap will have no visible effect. Both
    // of those routes go through the same callback as the cancel button.
    Dialog(
        onDismissRequest = onCloseClick, // 使用关闭回调处理对话框关闭
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // 使用 Surface 作为容器，应用圆角和背景色
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // 内容宽度比例
            val CONTENT_WIDTH_FRACTION = 0.8f

            // 主要内容Column
            Column(
                modifier = Modifier
                    .padding((24 * scale).dp)
                    .fillMaxWidth(CONTENT_WIDTH_FRACTION),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The inner column wraps only the illustration and the texts and adds a further
                // 10*scale of padding, so they sit inset from the buttons, which use the outer
                // column's full width. At scale 1.0 the title is 24 + 10 + 10 = 44dp in from the
                // surface edge, while the buttons are 24dp in. The outer column applies its
                // padding before fillMaxWidth(0.8f), so the 80% is taken of the width left after
                // the 48dp of padding.
                Column(
                    modifier = Modifier
                        .padding((10 * scale).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    //流量用完图标，限制最大高度
                    Image(
                        painter = painterResource(Res.drawable.usedUpIcon),
                        contentDescription = "Illustration",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = (180 * scale).dp), // 最大高度
                        contentScale = ContentScale.Fit
                    )
                    // 标题文本
                    Text(
                        text = Strings.subscriptionEnd4(currentLocale),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = (10 * scale).dp),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF424242),
                            fontSize = (22 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    // Both dp and sp are multiplied by the same scale, so the gap stays in
                    // proportion to the text. At scale 1.5 this gap is 30dp, and the title above
                    // it is 33sp.
                    Spacer(modifier = Modifier.height((20 * scale).dp))

                    // 说明文本
                    Text(
                        text = Strings.subscriptionEnd5(currentLocale),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (16 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)  // 根据语言设置字体
                        )
                    )

                    // 添加底部间距
                    Spacer(modifier = Modifier.height((20 * scale).dp))
                }

                //流量用完 继续按钮
                Button(
                    onClick = onProceedClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00) // 橙色背景
                    )
                ) {
                    // The label colour flips with the theme while the orange container stays
                    // fixed. Dark theme uses the dark surface colour on orange, and light theme
                    // uses white. Because the button content is a row, align(CenterVertically)
                    // centres the label within the 45*scale height.
                    Text(
                        text = Strings.referNow(currentLocale),
                        modifier = Modifier
                            .padding(horizontal = (15 * scale).dp)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)  // 根据语言设置字体
                        )
                    )
                }

                // This gap separates the two buttons and is 14dp at scale 1.0.
                Spacer(modifier = Modifier.height((14 * scale).dp))

                //流量用完 取消按钮
                Button(
                    onClick = onCloseClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    // The cancel label uses the same grey pair as the description text, with
                    // Medium weight instead of the proceed label's SemiBold. Pressing this button
                    // calls onCloseClick, the same callback that a back press or an outside tap
                    // triggers.
                    Text(
                        text = Strings.usedUpUnban(currentLocale),
                        modifier = Modifier
                            .padding(horizontal = (15 * scale).dp)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)  // 根据语言设置字体
                        )
                    )
                }
            }
        }
    }
}
