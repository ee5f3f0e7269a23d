/*
 * Keeps one TokenData as pretty-printed JSON in auth_state.json inside a .vpn_client folder under
 * the user's home directory, and can read it back or delete it. The folder and an empty file are
 * created when the object is first used, so a zero-length file means nothing has been saved yet.
 * Failures are logged, not thrown, and loading returns null when the file is missing, empty or
 * unreadable.
 */
package com.ixnebex.lanbeza.auth

import java.io.File
import java.nio.file.Paths
import java.util.logging.Logger
import kotlinx.serialization.json.Json

object AuthStorage {
    private val logger: Logger = Logger.getLogger(AuthStorage::class.simpleName)
    /**
     * Keys in the stored JSON that TokenData does not declare are skipped instead of making
     * decoding fail.
     */
    private val json = Json { prettyPrint = true; ignoreUnknownKeys = true }

    private val file: File = Paths.get(
        System.getProperty("user.home"),
        ".vpn_client",
        "auth_state.json"
    ).toFile().apply {
        parentFile?.mkdirs()
        createNewFile()
    }
    fun saveAuthState(tokenData: TokenData) {
        try {
            file.writeText(json.encodeToString(TokenData.serializer(), tokenData))
            logger.info("Auth state saved successfully")
        } catch (e: Exception) {
            logger.severe("Error saving auth state: ${e.message}")
        }
    }
    fun loadAuthState(): TokenData? {
        return try {
            if (!file.exists() || file.length() == 0L) return null
            val text = file.readText()
            json.decodeFromString(TokenData.serializer(), text)
        } catch (e: Exception) {
            logger.severe("Error loading auth state: ${e.message}")
            return null
        }
    }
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
