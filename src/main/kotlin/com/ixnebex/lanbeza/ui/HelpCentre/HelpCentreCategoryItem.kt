/*
 * Renders one tappable help category label as a lazy list item, with an animated text colour and a
 * short accent bar under the selected entry. The class holds the label strings and a shared
 * MutableState index. Invoking it with an item index reads that index to decide whether this item
 * is selected, and a click writes the item's index back, so items built on the same state
 * recompose when the selection moves. Text and bar sizes are multiplied by `scale`, and the font
 * follows the current locale string.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

class HelpCentreCategoryItem(
    private val items: List<String>,
    private val selectedCategoryIndex: MutableState<Int>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: State<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // `index` must be within `items`, otherwise the lookup throws.
        val category = items[index]
        val isSelected = index == selectedCategoryIndex.value

        val interactionSource = remember { MutableInteractionSource() }

        // Keyed on `index` so that a recycled slot showing a different index gets a new lambda
        // instead of still selecting the old index.
        val onClickAction = remember(index) {
            { selectedCategoryIndex.value = index }
        }

        // With `indication = null` there is no ripple or press highlight, but clicks still
        // register.
        val clickModifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClickAction
        )

        Column(
            modifier = clickModifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When `isSelected` flips, the colour fades over 300 ms. For example, tapping item 2
            // while item 0 is selected fades item 2 to the selected colour and item 0 back to the
            // unselected grey.
            val textColor by androidx.compose.animation.animateColorAsState(
                targetValue = if (isSelected) {
                    if (isDarkTheme) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color(0xFF1A1A1A)
                } else {
                    if (isDarkTheme) SupportCentreColors.searchIconColor else androidx.compose.ui.graphics.Color(0xFF989898)
                },
                animationSpec = androidx.compose.animation.core.tween(
                    durationMillis = 300,
                    easing = androidx.compose.animation.core.FastOutSlowInEasing
                )
            )

            // Reading `currentLocale.value` during composition means a locale change recomposes
            // this item with the new font.
            val selectedFont = getFontForLocale(currentLocale.value)

            Text(
                text = category,
                modifier = Modifier.wrapContentWidth(),
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp * scale,
                    fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    fontFamily = selectedFont
                )
            )
            Spacer(modifier = Modifier.height(4.dp * scale))
            // The bar is laid out even when unselected, only transparent, so changing the
            // selection never shifts the layout height. At scale 1.5 it is 36 dp wide and 4.5 dp
            // tall.
            Box(
                modifier = Modifier
                    .height(3.dp * scale)
                    .width(24.dp * scale)
                    .background(
                        color = if (isSelected) {
                            SupportCentreColors.accentColor
                        } else {
                            androidx.compose.ui.graphics.Color.Transparent
                        },
                        shape = RoundedCornerShape(10.dp)
                    )
            )
        }
    }
}
