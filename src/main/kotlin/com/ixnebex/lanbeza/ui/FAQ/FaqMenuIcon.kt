/*
 * Draws the white menu icon at 36 dp times a scale factor, as an object that can be used wherever
 * a composable lambda is expected.
 */
package com.ixnebex.lanbeza.ui.FAQ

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
 * A scale of 0.5 gives an 18 dp icon.
 */
private class FaqMenuIcon(private val scale: Float) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // The "Menu" label is what screen readers announce for this icon.
        Icon(
            painter = painterResource(Res.drawable.menu2),
            contentDescription = "Menu",
            modifier = Modifier.size(36.dp * scale),
            tint = Color.White
        )
    }
}
