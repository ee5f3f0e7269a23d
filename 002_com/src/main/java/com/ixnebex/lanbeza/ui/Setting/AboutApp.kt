/*
 * Shows the About screen as a full-size background surface whose tap area passes gestures to
 * AboutAppIconTapHandler, and overlays DeveloperModeDialog while the view model's showDevMode flag
 * is true. The tap count and last tap time live in remembered state here, so they survive
 * recomposition while the handler updates them.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Developer.DeveloperModeDialog
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager

import org.koin.compose.koinInject

@Composable
fun AboutApp(
    navController: NavController,
    homeViewModel: HomeViewModel,
    isDarkTheme: Boolean
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Kept as a State holder rather than delegated with by, so the handler reads the current value
    // at each tap instead of a value captured when the gesture block started.
    val isDevConfigMode = homeViewModel.isDevConfig.collectAsState()
    val showDevMode by homeViewModel.showDevMode.collectAsState()
    // Remembered so the count and timestamp persist across recompositions; a last tap time of 0
    // marks that no tap has been recorded in the current run.
    val iconTaps = remember { mutableStateOf(0) }
    val lastTapTime = remember { mutableStateOf(0L) }
    val hasNavigatedBack = remember { mutableStateOf(false) }
    rememberStatusBarHeight()

    BoxWithConstraints {
        val isWideScreen = maxWidth > 900.dp
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            Box(
                modifier = Modifier.pointerInput(Unit) {
                    AboutAppIconTapHandler(
                        navController,
                        homeViewModel,
                        lastTapTime,
                        iconTaps,
                        isDevConfigMode
                    ).handle(this)
                }
            )
        }
        if (showDevMode) {
            // The dismiss callback goes back to the view model, which owns the showDevMode flag
            // that controls this dialog.
            DeveloperModeDialog({ homeViewModel.onDevModeDismiss() }, isDarkTheme, navController)
        }
    }
}
