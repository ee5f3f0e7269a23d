/*
 * Shows a modal that confirms a password change, with an icon, a localized title and one button
 * that closes it. The isDarkTheme flag picks every colour, the injected LocaleManager's current
 * locale picks both texts and their font, and LocalScaleFactor enlarges most sizes. The composable
 * keeps no open or closed state of its own, so the dialog stays up while the caller keeps
 * composing it. Back press, a tap outside and the button all call the caller's onDismissRequest.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.password_changed

@Composable
fun ChangePasswordSuccessPopUp(onDismissRequest: () -> Unit, isDarkTheme: Boolean) {
    // The manager is resolved from Koin, so a LocaleManager must be registered there or
    // composition fails.
    val localeManager = koinInject<LocaleManager>()
    // The locale is collected as Compose state, so changing it while the dialog is open recomposes
    // the title and button with new strings and font.
    val locale by localeManager.currentLocale.collectAsState()

    // Most sizes below are multiplied by this factor, so with 1.5 the icon is 111dp and the title
    // 33sp. The outer 20dp padding, corner radii and border width are not scaled.
    val scale = LocalScaleFactor.current
    // Both dismiss options route to the same callback as the button, so the caller handles every
    // way the dialog closes in one place.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        // The border uses the same 16dp radius as the background, so its outline follows the
        // rounded corners of the card.
        Box(
            modifier = Modifier
                .padding(20.dp)
                .wrapContentWidth()
                .background(
                    if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                    RoundedCornerShape(size = 16.dp)
                )
                .border(
                    0.5.dp,
                    if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4),
                    RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(20.dp * scale),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The icon comes from the generated compose resources, and its content description
                // stays English whatever the locale.
                Image(
                    painter = painterResource(Res.drawable.password_changed),
                    contentDescription = "Password Successfully Changed",
                    modifier = Modifier.size(74.dp * scale)
                )
                Spacer(Modifier.height(6.dp * scale))
                Text(
                    textAlign = TextAlign.Center,
                    text = Strings.passwordUpdated(locale),
                    style = TextStyle(
                        fontSize = 22.sp * scale,
                        fontFamily = getFontForLocale(locale),
                        fontWeight = FontWeight.Bold,
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    )
                )
                // The gap before the button is larger than the 6dp gap above the title, which
                // separates the message from the action.
                Spacer(Modifier.height(22.dp * scale))
                Button(
                    modifier = Modifier
                        .fillMaxWidth(),
                    onClick = onDismissRequest,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = if (isDarkTheme) Color(0xFFFF6200) else Color(0xFFFF8C00))
                ) {
                    // In dark theme the label takes the card's background colour, which makes it
                    // contrast with the orange button.
                    Text(
                        text = Strings.okGreat(locale),
                        style = TextStyle(
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                            fontFamily = getFontForLocale(locale)
                        )
                    )
                }
            }
        }
    }
}
