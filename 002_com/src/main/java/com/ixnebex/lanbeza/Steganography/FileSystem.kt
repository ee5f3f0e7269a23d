/*
 * Implements the file operations on the JVM with java.io.File and java.nio Paths.
 */
package com.ixnebex.lanbeza.Steganography

import java.io.File
import java.nio.file.Paths

actual object FileSystem {
    /**
     * Any exception during the read returns null and is not rethrown.
     */
    actual suspend fun readFile(path: String): ByteArray? = try {
        File(path).readBytes()
    } catch (e: Exception) {
        null
    }

    actual suspend fun writeFile(path: String, data: ByteArray): Boolean = try {
        // Missing parent directories are created before writing. Any exception returns false.
        File(path).apply { parentFile?.mkdirs() }.writeBytes(data)
        true
    } catch (e: Exception) {
        false
    }

    actual suspend fun fileExists(path: String): Boolean = File(path).exists()

    actual fun getFileName(path: String): String =
        Paths.get(path).fileName.toString()

    /**
     * A path with no dot gives an empty string, and "a.tar.gz" gives "gz".
     */
    actual fun getFileExtension(path: String): String =
        path.substringAfterLast('.', "")

    actual fun joinPath(directory: String, fileName: String): String =
        Paths.get(directory, fileName).toString()
}
