/*
 * Holds the graphics layer that a capturing composable attaches and renders it to an ImageBitmap
 * on request. The latest bitmap and a readiness flag are Compose state, so the UI recomposes when
 * either changes. A layer must be attached before capture is called. Detaching clears readiness
 * but keeps the last bitmap.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CaptureController {

    /**
     * Serialises capture calls so that two coroutines never render the layer at the same time.
     */
    private val mutex = Mutex()
    private var graphicsLayer: GraphicsLayer? = null


    private val _capturedBitmap = mutableStateOf<ImageBitmap?>(null)
    val capturedBitmap: ImageBitmap? get() = _capturedBitmap.value


    private val _isReady = mutableStateOf(false)
    val isReady: Boolean get() = _isReady.value

    internal fun attach(layer: GraphicsLayer) {
        this.graphicsLayer = layer
    }

    internal fun detach() {
        this.graphicsLayer = null
        _isReady.value = false
    }

    internal fun markReady() {
        _isReady.value = true
    }

    fun setCapturedBitmap(bitmap: ImageBitmap) {
        _capturedBitmap.value = bitmap
    }

    suspend fun capture(): CaptureResult = mutex.withLock {
        // The layer is read once under the lock; if none is attached, capture returns an Error
        // instead of throwing.
        val layer = graphicsLayer
            ?: return@withLock CaptureResult.Error(
                IllegalStateException("Not attached to Capturable")
            )

        try {
            val bitmap = layer.toImageBitmap()
            _capturedBitmap.value = bitmap
            CaptureResult.Success(bitmap)
        } catch (e: Exception) {
            CaptureResult.Error(e)
        }
    }


    fun clearCapture() {
        _capturedBitmap.value = null
    }
}
