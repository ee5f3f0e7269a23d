package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.dropdown_collapse
import lanbeza.composeapp.generated.resources.dropdown_expand
import org.jetbrains.compose.resources.painterResource

// Tier category dropdown button: a clickable row with the selected option and an arrow icon.
@Composable
fun TierCategoryDropdownButton(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    expanded: Boolean,
    onToggle: () -> Unit
) {
    val fontFamily = getFontForLocale(currentLocale)
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // The composable keeps no state: the caller owns expanded and flips it through onToggle, and
    // the arrow only mirrors it.
    val dropdownIcon = if (expanded) {
        painterResource(Res.drawable.dropdown_collapse)
    } else {
        painterResource(Res.drawable.dropdown_expand)
    }

    // Clip comes before clickable so the press ripple stays inside the rounded corners. Padding
    // comes after it so the vertical padding is part of the touch area.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(6.dp))
            .clickable { onToggle() }
            .padding(horizontal = 0.dp, vertical = 8.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = selectedOption,
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily
            )
        )

        Spacer(modifier = Modifier.width(5.dp * scale))

        // Tinting with textColor keeps the arrow matching the text in both themes. At scale 1.5
        // the icon is 24dp beside 24sp text.
        Icon(
            painter = dropdownIcon,
            contentDescription = "Dropdown",
            modifier = Modifier.size(16.dp * scale),
            tint = textColor
        )
    }
}
