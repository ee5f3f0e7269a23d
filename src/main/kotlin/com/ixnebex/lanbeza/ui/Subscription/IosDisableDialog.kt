/*
 * Shows a modal card with an image, a localized title, a localized description and a confirm
 * button, styled for a dark or light theme. Text and font follow the current locale from an
 * injected LocaleManager, and sizes scale with LocalScaleFactor. Closing is left to the caller:
 * both the dialog's dismiss request and the button call the same onDismiss.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ios_unable_update

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The dialog never hides itself, so the caller must stop composing it when onDismiss runs, or it
 * stays on screen.
 */
@Composable
fun IosDisableDialog(
    onDismiss: () -> Unit,
    isDarkTheme: Boolean
) {
    // LocaleManager is resolved from Koin, so a binding for it must exist wherever this dialog is
    // shown.
    val localeManager = koinInject<LocaleManager>()
    // collectAsState subscribes to the locale flow, so a locale change recomposes the dialog and
    // switches the strings and fonts together.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Most sizes below are multiplied by this factor; with scale 1.5 the image becomes 200 × 1.5 =
    // 300 dp and the title 22 × 1.5 = 33 sp, while the corner radii and border width stay fixed.
    val scale = LocalScaleFactor.current

    // A back press or a tap outside the card also triggers onDismiss, so these close the dialog
    // the same way as the button.
    Dialog(onDismissRequest = onDismiss) {
        // The card takes 90% of the width the dialog offers, and its fill and border colors are
        // chosen by isDarkTheme.
        Card(
            modifier = Modifier.fillMaxWidth(0.9f),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White),
            border = BorderStroke(0.5.dp, if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4))
        ) {
            // The two padding calls add up: with scale 1 the content gets 20 dp on each side, 30
            // dp on top and 20 dp at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = (20 * scale).dp)
                    .padding(top = (30 * scale).dp, bottom = (20 * scale).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                //  更新VIP图片
                Image(
                    painter = painterResource(Res.drawable.ios_unable_update),
                    contentDescription = null,
                    modifier = Modifier.size((200 * scale).dp)
                )

                //  标题
                Text(
                    text = Strings.iosCannotUpdateVIP(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center,
                    )
                )

                // Separates the title from the description by 24 dp times scale.
                Spacer(modifier = Modifier.height((24 * scale).dp))

                //  描述文本
                Text(
                    text = Strings.iosCannotUpdateDetails(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                    ),
                    textAlign = TextAlign.Center
                )

                // Separates the description from the button by 20 dp times scale.
                Spacer(modifier = Modifier.height((20 * scale).dp))

                // 确认按钮
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((45 * scale).dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) {
                    // The button fill stays orange in both themes, so only the label color
                    // changes, to a dark brown in dark mode and white in light mode.
                    Text(
                        Strings.confirm(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
