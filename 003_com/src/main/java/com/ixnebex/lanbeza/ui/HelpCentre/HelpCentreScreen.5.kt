/*
 * Holds one-line read and write accessors for the help centre's Compose state, plus the builder
 * that fills its lazy FAQ list. Each accessor touches a single State or MutableState, so reads
 * made during composition subscribe to that value and writes cause those readers to recompose. The
 * list builder adds two leading items, then six skeleton rows while loading, then the FAQs sorted
 * by their order field, then a bottom spacer. Shared MutableState objects such as searchQuery,
 * selectedCategoryIndex and expandedIndex are passed into several items, so a change made in one
 * item is seen by the others.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.ViewModels.FAQViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_0(currentLocale: State<String>): String {
    // A read made inside a composable registers a dependency, so callers recompose when the locale
    // value changes.
    return currentLocale.value
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_2(isNavigating: MutableState<Boolean>): Boolean {
    return isNavigating.value
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_3(isNavigating: MutableState<Boolean>, z: Boolean) {
    // Assigning a new value invalidates every composable that read this state; assigning an equal
    // value does not.
    isNavigating.value = z
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_5(debounceJob: MutableState<Job?>): Job? {
    return debounceJob.value
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_6(debounceJob: MutableState<Job?>, job: Job?) {
    // The state holds at most one Job reference at a time, and null is allowed, so each call
    // replaces the previously stored job.
    debounceJob.value = job
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_8(searchQuery: MutableState<String>): String {
    return searchQuery.value
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_9(searchQuery: MutableState<String>, str: String) {
    searchQuery.value = str
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_11(selectedCategoryIndex: MutableState<Int>): Int {
    return selectedCategoryIndex.value
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_12(selectedCategoryIndex: MutableState<Int>, i: Int) {
    selectedCategoryIndex.value = i
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_13(state: State<List<AllFAQ>>): List<AllFAQ> {
    return state.value
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_14(isLoading: State<Boolean>): Boolean {
    return isLoading.value
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_16(expandedIndex: MutableState<Int?>): Int? {
    return expandedIndex.value
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_17(expandedIndex: MutableState<Int?>, num: Int?) {
    // Only one nullable index is stored, so setting a new index overwrites the old one and null
    // clears it.
    expandedIndex.value = num
}

/** @suppress */
private fun HelpCentreScreen_TDGSqEk_lambda_20(faqIsRefreshing: MutableState<Boolean>): Boolean {
    return faqIsRefreshing.value
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_21(faqIsRefreshing: MutableState<Boolean>, z: Boolean) {
    faqIsRefreshing.value = z
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_23(dragTriggered: MutableState<Boolean>): Boolean {
    return dragTriggered.value
}

/** @suppress */
fun HelpCentreScreen_TDGSqEk_lambda_24(dragTriggered: MutableState<Boolean>, z: Boolean) {
    dragTriggered.value = z
}

/** @suppress */
private fun LazyListScope.HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0(
    filteredFAQ: List<AllFAQ>,
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    categories: List<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int?>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    faqViewModel: FAQViewModel,
    bottomPadding: Dp
) {
    // Items appear in the order they are declared here, so these two calls always render above any
    // skeleton or FAQ row.
    item {
        HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_0(scale, isDarkTheme, navController, currentLocale)
    }
    item {
        HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_1(
            scale,
            isDarkTheme,
            categories,
            currentLocale,
            keyboardController,
            searchQuery,
            isLoading,
            selectedCategoryIndex
        )
    }
    // Skeleton placeholders while the FAQ list is loading
    if (HelpCentreScreen_TDGSqEk_lambda_14(isLoading)) {
        // The placeholders are added in addition to the FAQ rows, not in place of them, so if
        // loading is true while filteredFAQ is non-empty, both appear.
        items(6) { index ->
            HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_2(isDarkTheme, scale, index)
        }
    }
    // sortedBy returns a new list and is stable, so orders [3, 1, 3] become [1, 3, 3], with the
    // two 3s kept in their incoming order.
    val filterFAQByOrder = filteredFAQ.sortedBy { it.order }
    // The index given to FAQItem is the position in the sorted list, not in filteredFAQ.
    itemsIndexed(filterFAQByOrder) { index, faq ->
        FAQItem(
            faq = faq,
            index = index,
            scale = scale,
            expandedIndex = expandedIndex,
            currentLocale = HelpCentreScreen_TDGSqEk_lambda_0(currentLocale),
            isDarkTheme = isDarkTheme,
            coroutineScope = coroutineScope,
            listState = listState,
            faqViewModel = faqViewModel
        )
    }
    item {
        HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_5(bottomPadding)
    }
}

/** @suppress */
@Composable
private fun LazyItemScope.HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_2(isDarkTheme: Boolean, scale: Float, index: Int) {
    FAQItemSkeleton(isDarkTheme, scale)
}

/** @suppress */
@Composable
private fun LazyItemScope.HelpCentreScreen_TDGSqEk_lambda_27_0_0_4_0_0_5(bottomPadding: Dp) {
    // Spacer has no size of its own here, so its height comes only from the bottom padding, which
    // ends the list with a gap of exactly bottomPadding.
    Spacer(Modifier.padding(bottom = bottomPadding))
}
