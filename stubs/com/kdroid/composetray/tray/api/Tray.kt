// Stand-in for the compose tray library (com.kdroid.composetray), which no registry here serves.
// Only the members this program calls; each hands on to Compose Desktop's own
// androidx.compose.ui.window.Tray.
package com.kdroid.composetray.tray.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Tray as DesktopTray

/**
 * Collects the entries of a tray menu in order; the menu is built again on each composition.
 */
class TrayMenuBuilder internal constructor() {
    internal sealed class Entry {
        class Item(val label: String, val enabled: Boolean, val onClick: () -> Unit) : Entry()
        object Divider : Entry()
    }

    internal val entries = mutableListOf<Entry>()

    fun Item(label: String, enabled: Boolean = true, onClick: () -> Unit) {
        entries.add(Entry.Item(label, enabled, onClick))
    }

    fun Divider() {
        entries.add(Entry.Divider)
    }
}

/**
 * Tray icon with a right-click menu built by [menu].
 */
@Composable
fun ApplicationScope.Tray(
    icon: Painter,
    tooltip: String,
    menu: TrayMenuBuilder.() -> Unit
) {
    val entries = TrayMenuBuilder().apply(menu).entries
    DesktopTray(icon = icon, tooltip = tooltip) {
        entries.forEach { entry ->
            when (entry) {
                is TrayMenuBuilder.Entry.Item -> Item(entry.label, enabled = entry.enabled, onClick = entry.onClick)
                TrayMenuBuilder.Entry.Divider -> Separator()
            }
        }
    }
}
