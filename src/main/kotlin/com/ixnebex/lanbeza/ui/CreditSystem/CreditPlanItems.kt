/*
 * Draws one card for a CreditPlans entry: a localized title, its point cost and a redeem button.
 * The button's color and its clickability both follow canAfford. The caller decides whether the
 * plan is affordable and what a click does, and this composable holds no state of its own. A
 * scaled spacer under each card gives the gap between plans in a list.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * One redeemable credit plan: its title in the selected language, the points it costs and a
 * redeem button. The button only reacts when the balance covers the plan.
 */
@Composable
fun CreditPlanItems(
    creditPlan: CreditPlans,
    isDarkTheme: Boolean,
    selectedLocale: String,
    scale: Float,
    canAfford: Boolean,
    onPlanClick: () -> Unit
) {
    val fontFamily = getFontForLocale(selectedLocale)
    // Only the exact code "en" picks the English title. Any other locale value, including a
    // regional form such as "en-US", falls back to chineseTitle.
    val title = if (selectedLocale == "en") creditPlan.title else creditPlan.chineseTitle
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                .border(0.5.dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp * scale, vertical = 12.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title column all the width that is left, so the redeem button
            // keeps its natural size at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = textColor,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = fontFamily
                    )
                )
                Spacer(modifier = Modifier.height(4.dp * scale))
                // The number is joined to the localized points word, so 500 becomes "500 points".
                Text(
                    text = "${creditPlan.pointsRequired} ${Strings.points(selectedLocale)}",
                    style = TextStyle(
                        color = Color(0xFFFF8C00),
                        fontSize = 16.sp * scale,
                        fontFamily = fontFamily
                    )
                )
            }
            // When canAfford is false, the box turns gray and clickable(enabled = false) ignores
            // taps, so onPlanClick never runs for a plan the balance cannot cover. clip comes
            // before background so the fill takes the rounded shape. padding comes after clickable
            // so the whole padded area responds to touch.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (canAfford) Color(0xFFFF6F00) else Color(0xFFBDBDBD))
                    .clickable(enabled = canAfford, onClick = onPlanClick)
                    .padding(horizontal = 16.dp * scale, vertical = 8.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = Strings.redeem(selectedLocale),
                    style = TextStyle(color = Color.White, fontSize = 14.sp * scale, fontFamily = fontFamily)
                )
            }
        }
        // This gap is added under every card, including the last one.
        Spacer(modifier = Modifier.height(12.dp * scale))
    }
}
