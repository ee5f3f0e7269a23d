/*
 * Shows a modal dialog that tells the user the service is not supported and gives no way to close
 * it: back press and outside clicks are turned off, and the dismiss callback does nothing. The
 * current locale comes from an injected LocaleManager and selects both the message text and its
 * font. Sizes are multiplied by a scale factor read from the composition. A single isDarkTheme
 * flag switches every color between a dark and a light palette.
 */
package com.ixnebex.lanbeza.ui.BlockingSystem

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import lanbeza.composeapp.generated.resources.service_unavailable
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The caller decides when this appears, and because it cannot dismiss itself, it stays on screen
 * until the caller stops composing it.
 */
@Composable
fun IPRegionBlockDialog(
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state means a locale change recomposes the dialog with the new text
    // and font.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Scale multiplies padding, image size, spacing and font size. For example, a scale of 1.5
    // turns the 24.dp padding into 36.dp and the 22.sp text into 33.sp.
    val scale = LocalScaleFactor.current

    // The dialog cannot be dismissed by the user
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Clip and border use the same 10.dp rounded shape, so the background corners and the
        // outline corners line up.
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
                )
        ) {
            // Padding is applied before verticalScroll, so it stays fixed around the scrolling
            // area. Scrolling keeps the text reachable when the scaled image and text are taller
            // than the available height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState())
            ) {
                Image(
                    painter = painterResource(Res.drawable.service_unavailable),
                    contentDescription = "Redeem Credit Items Success Animation",
                    modifier = Modifier
                        .size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(8.dp * scale))

                // The message is looked up by the same locale that picks the font, so the font
                // matches the script of the text.
                Text(
                    text = Strings.serviceNotSupported(currentLocale),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    )
                )

            }
        }
    }
}
