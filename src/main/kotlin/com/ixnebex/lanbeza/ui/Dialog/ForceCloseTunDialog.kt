/*
 * Shows a modal dialog that reports the outcome of forcibly clearing the tun process. The caller
 * supplies the result, a theme flag and a dismiss callback. The locale comes from an injected
 * LocaleManager and the scale factor from a composition local, and these drive every text and most
 * sizes. Back press, a tap outside and the button all call the same onDismissRequest, so the
 * caller must stop showing the dialog there.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixnebex.lanbeza.VPN.ForceStopResult
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * 强制清除 tun 的结果提示弹窗
 */
@Composable
fun ForceCloseTunDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    clearResult: ForceStopResult
) {
    // LocaleManager is resolved through Koin, and collecting currentLocale as state recomposes
    // every localized text and font when the locale changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale factor multiplies padding, spacer heights, font sizes and the button height, while
    // corner radii and the border width stay fixed. For example, a factor of 1.5 turns the 24.dp
    // padding into 36.dp and the 22.sp title into 33.sp.
    val scaleFactor = LocalScaleFactor.current

    // Dialog does not hide itself: each dismiss path only invokes onDismissRequest, and the dialog
    // stays visible until the caller removes this composable.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Clip comes before background so the fill takes the rounded shape, and the border reuses
        // the same 10.dp shape so its outline follows the clipped corners. fillMaxWidth(0.5f)
        // makes the card half of the width the dialog window offers.
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xff2e2723) else Color.White)
                .fillMaxWidth(0.5f)
                .border(0.5.dp, if (isDarkTheme) Color(0xff453a34) else Color(0xffc4c4c4), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Vertical scrolling keeps the title, message and button reachable when a large scale
            // factor pushes the content past the available height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scaleFactor)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                Text(
                    text = Strings.clearTun2proxy(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xff1a1a1a),
                        fontSize = 22.sp * scaleFactor,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(16.dp * scaleFactor))

                // Result Message
                val resultMessage = if (clearResult == ForceStopResult.SUCCESS) {
                    // Only an exact match with ForceStopResult.SUCCESS selects the success text.
                    Strings.clearTunSuccess(currentLocale)
                } else {
                    // Every other ForceStopResult value falls through to this not-found message,
                    // so any new result value would also be reported this way.
                    Strings.tunProcessNotFound(currentLocale)
                }

                Text(
                    text = resultMessage,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xffaeaeae) else Color(0xff868686),
                        fontSize = 16.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(24.dp * scaleFactor))

                // Close/OK button
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scaleFactor),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xffff6f00)
                    )
                ) {
                    // In dark theme the label takes the card's background colour, so it reads
                    // against the orange button in both themes.
                    Text(
                        text = Strings.vpnPermissionNotGrantedButton(currentLocale), // Using unauthorized button as OK/Close
                        style = TextStyle(
                            fontSize = 18.sp * scaleFactor,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            color = if (isDarkTheme) Color(0xff2e2723) else Color.White,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
