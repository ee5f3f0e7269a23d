/*
 * Writes the given bytes to a file with that name in the Downloads folder under the user's home
 * directory. The work runs on the IO dispatcher, and the folder is created first if it is missing.
 */
package com.ixnebex.lanbeza.Steganography

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

actual suspend fun saveImageToDownloads(bytes: ByteArray, filename: String) =
    withContext(Dispatchers.IO) {
        val userHome = System.getProperty("user.home")
        // Every branch builds a Downloads folder under the home directory. The Windows branch
        // differs only in using a backslash separator.
        val downloadsDir = when {
            System.getProperty("os.name").lowercase().contains("windows") ->
                File("$userHome\\Downloads")
            System.getProperty("os.name").lowercase().contains("mac") ->
                File("$userHome/Downloads")
            else -> // Linux and others
                File("$userHome/Downloads")
        }

        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }

        val file = File(downloadsDir, filename)
        // The use block closes the stream even if write throws.
        file.outputStream().use { stream ->
            stream.write(bytes)
        }
    }
