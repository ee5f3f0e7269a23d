/*
 * Shows a modal dialog with an image, a bold title, a body message and one full-width button, all
 * stacked in a scrollable column. The title, body and button label are looked up in `Strings` for
 * the current locale, and the font family is picked for that same locale. Every way of closing the
 * dialog calls the caller's `onDismissRequest`: back press, a tap outside, or the button. Most
 * sizes are multiplied by the composition-local scale factor, but the corner radii and the border
 * width stay fixed.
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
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
import org.koin.compose.koinInject
import org.jetbrains.compose.resources.painterResource

/**
 * Keeps no visibility state of its own, so the caller must stop composing it for it to disappear.
 */
@Composable
fun ConnectionPermissionFailedDialog(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale flow as state makes the whole dialog recompose with new strings and
    // fonts whenever the locale manager emits a different locale.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Read once per composition and used to multiply padding, spacing, image, text and button
    // sizes. For example, a scale of 1.5 turns the 24 dp padding into 36 dp.
    val scale = LocalScaleFactor.current

    // The platform `Dialog` only reports a dismiss request here. It stays on screen until the
    // caller removes it from composition.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The same 10 dp shape is used for both clip and border, so the background and its outline
        // share the same rounded corners. Both colours switch on `isDarkTheme`.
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
            // Vertical scrolling lets the content stay reachable when a large scale makes it
            // taller than the window. For example, at scale 2 the image alone is 400 dp high.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns its children to the start, so this per-child alignment is what
                // centres the image horizontally.
                Image(
                    painter = painterResource(Res.drawable.windows_outdated),
                    contentDescription = "Outdated Mascot",
                    modifier = Modifier
                        .size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(8.dp * scale))

                Text(
                    text = Strings.vpnPermissionNotGranted(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // In dark theme this text gets its own colour, distinct from the title's. In light
                // theme it shares the title's colour.
                Text(
                    text = Strings.vpnPermissionNotGrantedContent(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(24.dp * scale))

                // Only the container colour is overridden, so the other button colours come from
                // the Material 3 defaults.
                val buttonColors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFF6F00)
                )
                // The corner radius is not scaled, while the height below is. At scale 2 the
                // button is 90 dp tall but its corners stay 8 dp.
                val shape = RoundedCornerShape(8.dp)
                // Calls the same callback as a back press or an outside tap, so the caller cannot
                // tell which of the three closed the dialog.
                Button(
                    onClick = { onDismissRequest() },
                    colors = buttonColors,
                    shape = shape,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                ) {
                    // In dark theme the label reuses the dialog's background colour. In light
                    // theme it is white.
                    Text(
                        Strings.vpnPermissionNotGrantedButton(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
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
