/*
 * Shows a blocking notice for a banned user or device as a Compose dialog that the user cannot
 * close. The locale comes from the injected LocaleManager's flow, so the title, body text and font
 * update whenever the locale changes. Every size is multiplied by LocalScaleFactor, and the
 * colours switch on isDarkTheme. The dialog takes no callbacks, so it stays on screen until the
 * caller stops composing it.
 */
package com.ixnebex.lanbeza.ui.BlockingSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.foundation.Image
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.service_unavailable

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Takes no dismiss or action callback, so the only way to hide the dialog is for the caller to
 * remove it from composition.
 */
@Composable
fun UserDeviceBlockDialog(
    isDarkTheme: Boolean,
) {
    val localeManager = koinInject<LocaleManager>()
    // collectAsState subscribes to the locale flow, so each new locale recomposes the title, the
    // body strings and the getFontForLocale result together.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp value below is multiplied by this factor. For example, a scale of 1.5 turns
    // the 24dp padding into 36dp and the 200dp image into 300dp.
    val scale = LocalScaleFactor.current
    // The empty onDismissRequest, combined with both dismiss flags set to false, means neither a
    // back press nor a tap outside the dialog closes it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The clip and the border use the same 10dp rounded shape, so the filled background and
        // the thin outline share identical corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(10.dp))
                .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Padding is applied before verticalScroll, so the padding stays fixed while the
            // content scrolls inside it. Scrolling keeps long translated text reachable on short
            // screens.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp*scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns children to the start, so the image overrides that with its
                // own horizontal centering.
                Image(
                    painter = painterResource(Res.drawable.service_unavailable),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size(200.dp*scale)
                        .align(Alignment.CenterHorizontally)
                )
                // The 8dp gap under the image is half the 16dp gap between the title and the body.
                Spacer(modifier = Modifier.height(8.dp*scale))
                Text(
                    text = Strings.banTitle(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp*scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(locale = currentLocale),
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(16.dp*scale))
                // The body is built as one annotated string of three spans, so it wraps and
                // centres as a single paragraph instead of three separate Text blocks.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = 16.sp*scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(locale = currentLocale)
                            )
                        ) {
                            // Nothing is appended between the spans, so any spacing around the
                            // contact address must be part of the localized strings themselves.
                            append(Strings.banContent1(currentLocale) )
                        }
                        // This span is styling only, orange and underlined. It has no link
                        // annotation or click handler, so tapping it does nothing.
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = 16.sp*scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(locale = currentLocale),
                                textDecoration = TextDecoration.Underline,
                            )
                        ) {
                            append("support@mail.example")
                        }
                        // This span repeats the first span's grey style so the text after the
                        // contact matches the text before it.
                        withStyle(
                            style = SpanStyle(
                                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                fontSize = 16.sp*scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(locale = currentLocale)
                            )
                        ) {
                            // The second localized fragment closes the sentence that the contact
                            // address interrupts.
                            append(Strings.banContent2(currentLocale) )
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
