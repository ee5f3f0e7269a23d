/*
 * Draws the white, medium-weight payment text inside a button row. Its size and padding are scaled
 * by the given factor, and its font and wording are chosen for the current locale.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

@Composable
internal fun RowScope.PaymentButtonLabel(
    scale: Float,
    currentLocale: State<String> // ✅ 接收 State
) {
    val textColor = Color.White
    // The size grows linearly with scale, so a scale of 1.5 turns the 14 sp base into 21 sp.
    val fontSize = 14.sp * scale
    val fontWeight = FontWeight.Medium
    // Reading currentLocale.value here ties the label to that State, so a language change redraws
    // it with the matching font and text.
    val fontFamily = getFontForLocale(currentLocale.value)
    val paymentText = Strings.makePayment(currentLocale.value)

    // The align modifier is only available because this is a RowScope extension, and it centres
    // the label vertically in the row.
    Text(
        text = paymentText,
        modifier = Modifier
            .padding(horizontal = 15.dp * scale)
            .align(Alignment.CenterVertically),
        style = TextStyle(
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily
        )
    )
}
