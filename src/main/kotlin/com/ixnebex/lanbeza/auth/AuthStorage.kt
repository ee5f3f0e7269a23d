/*
 * Keeps one TokenData on disk under the user's home directory, serialized to JSON and sealed with
 * AES-GCM under a key held in a sibling file. init must run first: it creates the directory,
 * deletes the older plaintext file, and loads or generates the key, and each public operation
 * checks the resulting flag before touching disk. Saving runs TokenData to JSON, then encrypts and
 * Base64-encodes it into a text file; loading reverses this and turns a missing, empty,
 * undecryptable or unparsable file into null. The key and flag are object-wide state shared by all
 * calls, and clearAll swaps in a fresh key, which leaves anything sealed with the old one
 * unreadable.
 */
package com.ixnebex.lanbeza.auth

import com.ixnebex.lanbeza.Network.TokenData
import io.github.aakira.napier.Napier
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermission
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Secure storage for authentication state using AES-256-GCM encryption.
 * Handles encryption key management, file operations, and legacy cleanup.
 * Cross-platform for JVM (macOS/Windows).
 */
object AuthStorage {

    private const val TAG = "[AuthStorage]"
    /**
     * Unknown keys are ignored so a stored file with extra fields still decodes into TokenData.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // Encryption configuration
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val KEY_SIZE = 256
    /**
     * Tag length in bits, so each ciphertext carries a 16-byte authentication tag after the
     * encrypted bytes.
     */
    private const val GCM_TAG_LENGTH = 128

    // Storage paths
    private val storageDir = Paths.get(
        System.getProperty("user.home"),
        ".lanbeza"
    ).toFile()
    /**
     * The data file holds Base64 text, not raw bytes, because save and load use writeText and
     * readText.
     */
    private val dataFile = File(storageDir, "auth_data.enc")
    /**
     * Holds the raw encoded AES key bytes with no wrapping, so anyone who can read this file can
     * decrypt the data file.
     */
    private val keyFile = File(storageDir, ".auth_key")
    private val legacyFile = File(storageDir, "auth_state.json")

    // State
    private var secretKey: SecretKey? = null
    /**
     * Set only by a fully successful init; save, load, clear and clearAll all refuse to run while
     * it is false.
     */
    private var isInitialized = false

    /**
     * Initialize secure storage with encryption.
     * Creates storage directory if needed and loads encryption key.
     */
    fun init(): Boolean {
        // Any exception from directory creation or key loading makes init return false and leaves
        // the storage not ready.
        return try {
            // Create storage directory with secure permissions
            if (!storageDir.exists()) {
                // Permissions are tightened only when the directory is newly created here; an
                // existing directory keeps whatever permissions it already has.
                storageDir.mkdirs()
                setDirectoryPermissions(storageDir)
            }

            // Clean up any legacy unencrypted files
            cleanupLegacyFile()

            // Initialize or load encryption key
            secretKey = loadOrCreateKey()
            isInitialized = true

            Napier.i("Secure storage initialized successfully", tag = TAG)
            true
        } catch (e: Exception) {
            Napier.e("Failed to initialize secure storage", tag = TAG)
            isInitialized = false
            false
        }
    }

    /**
     * Clean up legacy unencrypted files
     */
    private fun cleanupLegacyFile() {
        try {
            if (legacyFile.exists()) {
                Napier.w("Found legacy unencrypted file: ${legacyFile.name}", tag = TAG)
                if (legacyFile.delete()) {
                    Napier.i("Successfully deleted legacy unencrypted file", tag = TAG)
                } else {
                    Napier.e("Failed to delete legacy file: ${legacyFile.absolutePath}", tag = TAG)
                }
            }
        } catch (e: Exception) {
            Napier.e("Error during legacy file cleanup", tag = TAG)
        }
    }

    /**
     * Load existing encryption key or create a new one
     */
    private fun loadOrCreateKey(): SecretKey {
        // An existing key file is read as-is with no length check, so a file of the wrong size
        // only fails later, when encrypt or decrypt throws and returns null.
        return if (keyFile.exists()) {
            val keyBytes = keyFile.readBytes()
            SecretKeySpec(keyBytes, "AES")
        } else {
            val keyGenerator = KeyGenerator.getInstance("AES").apply {
                // A 256-bit key gives 32 key bytes, which is exactly what is written to the key
                // file.
                init(KEY_SIZE, SecureRandom())
            }
            val newKey = keyGenerator.generateKey()

            // Save key
            keyFile.writeBytes(newKey.encoded)
            // Permissions are set after writing because the POSIX call needs the file to exist
            // already.
            setFilePermissions(keyFile)

            Napier.i("New encryption key generated", tag = TAG)
            newKey
        }
    }

    /**
     * Set secure file permissions (user read/write only)
     */
    private fun setFilePermissions(file: File) {
        try {
            // Try POSIX permissions (macOS/Linux)
            val path = file.toPath()
            val permissions = setOf(
                PosixFilePermission.OWNER_READ,
                PosixFilePermission.OWNER_WRITE
            )
            // Owner read and write only, i.e. mode 600; non-POSIX file systems throw
            // UnsupportedOperationException and take the fallback branch.
            Files.setPosixFilePermissions(path, permissions)
        } catch (e: UnsupportedOperationException) {
            // Fallback for Windows
            file.setReadable(true, true)
            file.setWritable(true, true)
            // With ownerOnly false, this clears execute permission for every user, not just the
            // owner.
            file.setExecutable(false, false)
        } catch (e: Exception) {
            Napier.w("Could not set file permissions", tag = TAG)
        }
    }

    /**
     * Set secure directory permissions (user only)
     */
    private fun setDirectoryPermissions(dir: File) {
        try {
            val path = dir.toPath()
            val permissions = setOf(
                PosixFilePermission.OWNER_READ,
                PosixFilePermission.OWNER_WRITE,
                PosixFilePermission.OWNER_EXECUTE
            )
            // Mode 700: owner execute is kept because a directory cannot be traversed to reach its
            // files without it.
            Files.setPosixFilePermissions(path, permissions)
        } catch (e: UnsupportedOperationException) {
            // Fallback for Windows
            dir.setReadable(true, true)
            dir.setWritable(true, true)
            dir.setExecutable(true, true)
        } catch (e: Exception) {
            Napier.w("Could not set directory permissions", tag = TAG)
        }
    }

    /**
     * Encrypt data using AES-GCM
     * @return Base64-encoded encrypted data with prepended IV
     */
    private fun encrypt(plaintext: String): String? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // No parameters are passed, so the cipher picks a fresh random IV for each call, which
            // is read back on the next line.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            val iv = cipher.iv
            val encryptedBytes = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

            // Prepend IV to encrypted data
            val combined = iv + encryptedBytes
            // Layout is IV, then ciphertext with the 16-byte tag appended; for example, a 10-byte
            // plaintext gives 12 + 10 + 16 = 38 bytes, which Base64 turns into 52 characters.
            Base64.getEncoder().encodeToString(combined)
        } catch (e: Exception) {
            Napier.e("Encryption failed", tag = TAG)
            null
        }
    }

    /**
     * Decrypt data using AES-GCM
     * @param encryptedData Base64-encoded encrypted data with prepended IV
     * @return Decrypted plaintext, or null on failure
     */
    private fun decrypt(encryptedData: String): String? {
        return try {
            val combined = Base64.getDecoder().decode(encryptedData)

            // Extract IV (first 12 bytes)
            val iv = combined.copyOfRange(0, 12)
            val encryptedBytes = combined.copyOfRange(12, combined.size)

            val cipher = Cipher.getInstance(TRANSFORMATION)
            val gcmSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)

            // A wrong key or any altered byte fails the GCM tag check and throws, so tampered data
            // comes back as null rather than as garbled text.
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            Napier.e("Decryption failed", tag = TAG)
            null
        }
    }

    /**
     * Save auth state to secure storage
     */
    suspend fun saveAuthState(tokenData: TokenData) {
        if (!isInitialized || secretKey == null) {
            Napier.w("Cannot save - storage not initialized", tag = TAG)
            return
        }

        // File and cipher work run on the IO dispatcher, so callers may invoke this from a UI
        // coroutine.
        withContext(Dispatchers.IO) {
            try {
                val dataJson = json.encodeToString(tokenData)
                val encrypted = encrypt(dataJson)

                encrypted?.let {
                    // The whole file is overwritten in one call; if encryption fails, the previous
                    // file is left untouched.
                    dataFile.writeText(it)
                    setFilePermissions(dataFile)
                    Napier.d("Auth state saved securely", tag = TAG)
                } ?: Napier.e("Failed to encrypt auth state", tag = TAG)
            } catch (e: Exception) {
                Napier.e("Failed to save auth state: ${e.message}", e, tag = TAG)
            }
        }
    }

    /**
     * Load auth state from secure storage
     */
    suspend fun loadAuthState(): TokenData? {
        if (!isInitialized || secretKey == null) {
            Napier.w("Cannot load - storage not initialized", tag = TAG)
            return null
        }

        return withContext(Dispatchers.IO) {
            try {
                // A missing or zero-length file counts as no saved state and skips decryption
                // entirely.
                if (!dataFile.exists() || dataFile.length() == 0L) {
                    Napier.d("No auth state found", tag = TAG)
                    return@withContext null
                }

                val encrypted = dataFile.readText()
                val decrypted = decrypt(encrypted)

                decrypted?.let {
                    // A decode exception here is caught below, so corrupt JSON also results in
                    // null.
                    val loadedData = json.decodeFromString<TokenData>(it)
                    Napier.d("Auth state loaded successfully", tag = TAG)
                    loadedData
                } ?: run {
                    Napier.e("Failed to decrypt auth state", tag = TAG)
                    null
                }
            } catch (e: Exception) {
                Napier.e("Failed to load auth state", tag = TAG)
                null
            }
        }
    }

    /**
     * Clear auth state from storage
     */
    suspend fun clearAuthState() {
        // Unlike save and load, only the flag is checked here, because deleting the file needs no
        // key.
        if (!isInitialized) {
            Napier.w("Cannot clear - storage not initialized", tag = TAG)
            return
        }

        withContext(Dispatchers.IO) {
            try {
                if (dataFile.exists()) {
                    // The key file is kept, so later saves keep using the same key.
                    dataFile.delete()
                }
                Napier.d("Auth state cleared", tag = TAG)
            } catch (e: Exception) {
                Napier.e("Failed to clear auth state", tag = TAG)
            }
        }
    }

    /**
     * Clear all stored data and the encryption key
     */
    fun clearAll() {
        // Runs synchronously on the caller's thread, unlike the suspending methods.
        if (!isInitialized) {
            Napier.w("Cannot clear all - storage not initialized", tag = TAG)
            return
        }

        try {
            if (dataFile.exists()) dataFile.delete()
            if (keyFile.exists()) keyFile.delete()
            if (legacyFile.exists()) legacyFile.delete()
            secretKey = null
            // Because the key file was just deleted, this normally generates and writes a new key,
            // so the storage stays ready; if that delete failed, the old key is reloaded instead.
            secretKey = loadOrCreateKey()
            Napier.i("All secure storage and keys cleared", tag = TAG)
        } catch (e: Exception) {
            Napier.e("Failed to clear storage", tag = TAG)
        }
    }

    /**
     * Check if storage is initialized and ready
     */
    fun isReady(): Boolean = isInitialized && secretKey != null
}
