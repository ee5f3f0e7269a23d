/*
 * Opens the main window: it registers a listener that hands arguments from later launches to
 * DesktopDeepLinkManager for deep-link handling, loads icon.png, and shows a 500 by 1000 dp window
 * whose content is ComposableSingletonsMain2.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import io.github.aakira.napier.Napier

@Composable
fun ApplicationScope.ComposableSingletonsMain3() {
    // Start listening for new instances
    SingleInstanceManager.startListeningForNewInstances { newArgs ->
        Napier.i("Processing arguments from new instance: ${newArgs.joinToString(" ")}", tag = "DesktopApp")

        // Process the new arguments for deep links
        DesktopDeepLinkManager.processCommandLineArgs(newArgs)
    }
    // Load the application icon
    val icon = painterResource("icon.png")

    // Define window size
    val windowState = rememberWindowState(
        width = 500.dp,
        height = 1000.dp,
    )

    // On close, SingleInstanceManager.cleanup runs before exitApplication, so the instance manager
    // is cleaned up before the application scope ends.
    Window(
        onCloseRequest = {
            Napier.i("Application shutdown initiated", tag = "DesktopApp")
            SingleInstanceManager.cleanup()
            exitApplication()
        },
        title = "HuoZhong VPN",
        state = windowState,
        icon = icon,
    ) {
        ComposableSingletonsMain2()
    }
}
