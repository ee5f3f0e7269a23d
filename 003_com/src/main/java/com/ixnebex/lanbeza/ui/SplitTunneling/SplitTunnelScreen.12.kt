package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Label drawn inside the apply button; the font size follows the screen scale.
@Composable
private fun RowScope.ApplyButtonLabel(currentLocale: String, scale: Float) {
    // Text and font family are both chosen from currentLocale; with scale 1.5 the 18sp base size
    // becomes 27sp.
    Text(
        text = Strings.applySettings(currentLocale),
        style = TextStyle(
            fontSize = (18.sp * scale),
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale)
        )
    )
}
