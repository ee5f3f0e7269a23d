package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Must be called inside a Column, since it uses Column weight. The locale arrives as a State, so
 * reading its value here redraws the texts whenever the locale changes.
 */
@Composable
private fun ColumnScope.HelpCentreTexts(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // Weight 1f gives this block the height left over after the sibling children are measured.
    // Padding scales with the factor; for example, 1.5 gives 24dp horizontal and 18dp vertical.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 16.dp * scale, vertical = 12.dp * scale),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Main title
        val fontFamily = getFontForLocale(supportCentreLocale(currentLocale))
        // The font comes from the locale so the script renders in a matching face. A scale of 1.5
        // makes this title 24sp.
        Text(
            text = Strings.helpCentre9(supportCentreLocale(currentLocale)),
            style = TextStyle(
                color = SupportCentreColors.textSecondary(isDarkTheme),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = fontFamily
            ),
            textAlign = TextAlign.Center
        )

        // Spacer
        Spacer(modifier = Modifier.height(5.dp * scale))

        // Divider line
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp * scale,
            color = SupportCentreColors.dividerColor(isDarkTheme)
        )

        // Spacer
        Spacer(modifier = Modifier.height(4.dp * scale))

        // Sub-heading
        val fontFamily2 = getFontForLocale(supportCentreLocale(currentLocale))
        // At a scale of 1.5 this is 21sp.
        Text(
            text = Strings.helpCentre10(supportCentreLocale(currentLocale)),
            style = TextStyle(
                color = SupportCentreColors.textSecondary(isDarkTheme),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily2
            ),
            textAlign = TextAlign.Center
        )
    }
}

// Reads the current locale from its state holder
private fun supportCentreLocale(currentLocale: androidx.compose.runtime.State<String>): String =
    currentLocale.value
