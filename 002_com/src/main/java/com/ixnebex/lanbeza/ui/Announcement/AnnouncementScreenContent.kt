/*
 * Holds the state and callbacks the announcement screen needs and, when invoked inside a
 * BoxWithConstraints scope, fills the available space with a Surface that passes them all as is to
 * AnnouncementScreenBody. The only value it computes itself is whether the layout counts as wide,
 * taken from the scope's maximum width. MutableState fields are shared with whoever created them,
 * so writes made further down are seen by that owner.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.Announcements

import dev.materii.pullrefresh.PullRefreshState

import kotlinx.coroutines.CoroutineScope

/**
 * Plain values such as scale, filteredAnnouncements and isDarkTheme are fixed at construction, so
 * showing new ones needs a new instance.
 */
private class AnnouncementScreenContent(
    private val pullRefreshState: PullRefreshState,
    private val coroutineScope: CoroutineScope,
    private val isRefreshingState: MutableState<Boolean>,
    private val onRefresh: () -> Unit,
    private val dragTriggeredState: MutableState<Boolean>,
    private val scale: Float,
    private val filteredAnnouncements: List<Announcements>,
    private val isDarkTheme: Boolean,
    private val sheetState: ModalBottomSheetState,
    private val localeState: State<String>,
    private val navController: NavController,
    private val keyboardController: SoftwareKeyboardController?,
    private val hasNavigatedBackState: MutableState<Boolean>,
    private val allAnnouncementsState: State<List<Announcements>>,
    private val searchQueryState: MutableState<String>,
    private val selectedAnnouncementState: MutableState<Announcements>,
) {
    /**
     * Declared as an operator invoke so an instance can be called like a composable function from
     * inside a BoxWithConstraints block.
     */
    @Composable
    operator fun invoke(
        boxWithConstraintsScope: BoxWithConstraintsScope,
    ) {
        val maxWidth = boxWithConstraintsScope.maxWidth
        // Strictly greater than: a 900 dp width gives false and 901 dp gives true, recomputed from
        // the current constraints on each recomposition.
        val isWideScreen = maxWidth > 900.dp

        Surface(
            modifier = Modifier.fillMaxSize(),
            content = {
                AnnouncementScreenBody(
                    pullRefreshState = pullRefreshState,
                    coroutineScope = coroutineScope,
                    isRefreshingState = isRefreshingState,
                    onRefresh = onRefresh,
                    dragTriggeredState = dragTriggeredState,
                    scale = scale,
                    filteredAnnouncements = filteredAnnouncements,
                    isDarkTheme = isDarkTheme,
                    sheetState = sheetState,
                    localeState = localeState,
                    isWideScreen = isWideScreen,
                    navController = navController,
                    keyboardController = keyboardController,
                    hasNavigatedBackState = hasNavigatedBackState,
                    allAnnouncementsState = allAnnouncementsState,
                    searchQueryState = searchQueryState,
                    selectedAnnouncementState = selectedAnnouncementState,
                )
            }
        )
    }
}
