package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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

// One equally weighted, animated button per tab; clicking it scrolls the pager to that tab.
@Composable
private fun AuthenticationTabContent(
    selectedTabIndex: State<Int>,
    isDarkTheme: Boolean,
    columnScope: ColumnScope,
    scale: Float,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentLocaleDelegate: State<String>
) {
    // A tab's position in AuthenticationTab.entries is used as its pager page index, so the entry
    // order must match the pager's page order.
    AuthenticationTab.entries.forEachIndexed { index, tab ->
        val backgroundColor by animateColorAsState(
            targetValue = if (selectedTabIndex.value == index) Color(0xFFFF8C00) else Color.Transparent,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabBackgroundColor"
        )
        val textColor by animateColorAsState(
            targetValue = if (selectedTabIndex.value == index) {
                if (isDarkTheme) Color(0xFF2A2421) else Color.White
            } else {
                if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
            },
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabTextColor"
        )
        // The weight is animated as a plain Int, from 400 to 700, and rebuilt with FontWeight()
        // each frame; every value in between stays inside FontWeight's valid 1 to 1000 range.
        val fontWeight by animateIntAsState(
            targetValue = if (selectedTabIndex.value == index) FontWeight.Bold.weight else FontWeight.Normal.weight,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabFontWeight"
        )

        // weight() only exists on the ColumnScope receiver, so the scope is passed in and applied
        // explicitly.
        Box(
            modifier = with(columnScope) { Modifier.weight(1f) }
                .fillMaxHeight()
                .clip(RoundedCornerShape(12.dp * scale))
                .background(backgroundColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // animateScrollToPage suspends, so it needs a coroutine; the highlight follows
                    // selectedTabIndex, not the click itself.
                    scope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
                .padding(vertical = 12.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // The same locale selects both the label text and its font family, so the two stay in
            // step.
            Text(
                text = tab.getLocalizedText(currentLocaleDelegate.value),
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight(fontWeight),
                fontFamily = getFontForLocale(currentLocaleDelegate.value)
            )
        }
    }
}
