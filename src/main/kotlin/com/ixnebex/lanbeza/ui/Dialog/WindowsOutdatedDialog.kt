/*
 * Shows a modal dialog that tells the user their system is out of date and offers two choices:
 * update or dismiss. The single composable reads the current locale from an injected LocaleManager
 * to pick both the localized strings and the font, and reads a shared scale factor to size most
 * spacing and text. The dialog keeps no state of its own: the caller decides whether it is shown
 * and must hide it through the callbacks.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.windows_outdated

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The update button only invokes onUpdateSystemClick and does not close the dialog, so a caller
 * that wants it gone after updating must stop showing it itself. The default no-op makes the
 * button do nothing when no handler is given.
 */
@Composable
fun WindowsOutdatedDialog(
    onUpdateSystemClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // collectAsState without an initial value needs a StateFlow, so its current value is used at
    // once, and a locale change recomposes every string and font below.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Multiplies dp and sp sizes throughout. For example, scale 1.5 turns 24.dp padding into 36.dp
    // and the 200.dp image into 300.dp. Corner radii and the border width are not scaled.
    val scale = LocalScaleFactor.current

    // Back press, a click outside and the second button all route to the same onDismissRequest, so
    // the caller handles every way of closing in one place.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        )
    ) {
        // clip comes before background so the fill is cut to the rounded shape. The border reuses
        // the same 10.dp shape so its outline follows those corners.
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
            contentAlignment = Alignment.TopStart
        ) {
            // Padding is applied before verticalScroll, so the margin stays fixed while the
            // content inside scrolls. Scrolling lets a large scale factor still reach the buttons
            // when the column outgrows the window.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns children to the start, so the image overrides this to sit
                // centered.
                Image(
                    painter = painterResource(Res.drawable.windows_outdated),
                    contentDescription = "Outdated Mascot",
                    modifier = Modifier
                        .size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.height(8.dp * scale))

                // The title and body fill the width so that TextAlign.Center centers them within
                // the dialog, not within their own text width.
                Text(
                    text = Strings.systemOutdated(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                Text(
                    text = Strings.systemOutdatedContent(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )
                Spacer(modifier = Modifier.height(24.dp * scale))

                // The orange container is the same in both themes; only the label color switches
                // with isDarkTheme.
                Button(
                    onClick = onUpdateSystemClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                    )
                ) {
                    Text(
                        text = Strings.updateSystemButton(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }

                Spacer(modifier = Modifier.height(10.dp * scale))

                // Its container color depends on the theme so it reads as the secondary choice
                // beside the orange update button.
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB)
                    )
                ) {
                    Text(
                        text = Strings.disregardUpdateSystemButton(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
