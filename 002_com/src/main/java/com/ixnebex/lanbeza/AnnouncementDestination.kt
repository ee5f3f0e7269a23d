/*
 * Adapts the announcement screen to a navigation destination, holding the controller, theme flag
 * and view model and passing them to AnnouncementScreen whenever invoke composes.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.AnnouncementViewModel
import com.ixnebex.lanbeza.ui.Announcement.AnnouncementScreen

class AnnouncementDestination(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
    private val announcementViewModel: AnnouncementViewModel,
) {
    /**
     * The animation scope and back stack entry go unused; only the captured fields reach the
     * screen.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AnnouncementScreen(innerNavController, isDarkTheme, announcementViewModel)
    }
}
