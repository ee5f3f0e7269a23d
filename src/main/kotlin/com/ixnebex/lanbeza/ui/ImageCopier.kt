/*
 * Copies a Compose bitmap to the system clipboard as an AWT image when trigger is true. It wraps
 * the image in a Transferable that offers only the image flavor.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import io.github.aakira.napier.Napier
import java.awt.Image
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException

/**
 * Puts the bitmap on the system clipboard while trigger is true, then calls onFinish once.
 */
@Composable
fun ImageCopier(
    bitmap: ImageBitmap,
    trigger: Boolean,
    onFinish: () -> Unit
) {
    // The effect restarts whenever bitmap or trigger changes, so a new copy needs one of the keys
    // to change.
    LaunchedEffect(bitmap, trigger) {
        // While trigger is false nothing is copied and onFinish is not called.
        if (!trigger) return@LaunchedEffect
        try {
            val image = bitmap.toAwtImage()
            Toolkit.getDefaultToolkit().systemClipboard.setContents(ImageTransferable(image), null)
        } catch (e: Exception) {
            Napier.e("Failed to copy image", tag = "ImageCopier")
        } finally {
            // onFinish runs after a successful copy and after a caught exception alike.
            onFinish()
        }
    }
}

// Clipboard content holding one image.
private class ImageTransferable(private val image: Image) : Transferable {
    override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.imageFlavor)

    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.imageFlavor

    override fun getTransferData(flavor: DataFlavor): Any {
        // Any other flavor is rejected, matching the single flavor listed above.
        if (!isDataFlavorSupported(flavor)) throw UnsupportedFlavorException(flavor)
        return image
    }
}
