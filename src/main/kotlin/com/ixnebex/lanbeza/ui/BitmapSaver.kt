/*
 * Saves an ImageBitmap as a PNG file on desktop through the native save dialog, reporting progress
 * and the outcome through a callback. The work runs inside a LaunchedEffect. The bitmap is first
 * converted to an AWT image on the IO dispatcher, then the dialog and the file checks run on Main,
 * and the PNG is written back on IO. The converted image is captured by all of these nested
 * blocks. Each block's last value, or its early false, flows outward to become the single Boolean
 * that is reported.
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

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop save flow. onComplete(true, null) is sent first, then, unless the save is cancelled, onComplete(false, result) exactly once:
 * true only when the PNG was written. False covers a cancelled dialog, directory failures, a false
 * return from ImageIO and any exception.
 */
@Composable
fun BitmapSaver(
    bitmap: ImageBitmap,
    onComplete: (Boolean, Boolean?) -> Unit
) {
    // Keyed on the bitmap, so passing a different bitmap cancels any running save and starts a new
    // one, while recompositions with the same bitmap leave it running.
    LaunchedEffect(bitmap) {
        // Sent before any work so the caller sees the start even if conversion throws; the catch
        // block still sends the closing call.
        onComplete(true, null) // Indicate start of process

        try {
            // Holds the innermost block's answer: the write's own result, or false from a
            // cancelled dialog or a failed directory check.
            val result = withContext(Dispatchers.IO) { // Perform heavy work on IO dispatcher
                Napier.i(tag = "BitmapSaver", message = "Starting desktop image save operation")
                val conversionStartTime = System.currentTimeMillis()
                // Conversion happens before the dialog opens, so its cost is paid even when the
                // user then cancels.
                val awtImage = bitmap.toAwtImage()
                val conversionTime = System.currentTimeMillis() - conversionStartTime
                Napier.d(tag = "BitmapSaver", message = "Bitmap conversion completed - size: ${awtImage.width}x${awtImage.height}, type: ${awtImage.type}, conversion took: ${conversionTime}ms")

                withContext(Dispatchers.Main) { // Switch to Main dispatcher for UI interaction
                    // Generate default filename with timestamp
                    val timestamp = System.currentTimeMillis()
                    // Fixed-width fields make default names sort by time, but at one-second
                    // resolution two saves in the same second propose the same name.
                    val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    val defaultFileName = "IMG_${sdf.format(Date(timestamp))}.png"
                    
                    Napier.d(tag = "BitmapSaver", message = "Creating native file dialog with default filename: $defaultFileName")
                    
                    // Use native FileDialog
                    val fileDialog = FileDialog(null as Frame?, "Save Image", FileDialog.SAVE).apply {
                        // Only a suggestion; the user may type any name or extension.
                        file = defaultFileName
                        // Set default directory to user's Pictures folder if available
                        val picturesDir = File(System.getProperty("user.home"), "Pictures")
                        // If the home folder has no Pictures directory, the dialog opens wherever
                        // the platform chooses.
                        if (picturesDir.exists() && picturesDir.isDirectory) {
                            directory = picturesDir.absolutePath
                            Napier.d(tag = "BitmapSaver", message = "Set default directory to Pictures folder: ${picturesDir.absolutePath}")
                        } else {
                            Napier.d(tag = "BitmapSaver", message = "Using default directory")
                        }
                    }

                    Napier.d(tag = "BitmapSaver", message = "Showing native save dialog to user")
                    val dialogStartTime = System.currentTimeMillis()
                    // The dialog is modal, so the Main thread waits here for the user.
                    fileDialog.isVisible = true // Blocks until a choice is made
                    val dialogTime = System.currentTimeMillis() - dialogStartTime

                    // Both values are null after a cancel, so each is checked before a File is
                    // built.
                    val fileName = fileDialog.file
                    val directory = fileDialog.directory
                    val selectedFile = if (fileName != null && directory != null) {
                        File(directory, fileName).let { file ->
                            // Ensure .png extension if not present
                            val finalFile = if (file.extension.lowercase() != "png") {
                                File(file.absolutePath + ".png")
                            } else {
                                file
                            }
                            Napier.i(tag = "BitmapSaver", message = "User selected file for saving - path: ${finalFile.absolutePath}, dialog took: ${dialogTime}ms")
                            finalFile
                        }
                    } else {
                        Napier.i(tag = "BitmapSaver", message = "Save operation cancelled by user, dialog took: ${dialogTime}ms")
                        null // User cancelled the dialog
                    }

                    if (selectedFile != null) {
                        // Log a warning if the file already exists
                        if (selectedFile.exists()) {
                            // This is only a log entry; the write still goes ahead and replaces
                            // the file.
                            Napier.w(tag = "BitmapSaver", message = "Target file already exists and will be overwritten: ${selectedFile.absolutePath}")
                        }
                        
                        // Ensure parent directories exist
                        val parentDir = selectedFile.parentFile
                        // Because the file was built from a directory and a name, parentFile is
                        // not null here.
                        if (!parentDir.exists()) {
                            Napier.d(tag = "BitmapSaver", message = "Creating parent directories: ${parentDir.absolutePath}")
                            val created = parentDir.mkdirs()
                            if (!created) {
                                Napier.e(tag = "BitmapSaver", message = "Failed to create parent directories: ${parentDir.absolutePath}")
                                // This returns from the Main block only, so result becomes false
                                // and onComplete still runs.
                                return@withContext false
                            }
                        }
                        
                        // Check write permissions
                        if (!parentDir.canWrite()) {
                            Napier.e(tag = "BitmapSaver", message = "No write permission for directory: ${parentDir.absolutePath}")
                            return@withContext false
                        }
                        
                        // Save the file on the IO dispatcher
                        withContext(Dispatchers.IO) {
                            Napier.d(tag = "BitmapSaver", message = "Starting image write operation to: ${selectedFile.absolutePath}")
                            val writeStartTime = System.currentTimeMillis()
                            // ImageIO.write returns false when it finds no PNG writer for this
                            // image, and throws on I/O errors.
                            val saved = ImageIO.write(awtImage, "PNG", selectedFile)
                            val writeTime = System.currentTimeMillis() - writeStartTime
                            
                            if (saved) {
                                // The exists guard reports 0 bytes if the file is gone by the time
                                // it is measured.
                                val fileSize = if (selectedFile.exists()) selectedFile.length() else 0L
                                Napier.i(tag = "BitmapSaver", message = "Image saved successfully - path: ${selectedFile.absolutePath}, size: ${fileSize} bytes, write took: ${writeTime}ms")
                            } else {
                                Napier.e(tag = "BitmapSaver", message = "ImageIO.write returned false - failed to save image to: ${selectedFile.absolutePath}, write took: ${writeTime}ms")
                            }
                            saved
                        }
                    } else {
                        false // Save was cancelled
                    }
                }
            }
            onComplete(false, result) // Indicate end of process with result
            if (result) {
                Napier.i(tag = "BitmapSaver", message = "BitmapSaver operation completed successfully")
            } else {
                Napier.w(tag = "BitmapSaver", message = "BitmapSaver operation completed without success")
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation, such as a new bitmap or the composable leaving, stops
            // the effect; no closing onComplete is sent in that case.
            throw e
        } catch (e: Exception) {
            // Catches failures from conversion, the dialog, the directory checks or the write, all
            // of which skip the normal report.
            Napier.e(tag = "BitmapSaver", message = "Exception occurred in BitmapSaver: ${e.javaClass.simpleName} - ${e.message ?: "No message"}", throwable = e)
            // Sends the closing report for failures thrown before the normal report, so the caller
            // is not left waiting after the start signal.
            onComplete(false, false)
        }
    }
}
