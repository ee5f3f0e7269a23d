/*
 * Saves a Compose ImageBitmap as a PNG file picked through a native AWT save dialog, reporting
 * progress through onSave. A LaunchedEffect keyed on the bitmap converts the image on the IO
 * dispatcher, shows the dialog and checks the chosen path on Main, then writes the file back on
 * IO. onSave gets (true, null) first, then (false, result) once the save finishes or fails with a
 * non-cancellation exception; on cancellation that second call is skipped.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import io.github.aakira.napier.Napier
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.io.extension
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
actual internal fun BitmapSaver(
    bitmap: ImageBitmap,
    onSave: (inProgress: Boolean, success: Boolean?) -> Unit,
) {
    // Keyed on the bitmap instance, so passing a different bitmap cancels a running save and
    // starts a new one, while recomposing with the same bitmap does not restart it.
    LaunchedEffect(bitmap) {
        onSave(true, null)
        try {
            // The nested withContext blocks yield false for a cancelled dialog, a missing or
            // unwritable directory, or a failed write, and otherwise the ImageIO.write result.
            val success = withContext(Dispatchers.IO) {
                Napier.i("Starting desktop image save operation", tag = "BitmapSaver")

                val startTime = System.currentTimeMillis()
                // Conversion runs before the dialog opens, so a failing conversion ends in the
                // catch block and no dialog is shown.
                val image = bitmap.toAwtImage()
                val conversionTime = System.currentTimeMillis() - startTime

                Napier.d("Bitmap conversion completed - size: ${image.width}x${image.height}, type: ${image.type}, conversion took: ${conversionTime}ms", tag = "BitmapSaver")

                // 在主线程中创建并显示文件保存对话框
                withContext(Dispatchers.Main) {
                    val timestamp = System.currentTimeMillis()
                    // The pattern gives an eight-digit date, an underscore and a six-digit time,
                    // so default names sort in time order.
                    val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    val defaultFilename = "IMG_${dateFormat.format(Date(timestamp))}.png"

                    Napier.d("Creating native file dialog with default filename: $defaultFilename", tag = "BitmapSaver")

                    // A null owner frame makes the dialog unowned; SAVE mode lets the user type a
                    // new file name.
                    val fileDialog = FileDialog(null as Frame?, "Save Image", FileDialog.SAVE).apply {
                        file = defaultFilename
                        // Pictures under user.home is used only when it exists as a directory;
                        // otherwise the dialog keeps its own default.
                        val picturesDir = File(System.getProperty("user.home"), "Pictures")
                        if (picturesDir.exists() && picturesDir.isDirectory) {
                            directory = picturesDir.absolutePath
                            Napier.d("Set default directory to Pictures folder: ${picturesDir.absolutePath}", tag = "BitmapSaver")
                        } else {
                            Napier.d("Using default directory", tag = "BitmapSaver")
                        }
                    }

                    Napier.d("Showing native save dialog to user", tag = "BitmapSaver")

                    val dialogStartTime = System.currentTimeMillis()
                    // Showing a modal FileDialog blocks here until the user closes it, so
                    // dialogDuration measures time spent in the dialog.
                    fileDialog.isVisible = true
                    val dialogDuration = System.currentTimeMillis() - dialogStartTime

                    val selectedFileName = fileDialog.file
                    val selectedDirectory = fileDialog.directory

                    // Both values are null when the dialog was cancelled.
                    if (selectedFileName != null && selectedDirectory != null) {
                        val selectedFile = File(selectedDirectory, selectedFileName)
                        // 确保扩展名为 .png
                        val file = if (selectedFile.extension.lowercase(Locale.ROOT) != "png") {
                            // Any other extension is kept and .png appended: "shot.jpg" becomes
                            // "shot.jpg.png", "shot" becomes "shot.png", while "shot.PNG" is kept
                            // because the comparison is lowercased.
                            File(selectedFile.absolutePath + ".png")
                        } else {
                            selectedFile
                        }

                        Napier.i("User selected file for saving - path: ${file.absolutePath}, dialog took: ${dialogDuration}ms", tag = "BitmapSaver")

                        // An existing file is only logged; ImageIO.write then replaces it.
                        if (file.exists()) {
                            Napier.w("Target file already exists and will be overwritten: ${file.absolutePath}", tag = "BitmapSaver")
                        }

                        // 确保父目录存在
                        val parentDir = file.parentFile
                        if (!parentDir.exists()) {
                            Napier.d("Creating parent directories: ${parentDir.absolutePath}", tag = "BitmapSaver")
                            if (!parentDir.mkdirs()) {
                                Napier.e("Failed to create parent directories: ${parentDir.absolutePath}", tag = "BitmapSaver")
                                // This returns from the Main block, and that value becomes the IO
                                // block's result and so the reported success.
                                return@withContext false
                            }
                        }

                        // 检查文件写入权限
                        if (!parentDir.canWrite()) {
                            Napier.e("No write permission for directory: ${parentDir.absolutePath}", tag = "BitmapSaver")
                            return@withContext false
                        }

                        // The file write goes back to the IO dispatcher so the Main thread is not
                        // held during encoding.
                        withContext(Dispatchers.IO) {
                            Napier.d("Starting image write operation to: ${file.absolutePath}", tag = "BitmapSaver")

                            val writeStartTime = System.currentTimeMillis()
                            // ImageIO.write returns false rather than throwing when no writer is
                            // found for the format; I/O errors throw and reach the catch block.
                            val success = ImageIO.write(image, "PNG", file)
                            val writeTime = System.currentTimeMillis() - writeStartTime

                            if (success) {
                                // The exists check keeps the logged size at 0 if the file is
                                // missing right after a reported success.
                                val fileSize = if (file.exists()) file.length() else 0L
                                Napier.i("Image saved successfully - path: ${file.absolutePath}, size: ${fileSize} bytes, write took: ${writeTime}ms", tag = "BitmapSaver")
                            } else {
                                Napier.e("ImageIO.write returned false - failed to save image to: ${file.absolutePath}, write took: ${writeTime}ms", tag = "BitmapSaver")
                            }

                            success
                        }
                    } else {
                        Napier.i("Save operation cancelled by user, dialog took: ${dialogDuration}ms", tag = "BitmapSaver")
                        false
                    }
                }
            }

             // Runs on the effect's own coroutine context after every dispatcher switch has
             // returned.
             onSave(false, success)

                if (success) {
                    Napier.i("BitmapSaver operation completed successfully", tag = "BitmapSaver")
                } else {
                    Napier.w("BitmapSaver operation completed without success", tag = "BitmapSaver")
                }
        } catch (e: Exception) {
            // Rethrowing lets cancellation from a new bitmap or leaving composition propagate,
            // without reporting a failed save.
            if (e is CancellationException) throw e
            // Any other exception thrown during conversion, the dialog or the write ends here. onSave is
            // still called with inProgress false so the caller leaves its in-progress state.
            Napier.e("Exception occurred in BitmapSaver: ${e.javaClass.simpleName} - ${e.message ?: "No message"}", e, "BitmapSaver")
            onSave(false, false)
        }
    }
}
