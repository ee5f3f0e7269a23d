/*
 * Starts a Koin application with appModule and desktopModule and composes
 * ComposableSingletonsMain1 inside it, so the container is available to all of that root UI.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.FrameWindowScope
import com.ixnebex.lanbeza.di.appModule
import io.github.aakira.napier.Napier
import org.koin.compose.KoinApplication

@Composable
fun FrameWindowScope.ComposableSingletonsMain2() {
    // Log startup information
    Napier.i("Main window created", tag = "DesktopApp")

    // Initialize Koin for dependency injection
    KoinApplication(application = {
        modules(appModule, desktopModule)
    }) {
        ComposableSingletonsMain1()
    }
}
