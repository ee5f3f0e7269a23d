package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ViewModels.toAnnouncement
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager

import io.github.aakira.napier.Napier

import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AnnouncementList(navController: NavController, isDarkTheme: Boolean,
    initialAnnouncementId: String? = null,
){

    val localeManager: LocaleManager = koinInject()
    val currentLocale = localeManager.currentLocale.collectAsState()

    val scaleFactor = localScaleFactor.current
    val isNavigating = remember { mutableStateOf(false) }
    val debounceJob = remember { mutableStateOf<kotlinx.coroutines.Job?>(null) }
    val listState = rememberLazyListState()
    val viewModel = koinViewModel<AnnouncementListViewModel>()
    val state by viewModel.announcementState.collectAsState()
    val announcements by viewModel.announcements.collectAsState()
    val canLoadMore by viewModel.canLoadMore.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val filteredAnnouncements by viewModel.filteredAnnouncements.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val selectedIndex by viewModel.selectedCategoryIndex.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()

    // Allows a half-expanded stop before the sheet opens fully.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false,
    )

    val selectedAnnouncement = remember { mutableStateOf<Announcement?>(null) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Track if we've already handled the initial announcement ID
    val hasHandledInitialAnnouncement = remember { mutableStateOf(false) }
    val dragTriggered = remember { mutableStateOf(false) }

    val onRefresh: () -> Unit = {
        viewModel.pullToRefresh()
    }

    // The indicator follows the view model's refreshing flag, not its own state.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )

    // Disabled while the sheet is open so that back closes the sheet instead of leaving the
    // screen. It is also disabled once navigation has started, so a repeated back press does not
    // navigate twice.
    backHandler(enabled = !isNavigating.value && !showBottomSheet.value) {
        navigateBack(navController, isNavigating)
    }

    // The Unit key runs this once when the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // This also runs on first composition, next to the initial refresh, and runs again whenever
    // the locale changes.
    LaunchedEffect(currentLocale.value) {
        viewModel.updateLocale(currentLocale=currentLocale.value)
    }

    // Keyed on announcements so the lookup runs again each time the list changes, for example
    // after the first load or a later page. The flag is set only on a match, so an ID not found
    // yet keeps being retried on later emissions.
    LaunchedEffect(announcements, initialAnnouncementId, hasHandledInitialAnnouncement.value) {
        // Only handle the initial announcement once
        if (!hasHandledInitialAnnouncement.value &&
            initialAnnouncementId != null &&
            announcements.isNotEmpty()) {

            // Find the announcement by ID
            val announcementToOpen = announcements.find { it.announcementId == initialAnnouncementId }
            if (announcementToOpen != null) {
                selectedAnnouncement.value = announcementToOpen
                showBottomSheet.value = true
                hasHandledInitialAnnouncement.value = true
                Napier.i("[AnnouncementList] Opening bottom sheet for announcement: $initialAnnouncementId")
            }else{
                // Fall back to the currently active announcements
                val currentActiveList = viewModel.activeAnnouncements.value
                // The sheet holds an Announcement, so an active entry is converted before it is
                // shown.
                val announcementToOpen = currentActiveList.find { it.announcementId == initialAnnouncementId }?.toAnnouncement()
                if (announcementToOpen != null) {
                    selectedAnnouncement.value = announcementToOpen
                    showBottomSheet.value = true
                    hasHandledInitialAnnouncement.value = true
                    Napier.i("[AnnouncementList] Opening bottom sheet for active announcement: $initialAnnouncementId")
                }
            }
        }
    }

    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        announcementListContent(
            isDarkTheme = isDarkTheme,
            pullRefreshState = pullRefreshState,
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            focusManager = focusManager,
            dragTriggered = dragTriggered,
            sheetState = sheetState,
            scaleFactor = scaleFactor,
            navController = navController,
            isNavigating = isNavigating,
            debounceJob = debounceJob,
            announcementState = state,
            currentLocale = currentLocale,
            announcements = announcements,
            categories = categories,
            selectedCategoryIndex = selectedIndex,
            viewModel = viewModel,
            listState = listState,
            filteredAnnouncements = filteredAnnouncements,
            canLoadMore = canLoadMore,
            isLoadingMore = isLoadingMore,
            keyboardController = keyboardController,
            searchQuery = searchQuery,
            selectedAnnouncement = selectedAnnouncement,
            showBottomSheet = showBottomSheet,
        )
    }
}
