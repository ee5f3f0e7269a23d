/*
 * Shows a modal notice with an illustration, a title, body text, a "don't show again" checkbox and
 * a confirm button, each sized by a shared scale factor. The caller owns the checkbox state and
 * both actions. The dialog only reads isDontShowAgain and reports taps through
 * onDontShowAgainCheck, so the box changes only when the caller passes a new value. The locale
 * comes from an injected LocaleManager and selects the strings and font, and getCurrentLocaleImage
 * turns it into the illustration.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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
import lanbeza.composeapp.generated.resources.check1
import lanbeza.composeapp.generated.resources.tun_notice
import lanbeza.composeapp.generated.resources.tun_notice_en

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Stateless apart from the collected locale. Every visual change in the checkbox depends on the
 * caller recomposing with a new isDontShowAgain, and confirming or dismissing is reported only
 * through onConfirmClick.
 */
@Composable
fun Tun2proxyNoticeDialog(
    isDarkTheme: Boolean,
    onConfirmClick: () -> Unit,
    onDontShowAgainCheck: () -> Unit,
    isDontShowAgain: Boolean,
) {
    // Resolved from the Koin container on each composition, so a LocaleManager binding must be
    // registered before this dialog is shown.
    val localeManager: LocaleManager = koinInject()
    // collectAsState subscribes to the locale flow. A locale change recomposes the dialog and
    // switches its image, strings and fonts together.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Multiplies most sizes here. With a scale of 1.5, for example, the outer padding becomes
    // 36dp, the title 33sp and the button 67.5dp tall. Corner radii and border widths stay
    // unscaled.
    val scale = LocalScaleFactor.current

    // Back press and outside taps both call onConfirmClick, so the caller sees dismissal and
    // confirmation the same way. Neither one touches the checkbox state.
    Dialog(
        onDismissRequest = onConfirmClick,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The fill and the thin border colour both follow isDarkTheme. The dark fill also serves
        // as the button label colour below, so the label matches the panel.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
            )
        ) {
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The inner column gets its own 10dp padding on top of the outer 24dp, so the
                // image and texts sit further in than the checkbox row and the button.
                Column(
                    modifier = Modifier
                        .padding(10.dp * scale),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ){
                    // The height is capped at 180dp times scale while the width fills the column.
                    // ContentScale.Fit keeps the aspect ratio, so the image shrinks to fit inside
                    // those bounds and is never cropped.
                    Image(
                        painter = painterResource(getCurrentLocaleImage(currentLocale)),
                        contentDescription = "tunNotice",
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 180.dp * scale),
                        contentScale = ContentScale.Fit
                    )

                    // The title and body both take their font family from getFontForLocale, so
                    // they switch typeface when the locale changes.
                    Text(
                        text = Strings.tun2proxyNotice(currentLocale),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp*scale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.Bold,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp * scale))

                    Text(
                        text = Strings.tun2proxyNoticeContent(currentLocale),
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(20.dp * scale))
                }

                // The row starts at the left edge while the rest of the dialog is centred. It
                // holds the hand-drawn checkbox and its label.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A hand-drawn checkbox, 16dp times scale. When checked, both the border and
                    // the fill are orange. When unchecked, it has a grey border over a transparent
                    // fill. The border is drawn before the background, both with the same 2dp
                    // corners. Only this box is clickable, so taps on the label next to it do
                    // nothing.
                    Box(
                        modifier = Modifier
                            .size(16.dp * scale)
                            .border(width = 1.dp, color = if (isDontShowAgain) Color(0xFFFF6F00) else Color(0xFFAFAFAF), RoundedCornerShape(2.dp))
                            .background(color = if (isDontShowAgain) Color(0xFFFF6F00) else Color.Transparent, RoundedCornerShape(2.dp))
                            .clickable(onClick = onDontShowAgainCheck),
                        contentAlignment = Alignment.Center
                    ){
                        // The white tick is added only while checked. It is 12dp against the 16dp
                        // box, which leaves a small orange margin around it.
                        if (isDontShowAgain) {
                            Icon(
                                painter = painterResource(Res.drawable.check1),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp*scale),
                                tint = Color.White
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(8.dp * scale))

                    Text(
                        text = Strings.dontShowAgain(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                Spacer(Modifier.height(20.dp*scale))

                // The button calls the same onConfirmClick as dismissal. Its orange container
                // repeats the checked-box colour.
                Button(
                    onClick = onConfirmClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
                ) {
                    // The label comes from Strings.linkEmailSuccessButton2 for the current locale.
                    // It is centred vertically inside the button's row content.
                    Text(
                        text = Strings.linkEmailSuccessButton2(currentLocale),
                        modifier = Modifier
                            .padding(horizontal = 15.dp*scale)
                            .align(Alignment.CenterVertically),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * Maps a locale code to the illustration. "en" gets tun_notice_en. "cn" and every other value,
 * including unknown or empty codes, get tun_notice, so a locale with no image of its own falls
 * back to that one.
 */
private fun getCurrentLocaleImage(
    locale: String
): DrawableResource =
    when (locale) {
        "en" -> Res.drawable.tun_notice_en
        "cn" -> Res.drawable.tun_notice
        else -> Res.drawable.tun_notice
    }
