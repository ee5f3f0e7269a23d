/*
 * Renders one expandable FAQ entry inside a lazy list: a rounded, bordered header row with the
 * localized title and an expand or collapse icon, then an animated body shown only while this
 * entry's index equals the shared expandedIndex. Because expandedIndex is a single nullable Int
 * shared by every entry, at most one index can be open at a time, and null means none. Clicking
 * the header runs a ToggleExpandAction built from the index, the coroutine scope, that shared
 * state and the list state. Reading expandedIndex.value and currentLocale.value inside Content
 * makes the entry recompose when either changes, and scale multiplies the sizes.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.SupportCentre.getContent
import com.ixnebex.lanbeza.ui.SupportCentre.getTitle
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes

import kotlinx.coroutines.CoroutineScope

/**
 * Content must be called with an index inside items, since items[index] throws
 * IndexOutOfBoundsException otherwise.
 */
class HelpCentreFaqItem(
    private val items: List<AllFAQ>,
    private val scale: Float,
    private val expandedIndex: MutableState<Int?>,
    private val currentLocale: State<String>,
    private val isDarkTheme: Boolean,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val faqViewModel: FAQViewModel
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // With expandedIndex holding 3, only the entry at index 3 gets true and shows the collapse
        // icon. With null, every entry gets false.
        val isExpanded = expandedIndex.value == index
        val expandIcon = if (isExpanded) {
            Res.drawable.collapse_nodes
        } else {
            Res.drawable.expand_nodes
        }
        // Get localized title and content at composable level
        val title = item.getTitle(currentLocale.value)
        // Both strings are recomputed on each recomposition from the current locale, so a locale
        // switch updates the header and the body together.
        val content = item.getContent(currentLocale.value)
        // 使用稳定的回调
        val clickHandler = remember(index, scope, listState) {
            // Keyed on index, scope and listState, so clickable receives the same callback object
            // across recompositions unless one of those changes.
            ToggleExpandAction(
                index,
                scope,
                expandedIndex,
                listState
            )
        }
        // Only the bottom padding is scaled. For example, a scale of 1.5 gives a 12dp gap below
        // each entry.
        Column(
            modifier = Modifier
                .padding(bottom = 8.dp.times(scale)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Clip and border use the same 14dp shape so the fill and the outline line up. Placing
            // clickable after clip keeps its ripple inside the rounded corners.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(
                        color = SupportCentreColors.cardBackground(isDarkTheme)
                    )
                    .border(
                        width = 0.5.dp,
                        color = SupportCentreColors.cardBorder(isDarkTheme),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(onClick = clickHandler),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the title the width left after the icon, so a long title wraps
                // instead of pushing the icon out of the row.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp.times(scale))
                        .weight(1f),
                    style = TextStyle(
                        color = SupportCentreColors.textPrimary(isDarkTheme),
                        fontSize = 18.sp.times(scale),
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
                // Arrow Icon on the right
                Icon(
                    painter = painterResource(expandIcon),
                    contentDescription = "Expand Region",
                    modifier = Modifier
                        .padding(end = 10.dp.times(scale))
                        .size(24.dp.times(scale)),
                    tint = Color(0xFF989898)
                )
            }

            // Expanded Content
            AnimatedVisibility(visible = expandedIndex.value == index) {
                // The body gets content already resolved for the current locale, along with the
                // locale state and the view model for its own use.
                HelpCentreVisibilityContent(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    contents = content,
                    faqViewModel = faqViewModel,
                    currentLocaleState = currentLocale
                )
            }
        }
    }
}
