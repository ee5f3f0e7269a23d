/*
 * Draws one selectable category tab for a lazy list: the category name, a gap, and an accent
 * underline. Each instance reads the caller-owned selectedCategoryIndex state, so a tap that
 * changes it recolours and re-weights every tab on the next recomposition. The text colour fades
 * to its new value instead of switching at once.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Only selectedCategoryIndex is mutable shared state; the theme flag and scale are fixed for the
 * life of this object.
 */
class CategoryItemContent(
    private val items: List<String>,
    private val selectedCategoryIndex: MutableState<Int>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: State<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Indexes items directly, so index must lie in 0 until items.size or this throws.
        val category = items[index]
        // Reading the state's value during composition subscribes this tab to changes in the
        // selection.
        val isSelected = index == selectedCategoryIndex.value
        // Remembered so the same interaction source is kept across recompositions; indication =
        // null below means a tap shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        // Keyed on index, so the click handler is built once per tab position rather than on every
        // recomposition.
        val onClick = remember(index) {
            selectCategoryAction(index, selectedCategoryIndex)
        }

        Column(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Picks one of four colours from the selection state and the theme.
            val textColor = if (isSelected) {
                if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            } else {
                if (isDarkTheme) SupportCentreColors.searchIconColor else Color(0xFF989898)
            }

            // Fades over 300 ms toward whichever colour textColor picks.
            val animatedTextColor by animateColorAsState(
                targetValue = textColor,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            )

            Text(
                text = category,
                modifier = Modifier.wrapContentWidth(),
                style = TextStyle(
                    color = animatedTextColor,
                    fontSize = (16 * scale).sp,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )

            Spacer(modifier = Modifier.height(4.dp * scale))
            // Always laid out, transparent when not selected, so tabs keep the same height; with
            // scale 1.5 the bar is 36 dp wide.
            Box(
                modifier = Modifier
                    .height(3.dp * scale)
                    .width(24.dp * scale)
                    .background(
                        color = if (isSelected) SupportCentreColors.accentColor else Color.Transparent,
                        shape = RoundedCornerShape(10.dp)
                    )
            )
        }
    }
}
