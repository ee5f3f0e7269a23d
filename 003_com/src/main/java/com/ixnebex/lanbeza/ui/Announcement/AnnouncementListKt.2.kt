package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ViewModels.AnnouncementListState
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import kotlinx.coroutines.Job

private fun LazyListScope.announcementListItems(
    filteredAnnouncementsState: State<List<Announcement>>,
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    currentLocaleState: State<String>,
    selectedAnnouncementState: MutableState<Announcement?>,
    showBottomSheetState: MutableState<Boolean>,
    canLoadMoreState: State<Boolean>,
    announcementListViewModel: AnnouncementListViewModel,
    isLoadingMoreState: State<Boolean>
) {
    // Read once per list build; the cards and their keys all come from this one snapshot of the
    // filtered list.
    val items = filteredAnnouncements(filteredAnnouncementsState)

    // The key combines the position and the announcement, so a card keeps its own state when items
    // are added or removed.
    itemsIndexed(
        items = items,
        key = { index, item -> announcementKey(index, item) }
    ) { index, announcement ->
        AnnouncementCard(
            announcement = announcement,
            isDarkTheme = isDarkTheme,
            scale = scale,
            cardIndex = index,
            responsivePadding = responsivePadding,
            currentLocaleState = currentLocaleState,
            onClick = {
                setSelectedAnnouncement(selectedAnnouncementState, announcement)
                setShowBottomSheet(showBottomSheetState, true)
            }
        )
    }

    // The footer is added only while more pages can load. It is handed this item scope to lay
    // itself out.
    if (canLoadMore(canLoadMoreState)) {
        item {
            loadingMoreItem(
                scale,
                isDarkTheme,
                announcementListViewModel,
                isLoadingMoreState,
                currentLocaleState,
                this
            )
        }
    }

    // The spacer is always the last item, even when the list is empty and after any loading
    // footer.
    item {
        announcementSpacer(scale, this)
    }
}

@Composable
private fun dragHandle(
    scale: Float,
    isDarkTheme: Boolean
) {
    // At scale 1.0 this adds 18dp above and below the 4dp bar, 40dp of height in all.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = (18.dp * scale)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Width and height follow scale, but the 7dp corner radius does not. At scale 1.0 the bar
        // is 90x4dp, so the radius already rounds its ends fully.
        Box(
            modifier = Modifier
                .width((90.dp * scale))
                .height((4.dp * scale))
                .clip(RoundedCornerShape(7.dp))
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342E)
                    else Color(0xFFE6E2E2)
                )
        )
    }
}

@Composable
private fun bottomSheetContent(
    scale: Float,
    isDarkTheme: Boolean,
    announcementListViewModel: AnnouncementListViewModel,
    selectedAnnouncementState: MutableState<Announcement?>,
    currentLocaleState: State<String>,
    sheetScope: ColumnScope
) {
    // The sheet needs an announcement to be selected, or the !! below throws. The card click sets
    // the selection before it opens the sheet, and that order must stay.
    val selectedAnnouncement = selectedAnnouncement(selectedAnnouncementState)
    with(sheetScope) {
        AnnouncementSheetContent(
            selectedAnnouncement!!,
            scale,
            isDarkTheme,
            currentLocale(currentLocaleState),
            announcementListViewModel
        )
    }
}

/**
 * Reading .value during composition records the read, so a change to the state recomposes the
 * caller.
 */
internal fun currentLocale(currentLocaleState: State<String>): String = currentLocaleState.value

private fun isNavigating(isNavigatingState: MutableState<Boolean>): Boolean =
    isNavigatingState.value

private fun setIsNavigating(
    isNavigatingState: MutableState<Boolean>,
    value: Boolean
) {
    isNavigatingState.value = value
}

private fun debounceJob(debounceJobState: MutableState<Job?>): Job? =
    debounceJobState.value

private fun setDebounceJob(
    debounceJobState: MutableState<Job?>,
    job: Job?
) {
    debounceJobState.value = job
}

private fun announcementState(announcementStateState: State<AnnouncementListState>): AnnouncementListState =
    announcementStateState.value

private fun announcements(announcementsState: State<List<Announcement>>): List<Announcement> =
    announcementsState.value

private fun canLoadMore(canLoadMoreState: State<Boolean>): Boolean =
    canLoadMoreState.value

private fun isLoadingMore(isLoadingMoreState: State<Boolean>): Boolean =
    isLoadingMoreState.value

internal fun filteredAnnouncements(filteredAnnouncementsState: State<List<Announcement>>): List<Announcement> =
    filteredAnnouncementsState.value

private fun categories(categoriesState: State<List<String>>): List<String> =
    categoriesState.value

private fun searchQuery(searchQueryState: State<String>): String =
    searchQueryState.value

internal fun selectedCategoryIndex(selectedCategoryIndexState: State<Int>): Int =
    selectedCategoryIndexState.value

internal fun isRefreshing(isRefreshingState: State<Boolean>): Boolean =
    isRefreshingState.value

private fun selectedAnnouncement(
    selectedAnnouncementState: MutableState<Announcement?>
): Announcement? = selectedAnnouncementState.value

/**
 * Writing a new announcement recomposes whatever reads this state, including the sheet content.
 */
internal fun setSelectedAnnouncement(
    selectedAnnouncementState: MutableState<Announcement?>,
    announcement: Announcement?
) {
    selectedAnnouncementState.value = announcement
}

private fun showBottomSheet(showBottomSheetState: MutableState<Boolean>): Boolean =
    showBottomSheetState.value

internal fun setShowBottomSheet(
    showBottomSheetState: MutableState<Boolean>,
    value: Boolean
) {
    showBottomSheetState.value = value
}

private fun hasHandledInitialAnnouncement(hasHandledState: MutableState<Boolean>): Boolean =
    hasHandledState.value

private fun setHasHandledInitialAnnouncement(
    hasHandledState: MutableState<Boolean>,
    value: Boolean
) {
    hasHandledState.value = value
}

internal fun dragTriggered(dragTriggeredState: MutableState<Boolean>): Boolean =
    dragTriggeredState.value

internal fun setDragTriggered(
    dragTriggeredState: MutableState<Boolean>,
    value: Boolean
) {
    dragTriggeredState.value = value
}
