package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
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

// Dropdown button: a tappable row with the selected option, a spacer and a chevron icon
// that flips with the expanded state.
@Composable
fun MyCreditDropdownButton(
        isDarkTheme: Boolean,
    scale: Float, currentLocale: String, selectedOption: String, expanded: Boolean, onToggle: () -> Unit) {

    // Modifier order matters: clip comes before background and clickable so both the fill and the
    // ripple follow the rounded corners, and padding comes last so the padded area is tappable
    // too. The scale factor multiplies padding, font size, gap and icon size so the button resizes
    // as one unit. Tapping only calls onToggle; the caller owns expanded and must flip it.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
            .clickable { onToggle() }
            .padding(horizontal = 10.dp * scale, vertical = 8.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 左侧选项文字
        Text(
            text = selectedOption,
            style = TextStyle(
                color = Color(0xFF949494),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // The icon is chosen from expanded alone, so it only changes when the caller passes the
        // new state.
        Spacer(modifier = Modifier.width(5.dp * scale))

        // 下拉/收纳小箭头图标
        Icon(
            painter = if (expanded) painterResource(Res.drawable.dropdown_collapse) else painterResource(Res.drawable.dropdown_expand),
            contentDescription = "Dropdown",
            modifier = Modifier.size(16.dp * scale),
            tint = Color(0xFF949494)
        )
    }
}
