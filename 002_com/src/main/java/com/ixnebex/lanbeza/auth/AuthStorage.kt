/*
 * Keeps one TokenData as pretty-printed JSON in a file under the user's home directory and reads
 * or deletes it on request. The object's init creates the directory and an empty file on first
 * use, so a load before any save finds a zero-length file and returns null. Each of the three
 * operations catches exceptions and only logs them, so callers learn of a failure only through a
 * null load or the log.
 */
package com.ixnebex.lanbeza.auth

import com.ixnebex.lanbeza.Network.TokenData

import java.io.File
import java.nio.file.Paths
import java.util.logging.Logger

import kotlinx.serialization.json.Json

object AuthStorage {
    private val file: File
    private val logger = Logger.getLogger("AuthStorage")
    private val json = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
    }

    init {
        val userHome = System.getProperty("user.home")
        val authStateFile = Paths.get(userHome, ".vpn_client", "auth_state.json").toFile()

        // Ensure parent directory exists
        authStateFile.parentFile?.mkdirs()

        // Create the file if it doesn't exist
        authStateFile.createNewFile()

        file = authStateFile
    }

    fun saveAuthState(tokenData: TokenData) {
        try {
            val jsonString = json.encodeToString(TokenData.serializer(), tokenData)
            file.writeText(jsonString)
            logger.info("Auth state saved successfully")
        } catch (e: Exception) {
            logger.severe("Error saving auth state: ${e.message}")
        }
    }

    /**
     * Returns null for a missing file, an empty file or JSON that fails to decode;
     * ignoreUnknownKeys lets fields not in TokenData be skipped.
     */
    fun loadAuthState(): TokenData? {
        try {
            if (!file.exists() || file.length() == 0L) {
                return null
            }

            val jsonString = file.readText()
            return json.decodeFromString(TokenData.serializer(), jsonString)
        } catch (e: Exception) {
            logger.severe("Error loading auth state: ${e.message}")
            return null
        }
    }

    /**
     * The file is deleted rather than emptied; after this, load returns null through the exists
     * check, and the next save's writeText creates the file again in the directory made by init.
     */
    fun clearAuthState() {
        try {
            if (file.exists()) {
                file.delete()
            }
            logger.info("Auth state cleared successfully")
        } catch (e: Exception) {
            logger.severe("Error clearing auth state: ${e.message}")
        }
    }
}
