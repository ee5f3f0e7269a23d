/*
 * Draws one heading row for a lazy list. While the credit plans list is empty it shows a gray
 * rounded placeholder whose opacity follows the alpha state; otherwise it shows a string from
 * Strings for the current locale. The class keeps a fixed scale and theme flag, and reads three
 * State holders when composed, so changes to plans, alpha or locale recompose the row.
 */
package com.ixnebex.lanbeza.ui.Credit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

internal class CreditPointItemContent(
    private val scale: Float,
    private val isDarkTheme: Boolean,
    private val creditPlans: State<List<CreditPlans>>,
    private val alpha: State<Float>,
    private val currentLocale: State<String>
) {
    /**
     * Call the instance like a function from inside a lazy list item.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The placeholder size follows scale: with scale 1.5 it is 375 dp wide and 22 × 1.5 × 1.2
        // = 39.6 dp tall.
        if (creditPlans.value.isEmpty()){
            // Placeholder shown until the credit plans have loaded
            Box(
                modifier = Modifier
                    .width((250 * scale).dp)
                    .height((22 * scale * 1.2f).dp)
                    .background(
                        Color.Gray.copy(alpha = alpha.value),
                        RoundedCornerShape(4.dp)
                    )
            )
        }else{
            // The font size and vertical padding scale the same way, and the font family is chosen
            // from the locale.
            Text(
                text = Strings.turnPointsIntoRewards(currentLocale.value),
                modifier = Modifier.padding(
                    vertical = 8.dp * scale
                ),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = (22).sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )
        }
    }
}
