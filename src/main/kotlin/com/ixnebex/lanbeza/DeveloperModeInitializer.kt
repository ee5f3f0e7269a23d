package com.ixnebex.lanbeza

import androidx.navigation.compose.composable
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.Developer.DeveloperModeDialog
import com.ixnebex.lanbeza.ui.Developer.DeveloperScreen
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Plugs the developer tools into the app's DeveloperMode hooks: the access-key dialog shown after
 * five taps on the about logo, and the "Developer" route. main() calls it by name before Koin starts.
 */
fun initDeveloperMode() {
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
