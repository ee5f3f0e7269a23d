/*
 * Composable that saves a bitmap to disk. Whenever the given bitmap changes, it converts it to an
 * AWT image on the IO dispatcher, opens a native save dialog on the main thread with a timestamped
 * PNG name, and writes the chosen file as PNG on IO. Failures are logged, and any that are not
 * cancellations also show an error box. onComplete runs in every case.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import io.github.aakira.napier.Napier
import java.awt.FileDialog
import java.awt.Frame
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO
import javax.swing.JOptionPane
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun BitmapSharer(
    bitmap: ImageBitmap,
    onComplete: () -> Unit
) {
    // Keyed on bitmap, so passing a new bitmap cancels the running save flow and starts it again.
    LaunchedEffect(bitmap) {
        try {
            // 在IO线程执行耗时操作
            val awtImage: BufferedImage = withContext(Dispatchers.IO) {
                bitmap.toAwtImage()
            }
            
            // 在主线程显示 UI
            withContext(Dispatchers.Main) {
                val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                // The pattern gives names such as IMG_ followed by the local date, an underscore,
                // the time, and .png.
                val defaultFilename = "IMG_${dateFormat.format(Date())}.png"
                
                // 使用 AWT FileDialog
                val fileDialog = FileDialog(null as Frame?, "Save Image", FileDialog.SAVE)
                fileDialog.file = defaultFilename
                
                // 尝试默认指向图片文件夹
                val picturesDir = File(System.getProperty("user.home"), "Pictures")
                // The directory is only preset when a Pictures folder exists; otherwise the dialog
                // picks its own starting folder.
                if (picturesDir.exists()) {
                    fileDialog.directory = picturesDir.absolutePath
                }
                
                // FileDialog is modal, so this call blocks until the user confirms or cancels.
                fileDialog.isVisible = true
                
                val fileName = fileDialog.file
                val directory = fileDialog.directory
                
                // The dialog returns null here when the user cancels; nothing is written.
                if (fileName != null && directory != null) {
                    var targetFile = File(directory, fileName)
                    // 确保扩展名为 .png
                    if (targetFile.extension.lowercase() != "png") {
                         targetFile = File(targetFile.absolutePath + ".png")
                    }

                    withContext(Dispatchers.IO) {
                        ImageIO.write(awtImage, "PNG", targetFile)
                    }
                }
            }
            
        } catch (e: Exception) {
            Napier.e("Exception in BitmapSharer", e, tag = "BitmapSharer")
            if (e !is CancellationException) {
                withContext(Dispatchers.Main) {
                    JOptionPane.showMessageDialog(null, "Failed to save image", "Save Image", JOptionPane.ERROR_MESSAGE)
                }
            }
        } finally {
            // Runs after a save, a cancelled dialog, a failure or cancellation of the effect.
            onComplete()
        }
    }
}
