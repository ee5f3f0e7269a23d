/*
 * Renders one row of a lazy FAQ list by picking the entry for the given index and passing it to
 * FAQItemRow. Which row is open is kept in one shared nullable index, so at most one row is
 * expanded at a time.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FaqItemContent(
    private val items: List<AllFAQ>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val faqViewModel: FAQViewModel,
    private val expandedIndexDelegate: MutableState<Int?>,
    private val currentLocaleDelegate: State<String>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val faq = items[index]
        // Null means every row is collapsed; with value 3, only row 3 reports expanded.
        val isExpanded = expandedIndexDelegate.value == index
        // Collapses the row if it is open, otherwise expands it and scrolls it into view.
        val onToggle: () -> Unit = remember(index, scope, listState) {
            {
                // With row 2 open, tapping row 2 sets null, while tapping row 5 sets 5 and so
                // closes row 2.
                expandedIndexDelegate.value = if (expandedIndexDelegate.value == index) null else index
                // The scroll is launched on every toggle, collapses included.
                scope.launch { listState.animateScrollToItem(index) }
            }
        }
        FAQItemRow(faq, isExpanded, onToggle, isDarkTheme, currentLocaleDelegate.value, scale, faqViewModel)
    }
}
