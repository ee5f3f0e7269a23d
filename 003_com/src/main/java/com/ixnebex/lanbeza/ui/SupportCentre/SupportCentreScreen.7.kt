package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AllFAQ
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import io.github.alexzhirkevich.compottie.LottieAnimationState
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Builds the list content of the support centre screen: header, categories, skeleton
// placeholders while loading or the FAQ items otherwise, and a bottom spacer.
private fun LazyListScope.supportCentreListContent(
    filterFAQByOrder: List<AllFAQ>,
    scale: Float,
    animationState: LottieAnimationState,
    isStableMode: State<Boolean>,
    composition: MutableState<LottieComposition?>,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    isLoggedIn: Boolean,
    navController: NavController,
    allTickets: State<List<CreateTicketResponse>>,
    firstTicket: CreateTicketResponse?,
    isLoadingTickets: State<Boolean>,
    statusInfo: TicketStatusInfo,
    clipboardManager: ClipboardManager,
    categories: List<String>,
    keyboardController: SoftwareKeyboardController?,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    selectedCategoryIndex: MutableState<Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    faqViewModel: FAQViewModel,
    expandedIndex: MutableState<Int?>
) {
    // The header and categories are single list items, so they scroll away with the FAQs and are
    // not pinned.
    item {
        supportCentreHeader(
            scale,
            animationState,
            isStableMode,
            composition,
            isDarkTheme,
            currentLocale,
            isLoggedIn,
            navController,
            allTickets,
            firstTicket,
            isLoadingTickets,
            statusInfo,
            clipboardManager
        )
    }

    item {
        supportCentreCategories(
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

    // While loading, exactly six skeleton rows replace the whole FAQ list. The FAQ items are not
    // built at all until getIsLoading returns false.
    if (getIsLoading(isLoading)) {
        items(6) {
            SupportCentreItemSkeleton(isDarkTheme, scale = scale)
        }
    } else {
        // faqId is the stable key, so item state follows the FAQ when filtering or reordering
        // moves it. The keys must be unique within filterFAQByOrder, because a LazyList rejects
        // duplicate keys.
        itemsIndexed(
            filterFAQByOrder,
            key = { _, item -> item.faqId }
        ) { index, item ->
            SupportCentreFaqItem(
                faq = item,
                scope,
                listState,
                index,
                isDarkTheme,
                scale,
                faqViewModel,
                expandedIndex,
                currentLocale
            )
        }
    }

    // This trailing spacer keeps the last FAQ clear of the screen bottom. Its height is 16dp times
    // scale plus the platform inset below.
    item {
        Spacer(
            Modifier
                .padding(bottom = 16.dp * scale)
                .then(
                    if (!Platform.isIOS()) {
                        // This pads by the system navigation bar inset, so the last row is not
                        // drawn under the gesture or button bar.
                        Modifier.navigationBarsPadding()
                    } else {
                        // iOS uses a fixed extra gap instead of an inset. At scale 1 the bottom
                        // space is 16dp + 30dp = 46dp.
                        Modifier.padding(bottom = 30.dp * scale)
                    }
                )
        )
    }
}

/**
 * These accessors only read or write .value. A read made during composition subscribes that scope
 * to later changes of the state.
 */
internal fun getCurrentLocale(currentLocale: State<String>): String {
    return currentLocale.value
}

private fun getIsNavigating(isNavigating: MutableState<Boolean>): Boolean {
    return isNavigating.value
}

private fun setIsNavigating(isNavigating: MutableState<Boolean>, value: Boolean) {
    isNavigating.value = value
}

private fun getDebounceJob(debounceJob: MutableState<Job?>): Job? {
    return debounceJob.value
}

private fun setDebounceJob(debounceJob: MutableState<Job?>, value: Job?) {
    debounceJob.value = value
}

private fun getSearchQuery(searchQuery: MutableState<String>): String {
    return searchQuery.value
}

private fun setSearchQuery(searchQuery: MutableState<String>, value: String) {
    searchQuery.value = value
}

private fun getDebouncedQuery(debouncedQuery: MutableState<String>): String {
    return debouncedQuery.value
}

private fun setDebouncedQuery(debouncedQuery: MutableState<String>, value: String) {
    debouncedQuery.value = value
}

internal fun getSelectedCategoryIndex(selectedCategoryIndex: MutableState<Int>): Int {
    return selectedCategoryIndex.value
}

internal fun setSelectedCategoryIndex(selectedCategoryIndex: MutableState<Int>, value: Int) {
    selectedCategoryIndex.value = value
}

private fun getAllFAQ(allFAQ: State<List<AllFAQ>>): List<AllFAQ> {
    return allFAQ.value
}

private fun getIsLoading(isLoading: State<Boolean>): Boolean {
    return isLoading.value
}

private fun getFaqIsRefreshing(faqIsRefreshing: MutableState<Boolean>): Boolean {
    return faqIsRefreshing.value
}

internal fun setFaqIsRefreshing(faqIsRefreshing: MutableState<Boolean>, value: Boolean) {
    faqIsRefreshing.value = value
}

private fun getTicketIsRefreshing(ticketIsRefreshing: MutableState<Boolean>): Boolean {
    return ticketIsRefreshing.value
}

internal fun setTicketIsRefreshing(ticketIsRefreshing: MutableState<Boolean>, value: Boolean) {
    ticketIsRefreshing.value = value
}

internal fun getDragTriggered(dragTriggered: MutableState<Boolean>): Boolean {
    return dragTriggered.value
}

internal fun setDragTriggered(dragTriggered: MutableState<Boolean>, value: Boolean) {
    dragTriggered.value = value
}

private fun getIsLoadingTickets(isLoadingTickets: State<Boolean>): Boolean {
    return isLoadingTickets.value
}

private fun getAllTickets(allTickets: State<List<CreateTicketResponse>>): List<CreateTicketResponse> {
    return allTickets.value
}

private fun getIsStableMode(isStableMode: State<Boolean>): Boolean {
    return isStableMode.value
}

private fun getComposition(composition: MutableState<LottieComposition?>): LottieComposition? {
    return composition.value
}

internal fun setComposition(composition: MutableState<LottieComposition?>, value: LottieComposition?) {
    composition.value = value
}

private fun getIsPlaying(isPlaying: MutableState<Boolean>): Boolean {
    return isPlaying.value
}

internal fun setIsPlaying(isPlaying: MutableState<Boolean>, value: Boolean) {
    isPlaying.value = value
}

/**
 * This is the index passed by the FAQ loop, meaning a position in filterFAQByOrder and not a
 * faqId. After the filter or order changes, it may point at a different FAQ.
 */
internal fun getExpandedIndex(expandedIndex: MutableState<Int?>): Int? {
    return expandedIndex.value
}

internal fun setExpandedIndex(expandedIndex: MutableState<Int?>, value: Int?) {
    expandedIndex.value = value
}

private fun getAnimationProgress(animationState: LottieAnimationState): Float {
    return animationState.value
}
