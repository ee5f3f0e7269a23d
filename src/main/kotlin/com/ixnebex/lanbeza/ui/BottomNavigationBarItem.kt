/*
 * Holds a bottom bar entry's label, normal and selected icons, and target Screen.
 */
package com.ixnebex.lanbeza.ui

import org.jetbrains.compose.resources.DrawableResource

data class BottomNavigationBarItem(
    val label: String,
    val icon: DrawableResource,
    val selectedIcon: DrawableResource,
    val screen: Screen
)
