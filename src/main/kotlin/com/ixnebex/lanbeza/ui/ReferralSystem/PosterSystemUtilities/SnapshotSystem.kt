/*
 * Supplies a remembered capture controller and a wrapper that records its content into a graphics
 * layer scaled toward a configured resolution, while still drawing it normally on screen. The
 * layer stays attached to the controller until the effect is disposed. The first non-zero size
 * marks the controller ready and calls onReady once. Every draw pass re-records the layer at the
 * current scale.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

@Composable
fun rememberCaptureController(): CaptureController {
    // One controller is kept across recompositions.
    return remember { CaptureController() }
}

@Composable
fun FixedResolutionCapturable(
    controller: CaptureController,
    config: CaptureConfig,
    modifier: Modifier = Modifier,
    onReady: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val graphicsLayer = rememberGraphicsLayer()
    var displaySize by remember { mutableStateOf(IntSize.Zero) }
    var hasNotifiedReady by remember { mutableStateOf(false) }

    DisposableEffect(controller) {
        controller.attach(graphicsLayer)
        onDispose {
            controller.detach()
        }
    }

    // Scale so the recorded layer fits the configured target resolution
    val scaleFactor = remember(displaySize, config) {
        // A zero size means no layout has happened yet, so 1 avoids dividing by zero.
        if (displaySize == IntSize.Zero) 1f else {
            val scaleX = config.targetWidth.toFloat() / displaySize.width.toFloat()
            val scaleY = config.targetHeight.toFloat() / displaySize.height.toFloat()
            // Using the smaller ratio keeps the aspect ratio. For a 400x800 display and a
            // 1080x1920 target, scaleX is 2.7 and scaleY is 2.4, so 2.4 is used and the recording
            // is 960x1920.
            minOf(scaleX, scaleY)
        }
    }

    val onSizeChanged = remember(controller, onReady) {
        { size: IntSize ->
            displaySize = size
            // The flag lets readiness fire only on the first non-zero size.
            if (!hasNotifiedReady && size != IntSize.Zero) {
                controller.markReady()
                hasNotifiedReady = true
                onReady?.invoke()
            }
            Unit
        }
    }

    Box(
        modifier = modifier
            .onSizeChanged(onSizeChanged)
            .drawWithContent {
                val scaledWidth = (size.width * scaleFactor).toInt()
                val scaledHeight = (size.height * scaleFactor).toInt()
                // The scaled sizes are truncated to whole pixels.
                graphicsLayer.record(IntSize(scaledWidth, scaledHeight)) {
                    withTransform({
                        scale(scaleFactor, scaleFactor, Offset.Zero)
                    }) {
                        this@drawWithContent.drawContent()
                    }
                }
                // Without this call, drawWithContent would show nothing on screen.
                drawContent()
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
