package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput

@Composable
private fun NavigationBlocker() {
    // Transparent full-screen layer that swallows every pointer event
    val handler = remember {
        PointerInputEventHandler {
            awaitPointerEventScope {
                // Never returns; the loop ends only when the coroutine is cancelled as the layer
                // leaves composition.
                while (true) {
                    // Consumed changes are ignored by gesture handlers that check consumption.
                    awaitPointerEvent().changes.forEach { it.consume() }
                }
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .pointerInput("block", handler)
    )
}

@Composable
fun GradientBackground(isDarkTheme: Boolean) {
    val gradient = if (isDarkTheme) {
        // An infinite endY stretches the fade over the whole box height, from 30% tint to
        // transparent.
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFC35B00).copy(alpha = 0.3f),
                Color.Transparent
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFBD2D).copy(alpha = 0.3f),
                Color.Transparent
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.2f)
            .background(gradient)
    )
}
