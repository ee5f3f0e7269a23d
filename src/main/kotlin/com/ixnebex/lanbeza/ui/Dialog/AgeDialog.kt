/*
 * Shows a modal age-notice dialog whose texts follow the current app locale and whose sizes follow
 * a shared scale factor. The caller passes the theme flag and two callbacks. The proceed button
 * fires onProceedClick. The close button, the back key and a tap outside the dialog all fire
 * onCloseClick. The locale comes from a Koin-provided LocaleManager flow, so a locale change
 * recomposes every string and font in place.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import lanbeza.composeapp.generated.resources.aiAge
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun AgeDialog(
    isDarkTheme: Boolean,
    onProceedClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // koinInject resolves the LocaleManager from the Koin container, so one must be registered
    // before this dialog is composed.
    val localeManager: LocaleManager = koinInject()
    // collectAsState turns the locale flow into Compose state, so emitting a new locale recomposes
    // the title, description and both button labels.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale = LocalScaleFactor.current // 获取自适应缩放系数

    // Back press, an outside tap and the close button all end in onCloseClick, so the caller
    // handles one close path for all three.
    Dialog(
        onDismissRequest = onCloseClick,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {

        // The 16.dp corner radius and the 0.5.dp border are not multiplied by scale, unlike the
        // padding, heights and font sizes below.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(0.5.dp,if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4) )
        ) {
            // verticalScroll keeps the buttons reachable when large scaled text overflows the
            // dialog height. The padding is 24.dp times scale, so a scale of 1.5 gives 36.dp on
            // each side. fillMaxWidth(0.8f) is applied after that padding.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp * scale)
                    .fillMaxWidth(0.8f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // 顶部说明
                Column(
                    modifier = Modifier.padding(10.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ){


                // 公告图标
                val icon = painterResource(Res.drawable.aiAge)
                // heightIn caps the picture at 180.dp times scale, and ContentScale.Fit shrinks it
                // inside that box without cropping or distorting it.
                Image(
                    painter = icon,
                    contentDescription = "Illustration",
                    modifier = Modifier.fillMaxWidth()
                        .heightIn(max = 180.dp * scale),
                    contentScale = ContentScale.Fit
                )

                // (10*scale).dp gives the same size as 10.dp * scale, which is the form used for
                // the padding in this file.
                Spacer(modifier = Modifier.height((10*scale).dp))

                // Each text also takes its font from getFontForLocale with the same locale as its
                // string.
                val title = Strings.aiAge(currentLocale)
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 10.dp * scale),
                    // 文字居中
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22*scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height((20*scale).dp))

                // 公告信息
                val subtitle = Strings.aiAgeDesc(currentLocale)
                // The description uses a muted grey in each theme and a smaller weight than the
                // title, so the title stays the stronger element.
                Text(
                    text = subtitle,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center // 文字居中
                )

                // This spacer sits inside the inner column, so it adds to that column's
                // 10.dp-times-scale padding before the first button.
                Spacer(modifier = Modifier.height((20*scale).dp))
                }

                // This is the filled primary button. Its label colour swaps with the theme, and in
                // dark mode it matches the dialog surface colour.
                Button(
                    onClick = onProceedClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45*scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
                ) {
                    // align(Alignment.CenterVertically) is available here because a Material3
                    // Button lays out its content in a RowScope.
                    Text(
                        text = Strings.aiAgeButton1(currentLocale),
                        modifier = Modifier.padding(horizontal = 15.dp * scale).align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18*scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                // The gap between the two buttons scales too: at a scale of 1.5 it becomes 21.dp.
                Spacer(modifier = Modifier.height((14*scale).dp))

                // The second button looks outlined because it has a transparent container and a
                // 1.dp orange border. It calls the same onCloseClick as dismissing the dialog.
                Button(
                    onClick = onCloseClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45*scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    border = BorderStroke(1.dp, Color(0xFFFF6F00))
                ) {
                    // The label is orange in both themes, because the button has no fill for the
                    // text to contrast against.
                    Text(
                        text = Strings.aiAgeButton2(currentLocale),
                        modifier = Modifier.padding(horizontal = 15.dp * scale).align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = (18*scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

            }
        }
    }
}
