/*
 * Shows a modal alert that claiming a credit plan failed, with a title, an explanation and one
 * confirm button. Its strings and font come from the current locale of the injected LocaleManager.
 * Text sizes and the button height are multiplied by LocalScaleFactor, and colors follow
 * isDarkTheme. The caller decides visibility: the dialog stays on screen for as long as the caller
 * keeps composing it.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Shown when claiming a credit plan failed (not eligible, not enough points or no answer).
 * Every way of closing it goes through onDismiss.
 */
@Composable
fun RedeemCreditPlanFailDialog(
    onDismiss: () -> Unit,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale flow as state recomposes the dialog when the language changes, so the
    // title, body, button text and font all switch together.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale multiplies text sizes and the button height but not the corner radius; for
    // example, with scale 1.5 the title is 30 sp and the button is 67.5 dp tall.
    val scale = LocalScaleFactor.current
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
        title = {
            Text(
                text = Strings.redeemCreditPlanFail(currentLocale),
                style = TextStyle(
                    color = textColor,
                    fontSize = 20.sp * scale,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        },
        text = {
            Text(
                text = Strings.redeemCreditPlanFailContent(currentLocale),
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp * scale,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(45.dp * scale),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6F00))
            ) {
                // The button text is white in both themes because it sits on the fixed orange
                // container.
                Text(
                    text = Strings.confirm(currentLocale),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 18.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
    )
}
