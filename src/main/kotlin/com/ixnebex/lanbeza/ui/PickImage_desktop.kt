/*
 * Opens a Swing file chooser when composed, reads each chosen image file into memory, and passes
 * the byte arrays to a callback. The work sits in a LaunchedEffect keyed on Unit, so the dialog
 * opens once per entry into composition, not on every recomposition. Files are checked twice:
 * first by the chooser's extension filter, then by a per-file extension check in the loop. Files
 * that are missing, unsupported or unreadable are logged and left out. If the dialog is not
 * approved, the callback gets an empty list.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import io.github.aakira.napier.Napier
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

/**
 * File picker - Desktop implementation
 */
@Composable
fun PickImage(onImagePicked: (List<ByteArray>) -> Unit) {
    LaunchedEffect(Unit) {
        Napier.i("Starting multiple image picker dialog", tag = "ImagePicker")

        val fileChooser =
            JFileChooser().apply {
                dialogTitle = "Select Images"
                fileSelectionMode = JFileChooser.FILES_ONLY
                isMultiSelectionEnabled = true

                // Filter for image files only
                val imageExtensions = arrayOf("jpg", "jpeg", "png", "bmp", "gif", "webp")
                // This filter only narrows what the dialog lists, and the chooser still offers its
                // accept-all filter, so the loop below checks extensions again.
                fileFilter = FileNameExtensionFilter("Image Files", *imageExtensions)

                // Set default directory to user's Pictures folder
                val picturesDir = File(System.getProperty("user.home"), "Pictures")
                if (picturesDir.exists() && picturesDir.isDirectory) {
                    currentDirectory = picturesDir
                    Napier.d("Set default directory to Pictures folder: ${picturesDir.absolutePath}", tag = "ImagePicker")
                }
            }

        Napier.d("Showing file picker dialog to user", tag = "ImagePicker")
        val dialogStartTime = System.currentTimeMillis()

        // Modal call that returns only once the dialog closes; the null parent means it has no
        // owner window.
        val result = fileChooser.showOpenDialog(null)
        val dialogDuration = System.currentTimeMillis() - dialogStartTime

        // Both CANCEL_OPTION and ERROR_OPTION go to the else branch.
        if (result == JFileChooser.APPROVE_OPTION) {
            val selectedFiles = fileChooser.selectedFiles
            Napier.i("User selected ${selectedFiles.size} file(s), dialog took: ${dialogDuration}ms", tag = "ImagePicker")

            val byteArrays = mutableListOf<ByteArray>()

            for (selectedFile in selectedFiles) {
                if (selectedFile.exists()) {
                    // The extension is the text after the last dot, lowercased so "PHOTO.JPG"
                    // passes; a name with no dot has an empty extension and is rejected.
                    val fileExtension = selectedFile.extension.lowercase()
                    val supportedExtensions = listOf("jpg", "jpeg", "png", "bmp", "gif", "webp")

                    if (fileExtension in supportedExtensions) {
                        try {
                            // Read the file content as byte array
                            Napier.d("Reading file: ${selectedFile.name} - size: ${selectedFile.length()} bytes", tag = "ImagePicker")
                            val readStartTime = System.currentTimeMillis()
                            // The whole file is loaded into memory at once, so a very large image
                            // is read completely before the next file.
                            val byteArray = selectedFile.readBytes()
                            val readDuration = System.currentTimeMillis() - readStartTime

                            Napier.i("Successfully read image file: ${selectedFile.name} - ${byteArray.size} bytes, read took: ${readDuration}ms", tag = "ImagePicker")
                            byteArrays.add(byteArray)
                        } catch (e: Exception) {
                            // A read failure skips only this file; the other files still reach the
                            // callback.
                            Napier.e("Failed to read file: ${selectedFile.absolutePath} - ${e::class.java.simpleName}: ${e.message ?: "No message"}", e, tag = "ImagePicker")
                        }
                    } else {
                        Napier.w("Unsupported file type: ${selectedFile.name} - extension: $fileExtension", tag = "ImagePicker")
                    }
                } else {
                    Napier.e("Selected file does not exist: ${selectedFile.absolutePath}", tag = "ImagePicker")
                }
            }

            // Skipped files are simply missing from the list, so it can be shorter than the
            // selection, or empty.
            onImagePicked(byteArrays)
        } else {
            Napier.i("File selection cancelled by user, dialog took: ${dialogDuration}ms", tag = "ImagePicker")
            onImagePicked(emptyList())
        }
    }
}
