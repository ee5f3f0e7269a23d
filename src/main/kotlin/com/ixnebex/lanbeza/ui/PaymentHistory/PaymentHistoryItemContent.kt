/*
 * Renders one rounded tab chip for a row of payment-history pager tabs. An instance is built once
 * with the tab list, selection state, theme flag, scale, coroutine scope, pager state and locale
 * state, and invoke is then called for each page index. Colors depend first on whether the
 * selected index equals that page and then on the theme. A tap launches an animated pager scroll
 * to the page. Every size is multiplied by the scale.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws one tab chip. The highlight follows selectedTabIndex, not the click, so it changes only
 * when that state changes.
 */
class PaymentHistoryItemContent(
    itemList: List<PaymentHistoryTab>,
    selectedTabIndexState: State<Int>,
    darkTheme: Boolean,
    scaleFactor: Float,
    coroutineScope: CoroutineScope,
    pager: PagerState,
    localeState: State<String>
) {
    private val items: List<PaymentHistoryTab>
    private val selectedTabIndex: State<Int>
    private val isDarkTheme: Boolean
    /**
     * Multiplies every dp and sp size in the chip; for example, 1.5 gives 33 by 12 dp padding, a
     * 0.75 dp border and 27 sp text.
     */
    private val scale: Float
    private val scope: CoroutineScope
    private val pagerState: PagerState
    /**
     * Kept as State rather than a plain String so invoke can read it during composition.
     */
    private val currentLocaleState: State<String>

    init {
        items = itemList
        this.selectedTabIndex = selectedTabIndexState
        this.isDarkTheme = darkTheme
        this.scale = scaleFactor
        this.scope = coroutineScope
        this.pagerState = pager
        this.currentLocaleState = localeState
    }

@Composable
 operator fun invoke(
    lazyItemScope: LazyItemScope,
    currentPage: Int
    ) {
        // currentPage must index into items, or this throws.
        val page = items[currentPage]
        // Reading State.value during composition makes the chip recompose when the locale changes.
        val currentLocale  = (currentLocaleState.value)
        // Clip comes before background so the fill is circular, and clickable comes before padding
        // so the padded area is part of the tap target. When selected, the border uses the same
        // orange as the fill; unselected chips get a darker border in the dark theme and a light
        // grey border otherwise.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .clip(CircleShape)
                .background(
                    if (selectedTabIndex.value == currentPage) Color(0xFFFF8000) else if (isDarkTheme) Color(
                        0xFF3F342F
                    ) else Color.White
                )
                .border(
                    width = (0.5f * scale).dp,
                    color = if (selectedTabIndex.value == currentPage) Color(0xFFFF8000) else if (isDarkTheme) Color(
                        0xFF483D37
                    ) else Color(0xFFE6E2E2),
                    shape = CircleShape
                )
                .clickable {
                    // animateScrollToPage suspends, so it runs in the given scope rather than in
                    // the click handler.
                    scope.launch {
                        pagerState.animateScrollToPage(page = currentPage)
                    }
                }
                .padding(horizontal = (22 * scale).dp, vertical = (8 * scale).dp),
            contentAlignment = Alignment.Center
        ) {

            // Selected text is dark in the dark theme and white in the light one; unselected text
            // is the same grey in both themes.
            Text(

                text = page.getLocalizedText(locale = (currentLocale)),
                color = if (selectedTabIndex.value == currentPage) if (isDarkTheme) Color(0xFF24201B) else Color.White else Color(0xFFAEAEAE),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(locale = (currentLocale))
            )

        }





    }
}
