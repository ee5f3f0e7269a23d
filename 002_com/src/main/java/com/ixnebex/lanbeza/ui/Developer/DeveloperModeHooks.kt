package com.ixnebex.lanbeza.ui.Developer

import androidx.navigation.compose.composable
import com.ixnebex.lanbeza.DeveloperMode
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Plugs the developer tools into the app's DeveloperMode hooks: the access-key dialog shown after
 * five taps on the about logo, and the "Developer" route. Call once before the window is built.
 */
fun installDeveloperMode() {
    DeveloperMode.dialogContent = { showDialog, onDismiss, isDarkTheme, navController ->
        if (showDialog) {
            DeveloperModeDialog(onDismiss, isDarkTheme, navController)
        }
    }
    DeveloperMode.routeBuilder = { navGraphBuilder, scope, isDarkTheme, navController, homeViewModel, userViewModel ->
        navGraphBuilder.composable("Developer") {
            val changeURLViewModel: ChangeURLViewModel = koinViewModel()
            val nodeViewModel: NodeViewModel = koinInject()
            DeveloperScreen(scope, isDarkTheme, navController, homeViewModel, changeURLViewModel, nodeViewModel, userViewModel)
        }
    }
}
