/*
 * Declares the persistence contract for user settings, server selection, login data, deep-link
 * promo codes, crash records and dialog tracking. Every member is a suspend function, so callers
 * must run in a coroutine or, as checkForPreviousCrash does, wrap calls in runBlocking. Values
 * mostly come as a save or set call matched by a get or is call, several with a clear call that
 * removes them. Getters with non-null return types such as String, Boolean or Int leave the
 * implementation to pick a value when nothing has been stored.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Network.AnnouncementStatus
import com.ixnebex.lanbeza.Network.ServerSelection
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.Home.VPNMode
import com.ixnebex.lanbeza.ui.Setting.ThemeMode

interface PreferencesStorage {
    suspend fun saveSelection(protocol: String, serverId: String, ip: String, region: String, chineseRegion: String, serverRole: String)

    /**
     * The nullable result means callers must handle the case where no selection is returned.
     */
    suspend fun getSelection(): ServerSelection?

    suspend fun clearSelection()

    suspend fun setOnboardingSeen(seen: Boolean)

    suspend fun hasSeenOnboarding(): Boolean

    suspend fun setTOSSeen(seen: Boolean)

    suspend fun hasSeenTOS(): Boolean

    suspend fun saveTempHistory(tempHistory: UserConnectionHistory)

    /**
     * The non-null return type gives no null case, so an absent history cannot be told apart by
     * type alone.
     */
    suspend fun getTempHistory(): UserConnectionHistory

    suspend fun clearTempHistory()

    /**
     * Together with retrieve and clear below, this holds a promo code taken from a deep link until
     * it is used.
     */
    suspend fun addPromoFromDeepLink(promoCode: String)
    suspend fun retrievePromoFromDeepLink(): String
    suspend fun clearPromoFromDeepLink()

    suspend fun savePreferredDomain(key: String, domain: String)

    suspend fun getPreferredDomain(key: String): String

    suspend fun saveDevConfig(config: String)

    suspend fun getDevConfig(): String

    suspend fun clearDevConfig()

    suspend fun setBypassSwitchEnabled(enabled: Boolean)

    suspend fun getBypassSwitchEnabled(): Boolean

    suspend fun saveLoginCredentials(username: String, password: String)

    /**
     * The pair is non-null, so the absence of stored credentials can only show through the values
     * inside it.
     */
    suspend fun getLoginCredentials(): Pair<String, String>

    suspend fun updateLoginCredentials(username: String, password: String)

    suspend fun setRememberMeEnabled(enabled: Boolean)

    suspend fun isRememberMeEnabled(): Boolean

    suspend fun clearSpecificPreferences()

    suspend fun saveAnnouncementList(announcements: List<AnnouncementStatus>)

    /**
     * Seen state is kept per announcementId, which isAnnouncementSeen reads back.
     */
    suspend fun setAnnouncementSeen(announcementId: String)

    suspend fun isAnnouncementSeen(announcementId: String): Boolean

    // Server-specific URL toggle storage methods
    suspend fun setKeycloakLayer2Active(active: Boolean)

    suspend fun isKeycloakLayer2Active(): Boolean

    suspend fun setBackendLayer2Active(active: Boolean)

    suspend fun isBackendLayer2Active(): Boolean

    // Development Mode
    suspend fun setDevelopmentModeEnabled(enabled: Boolean)

    suspend fun isDevelopmentModeEnabled(): Boolean

    suspend fun saveCustomUrls(backendUrl: String, keycloakUrl: String)

    /**
     * Stored URLs and whether they are active are separate values, toggled by setCustomUrlsActive.
     */
    suspend fun getCustomUrls(): Pair<String, String>?

    suspend fun clearCustomUrls()

    suspend fun setCustomUrlsActive(active: Boolean)

    suspend fun isCustomUrlsActive(): Boolean

    /**
     * Main reads this once at startup and calls clearUncaughtException only after displaying a
     * non-null result.
     */
    suspend fun getLastUncaughtException(): CrashInfo?

    suspend fun clearUncaughtException()

    /**
     * A separate record from getLastUncaughtException, with its own clear call.
     */
    suspend fun getLastUncaughtExceptionDev(): com.ixnebex.lanbeza.CrashInfo?

    suspend fun clearUncaughtExceptionDev()

    suspend fun saveCurrentTemplate(template: String)

    suspend fun getCurrentTemplate(): String?

    suspend fun clearCurrentTemplate()

    suspend fun getThemeMode(): ThemeMode

    suspend fun saveThemeMode(themeMode: ThemeMode)

    suspend fun storeUsername(name: String)
    suspend fun getUsername(): String?

    // Battery optimization dialog reset count tracking
    suspend fun getBatteryOptimizationDialogCount(): Int

    /**
     * There is no increment method, so a caller changes the count by reading it, adjusting it and
     * setting it back.
     */
    suspend fun setBatteryOptimizationDialogCount(count: Int)
    suspend fun storeVpnMode(vpnMode: VPNMode)
    suspend fun getVpnMode(): VPNMode?

    suspend fun storeBroadcastSetting(broadcast: Boolean)
    suspend fun getBroadcastSetting(): Boolean

    // Desktop TUN mode persistence
    suspend fun saveDesktopIsTunMode(isTunMode: Boolean)
    suspend fun getDesktopIsTunMode(): Boolean


    // Functions for feedback dialog tracking
    suspend fun canShowFeedbackDialog(): Boolean

    suspend fun recordFeedbackDialogShown()

    suspend fun getTimeUntilNextFeedback(): Long
}
