/*
 * Whenever the given bitmap changes, this composable asks the user for a PNG path through a Swing
 * save dialog and writes the image there. Progress goes out through onSave: (true, null) once
 * saving starts, then (false, success) at the end. An invalid size, a cancelled dialog or any
 * thrown exception gives (false, false). Conversion to an AWT image runs on Default, the dialog on
 * Main, and the directory checks and write on IO.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage

import io.github.aakira.napier.Napier

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.imageio.ImageIO
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "BitmapSaver"

@Composable
fun BitmapSaver(bitmap: ImageBitmap, onSave: (isProceed: Boolean, isSuccess: Boolean?) -> Unit) {
    // Keyed on bitmap, so passing a different bitmap cancels a running save and starts a new one,
    // while recomposing with the same instance does not.
    LaunchedEffect(bitmap) {
        // A zero-sized image is rejected before the start signal, so the caller sees only (false,
        // false) and never (true, null).
        if (bitmap.width <= 0 || bitmap.height <= 0) {
            Napier.e("Invalid bitmap dimensions: ${bitmap.width}x${bitmap.height}", tag = TAG)
            onSave(false, false)
            return@LaunchedEffect
        }
        onSave(true, null)

        try {
            val awtImage = withContext(Dispatchers.Default) { bitmap.toAwtImage() }

            val selectedFile = withContext(Dispatchers.Main) {
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(Date())
                val defaultName = "IMG_$timestamp.png"

                val fileChooser = JFileChooser().apply {
                    dialogTitle = "Save Image"
                    this.selectedFile = java.io.File(defaultName)
                    fileFilter = FileNameExtensionFilter("PNG Images (*.png)", "png")
                    isAcceptAllFileFilterUsed = false

                    // Default to ~/Pictures
                    val picturesDir = java.io.File(System.getProperty("user.home"), "Pictures")
                    if (picturesDir.exists() && picturesDir.isDirectory) {
                        currentDirectory = picturesDir
                    }
                }

                if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                    var file = fileChooser.selectedFile
                    // The check ignores case, so "shot.PNG" is kept as is, while "shot" becomes
                    // "shot.png" and "shot.jpg" becomes "shot.jpg.png".
                    if (file.extension.lowercase() != "png") {
                        file = java.io.File("${file.absolutePath}.png")
                    }
                    file
                } else {
                    Napier.i("Save cancelled by user", tag = TAG)
                    null
                }
            }

            if (selectedFile == null) {
                onSave(false, false)
                return@LaunchedEffect
            }

            val success = withContext(Dispatchers.IO) {
                val parentDir = selectedFile.parentFile
                if (parentDir == null) {
                    Napier.e("Selected file has no parent directory", tag = TAG)
                    return@withContext false
                }
                // Missing ancestors are created first, because canWrite returns false for a
                // directory that does not exist yet.
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    Napier.e("Failed to create directory: ${parentDir.absolutePath}", tag = TAG)
                    return@withContext false
                }
                if (!parentDir.canWrite()) {
                    Napier.e("No write permission: ${parentDir.absolutePath}", tag = TAG)
                    return@withContext false
                }

                // ImageIO.write returns false when no writer accepts this image in PNG format, and
                // that false is passed straight on to onSave.
                val result = ImageIO.write(awtImage, "PNG", selectedFile)
                if (result) {
                    Napier.i(
                        "Image saved (${selectedFile.length()} bytes): ${selectedFile.absolutePath}",
                        tag = TAG
                    )
                } else {
                    Napier.e("ImageIO.write returned false: ${selectedFile.absolutePath}", tag = TAG)
                }
                result
            }

            onSave(false, success)
        } catch (e: Exception) {
            // Cancellation is rethrown so that it reaches the coroutine machinery when the bitmap
            // changes or the composable leaves, rather than being reported as a failed save.
            if (e is CancellationException) throw e
            Napier.e("Failed to save image: ${e::class.simpleName}", e, tag = TAG)
            onSave(false, false)
        }
    }
}
