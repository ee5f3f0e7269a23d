/*
 * Checks the remote version info against the installed app version to flag an optional or forced
 * update, then drives download, resume, cancel, extraction and install of the update package
 * through a platform download manager. All UI state is published as StateFlows backed by private
 * mutable flows. initializeWithApi launches the version check and then restores state from any
 * saved download session. startDownload and resumeDownload share the downloadJob slot, and each
 * cancels the previous job before launching, so one collector at a time turns DownloadProgress
 * emissions into flags. installUpdate reads the paths those collectors stored, preferring the
 * extracted executable over the raw download.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.DownloadManagerFactory
import com.ixnebex.lanbeza.Core.DownloadProgress
import com.ixnebex.lanbeza.Core.DownloadState
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AppVersionResponse
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.isNewer

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ForceUpdateViewModel(
    apiService: APIService,
) : BaseApiViewModel(apiService) {

    /**
     * Created once per view model and shared by the session checks, downloads, resumes, cancels
     * and installs, so they all act on the same saved download session.
     */
    private val downloadManager = DownloadManagerFactory.create()
    /**
     * Holds the coroutine of the latest startDownload or resumeDownload call. Those two cancel it
     * before launching a new one, so two collectors never write the flows at once. cancelDownload
     * cancels it but does not replace it.
     */
    private var downloadJob: Job? = null

    /**
     * Set from the remote response. generateFileName reads latestVersion from it, so a download
     * started before the version coroutine finishes gets "latest" in its file name.
     */
    private val _updatedVersion = MutableStateFlow<AppVersionResponse?>(null)
    val updatedVersion = _updatedVersion.asStateFlow()

    /**
     * Starts false and becomes true only when minSupportedVersion is newer than the local version.
     * The up-to-date branch of getVersionUpdate leaves it unchanged.
     */
    private val _forceUpdateNeeded = MutableStateFlow<Boolean>(false)
    val forceUpdateNeeded: StateFlow<Boolean> = _forceUpdateNeeded.asStateFlow()

    private val _updateAvailable = MutableStateFlow<Boolean>(false)
    val updateAvailable: StateFlow<Boolean> = _updateAvailable.asStateFlow()

    // Download states
    private val _downloadProgress = MutableStateFlow(DownloadProgress())
    /**
     * Mirrors every DownloadProgress emitted during a download or resume. At startup it is rebuilt
     * from the saved session instead.
     */
    val downloadProgress: StateFlow<DownloadProgress> = _downloadProgress.asStateFlow()

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()

    private val _isExtracting = MutableStateFlow(false)
    val isExtracting: StateFlow<Boolean> = _isExtracting.asStateFlow()

    /**
     * For ZIP packages this holds the extracted executable path too, so the UI shows one path
     * whether or not extraction happened.
     */
    private val _downloadedFilePath = MutableStateFlow<String?>(null)
    val downloadedFilePath: StateFlow<String?> = _downloadedFilePath.asStateFlow()

    /**
     * Non-null only when a progress emission or the saved session carries an extracted executable.
     * installUpdate tries it before downloadedFilePath.
     */
    private val _extractedExecutablePath = MutableStateFlow<String?>(null)
    val extractedExecutablePath: StateFlow<String?> = _extractedExecutablePath.asStateFlow()

    /**
     * True once a completed download, fresh or restored, has a path ready. Cleared whenever a
     * download, resume or cancel starts.
     */
    private val _showInstallButton = MutableStateFlow(false)
    val showInstallButton: StateFlow<Boolean> = _showInstallButton.asStateFlow()

    /**
     * Holds user-facing message text, not exception objects. Cleared by clearError,
     * resetDownloadStates, cancelDownload and each new download or resume.
     */
    private val _downloadError = MutableStateFlow<String?>(null)
    val downloadError: StateFlow<String?> = _downloadError.asStateFlow()

    /**
     * True after a pause, a failure or an exception. False while a download runs and after
     * completion or cancel.
     */
    private val _canResumeDownload = MutableStateFlow(false)
    val canResumeDownload: StateFlow<Boolean> = _canResumeDownload.asStateFlow()

    /**
     * getVersionUpdate only launches a coroutine and returns, so checkForExistingDownload runs
     * without waiting for the version result. Errors inside that coroutine are caught there, not
     * by this try.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [ForceUpdateViewModel] - CALLED")
        try {
            getVersionUpdate()
            checkForExistingDownload()
            Napier.i("initializeWithApi [ForceUpdateViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    /**
     * Rebuilds the UI flags from a persisted session, so a restarted screen can offer install or
     * resume without downloading again. It needs hasActiveDownload to be true before it reads the
     * session.
     */
    private suspend fun checkForExistingDownload() {
        try {
            Napier.i("[ForceUpdateViewModel] - Checking for existing download session")

            // Check if we have a valid download request first
            val hasValidDownload = downloadManager.hasActiveDownload()

            if (!hasValidDownload) {
                Napier.i("[ForceUpdateViewModel] - No valid existing download found")
                // Clears leftover flags so that no stale install or resume button survives when
                // nothing valid is stored.
                resetDownloadStates()
                return
            }

            // If we have a valid download, get the session details
            val session = downloadManager.getDownloadSession()

            // Returns without resetting, so the flows keep whatever values they already had.
            if (session == null) {
                Napier.w("[ForceUpdateViewModel] - hasActiveDownload returned true but no session found")
                // This shouldn't happen if hasActiveDownload works correctly
                return
            }

            Napier.i("[ForceUpdateViewModel] - Found valid download session: ${session.fileName}, state: ${session.state}")

            when (session.state) {
                DownloadState.Completed -> {
                    // Download completed previously
                    if (session.extractedExecutablePath != null) {
                        // Already extracted
                        _extractedExecutablePath.value = session.extractedExecutablePath
                        // Both path flows point to the executable, so installUpdate and the UI use
                        // the same file.
                        _downloadedFilePath.value = session.extractedExecutablePath
                        _showInstallButton.value = true
                        _canResumeDownload.value = false
                        // The session counts as complete: bytesDownloaded is set to totalBytes and
                        // progress to 1.0, whatever byte count was recorded.
                        _downloadProgress.value = DownloadProgress(
                            bytesDownloaded = session.totalBytes,
                            totalBytes = session.totalBytes,
                            progress = 1.0f,
                            state = DownloadState.Completed,
                            extractedExecutablePath = session.extractedExecutablePath
                        )
                        Napier.i("[ForceUpdateViewModel] - ZIP extracted, executable ready: ${session.extractedExecutablePath}")
                    } else {
                        // Downloaded but not extracted
                        val filePath = "${downloadManager.getDownloadPath()}/${session.fileName}"
                        // Built as the download directory, a slash, then the session file name,
                        // matching how handleDownloadProgress builds the path for a fresh
                        // download.
                        _downloadedFilePath.value = filePath
                        _showInstallButton.value = true
                        _canResumeDownload.value = false
                        _downloadProgress.value = DownloadProgress(
                            bytesDownloaded = session.totalBytes,
                            totalBytes = session.totalBytes,
                            progress = 1.0f,
                            state = DownloadState.Completed
                        )
                        Napier.i("[ForceUpdateViewModel] - Download completed, ready to install")
                    }
                }

                // A session still marked Downloading from an earlier run is shown as Paused,
                // because no job is collecting it now. The user must call resumeDownload to
                // continue.
                DownloadState.Downloading, DownloadState.Paused -> {
                    // Found a resumable download
                    _canResumeDownload.value = true
                    _showInstallButton.value = false
                    // For 30,000,000 of 120,000,000 bytes this gives 0.25. A totalBytes of 0, an
                    // unknown size, gives 0 rather than a float division by zero.
                    val progress = if (session.totalBytes > 0) {
                        session.bytesDownloaded.toFloat() / session.totalBytes.toFloat()
                    } else {
                        0f
                    }
                    _downloadProgress.value = DownloadProgress(
                        bytesDownloaded = session.bytesDownloaded,
                        totalBytes = session.totalBytes,
                        progress = progress,
                        state = DownloadState.Paused
                    )
                    Napier.i("[ForceUpdateViewModel] - Found resumable download: ${session.bytesDownloaded}/${session.totalBytes} bytes")
                }

                // A failed session still offers resume, with the error text shown and the partial
                // byte count kept for display.
                DownloadState.Failed -> {
                    // Previous download failed, but might be resumable
                    _downloadError.value = "Previous download failed. You can start over."
                    _canResumeDownload.value = true
                    _showInstallButton.value = false
                    val progress = if (session.totalBytes > 0) {
                        session.bytesDownloaded.toFloat() / session.totalBytes.toFloat()
                    } else {
                        0f
                    }
                    _downloadProgress.value = DownloadProgress(
                        bytesDownloaded = session.bytesDownloaded,
                        totalBytes = session.totalBytes,
                        progress = progress,
                        state = DownloadState.Failed
                    )
                    Napier.i("[ForceUpdateViewModel] - Found failed download with partial progress")
                }

                else -> {
                    // Session exists but in an invalid state, clear it
                    Napier.i("[ForceUpdateViewModel] - Invalid session state: ${session.state}")
                    // Any other state, such as Cancelled or Extracting, drops the session. The
                    // flows are not touched here.
                    downloadManager.clearDownloadSession()
                }
            }

        } catch (e: Exception) {
            // Any exception leaves the screen in the empty state.
            Napier.e("[ForceUpdateViewModel] - Error checking existing download: ${e.message}")
            resetDownloadStates()
        }
    }

    /**
     * Leaves isDownloading, updatedVersion and the update flags unchanged. It only clears download
     * results, resume and error state.
     */
    private fun resetDownloadStates() {
        _canResumeDownload.value = false
        _showInstallButton.value = false
        _isExtracting.value = false
        _downloadProgress.value = DownloadProgress()
        _downloadedFilePath.value = null
        _extractedExecutablePath.value = null
        _downloadError.value = null
    }

    /**
     * Runs in its own coroutine and does not block. A null response leaves every flag unchanged,
     * and so does a thrown exception, after it is logged.
     */
    private fun getVersionUpdate() {
        viewModelScope.launch {
            try {
                Napier.i("[ForceUpdateViewModel] calling retrieveMinSupportedVersion")
                val remoteInfo = apiService.retrieveMinSupportedVersion()

                if (remoteInfo != null) {
                    _updatedVersion.value = remoteInfo

                    // These three strings are what the isNewer comparisons below use.
                    val localVersion = getCurrentAppVersion()
                    val latestVersion = remoteInfo.latestVersion
                    val minSupportedVersion = remoteInfo.minSupportedVersion

                    Napier.i("[ForceUpdateViewModel] - Latest Version=$latestVersion, Minimum Supported Version=$minSupportedVersion, Current App Version=$localVersion")

                    // Check if there's any update available
                    val hasUpdate = isNewer(latestVersion, localVersion) || isNewer(minSupportedVersion, localVersion)

                    // An update exists if either the latest or the minimum supported version is
                    // newer than the local one. It is forced only when the minimum is. So a newer
                    // latest with an older or equal minimum gives an optional update.
                    if (hasUpdate) {
                        // Check if it's a force update (minimum supported version)
                        val isForceUpdate = isNewer(minSupportedVersion, localVersion)

                        Napier.i(
                            if (isForceUpdate) {
                                "[ForceUpdateViewModel] - Force update required: local ($localVersion) < minimum ($minSupportedVersion)"
                            } else {
                                "[ForceUpdateViewModel] - Update available: local ($localVersion) < latest ($latestVersion)"
                            }
                        )

                        _updateAvailable.value = true
                        // Set explicitly in both cases, so an earlier forced result is overwritten
                        // by an optional one.
                        _forceUpdateNeeded.value = isForceUpdate
                    } else {
                        Napier.i("[ForceUpdateViewModel] - App is up to date: local ($localVersion)")
                        // Only updateAvailable is cleared here. The force flag keeps its previous
                        // value.
                        _updateAvailable.value = false
                    }
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed. The screen keeps its previous update flags.
                Napier.e("[ForceUpdateViewModel] - Error fetching version update data: ${e.message}")
            }
        }
    }

    // Download functionality
    fun startDownload() {
        // Stops any running download or resume collector before flags are reset, so its later
        // emissions cannot overwrite the new state.
        downloadJob?.cancel()
        downloadJob = viewModelScope.launch {
            try {
                // Flags are set before the URL request, so the UI shows progress while the network
                // call runs.
                _isDownloading.value = true
                _isExtracting.value = false
                _showInstallButton.value = false
                _downloadError.value = null
                _canResumeDownload.value = false

                val downloadUrl = apiService.getDownloadUrl()

                // Both null and empty URLs end the attempt as Failed. canResumeDownload stays
                // false here, unlike the exception path.
                if (downloadUrl.isNullOrEmpty()) {
                    Napier.e("[ForceUpdateViewModel] - Download URL is null or empty")
                    _downloadProgress.value = DownloadProgress(state = DownloadState.Failed)
                    _downloadError.value = "Failed to get download URL"
                    _isDownloading.value = false
                    return@launch
                }

                // Computed after the URL is known. The name depends on the platform and on
                // updatedVersion at this moment.
                val fileName = generateFileName()

                Napier.i("[ForceUpdateViewModel] - Starting download: $downloadUrl")

                // Android and Desktop go through identical collectors. getCurrentPlatform never
                // returns anything else, so the when covers every case.
                when (getCurrentPlatform()) {
                    PlatformType.Android -> startAndroidDownload(downloadUrl, fileName)
                    // iOS downloads nothing. It sets a message and ends the downloading state
                    // right away.
                    PlatformType.iOS -> {
                        _downloadError.value = "Please update through the App Store"
                        downloadManager.installApk("") // iOS uses App Store
                        _isDownloading.value = false
                    }

                    PlatformType.Desktop -> startDesktopDownload(downloadUrl, fileName)
                }

            } catch (e: CancellationException) {
                // Rethrown so that cancelling downloadJob ends the coroutine quietly. Otherwise
                // the catch below would mark it Failed and offer resume.
                throw e
            } catch (e: Exception) {
                // Any other exception marks the attempt failed and offers resume, with the
                // exception message in the error text.
                Napier.e("[ForceUpdateViewModel] - Download error: ${e.message}")
                _downloadProgress.value = DownloadProgress(state = DownloadState.Failed)
                _downloadError.value = "Download failed: ${e.message}"
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = true
            }
        }
    }

    /**
     * collect suspends until the manager's flow completes. Each emission is mirrored into
     * downloadProgress before handleDownloadProgress maps it to flags.
     */
    private suspend fun startAndroidDownload(url: String, fileName: String) {
        _isDownloading.value = true
        val flow = downloadManager.downloadFile(url, fileName)
        flow.collect { progress ->
            _downloadProgress.value = progress
            handleDownloadProgress(progress, fileName)
        }
    }

    /**
     * Same sequence as startAndroidDownload; only the platform branch that calls it differs.
     */
    private suspend fun startDesktopDownload(url: String, fileName: String) {
        _isDownloading.value = true
        val flow = downloadManager.downloadFile(url, fileName)
        flow.collect { progress ->
            _downloadProgress.value = progress
            handleDownloadProgress(progress, fileName)
        }
    }

    /**
     * Maps one progress state to the flags. fileName is needed only to build the path when no
     * extracted executable is reported. Any state not listed falls through and changes nothing.
     */
    private fun handleDownloadProgress(progress: DownloadProgress, fileName: String) {
        when (progress.state) {
            DownloadState.Completed -> {
                // Completion clears every activity flag and resume before the paths are set, so
                // the install button never appears while busy flags are still on.
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = false

                // Check if this is a zip file that was extracted
                if (progress.extractedExecutablePath != null) {
                    // ZIP was downloaded and extracted successfully
                    _extractedExecutablePath.value = progress.extractedExecutablePath
                    // Both path flows get the executable path, as in the restored-session case.
                    _downloadedFilePath.value = progress.extractedExecutablePath
                    _showInstallButton.value = true
                    Napier.i("[ForceUpdateViewModel] - ZIP extracted, executable ready: ${progress.extractedExecutablePath}")
                } else {
                    // Regular file download (like APK)
                    val filePath = "${downloadManager.getDownloadPath()}/$fileName"
                    // For a non-extracted package the path is the download directory plus the
                    // generated file name, e.g. "<dir>/LanbeZa-v2.1.0-android.apk".
                    _downloadedFilePath.value = filePath
                    _showInstallButton.value = true
                    Napier.i("[ForceUpdateViewModel] - Download completed: $filePath")
                }
            }

            // Only clears extracting; isDownloading was already set true when the download
            // started.
            DownloadState.Downloading -> {
                _isExtracting.value = false
            }

            // Pausing offers resume but leaves isDownloading as it was.
            DownloadState.Paused -> {
                _canResumeDownload.value = true
                Napier.i("[ForceUpdateViewModel] - Download paused")
            }

            // The job ends, resume is offered, and one fixed message covers both download and
            // extraction failures.
            DownloadState.Failed -> {
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = true
                _downloadError.value = "Download or extraction failed. Please try again."
                Napier.e("[ForceUpdateViewModel] - Download/extraction failed")
            }

            // Extraction turns off isDownloading, so this method never leaves both busy flags
            // true.
            DownloadState.Extracting -> {
                _isDownloading.value = false
                _isExtracting.value = true
                Napier.i("[ForceUpdateViewModel] - Extracting ZIP file...")
            }

            // Cancellation reported by the manager clears resume too, so nothing is offered
            // afterwards.
            DownloadState.Cancelled -> {
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = false
                Napier.i("[ForceUpdateViewModel] - Download cancelled")
            }

            else -> {}
        }
    }

    /**
     * Checks Android, then iOS, then Desktop. Anything unmatched is treated as Desktop, which goes
     * through the zip download path.
     */
    private fun getCurrentPlatform(): PlatformType {
        return when {
            com.ixnebex.lanbeza.Platform.isAndroid() -> PlatformType.Android
            com.ixnebex.lanbeza.Platform.isIOS() -> PlatformType.iOS
            com.ixnebex.lanbeza.Platform.isDesktop() -> PlatformType.Desktop
            else -> PlatformType.Desktop
        }
    }

    /**
     * Continues the persisted session instead of requesting a new URL, with the same
     * cancel-then-launch handling of downloadJob as startDownload.
     */
    fun resumeDownload() {
        downloadJob?.cancel()
        downloadJob = viewModelScope.launch {
            try {
                Napier.i("[ForceUpdateViewModel] - Resuming download from saved session")

                _isDownloading.value = true
                _isExtracting.value = false
                _downloadError.value = null
                _canResumeDownload.value = false

                val flow = downloadManager.resumeDownloadFromSession()

                // A null flow means the manager has no session to resume. The attempt ends with an
                // error and no Failed progress state.
                if (flow == null) {
                    _downloadError.value = "Cannot resume download. Session not found."
                    _isDownloading.value = false
                    return@launch
                }

                flow.collect { progress ->
                    _downloadProgress.value = progress

                    // Same state mapping as handleDownloadProgress, written inline because no file
                    // name is passed in here.
                    when (progress.state) {
                        DownloadState.Completed -> {
                            _isDownloading.value = false
                            _isExtracting.value = false
                            _canResumeDownload.value = false

                            if (progress.extractedExecutablePath != null) {
                                _extractedExecutablePath.value = progress.extractedExecutablePath
                                _downloadedFilePath.value = progress.extractedExecutablePath
                            } else {
                                // The file name comes from the saved session. If the session is
                                // gone, downloadedFilePath keeps its previous value.
                                val session = downloadManager.getDownloadSession()
                                if (session != null) {
                                    val filePath = "${downloadManager.getDownloadPath()}/${session.fileName}"
                                    _downloadedFilePath.value = filePath
                                }
                            }
                            // Set even when no new path was stored. installUpdate then uses
                            // whatever path is present or reports that no file was found.
                            _showInstallButton.value = true
                            Napier.i("[ForceUpdateViewModel] - Resume completed")
                        }

                        DownloadState.Extracting -> {
                            _isDownloading.value = false
                            // As in handleDownloadProgress, downloading and extracting are never
                            // both true after this state.
                            _isExtracting.value = true
                        }

                        DownloadState.Failed -> {
                            _isDownloading.value = false
                            _isExtracting.value = false
                            _canResumeDownload.value = true
                            _downloadError.value = "Download or extraction failed. Please try again."
                            Napier.e("[ForceUpdateViewModel] - Resume failed")
                        }

                        DownloadState.Cancelled -> {
                            _isDownloading.value = false
                            _isExtracting.value = false
                            _canResumeDownload.value = false
                            Napier.i("[ForceUpdateViewModel] - Resume cancelled")
                        }

                        // Offers resume again without changing isDownloading.
                        DownloadState.Paused -> {
                            _canResumeDownload.value = true
                            Napier.i("[ForceUpdateViewModel] - Download paused during resume")
                        }

                        else -> {}
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so a newer download, a cancel or onCleared can stop this job without it
                // being reported as a resume failure.
                throw e
            } catch (e: Exception) {
                Napier.e("[ForceUpdateViewModel] - Resume error: ${e.message}")
                _downloadError.value = "Failed to resume download: ${e.message}"
                _isDownloading.value = false
                _isExtracting.value = false
                _canResumeDownload.value = true
            }
        }
    }

    /**
     * Cancels the collector first, so no late emission can restore the flags. Then, in a separate
     * coroutine that is not stored in downloadJob, it asks the manager to cancel and clears every
     * download flow. If the manager throws, the flows keep their values.
     */
    fun cancelDownload() {
        downloadJob?.cancel()
        viewModelScope.launch {
            try {
                downloadManager.cancelDownload()

                _downloadProgress.value = DownloadProgress(state = DownloadState.Cancelled)
                _isDownloading.value = false
                _isExtracting.value = false
                _showInstallButton.value = false
                _downloadedFilePath.value = null
                _extractedExecutablePath.value = null
                _downloadError.value = null
                _canResumeDownload.value = false

                Napier.i("[ForceUpdateViewModel] - Download cancelled")
            } catch (e: Exception) {
                Napier.e("[ForceUpdateViewModel] - Error cancelling download: ${e.message}")
            }
        }
    }

    /**
     * Prefers the extracted executable, then the downloaded file. installApk returns a boolean,
     * and false sets an error message without throwing.
     */
    fun installUpdate() {
        viewModelScope.launch {
            try {
                // Use extracted executable path if available, otherwise use downloaded file path
                val pathToInstall = _extractedExecutablePath.value ?: _downloadedFilePath.value

                if (pathToInstall == null) {
                    Napier.e("[ForceUpdateViewModel] - No downloaded file available for installation")
                    _downloadError.value = "No downloaded file found"
                    return@launch
                }

                val success = downloadManager.installApk(pathToInstall)

                if (success) {
                    Napier.i("[ForceUpdateViewModel] - Installation started")
                } else {
                    Napier.e("[ForceUpdateViewModel] - Failed to start installation")
                    _downloadError.value = "Failed to start installation"
                }

            } catch (e: Exception) {
                Napier.e("[ForceUpdateViewModel] - Installation error: ${e.message}")
                _downloadError.value = "Installation failed: ${e.message}"
            }
        }
    }

    /**
     * Builds the package name from latestVersion, or "latest" before version info arrives, e.g.
     * "LanbeZa-vlatest-android.apk". On desktop, the first case-sensitive match in deviceOS wins,
     * in the order Windows, Mac, Linux, e.g. version 2.1.0 on Windows gives
     * "LanbeZa-v2.1.0-windows-x64.zip".
     */
    private fun generateFileName(): String {
        val version = _updatedVersion.value?.latestVersion ?: "latest"
        return when {
            com.ixnebex.lanbeza.Platform.isAndroid() -> "LanbeZa-v${version}-android.apk"
            com.ixnebex.lanbeza.Platform.isIOS() -> "LanbeZa-v${version}-ios.ipa"
            com.ixnebex.lanbeza.Platform.isDesktop() -> {
                // Get device info to determine the platform
                val deviceInfo = com.ixnebex.lanbeza.getDeviceInfo()
                when {
                    deviceInfo.deviceOS.contains("Windows") -> "LanbeZa-v${version}-windows-x64.zip"
                    deviceInfo.deviceOS.contains("Mac") -> "LanbeZa-v${version}-macos-universal.zip"
                    deviceInfo.deviceOS.contains("Linux") -> "LanbeZa-v${version}-linux-x64.zip"
                    else -> "LanbeZa-v${version}.zip" // Generic fallback
                }
            }
            else -> "LanbeZa-v${version}.zip" // Generic fallback
        }
    }

    /**
     * Clears only the message; flags and paths are left as they are.
     */
    fun clearError() {
        _downloadError.value = null
    }

    /**
     * Cancels the collector, then asks the manager to cancel only if a download or extraction was
     * marked active, and finally cancels viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        downloadJob?.cancel()
        if (_isDownloading.value || _isExtracting.value) {
            viewModelScope.launch {
                downloadManager.cancelDownload()
            }
        }
        viewModelScope.cancel()
    }

    // Platform detection enum
    enum class PlatformType {
        /**
         * The platforms getCurrentPlatform can report; startDownload branches on each of them.
         */
        Android, iOS, Desktop
    }
}
