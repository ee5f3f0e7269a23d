/*
 * Drives a developer screen that chooses which backend and Keycloak addresses the app uses, and
 * reports Layer 1 and Layer 2 status, connectivity and custom URLs. Most public methods launch a
 * coroutine on viewModelScope and usually check connectivity first. They then call AppInitializer,
 * PreferencesStorage or the global UrlManager object, and read the resulting URLs back into one
 * ChangeURLState held in a MutableStateFlow. UrlManager is shared process-wide: init registers
 * callbacks into it that write this instance's state, and onCleared swaps them for no-ops. Two
 * developer-mode flags coexist, the companion value AppInitializer.DEVELOPMENT_MODE and the
 * state's isDeveloperModeEnabled, and different methods gate on different ones.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.HybridConnectivityManager
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import com.ixnebex.lanbeza.Core.DnsResolverService
import com.ixnebex.lanbeza.Core.InitializationResult
import com.ixnebex.lanbeza.Core.MonitoringStatus
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

/**
 * The APIService goes to BaseApiViewModel. The same PreferencesStorage also backs the
 * AppInitializer built below, so flags read here and flags the initializer reads come from one
 * store.
 */
class ChangeURLViewModel(
    apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) : BaseApiViewModel(apiService) {

    /**
     * Internal rather than private, so module code that is handed this view model can reach it,
     * such as the action objects built at the bottom of the class. Every write in this class is a
     * copy of the current value followed by an assignment, which replaces the whole state object
     * at once.
     */
    internal val _state = MutableStateFlow(ChangeURLState())
    /**
     * Read-only view for the UI; it emits each new ChangeURLState assigned to _state.
     */
    val state: StateFlow<ChangeURLState> = _state.asStateFlow()

    // Current locale for language-specific messages
    private var currentLocale: String = "zh" // Default to Chinese

    // Compose state for the refreshing indicator
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)

    // App initializer backed by the preferences storage
    internal val appInitializer = AppInitializer(preferencesStorage)

    // Connectivity manager, created synchronously during construction
    private val connectivityManager: HybridConnectivityManager = runBlocking { ConnectivityManagerAction().run() }

    // Set locale for language-specific messages
    fun setCurrentLocale(locale: String) {
        // Only text built after this call changes language; messages already stored in the state
        // keep the language they were made in.
        currentLocale = locale
    }

    /**
     * Property initializers above run before this block, so connectivityManager and appInitializer
     * already exist here. launch returns without waiting for its body, so the UrlManager callbacks
     * below are registered whether or not the preference reads have finished.
     */
    init {

        // Load developer mode and saved custom URLs from preferences
        viewModelScope.launch {
            // Startup reads the persisted flag from preferences, not
            // AppInitializer.DEVELOPMENT_MODE, to decide whether to restore custom URLs.
            val isDevMode = preferencesStorage.isDevelopmentModeEnabled()
            
            _state.value = _state.value.copy(isDeveloperModeEnabled = isDevMode)
            
            // If developer mode is enabled, also enable developer mode in UrlManager
            if (isDevMode) {
                // enableDeveloperMode sets the same flag again and also writes statusMessage and
                // refreshes the layer fields.
                enableDeveloperMode()

                // Load and apply saved custom URLs
                val customUrls = preferencesStorage.getCustomUrls()
                val isActive = preferencesStorage.isCustomUrlsActive()
                // Both conditions must hold. A saved pair whose active flag is false is left
                // untouched, and the UrlManager keeps whatever URLs it already had.
                if (customUrls != null && isActive) {
                    // The pair's first element is the backend and its second the Keycloak URL;
                    // saveCustomUrls is called with that same order elsewhere in this class.
                    val (backendUrl, keycloakUrl) = customUrls
                    Napier.i("[CustomUrls] Loading saved custom URLs - Backend: $backendUrl, Keycloak: $keycloakUrl")

                    _state.value = _state.value.copy(
                        customBackendUrl = backendUrl,
                        customKeycloakUrl = keycloakUrl,
                        isCustomUrlsActive = true
                    )

                    // Apply the saved URLs to the UrlManager
                    UrlManager.setUrlsManually(backendUrl, keycloakUrl)
                    UrlManager.activateCustomUrls() // Tell UrlManager these are now active custom URLs
                    // 999 is the layer number used on every developer-mode path in this class:
                    // here, in useDevUrls, in toggleDevelopmentMode, and in setBackendUrl and
                    // setKeycloakUrl.
                    UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
                    
                    // The URLs are read back from UrlManager after they are set, so the state
                    // shows what UrlManager holds rather than the values passed in.
                    updateCurrentUrls()
                    updateLayerStatus()
                    Napier.i("[CustomUrls] Applied saved custom URLs on startup")
                }
            }
        }



        // The lambda reads the state each time UrlManager calls it, so UrlManager sees this
        // instance's current flag, not the value at registration.
        UrlManager.setDeveloperModeChecker { _state.value.isDeveloperModeEnabled }
        // When UrlManager passes true, clearCustomUrls wipes the saved pair, the input fields and
        // the active flag. When it passes false, nothing happens.
        UrlManager.setCustomUrlsCallback {
            if (it) clearCustomUrls()
        }

        // Set up callback for general layer updates
        UrlManager.setLayerUpdateCallback { layer, message ->
            _state.value = _state.value.copy(
                layerUpdateMessage = message,
                successMessage = message,
                redirectCountdown = 3
            )
        }

        // Set up callback for individual layer 2 activations
        UrlManager.setIndividualLayer2Callback { keycloakLayer2, backendLayer2 ->
            _state.value = _state.value.copy(
                isKeycloakLayer2Active = keycloakLayer2,
                isBackendLayer2Active = backendLayer2
            )
        }
    }

    // Picks the Chinese or English text for the current locale; unknown locales fall back to Chinese
    internal fun getLocalizedText(chineseText: String, englishText: String): String {
        // Only "en" gives English. "zh" and any other value, such as "fr" or an empty string, give
        // the Chinese text.
        return when (currentLocale) {
            "zh" -> chineseText
            "en" -> englishText
            else -> chineseText
        }
    }
    
    /**
     * Mirrors four UrlManager values into the state. Every path in this class that changes
     * UrlManager calls this afterwards, so the screen does not keep stale layer flags.
     */
    internal fun updateLayerStatus() {
        val layerStatusSummary = UrlManager.getLayerStatusSummary()
        val isMixedLayer = UrlManager.isMixedLayerConfiguration()

        _state.value = _state.value.copy(
            layerStatusSummary = layerStatusSummary,
            isMixedLayerConfig = isMixedLayer,
            isKeycloakLayer2Active = UrlManager.isKeycloakLayer2Active(),
            isBackendLayer2Active = UrlManager.isBackendLayer2Active()
        )
    }

    // Reads the current connectivity and reports an error message when offline
    private suspend fun checkConnectivityBeforeOperation(): Boolean {
        _state.value = _state.value.copy(
            isCheckingConnectivity = true
        )

        // Reads the value the manager currently holds. This method starts no network request of
        // its own.
        val connectionStatus = connectivityManager.isConnected.value

        // The epoch milliseconds stored here are later formatted as local time by
        // showSavedPreferences.
        _state.value = _state.value.copy(
            isConnected = connectionStatus,
            isCheckingConnectivity = false,
            lastConnectivityCheck = Clock.System.now().toEpochMilliseconds()
        )

        // Offline is reported only through urlChangeMessage. Callers receive false and return, so
        // a caller that shows statusMessage sees no new text.
        if (!connectionStatus) {
            _state.value = _state.value.copy(
                urlChangeMessage = getLocalizedText(
                    chineseText = "无网络连接，请检查您的网络设置",
                    englishText = "No internet connection, please check your network settings"
                )
            )
        }

        // Callers treat false as a reason to stop before touching UrlManager.
        return connectionStatus
    }

    /**
     * Switch to development URLs
     */
    fun useDevUrls() {
        // Order: connectivity check, developer-mode gate, then the switch. The in-progress flag is
        // set only after both checks pass, so an early return never leaves isSwitchingUrls true.
        viewModelScope.launch {
            try {
                // An offline result returns without touching isSwitchingUrls, so the flag keeps
                // its previous value.
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                // Gates on the companion value, not the state's isDeveloperModeEnabled. The two
                // can differ, for example after init has restored the state flag from preferences.
                if (AppInitializer.DEVELOPMENT_MODE != 1) {
                    _state.value = _state.value.copy(
                        urlChangeMessage = getLocalizedText(
                            chineseText = "请先启用开发者模式",
                            englishText = "Please enable development mode first"
                        )
                    )
                    return@launch
                }
                
                _state.value = _state.value.copy(isSwitchingUrls = true, urlChangeMessage = getLocalizedText(
                    chineseText = "正在切换到开发URL...",
                    englishText = "Switching to development URLs..."
                ))
                
                // Development server URLs
                val devKeycloakUrl = "https://keycloak-dev.example"
                // Fixed development endpoints. setUrlsProgrammatically takes the backend first and
                // Keycloak second, the reverse of the order these two values are declared in.
                val devBackendUrl = "https://backend-dev.example"
                
                // Use UrlManager for development mode URL switching
                UrlManager.setUrlsProgrammatically(devBackendUrl, devKeycloakUrl)
                // Layer 999 is set before the URLs are read back, so updateLayerStatus below
                // already sees the developer layer.
                UrlManager.setLayerInfo(999, "Development Mode - Local URLs")  // Special layer number for dev mode
                
                // Update state to reflect new URLs (current service URLs)
                updateCurrentUrls()
                // clearCustomUrls starts its own coroutine, so its preference clearing and state
                // reset are not awaited before resetToLayer1 and the success message below.
                updateLayerStatus()
                
                // Clear custom URLs since we're switching to dev URLs
                clearCustomUrls()
                
                // Reset to Layer-1
                UrlManager.resetToLayer1()
                
                // Reached only when no step above threw; the catch below clears isSwitchingUrls
                // otherwise.
                _state.value = _state.value.copy(
                    isSwitchingUrls = false,
                    urlChangeMessage = getLocalizedText(
                        chineseText = "已切换到开发URL",
                        englishText = "Switched to development URLs"
                    )
                )
                
                Napier.i("[DevUrls] Switched to development URLs:")
                Napier.i("[DevUrls] Keycloak: $devKeycloakUrl")
                Napier.i("[DevUrls] Backend: $devBackendUrl")
                
            } catch (e: Exception) {
                // UrlManager changes made before the exception stay in place; only the flag and
                // the message are reset.
                _state.value = _state.value.copy(
                    isSwitchingUrls = false,
                    urlChangeMessage = getLocalizedText(
                        chineseText = "切换到开发URL时出错: ${e.message}",
                        englishText = "Error switching to development URLs: ${e.message}"
                    )
                )
                Napier.e("[DevUrls] Error switching to development URLs: ${e.message}")
            }
        }
    }

    /**
     * 切换开发者模式
     */
    fun toggleDevelopmentMode() {
        // The connectivity check applies only when leaving developer mode. Entering it works
        // offline because it uses saved or fixed URLs.
        viewModelScope.launch {
            try {
                // Captures the mode before the toggle. It is used only to decide whether the
                // connectivity check is needed.
                val currentDevMode = AppInitializer.DEVELOPMENT_MODE == 1

                // 如果是从启用状态切换到禁用状态，需要先检查联通性
                if (currentDevMode) {
                    // 当前是开发者模式，切换到导入模式，需要检查联通性
                    val isConnectivityOk = checkConnectivityBeforeOperation()
                    // Returning here leaves developer mode on. The offline message is in
                    // urlChangeMessage, and isTogglingDevMode was never set.
                    if (!isConnectivityOk) {
                        // 联通性检查失败，不能退出开发者模式
                        return@launch
                    }
                }

                // 显示切换中状态
                _state.value = _state.value.copy(
                    isTogglingDevMode = true,
                    developerModeMessage = getLocalizedText("正在切换开发者模式...", "Switching development mode...")
                )

                // 切换开发者模式配置
                appInitializer.toggleDevelopmentMode()

                // The branch follows the value read after appInitializer.toggleDevelopmentMode,
                // not the negation of currentDevMode.
                val newDeveloperModeEnabled = AppInitializer.DEVELOPMENT_MODE == 1
                Napier.i("[DevMode] Toggled to: ${if (newDeveloperModeEnabled) "ENABLED" else "DISABLED"}")

                // enableDeveloperMode sets the state flag at once, before any URL work, so
                // UrlManager's developer-mode checker already returns true.
                if (newDeveloperModeEnabled) {
                    // 切换到开发者模式：恢复保存的URL
                    enableDeveloperMode()

                    // 检查是否存在保存的自定义URL并恢复
                    val savedCustomUrls = preferencesStorage.getCustomUrls()
                    // As in init, the saved pair is restored only when the persisted active flag
                    // is also true.
                    val hadCustomUrls = preferencesStorage.isCustomUrlsActive()

                    if (savedCustomUrls != null && hadCustomUrls) {
                        // This path fills backendUrl, authUrl and isUrlsSet. The startup path in
                        // init fills customBackendUrl, customKeycloakUrl and isCustomUrlsActive
                        // instead.
                        val (savedBackendUrl, savedAuthUrl) = savedCustomUrls

                        // 恢复保存的自定义URL
                        _state.value = _state.value.copy(
                            isUrlsSet = true,
                            backendUrl = savedBackendUrl,
                            authUrl = savedAuthUrl
                        )

                        // 在UrlManager中重新激活自定义URL
                        UrlManager.setUrlsManually(savedBackendUrl, savedAuthUrl)
                        // Marks the restored pair as active custom URLs in UrlManager, which
                        // refreshData and refreshProxyInternal check before skipping their work.
                        UrlManager.activateCustomUrls() // 确保激活状态
                        UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")

                        updateCurrentUrls()
                        updateLayerStatus()

                        // Clears isTogglingDevMode and sets the restore message in one copy, so
                        // the screen sees both change together.
                        _state.value = _state.value.copy(
                            isDeveloperModeEnabled = true,
                            isTogglingDevMode = false,
                            developerModeMessage = getLocalizedText("开发者模式已启用，已恢复保存的自定义URL", "Development mode enabled, restored saved custom URLs")
                        )

                        Napier.i("[DevMode] Restored custom URLs: Backend: $savedBackendUrl, Keycloak: $savedAuthUrl")
                    } else {
                        // 没有保存的自定义URL，使用默认开发URL
                        val defaultAuthUrl = "https://kctest.example"
                        // Used when nothing valid was saved. No activateCustomUrls call follows,
                        // so UrlManager does not treat these as custom and refreshes are not
                        // skipped for them.
                        val defaultBackendUrl = "https://central.example"

                        // The backend value is passed first, matching the parameter order used in
                        // useDevUrls.
                        UrlManager.setUrlsProgrammatically(defaultBackendUrl, defaultAuthUrl)
                        // Same layer 999 as the other developer paths, with a different label.
                        UrlManager.setLayerInfo(999, "Development Mode - Default URLs")

                        updateCurrentUrls()
                        updateLayerStatus()

                        _state.value = _state.value.copy(
                            isDeveloperModeEnabled = true,
                            isTogglingDevMode = false,
                            developerModeMessage = getLocalizedText("开发者模式已启用，已切换到默认开发URL", "Development mode enabled, switched to default development URLs")
                        )

                        Napier.i("[DevMode] Set default development URLs:")
                        Napier.i("[DevMode] Keycloak: $defaultAuthUrl")
                        Napier.i("[DevMode] Backend: $defaultBackendUrl")
                    }

                } else {
                    // 切换到导入模式时，还原成默认的空白状态并刷新代理配置
                    disableDeveloperMode()

                    // 清除所有自定义URL配置
                    clearCustomUrls()

                    // 重置UrlManager状态
                    UrlManager.resetAll()

                    // 重置UI状态为空白，等待刷新结果
                    _state.value = _state.value.copy(
                        isDeveloperModeEnabled = false,
                        isUrlsSet = false,
                        backendUrl = "",
                        authUrl = "",
                        developerModeMessage = getLocalizedText("开发者模式已禁用，正在刷新代理配置...", "Development mode disabled, refreshing proxy configuration...")
                    )

                    // disableDeveloperMode and clearCustomUrls each launch their own coroutine,
                    // while resetAll and the state copy run at once. Because the copy has already
                    // set isDeveloperModeEnabled to false, refreshProxyInternal's custom-URL skip
                    // does not apply and it goes on to check connectivity.
                    Napier.i("[DevMode] Switching to production mode, refreshing proxy...")

                    // 自动触发刷新操作获取新的代理配置
                    refreshProxyInternal()
                }

            } catch (e: Exception) {
                // Clears the in-progress flag so the toggle control is usable again. Mode changes
                // made before the exception stay in place.
                _state.value = _state.value.copy(
                    isTogglingDevMode = false,
                    developerModeMessage = getLocalizedText("切换开发者模式时出错: ${e.message}", "Error toggling development mode: ${e.message}")
                )
                Napier.e("[DevMode] Error toggling development mode: ${e.message}")
            }
        }
    }

    /**
     * Order matters: URLs and layer fields are read before detectLayer2Status, because
     * detectLayer2Status compares the current URLs from UrlManager against the tested proxies.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [ChangeURLViewModel] - CALLED")
        try {
            // An offline result ends initialization with only the offline message set.
            if (!checkConnectivityBeforeOperation()) return

            updateCurrentUrls()
            updateLayerStatus()
            detectLayer2Status()

            Napier.i("initializeWithApi [ChangeURLViewModel] - COMPLETED")
        } catch (e: Exception) {
            // Failures are logged only; the state gets no error message from this path.
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    /**
     * Decides from preferences and a fresh Layer 2 test whether each service is really on Layer 2,
     * then pushes the result into UrlManager and the state.
     */
    private suspend fun detectLayer2Status() {
        try {
            // Development mode uses hardcoded URLs, so no Layer 2 detection is done
            if (AppInitializer.DEVELOPMENT_MODE == 1) {
                updateCurrentUrls()
                _state.value = _state.value.copy(
                    layerStatus = getLocalizedText("开发模式已激活，使用硬编码开发URL", "Development mode active, using hardcoded development URLs")
                )
                updateLayerStatus()
                Napier.i("[LAYER2_DETECT] Development mode active, skipping Layer 2 detection")
                return
            }

            // Uses the isConnected stored by the last checkConnectivityBeforeOperation call; no
            // new check is made here.
            if (!_state.value.isConnected) {
                _state.value = _state.value.copy(
                    layerStatus = getLocalizedText("无网络连接，跳过第二层检测", "No internet connection, skipping Layer 2 detection")
                )
                return
            }

            // These preference flags record what was last chosen. Each one becomes an active Layer
            // 2 flag only if the test below confirms it.
            val isKeycloakLayer2Preferred = preferencesStorage.isKeycloakLayer2Active()
            val isBackendLayer2Preferred = preferencesStorage.isBackendLayer2Active()

            // With neither service preferred, no Layer 2 test runs. UrlManager returns to Layer 1
            // and all proxy and availability fields are cleared.
            if (!isKeycloakLayer2Preferred && !isBackendLayer2Preferred) {
                UrlManager.resetToLayer1()
                _state.value = _state.value.copy(
                    keycloakLayer2Proxy = null,
                    backendLayer2Proxy = null,
                    isKeycloakLayer2Available = false,
                    isBackendLayer2Available = false,
                    layerStatus = getLocalizedText("两个服务都使用第一层", "Both services using Layer 1")
                )
                updateLayerStatus()
                Napier.i("[LAYER2_DETECT] No Layer 2 services active")
                return
            }

            // Its keycloakProxy and backendProxy are each null when that service's Layer 2 test
            // found nothing.
            val layer2Result = appInitializer.testLayer2Individually()

            val currentKeycloakUrl = UrlManager.getKeyCloakUrl()
            val currentBackendUrl = UrlManager.getBackendUrl()

            // All three must hold. For example, preferred true and proxy "A" with a current URL of
            // "B" gives false, because an available proxy that is not in use does not count as
            // active.
            val isKeycloakLayer2Active = isKeycloakLayer2Preferred &&
                    layer2Result.keycloakProxy != null &&
                    currentKeycloakUrl == layer2Result.keycloakProxy

            // Same rule for the backend, compared against UrlManager's current backend URL.
            val isBackendLayer2Active = isBackendLayer2Preferred &&
                    layer2Result.backendProxy != null &&
                    currentBackendUrl == layer2Result.backendProxy

            // Both flags are written even when false, so a stale true in UrlManager is cleared.
            UrlManager.setKeycloakLayer2Active(isKeycloakLayer2Active)
            UrlManager.setBackendLayer2Active(isBackendLayer2Active)

            _state.value = _state.value.copy(
                keycloakLayer2Proxy = layer2Result.keycloakProxy,
                backendLayer2Proxy = layer2Result.backendProxy,
                isKeycloakLayer2Available = layer2Result.keycloakProxy != null,
                isBackendLayer2Available = layer2Result.backendProxy != null,
                layerStatus = when {
                    // Checked in order, so both-active wins before either single case.
                    isKeycloakLayer2Active && isBackendLayer2Active ->
                        getLocalizedText("两个服务都使用第二层", "Both services using Layer 2")
                    isKeycloakLayer2Active ->
                        getLocalizedText("Keycloak使用第二层，Backend使用第一层", "Keycloak using Layer 2, Backend using Layer 1")
                    isBackendLayer2Active ->
                        getLocalizedText("Backend使用第二层，Keycloak使用第一层", "Backend using Layer 2, Keycloak using Layer 1")
                    else ->
                        getLocalizedText("两个服务都使用第一层（第二层URL不可用）", "Both services using Layer 1 (Layer 2 URLs not working)")
                }
            )

            // Runs after the setKeycloakLayer2Active and setBackendLayer2Active calls, so the
            // layer fields reflect the flags just written.
            updateLayerStatus()

            Napier.i("[LAYER2_DETECT] Keycloak Layer 2 working: ${layer2Result.keycloakProxy != null}")
            Napier.i("[LAYER2_DETECT] Backend Layer 2 working: ${layer2Result.backendProxy != null}")
            Napier.i("[LAYER2_DETECT] Keycloak Layer 2 active: $isKeycloakLayer2Active")
            Napier.i("[LAYER2_DETECT] Backend Layer 2 active: $isBackendLayer2Active")

        } catch (e: Exception) {
            // Leaves UrlManager flags and availability fields as they were before the failure;
            // only layerStatus shows the error.
            Napier.e("[LAYER2_DETECT] Error detecting Layer 2 status: ${e.message}")
            _state.value = _state.value.copy(
                layerStatus = getLocalizedText(
                    "检测第二层状态时出错: ${e.message}",
                    "Error detecting Layer 2 status: ${e.message}"
                )
            )
        }
    }

    /**
     * The flag is set before launch so the indicator appears at once. The finally block clears it
     * on every exit, including both early returns.
     */
    fun refreshData() {
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                if (!checkConnectivityBeforeOperation()) return@launch

                // Both conditions must hold. Custom URLs that are active while developer mode is
                // off in the state do not stop the refresh.
                if (_state.value.isDeveloperModeEnabled && UrlManager.isCustomUrlsActive()) {
                    _state.value = _state.value.copy(
                        layerStatus = getLocalizedText("使用自定义URL，跳过刷新", "Using custom URLs, skipping refresh")
                    )
                    Napier.i("[REFRESH] Skipping refresh - custom URLs active")
                    return@launch
                }

                updateCurrentUrls()
                updateLayerStatus()
                detectLayer2Status()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    // Refreshes the proxy configuration, falling back to Layer 2 for any service whose Layer 1 proxy is missing.
    private suspend fun refreshProxyInternal() {
        // Checked before connectivity, so when custom URLs are in use nothing is probed and only
        // proxyOperationStatus changes.
        if (_state.value.isDeveloperModeEnabled && UrlManager.isCustomUrlsActive()) {
            _state.value = _state.value.copy(
                proxyOperationStatus = getLocalizedText(
                    "使用自定义URL，跳过代理刷新",
                    "Using custom URLs, skipping proxy refresh"
                )
            )
            return
        }

        if (!checkConnectivityBeforeOperation()) return

        // isOperationInProgress is cleared in every branch of the when below and in the catch.
        _state.value = _state.value.copy(
            proxyOperationStatus = getLocalizedText("正在刷新代理配置...", "Refreshing proxy configuration..."),
            isOperationInProgress = true
        )

        try {
            // The preferences cleared here stay cleared even if initializeApp then returns a
            // failure or throws.
            preferencesStorage.clearSpecificPreferences()

            // The three results are handled separately; only Success changes URLs.
            when (val result = appInitializer.initializeApp()) {
                is InitializationResult.Success -> {
                    val proxyConfig = result.config
                    var keycloakRefreshed = false
                    var backendRefreshed = false
                    val messages = mutableListOf<String>()

                    // Each service is set in its own call with null for the other, so a missing
                    // proxy for one service does not stop the other from being applied.
                    proxyConfig.keycloakProxy?.let { proxy ->
                        UrlManager.setUrlsProgrammatically(null, proxy)
                        keycloakRefreshed = true
                        messages.add(getLocalizedText("Keycloak代理已刷新: $proxy", "Keycloak proxy refreshed: $proxy"))
                        Napier.i("[PROXY_REFRESH] Keycloak proxy: $proxy")
                    }

                    proxyConfig.backendProxy?.let { proxy ->
                        UrlManager.setUrlsProgrammatically(proxy, null)
                        backendRefreshed = true
                        messages.add(getLocalizedText("Backend代理已刷新: $proxy", "Backend proxy refreshed: $proxy"))
                        Napier.i("[PROXY_REFRESH] Backend proxy: $proxy")
                    }

                    updateCurrentUrls()
                    updateLayerStatus()

                    // Both Layer 1 proxies came back, so Layer 2 is not tested and UrlManager is
                    // reset to Layer 1 with layer info 1.
                    if (keycloakRefreshed && backendRefreshed) {
                        UrlManager.resetToLayer1()
                        UrlManager.setLayerInfo(1, "Both services using Layer 1")
                        updateLayerStatus()
                    } else {
                        // Reached when one or both Layer 1 proxies are missing. Layer 2 is tested
                        // once for both services, even if only one needs it.
                        Napier.i("[PROXY_REFRESH] Some proxies failed, testing Layer 2 fallback...")
                        val layer2Config = appInitializer.testLayer2Individually()

                        // Falls back only for a service whose Layer 1 proxy is missing and whose
                        // Layer 2 proxy was found; a Layer 1 success is never replaced.
                        if (!keycloakRefreshed && layer2Config.keycloakProxy != null) {
                            UrlManager.setUrlsProgrammatically(null, layer2Config.keycloakProxy)
                            appInitializer.activateKeycloakLayer2()
                            UrlManager.setKeycloakLayer2Active(true)
                            messages.add(getLocalizedText("Keycloak回退到第二层: ${layer2Config.keycloakProxy}", "Keycloak fallback to Layer 2: ${layer2Config.keycloakProxy}"))
                            Napier.i("[PROXY_REFRESH] Keycloak Layer 2 fallback: ${layer2Config.keycloakProxy}")
                        }
                        if (!backendRefreshed && layer2Config.backendProxy != null) {
                            UrlManager.setUrlsProgrammatically(layer2Config.backendProxy, null)
                            appInitializer.activateBackendLayer2()
                            UrlManager.setBackendLayer2Active(true)
                            messages.add(getLocalizedText("Backend回退到第二层: ${layer2Config.backendProxy}", "Backend fallback to Layer 2: ${layer2Config.backendProxy}"))
                            Napier.i("[PROXY_REFRESH] Backend Layer 2 fallback: ${layer2Config.backendProxy}")
                        }

                        // Availability is recorded whether or not it was used, so the screen can
                        // offer Layer 2 for a service that stayed on Layer 1.
                        _state.value = _state.value.copy(
                            keycloakLayer2Proxy = layer2Config.keycloakProxy,
                            backendLayer2Proxy = layer2Config.backendProxy,
                            isKeycloakLayer2Available = layer2Config.keycloakProxy != null,
                            isBackendLayer2Available = layer2Config.backendProxy != null
                        )

                        // Layer info 2 is set when any Layer 2 proxy exists. For example, Keycloak
                        // on Layer 1, backend missing and only a Keycloak Layer 2 proxy gives
                        // "Keycloak: Layer 1, Backend: Failed" at layer 2.
                        if (layer2Config.keycloakProxy != null || layer2Config.backendProxy != null) {
                            val layerMsg = buildString {
                                if (keycloakRefreshed) append(getLocalizedText("Keycloak: 第一层", "Keycloak: Layer 1"))
                                else if (layer2Config.keycloakProxy != null) append(getLocalizedText("Keycloak: 第二层", "Keycloak: Layer 2"))
                                else append(getLocalizedText("Keycloak: 失败", "Keycloak: Failed"))
                                append(", ")
                                if (backendRefreshed) append(getLocalizedText("Backend: 第一层", "Backend: Layer 1"))
                                else if (layer2Config.backendProxy != null) append(getLocalizedText("Backend: 第二层", "Backend: Layer 2"))
                                else append(getLocalizedText("Backend: 失败", "Backend: Failed"))
                            }
                            UrlManager.setLayerInfo(2, layerMsg)
                        }

                        updateCurrentUrls()
                        updateLayerStatus()
                    }

                    // detectLayer2Status recomputes the Layer 2 flags from preferences and the
                    // current URLs and writes them to UrlManager, replacing the flags set above
                    // unless it returns early.
                    detectLayer2Status()

                    // Counts only Layer 1 successes. Fallbacks are not counted, so Keycloak on
                    // Layer 1 with the backend on Layer 2 gives 1.
                    val successCount = (if (keycloakRefreshed) 1 else 0) + (if (backendRefreshed) 1 else 0)
                    // Order decides the message. One Layer 1 success reports partial success even
                    // when the other service fell back. The fallback text appears only with zero
                    // Layer 1 successes and at least one fallback message.
                    val statusMessage = when {
                        keycloakRefreshed && backendRefreshed -> getLocalizedText("代理刷新成功", "Proxy refreshed successfully for both services")
                        successCount == 1 -> getLocalizedText("代理部分刷新成功 ($successCount/2 服务)", "Proxy partially refreshed ($successCount/2 services)")
                        messages.isNotEmpty() -> getLocalizedText("代理刷新完成，使用备用方案: ${messages.joinToString(", ")}", "Proxy refresh completed with fallback: ${messages.joinToString(", ")}")
                        else -> getLocalizedText("所有服务的代理刷新失败", "Proxy refresh failed for all services")
                    }

                    _state.value = _state.value.copy(
                        proxyOperationStatus = statusMessage,
                        isOperationInProgress = false
                    )

                    Napier.i("[PROXY_REFRESH] Completed: $statusMessage")
                    // Logs UrlManager's final state after every step above, including the Layer 2
                    // detection.
                    UrlManager.logCurrentState()
                }
                // Clears the in-progress flag and marks the network unavailable. URLs set before
                // this call stay as they were.
                InitializationResult.NoInternetConnection -> {
                    _state.value = _state.value.copy(
                        proxyOperationStatus = getLocalizedText("无网络连接，代理刷新失败", "No internet connection, proxy refresh failed"),
                        isOperationInProgress = false,
                        isNetworkAvailable = false
                    )
                    Napier.i("[PROXY_REFRESH] No internet connection")
                }
                // Here and in the no-internet branch, the preferences cleared above are not
                // restored.
                InitializationResult.ProxyResolutionFailed -> {
                    _state.value = _state.value.copy(
                        proxyOperationStatus = getLocalizedText("代理解析失败，请检查网络连接", "Proxy resolution failed, please check network connection"),
                        isOperationInProgress = false
                    )
                    Napier.i("[PROXY_REFRESH] Proxy resolution failed")
                }
            }
        } catch (e: Exception) {
            // Any exception, including from detectLayer2Status's callers or the Layer 2 test, ends
            // the operation with only a status message.
            _state.value = _state.value.copy(
                proxyOperationStatus = getLocalizedText("刷新代理时出错: ${e.message}", "Error refreshing proxy: ${e.message}"),
                isOperationInProgress = false
            )
            Napier.e("[PROXY_REFRESH] Error: ${e.message}")
        }
    }

    /**
     * Start background URL monitoring for automatic layer switching
     * Call this when screen becomes active
     */
    fun startBackgroundTasks() {
        // Two gates: the cached isConnected from the state, then a fresh
        // checkInternetConnectivity. When the cached flag is false, no status message is written.
        viewModelScope.launch {
            // Monitoring starts only when the state reports a connection, so calling this while
            // offline does nothing at all.
            if (_state.value.isConnected) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("启动网络连接测试...", "Starting internet connectivity check..."))

                // A fresh probe through AppInitializer, separate from the connectivity manager
                // used by checkConnectivityBeforeOperation.
                val isConnected = appInitializer.checkInternetConnectivity()
                if (isConnected) {
                    // Monitoring starts only after the fresh probe succeeds; the failure branch
                    // below writes a message instead.
                    appInitializer.startBackgroundUrlMonitoring()
                    Napier.i(
                        "[MONITORING] Background URL monitoring started - model will auto-fallback to layers 2/3"
                    )
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("后台URL监控已启动", "Background URL monitoring started"))
                } else {
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("无法启动监控 - 无网络连接", "Cannot start monitoring - no internet connectivity"))
                }
            }
        }
    }

    /**
     * Stop background URL monitoring
     * Call this when screen becomes unavailable
     */
    fun stopBackgroundTasks() {
        // Runs on the caller's thread with no coroutine and no connectivity check, and changes no
        // state fields.
        appInitializer.stopBackgroundUrlMonitoring()
        Napier.i("[MONITORING] Background URL monitoring stopped")
    }

    /**
     * Get status of background monitoring
     */
    fun getBackgroundMonitoringStatus(): MonitoringStatus {
        // Returns AppInitializer's status object as is, without touching the state.
        return appInitializer.getUrlMonitoringStatus()
    }

    /**
     * The map keys are fixed strings. The two Layer 2 keys carry a "Model" suffix that the source
     * fields hasLayer2Keycloak and hasLayer2Backend lack, so readers must use the keys exactly as
     * written here.
     */
    fun getCurrentLayerStatus(): Map<String, Any?> {
        val layerStatus = appInitializer.getCurrentLayerStatus()
        return mapOf(
            "keycloakLayer" to layerStatus.keycloakLayer,
            "backendLayer" to layerStatus.backendLayer,
            "mixedMode" to layerStatus.mixedMode,
            "hasLayer2KeycloakModel" to layerStatus.hasLayer2Keycloak,
            "hasLayer2BackendModel" to layerStatus.hasLayer2Backend
        )
    }

    /**
     * Check if fallback URLs are available (for UI indicators)
     */
    fun hasAvailableFallbacks(): Map<String, Boolean> {
        // A service counts as having a fallback when its Layer 2 field in the monitoring status is
        // non-null.
        val status = appInitializer.getUrlMonitoringStatus()
        return mapOf(
            "layer2Keycloak" to (status.layer2Keycloak != null),
            "layer2Backend" to (status.layer2Backend != null)
        )
    }

    /**
     * Extract first working Layer 2 URLs for use as fallback in link switching
     */
    fun extractLayer2Message() {
        // Tests both services' Layer 2 proxies and stores the results that switchKeycloakToLayer2,
        // switchBackendToLayer2 and switchBothToLayer2 later read from the state.
        viewModelScope.launch {
            if (!checkConnectivityBeforeOperation()) return@launch

            _state.value = _state.value.copy(isLayer2Testing = true, statusMessage = getLocalizedText("正在测试第二层URL...", "Testing Layer 2 URLs..."))

            try {
                val layer2Message = appInitializer.testLayer2Individually()

                // Check which URLs are working
                val workingUrls =
                    listOfNotNull(layer2Message.keycloakProxy, layer2Message.backendProxy)
                // Two services are tested, so the count reads as 0/2, 1/2 or 2/2. For example, a
                // Keycloak proxy alone gives "1/2 working".
                val totalUrls = 2

                // At least one proxy found leads to the success branch; the per-service working
                // flags then record which one.
                if (workingUrls.isNotEmpty()) {
                    Napier.i(
                        "[LAYER2_EXTRACT] Tested ${workingUrls.size}/$totalUrls Layer 2 URLs successfully"
                    )
                    layer2Message.keycloakProxy?.let {
                        Napier.i(
                            "[LAYER2_EXTRACT] Keycloak Layer 2 URL working: $it"
                        )
                    }
                    layer2Message.backendProxy?.let {
                        Napier.i(
                            "[LAYER2_EXTRACT] Backend Layer 2 URL working: $it"
                        )
                    }

                    // These fields are the only input the Layer 2 switch methods check, so a
                    // switch is possible only after this branch has run.
                    _state.value = _state.value.copy(
                        layer2KeycloakMessage = layer2Message.keycloakProxy,
                        layer2BackendMessage = layer2Message.backendProxy,
                        keycloakLayer2Working = layer2Message.keycloakProxy != null,
                        backendLayer2Working = layer2Message.backendProxy != null,
                        isLayer2Testing = false,
                        layer2Tested = true,
                        statusMessage = getLocalizedText("第二层URL测试成功 (${workingUrls.size}/$totalUrls 可用)", "Layer 2 URLs tested successfully (${workingUrls.size}/$totalUrls working)"),
                        // Fixed image URLs for the working Layer 2 links
                        layer2KeycloakDetail = if (layer2Message.keycloakProxy != null)
                            "https://images.example/golds.png" else null,
                        layer2BackendDetail = if (layer2Message.backendProxy != null)
                            "https://images.example/chill.png" else null
                    )
                } else {
                    Napier.i("[LAYER2_EXTRACT] No Layer 2 URLs are working")
                    // No proxy found: the URLs and working flags are cleared so no switch can use
                    // an older result.
                    _state.value = _state.value.copy(
                        layer2KeycloakMessage = null,
                        layer2BackendMessage = null,
                        keycloakLayer2Working = false,
                        backendLayer2Working = false,
                        isLayer2Testing = false,
                        statusMessage = getLocalizedText("没有可用的第二层URL", "No Layer 2 URLs are working or reachable")
                    )
                }
            } catch (e: Exception) {
                // An exception clears the same fields as the no-proxy branch, so an older result
                // cannot be used after a failed test.
                Napier.e("[LAYER2_EXTRACT] Error testing Layer 2 URLs: ${e.message}")
                _state.value = _state.value.copy(
                    layer2KeycloakMessage = null,
                    layer2BackendMessage = null,
                    keycloakLayer2Working = false,
                    backendLayer2Working = false,
                    isLayer2Testing = false,
                    statusMessage = getLocalizedText("测试第二层URL时出错: ${e.message}", "Error testing Layer 2 URLs: ${e.message}")
                )
            }
        }

    }

    /**
     * Switch Keycloak to Layer 2 URL
     */
    fun switchKeycloakToLayer2() {
        // Uses the result stored by the last extractLayer2Message run. Nothing is retested here,
        // so a URL marked working earlier is used as is.
        val keycloakLayer2 = _state.value.layer2KeycloakMessage
        val keycloakWorking = _state.value.keycloakLayer2Working

        // Only when the URL is present and marked working does the switch run, in a coroutine.
        if (keycloakLayer2 != null && keycloakWorking) {
            viewModelScope.launch {
                switchKeycloakToLayer2Job(keycloakLayer2, this@ChangeURLViewModel)
            }
        } else {
            // A null URL is reported first; otherwise the URL is present but not marked working.
            val errorMsg =
                if (keycloakLayer2 == null) getLocalizedText("没有可用的第二层Keycloak URL", "No Layer 2 Keycloak URL available")
                else if (!keycloakWorking) getLocalizedText("第二层Keycloak URL不可用", "Layer 2 Keycloak URL is not working")
                else getLocalizedText("第二层Keycloak URL不可用或无法工作", "Layer 2 Keycloak URL is not available or working")
            // Appends a hint to run the Layer 2 test before switching again.
            _state.value = _state.value.copy(statusMessage = "$errorMsg. ${getLocalizedText("请先测试第二层URL", "Test Layer 2 URLs first")}.")
        }
    }

    /**
     * Switch Backend to Layer 2 URL
     */
    fun switchBackendToLayer2() {
        // Same rule as the Keycloak switch, using the backend fields stored by
        // extractLayer2Message.
        val backendLayer2 = _state.value.layer2BackendMessage
        val backendWorking = _state.value.backendLayer2Working

        if (backendLayer2 != null && backendWorking) {
            viewModelScope.launch {
                switchBackendToLayer2Job(backendLayer2, this@ChangeURLViewModel)
            }
        } else {
            val errorMsg =
                if (backendLayer2 == null) getLocalizedText("没有可用的第二层Backend URL", "No Layer 2 Backend URL available")
                else if (!backendWorking) getLocalizedText("第二层Backend URL不可用", "Layer 2 Backend URL is not working")
                else getLocalizedText("第二层Backend URL不可用或无法工作", "Layer 2 Backend URL is not available or working")
            _state.value = _state.value.copy(statusMessage = "$errorMsg. ${getLocalizedText("请先测试第二层URL", "Test Layer 2 URLs first")}.")
        }
    }

    /**
     * Switch both Keycloak and Backend to Layer 2 URLs simultaneously
     */
    fun switchBothToLayer2() {
        val keycloakLayer2 = _state.value.layer2KeycloakMessage
        val backendLayer2 = _state.value.layer2BackendMessage
        val keycloakWorking = _state.value.keycloakLayer2Working
        val backendWorking = _state.value.backendLayer2Working

        // Both services must be present and working. The job takes the backend URL first and the
        // Keycloak URL second.
        if (keycloakLayer2 != null && backendLayer2 != null && keycloakWorking && backendWorking) {
            viewModelScope.launch {
                switchBothToLayer2Job(backendLayer2, keycloakLayer2, this@ChangeURLViewModel)
            }
        } else {
            // Lists each service that fails the check. For example, a null backend URL with a
            // working Keycloak URL gives "Missing working Layer 2 URLs for: Backend".
            val missing = mutableListOf<String>()
            if (keycloakLayer2 == null || !keycloakWorking) missing.add("Keycloak")
            if (backendLayer2 == null || !backendWorking) missing.add("Backend")

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("缺少可用的第二层URL: ${missing.joinToString(", ")}。请先测试第二层URL", "Missing working Layer 2 URLs for: ${missing.joinToString(", ")}. Test Layer 2 URLs first.")
            )
        }
    }

    /**
     * Switch Keycloak back to Layer 1
     */
    fun switchKeycloakToLayer1() {
        // Asks AppInitializer for a Layer 1 result and applies only its Keycloak part. The backend
        // URL is left as it is.
        viewModelScope.launch {
            try {
                if (!checkConnectivityBeforeOperation()) return@launch

                // Both switch-to-Layer-1 methods use this call; each reads only its own service's
                // proxy from the result.
                val layer1Result = appInitializer.attemptLayer1Initialization()
                layer1Result.keycloakProxy?.let { keycloakUrl ->
                    // Update UrlManager with new Keycloak URL
                    UrlManager.setUrlsProgrammatically(null, keycloakUrl)
                    // UrlManager's flag is cleared before updateLayerStatus copies it, so the
                    // state shows Layer 1 right away.
                    UrlManager.setKeycloakLayer2Active(false) // Switch from layer2 to layer1

                    // Update UI state
                    updateCurrentUrls()
                    updateLayerStatus()

                    // Update AppInitializer's internal tracking
                    appInitializer.deactivateKeycloakLayer2() // Mark as back to layer1

                    _state.value = _state.value.copy(statusMessage = getLocalizedText("Keycloak已切换回第一层", "Keycloak switched back to Layer 1"))

                    Napier.i("[LAYER1] Keycloak switched back to Layer 1: $keycloakUrl")
                    UrlManager.logCurrentState()
                } ?: run {
                    // No Keycloak Layer 1 proxy: UrlManager and AppInitializer are left unchanged
                    // and only the message is set.
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("无法解析Keycloak第一层URL", "Failed to resolve Keycloak Layer 1 URL"))
                }

            } catch (e: Exception) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("将Keycloak切换到第一层时出错: ${e.message}", "Error switching Keycloak to Layer 1: ${e.message}"))
            }
        }
    }

    // ========== Mode Switching Operations ==========
    
    
    /**
     * Switch Backend back to Layer 1 only (keep Keycloak unchanged)
     */
    fun switchBackendToLayer1() {
        // Mirror of switchKeycloakToLayer1 for the backend. Keycloak keeps its current URL and
        // Layer 2 flag.
        viewModelScope.launch {
            try {
                // Check connectivity before proceeding
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                // Only backendProxy is read; any Keycloak value in the result is ignored.
                val config = appInitializer.attemptLayer1Initialization()
                val backend = config.backendProxy
                
                if (backend != null) {
                    UrlManager.setUrlsProgrammatically(backend, null)
                    // The flag is cleared before the state refresh so updateLayerStatus copies the
                    // new value.
                    UrlManager.setBackendLayer2Active(false)
                    updateCurrentUrls()
                    updateLayerStatus()

                    // Deactivate Backend Layer 2 (revert to Layer 1)
                    appInitializer.deactivateBackendLayer2()

                    _state.value = _state.value.copy(statusMessage = getLocalizedText("Backend已切换回第一层", "Backend switched back to Layer 1"))
                    
                    Napier.i("[LAYER1] Backend switched back to Layer 1: $backend")
                    UrlManager.logCurrentState()
                } else {
                    _state.value = _state.value.copy(statusMessage = getLocalizedText("无法解析Backend第一层URL", "Failed to resolve Backend Layer 1 URL"))
                }
                
            } catch (e: Exception) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("将Backend切换到第一层时出错: ${e.message}", "Error switching Backend to Layer 1: ${e.message}"))
            }
        }
    }
    
    /**
     * Switch both Keycloak and Backend back to automatic mode
     */
    fun switchBothToAutomatic() {
        // Order: deactivate both Layer 2 choices, reset UrlManager, drop custom URLs, then run
        // initializeApp from that reset state. The reset runs before initializeApp, so a failed
        // initialization leaves UrlManager reset.
        viewModelScope.launch {
            try {
                // Check connectivity before proceeding
                if (!checkConnectivityBeforeOperation()) {
                    return@launch
                }

                // First deactivate all Layer 2 states to get clean Layer 1
                appInitializer.deactivateKeycloakLayer2()
                appInitializer.deactivateBackendLayer2()

                // Clear current UrlManager state
                UrlManager.resetAll()
                // Also writes statusMessage, which the outcome message below or the failure
                // branches then overwrite.
                setCustomUrlsActive(false)

                // Now initialize from scratch (Layer 1)
                when (val result = appInitializer.initializeApp()) {
                    is InitializationResult.Success -> {
                        updateCurrentUrls()
                        updateLayerStatus()
                        detectLayer2Status()
                    }
                    // Marks hasInternetConnection false; the reset done above is not undone.
                    InitializationResult.NoInternetConnection -> {
                        _state.value = _state.value.copy(
                            statusMessage = getLocalizedText("无网络连接，无法切换到自动模式", "No internet connection, cannot switch to automatic mode"),
                            hasInternetConnection = false
                        )
                        return@launch
                    }
                    InitializationResult.ProxyResolutionFailed -> {
                        _state.value = _state.value.copy(statusMessage = getLocalizedText("代理解析失败，自动模式切换失败", "Proxy resolution failed, automatic mode switch failed"))
                        return@launch
                    }
                }
                
                // Reached only after Success, since both failure branches return.
                _state.value = _state.value.copy(statusMessage = getLocalizedText("已切换到自动模式", "Switched to automatic mode"))
                
                Napier.i("[AUTO] Both services switched to automatic mode")
                UrlManager.logCurrentState()
                
            } catch (e: Exception) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("切换到自动模式时出错: ${e.message}", "Error switching to automatic mode: ${e.message}"))
            }
        }
    }

    // ========== Clear Operations ==========
    
    /**
     * Clear domain preferences and custom URLs
     */
    fun clearPreferences() {
        // Clears preferences and resets UrlManager in every mode. Custom URLs in preferences are
        // cleared only while the state's developer flag is on.
        viewModelScope.launch {
            try {
                // Clear stored domain preferences
                preferencesStorage.clearSpecificPreferences()
                UrlManager.resetAll()
                
                // If developer mode is on, also clear custom URLs
                if (_state.value.isDeveloperModeEnabled) {
                    // Removes the saved custom pair. This branch resets isLoading, isTesting and
                    // the base URL fields, but not the custom input fields or the custom active
                    // flag.
                    preferencesStorage.clearCustomUrls()
                    
                    // Reset local state for developer mode
                    _state.value = _state.value.copy(
                        isLoading = false,
                        isTesting = false,
                        keycloakBaseUrl = "",
                        backendBaseUrl = ""
                    )
                }
                
                // Refreshes the layer fields after resetAll so the screen no longer shows the
                // earlier layer.
                updateLayerStatus() // Refresh layer status
                _state.value = _state.value.copy(statusMessage = getLocalizedText("已清除偏好设置和自定义URL", "Cleared preferences and custom URLs"))
                Napier.i("[DEVELOPER] Cleared domain preferences and custom URLs")
                UrlManager.logCurrentState()
            } catch (e: Exception) {
                _state.value = _state.value.copy(statusMessage = getLocalizedText("清除偏好设置时出错: ${e.message}", "Error clearing preferences: ${e.message}"))
            }
        }
    }

    /**
     * Show saved preferences information
     */
    fun showSavedPreferences() {
        // Reads every stored setting plus live UrlManager values and turns them into one
        // multi-line text for the screen.
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)

            try {
                // Load regular preferences
                val prefKeycloak = preferencesStorage.getPreferredDomain("preferred_keycloak")
                // The two domain keys are passed as literal strings; a key with nothing stored
                // prints as "Not set" in the report.
                val prefBackend = preferencesStorage.getPreferredDomain("preferred_backend")

                // Get current layer states
                val keycloakLayer2Active = preferencesStorage.isKeycloakLayer2Active()
                val backendLayer2Active = preferencesStorage.isBackendLayer2Active()
                val isDevelopmentMode = preferencesStorage.isDevelopmentModeEnabled()

                // Get custom URLs from development mode
                val customUrls = preferencesStorage.getCustomUrls()
                val hasCustomUrlsInUse = preferencesStorage.isCustomUrlsActive()

                // Build comprehensive preferences info
                val prefInfo = buildString {
                    // Regular Domain Preferences
                    appendLine(getLocalizedText("已保存的偏好设置:", "Saved Preferences:"))
                    appendLine()
                    appendLine(getLocalizedText("域名偏好设置:", "Domain Preferences:"))
                    appendLine("• preferred_keycloak: ${prefKeycloak ?: getLocalizedText("未设置", "Not set")}")
                    appendLine("• preferred_backend: ${prefBackend ?: getLocalizedText("未设置", "Not set")}")
                    appendLine()

                    // Layer Settings
                    appendLine(getLocalizedText("第二层设置:", "Layer 2 Settings:"))
                    appendLine("• keycloak_layer2_active: $keycloakLayer2Active")
                    appendLine("• backend_layer2_active: $backendLayer2Active")
                    appendLine()

                    // Development Mode Settings
                    appendLine(getLocalizedText("系统设置:", "System Settings:"))
                    appendLine("• development_mode_enabled: $isDevelopmentMode")
                    appendLine()

                    // Connectivity Status
                    appendLine(getLocalizedText("连接状态:", "Connectivity Status:"))
                    // Connectivity comes from the state, as recorded by the last
                    // checkConnectivityBeforeOperation call, not from a fresh check.
                    appendLine("• internet_connected: ${_state.value.isConnected}")
                    // Formats the stored epoch milliseconds as local year-month-day
                    // hour:minute:second. When no check has run, the stored 0 formats as the start
                    // of the Unix epoch in the local time zone.
                    appendLine("• last_connectivity_check: ${
                        Instant.fromEpochMilliseconds(_state.value.lastConnectivityCheck)
                            .toLocalDateTime(TimeZone.currentSystemDefault())
                            .format(LocalDateTime.Format {
                                year(); char('-'); monthNumber(); char('-'); dayOfMonth()
                                char(' ')
                                hour(); char(':'); minute(); char(':'); second()
                            })
                    }")
                    appendLine()

                    // Layer Status Information
                    appendLine(getLocalizedText("当前层状态:", "Current Layer Status:"))
                    appendLine("• layer_status: ${UrlManager.getLayerStatusSummary()}")
                    appendLine("• is_mixed_config: ${UrlManager.isMixedLayerConfiguration()}")
                    appendLine("• overall_layer2_active: ${UrlManager.isLayer2Active()}")
                    appendLine("• keycloak_layer2_active: ${UrlManager.isKeycloakLayer2Active()}")
                    appendLine("• backend_layer2_active: ${UrlManager.isBackendLayer2Active()}")
                    appendLine()

                    // Development Mode Information (if enabled)
                    if (isDevelopmentMode) {
                        // The custom URL section appears only when developer mode is enabled in
                        // preferences, whatever the state's own flag says.
                        appendLine(getLocalizedText("开发模式自定义URL:", "Development Mode Custom URLs:"))
                        appendLine("• custom_urls_active: $hasCustomUrlsInUse")
                        customUrls?.let { (backend, keycloak) ->
                            appendLine("• custom_backend_url: $backend")
                            appendLine("• custom_keycloak_url: $keycloak")
                        } ?: run {
                            appendLine("• custom_backend_url: ${getLocalizedText("未设置", "Not set")}")
                            appendLine("• custom_keycloak_url: ${getLocalizedText("未设置", "Not set")}")
                        }
                        appendLine()

                        // Current URL State in Development Mode
                        appendLine(getLocalizedText("当前URL状态:", "Current URL State:"))
                        appendLine("• current_backend_url: ${_state.value.currentBackendUrl}")
                        appendLine("• current_keycloak_url: ${_state.value.currentKeycloakUrl}")
                        appendLine("• using_custom_urls: ${_state.value.isCustomUrlsActive}")
                        appendLine("• current_layer: ${UrlManager.getCurrentLayer()}")
                    }
                }

                // The report is delivered through statusMessage, together with clearing isLoading.
                _state.value = _state.value.copy(
                    isLoading = false,
                    statusMessage = prefInfo
                )

                // Comprehensive logging for debugging
                Napier.i("[PREFERENCES] Regular preferences:")
                Napier.i("[PREFERENCES] Keycloak: $prefKeycloak")
                Napier.i("[PREFERENCES] Backend: $prefBackend")
                Napier.i("[PREFERENCES] Keycloak Layer 2 Active: $keycloakLayer2Active")
                Napier.i("[PREFERENCES] Backend Layer 2 Active: $backendLayer2Active")
                Napier.i("[PREFERENCES] Developer Mode: $isDevelopmentMode")
                Napier.i("[PREFERENCES] Internet Connected: ${_state.value.isConnected}")
                Napier.i("[PREFERENCES] Layer Status: ${UrlManager.getLayerStatusSummary()}")

                // Uses the same preference-based developer check as the report, so the log and the
                // screen list the same sections.
                if (isDevelopmentMode) {
                    Napier.i("[PREFERENCES] Custom URLs preferences:")
                    Napier.i("[PREFERENCES] Custom URLs Active: $hasCustomUrlsInUse")
                    customUrls?.let { (backend, keycloak) ->
                        Napier.i("[PREFERENCES] Custom Backend: $backend")
                        Napier.i("[PREFERENCES] Custom Keycloak: $keycloak")
                    } ?: Napier.i("[PREFERENCES] No custom URLs saved")
                }

                // Log current effective URLs
                UrlManager.logCurrentState()

            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    statusMessage = getLocalizedText("加载偏好设置时出错: ${e.message}", "Error loading preferences: ${e.message}")
                )
            }
        }
    }

    /**
     * 启用开发者模式
     */
    fun enableDeveloperMode() {
        // Runs at once with no coroutine. It changes only the state flag and message, not
        // AppInitializer.DEVELOPMENT_MODE or UrlManager's custom activation.
        _state.value = _state.value.copy(
            isDeveloperModeEnabled = true,
            statusMessage = getLocalizedText("开发者模式已启用", "Developer mode enabled"),
        )
        
        updateLayerStatus()
        Napier.i(_state.value.statusMessage)
    }

    /**
     * 禁用开发者模式
     */
    fun disableDeveloperMode() {
        // Runs in a coroutine because the preference write below suspends.
        viewModelScope.launch {
            
            // 正在使用自定义URL时，将其持久化为激活状态
            if (_state.value.isCustomUrlsActive) {
                // The active flag is saved only when the state shows custom URLs in use, and
                // before the flag is cleared below, so a later enable can restore the pair.
                preferencesStorage.setCustomUrlsActive(true)
            }

            // Turns off both the developer flag and the custom active flag in one copy.
            _state.value = _state.value.copy(
                isDeveloperModeEnabled = false,
                isCustomUrlsActive = false,
                statusMessage = getLocalizedText("开发者模式已禁用", "Developer mode disabled"),
            )
            
            // 停用自定义URL
            UrlManager.deactivateCustomUrls()
            
            updateLayerStatus()
            Napier.i(_state.value.statusMessage)
        }
    }

    /**
     * 设置自定义URL激活状态
     */
    fun setCustomUrlsActive(active: Boolean) {
        // Keeps the state flag and UrlManager's activation in step and writes a status message in
        // both cases.
        _state.value = _state.value.copy(
            isCustomUrlsActive = active,
            statusMessage = getLocalizedText("自定义URL已激活: $active", "Custom URLs active: $active"),
        )
        
        if (active) {
            UrlManager.activateCustomUrls()
        } else {
            UrlManager.deactivateCustomUrls()
        }
        
        updateLayerStatus()
        Napier.i(_state.value.statusMessage)
    }

    /**
     * 更新自定义后端URL
     */
    fun updateCustomBackendUrl(url: String) {
        // Only updates the input field; nothing is applied or saved until setCustomBackendUrl or
        // applyCustomUrls runs.
        _state.value = _state.value.copy(customBackendUrl = url)
    }

    /**
     * 更新自定义Keycloak URL
     */
    fun updateCustomKeycloakUrl(url: String) {
        _state.value = _state.value.copy(customKeycloakUrl = url)
    }

    /**
     * 更新当前URL显示
     */
    internal fun updateCurrentUrls() {
        // UrlManager is read directly, so these fields show whatever it holds, including values
        // set outside this class.
        val keycloakUrl = UrlManager.getKeyCloakUrl()
        val backendUrl = UrlManager.getBackendUrl()
        
        _state.value = _state.value.copy(
            currentKeycloakUrl = keycloakUrl,
            currentBackendUrl = backendUrl
        )
        
        Napier.i("[UPDATE_URLS] Current Keycloak: $keycloakUrl")
        Napier.i("[UPDATE_URLS] Current Backend: $backendUrl")
    }

    /**
     * 设置后端URL
     * 空值处理：输入框中的Keycloak URL为空时，使用保存的自定义Keycloak URL
     */
    fun setBackendUrl(url: String) {
        // Applies a backend URL at once and saves it as half of the custom pair, filling the
        // Keycloak half from the input field or from the saved pair.
        viewModelScope.launch {
            val savedCustomUrls = preferencesStorage.getCustomUrls()
            // A blank Keycloak input falls back to the saved Keycloak URL, then to "". For
            // example, a blank input with a saved pair (b, k) gives k.
            val keycloakUrl = _state.value.customKeycloakUrl.ifBlank {
                savedCustomUrls?.second ?: ""
            }
            
            _state.value = _state.value.copy(
                isCustomUrlsActive = true,
                customBackendUrl = url,
                customKeycloakUrl = keycloakUrl
            )
            
            // 手动设置后端URL，保留当前输入框中的Keycloak URL
            UrlManager.setUrlsManually(url, null)
            // Activation and layer 999 follow setUrlsManually(url, null), so UrlManager treats the
            // new backend as a developer custom URL.
            UrlManager.activateCustomUrls()
            UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
            
            // 更新当前URL状态显示
            updateCurrentUrls()
            updateLayerStatus()

            // 保存URL到持久化存储
            if (url.isNotBlank() || keycloakUrl.isNotBlank()) {
                // Saved when either half is non-blank, with the backend first. setCustomBackendUrl
                // passes only non-blank URLs, but a direct caller with a blank URL and a known
                // Keycloak URL still saves the pair.
                preferencesStorage.saveCustomUrls(url, keycloakUrl)
                preferencesStorage.setCustomUrlsActive(true)
                Napier.i("[CustomUrls] Saved Backend URL: $url, Keycloak URL: $keycloakUrl")
            }

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("Backend URL已更改为: $url", "Backend URL changed to: $url")
            )
        }
    }

    /**
     * 设置Keycloak URL
     * 空值处理：输入框中的Backend URL为空时，使用保存的自定义Backend URL
     */
    fun setKeycloakUrl(url: String) {
        // Mirror of setBackendUrl. It applies the Keycloak URL and keeps the backend half from the
        // input field or the saved pair.
        viewModelScope.launch {
            val savedCustomUrls = preferencesStorage.getCustomUrls()
            // A blank backend input falls back to the first element of the saved pair, then to "".
            val backendUrl = _state.value.customBackendUrl.ifBlank {
                savedCustomUrls?.first ?: ""
            }
            
            _state.value = _state.value.copy(
                isCustomUrlsActive = true,
                customKeycloakUrl = url,
                customBackendUrl = backendUrl
            )
            
            // 手动设置Keycloak URL，保留当前输入框中的Backend URL
            UrlManager.setUrlsManually(null, url)
            UrlManager.activateCustomUrls()
            UrlManager.setLayerInfo(999, "Development Mode - Custom URLs")
            
            // 更新当前URL状态显示
            updateCurrentUrls()
            updateLayerStatus()

            // 保存URL到持久化存储
            if (backendUrl.isNotBlank() || url.isNotBlank()) {
                // The pair is saved backend first, so the argument order is the reverse of this
                // method's focus.
                preferencesStorage.saveCustomUrls(backendUrl, url)
                preferencesStorage.setCustomUrlsActive(true)
                Napier.i("[CustomUrls] Saved Backend URL: $backendUrl, Keycloak URL: $url")
            }

            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("Keycloak URL已更改为: $url", "Keycloak URL changed to: $url")
            )
        }
    }

    /**
     * 设置自定义后端URL（从输入框）
     */
    fun setCustomBackendUrl() {
        // Guards against a blank input before setBackendUrl, which would otherwise accept it.
        val customUrl = _state.value.customBackendUrl

        // 检查URL是否有效
        if (customUrl.isNotBlank()) {
            // setBackendUrl launches its own coroutine, so this method returns before the URL is
            // applied.
            setBackendUrl(customUrl)
        } else {
            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("请输入有效的Backend URL", "Please enter a valid Backend URL")
            )
        }
    }

    /**
     * 设置自定义Keycloak URL（从输入框）
     */
    fun setCustomKeycloakUrl() {
        // Same blank guard for the Keycloak input before setKeycloakUrl.
        val customKeycloakUrl = _state.value.customKeycloakUrl
        if (customKeycloakUrl.isNotBlank()) {
            setKeycloakUrl(customKeycloakUrl)
        } else {
            _state.value = _state.value.copy(
                statusMessage = getLocalizedText("请输入有效的Keycloak URL", "Please enter a valid Keycloak URL")
            )
        }
    }

    /**
     * Save current URL configurations to preferences if developer mode is enabled
     */
    internal suspend fun saveCurrentCustomUrls() {
        // Does nothing while the state's developer flag is off.
        if (!_state.value.isDeveloperModeEnabled) return

        val existingUrls = preferencesStorage.getCustomUrls()
        
        // Each half is chosen on its own: a non-blank input wins, otherwise the saved value,
        // otherwise "". For example, backend input "x" with a blank Keycloak input and a saved
        // pair (b, k) saves (x, k).
        val backendToSave = if (_state.value.customBackendUrl.isNotBlank()) {
            _state.value.customBackendUrl
        } else {
            existingUrls?.first ?: ""
        }
        
        val keycloakToSave = if (_state.value.customKeycloakUrl.isNotBlank()) {
            _state.value.customKeycloakUrl
        } else {
            existingUrls?.second ?: ""
        }
        
        // With both halves blank nothing is written, so an existing saved pair and its active flag
        // stay as they were.
        if (backendToSave.isNotBlank() || keycloakToSave.isNotBlank()) {
            preferencesStorage.saveCustomUrls(backendToSave, keycloakToSave)
            // Writes the state's flag as is, so this can persist false as well as true.
            preferencesStorage.setCustomUrlsActive(_state.value.isCustomUrlsActive)
            
            Napier.i("[CustomUrls] Saved custom URLs to preferences - Backend: $backendToSave, Keycloak: $keycloakToSave")
        }
    }

    /**
     * Needs both inputs non-blank. Unlike the single-URL setters, a blank half is not filled from
     * the saved pair.
     */
    fun applyCustomUrls() {
        val backendUrl = _state.value.customBackendUrl
        val keycloakUrl = _state.value.customKeycloakUrl
        if (backendUrl.isNotBlank() && keycloakUrl.isNotBlank()) {
            viewModelScope.launch {
                // The work happens in ApplyCustomUrlsAction, which receives both URLs and this
                // view model.
                runCustomUrlApplication(backendUrl, keycloakUrl)
            }
        } else {
            _state.value = _state.value.copy(
                error = getLocalizedText("\u8bf7\u8f93\u5165\u6709\u6548\u7684Backend\u548cKeycloak URL", "Please enter valid Backend and Keycloak URLs")
            )
        }
    }

    /**
     * Clears both the saved pair and the inputs, then deactivates custom URLs in UrlManager. Runs
     * in its own coroutine, so callers that do not suspend on it continue first.
     */
    fun clearCustomUrls() {
        viewModelScope.launch {
            // Clear from preferences
            preferencesStorage.clearCustomUrls()
            // The confirmation text goes into the error field, together with resetting the custom
            // fields.
            _state.value = _state.value.copy(
                isLoading = false,
                isCustomUrlsActive = false,
                customBackendUrl = "",
                customKeycloakUrl = "",
                error = getLocalizedText("\u81ea\u5b9a\u4e49URL\u5df2\u6e05\u9664", "Custom URLs cleared")
            )
            
            // Reset UrlManager to default behavior
            UrlManager.deactivateCustomUrls()
            // Layer fields are refreshed after deactivation so the screen drops the custom layer.
            updateLayerStatus()
            
            Napier.i("[CustomUrls] Cleared custom URLs from preferences")
        }
    }

    /**
     * Clears only the savedPreferences field and logs the action.
     */
    fun hideSavedPreferences() {
        _state.value = _state.value.copy(
            savedPreferences = null
        )
        Napier.i("[PREFERENCES] Preferences hidden")
    }

    /**
     * Clears both message fields and the flag that shows them, in one copy.
     */
    fun hideLayer2Message() {
        _state.value = _state.value.copy(
            layer2InfoMessage = null,
            layer2WarningMessage = null,
            showLayer2Message = false
        )
        Napier.i("[LAYER2] Layer 2 messages hidden")
    }

    /**
     * Check if custom URLs are currently active
     */
    val isUsingCustomUrls: Boolean get() = _state.value.isCustomUrlsActive

    /**
     * Check if developer mode is enabled for showing custom URL options
     */
    val isDeveloperModeEnabled: Boolean get() = _state.value.isDeveloperModeEnabled
    
    // ================================
    // CONNECTIVITY HELPER METHODS
    // ================================
    
    /**
     * Check if currently connected to network
     */
    val connectivityStatus: Boolean get() = _state.value.isConnected
    
    /**
     * Get the time of the last connectivity check
     */
    val lastConnectivityCheck: Long get() = _state.value.lastConnectivityCheck
    
    /**
     * Force immediate connectivity check
     */
    fun forceConnectivityCheck() {
        // The Boolean result is dropped; callers see the outcome only through isConnected,
        // lastConnectivityCheck and, when offline, urlChangeMessage.
        viewModelScope.launch {
            checkConnectivityBeforeOperation()
        }
    }

    /**
     * Get the layer status summary from UrlManager
     */
    fun getLayerStatusSummary(): String = UrlManager.getLayerStatusSummary()

    /**
     * Check if UrlManager reports a mixed layer configuration
     */
    fun isMixedLayerConfiguration(): Boolean = UrlManager.isMixedLayerConfiguration()

    /**
     * Resolves every known backend and Keycloak domain one at a time and stores the distinct
     * resolved URLs in the state.
     */
    fun resolveAllDomains() {
        viewModelScope.launch {
            // Check connectivity before operation
            if (!checkConnectivityBeforeOperation()) {
                return@launch
            }
            
            _state.value = _state.value.copy(
                isLoading = true,
                statusMessage = getLocalizedText("正在解析备用域名...", "Resolving backup domains...")
            )

            // A new Ktor client is built for each call and closed in the finally block below,
            // including when resolution throws.
            val dnsClient = HttpClient {
                // The JSON settings let responses with extra fields or lenient syntax still
                // decode.
                install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; isLenient = true }) }
            }
            val dnsResolver = DnsResolverService(dnsClient)
            val backendUrls = mutableListOf<ResolvedUrlInfo>()
            val keycloakUrls = mutableListOf<ResolvedUrlInfo>()

            // The outer try covers the domain lists themselves; each domain also has its own try,
            // so one failing domain does not stop the rest.
            try {
                // Resolve all backend domains
                UrlManager.getAllBackendDomains().forEach { domain ->
                    try {
                        // One domain is passed per call so each result maps back to its source
                        // domain. The second element of the returned pair is the resolved URL, and
                        // a null result or second element adds nothing.
                        val result = dnsResolver.resolveBackupDomainsForBackend(
                            listOf(domain),
                            "/api/header-test"
                        )
                        result?.second?.let { resolvedUrl ->
                            backendUrls.add(ResolvedUrlInfo(domain, resolvedUrl))
                            Napier.i("[DOMAINS_BACKEND] Resolved backend domain $domain -> $resolvedUrl")
                        }
                    } catch (e: Exception) {
                        Napier.e("[DOMAINS_BACKEND] Failed to resolve backend domain $domain: ${e.message}")
                    }
                }

                // Resolve all keycloak domains
                UrlManager.getAllKeycloakDomains().forEach { domain ->
                    try {
                        // Same pattern for Keycloak, probed with a fixed discovery path.
                        val result = dnsResolver.resolveBackupDomainsForKeycloak(
                            listOf(domain),
                            "/realms/vpn_application/.well-known/openid-configuration"
                        )
                        result?.second?.let { resolvedUrl ->
                            keycloakUrls.add(ResolvedUrlInfo(domain, resolvedUrl))
                            Napier.i("[DOMAINS_KEYCLOAK] Resolved keycloak domain $domain -> $resolvedUrl")
                        }
                    } catch (e: Exception) {
                        Napier.e("[DOMAINS_KEYCLOAK] Failed to resolve keycloak domain $domain: ${e.message}")
                    }
                }

                // Counted before distinctBy, so the number can exceed the list sizes shown. For
                // example, three backend domains resolving to one URL count as 3 but leave one
                // entry.
                val totalResolved = backendUrls.size + keycloakUrls.size
                _state.value = _state.value.copy(
                    resolvedBackendUrls = backendUrls.distinctBy { it.resolvedUrl },
                    resolvedKeycloakUrls = keycloakUrls.distinctBy { it.resolvedUrl },
                    statusMessage = getLocalizedText("已解析 $totalResolved 个域名 (${backendUrls.size} 个backend, ${keycloakUrls.size} 个keycloak)", "Resolved $totalResolved domains (${backendUrls.size} backend, ${keycloakUrls.size} keycloak)")
                )

            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    statusMessage = getLocalizedText("解析域名失败: ${e.message}", "Failed to resolve domains: ${e.message}")
                )
                Napier.i(_state.value.statusMessage)
            } finally {
                // Runs after success and failure alike, closing the client and clearing isLoading.
                dnsClient.close()
                _state.value = _state.value.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Undoes this instance's global effects: UrlManager is reset and its callbacks no longer write
     * into this state.
     */
    override fun onCleared() {
        super.onCleared()
        // Clean up when ViewModel is destroyed
        disableDeveloperMode()
        // Reset UrlManager to initial state
        UrlManager.resetAll()
        // Replace UrlManager callbacks with no-ops
        UrlManager.setDeveloperModeChecker { false }
        // The four UrlManager hooks are replaced with empty lambdas, so UrlManager no longer holds
        // references to this instance's state.
        UrlManager.setCustomUrlsCallback { _ -> }
        UrlManager.setLayerUpdateCallback { _, _ -> }
        UrlManager.setIndividualLayer2Callback { _, _ -> }
        
        // Clean up connectivity manager
        try {
            // Cleanup errors are caught and logged so they do not leave onCleared early.
            connectivityManager.cleanup()
        } catch (e: Exception) {
            Napier.e("[CLEANUP] Error cleaning up connectivity manager: ${e.message}")
        }
    }

    // Stores whether custom URLs are active
    private fun onCustomActiveChanged(viewModel: ChangeURLViewModel, active: Boolean) {
        // Writes the flag into this instance's state; the viewModel parameter is not read.
        _state.value = _state.value.copy(isCustomUrlsActive = active)
        Napier.i("[DEVELOPER] Custom URLs active: $active")
    }

    // Stores the current layer and refreshes the layer status
    private fun onLayerChanged(viewModel: ChangeURLViewModel, layer: Int, message: String) {
        // Also copies UrlManager's overall Layer 2 flag at the same time as the layer number and
        // message.
        _state.value = _state.value.copy(
            currentLayer = layer,
            layerMessage = message,
            layer2Active = UrlManager.isLayer2Active()
        )
        // updateLayerStatus runs on the passed viewModel, while the copy above writes this
        // instance's _state.
        viewModel.updateLayerStatus()
    }

    // Stores the individual Layer 2 flags and refreshes the layer status
    private fun onLayer2Changed(viewModel: ChangeURLViewModel, keycloakLayer2: Boolean, backendLayer2: Boolean) {
        _state.value = _state.value.copy(
            isKeycloakLayer2Active = keycloakLayer2,
            isBackendLayer2Active = backendLayer2
        )
        // The refresh runs on the passed viewModel after this instance's flags are set, and the
        // log line records both values.
        viewModel.updateLayerStatus()
        Napier.i("[LAYER2_CALLBACK] Keycloak Layer2: $keycloakLayer2, Backend Layer2: $backendLayer2")
    }

    // Switch jobs started by the layer 2 buttons
    private suspend fun switchKeycloakToLayer2Job(message: String, viewModel: ChangeURLViewModel) =
        SwitchKeycloakToLayer2Action(message, viewModel).run()

    /**
     * Each job builds a new action object with the URL and this view model, then suspends until
     * its run finishes.
     */
    private suspend fun switchBackendToLayer2Job(message: String, viewModel: ChangeURLViewModel) =
        SwitchBackendToLayer2Action(message, viewModel).run()

    private suspend fun switchBothToLayer2Job(backendMessage: String, keycloakMessage: String, viewModel: ChangeURLViewModel) =
        SwitchBothToLayer2Action(backendMessage, keycloakMessage, viewModel).run()

    /**
     * Called by applyCustomUrls only after both URLs have passed the non-blank check.
     */
    private suspend fun runCustomUrlApplication(backendUrl: String, keycloakUrl: String) =
        ApplyCustomUrlsAction(backendUrl, keycloakUrl, this).run()
}

/**
 * Everything the developer URL screen shows: current and custom URLs, layer 1/2 state,
 * connectivity and the last status messages.
 */
data class ChangeURLState(
    // Developer mode and custom URLs
    val isDeveloperModeEnabled: Boolean = false,
    val isTogglingDevMode: Boolean = false,
    val developerModeMessage: String = "",
    val customBackendUrl: String = "",
    val customKeycloakUrl: String = "",
    val isCustomUrlsActive: Boolean = false,
    val isCustomUrlsApplied: Boolean = false,
    val isUrlsSet: Boolean = false,
    val backendUrl: String = "",
    val authUrl: String = "",
    val backendBaseUrl: String = "",
    val keycloakBaseUrl: String = "",
    val isSwitchingUrls: Boolean = false,
    val urlChangeMessage: String = "",

    // URLs in use
    val currentBackendUrl: String = "",
    val currentKeycloakUrl: String = "",

    // Layers
    val currentLayer: Int = 0,
    val layerMessage: String = "",
    val layerUpdateMessage: String? = null,
    val layerStatus: String = "",
    val layerStatusSummary: String = "",
    val isMixedLayerConfig: Boolean = false,
    val layer2Active: Boolean = false,
    val isKeycloakLayer2Active: Boolean = false,
    val isBackendLayer2Active: Boolean = false,
    val isKeycloakLayer2Available: Boolean = false,
    val isBackendLayer2Available: Boolean = false,
    val keycloakLayer2Proxy: String? = null,
    val backendLayer2Proxy: String? = null,
    val layer2KeycloakMessage: String? = null,
    val layer2BackendMessage: String? = null,
    val layer2KeycloakDetail: String? = null,
    val layer2BackendDetail: String? = null,
    val keycloakLayer2Working: Boolean = false,
    val backendLayer2Working: Boolean = false,
    val isLayer2Testing: Boolean = false,
    val layer2Tested: Boolean = false,
    val showLayer2Message: Boolean = false,
    val layer2InfoMessage: String? = null,
    val layer2WarningMessage: String? = null,
    val resolvedBackendUrls: List<ResolvedUrlInfo> = emptyList(),
    val resolvedKeycloakUrls: List<ResolvedUrlInfo> = emptyList(),

    // Connectivity
    val isConnected: Boolean = true,
    val isNetworkAvailable: Boolean = true,
    val hasInternetConnection: Boolean = true,
    val isCheckingConnectivity: Boolean = false,
    val lastConnectivityCheck: Long = 0L,

    // Operations and messages
    val isLoading: Boolean = false,
    val isTesting: Boolean = false,
    val isOperationInProgress: Boolean = false,
    val proxyOperationStatus: String = "",
    val statusMessage: String = "",
    val successMessage: String? = null,
    val error: String? = null,
    val savedPreferences: String? = null,
    val redirectCountdown: Int = 0
) {
    // Names the developer screen reads
    val isKeycloakLayer2: Boolean get() = isKeycloakLayer2Active
    // Computed on each read from the stored field. As a body property, it is not a copy parameter
    // and is not part of equals.
    val isBackendLayer2: Boolean get() = isBackendLayer2Active
    // Alias that mirrors isLayer2Testing, which extractLayer2Message sets and clears.
    val isExtractingLayer2: Boolean get() = isLayer2Testing
}
