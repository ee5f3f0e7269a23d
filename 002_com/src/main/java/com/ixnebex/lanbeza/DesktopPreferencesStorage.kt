/*
 * Keeps the desktop app's settings, session values and small JSON records in one node of the
 * per-user java.util.prefs tree, as the PreferencesStorage implementation. Most methods read or
 * write one or a few keys directly, and a missing key falls back to a fixed default such as null,
 * false, an empty string, SYSTEM or GLOBAL. Connection history, announcement status and crash
 * records are stored as JSON strings; any decode failure becomes null or an empty list.
 * Announcement updates read, change and rewrite the whole list through a private helper. The
 * feedback-dialog methods share one timestamp key, and only some writes call flush.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Network.AnnouncementStatus
import com.ixnebex.lanbeza.Network.ServerSelection
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.Home.VPNMode
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import io.github.aakira.napier.Napier
import java.util.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class DesktopPreferencesStorage : PreferencesStorage {
    /**
     * Every key in this class lives in this single node, so names must stay distinct across
     * methods; the caller-supplied preferred-domain keys land here too.
     */
    private val prefs = Preferences.userRoot().node("user_preferences")
    private val announcementsKey = "announcements"

    /**
     * ignoreUnknownKeys lets stored JSON with extra fields still decode, and encodeDefaults =
     * false leaves out fields that equal their defaults. This instance serves announcements and
     * crash records; temp history uses the plain Json object instead.
     */
    private val jsonSerializer = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
    }
    
    private companion object {
        const val KEYCLOAK_LAYER2_ACTIVE = "keycloak_layer2_active"
        const val BACKEND_LAYER2_ACTIVE = "backend_layer2_active"
        const val DEVELOPMENT_MODE_ENABLED = "development_mode_enabled"
        const val CUSTOM_BACKEND_URL = "custom_backend_url"
        const val CUSTOM_KEYCLOAK_URL = "custom_keycloak_url"
        const val CUSTOM_URLS_ACTIVE = "custom_urls_active"
        const val REMEMBER_ME_ENABLED = "remember_me_enabled"
        const val THEME_MODE_KEY = "theme_mode"
        const val CURRENT_TEMPLATE = "current_template"
        const val LAST_FEEDBACK_SHOWN_KEY = "last_feedback_shown_timestamp"
        /**
         * 2 * 24 * 60 * 60 is computed as an Int (172,800), and the final 1000L makes the result a
         * Long, which is then compared with millisecond differences.
         */
        const val TWO_DAYS_IN_MILLIS = 2 * 24 * 60 * 60 * 1000L // 172,800,000ms
    }

    override suspend fun saveSelection(
        protocol: String, serverId: String, ip: String, region: String, chineseRegion: String, serverRole: String
    ) {
        // The six keys are written one by one with no flush, and getSelection reads each with a
        // null default, so any key that is absent comes back as a null field in the
        // ServerSelection.
        prefs.put("protocol", protocol)
        prefs.put("serverId", serverId)
        prefs.put("ip", ip)
        prefs.put("region", region)
        prefs.put("chineseRegion", chineseRegion)
        prefs.put("serverRole", serverRole)
    }

    override suspend fun getSelection(): ServerSelection {
        return ServerSelection(
            prefs.get("protocol", null),
            prefs.get("serverId", null),
            prefs.get("ip", null),
            prefs.get("region", null),
            prefs.get("chineseRegion", null),
            prefs.get("serverRole", null),
        )
    }

    /**
     * Removes exactly the six keys written by saveSelection, so a later getSelection returns all
     * nulls.
     */
    override suspend fun clearSelection() {
        prefs.remove("protocol")
        prefs.remove("serverId")
        prefs.remove("ip")
        prefs.remove("region")
        prefs.remove("chineseRegion")
        prefs.remove("serverRole")
    }

    override suspend fun setOnboardingSeen(seen: Boolean) {
        prefs.putBoolean("onboarding_seen", seen)
    }

    override suspend fun hasSeenOnboarding(): Boolean {
        // A fresh profile has no key and therefore reports onboarding as unseen; hasSeenTOS
        // behaves the same way for the TOS flag.
        return prefs.getBoolean("onboarding_seen", false)
    }

    override suspend fun setTOSSeen(seen: Boolean) {
        prefs.putBoolean("tos_seen", seen)
    }

    override suspend fun hasSeenTOS(): Boolean {
        return prefs.getBoolean("tos_seen", false)
    }

    override suspend fun saveTempHistory(tempHistory: UserConnectionHistory) {
        val jsonHistory = Json.encodeToString(UserConnectionHistory.serializer(), tempHistory)
        prefs.put("temp_history", jsonHistory)
    }

    override suspend fun getTempHistory(): UserConnectionHistory? {
        val jsonHistory = prefs.get("temp_history", null)
        if (jsonHistory != null) {
            try {
                // This uses the default Json configuration, which rejects unknown keys, so stored
                // JSON with extra fields throws here and falls through to the catch.
                return Json.decodeFromString(UserConnectionHistory.serializer(), jsonHistory)
            } catch (e: Exception) {
                // The failure is only logged and the stored string is kept, so every later call
                // fails the same way until clearTempHistory or a new save replaces it.
                Napier.i("Failed to decode temp history: ${e.message}")
            }
        }
        return null
    }

    override suspend fun clearTempHistory() {
        prefs.remove("temp_history")
    }

    override suspend fun savePreferredDomain(key: String, domain: String) {
        Napier.i("[Prefs] Saving preferred domain with key '$key': $domain")
        // The key is whatever the caller passes and shares the node with all other keys;
        // clearSpecificPreferences removes "preferred_keycloak" and "preferred_backend" from the
        // same node.
        prefs.put(key, domain)
    }

    override suspend fun getPreferredDomain(key: String): String? {
        val domain = prefs.get(key, null)
        Napier.i("[Prefs] Loaded preferred domain with key '$key': $domain")
        return domain
    }

    override suspend fun saveDevConfig(config: String) {
        prefs.put("dev_config", config)
    }

    override suspend fun getDevConfig(): String? {
        return prefs.get("dev_config", null)
    }

    override suspend fun clearDevConfig() {
        prefs.remove("dev_config")
    }

    override suspend fun addPromoFromDeepLink(promoCode: String) {
        prefs.put("promoCode", promoCode)
    }

    override suspend fun retrievePromoFromDeepLink(): String {
        // Defaults to an empty string rather than null, so a missing promo code reads as "".
        return prefs.get("promoCode", "")
    }

    override suspend fun clearPromoFromDeepLink() {
        prefs.remove("promoCode")
    }

    override suspend fun setBypassSwitchEnabled(enabled: Boolean) {
        prefs.putBoolean("bypass_switch_enabled", enabled)
    }

    override suspend fun getBypassSwitchEnabled(): Boolean {
        return prefs.getBoolean("bypass_switch_enabled", false)
    }

    override suspend fun saveLoginCredentials(username: String, password: String) {
        prefs.put("username", username)
        prefs.put("password", password)
    }

    override suspend fun getLoginCredentials(): Pair<String, String>? {
        val username = prefs.get("username", null)
        val password = prefs.get("password", null)
        // Both values must be present; if only one was stored, the pair is treated as absent and
        // null is returned.
        return if (username != null && password != null) {
            username to password
        } else null
    }

    override suspend fun updateLoginCredentials(username: String, password: String) {
        // Use the same implementation as saveLoginCredentials
        saveLoginCredentials(username, password)
    }

    override suspend fun setRememberMeEnabled(enabled: Boolean) {
        prefs.putBoolean(REMEMBER_ME_ENABLED, enabled)
        Napier.i("[Desktop Prefs] Set Remember Me enabled: $enabled")
    }

    override suspend fun isRememberMeEnabled(): Boolean {
        val enabled = prefs.getBoolean(REMEMBER_ME_ENABLED, false)
        Napier.i("[Desktop Prefs] Loaded Remember Me enabled: $enabled")
        return enabled
    }

    /**
     * Resets domain choice, both layer-2 flags and the custom URL settings together. Development
     * mode, remember-me, credentials and the other keys are left as they are.
     */
    override suspend fun clearSpecificPreferences() {
        prefs.remove("preferred_keycloak")
        prefs.remove("preferred_backend")
        prefs.remove(KEYCLOAK_LAYER2_ACTIVE)
        prefs.remove(BACKEND_LAYER2_ACTIVE)
        prefs.remove(CUSTOM_BACKEND_URL)
        prefs.remove(CUSTOM_KEYCLOAK_URL)
        prefs.remove(CUSTOM_URLS_ACTIVE)
        Napier.i("[PREFERENCES] Cleared preferred_keycloak, preferred_backend, layer2_active, and custom URLs")
    }

    override suspend fun saveAnnouncementList(announcements: List<AnnouncementStatus>) {
        val jsonString = jsonSerializer.encodeToString(
            ListSerializer(AnnouncementStatus.serializer()), announcements
        )
        prefs.put(announcementsKey, jsonString)
        // flush pushes the change to the backing store straight away instead of waiting for the
        // store's own sync.
        prefs.flush()
        Napier.i("[Desktop Prefs] Saved announcement list: ${announcements.size} items")
    }

    override suspend fun isAnnouncementSeen(announcementId: String): Boolean {
        val announcementList = getAnnouncementList()
        // find takes the first matching entry. If the id is unknown or the stored list cannot be
        // decoded, the result is false.
        val status = announcementList.find { it.announcementId == announcementId }
        val isSeen = status?.seenStatus ?: false
        
        Napier.i("[Desktop Prefs] Checking announcement '$announcementId': seen = $isSeen")
        return isSeen
    }

    override suspend fun setAnnouncementSeen(announcementId: String) {
        // Because an undecodable stored list reads as empty, the save that follows replaces it
        // with a list holding just this entry.
        val currentList = getAnnouncementList().toMutableList()
        
        val index = currentList.indexOfFirst { it.announcementId == announcementId }
        
        // Example: with [a(seen=false)], marking a gives [a(true)], while marking b gives
        // [a(false), b(true)]. Existing ids are updated in place, so each id appears once.
        if (index != -1) {
            currentList[index] = currentList[index].copy(seenStatus = true)
            Napier.i("[Desktop Prefs] Updated announcement '$announcementId' as seen")
        } else {
            currentList.add(AnnouncementStatus(announcementId = announcementId, seenStatus = true))
            Napier.i("[Desktop Prefs] Added new announcement '$announcementId' as seen")
        }
        
        // The whole list is re-encoded and flushed on every mark, so the cost grows with the
        // number of stored announcements.
        saveAnnouncementList(currentList)
    }

    override suspend fun setKeycloakLayer2Active(active: Boolean) {
        prefs.putBoolean(KEYCLOAK_LAYER2_ACTIVE, active)
        Napier.i("[Layer2] Set Keycloak Layer 2 active: $active")
    }

    override suspend fun isKeycloakLayer2Active(): Boolean {
        val active = prefs.getBoolean(KEYCLOAK_LAYER2_ACTIVE, false)
        Napier.i("[Layer2] Loaded Keycloak Layer 2 active: $active")
        return active
    }

    override suspend fun setBackendLayer2Active(active: Boolean) {
        prefs.putBoolean(BACKEND_LAYER2_ACTIVE, active)
        Napier.i("[Layer2] Set Backend Layer 2 active: $active")
    }

    override suspend fun isBackendLayer2Active(): Boolean {
        val active = prefs.getBoolean(BACKEND_LAYER2_ACTIVE, false)
        Napier.i("[Layer2] Loaded Backend Layer 2 active: $active")
        return active
    }

    override suspend fun setDevelopmentModeEnabled(enabled: Boolean) {
        prefs.putBoolean(DEVELOPMENT_MODE_ENABLED, enabled)
        Napier.i("[DevMode] Set development mode enabled: $enabled")
    }

    override suspend fun isDevelopmentModeEnabled(): Boolean {
        val enabled = prefs.getBoolean(DEVELOPMENT_MODE_ENABLED, false)
        Napier.i("[DevMode] Loaded development mode enabled: $enabled")
        return enabled
    }

    override suspend fun saveCustomUrls(backendUrl: String, keycloakUrl: String) {
        prefs.put(CUSTOM_BACKEND_URL, backendUrl)
        prefs.put(CUSTOM_KEYCLOAK_URL, keycloakUrl)
        Napier.i("[CustomUrls] Saved custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")
    }

    override suspend fun getCustomUrls(): Pair<String, String>? {
        val backendUrl = prefs.get(CUSTOM_BACKEND_URL, null)
        val keycloakUrl = prefs.get(CUSTOM_KEYCLOAK_URL, null)
        
        // As with credentials, both URLs are needed; one on its own yields null and logs that no
        // custom URLs were found.
        return if (backendUrl != null && keycloakUrl != null) {
            Napier.i("[CustomUrls] Loaded custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")
            backendUrl to keycloakUrl
        } else {
            Napier.i("[CustomUrls] No custom URLs found")
            null
        }
    }

    /**
     * The active flag is removed along with the URLs, so afterwards getCustomUrls returns null and
     * isCustomUrlsActive returns false together.
     */
    override suspend fun clearCustomUrls() {
        prefs.remove(CUSTOM_BACKEND_URL)
        prefs.remove(CUSTOM_KEYCLOAK_URL)
        prefs.remove(CUSTOM_URLS_ACTIVE)
        Napier.i("[CustomUrls] Cleared custom URLs")
    }

    override suspend fun setCustomUrlsActive(active: Boolean) {
        prefs.putBoolean(CUSTOM_URLS_ACTIVE, active)
        Napier.i("[CustomUrls] Set custom URLs active: $active")
    }

    override suspend fun isCustomUrlsActive(): Boolean {
        val active = prefs.getBoolean(CUSTOM_URLS_ACTIVE, false)
        Napier.i("[CustomUrls] Loaded custom URLs active: $active")
        return active
    }

    override suspend fun getLastUncaughtException(): CrashInfo? {
        val crashInfo = prefs.get("uncaught_exception", null)
        Napier.i("[CrashHandler] Loaded crash: $crashInfo")
        // A missing key gives null. A malformed record prints its stack trace and also gives null,
        // but stays stored until clearUncaughtException removes it.
        return if (crashInfo != null) {
            try {
                jsonSerializer.decodeFromString(CrashInfo.serializer(), crashInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    override suspend fun clearUncaughtException() {
        prefs.remove("uncaught_exception")
        Napier.i("[Prefs] Cleared uncaught exception")
    }

    override suspend fun getLastUncaughtExceptionDev(): CrashInfo? {
        val crashInfo = prefs.get("uncaught_exception_dev", null)
        Napier.i("[CrashHandler] Loaded dev crash: $crashInfo")
        // Kept under a separate key from the regular crash record, with the same decoding and the
        // same failure handling.
        return if (crashInfo != null) {
            try {
                jsonSerializer.decodeFromString(CrashInfo.serializer(), crashInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    override suspend fun clearUncaughtExceptionDev() {
        prefs.remove("uncaught_exception_dev")
        Napier.i("[Prefs] Cleared dev uncaught exception")
    }

    override suspend fun saveCurrentTemplate(template: String) {
        prefs.put(CURRENT_TEMPLATE, template)
        // Saving and clearing the template both flush at once, the same as the announcement list
        // and the feedback timestamp.
        prefs.flush()
        Napier.i("[Desktop Template] Saved current template: $template")
    }

    override suspend fun getCurrentTemplate(): String? {
        val template = prefs.get(CURRENT_TEMPLATE, null)
        Napier.i("[Desktop Template] Loaded current template: $template")
        return template
    }
    
    override suspend fun clearCurrentTemplate() {
        prefs.remove(CURRENT_TEMPLATE)
        prefs.flush()
        Napier.i("[Desktop Template] Cleared current template")
    }
    
    // Helper function to get the list from preferences (not part of interface)
    private suspend fun getAnnouncementList(): List<AnnouncementStatus> {
        val jsonString = prefs.get(announcementsKey, null)
        
        // An absent key and an undecodable string both give an empty list, so callers cannot tell
        // "nothing stored" from "stored data unreadable".
        return if (jsonString != null) {
            try {
                jsonSerializer.decodeFromString(
                    ListSerializer(AnnouncementStatus.serializer()), jsonString
                )
            } catch (e: Exception) {
                Napier.i("[Desktop Prefs] Failed to decode announcement list: ${e.message}")
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    override suspend fun saveThemeMode(themeMode: ThemeMode) {
        // Only the theme methods switch to Dispatchers.IO; the other methods do their Preferences
        // calls on whatever dispatcher the caller uses.
        withContext(Dispatchers.IO) {
            prefs.put(THEME_MODE_KEY, themeMode.name)
            prefs.flush()
            Napier.i("[Desktop Theme] Saved theme mode: ${themeMode.name}")
        }
    }

    override suspend fun getThemeMode(): ThemeMode {
        return withContext(Dispatchers.IO) {
            // The value is stored by enum name, and valueOf is case-sensitive, so a string that
            // matches no constant throws IllegalArgumentException and is mapped to SYSTEM.
            val savedTheme = prefs.get(THEME_MODE_KEY, ThemeMode.SYSTEM.name)
            val themeMode = try {
                ThemeMode.valueOf(savedTheme)
            } catch (e: IllegalArgumentException) {
                Napier.w("[Desktop Theme] Invalid theme mode '$savedTheme', defaulting to SYSTEM")
                ThemeMode.SYSTEM
            }
            Napier.i("[Desktop Theme] Loaded theme mode: ${themeMode.name}")
            themeMode
        }
    }

    override suspend fun storeUsername(name: String) {
        prefs.put("name", name)
    }

    override suspend fun getUsername(): String? {
        return prefs.get("name", null)
    }

    // Desktop-specific battery optimization dialog methods (no-op for desktop)
    override suspend fun getBatteryOptimizationDialogCount(): Int {
        // Desktop doesn't need battery optimization
        return 0
    }

    /**
     * The count is discarded, which matches getBatteryOptimizationDialogCount always returning 0.
     */
    override suspend fun setBatteryOptimizationDialogCount(count: Int) {
        // No-op for desktop
    }

    override suspend fun storeVpnMode(vpnMode: VPNMode) {
        // This reads back correctly only while VPNMode.toString() gives one of the three names
        // matched in getVpnMode; any other stored string, or a missing key, becomes GLOBAL.
        prefs.put("vpnMode", vpnMode.toString())
    }

    override suspend fun getVpnMode(): VPNMode {
        val stringMode = prefs.get("vpnMode", "GLOBAL")
        return when(stringMode) {
            "INTELLIGENT" -> VPNMode.INTELLIGENT
            "DIRECT" -> VPNMode.DIRECT
            "GLOBAL" -> VPNMode.GLOBAL
            else -> VPNMode.GLOBAL
        }
    }

    override suspend fun storeBroadcastSetting(broadcast: Boolean) {
        prefs.putBoolean("broadcast", broadcast)
    }

    override suspend fun getBroadcastSetting(): Boolean {
        // A missing key reads as false, as does the TUN-mode flag below.
        return prefs.getBoolean("broadcast", false)
    }

    override suspend fun saveDesktopIsTunMode(isTunMode: Boolean) {
        prefs.putBoolean("desktopIsTunMode", isTunMode)
    }

    override suspend fun getDesktopIsTunMode(): Boolean {
        return prefs.getBoolean("desktopIsTunMode", false)
    }

    // Review Feedback Implementation - Desktop Version
    override suspend fun canShowFeedbackDialog(): Boolean {
        // A zero or missing timestamp is treated as a first check. That check records the current
        // time and returns false, so the dialog first becomes eligible two days later.
        val lastShown = prefs.getLong(LAST_FEEDBACK_SHOWN_KEY, 0L)

        // If it's the first time (last_shown = 0), record timestamp and return false
        if (lastShown == 0L) {
            // The timestamp is recorded here even though no dialog has been shown, which starts
            // the two-day wait from the first check.
            recordFeedbackDialogShown()
            Napier.i("[Desktop Feedback] First time user - recorded timestamp, not showing dialog")
            return false
        }

        val currentTime = System.currentTimeMillis()
        val timePassed = currentTime - lastShown

        // Example: lastShown = 1,000,000 and now = 173,800,000 give timePassed = 172,800,000,
        // which meets the threshold, so the result is true; one millisecond earlier it is false. A
        // clock set backwards makes timePassed negative and the result false.
        val canShow = timePassed >= TWO_DAYS_IN_MILLIS
        Napier.i("[Desktop Feedback] Can show feedback dialog: $canShow (time passed: ${timePassed}ms)")

        return canShow
    }

    override suspend fun recordFeedbackDialogShown() {
        val currentTime = System.currentTimeMillis()
        prefs.putLong(LAST_FEEDBACK_SHOWN_KEY, currentTime)
        prefs.flush()
        Napier.i("[Desktop Feedback] Recorded feedback dialog shown at: $currentTime")
    }

    override suspend fun getTimeUntilNextFeedback(): Long {
        val lastShown = prefs.getLong(LAST_FEEDBACK_SHOWN_KEY, 0L)
        val currentTime = System.currentTimeMillis()
        val timePassed = currentTime - lastShown
        // Example: lastShown = now − 100,000,000 gives 72,800,000 ms remaining. With no timestamp,
        // lastShown is 0, timePassed is the whole epoch time, and the result is clamped to 0.
        // Unlike canShowFeedbackDialog, this method never records a timestamp.
        val remaining = maxOf(0L, TWO_DAYS_IN_MILLIS - timePassed)

        Napier.i("[Desktop Feedback] Time until next feedback: ${remaining}ms")
        return remaining
    }
}
