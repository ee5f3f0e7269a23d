package com.ixnebex.lanbeza.ui.Credit

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.menu2

import org.jetbrains.compose.resources.painterResource

/**
 * MenuIcon - A composable that displays the drawer menu icon.
 *
 * Usage:
 * ```
 * MenuIcon(scale = 1.0f)
 * ```
 *
 * @param scale Scale factor for the icon size
 */
@Composable
internal fun MenuIcon(
    scale: Float,
) {
    // Icon size is 36.dp times scale, so 1.5f gives 54.dp; the tint is always opaque white,
    // whatever the surrounding theme's content color.
    Icon(
        painter = painterResource(Res.drawable.menu2),
        contentDescription = "Menu",
        modifier = Modifier.size(36.dp * scale),
        tint = Color(0xFFFFFFFF)
    )
}
