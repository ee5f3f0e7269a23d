package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp
import io.github.aakira.napier.Napier

/**
 * Read outside any ResponsiveProvider, this gives 1f. Because it is static, a new value recomposes
 * the whole provided subtree rather than only its readers.
 */
val LocalScaleFactor: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

@Composable
fun ResponsiveProvider(content: @Composable () -> Unit) {
    // These are the constraints the parent passes in, which may be smaller than the physical
    // screen, and content is laid out inside this Box.
    BoxWithConstraints {
        // With unbounded constraints this is infinite, matches no range and falls to the 1.03f
        // branch.
        val screenWidth = maxWidth
        val screenHeight = maxHeight

        // Calculate scale factor with more granular control
        val widthScaleFactor = when (screenWidth.value.toInt().dp) {
            in 0.dp..239.dp -> 0.3f   // Extremely Small devices
            in 240.dp..279.dp -> 0.4f // Very Small devices
            in 280.dp..319.dp -> 0.5f // Small devices
            in 320.dp..359.dp -> 0.6f // Medium Small devices
            in 360.dp..399.dp -> 0.77f // Medium devices
            in 400.dp..439.dp -> 0.78f // Medium Large devices
            in 440.dp..479.dp -> 0.79f // Large devices
            in 480.dp..519.dp -> 0.8f  // Very Large devices
            in 520.dp..559.dp -> 0.81f
            in 560.dp..599.dp -> 0.82f
            in 600.dp..639.dp -> 0.83f
            in 640.dp..679.dp -> 0.84f
            in 680.dp..719.dp -> 0.85f
            in 720.dp..759.dp -> 0.86f
            in 760.dp..799.dp -> 0.87f
            in 800.dp..839.dp -> 0.88f
            in 840.dp..879.dp -> 0.89f
            in 880.dp..919.dp -> 0.90f
            in 920.dp..959.dp -> 0.93f
            in 960.dp..999.dp -> 0.95f  // Even Larger devices
            in 1000.dp..1099.dp -> 0.98f // Extra Large phone
            in 1100.dp..1199.dp -> 1.00f // Ultra Large phone
            else -> 1.03f               // Maximum Scale
        }

        // Scale factor by screen height
        val heightScaleFactor = when (screenHeight.value.toInt().dp) {
            in 0.dp..239.dp -> 0.3f   // Extremely Short devices
            in 240.dp..279.dp -> 0.4f // Very Short devices
            in 280.dp..319.dp -> 0.5f // Short devices
            in 320.dp..359.dp -> 0.6f // Medium Short devices
            in 360.dp..399.dp -> 0.77f // Medium devices
            in 400.dp..439.dp -> 0.78f // Medium Tall devices
            in 440.dp..479.dp -> 0.79f // Tall devices
            in 480.dp..519.dp -> 0.8f  // Very Tall devices
            in 520.dp..559.dp -> 0.81f
            in 560.dp..599.dp -> 0.82f
            in 600.dp..639.dp -> 0.83f
            in 640.dp..679.dp -> 0.84f
            in 680.dp..719.dp -> 0.85f
            in 720.dp..759.dp -> 0.86f
            in 760.dp..799.dp -> 0.87f
            in 800.dp..839.dp -> 0.88f
            in 840.dp..879.dp -> 0.89f
            in 880.dp..919.dp -> 0.90f
            in 920.dp..959.dp -> 0.93f
            in 960.dp..999.dp -> 0.95f
            in 1000.dp..1099.dp -> 0.98f // Extra Scale
            in 1100.dp..1199.dp -> 1.00f // Ultra Scale
            else -> 1.03f                // Maximum Scale
        }

        // Combine width and height for a more balanced scaling
        val scaleFactor = (widthScaleFactor + heightScaleFactor) / 2f

        // Log for debugging
        Napier.i("Screen width: $screenWidth, height: $screenHeight")

        // The factor is the mean of the width and height steps. For example, 360dp wide (0.77) by
        // 800dp tall (0.88) gives 0.825.
        CompositionLocalProvider(LocalScaleFactor provides scaleFactor) {
            content()
        }
    }
}

/**
 * Same local as [LocalScaleFactor], under the lower-case name some screens read.
 */
@get:JvmName("localScaleFactorAlias")
val localScaleFactor: ProvidableCompositionLocal<Float> get() = LocalScaleFactor

/**
 * Scale handed to a [ResponsiveUIProvider]; outside one it is 1f.
 */
val LocalResponsiveScale: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

/**
 * Dimensions for the current [ResponsiveUIProvider]; outside one they are built for scale 1f.
 */
val LocalResponsiveDimensions: ProvidableCompositionLocal<ResponsiveDimensions> =
    staticCompositionLocalOf { responsiveDimensionsFor(1f) }

/**
 * Same local as [LocalResponsiveDimensions], under the lower-case name some screens read.
 */
@get:JvmName("localResponsiveDimensionsAlias")
val localResponsiveDimensions: ProvidableCompositionLocal<ResponsiveDimensions> get() = LocalResponsiveDimensions

// Gives the content the dimensions and scale for this scale factor.
@Composable
fun ResponsiveUIProvider(scaleFactor: Float, layout: @Composable () -> Unit) {
    ResponsiveUIProvider(scale = scaleFactor, content = layout)
}

@Composable
fun ResponsiveUIProvider(
    scale: Float,
    dimensions: ResponsiveDimensions = remember(scale) { responsiveDimensionsFor(scale) },
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalResponsiveDimensions provides dimensions,
        LocalResponsiveScale provides scale
    ) {
        content()
    }
}

@Composable
fun rememberResponsiveScale(): Float = LocalScaleFactor.current

@Composable
fun rememberResponsiveDimensions(): ResponsiveDimensions {
    val scale = LocalScaleFactor.current
    return remember(scale) { responsiveDimensionsFor(scale) }
}

@Composable
fun rememberResponsivePadding(): ResponsiveDimensions = rememberResponsiveDimensions()
