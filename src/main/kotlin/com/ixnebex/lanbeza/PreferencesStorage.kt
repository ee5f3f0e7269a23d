package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Event.TrackingEventAPI
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.Network.AnnouncementStatus
import com.ixnebex.lanbeza.Network.DeepLinkTemplate
import com.ixnebex.lanbeza.Network.ServerSelection
import com.ixnebex.lanbeza.Network.FeedbackConfigResponse
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.ui.Home.VPNMode
import com.ixnebex.lanbeza.ui.NodeSystem.NodePreferenceSelection
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import java.util.prefs.BackingStoreException

/**
 * Generic persistent key-value storage interface.
 *
 * Provides type-specific storage operations for all types used by the app,
 * abstracting platform-specific implementations.
 */
interface PreferencesStorage {

    // ============================================================================
    // Onboarding
    // ============================================================================

    /**
     * Set onboarding seen state.
     */
    suspend fun setOnboardingSeen(seen: Boolean)

    /**
     * Get onboarding seen state.
     */
    suspend fun hasSeenOnboarding(): Boolean

    /**
     * True once the user agreed on the first-launch screens; same flag as hasSeenOnboarding,
     * readable from non-suspending callbacks.
     */
    var isFirstLaunch: Boolean

    /**
     * Set iOS Terms & Conditions alert confirmed for the current user.
     */
    suspend fun setIosTosAlertConfirmed()

    /**
     * Get iOS Terms & Conditions alert confirmed state for the current user.
     */
    suspend fun hasIosTosAlertConfirmed(): Boolean

    // ============================================================================
    // Temporary History (cross-platform)
    // ============================================================================

    /**
     * Save temporary connection history.
     */
    suspend fun saveTempHistory(tempHistory: UserConnectionHistory)

    /**
     * Get temporary connection history.
     */
    suspend fun getTempHistory(): UserConnectionHistory?

    /**
     * Clear temporary connection history.
     */
    suspend fun clearTempHistory()

    // ============================================================================
    // Deep Link handling (cross-platform)
    // ============================================================================

    /**
     * Add a promo code from a deep link.
     */
    suspend fun addPromoFromDeepLink(promoCode: String)

    /**
     * Retrieve the stored promo code from a deep link.
     */
    suspend fun retrievePromoFromDeepLink(): String

    /**
     * Clear the stored promo code from a deep link.
     */
    suspend fun clearPromoFromDeepLink()

    // ============================================================================
    // Domain/routing preferences (cross-platform)
    // ============================================================================

    /**
     * Save a preferred domain for a specific key.
     */
    suspend fun savePreferredDomain(key: String, domain: String)

    /**
     * Get the preferred domain for a specific key.
     */
    suspend fun getPreferredDomain(key: String): String?

    /**
     * Save the dev config string.
     */
    suspend fun saveDevConfig(config: String)

    /**
     * Get the previously saved dev config string.
     */
    suspend fun getDevConfig(): String?

    /**
     * Clear the saved dev config string.
     */
    suspend fun clearDevConfig()

    // ============================================================================
    // Bypass switch (cross-platform)
    // ============================================================================

    suspend fun setBypassSwitchEnabled(enabled: Boolean)
    /**
     * This getter returns a non-null Boolean, unlike most mode getters here. An implementation
     * must therefore supply a value even if setBypassSwitchEnabled was never called, and callers
     * cannot tell "never set" from an explicit value.
     */
    suspend fun getBypassSwitchEnabled(): Boolean

    // ============================================================================
    // Login credentials (cross-platform - for remember me functionality)
    // ============================================================================

    /**
     * Save login credentials.
     */
    suspend fun saveLoginCredentials(username: String, password: String)

    /**
     * Get saved login credentials.
     */
    suspend fun getLoginCredentials(): Pair<String, String>?

    /**
     * Update login credentials.
     */
    suspend fun updateLoginCredentials(username: String, password: String)

    /**
     * Set "Remember Me" preference.
     */
    suspend fun setRememberMeEnabled(enabled: Boolean)

    /**
     * Get "Remember Me" preference.
     */
    suspend fun isRememberMeEnabled(): Boolean

    /**
     * Clear only specific values stored by the app.
     */
    suspend fun clearSpecificPreferences()

    // ============================================================================
    // Development Mode flags (cross-platform)
    // ============================================================================

    /**
     * Set Keycloak Layer 2 active state.
     */
    suspend fun setKeycloakLayer2Active(active: Boolean)

    /**
     * Get Keycloak Layer 2 active state.
     */
    suspend fun isKeycloakLayer2Active(): Boolean

    /**
     * Set Backend Layer 2 active state.
     */
    suspend fun setBackendLayer2Active(active: Boolean)

    /**
     * Get Backend Layer 2 active state.
     */
    suspend fun isBackendLayer2Active(): Boolean

    /**
     * Set development mode enabled state.
     */
    suspend fun setDevelopmentModeEnabled(enabled: Boolean)

    /**
     * Get development mode enabled state.
     */
    suspend fun isDevelopmentModeEnabled(): Boolean

    /**
     * Check if development mode preference has been set.
     */
    suspend fun hasDevelopmentModePreference(): Boolean

    /**
     * Clear development mode preference.
     */
    suspend fun clearDevelopmentModePreference()

    // ============================================================================
    // Custom URLs for Development Mode (cross-platform)
    // ============================================================================

    /**
     * Save custom Backend and Keycloak URLs.
     */
    suspend fun saveCustomUrls(backendUrl: String, keycloakUrl: String)

    /**
     * Get custom Backend and Keycloak URLs.
     */
    suspend fun getCustomUrls(): Pair<String, String>?

    /**
     * Clear custom Backend and Keycloak URLs.
     */
    suspend fun clearCustomUrls()

    /**
     * Set custom URLs active state.
     */
    suspend fun setCustomUrlsActive(active: Boolean)

    /**
     * Get custom URLs active state.
     */
    suspend fun isCustomUrlsActive(): Boolean

    // ============================================================================
    // App crash logger
    // ============================================================================

    /**
     * Retrieve the last uncaught crash details.
     */
    suspend fun getLastUncaughtException(): CrashInfo?

    /**
     * Clear the last uncaught crash details.
     */
    suspend fun clearUncaughtException()

    /**
     * Retrieve the last uncaught crash details (dev).
     */
    suspend fun getLastUncaughtExceptionDev(): CrashInfo?

    /**
     * Clear the last uncaught crash details (dev).
     */
    suspend fun clearUncaughtExceptionDev()

    // ============================================================================
    // Theme preferences (cross-platform)
    // ============================================================================

    /**
     * Get the saved theme preference.
     */
    suspend fun getThemeMode(): ThemeMode?

    /**
     * Save the theme preference.
     */
    suspend fun saveThemeMode(themeMode: ThemeMode)

    // ============================================================================
    // User profile (cross-platform)
    // ============================================================================

    /**
     * Save the username.
     */
    suspend fun storeUsername(name: String)

    /**
     * Get the username.
     */
    suspend fun getUsername(): String?

    /**
     * Save the user's email.
     */
    suspend fun storeUserEmail(email: String?)

    /**
     * Get the user's email.
     */
    suspend fun getUserEmail(): String?

    /**
     * Save the user's role as string.
     */
    suspend fun storeUserRole(role: String)

    /**
     * Get the user's role as string.
     */
    suspend fun getUserRole(): String?

    /**
     * Save the user's verification status.
     */
    suspend fun storeIsVerified(isVerified: Boolean)

    /**
     * Get the user's verification status.
     */
    suspend fun getIsVerified(): Boolean

    /**
     * Get the battery optimization dialog shown count.
     */
    suspend fun getBatteryOptimizationDialogCount(): Int

    /**
     * Set the battery optimization dialog shown count.
     */
    suspend fun setBatteryOptimizationDialogCount(count: Int)

    // ============================================================================
    // VPN Mode preferences (cross-platform)
    // ============================================================================

    /**
     * Save the user's VPN mode preference.
     */
    suspend fun storeVpnMode(vpnMode: VPNMode)

    /**
     * Get the user's VPN mode preference.
     */
    suspend fun getVpnMode(): VPNMode?

    /**
     * Save the user's broadcast setting preference as Boolean.
     */
    suspend fun storeBroadcastSetting(broadcast: Boolean)

    /**
     * Get the user's broadcast setting preference as Boolean.
     */
    suspend fun getBroadcastSetting(): Boolean?

    /**
     * Save Desktop TUN/System Proxy mode preference.
     */
    suspend fun saveDesktopIsTunMode(isTunMode: Boolean)

    /**
     * Get Desktop TUN/System Proxy mode preference.
     */
    suspend fun getDesktopIsTunMode(): Boolean?

    /**
     * Save Desktop Mac TUN/Proxy mode preference.
     */
    suspend fun saveMacIsProxyMode(isProxyMode: Boolean)

    /**
     * Get Desktop Mac TUN/Proxy mode preference.
     */
    suspend fun getMacIsProxyMode(): Boolean?

    /**
     * Save Desktop TUN mode notice dismissal preference.
     */
    suspend fun saveDontShowTunNotice(doNotShow: Boolean)

    /**
     * Get Desktop TUN mode notice dismissal preference.
     */
    suspend fun getDontShowTunNotice(): Boolean?

    /**
     * Save Android service mode preference.
     */
    suspend fun saveAndroidIsServiceMode(isService: Boolean)

    /**
     * Get Android service mode preference.
     */
    suspend fun getAndroidIsServiceMode(): Boolean?

    /**
     * Save Ads Block mode preference.
     */
    suspend fun saveIsAdsBlock(isAdsBlock: Boolean)

    /**
     * Get Ads Block mode preference.
     */
    suspend fun getIsAdsBlock(): Boolean?

    // ============================================================================
    // Feedback dialog timing (cross-platform)
    // ============================================================================

    /**
     * Check if the feedback dialog can be shown.
     */
    suspend fun canShowFeedbackDialog(): Boolean

    /**
     * Record that the feedback dialog was shown.
     */
    suspend fun recordFeedbackDialogShown()

    /**
     * Get the time remaining until the next feedback dialog can be shown.
     */
    suspend fun getTimeUntilNextFeedback(): Long

    // ============================================================================
    // Update banner state (cross-platform)
    // ============================================================================

    /**
     * Set the last shown update version.
     */
    suspend fun setLastShownUpdateVersion(version: String)

    /**
     * Get the last shown update version.
     */
    suspend fun getLastShownUpdateVersion(): String?

    /**
     * Clear the last shown update version.
     */
    suspend fun clearLastShownUpdateVersion()

    // ============================================================================
    // User role caching (cross-platform)
    // ============================================================================

    /**
     * Store user role based on user ID.
     */
    suspend fun storeUserRoleBasedOnUserId(userRole: String, userId: String)

    /**
     * Get user role based on user ID.
     */
    suspend fun getUserRoleBasedOnUserId(): String?

    /**
     * Clear all caching user role data.
     */
    suspend fun clearUserRole()

    // ============================================================================
    // Node preference selection (cross-platform)
    // ============================================================================

    suspend fun saveNodeSelection(
        nodeId: Long,
        nodeIp: String,
        regionNameCn: String,
        regionNameEn: String,
        nameCn: String,
        nameEn: String,
        nodeLevel: String
    )

    /**
     * saveNodeSelection writes seven fields for one node, and this returns them as a single
     * NodePreferenceSelection. The result is nullable, so callers must handle the case where no
     * selection can be returned.
     */
    suspend fun getNodeSelection(): NodePreferenceSelection?

    suspend fun clearNodeSelection()

    // ============================================================================
    // Dropdown filter preference (cross-platform)
    // ============================================================================

    suspend fun saveDropdownFilterRange(range: String)

    /**
     * The range is a free-form String, and no format is checked at this level, so writer and
     * reader must agree on it. A null result leaves the caller to pick its own default.
     */
    suspend fun getDropdownFilterRange(): String?

    // ============================================================================
    // Tracking events (cross-platform)
    // ============================================================================

    suspend fun saveTrackingEvent(events: List<TrackingEventAPI>)

    /**
     * There is no append operation. saveTrackingEvent takes a full list, so adding events means
     * reading this list, extending it and saving it back. The nullable result must be handled
     * before iterating.
     */
    suspend fun getTrackingEvent(): List<TrackingEventAPI>?

    suspend fun clearTrackingEvent()

    // ============================================================================
    // Announcement tracking (cross-platform)
    // ============================================================================

    suspend fun saveSeenAnnouncementIds(ids: Set<String>)

    /**
     * This returns a non-null Set, so callers get a set even when nothing was saved and need no
     * null check before testing membership. saveSeenAnnouncementIds takes the whole set, so adding
     * one id means reading this set, adding to it and saving the result.
     */
    suspend fun getSeenAnnouncementIds(): Set<String>

    /**
     * This clear declares no BackingStoreException, unlike clearDismissedNotifications and the
     * eligible-event clears, so Java callers are not required to catch it.
     */
    suspend fun clearSeenAnnouncements()

    // ============================================================================
    // Locale (cross-platform)
    // ============================================================================

    suspend fun setLocale(languageCode: String)

    /**
     * This holds the language code string passed to setLocale, with no validation at this level. A
     * null result leaves the caller to choose the language.
     */
    suspend fun getLocale(): String?

    // ============================================================================
    // Device list caching (cross-platform)
    // ============================================================================

    suspend fun saveDeviceList(devices: List<UserDeviceInfoResponse>)

    /**
     * The list is nullable, so an implementation can keep "nothing cached" apart from a cached
     * empty device list. Callers that treat both the same should check for null and empty
     * together.
     */
    suspend fun getDeviceList(): List<UserDeviceInfoResponse>?

    // ============================================================================
    // Stable mode (cross-platform)
    // ============================================================================

    suspend fun saveIsStableMode(isStableMode: Boolean)

    /**
     * This returns a non-null Boolean, unlike getIsAdsBlock and the other mode getters. An unset
     * preference still yields a definite value.
     */
    suspend fun getIsStableMode(): Boolean?

    // ============================================================================
    // Credit plans caching (cross-platform)
    // ============================================================================

    suspend fun storeCreditPlans(creditPlanList: List<CreditPlans>)

    /**
     * As with the device list, null and an empty list can mean different things. Callers must
     * handle null before using the cached plans.
     */
    suspend fun getCreditPlans(): List<CreditPlans>?

    // ============================================================================
    // Credit balance caching (cross-platform)
    // ============================================================================

    suspend fun storeCreditBalance(creditBalance: Long)

    /**
     * This returns a non-null Long, so callers always receive a number. A returned value alone
     * does not prove a balance was ever stored.
     */
    suspend fun getCreditBalance(): Long

    // ============================================================================
    // Notification Management (cross-platform)
    // ============================================================================

    /**
     * Save dismissed notification IDs.
     */
    suspend fun saveDismissedNotifications(notificationIds: Set<String>)

    /**
     * Get dismissed notification IDs.
     */
    suspend fun getDismissedNotifications(): Set<String>

    /**
     * Clear all dismissed notifications.
     */
    @Throws(BackingStoreException::class)
    suspend fun clearDismissedNotifications()

    // ============================================================================
    // Desktop Tray Integration (cross-platform)
    // ============================================================================

    /**
     * Record that the tray integration dialog was shown.
     */
    suspend fun recordTrayDialogShown()

    /**
     * Check if tray integration dialog was shown.
     */
    suspend fun getTrayDialogShown(): Boolean

    // ============================================================================
    // ISP Details (cross-platform)
    // ============================================================================

    /**
     * Store ISP details.
     */
    suspend fun storeISPDetails(ispDetails: String)

    /**
     * Retrieve ISP details.
     */
    suspend fun retrieveISPDetails(): String

    // ============================================================================
    // Feedback Config caching (cross-platform)
    // ============================================================================

    /**
     * Save feedback config to disk cache.
     */
    suspend fun saveFeedbackConfig(config: FeedbackConfigResponse)

    /**
     * Get feedback config from disk cache.
     */
    suspend fun getFeedbackConfig(): FeedbackConfigResponse?

    /**
     * Clear feedback config from disk cache.
     */
    suspend fun clearFeedbackConfig()

    // ============================================================================
    // Deep Link Template caching (cross-platform)
    // ============================================================================

    /**
     * Get deep link template from disk cache.
     */
    suspend fun getDeepLinkTemplate(): DeepLinkTemplate?

    /**
     * Save deep link template to disk cache.
     */
    suspend fun updateDeepLinkTemplate(deepLink: DeepLinkTemplate)

    // ============================================================================
    // Age Verification (cross-platform)
    // ============================================================================

    /**
     * Record whether the current user has confirmed the age gate.
     */
    suspend fun setAgeVerified(verified: Boolean)

    /**
     * Check whether the current user has passed the age gate.
     */
    suspend fun isAgeVerified(): Boolean

    // ============================================================================
    // Force Update - Eligible Event (cross-platform)
    // ============================================================================

    /**
     * Save an eligible Kafka eventId.
     */
    @Throws(BackingStoreException::class)
    suspend fun saveEligibleKafkaEventId(kafkaEventId: String)

    /**
     * Get the saved eligible Kafka eventId.
     */
    suspend fun getEligibleKafkaEventId(): String?

    /**
     * Clear the saved eligible Kafka eventId.
     */
    @Throws(BackingStoreException::class)
    suspend fun clearEligibleKafkaEventId()

    /**
     * Save the targetVersion for eligible tracking.
     */
    @Throws(BackingStoreException::class)
    suspend fun saveEligibleTargetVersion(version: String)

    /**
     * Get the saved targetVersion for eligible tracking.
     */
    suspend fun getEligibleTargetVersion(): String?

    /**
     * Clear the saved eligible targetVersion.
     */
    @Throws(BackingStoreException::class)
    suspend fun clearEligibleTargetVersion()

    // ============================================================================
    // Members of the other storage copy that callers still use
    // ============================================================================

    suspend fun saveSelection(protocol: String, serverId: String, ip: String, region: String, chineseRegion: String, serverRole: String)

    /**
     * The result is nullable, so callers must handle having no saved selection.
     */
    suspend fun getSelection(): ServerSelection?

    suspend fun clearSelection()

    suspend fun setTOSSeen(seen: Boolean)

    suspend fun hasSeenTOS(): Boolean

    suspend fun saveAnnouncementList(announcements: List<AnnouncementStatus>)

    suspend fun setAnnouncementSeen(announcementId: String)

    suspend fun isAnnouncementSeen(announcementId: String): Boolean

    /**
     * Marks every given announcement as seen.
     */
    suspend fun markAnnouncementsAsSeen(announcementIds: Set<String>)

    /**
     * Same as clearSeenAnnouncements.
     */
    suspend fun clearSeenAnnouncementIds()

    suspend fun saveCurrentTemplate(template: String)

    suspend fun getCurrentTemplate(): String?

    suspend fun clearCurrentTemplate()

    /**
     * Last refund amount from the backend, 0.0 when none is stored.
     */
    suspend fun getRefundAmount(): Double

    suspend fun storeRefundAmount(amount: Double)
}
