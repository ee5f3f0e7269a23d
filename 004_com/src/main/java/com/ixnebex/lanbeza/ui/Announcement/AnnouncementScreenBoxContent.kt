/*
 * Supplies the content of a BoxWithConstraints as a class instead of a lambda: Compose invokes it
 * with the box scope, it derives a wide-screen flag from the measured width, and it passes that
 * flag together with all of its constructor state into a full-size Surface drawn by
 * AnnouncementScreenSurfaceContent. The MutableState and State objects are forwarded as the same
 * instances, so writes made further down reach whoever created them.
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
 * Implementing the composable function type lets an instance go anywhere a BoxWithConstraintsScope
 * trailing lambda is expected; every field is forwarded unchanged.
 */
internal class AnnouncementScreenBoxContent(
    private val pullRefreshState: PullRefreshState,
    private val scope: CoroutineScope,
    private val isRefreshing: MutableState<Boolean>,
    private val onRefresh: () -> Unit,
    private val dragTriggered: MutableState<Boolean>,
    private val scale: Float,
    private val filteredAnnouncement: List<Announcements>,
    private val isDarkTheme: Boolean,
    private val sheetState: ModalBottomSheetState,
    private val currentLocale: State<String>,
    private val statusBarHeight: Float,
    private val keyboardController: SoftwareKeyboardController?,
    private val navController: NavController,
    private val hasNavigatedBack: MutableState<Boolean>,
    private val announcements: State<List<Announcements>>,
    private val searchQuery: MutableState<String?>,
    private val selectedAnnouncement: MutableState<Announcements?>
) : @Composable BoxWithConstraintsScope.() -> Unit {
    /**
     * Runs again on each recomposition, so the flag follows resizes: maxWidth 1000dp gives true,
     * while exactly 900dp gives false because the comparison is strict.
     */
    @Composable
    override operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // Layouts wider than 900dp use the wide-screen arrangement
        val isWideScreen = boxScope.maxWidth > 900.dp

        // The arguments are positional, so their order must match the parameter order of
        // AnnouncementScreenSurfaceContent, with isWideScreen placed after statusBarHeight.
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            content = AnnouncementScreenSurfaceContent(
                pullRefreshState,
                scope,
                isRefreshing,
                onRefresh,
                dragTriggered,
                scale,
                filteredAnnouncement,
                isDarkTheme,
                sheetState,
                currentLocale,
                statusBarHeight,
                isWideScreen,
                keyboardController,
                navController,
                hasNavigatedBack,
                announcements,
                searchQuery,
                selectedAnnouncement
            )
        )
    }
}
