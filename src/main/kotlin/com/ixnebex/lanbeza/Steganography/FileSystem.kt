/*
 * Provides thin wrappers over java.io and java.nio file and path operations. readFile and
 * writeFile turn any exception into null or false instead of throwing, so callers must check the
 * result.
 */
package com.ixnebex.lanbeza.Steganography

import java.io.File
import java.nio.file.Paths

import kotlin.io.readBytes
import kotlin.io.writeBytes
import kotlin.text.substringAfterLast

object FileSystem {
    suspend fun readFile(path: String): ByteArray? {
        return try {
            File(path).readBytes()
        } catch (e: Exception) {
            null
        }
    }
    
    suspend fun writeFile(path: String, data: ByteArray): Boolean {
        return try {
            val file = File(path)
            // Missing parent directories are created first. For a bare file name, parentFile is
            // null and nothing is created.
            file.parentFile?.mkdirs()
            file.writeBytes(data)
            true
        } catch (e: Exception) {
            false
        }
    }
    
    fun getFileName(path: String): String {
        return Paths.get(path).fileName.toString()
    }
    
    fun getFileExtension(path: String): String {
        // "photo.tar.gz" gives "gz", and a path with no dot gives an empty string.
        return path.substringAfterLast('.', "")
    }
    
    fun joinPath(directory: String, fileName: String): String {
        return Paths.get(directory, fileName).toString()
    }
}
