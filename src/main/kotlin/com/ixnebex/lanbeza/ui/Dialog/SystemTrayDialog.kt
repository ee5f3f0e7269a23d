/*
 * Shows a modal notice made of an icon, a bold heading, a body text and a full-width confirm
 * button, stacked in a scrollable column inside a rounded card. Strings and fonts come from the
 * locale that LocaleManager publishes, collected as Compose state so a locale change recomposes
 * every label. Sizes follow LocalScaleFactor and colours follow isDarkTheme. The dialog keeps no
 * visibility state of its own, so it stays on screen for as long as the caller keeps composing it.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import lanbeza.composeapp.generated.resources.system_tray_dialog_icon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Tells the user that closing the window keeps the service running in the system tray. Only the
 * button closes it; back press and outside taps are ignored, so onConfirm must clear the dialog.
 */
@Composable
fun SystemTrayDialog(
    isDarkTheme: Boolean,
    onConfirm: () -> Unit
) {
    // LocaleManager is injected through Koin; collecting currentLocale as state ties every Strings
    // call and getFontForLocale below to the current locale.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale multiplies padding, image size, spacer heights, font sizes and the button height,
    // while corner radii and the border width stay fixed.
    val scale = LocalScaleFactor.current

    // The dismiss request is ignored, and the properties turn off back press and outside clicks,
    // so no gesture can remove the dialog.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Clip comes before background so the fill gets the 10dp corners; the border then draws
        // the same rounded shape over the edge.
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
            // Padding sits outside verticalScroll, so the content scrolls inside the padded area
            // when scaled content outgrows the dialog; at scale 1.5 the icon alone is 300dp tall.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp * scale)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // align overrides the column's Start alignment for this child only, centring the
                // icon.
                Image(
                    painter = painterResource(Res.drawable.system_tray_dialog_icon),
                    contentDescription = "System Tray",
                    modifier = Modifier
                        .size(200.dp * scale)
                        .align(Alignment.CenterHorizontally)
                )

                // Spacer heights step 8, 16 and 24 dp, each multiplied by scale.
                Spacer(modifier = Modifier.height(8.dp * scale))

                // fillMaxWidth together with TextAlign.Center centres the heading even though the
                // column aligns children to the start.
                Text(
                    text = Strings.trayDialogText1(currentLocale),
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

                // The body text is grey in dark theme but uses the heading colour in light theme.
                Text(
                    text = Strings.trayDialogText2(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF1A1A1A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(24.dp * scale))

                // This click is the only way out, so onConfirm has to stop composing the dialog.
                Button(
                    onClick = { onConfirm() },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00)),
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                ) {
                    // In dark theme the label takes the card background colour, set against the
                    // orange button.
                    Text(
                        Strings.confirm(currentLocale),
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
