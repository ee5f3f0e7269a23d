package com.ixnebex.lanbeza.Repository

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.DownloadManager
import com.ixnebex.lanbeza.Core.DownloadManagerFactory
import com.ixnebex.lanbeza.Core.DownloadProgress
import com.ixnebex.lanbeza.Core.DownloadState
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AppVersionResponse
import com.ixnebex.lanbeza.Network.DownloadLinkStatus
import com.ixnebex.lanbeza.Network.UpdateConfirmationRequest
import com.ixnebex.lanbeza.Network.UpdateLog
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.isNewer

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.head

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class AppUpdateRepository(
    private val client: HttpClient,
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) {
    companion object {
        private const val TAG = "[AppUpdateRepo]"
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ─── Download manager (platform-specific, obtained once) ─────────────────
    val downloadManager: DownloadManager = DownloadManagerFactory.create()

    // Track current download job for cancellation
    private var downloadJob: Job? = null

    // ─── Public state flows ───────────────────────────────────────────────────

    private val _versionInfo = MutableStateFlow<AppVersionResponse?>(null)
    val versionInfo: StateFlow<AppVersionResponse?> = _versionInfo.asStateFlow()

    /**
     * One-shot event channel for user-visible toasts triggered by backend eligibility checks,
     * emitted when the backend determines a download should not proceed as an update.
     */
    private val _toastEvent = MutableSharedFlow<UpdateToastEvent>(extraBufferCapacity = 1)
    val toastEvent: SharedFlow<UpdateToastEvent> = _toastEvent.asSharedFlow()

    private val _updateLog = MutableStateFlow<List<UpdateLog>?>(null)
    val updateLog: StateFlow<List<UpdateLog>?> = _updateLog.asStateFlow()

    private val _forceUpdateNeeded = MutableStateFlow(false)
    val forceUpdateNeeded: StateFlow<Boolean> = _forceUpdateNeeded.asStateFlow()

    private val _updateAvailable = MutableStateFlow(false)
    val updateAvailable: StateFlow<Boolean> = _updateAvailable.asStateFlow()

    // ─── Download state flows ─────────────────────────────────────────────────

    private val _downloadProgress = MutableStateFlow(DownloadProgress())
    val downloadProgress: StateFlow<DownloadProgress> = _downloadProgress.asStateFlow()

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()

    private val _isExtracting = MutableStateFlow(false)
    val isExtracting: StateFlow<Boolean> = _isExtracting.asStateFlow()

    private val _isInstalling = MutableStateFlow(false)
    val isInstalling: StateFlow<Boolean> = _isInstalling.asStateFlow()

    private val _downloadedFilePath = MutableStateFlow<String?>(null)
    val downloadedFilePath: StateFlow<String?> = _downloadedFilePath.asStateFlow()

    private val _extractedExecutablePath = MutableStateFlow<String?>(null)
    val extractedExecutablePath: StateFlow<String?> = _extractedExecutablePath.asStateFlow()

    private val _showInstallButton = MutableStateFlow(false)
    val showInstallButton: StateFlow<Boolean> = _showInstallButton.asStateFlow()

    private val _canResumeDownload = MutableStateFlow(false)
    val canResumeDownload: StateFlow<Boolean> = _canResumeDownload.asStateFlow()

    // ─── Private state ────────────────────────────────────────────────────────

    /**
     * Holds the Kafka event ID from the most recent download check.
     * Set during [startDownload] and cleared after a successful confirmation post
     * or by [resetVersionState].
     */
    private var pendingKafkaEventId: String? = null

    /**
     * Stores the download status from the most recent `getDownloadLinks()` call.
     */
    private var pendingDownloadStatus: DownloadLinkStatus = DownloadLinkStatus.DEFAULT

    // ─── Initialization ───────────────────────────────────────────────────────

    init {
        // Initialize download manager
        scope.launch {
            downloadManager.initialize()
        }

        // Observe init state — only proceed with API calls when ready
        scope.launch {
            AppInitializationState.isReadyForApiCalls.collect { isReady ->
                if (isReady) {
                    Napier.d("Dependencies ready, proceeding with API calls", tag = TAG)
                }
            }
        }

        // After post-auth init, retry the pending confirmation and checkForUpdate
        scope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect {
                Napier.i("postAuthInitCompleted — retrying checkForUpdate", tag = TAG)
                retryPendingEligibleConfirmation()
                checkForUpdate()
            }
        }

        // Retry confirmation after user logs in
        scope.launch {
            AppInitializationEvents.userJustLoggedIn.collect {
                Napier.i("userJustLoggedIn — retrying pending eligible confirmation", tag = TAG)
                retryPendingEligibleConfirmation()
            }
        }

        // Reset version/download state on logout
        scope.launch {
            AppInitializationEvents.userLoggedOut.collect {
                Napier.i("userLoggedOut — resetting version and download state", tag = TAG)
                downloadJob?.cancel()
                resetVersionState()
                downloadManager.clearDownloadSession()
                _isDownloading.value = false
                _isExtracting.value = false
                _isInstalling.value = false
                _canResumeDownload.value = false
                _downloadProgress.value = DownloadProgress()
                _downloadedFilePath.value = null
                _extractedExecutablePath.value = null
                _showInstallButton.value = false
            }
        }
    }

    // ─── Version check ────────────────────────────────────────────────────────

    /**
     * Calls the minimum-supported-version endpoint and determines whether the app
     * needs to prompt the user to update (either forced or optional).
     *
     * Optional-update detection:
     *   optionalNeeded = isNewer(latestVersion, localVersion) ||
     *                    (rollingOutVersion not empty && isNewer(rollingOutVersion, localVersion))
     */
    suspend fun checkForUpdate() {
        try {
            val info = apiService.retrieveMinSupportedVersion()
            if (info == null) {
                Napier.w("checkForUpdate: no version info received", tag = TAG)
                return
            }
            _versionInfo.value = info

            val local = getCurrentAppVersion()
            val latest = info.latestVersion
            val rollout = info.rollingOutVersion
            val minimum = info.minSupportedVersion

            Napier.i("checkForUpdate: local=$local latest=$latest rolling=$rollout minimum=$minimum", tag = TAG)

            val forceNeeded = isNewer(minimum, local)

            // Optional update: latest or rolling-out version is newer than local
            val optionalNeeded = isNewer(latest, local) ||
                    (!rollout.isNullOrEmpty() && isNewer(rollout, local))

            if (!forceNeeded && !optionalNeeded) {
                Napier.i("checkForUpdate: app is up to date", tag = TAG)
                _updateAvailable.value = false
                _forceUpdateNeeded.value = false
                return
            }

            // Fetch change log for the update dialog
            val logs = apiService.retrieveForceUpdateChangeLog()
            _updateLog.value = logs
            _updateAvailable.value = true
            _forceUpdateNeeded.value = forceNeeded

            if (forceNeeded) {
                Napier.i("checkForUpdate: force update required — local=$local below minimum=$minimum", tag = TAG)
            } else {
                Napier.i("checkForUpdate: optional update available — local=$local latest=$latest rolling=$rollout", tag = TAG)
            }

        } catch (e: Exception) {
            Napier.e("checkForUpdate: failed — ${e.message}", tag = TAG)
        }
    }

    // ─── Download flow ────────────────────────────────────────────────────────

    /**
     * Starts an update download using role-based priority.
     *
     * Uses [userRole] to select between paidLink (VIP/SVIP) and regularLink (all others).
     * The fallback link is always the other tier so that if the primary is unreachable the
     * other tier is tried automatically.
     *
     * @param userRole The user's current role, or null.
     */
    fun startDownload(userRole: String?) {
        Napier.i("startDownload: userRole=$userRole", tag = TAG)
        downloadJob?.cancel()
        downloadJob = scope.launch {
            try {
                resetDownloadState(false)
                _isDownloading.value = true

                val linksResponse = apiService.getDownloadLinks()
                if (linksResponse == null) {
                    Napier.e("startDownload: failed to get download links", tag = TAG)
                    failDownload("Failed to get download links")
                    return@launch
                }

                // ── Status-based eligibility checks ─────────────────────────────
                // NOT_YOUR_TURN: device was not selected for the current rollout cycle.
                when (linksResponse.status) {
                    DownloadLinkStatus.NOT_YOUR_TURN -> {
                        Napier.i(
                            "startDownload: NOT_YOUR_TURN — device not selected this cycle",
                            tag = TAG
                        )
                        _isDownloading.value = false
                        _toastEvent.tryEmit(UpdateToastEvent.NOT_ELIGIBLE)
                        return@launch
                    }

                    DownloadLinkStatus.DEFAULT -> {
                        // Compare installed version against the server's latestVersion.
                        // If the installed version is already at or above the latest, there
                        // is nothing to update — emit ALREADY_UP_TO_DATE toast and bail.
                        val installedVersion = getCurrentAppVersion()
                        val latestVersion = _versionInfo.value?.latestVersion
                        if (latestVersion != null && !isNewer(latestVersion, installedVersion)) {
                            Napier.i(
                                "startDownload: DEFAULT — local=$installedVersion already at latest=$latestVersion",
                                tag = TAG
                            )
                            _isDownloading.value = false
                            _toastEvent.tryEmit(UpdateToastEvent.ALREADY_UP_TO_DATE)
                            return@launch
                        } else {
                            Napier.i(
                                "startDownload: DEFAULT — proceeding with standard update",
                                tag = TAG
                            )
                        }
                    }

                    DownloadLinkStatus.ELIGIBLE -> {
                        Napier.i(
                            "startDownload: ELIGIBLE — proceeding with latest update",
                            tag = TAG
                        )
                    }
                }

                // Remember the result of this download check
                pendingKafkaEventId = linksResponse.kafkaEventId
                pendingDownloadStatus = linksResponse.status

                // When ELIGIBLE, persist confirmation data so that
                // retryPendingEligibleConfirmation() can post it after the update is installed.
                // Only persist when rollingOutVersion is known: without it the confirmation can
                // never be matched against the post-install currentAppVersion.
                if (linksResponse.status == DownloadLinkStatus.ELIGIBLE) {
                    val kafkaId = linksResponse.kafkaEventId
                    if (!kafkaId.isNullOrEmpty()) {
                        val targetVersion = _versionInfo.value?.rollingOutVersion
                        if (targetVersion.isNullOrEmpty()) {
                            Napier.w(
                                "startDownload: ELIGIBLE but latestVersion is unknown — confirmation may not fire after restart",
                                tag = TAG
                            )
                        } else {
                            preferencesStorage.saveEligibleKafkaEventId(kafkaId)
                            preferencesStorage.saveEligibleTargetVersion(targetVersion)
                            Napier.i(
                                "startDownload: ELIGIBLE — persisted confirmation data for version=$targetVersion",
                                tag = TAG
                            )
                        }
                    }
                }

                // Select primary link and fallback based on role priority.
                // Paid users (SVIP, VIP) get paidLink as primary with regularLink as fallback.
                // All other users get regularLink as primary with paidLink as fallback.
                val isPaid = userRole == "VIP" || userRole == "SVIP"
                val primaryUrl = if (isPaid) linksResponse.paidLink else linksResponse.regularLink
                val fallbackUrl = if (isPaid) linksResponse.regularLink else linksResponse.paidLink
                Napier.d(
                    "startDownload: isPaid=$isPaid primary=$primaryUrl fallback=$fallbackUrl",
                    tag = TAG
                )

                val resolvedUrl = resolveReachableUrl(primaryUrl, fallbackUrl)
                if (resolvedUrl == null) {
                    Napier.e("startDownload: no reachable URL — primary=$primaryUrl fallback=$fallbackUrl", tag = TAG)
                    failDownload("No reachable download URL")
                    return@launch
                }

                // For ELIGIBLE users the downloaded artifact corresponds to the rolling-out
                // version; everyone else gets latestVersion.
                val fileVersionForName = if (linksResponse.status == DownloadLinkStatus.ELIGIBLE) {
                    _versionInfo.value?.rollingOutVersion
                        ?.takeIf { it.isNotEmpty() }
                } else {
                    _versionInfo.value?.latestVersion
                }
                val fileName = generateFileName(fileVersionForName)
                Napier.i("startDownload: starting download — url=$resolvedUrl fileName=$fileName", tag = TAG)

                collectDownloadFlow(downloadManager.downloadFile(resolvedUrl, fileName), fileName)

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Napier.e("startDownload: unexpected exception — ${e.message}", tag = TAG)
                failDownload("Unexpected download error")
            }
        }
    }

    /**
     * Resumes a previously paused or interrupted download from the saved download session.
     */
    fun resumeDownload() {
        Napier.i("resumeDownload: called", tag = TAG)
        downloadJob?.cancel()
        downloadJob = scope.launch {
            try {
                _isDownloading.value = true
                _isExtracting.value = false
                _canResumeDownload.value = false

                val flow = downloadManager.resumeDownloadFromSession()
                if (flow == null) {
                    Napier.w("resumeDownload: no saved session to resume", tag = TAG)
                    _isDownloading.value = false
                    return@launch
                }

                val session = downloadManager.getDownloadSession()
                Napier.i(
                    "resumeDownload: resuming — fileName=${session?.fileName} bytesDownloaded=${session?.bytesDownloaded}",
                    tag = TAG
                )

                collectDownloadFlow(flow, session?.fileName ?: "")

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Napier.e("resumeDownload: exception — ${e.message}", tag = TAG)
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = true
            }
        }
    }

    /**
     * Pauses an in-progress HTTP download, saving the session in the paused state
     * so the download can be resumed later via [resumeDownload].
     *
     * If there is no saved session only a warning is logged.
     */
    fun pauseDownload() {
        Napier.i("pauseDownload: called", tag = TAG)
        downloadJob?.cancel()

        scope.launch {
            try {
                val session = downloadManager.getDownloadSession()
                if (session == null) {
                    Napier.w("pauseDownload: no active session to pause", tag = TAG)
                    return@launch
                }

                // Persist paused state so resumeDownload() can pick it up
                downloadManager.saveDownloadSession(session.copy(state = DownloadState.Paused))
                downloadManager.pauseDownload()

                _downloadProgress.value = _downloadProgress.value.copy(
                    state = DownloadState.Paused
                )
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = true

                Napier.i("pauseDownload: paused at ${session.bytesDownloaded}/${session.totalBytes} bytes", tag = TAG)

            } catch (e: Exception) {
                Napier.e("pauseDownload: exception — ${e.message}", tag = TAG)
            }
        }
    }

    /** Cancels an in-progress download. */
    fun cancelDownload() {
        Napier.i("cancelDownload: called", tag = TAG)
        downloadJob?.cancel()
        scope.launch {
            try {
                downloadManager.cancelDownload()
                resetDownloadState(false)
                _downloadProgress.value = DownloadProgress(state = DownloadState.Cancelled)
                Napier.i("cancelDownload: cancelled successfully", tag = TAG)
            } catch (e: Exception) {
                Napier.e("cancelDownload: exception — ${e.message}", tag = TAG)
            }
        }
    }

    /**
     * Triggers the platform-specific installation of the downloaded update.
     * Prefers the extracted executable path over the raw archive path.
     */
    suspend fun installUpdate(): Boolean {
        val filePath = _extractedExecutablePath.value ?: _downloadedFilePath.value
        if (filePath == null) {
            Napier.e("installUpdate: no file available for installation", tag = TAG)
            return false
        }
        Napier.i("installUpdate: installing from filePath=$filePath", tag = TAG)
        return try {
            val success = withContext(Dispatchers.IO) {
                downloadManager.installApk(filePath)
            }
            Napier.i("installUpdate: result=$success", tag = TAG)
            success
        } catch (e: Exception) {
            Napier.e("installUpdate: exception — ${e.message}", tag = TAG)
            false
        }
    }

    // ─── Private helpers ──────────────────────────────────────────────────────

    /**
     * Returns the first reachable URL between [primary] and [fallback].
     *
     * Each URL is probed with a HEAD request using a 5-second timeout
     * so a single unreachable host does not stall the flow. Returns null when neither
     * link is reachable — the caller should emit a failure state in that case.
     */
    private suspend fun resolveReachableUrl(primary: String?, fallback: String?): String? {
        if (primary.isNullOrEmpty()) {
            Napier.w("resolveReachableUrl: primary unreachable ($primary) — trying fallback", tag = TAG)
            return if (!fallback.isNullOrEmpty() && isLinkReachable(fallback)) {
                fallback
            } else {
                Napier.e("resolveReachableUrl: fallback also unreachable ($fallback) — no valid URL", tag = TAG)
                null
            }
        }

        // Try primary first
        if (isLinkReachable(primary)) return primary

        Napier.w("resolveReachableUrl: primary unreachable ($primary) — trying fallback", tag = TAG)

        // Try fallback — same 5-second HEAD probe
        return if (!fallback.isNullOrEmpty() && isLinkReachable(fallback)) {
            fallback
        } else {
            Napier.e("resolveReachableUrl: fallback also unreachable ($fallback) — no valid URL", tag = TAG)
            null
        }
    }

    /**
     * Performs a HEAD request with 5-second request and connect timeouts.
     * A status code in 200..399 counts as reachable.
     *
     * Any exception (timeout, DNS failure, connection refused, etc.) is treated as
     * unreachable and a warning is logged.
     */
    private suspend fun isLinkReachable(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val response = client.head(url) {
                timeout {
                    requestTimeoutMillis = 5_000L
                    connectTimeoutMillis = 5_000L
                }
            }
            response.status.value in 200..399
        } catch (e: Exception) {
            Napier.w("isLinkReachable: $url — ${e.message}", tag = TAG)
            false
        }
    }

    /**
     * Collects a download flow and drives the corresponding StateFlow updates for
     * download progress and extraction state.
     */
    private suspend fun collectDownloadFlow(flow: Flow<DownloadProgress>, fileName: String) {
        flow.collect { progress ->
            _downloadProgress.value = progress
            when (progress.state) {
                DownloadState.Downloading -> {
                    _isExtracting.value = false
                }

                DownloadState.Extracting -> {
                    _isDownloading.value = false
                    _isExtracting.value = true
                    Napier.i("collectDownloadFlow: extracting — fileName=$fileName", tag = TAG)
                }

                DownloadState.Completed -> {
                    _isDownloading.value = false
                    _isExtracting.value = false
                    _canResumeDownload.value = false
                    _showInstallButton.value = true
                    if (progress.extractedExecutablePath != null) {
                        _extractedExecutablePath.value = progress.extractedExecutablePath
                        _downloadedFilePath.value = progress.extractedExecutablePath
                    } else {
                        _downloadedFilePath.value = "${downloadManager.getDownloadPath()}/$fileName"
                    }
                    Napier.i("collectDownloadFlow: completed — fileName=$fileName", tag = TAG)
                }

                DownloadState.Failed -> {
                    _isDownloading.value = false
                    _isExtracting.value = false
                    _canResumeDownload.value = true
                    Napier.e("collectDownloadFlow: download failed — fileName=$fileName", tag = TAG)
                }

                DownloadState.Cancelled -> {
                    _isDownloading.value = false
                    _isExtracting.value = false
                    _canResumeDownload.value = false
                    Napier.i("collectDownloadFlow: cancelled — fileName=$fileName", tag = TAG)
                }

                DownloadState.Paused -> {
                    _canResumeDownload.value = true
                    Napier.i("collectDownloadFlow: paused", tag = TAG)
                }

                else -> {}
            }
        }
    }

    private fun failDownload(reason: String) {
        Napier.e("failDownload: $reason", tag = TAG)
        _downloadProgress.value = DownloadProgress(state = DownloadState.Failed)
        _isDownloading.value = false
        _canResumeDownload.value = true
    }

    private fun resetDownloadState(keepProgress: Boolean) {
        _isDownloading.value = false
        _isExtracting.value = false
        _showInstallButton.value = false
        _canResumeDownload.value = false
        _downloadedFilePath.value = null
        _extractedExecutablePath.value = null
        if (!keepProgress) _downloadProgress.value = DownloadProgress()
    }

    /**
     * Generates the platform-specific filename for the update package.
     *
     * When [version] is provided it is used directly as the version string
     * in the filename. Otherwise falls back to [_versionInfo] latestVersion,
     * and finally to the string "latest".
     *
     *   Android  →  LanbeZa-v{version}-android.apk
     *   iOS      →  LanbeZa-v{version}-ios.ipa
     *   Desktop  →  deviceOS-based: hz{version}.{ext} (zip/dmg/AppImage)
     *
     * @param version The version string to embed in the filename. When null,
     *                falls back to [_versionInfo].latestVersion.
     */
    fun generateFileName(version: String? = null): String {
        val resolvedVersion = version ?: _versionInfo.value?.latestVersion ?: "latest"
        return when {
            Platform.isAndroid ->
                "LanbeZa-v$resolvedVersion-android.apk"
            Platform.isIOS ->
                "LanbeZa-v$resolvedVersion-ios.ipa"
            Platform.isDesktop -> {
                val os = getDeviceInfo().deviceOS
                when {
                    os.contains("Windows") -> "hz$resolvedVersion.zip"
                    os.contains("Mac") -> "hz$resolvedVersion.dmg"
                    os.contains("Linux") -> "hz$resolvedVersion.AppImage"
                    else -> "hz$resolvedVersion.zip"
                }
            }
            else -> "hz$resolvedVersion.zip"
        }
    }

    // ─── Update eligibility ───────────────────────────────────────────────────

    /**
     * Posts the eligible update confirmation to the server.
     * Called by [retryPendingEligibleConfirmation] once the target version is installed.
     */
    private suspend fun postEligibleUpdateConfirmation(kafkaId: String) {
        val info = getDeviceInfo()
        val platform = resolvePlatformString(info.deviceOS)
        val currentVersion = getCurrentAppVersion()
        Napier.i("postEligibleUpdateConfirmation: version=$currentVersion platform=$platform", tag = TAG)

        try {
            val success = apiService.postUpdateConfirmation(
                UpdateConfirmationRequest(
                    kafkaId,
                    currentVersion,
                    info.deviceId,
                    platform,
                    "ROLLOUT"
                )
            )
            if (success) {
                Napier.i("postEligibleUpdateConfirmation: confirmed for version=$currentVersion", tag = TAG)
                // Clear persisted data so we don't keep retrying
                preferencesStorage.clearEligibleKafkaEventId()
                preferencesStorage.clearEligibleTargetVersion()
                pendingKafkaEventId = null
            } else {
                Napier.e("postEligibleUpdateConfirmation: server rejected — will retry next launch", tag = TAG)
            }
        } catch (e: Exception) {
            Napier.e("postEligibleUpdateConfirmation: exception — ${e.message} — will retry next launch", tag = TAG)
        }
    }

    /**
     * Posts a pending eligible update confirmation that was persisted by [startDownload].
     *
     * Reads the persisted Kafka event ID and target version from storage and posts the
     * confirmation only when the current app version equals the target version.
     */
    internal suspend fun retryPendingEligibleConfirmation() {
        val persistedKafkaId = preferencesStorage.getEligibleKafkaEventId() ?: return
        val persistedVersion = preferencesStorage.getEligibleTargetVersion() ?: return

        // Only retry if the current app version matches the version we downloaded for,
        // meaning the update was actually installed.
        val currentVersion = getCurrentAppVersion()
        if (currentVersion != persistedVersion) {
            Napier.i(
                "retryPendingEligibleConfirmation: update not yet installed " +
                    "(current=$currentVersion target=$persistedVersion)",
                tag = TAG,
            )
            return
        }

        Napier.i(
            "retryPendingEligibleConfirmation: version match (current=$currentVersion) — posting confirmation",
            tag = TAG,
        )
        postEligibleUpdateConfirmation(persistedKafkaId)
    }

    private fun resolvePlatformString(deviceOS: String): String = when {
        deviceOS.contains("Windows", ignoreCase = true) -> "WINDOWS"
        deviceOS.contains("Mac", ignoreCase = true) -> "MACOS"
        deviceOS.contains("Linux", ignoreCase = true) -> "LINUX"
        deviceOS.contains("Android", ignoreCase = true) -> "ANDROID"
        else -> "WINDOWS"
    }

    fun resetVersionState() {
        _versionInfo.value = null
        _updateLog.value = null
        _updateAvailable.value = false
        _forceUpdateNeeded.value = false
        pendingKafkaEventId = null
        pendingDownloadStatus = DownloadLinkStatus.DEFAULT
    }
}
