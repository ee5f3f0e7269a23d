/*
 * Shows a modal dialog that reports a failed connection, with an illustration, a title, a
 * reconnect hint and two buttons whose clicks go straight to the caller's onUpgradeNow and
 * onContactSupport. All text comes from Strings, keyed by the locale collected from the injected
 * LocaleManager, so a locale change recomposes the dialog with new strings and fonts. Every dp and
 * sp size is multiplied by the scale from localScaleFactor, and colors switch on isDarkTheme. The
 * buttons do not close the dialog; it stays up until the caller stops composing it, and back press
 * or an outside tap only calls onDismissRequest.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.connectionFailedIcon

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Stateless apart from the injected locale: the caller owns visibility and decides what each
 * callback does, including whether to hide the dialog after a button click.
 */
@Composable
fun ConnectionFailedTripOffDialog(
    onUpgradeNow: () -> Unit,
    onContactSupport: () -> Unit,
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean
) {

    // collectAsState with no initial value only compiles against a StateFlow, so the first frame
    // already has a locale and each later change triggers recomposition.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The factor scales each size below; with scale 1.5 the 24.dp padding becomes 36.dp and the
    // 22sp title becomes 33sp.
    val scale = localScaleFactor.current

    // Both dismiss flags are on, so back press and a tap outside each end up in onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // clip comes before background so the fill gets the rounded corners, and the border uses
        // the same 10.dp shape so its outline follows them.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34)
                    else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding sits before verticalScroll, so the 24.dp inset stays fixed while the content
            // scrolls inside it, which keeps the buttons reachable when a large scale or a small
            // window makes the column taller than the dialog.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // heightIn caps the illustration at 300.dp times scale, and ContentScale.Fit keeps
                // its aspect ratio inside that cap rather than cropping it.
                Image(
                    painter = painterResource(Res.drawable.connectionFailedIcon),
                    contentDescription = "Connection Failed Illustration",
                    modifier = Modifier
                        .heightIn(max = 300.dp * scale)
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )

                //标题
                Text(
                    text = Strings.connectionFailed(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (22 * scale).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                // Gap between the title and the hint, scaled like the other spacers.
                Spacer(modifier = Modifier.height(20.dp * scale))

                Text(
                    text = Strings.tryReconnecting(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = (16 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(30.dp * scale))

                // 主按钮：Upgrade Now
                Button(
                    onClick = { onUpgradeNow() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                        .padding(horizontal = 10.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        disabledContainerColor = Color(0xFFFF6F00).copy(alpha = 0.6f)
                    )
                ) {
                    // In dark theme the label uses a dark color so it stays readable on the orange
                    // container, which is the same in both themes.
                    Text(
                        text = Strings.tripOffButton1(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center,
                        )
                    )
                }

                // Gap between the two buttons.
                Spacer(modifier = Modifier.height(14.dp * scale))

                // 次按钮：Contact Support
                Button(
                    onClick = { onContactSupport() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 45.dp * scale)
                        .padding(horizontal = 10.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                        disabledContainerColor = if (isDarkTheme) Color(0xFF3F342E).copy(alpha = 0.6f)
                        else Color(0xFFEBEBEB).copy(alpha = 0.6f)
                    )
                ) {
                    // The secondary button uses heightIn(min) while the primary has a fixed 45.dp
                    // times scale height, so only this button grows when a long translation wraps
                    // onto a second line; a wrapped primary label is cut off at the fixed height
                    // instead.
                    Text(
                        text = Strings.tripOffButton2(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            }
        }
    }
}
