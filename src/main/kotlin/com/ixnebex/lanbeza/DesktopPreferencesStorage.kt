/*
 * Persists the desktop app's settings, session values and cached server responses in one
 * java.util.prefs node under the user root, with a separate node for debug builds. Simple values
 * go through typed put/get calls with a fallback default, while lists and response objects are
 * encoded to JSON with kotlinx.serialization and read back as null or an empty list when the
 * stored text fails to parse. The tracking event list is spread over several numbered keys tied
 * together by a count key, because a single preference value has a length cap. Some writes call
 * flush to push the change to the backing store at once, and the rest leave syncing to the
 * Preferences API. Only the theme methods switch to the IO dispatcher; every other method runs on
 * the caller's context.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Event.TrackingEventAPI
import com.ixnebex.lanbeza.Network.AnnouncementStatus
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.Network.DeepLinkTemplate
import com.ixnebex.lanbeza.Network.FeedbackConfigResponse
import com.ixnebex.lanbeza.Network.ServerSelection
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.ui.Home.VPNMode
import com.ixnebex.lanbeza.ui.NodeSystem.NodePreferenceSelection
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import io.github.aakira.napier.Napier
import java.util.prefs.BackingStoreException
import java.util.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Implements PreferencesStorage over a single flat Preferences node, so every key string below
 * shares one namespace and two features using the same string read and overwrite the same value.
 */
class DesktopPreferencesStorage : PreferencesStorage {
    /**
     * Chosen once at construction: debug and release builds read separate nodes, so values written
     * in one never appear in the other for the same OS user.
     */
    private val prefs: Preferences = if(PlatformInfo.isDebugBuild()){
        Preferences.userRoot().node("user_preferences_debug")
    } else {
        Preferences.userRoot().node("user_preferences")
    }

    /**
     * Key names shared by several methods; renaming a value here leaves whatever was stored under
     * the old name in place and unread, since nothing moves it.
     */
    private companion object {
        const val KEYCLOAK_LAYER2_ACTIVE = "keycloak_layer2_active"
        const val BACKEND_LAYER2_ACTIVE = "backend_layer2_active"

        const val DEVELOPMENT_MODE_ENABLED = "development_mode_enabled"
        const val CUSTOM_BACKEND_URL = "custom_backend_url"
        const val CUSTOM_KEYCLOAK_URL = "custom_keycloak_url"
        const val CUSTOM_URLS_ACTIVE = "custom_urls_active"
        const val REMEMBER_ME_ENABLED = "remember_me_enabled"
        const val THEME_MODE_KEY = "theme_mode"

        // Feedback rate limiting constants
        const val LAST_FEEDBACK_SHOWN_KEY = "last_feedback_shown_timestamp"
        /**
         * Equals 172,800,000 ms; canShowFeedbackDialog and getTimeUntilNextFeedback both measure
         * elapsed time against it.
         */
        const val TWO_DAYS_IN_MILLIS = 2 * 24 * 60 * 60 * 1000L // 2 days in milliseconds

        const val LAST_SHOWN_UPDATE_VERSION = "last_shown_update_version"
        const val ELIGIBLE_KAFKA_EVENT_ID = "eligible_kafka_event_id"
        const val ELIGIBLE_TARGET_VERSION = "eligible_target_version"
        const val SEEN_ANNOUNCEMENTS_KEY = "seen_announcement_ids"
        const val KEY_LOCALE = "selected_locale"
        const val DEFAULT_LOCALE = ""
        const val KEY_STABLE_MODE = "stable_mode"
        const val FEEDBACK_CONFIG_KEY = "feedback_config"
        const val DEEP_LINK_CONFIG = "deep_link"
        const val ANNOUNCEMENTS_KEY = "announcements"
        const val CURRENT_TEMPLATE = "current_template"
        const val REFUND_AMOUNT = "refund_amount"
    }

    override suspend fun setOnboardingSeen(seen: Boolean) {
        prefs.putBoolean("onboarding_seen", seen)
    }

    override suspend fun hasSeenOnboarding(): Boolean {
        return prefs.getBoolean("onboarding_seen", false)
    }

    /**
     * Reads and writes the same "onboarding_seen" key as setOnboardingSeen and hasSeenOnboarding,
     * so a change through any one of the three shows up in the others.
     */
    override var isFirstLaunch: Boolean
        get() = prefs.getBoolean("onboarding_seen", false)
        set(value) = prefs.putBoolean("onboarding_seen", value)

    /**
     * One-way flag: nothing in this class sets it back to false.
     */
    override suspend fun setIosTosAlertConfirmed() {
        prefs.putBoolean("tos_alert_confirm", true)
    }

    override suspend fun hasIosTosAlertConfirmed(): Boolean {
        return prefs.getBoolean("tos_alert_confirm", false)
    }


    override suspend fun saveTempHistory(tempHistory: UserConnectionHistory) {
        // Encoded with the default Json instance rather than jsonSerializer; a result longer than
        // Preferences.MAX_VALUE_LENGTH (8192 chars) makes put throw IllegalArgumentException.
        val jsonHistory = Json.encodeToString(tempHistory)
        prefs.put("temp_history", jsonHistory)
    }

    override suspend fun getTempHistory(): UserConnectionHistory? {
        val jsonHistory = prefs.get("temp_history", null)
        return jsonHistory?.let {
            // Any decode failure, such as a stored shape that no longer matches
            // UserConnectionHistory, is logged and returned as null, the same result as nothing
            // stored.
            try {
                Json.decodeFromString<UserConnectionHistory>(it)
            } catch (e: Exception) {
                Napier.i("Failed to decode temp history: ${e.message}")
                null
            }
        }
    }

    override suspend fun clearTempHistory() {
        prefs.remove("temp_history")
    }

    /**
     * The caller supplies the key, so it must fit Preferences.MAX_KEY_LENGTH (80 chars) or put
     * throws; clearSpecificPreferences removes only the two fixed preferred-domain keys it names.
     */
    override suspend fun savePreferredDomain(key: String, domain: String) {
        Napier.i("[Prefs] Saving preferred domain with key '$key': $domain")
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

    /**
     * Returns an empty string rather than null when no promo code has been stored.
     */
    override suspend fun retrievePromoFromDeepLink(): String {
        return prefs.get("promoCode","")
    }

    override suspend fun clearPromoFromDeepLink() {
        prefs.remove("promoCode")
    }


    override suspend fun setBypassSwitchEnabled(enabled: Boolean) {
        prefs.putBoolean("bypass_switch_enabled", enabled)
    }

    override suspend fun getBypassSwitchEnabled(): Boolean {
        return prefs.getBoolean("bypass_switch_enabled",false)
    }

    /**
     * Both values are written as separate keys; getLoginCredentials needs both to be present.
     */
    override suspend fun saveLoginCredentials(username: String, password: String) {
        prefs.put("username", username)
        prefs.put("password", password)
    }

    /**
     * Returns a pair only when both keys exist; a username without a password, or the reverse,
     * reads as no credentials.
     */
    override suspend fun getLoginCredentials(): Pair<String, String>? {
        val username = prefs.get("username", null)
        val password = prefs.get("password", null)
        return if (username != null && password != null) {
            Pair(username, password)
        } else {
            null
        }
    }

    /**
     * Identical to saveLoginCredentials: both keys are overwritten.
     */
    override suspend fun updateLoginCredentials(username: String, password: String) {
        saveLoginCredentials(username, password)
    }

    // Remember Me functionality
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
     * Resets the two preferred-domain keys, both layer-2 flags and all three custom-URL keys in
     * one call; development mode, login data and all other keys are left as they are.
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


    // Methods for active URL state tracking
    override suspend fun setKeycloakLayer2Active(active: Boolean) {
        prefs.putBoolean(KEYCLOAK_LAYER2_ACTIVE, active)
        Napier.i("[Layer2] Set Keycloak Layer 2 active: $active")
    }

    /**
     * Unset reads as false, the same as an explicit false; the backend flag below follows the same
     * rule.
     */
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

    // Development mode methods
    override suspend fun setDevelopmentModeEnabled(enabled: Boolean) {
        prefs.putBoolean(DEVELOPMENT_MODE_ENABLED, enabled)
        Napier.i("[DevMode] Set development mode enabled: $enabled")
    }

    override suspend fun isDevelopmentModeEnabled(): Boolean {
        val enabled = prefs.getBoolean(DEVELOPMENT_MODE_ENABLED, false)
        Napier.i("[DevMode] Loaded development mode enabled: $enabled")
        return enabled
    }

    override suspend fun hasDevelopmentModePreference(): Boolean {
        // Tells an unset flag apart from a stored false, which isDevelopmentModeEnabled cannot do;
        // keys() throws BackingStoreException when the store cannot be read, and the catch turns
        // that into false.
        return try {
            // Desktop Preferences API doesn't have a direct "exists" method
            // We'll use the keys() method to check if our key exists
            val keys = prefs.keys()
            val hasKey = keys.contains(DEVELOPMENT_MODE_ENABLED)
            Napier.i("[Desktop DevMode] Has development mode preference: $hasKey")
            hasKey
        } catch (e: Exception) {
            Napier.w("[Desktop DevMode] Error checking preference existence: ${e.message}")
            false
        }
    }

    /**
     * Removing the key, rather than writing false, makes hasDevelopmentModePreference return false
     * afterwards.
     */
    override suspend fun clearDevelopmentModePreference() {
        prefs.remove(DEVELOPMENT_MODE_ENABLED)
        prefs.flush() // Ensure the change is persisted immediately
        Napier.i("[Desktop DevMode] Cleared development mode preference")
    }

    // Custom URL methods
    override suspend fun saveCustomUrls(backendUrl: String, keycloakUrl: String) {
        // Both URLs are written together; saving them does not turn them on, which is the separate
        // CUSTOM_URLS_ACTIVE flag.
        prefs.put(CUSTOM_BACKEND_URL, backendUrl)
        prefs.put(CUSTOM_KEYCLOAK_URL, keycloakUrl)
        Napier.i("[CustomUrls] Saved custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")
    }

    /**
     * Needs both URLs stored to return a pair; if only one exists the method reports no custom
     * URLs.
     */
    override suspend fun getCustomUrls(): Pair<String, String>? {
        val backendUrl = prefs.get(CUSTOM_BACKEND_URL, null)
        val keycloakUrl = prefs.get(CUSTOM_KEYCLOAK_URL, null)
        return if (backendUrl != null && keycloakUrl != null) {
            Napier.i("[CustomUrls] Loaded custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")
            Pair(backendUrl, keycloakUrl)
        } else {
            Napier.i("[CustomUrls] No custom URLs found")
            null
        }
    }

    /**
     * Also removes the active flag, so isCustomUrlsActive returns false after this call.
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

    /**
     * ignoreUnknownKeys lets stored JSON with extra fields still decode; encodeDefaults = false
     * leaves fields equal to their defaults out of the saved text, and decoding fills them from
     * the class defaults. Used for crash info, tracking events, devices, credit plans, feedback
     * config and deep links, but not for temp history or announcements.
     */
    private val jsonSerializer = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
    }

    private val devicesKey = "user_devices"

    /**
     * Only reads and clears the crash record; nothing in this class writes "uncaught_exception". A
     * record that fails to decode prints its stack trace and yields null, but stays stored until
     * clearUncaughtException removes it.
     */
    override suspend fun getLastUncaughtException(): CrashInfo? {
        val key = "uncaught_exception"
        val crashInfo = prefs.get(key, null)
        Napier.i("[CrashHandler] Loaded crash: $crashInfo")
        return crashInfo?.let { jsonString ->
            try {
                jsonSerializer.decodeFromString<CrashInfo>(jsonString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override suspend fun clearUncaughtException() {
        val key = "uncaught_exception"
        prefs.remove(key)
        Napier.i("[Prefs] Cleared uncaught exception")
    }

    /**
     * Same decoding as getLastUncaughtException but under its own key, so the two records are read
     * and cleared independently.
     */
    override suspend fun getLastUncaughtExceptionDev(): CrashInfo? {
        val key = "uncaught_exception_dev"
        val crashInfo = prefs.get(key, null)
        Napier.i("[CrashHandler] Loaded dev crash: $crashInfo")
        return crashInfo?.let { jsonString ->
            try {
                jsonSerializer.decodeFromString<CrashInfo>(jsonString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override suspend fun clearUncaughtExceptionDev() {
        val key = "uncaught_exception_dev"
        prefs.remove(key)
        Napier.i("[Prefs] Cleared dev uncaught exception")
    }

    override suspend fun saveThemeMode(themeMode: ThemeMode) {
        // Runs on the IO dispatcher because flush may block on disk; the enum name is stored so
        // getThemeMode can rebuild it with valueOf.
        withContext(Dispatchers.IO) {
            prefs.put(THEME_MODE_KEY, themeMode.name)
            prefs.flush()
            Napier.i("[Desktop Theme] Saved theme mode: ${themeMode.name}")
        }
    }

    override suspend fun getThemeMode(): ThemeMode {
        return withContext(Dispatchers.IO) {
            // Unset gives "SYSTEM"; a stored name that matches no ThemeMode constant makes valueOf
            // throw IllegalArgumentException, which also falls back to SYSTEM.
            val savedTheme = prefs.get(THEME_MODE_KEY, "SYSTEM")
            val mode = try {
                ThemeMode.valueOf(savedTheme)
            } catch (e: IllegalArgumentException) {
                Napier.w("[Desktop Theme] Invalid theme mode '$savedTheme', defaulting to SYSTEM")
                ThemeMode.SYSTEM
            }
            Napier.i("[Desktop Theme] Loaded theme mode: ${mode.name}")
            mode
        }
    }

    override suspend fun storeUsername(name: String) {
        prefs.put("name", name)
    }
    override suspend fun getUsername(): String? {
        return prefs.get("name", null)
    }

    /**
     * Null removes the key instead of storing it, because Preferences.put throws
     * NullPointerException for a null value.
     */
    override suspend fun storeUserEmail(email: String?) {
        if (email != null) prefs.put("email", email) else prefs.remove("email")
    }

    override suspend fun getUserEmail(): String? {
        return prefs.get("email", null)
    }

    override suspend fun storeUserRole(role: String) {
        prefs.put("role", role)
    }

    override suspend fun getUserRole(): String? {
        return prefs.get("role", null)
    }

    override suspend fun storeIsVerified(isVerified: Boolean) {
        prefs.putBoolean("isVerified", isVerified)
    }

    override suspend fun getIsVerified(): Boolean {
        return prefs.getBoolean("isVerified", false)
    }

    /**
     * Always 0 on desktop, and the setter below discards its argument, so the count never changes.
     */
    override suspend fun getBatteryOptimizationDialogCount(): Int {
        return 0 // Not implemented for desktop - no battery optimization needed
    }

    override suspend fun setBatteryOptimizationDialogCount(count: Int) {
        // Not implemented for desktop - no battery optimization needed
    }

    override suspend fun storeVpnMode(vpnMode: VPNMode) {
        // Stored as toString text; getVpnMode maps back only the three literal strings it lists.
        prefs.put("vpnMode", vpnMode.toString())
    }

    override suspend fun getVpnMode(): VPNMode {
        // Unset and unrecognised text both give GLOBAL; for example a stored "SPLIT" would read as
        // GLOBAL.
        val stringMode = prefs.get("vpnMode", "GLOBAL")
        return when (stringMode) {
            "GLOBAL" -> VPNMode.GLOBAL
            "DIRECT" -> VPNMode.DIRECT
            "INTELLIGENT" -> VPNMode.INTELLIGENT
            else -> VPNMode.GLOBAL
        }
    }


    override suspend fun storeBroadcastSetting(broadcast: Boolean) {
        prefs.putBoolean("broadcast", broadcast)
    }

    override suspend fun getBroadcastSetting(): Boolean {
        return prefs.getBoolean("broadcast", false)
    }

    /**
     * Each mode flag from here on is its own boolean key that reads as false when unset; the
     * Android and Mac flags are kept under their own keys on desktop as well.
     */
    override suspend fun saveDesktopIsTunMode(isTunMode: Boolean) {
        prefs.putBoolean("desktopIsTunMode", isTunMode)
    }

    override suspend fun getDesktopIsTunMode(): Boolean {
        return prefs.getBoolean("desktopIsTunMode", false)
    }

    override suspend fun saveAndroidIsServiceMode(isService: Boolean) {
        prefs.putBoolean("androidIsServiceMode", isService)
    }

    override suspend fun getAndroidIsServiceMode(): Boolean {
        return prefs.getBoolean("androidIsServiceMode", false)
    }

    override suspend fun saveMacIsProxyMode(isProxyMode: Boolean) {
        prefs.putBoolean("macIsProxyMode", isProxyMode)
    }

    override suspend fun getMacIsProxyMode(): Boolean {
        return prefs.getBoolean("macIsProxyMode", false)
    }

    override suspend fun saveDontShowTunNotice(doNotShow: Boolean) {
        prefs.putBoolean("dontShowTunNotice", doNotShow)
    }

    override suspend fun getDontShowTunNotice(): Boolean {
        return prefs.getBoolean("dontShowTunNotice", false)
    }

    override suspend fun saveIsAdsBlock(isAdsBlock: Boolean) {
        prefs.putBoolean("isAdsBlock", isAdsBlock)
    }

    override suspend fun getIsAdsBlock(): Boolean {
        return prefs.getBoolean("isAdsBlock", false)
    }


    /**
     * The first call ever only records the current time and returns false, so the first dialog
     * waits a full two days. Example: lastShown 1,000,000 and now 173,800,000 give 172,800,000 ms
     * passed, equal to the limit, so true; one millisecond less gives false. Later calls do not
     * update the timestamp, so recordFeedbackDialogShown must be called when the dialog is shown.
     */
    override suspend fun canShowFeedbackDialog(): Boolean {
        val lastShown = prefs.getLong(LAST_FEEDBACK_SHOWN_KEY, 0L)
        if (lastShown == 0L) {
            recordFeedbackDialogShown()
            Napier.i("[Desktop Feedback] First time user - recorded timestamp, not showing dialog")
            return false
        }

        val currentTime = System.currentTimeMillis()
        // If the clock has moved back before lastShown, timePassed is negative and the result
        // stays false until real time passes it again.
        val timePassed = currentTime - lastShown
        val canShow = timePassed >= TWO_DAYS_IN_MILLIS

        Napier.i("[Desktop Feedback] Can show feedback dialog: $canShow (time passed: ${timePassed}ms)")
        return canShow
    }

    /**
     * Also called by canShowFeedbackDialog on its first check, which starts the two-day window.
     */
    override suspend fun recordFeedbackDialogShown() {
        val currentTime = System.currentTimeMillis()
        prefs.putLong(LAST_FEEDBACK_SHOWN_KEY, currentTime)
        prefs.flush() // Ensure immediate persistence
        Napier.i("[Desktop Feedback] Recorded feedback dialog shown at: $currentTime")
    }

    /**
     * Never writes; with no record lastShown is 0, so timePassed is the whole epoch time and the
     * result is 0. Example: lastShown 1,000,000 and now 101,000,000 give 172,800,000 − 100,000,000
     * = 72,800,000 ms remaining.
     */
    override suspend fun getTimeUntilNextFeedback(): Long {
        val lastShown = prefs.getLong(LAST_FEEDBACK_SHOWN_KEY, 0L)
        val currentTime = System.currentTimeMillis()
        val timePassed = currentTime - lastShown
        // maxOf clamps the result at 0 once the window has passed, so it is never negative.
        val remaining = maxOf(0L, TWO_DAYS_IN_MILLIS - timePassed)

        Napier.i("[Desktop Feedback] Time until next feedback: ${remaining}ms")
        return remaining
    }

    /**
     * Flushed at once so the version is already in the backing store if the process ends right
     * after this call; the clear below does the same.
     */
    override suspend fun setLastShownUpdateVersion(version: String) {
        prefs.put(LAST_SHOWN_UPDATE_VERSION, version)
        prefs.flush() // Ensure immediate persistence
        Napier.i("[Desktop Update] Saved last shown update version: $version")
    }

    override suspend fun getLastShownUpdateVersion(): String? {
        val version = prefs.get(LAST_SHOWN_UPDATE_VERSION, null)
        Napier.i("[Desktop Update] Loaded last shown update version: $version")
        return version
    }

    override suspend fun clearLastShownUpdateVersion() {
        prefs.remove(LAST_SHOWN_UPDATE_VERSION)
        prefs.flush() // Ensure immediate persistence
        Napier.i("[Desktop Update] Cleared last shown update version")
    }

    /**
     * Keeps one role entry per user id and points currentUserId at the latest one; switching users
     * leaves earlier role entries stored.
     */
    override suspend fun storeUserRoleBasedOnUserId(userRole: String, userId: String) {
        prefs.put("userRole_$userId", userRole)
        prefs.put("currentUserId", userId)
    }

    /**
     * Looks the role up through currentUserId; with no current id it returns null even if per-user
     * role entries exist.
     */
    override suspend fun getUserRoleBasedOnUserId(): String? {
        val currentUserId = prefs.get("currentUserId",null)
        return if(currentUserId != null){
            prefs.get("userRole_$currentUserId",null)
        }else{
            null
        }
    }

    /**
     * Only drops the current-user pointer: getUserRoleBasedOnUserId returns null afterwards, while
     * the "userRole_" entries stay stored.
     */
    override suspend fun clearUserRole() {
        prefs.remove("currentUserId")
    }

    override suspend fun saveNodeSelection(
        nodeId: Long,
        nodeIp: String,
        regionNameCn: String,
        regionNameEn: String,
        nameCn: String,
        nameEn: String,
        nodeLevel: String
    ) {
        // Seven separate keys; getNodeSelection rebuilds the object from them and
        // clearNodeSelection removes the same seven.
        prefs.putLong("nodeId", nodeId)
        prefs.put("nodeIp", nodeIp)
        prefs.put("regionNameCn", regionNameCn)
        prefs.put("regionNameEn", regionNameEn)
        prefs.put("nameCn", nameCn)
        prefs.put("nameEn", nameEn)
        prefs.put("nodeLevel", nodeLevel)
    }

    override suspend fun getNodeSelection(): NodePreferenceSelection {
        // -1 marks an unset id and becomes null below, so a stored node id of -1 reads back the
        // same as no selection.
        val nodeId = prefs.getLong("nodeId", -1)
        val nodeIp = prefs.get("nodeIp", null)
        val regionNameCn = prefs.get("regionNameCn", null)
        val regionNameEn = prefs.get("regionNameEn", null)
        val nameCn = prefs.get("nameCn", null)
        val nameEn = prefs.get("nameEn", null)
        val nodeLevel = prefs.get("nodeLevel", null)

        return NodePreferenceSelection(
            nodeId = if (nodeId != -1L) nodeId else null,
            nodeIp = nodeIp,
            regionNameCn = regionNameCn,
            regionNameEn = regionNameEn,
            nameCn = nameCn,
            nameEn = nameEn,
            nodeLevel = nodeLevel
        )
    }

    override suspend fun clearNodeSelection() {
        prefs.remove("nodeId")
        prefs.remove("nodeIp")
        prefs.remove("regionNameCn")
        prefs.remove("regionNameEn")
        prefs.remove("nameCn")
        prefs.remove("nameEn")
        prefs.remove("nodeLevel")
    }

    override suspend fun saveDropdownFilterRange(range: String) {
        prefs.put("dropdownRange", range)
    }

    /**
     * Returns "All" when no range has been saved.
     */
    override suspend fun getDropdownFilterRange(): String {
        return prefs.get("dropdownRange", "All") ?: "All"
    }

    override suspend fun saveTrackingEvent(events: List<TrackingEventAPI>) {
        val recordedEvents = jsonSerializer.encodeToString(events)
        // put throws on values over Preferences.MAX_VALUE_LENGTH (8192 chars), so the JSON is
        // split. Example: 20,000 chars become 8192, 8192 and 3616, stored as "recordedEvent",
        // "recordedEvent_1" and "recordedEvent_2" with a count of 3.
        val chunks = recordedEvents.chunked(Preferences.MAX_VALUE_LENGTH)
        // Must run before the writes, while the old count is still stored: it removes the numbered
        // pieces of an earlier, longer save that the new chunks would not overwrite.
        clearTrackingEvent()
        chunks.forEachIndexed { i, chunk ->
            prefs.put(if (i == 0) "recordedEvent" else "recordedEvent_$i", chunk)
        }
        // Written last; getTrackingEvent uses it to know how many numbered keys to join after the
        // base key.
        prefs.putInt("recordedEvent_chunks", chunks.size)
    }

    override suspend fun getTrackingEvent(): List<TrackingEventAPI> {
        // Without a count key only the base key is read; a missing numbered piece joins as empty
        // text, and any decode failure returns an empty list.
        val chunkCount = prefs.getInt("recordedEvent_chunks", 1)
        val jsonString = prefs.get("recordedEvent", null)?.let { first ->
            first + (1 until chunkCount).joinToString("") { i -> prefs.get("recordedEvent_$i", "") }
        }
        return if (jsonString != null) {
            try {
                jsonSerializer.decodeFromString(jsonString)
            } catch (e: Exception) {
                Napier.i("[Prefs] Failed to decode announcement list: ${e.message}")
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    /**
     * Uses the stored count to find the numbered keys; the base key and the count are removed
     * regardless, so with nothing stored the call changes nothing.
     */
    override suspend fun clearTrackingEvent() {
        val chunkCount = prefs.getInt("recordedEvent_chunks", 1)
        for (i in 1 until chunkCount) prefs.remove("recordedEvent_$i")
        prefs.remove("recordedEvent_chunks")
        prefs.remove("recordedEvent")
    }

    /**
     * Stored as one comma-joined string, so an id containing a comma comes back as two ids; an
     * empty set stores empty text.
     */
    override suspend fun saveSeenAnnouncementIds(ids: Set<String>) {
        prefs.put(SEEN_ANNOUNCEMENTS_KEY, ids.joinToString(","))
    }

    override suspend fun getSeenAnnouncementIds(): Set<String> {
        val storedIds = prefs.get(SEEN_ANNOUNCEMENTS_KEY, "") ?: ""
        // The isEmpty check is needed because splitting empty text gives a list holding one empty
        // id.
        return if (storedIds.isEmpty()) emptySet() else storedIds.split(",").toSet()
    }

    override suspend fun clearSeenAnnouncements() {
        prefs.remove(SEEN_ANNOUNCEMENTS_KEY)
    }

    // Stores the locale code to use.
    override suspend fun setLocale(languageCode: String) {
        prefs.put(KEY_LOCALE, languageCode)
    }

    // Retrieves the locale code to use. Returns [DEFAULT_LOCALE] if not set.
    override suspend fun getLocale(): String {
        return prefs.get(KEY_LOCALE, DEFAULT_LOCALE)
    }

    override suspend fun saveDeviceList(devices: List<UserDeviceInfoResponse>) {
        // Flushed at once; a decode failure in getDeviceList returns an empty list, the same as
        // nothing stored, so callers cannot tell the two apart.
        val jsonString = jsonSerializer.encodeToString(devices)
        prefs.put(devicesKey, jsonString)
        prefs.flush() // Ensure immediate persistence
        Napier.i("[Desktop Prefs] Saved device list: ${devices.size} devices")
    }

    override suspend fun getDeviceList(): List<UserDeviceInfoResponse> {
        val jsonString = prefs.get(devicesKey, null)
        return if (jsonString != null) {
            try {
                jsonSerializer.decodeFromString(jsonString)
            } catch (e: Exception) {
                Napier.i("[Desktop Prefs] Failed to decode device list: ${e.message}")
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    override suspend fun saveIsStableMode(isStableMode: Boolean) {
        prefs.putBoolean(KEY_STABLE_MODE, isStableMode)
    }

    /**
     * Returns null when never saved, so callers can tell unset from false: the raw get checks
     * presence, then getBoolean parses the same key.
     */
    override suspend fun getIsStableMode(): Boolean? {
        val stableMode = prefs.get(KEY_STABLE_MODE, null)
        return stableMode?.let {
            prefs.getBoolean(KEY_STABLE_MODE, false)
        }
    }

    override suspend fun storeCreditPlans(creditPlanList: List<CreditPlans>) {
        val jsonString = jsonSerializer.encodeToString(creditPlanList)
        prefs.put("creditPlanList", jsonString)
        prefs.flush() // Ensure immediate persistence
        Napier.i("[Desktop Prefs] Stored Credit Plans: ${creditPlanList.size} plans")
    }

    /**
     * Missing text, empty text and a decode failure all give an empty list.
     */
    override suspend fun getCreditPlans(): List<CreditPlans> {
        val jsonString = prefs.get("creditPlanList", null)
        return if (!jsonString.isNullOrEmpty()) {
            try {
                jsonSerializer.decodeFromString(jsonString)
            } catch (e: Exception) {
                Napier.i("[Desktop Prefs] Failed to retrieve store credit plans: ${e.message}")
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    override suspend fun storeCreditBalance(creditBalance: Long) {
        prefs.putLong("creditPointBalance",creditBalance)
    }

    /**
     * Reads 0 when no balance has been stored.
     */
    override suspend fun getCreditBalance(): Long {
        return prefs.getLong("creditPointBalance",0L)
    }

    override suspend fun saveDismissedNotifications(notificationIds: Set<String>) {
        prefs.put("dismissed_notifications", notificationIds.joinToString(","))
        prefs.flush() // Ensure immediate persistence
    }

    /**
     * Same comma-joined format and empty handling as getSeenAnnouncementIds.
     */
    override suspend fun getDismissedNotifications(): Set<String> {
        val storedIds = prefs.get("dismissed_notifications", "") ?: ""
        return if (storedIds.isEmpty()) emptySet() else storedIds.split(",").toSet()
    }

    @Throws(BackingStoreException::class)
    override suspend fun clearDismissedNotifications() {
        prefs.remove("dismissed_notifications")
        // flush throws BackingStoreException when the store cannot be written, and it propagates
        // to the caller here rather than being caught.
        prefs.flush()
    }

    override suspend fun storeISPDetails(ispDetails: String) {
        prefs.put("ispDetails", ispDetails)
    }

    override suspend fun retrieveISPDetails(): String {
        return prefs.get("ispDetails","")
    }

    /**
     * One-way flag: nothing in this class resets it to false.
     */
    override suspend fun recordTrayDialogShown() {
        prefs.putBoolean("tray_dialog_shown", true)
    }

    override suspend fun getTrayDialogShown(): Boolean {
        return prefs.getBoolean("tray_dialog_shown", false)
    }


    override suspend fun saveFeedbackConfig(config: FeedbackConfigResponse) {
        // Each save replaces the whole stored response under one key.
        val jsonString = jsonSerializer.encodeToString(FeedbackConfigResponse.serializer(), config)
        prefs.put(FEEDBACK_CONFIG_KEY, jsonString)
    }

    /**
     * Missing text, empty text and a decode failure all give null; decode failures are logged at
     * error level.
     */
    override suspend fun getFeedbackConfig(): FeedbackConfigResponse? {
        val jsonString = prefs.get(FEEDBACK_CONFIG_KEY, null)
        return if (!jsonString.isNullOrEmpty()) {
            try {
                jsonSerializer.decodeFromString(FeedbackConfigResponse.serializer(), jsonString)
            } catch (e: Exception) {
                Napier.e("[Desktop Prefs] Failed to decode feedback config: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    override suspend fun clearFeedbackConfig() {
        prefs.remove(FEEDBACK_CONFIG_KEY)
    }

    override suspend fun getDeepLinkTemplate(): DeepLinkTemplate? {
        val jsonString = prefs.get(DEEP_LINK_CONFIG, null)
        return if (!jsonString.isNullOrEmpty()) {
            try {
                // Decoding as a nullable type makes stored JSON null come back as null without an
                // exception.
                jsonSerializer.decodeFromString<DeepLinkTemplate?>(jsonString)
            } catch (e: Exception) {
                Napier.e("[Prefs] Failed to decode deep link template: ${e.message}")
                return null
            }
        } else {
            return null
        }
    }

    override suspend fun updateDeepLinkTemplate(deepLink: DeepLinkTemplate) {
        // Overwrites the whole template; getDeepLinkTemplate decodes it with the same
        // jsonSerializer settings.
        val jsonString = jsonSerializer.encodeToString(deepLink)
        prefs.put(DEEP_LINK_CONFIG,jsonString)
    }

    @Throws(BackingStoreException::class)
    override suspend fun saveEligibleKafkaEventId(kafkaEventId: String) {
        // The eligibility id and the target version below are independent keys, each saved and
        // cleared by its own call, and every flush can throw BackingStoreException to the caller.
        prefs.put(ELIGIBLE_KAFKA_EVENT_ID, kafkaEventId)
        prefs.flush()
    }

    override suspend fun getEligibleKafkaEventId(): String? {
        return prefs.get(ELIGIBLE_KAFKA_EVENT_ID, null)
    }

    @Throws(BackingStoreException::class)
    override suspend fun clearEligibleKafkaEventId() {
        prefs.remove(ELIGIBLE_KAFKA_EVENT_ID)
        prefs.flush()
    }

    @Throws(BackingStoreException::class)
    override suspend fun saveEligibleTargetVersion(version: String) {
        prefs.put(ELIGIBLE_TARGET_VERSION, version)
        prefs.flush()
    }

    override suspend fun getEligibleTargetVersion(): String? {
        return prefs.get(ELIGIBLE_TARGET_VERSION, null)
    }

    @Throws(BackingStoreException::class)
    override suspend fun clearEligibleTargetVersion() {
        prefs.remove(ELIGIBLE_TARGET_VERSION)
        prefs.flush()
    }

    // Age verification methods
    override suspend fun setAgeVerified(verified: Boolean) {
        // Flushed at once, unlike most other boolean flags in this class.
        prefs.putBoolean("age_verified", verified)
        prefs.flush()
    }

    override suspend fun isAgeVerified(): Boolean {
        return prefs.getBoolean("age_verified", false)
    }

    // ============================================================================
    // Members of the other storage copy that callers still use
    // ============================================================================

    override suspend fun saveSelection(
        protocol: String, serverId: String, ip: String, region: String, chineseRegion: String, serverRole: String
    ) {
        // Six separate string keys, read back together by getSelection and removed together by
        // clearSelection.
        prefs.put("protocol", protocol)
        prefs.put("serverId", serverId)
        prefs.put("ip", ip)
        prefs.put("region", region)
        prefs.put("chineseRegion", chineseRegion)
        prefs.put("serverRole", serverRole)
    }

    override suspend fun getSelection(): ServerSelection {
        // Arguments are passed by position, so their order must match ServerSelection's parameter
        // order; each one is null when its key is unset.
        return ServerSelection(
            prefs.get("protocol", null),
            prefs.get("serverId", null),
            prefs.get("ip", null),
            prefs.get("region", null),
            prefs.get("chineseRegion", null),
            prefs.get("serverRole", null),
        )
    }

    override suspend fun clearSelection() {
        prefs.remove("protocol")
        prefs.remove("serverId")
        prefs.remove("ip")
        prefs.remove("region")
        prefs.remove("chineseRegion")
        prefs.remove("serverRole")
    }

    override suspend fun setTOSSeen(seen: Boolean) {
        prefs.putBoolean("tos_seen", seen)
    }

    override suspend fun hasSeenTOS(): Boolean {
        return prefs.getBoolean("tos_seen", false)
    }

    /**
     * Uses the default Json with an explicit list serializer, and getAnnouncementList decodes the
     * same way; default Json rejects unknown keys, so one entry with an extra field makes the
     * whole list read as empty.
     */
    override suspend fun saveAnnouncementList(announcements: List<AnnouncementStatus>) {
        val jsonString = Json.encodeToString(
            ListSerializer(AnnouncementStatus.serializer()), announcements
        )
        prefs.put(ANNOUNCEMENTS_KEY, jsonString)
        prefs.flush()
        Napier.i("[Desktop Prefs] Saved announcement list: ${announcements.size} items")
    }

    /**
     * Ids missing from the list count as unseen.
     */
    override suspend fun isAnnouncementSeen(announcementId: String): Boolean {
        val announcementList = getAnnouncementList()
        val status = announcementList.find { it.announcementId == announcementId }
        val isSeen = status?.seenStatus ?: false

        Napier.i("[Desktop Prefs] Checking announcement '$announcementId': seen = $isSeen")
        return isSeen
    }

    /**
     * Read-modify-write of the whole list: an existing entry is copied with seenStatus true, an
     * unknown id is appended, then the full list is re-encoded and flushed. If the stored list
     * fails to decode it reads as empty, and this save replaces it with just this one entry.
     */
    override suspend fun setAnnouncementSeen(announcementId: String) {
        val currentList = getAnnouncementList().toMutableList()

        val index = currentList.indexOfFirst { it.announcementId == announcementId }

        if (index != -1) {
            currentList[index] = currentList[index].copy(seenStatus = true)
            Napier.i("[Desktop Prefs] Updated announcement '$announcementId' as seen")
        } else {
            currentList.add(AnnouncementStatus(announcementId = announcementId, seenStatus = true))
            Napier.i("[Desktop Prefs] Added new announcement '$announcementId' as seen")
        }

        saveAnnouncementList(currentList)
    }

    override suspend fun markAnnouncementsAsSeen(announcementIds: Set<String>) {
        // Each id runs its own read, rewrite and flush, so marking n ids costs n full list round
        // trips.
        announcementIds.forEach { setAnnouncementSeen(it) }
    }

    override suspend fun clearSeenAnnouncementIds() {
        // Removes only the comma-joined id set; the status list that isAnnouncementSeen reads
        // stays unchanged.
        clearSeenAnnouncements()
    }

    // Helper function to get the list from preferences (not part of interface)
    private suspend fun getAnnouncementList(): List<AnnouncementStatus> {
        // A missing key and a decode failure both give an empty list.
        val jsonString = prefs.get(ANNOUNCEMENTS_KEY, null)

        return if (jsonString != null) {
            try {
                Json.decodeFromString(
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

    /**
     * Flushed at once, and the clear below flushes too.
     */
    override suspend fun saveCurrentTemplate(template: String) {
        prefs.put(CURRENT_TEMPLATE, template)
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

    override suspend fun getRefundAmount(): Double {
        // getDouble returns 0.0 when the key is missing or its text does not parse as a double;
        // putDouble stores the number as text.
        return prefs.getDouble(REFUND_AMOUNT, 0.0)
    }

    override suspend fun storeRefundAmount(amount: Double) {
        prefs.putDouble(REFUND_AMOUNT, amount)
    }
}
