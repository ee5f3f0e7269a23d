/*
 * Immutable tab label with an optional drawable icon that defaults to null; equality compares both
 * fields.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi

@OptIn(ExperimentalResourceApi::class)
data class RoleTabItem(
    val tabName: String,
    val selectedIcon: DrawableResource? = null
)
