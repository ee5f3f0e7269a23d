/*
 * Shows a modal confirmation dialog after a device is removed. It stacks an illustration, a
 * localized title, the device name followed by a localized description, and a single button. The
 * locale comes from a Koin-injected LocaleManager and is collected as Compose state, so every
 * string and font updates when the locale changes. The dialog never hides itself: the button, back
 * press and outside tap all call the caller's onDismissRequest, which must stop showing it. Most
 * sizes are multiplied by LocalScaleFactor, except the outer padding and the two 14sp spans.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.remove_device_success
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme only switches colors, and deviceName is shown exactly as given. If deviceName is
 * empty, the orange span is empty and the line starts with the description.
 */
@Composable
fun RemoveDeviceSuccessPopUp(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    deviceName: String
) {
    // 注入語系與取得當前語言
    val localeManager: LocaleManager = koinInject()
    // collectAsState subscribes to the currentLocale flow. Each new value triggers recomposition,
    // which reruns the Strings lookups and getFontForLocale with the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The multiplier is read from the composition. It scales paddings, spacer heights, the image
    // size, the button corner and the title and button font sizes. For example, a scale of 1.5
    // turns the 200dp image into 300dp.
    val scale = LocalScaleFactor.current

    // Back press and outside taps are both enabled. Like the button, they only call
    // onDismissRequest, so the dialog stays visible until the caller's state changes.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The 20dp outer padding is not scaled and keeps the card off the screen edges. Background
        // and border use the same 16dp rounded shape so the border follows the corners. Because
        // border comes after background in the chain, it is drawn on top of the fill.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner padding is scaled, so a scale of 1.2 gives 24dp around the content.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 插圖區塊
                Image(
                    painter = painterResource(Res.drawable.remove_device_success),
                    contentDescription = "Illustration",
                    modifier = Modifier.size(200.dp * scale)
                )

                // The gap between the image and the title is small because the illustration sits
                // directly above the heading.
                Spacer(modifier = Modifier.height(4.dp * scale))

                // 標題
                Text(
                    text = Strings.removeDeviceSuccessfulTitle(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 24.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // 設備名稱與說明區塊
                val starterText = buildAnnotatedString {
                    // 1. 設備名稱：橘色
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    ) {
                        // The device name is appended with no separator. Any space between it and
                        // the description must come from the localized content string.
                        append(deviceName)
                    }

                    // 2. 描述文字
                    withStyle(
                        style = SpanStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    ) {
                        // Both spans use a fixed 14sp. Unlike the title and the button, they do
                        // not grow or shrink with the scale factor.
                        append(Strings.removeDeviceSuccessfulContent(currentLocale))
                    }
                }

                // fillMaxWidth makes the text span the column's width, so TextAlign.Center centers
                // wrapped lines across the whole card rather than within the text's own width.
                Text(
                    text = starterText,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(24.dp * scale))

                // 按鈕區塊
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp * scale),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200)
                    )
                ) {
                    // 按鈕文字
                    Text(
                        text = Strings.removeDeviceStatusButton(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}
