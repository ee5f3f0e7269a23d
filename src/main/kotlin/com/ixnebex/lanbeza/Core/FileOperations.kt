/*
 * Manages the app's working folders under the user's home directory and moves downloaded packages
 * through checking, unpacking and cleanup. validateDownloadFile compares a file on disk against a
 * DownloadSession's byte counts and state, and it opens ZIP archives that are in the Completed
 * state. extractZipFile unpacks an archive into extractDir and returns an MSI path, or null.
 * cleanupDownloadFolders empties both working folders, so calling it after extraction removes the
 * extracted installer. Each public suspend method runs on Dispatchers.IO, logs any failure and
 * returns a value instead of throwing.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DownloadSession
import io.github.aakira.napier.Napier
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The three folders are created when the class is constructed, and the result of mkdirs is
 * ignored, so a folder that could not be created only causes a failure later, at file access.
 */
class FileOperations {

    val appDataDir: File = File(System.getProperty("user.home"), ".lanbeza").apply { mkdirs() }
    val downloadsDir: File = File(appDataDir, "downloads").apply { mkdirs() }
    val extractDir: File = File(appDataDir, "extracted").apply { mkdirs() }

    /**
     * Resolves the name against downloadsDir without checking that the file exists, so a name
     * containing separators can point into a subfolder.
     */
    fun getFullDownloadPath(fileName: String): String {
        return File(downloadsDir, fileName).absolutePath
    }

    // Validate download file
    suspend fun validateDownloadFile(file: File, session: DownloadSession): Boolean {
        // The checks run in order, and the first one that fails returns false. With totalBytes
        // 1000: a 1200-byte file fails as oversized, and a 1000-byte file fails unless the state
        // is Completed. A 600-byte file with bytesDownloaded 600 in a non-Completed state passes
        // without any read check. When totalBytes is 0 or negative, only the bytesDownloaded
        // comparison and the Completed checks apply.
        return withContext(Dispatchers.IO) {
            try {
                // Check if file exists
                if (!file.exists()) {
                    Napier.w("Download file does not exist: ${file.absolutePath}", tag = "FileOperations")
                    return@withContext false
                }

                // Check that file size does not exceed the expected size
                val actualSize = file.length()
                if (session.totalBytes > 0 && actualSize > session.totalBytes) {
                    Napier.w(
                        "File size ($actualSize) exceeds expected size (${session.totalBytes}) - file corrupted",
                        tag = "FileOperations"
                    )
                    return@withContext false
                }

                // If size matches total but state is not Completed, something is wrong
                if (session.totalBytes > 0 && actualSize == session.totalBytes && session.state != DownloadState.Completed) {
                    Napier.w(
                        "File size matches total but download not marked complete - possibly corrupted",
                        tag = "FileOperations"
                    )
                    return@withContext false
                }

                // Validate bytes downloaded matches file size
                if (actualSize != session.bytesDownloaded) {
                    Napier.w(
                        "File size ($actualSize) doesn't match session bytes (${session.bytesDownloaded}) - file may be corrupted",
                        tag = "FileOperations"
                    )
                    return@withContext false
                }

                // Readability and archive structure are checked only for completed sessions.
                // Partial files pass once their length matches the session counters.
                if (session.state == DownloadState.Completed) {
                    // Check if file is readable
                    if (!file.canRead()) {
                        Napier.w("Completed file is not readable", tag = "FileOperations")
                        return@withContext false
                    }

                    // If it's a ZIP file, validate it
                    if (file.name.endsWith(".zip", ignoreCase = true)) {
                        try {
                            // Reading one entry header is enough to pass, so damage later in the
                            // archive is not detected here.
                            FileInputStream(file).use { fis ->
                                ZipInputStream(fis).use { zis ->
                                    // Try to read first entry
                                    val firstEntry = zis.nextEntry
                                    if (firstEntry == null) {
                                        Napier.w("ZIP file appears to be empty or corrupted", tag = "FileOperations")
                                        return@withContext false
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Napier.w("ZIP file validation failed: ${e.message}", tag = "FileOperations")
                            return@withContext false
                        }
                    }
                }

                Napier.i("Download file validation passed", tag = "FileOperations")
                true
            } catch (e: Exception) {
                Napier.e("Error validating download file: ${e.message}", tag = "FileOperations", throwable = e)
                false
            }
        }
    }

    // Clean up downloads folder
    suspend fun cleanupDownloadFolders() {
        // Files in downloadsDir are removed one at a time, so one failure is logged and the rest
        // still go. "Deleted" is logged even when delete returns false, because that return value
        // is not checked.
        withContext(Dispatchers.IO) {
            try {
                // Clean downloads folder
                if (downloadsDir.exists()) {
                    downloadsDir.listFiles()?.forEach { file ->
                        try {
                            when {
                                file.isDirectory -> file.deleteRecursively()
                                else -> file.delete()
                            }
                            Napier.d("Deleted: ${file.name}", tag = "FileOperations")
                        } catch (e: Exception) {
                            Napier.w("Failed to delete ${file.name}: ${e.message}", tag = "FileOperations")
                        }
                    }
                    Napier.i("Downloads folder cleaned", tag = "FileOperations")
                }

                // Clean extracted folder
                if (extractDir.exists()) {
                    // The folder is removed as a whole and then recreated, so callers can expect
                    // extractDir to exist afterwards.
                    extractDir.deleteRecursively()
                    extractDir.mkdirs()
                    Napier.i("Extracted folder cleaned", tag = "FileOperations")
                }
            } catch (e: Exception) {
                Napier.e("Error cleaning up folders: ${e.message}", tag = "FileOperations", throwable = e)
            }
        }
    }

    // Extract ZIP file and return path to MSI installer
    suspend fun extractZipFile(zipFile: File): String? {
        // Extracting wipes the output of any earlier extraction first. The ZIP is deleted only
        // when an MSI is found, so a failed or MSI-less archive stays in place for another
        // attempt. Any exception returns null.
        return withContext(Dispatchers.IO) {
            try {
                // Clean up extraction directory first
                if (extractDir.exists()) {
                    extractDir.deleteRecursively()
                }
                extractDir.mkdirs()

                Napier.i("Extracting ZIP: ${zipFile.name}", tag = "FileOperations")

                var msiPath: String? = null

                // Extract all entries, remembering any MSI file found
                FileInputStream(zipFile).use { fis ->
                    ZipInputStream(fis).use { zis ->
                        var entry = zis.nextEntry

                        while (entry != null) {
                            // Entry names are resolved against extractDir. An entry such as
                            // "../x.msi" resolves to appDataDir/x.msi, and the canonical-prefix
                            // check below skips it.
                            val entryFile = File(extractDir, entry.name)

                            // Security: Prevent path traversal attacks
                            if (!entryFile.canonicalPath.startsWith(extractDir.canonicalPath + File.separator)) {
                                Napier.w("Skipping entry outside extract directory: ${entry.name}", tag = "FileOperations")
                                zis.closeEntry()
                                entry = zis.nextEntry
                                continue
                            }

                            if (entry.isDirectory) {
                                entryFile.mkdirs()
                            } else {
                                // Create parent directories
                                entryFile.parentFile?.mkdirs()

                                // Extract file
                                FileOutputStream(entryFile).use { fos ->
                                    zis.copyTo(fos)
                                }

                                // Check if this is an MSI file
                                if (entry.name.endsWith(".msi", ignoreCase = true)) {
                                    // When the archive holds several MSI entries, each one
                                    // overwrites this value, so the last one in archive order is
                                    // returned.
                                    msiPath = entryFile.absolutePath
                                    Napier.i("Found MSI installer: ${entryFile.absolutePath}", tag = "FileOperations")
                                }
                            }

                            // Each entry is closed before the next is read, including skipped
                            // entries, so the stream stays positioned at entry boundaries.
                            zis.closeEntry()
                            entry = zis.nextEntry
                        }
                    }
                }

                // If we didn't find MSI in entries, search the extract directory
                if (msiPath == null) {
                    // This fallback covers the case where no entry name ended in .msi during the
                    // loop.
                    msiPath = findMsiInDirectory(extractDir)
                }

                if (msiPath != null) {
                    Napier.i("ZIP extraction completed, MSI installer at: $msiPath", tag = "FileOperations")

                    // Clean up zip file after successful extraction
                    try {
                        // The boolean result of delete is not checked, so the success message is
                        // logged even if the file remains.
                        zipFile.delete()
                        Napier.i("Cleaned up ZIP file: ${zipFile.absolutePath}", tag = "FileOperations")
                    } catch (e: Exception) {
                        Napier.w("Failed to delete ZIP file: ${e.message}", tag = "FileOperations")
                    }
                } else {
                    Napier.e("No MSI installer found in ZIP file", tag = "FileOperations")
                }

                msiPath
            } catch (e: Exception) {
                Napier.e("Failed to extract ZIP: ${e.message}", tag = "FileOperations", throwable = e)
                null
            }
        }
    }

    /**
     * Fixed names directly inside the directory take priority. After that, a top-down walk returns
     * the first regular file ending in .msi, and the directory itself is filtered out by isFile.
     * The result is null when there is no match.
     */
    private fun findMsiInDirectory(directory: File): String? {
        // Recursively search for MSI files
        var foundPath: String? = null

        // Check for common MSI names
        val commonNames = listOf("HZVPN.msi", "setup.msi", "installer.msi")
        for (name in commonNames) {
            val file = File(directory, name)
            if (file.exists()) {
                foundPath = file.absolutePath
                return foundPath
            }
        }

        // Recursively search
        directory.walkTopDown().forEach { file ->
            if (file.isFile && file.name.endsWith(".msi", ignoreCase = true)) {
                foundPath = file.absolutePath
                // This returns from findMsiInDirectory itself, because forEach is inline, and that
                // ends the walk at the first match.
                return foundPath
            }
        }

        return foundPath
    }
}
