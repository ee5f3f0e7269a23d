/*
 * Shows a modal dialog reporting that removing a device failed, with the device name highlighted
 * inside the message. The current locale comes from the injected LocaleManager and picks both the
 * text and the font, so a locale change recomposes the whole dialog. Colours follow isDarkTheme,
 * and most sizes are multiplied by LocalScaleFactor. Retry only hands control back through
 * onDismissRequest, while cancel navigates to the "accountSettings" route without calling
 * onDismissRequest.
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
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.remove_device_fail
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller decides whether the dialog is shown: it stays visible for as long as this function is
 * composed. deviceName is inserted into the message as given.
 */
@Composable
fun RemoveDeviceFailDialog(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    navController: NavController,
    deviceName: String
) {
    val localeManager = koinInject<LocaleManager>()
    // collectAsState subscribes to the locale flow, and each new value recomposes the dialog, so
    // every Strings call and getFontForLocale call below runs again with the new locale.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 统一比例因子
    val scale = LocalScaleFactor.current

    // Back press and an outside tap both just invoke onDismissRequest. The dialog does not hide
    // itself, so the caller has to stop composing it.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,  // 允许返回键关闭
            dismissOnClickOutside = true  // 允许点击外部关闭
        )
    ) {
        // The background and the border share the same 16dp shape so the border follows the
        // rounded corners. These radii are fixed, while the padding inside is scaled.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    0.5.dp,
                    if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    RoundedCornerShape(16.dp)
                ),

            contentAlignment = Alignment.TopStart,
        ){
            // Padding grows with the scale factor, for example 20dp at scale 1 and 30dp at scale
            // 1.5.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 图标区域
                Image(
                    painter = painterResource(Res.drawable.remove_device_fail),
                    contentDescription = "Illustration",
                    modifier = Modifier.size(200.dp * scale)
                )
                // Every spacer is multiplied by scale, which keeps the vertical rhythm
                // proportional to the image and the title.
                Spacer(modifier = Modifier.height(4.dp * scale))

                // 标题
                Text(
                    text = Strings.removeDeviceFailTitle(currentLocale),
                    style = TextStyle(
                        color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 24.sp * scale, // 适配文字大小
                        fontWeight = FontWeight.Bold,
                        fontFamily =getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(14.dp * scale))

                // 内容区域
                val annotatedContent = buildAnnotatedString {
                    // The three body spans use a fixed 14.sp that is not multiplied by scale,
                    // unlike the title's 24.sp * scale. At scale 1.5 the title becomes 36sp while
                    // the body text stays at 14sp.
                    withStyle(SpanStyle(
                        color = if(isDarkTheme) Color(0xFFAEAEAE)  else Color(0xFF868686),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                    )) {
                        // The first localized fragment comes before the device name. Any space
                        // between them has to be part of that string, because none is added here.
                        append(Strings.removeDeviceFailContent(currentLocale))
                    }
                    withStyle(SpanStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )) {
                        // The name is followed by ". " in the accent colour. An empty deviceName
                        // leaves only ". " highlighted between the two fragments.
                        append("$deviceName. ")
                    }
                    withStyle(SpanStyle(
                        color = if(isDarkTheme) Color(0xFFAEAEAE)  else Color(0xFF868686),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                    )) {
                        // The second localized fragment follows the name and its trailing period
                        // in the same muted style as the first.
                        append(Strings.removeDeviceFailContent2(currentLocale))
                    }
                }


                // Centring is set on the Text itself, because the SpanStyle spans carry only
                // character styling and no paragraph alignment.
                Text(
                    text = annotatedContent,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                // 重试按钮
                Button(
                    onClick = { onDismissRequest() },
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp  * scale),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6200)
                    )
                ) {
                    Text(
                        text = Strings.retry(currentLocale),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily =getFontForLocale(currentLocale),
                        ),
                    )
                }


                Spacer(modifier = Modifier.height(5.dp * scale))

                // Cancel navigates to the "accountSettings" route but does not call
                // onDismissRequest. Whether the dialog closes therefore depends on the navigation
                // removing this composition or on the caller's state.
                Button(
                    onClick = {
                        navController.navigate("accountSettings")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp  * scale),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if(isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    // The cancel label uses the same muted colours as the body text, which sets it
                    // apart from the white-on-orange retry label.
                    Text(
                        text = Strings.cancel(currentLocale),
                        style = TextStyle(
                            color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily =getFontForLocale(currentLocale),
                        ),
                    )
                }
            }
        }
    }
}
