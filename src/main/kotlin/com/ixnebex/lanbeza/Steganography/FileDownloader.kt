/*
 * Writes a byte array as a file in the Downloads folder under the user's home directory. The work
 * runs on the IO dispatcher so the calling coroutine doesn't block on disk. The folder is created
 * if it is missing, and an existing file with the same name is overwritten.
 */
package com.ixnebex.lanbeza.Steganography

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Desktop implementation for saving images to Downloads folder
 */
suspend fun saveImageToDownloads(bytes: ByteArray, filename: String) {
    withContext(Dispatchers.IO) {
        val userHome = System.getProperty("user.home")
        // Only Windows builds the path with a backslash; the mac and default branches give the
        // same "/Downloads" path.
        val downloadsDir = when {
            System.getProperty("os.name").lowercase().contains("windows") -> 
                File("$userHome\\Downloads")
            System.getProperty("os.name").lowercase().contains("mac") -> 
                File("$userHome/Downloads")
            else -> File("$userHome/Downloads")
        }
        
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs()
        }
        
        val file = File(downloadsDir, filename)
        FileOutputStream(file).use { fos ->
            fos.write(bytes)
        }
    }
}
