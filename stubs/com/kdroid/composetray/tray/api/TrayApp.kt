// Stand-in for the compose tray library (com.kdroid.composetray), which no registry here serves.
// Only the members this program calls: a tray icon that opens a small popup window, made of
// Compose Desktop's own Tray and Window.
package com.kdroid.composetray.tray.api

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import androidx.compose.ui.window.Tray as DesktopTray

/**
 * Whether the tray popup is open, and its size.
 */
class TrayAppState internal constructor(val size: DpSize) {
    var isVisible by mutableStateOf(false)
        private set

    fun show() {
        isVisible = true
    }

    fun hide() {
        isVisible = false
    }

    fun toggle() {
        isVisible = !isVisible
    }
}

@Composable
fun rememberTrayAppState(size: DpSize): TrayAppState = remember(size) { TrayAppState(size) }

/**
 * Tray icon whose action (and its one menu entry, [iconText]) opens a borderless popup window of
 * the state's size showing [content]. The popup closes through [TrayAppState.hide].
 */
@Composable
fun ApplicationScope.TrayApp(
    painter: Painter,
    iconText: String,
    state: TrayAppState,
    tooltip: String,
    content: @Composable () -> Unit
) {
    DesktopTray(
        icon = painter,
        tooltip = tooltip,
        onAction = { state.toggle() },
        menu = { Item(iconText, onClick = { state.show() }) }
    )
    if (state.isVisible) {
        val windowState = rememberWindowState(size = state.size, position = WindowPosition.PlatformDefault)
        Window(
            onCloseRequest = { state.hide() },
            state = windowState,
            title = iconText,
            undecorated = true,
            alwaysOnTop = true,
            resizable = false,
            icon = painter
        ) {
            content()
        }
    }
}
