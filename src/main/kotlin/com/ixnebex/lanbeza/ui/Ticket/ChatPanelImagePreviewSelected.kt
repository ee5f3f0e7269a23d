/*
 * Shows a tapped image preview full screen by writing its bitmap into the shared state that the
 * full-screen view reads.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ChatPanelImagePreviewSelected(
    private val keyboardController: SoftwareKeyboardController?,
    private val fullScreenBitmap: MutableState<ImageBitmap>,
) {
    operator fun invoke(it: ImageBitmap) {
        // The soft keyboard, when a controller exists, is hidden before the bitmap is set.
        keyboardController?.hide()
        setFullScreenBitmap(fullScreenBitmap, it)
    }
}
