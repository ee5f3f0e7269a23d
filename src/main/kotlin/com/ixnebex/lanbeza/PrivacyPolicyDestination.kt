/*
 * Shows the privacy policy as a navigation destination, pairing the controller and theme flag held
 * from construction with a view model that Koin resolves at composition time.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
import com.ixnebex.lanbeza.ui.Setting.PrivacyPolicy

import org.koin.compose.viewmodel.koinViewModel

class PrivacyPolicyDestination(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Because it comes from koinViewModel, recompositions reuse the instance held by the
        // current ViewModelStoreOwner.
        val privacyPolicyViewModel: PrivacyPolicyViewModel = koinViewModel()
        PrivacyPolicy(innerNavController, isDarkTheme, privacyPolicyViewModel)
    }
}
