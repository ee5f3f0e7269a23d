/*
 * Shows the feedback dialog as a navigation destination. The controller, coroutine scope and theme
 * flag come from the constructor, while the view model is resolved through Koin inside the
 * composable.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ui.ConnectionReport.FeedbackDialog

import kotlinx.coroutines.CoroutineScope

import org.koin.compose.viewmodel.koinViewModel

class FeedbackDestination(
    private val innerNavController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
    ) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // koinViewModel returns the same instance across recompositions for as long as the current
        // ViewModelStoreOwner lives.
        val feedbackViewModel: FeedbackViewModel = koinViewModel()

        // Dismissing pops this entry off the back stack, returning to the previous destination.
        FeedbackDialog(
            onDismiss = { innerNavController.popBackStack() },
            coroutineScope = coroutineScope,
            isDarkTheme = isDarkTheme,
            feedbackViewModel = feedbackViewModel,
        )
    }
}
