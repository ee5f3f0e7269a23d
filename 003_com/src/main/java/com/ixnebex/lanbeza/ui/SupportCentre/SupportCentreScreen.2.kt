package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import org.jetbrains.compose.resources.painterResource

// Expandable FAQ item: a clickable title row with a toggle icon, and the content revealed below it.
@Composable
private fun FAQItemRow(item: AllFAQ, isExpanded: Boolean, onToggle: () -> Unit, isDarkTheme: Boolean, currentLocale: String, scale: Float, faqViewModel: FAQViewModel) {
    // Stateless: the caller owns the expanded state and flips it through onToggle, which is bound
    // to the whole title row.
    val chevron = if (isExpanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes
    val titles = getTitle(item, currentLocale)
    val contents = getContent(item, currentLocale)

    // Spacing, text and icon sizes multiply by scale, but the 14dp corners and 0.5dp border do
    // not. At scale 1.25 the title is 18 × 1.25 = 22.5sp.
    Column(modifier = Modifier.padding(bottom = 8.dp * scale)) {
        Row(
            modifier = Modifier.clip(RoundedCornerShape(14.dp))
                .background(SupportCentreColors.cardBackground(isDarkTheme))
                .border(0.5.dp, SupportCentreColors.cardBorder(isDarkTheme), RoundedCornerShape(14.dp))
                .clickable(onClick = onToggle),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all width left over, keeping the icon pinned to the end.
            Text(titles, modifier = Modifier.weight(1f).padding(16.dp * scale), style = TextStyle(color = SupportCentreColors.textPrimary(isDarkTheme), fontSize = 18.sp * scale, fontWeight = FontWeight.Normal, fontFamily = getFontForLocale(currentLocale)))
            // No content description, since the icon only mirrors isExpanded.
            Icon(painterResource(chevron), null, modifier = Modifier.padding(end = 10.dp * scale).size(24.dp * scale), tint = Color(0xFF989898))
        }
        AnimatedVisibility(visible = isExpanded) {
            // Only the bottom corners are rounded, so the panel reads as a continuation below the
            // title card.
            Column(modifier = Modifier.clip(RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp)).background(SupportCentreColors.cardBackground(isDarkTheme)).padding(bottom = 16.dp * scale)) {
                Text(contents, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp * scale, vertical = 16.dp * scale), style = TextStyle(color = SupportCentreColors.textPrimary(isDarkTheme), fontSize = 16.sp * scale, fontFamily = getFontForLocale(currentLocale)))
            }
        }
    }
}
