package com.ixnebex.lanbeza.Network

/**
 * The locale is matched as an exact, case-sensitive string, and only "en" is recognised. Every
 * other value gets the Chinese table, including the default "cn" and forms like "EN" or "en-US".
 * An unsupported locale therefore never fails; it quietly falls back to Chinese.
 */
class LocalizationManager(private var locale: String = "cn") {
    
    /**
     * Nothing is cached, so the new locale applies from the next getString call. Text that was
     * already fetched and shown keeps its old language until the caller fetches it again.
     */
    fun setLocale(newLocale: String) {
        locale = newLocale
    }
    
    /**
     * This getter builds a fresh LocalizedStrings on every access, so each getString call
     * constructs one full table and reads one field from it. When adding text, fill the field in
     * both the English and the Chinese branches, and add its case to getString below.
     */
    private val strings: LocalizedStrings
        get() = when (locale) {
            "en" -> LocalizedStrings(
                enableDevModeFirst = "Please enable developer mode first",
                switchingToDevUrls = "Switching to development URLs...",
                switchedToDevUrls = "Successfully switched to default development URLs",
                devModeEnabled = "Developer mode enabled",
                devModeDisabled = "Developer mode disabled",
                devModeEnabledDefaultUrls = "Developer mode enabled with default development URLs",
                bothServicesLayer2 = "Both services are using Layer 2",
                bothServicesLayer1 = "Both services are using Layer 1",
                refreshingProxyConfig = "Refreshing proxy configuration...",
                proxyRefreshSuccess = "Proxy configuration refreshed successfully",
                proxyRefreshFailed = "Failed to refresh proxy configuration",
                testingLayer2Urls = "Testing Layer 2 URLs...",
                layer2TestSuccess = "Layer 2 URLs tested successfully",
                customUrlsCleared = "Custom URLs have been cleared",
                resolvedDomains = "Resolved",
                resolvingBackupDomains = "Resolving backup domains...",
                refreshing = "Refreshing...",
                refreshCompleted = "Refresh completed",
                refreshError = "Refresh error",
                keycloakLayer2 = "Keycloak is now using Layer 2",
                backendLayer2 = "Backend is now using Layer 2",
                keycloakLayer1 = "Keycloak is now using Layer 1",
                backendLayer1 = "Backend is now using Layer 1",
                noLayer2UrlAvailable = "No Layer 2 URL available",
                testLayer2First = "Please test Layer 2 URLs first",
                error = "Error",
                working = "working",
                layer1Both = "Layer 1 (Both Services)",
                layer2Both = "Layer 2 (Both Services)",
                mixedKeycloakL2BackendL1 = "Mixed (Keycloak: Layer 2, Backend: Layer 1)",
                mixedKeycloakL1BackendL2 = "Mixed (Keycloak: Layer 1, Backend: Layer 2)",
                unknownConfig = "Unknown configuration",
                resolvingKeycloakLayer1 = "Resolving Keycloak Layer 1 URL...",
                resolvingBackendLayer1 = "Resolving Backend Layer 1 URL...",
                switchingToAutomatic = "Switching to automatic mode...",
                switchedToAutomatic = "Successfully switched to automatic mode",
                automaticModeFailed = "Failed to switch to automatic mode due to proxy resolution failure",
                switchingDevMode = "Switching developer mode...",
                usingCustomUrlsSkippingRefresh = "Using custom URLs, skipping proxy refresh",
                clearedPreferences = "Preferences and custom URLs have been cleared",
                savedPreferences = "Saved Preferences:",
                domainPreferences = "Domain Preferences:",
                notSet = "Not set",
                systemSettings = "System Settings:",
                devModeCustomUrls = "Development Mode Custom URLs:",
                currentRuntimeState = "Current Runtime State",
                appInitializationState = "App Initialization",
                currentLayerStatus = "Current Layer Status:",
                layerSource = "Layer Source",
                layer1Dns = "Layer 1 (DNS)",
                layer2Steganography = "Layer 2 (Steganography)",
                customUrlSource = "Custom URL",
                devModeSource = "Development Mode",
                unknown = "Unknown",
                currentUrlState = "Current URL State:",
                domains = "domains",
                passedTests = "passed tests",
                failedResolveDomains = "Failed to resolve domains",
                customUrlsActive = "Custom URLs are active",
                backendUrlChanged = "Backend URL changed to",
                keycloakUrlChanged = "Keycloak URL changed to",
                enterValidBackendUrl = "Please enter a valid Backend URL",
                enterValidKeycloakUrl = "Please enter a valid Keycloak URL"
            )
            else -> LocalizedStrings(
                enableDevModeFirst = "请先启用开发者模式",
                switchingToDevUrls = "正在切换到开发环境URL...",
                switchedToDevUrls = "已成功切换到默认开发环境URL",
                devModeEnabled = "开发者模式已启用",
                devModeDisabled = "开发者模式已禁用",
                devModeEnabledDefaultUrls = "开发者模式已启用，使用默认开发环境URL",
                bothServicesLayer2 = "两个服务均使用第二层",
                bothServicesLayer1 = "两个服务均使用第一层",
                refreshingProxyConfig = "正在刷新代理配置...",
                proxyRefreshSuccess = "代理配置刷新成功",
                proxyRefreshFailed = "代理配置刷新失败",
                testingLayer2Urls = "正在测试第二层URL...",
                layer2TestSuccess = "第二层URL测试成功",
                customUrlsCleared = "自定义URL已清除",
                resolvedDomains = "已解析",
                resolvingBackupDomains = "正在解析备用域名...",
                refreshing = "正在刷新...",
                refreshCompleted = "刷新完成",
                refreshError = "刷新出错",
                keycloakLayer2 = "Keycloak已切换至第二层",
                backendLayer2 = "Backend已切换至第二层",
                keycloakLayer1 = "Keycloak已切换至第一层",
                backendLayer1 = "Backend已切换至第一层",
                noLayer2UrlAvailable = "没有可用的第二层URL",
                testLayer2First = "请先测试第二层URL",
                error = "错误",
                working = "可用",
                layer1Both = "第一层（两个服务）",
                layer2Both = "第二层（两个服务）",
                mixedKeycloakL2BackendL1 = "混合模式（Keycloak：第二层，Backend：第一层）",
                mixedKeycloakL1BackendL2 = "混合模式（Keycloak：第一层，Backend：第二层）",
                unknownConfig = "未知配置",
                resolvingKeycloakLayer1 = "正在解析Keycloak第一层URL...",
                resolvingBackendLayer1 = "正在解析Backend第一层URL...",
                switchingToAutomatic = "正在切换至自动模式...",
                switchedToAutomatic = "已成功切换至自动模式",
                automaticModeFailed = "由于代理解析失败，无法切换至自动模式",
                switchingDevMode = "正在切换开发者模式...",
                usingCustomUrlsSkippingRefresh = "正在使用自定义URL，跳过代理刷新",
                clearedPreferences = "偏好设置和自定义URL已清除",
                savedPreferences = "已保存的偏好设置：",
                domainPreferences = "域名偏好设置：",
                notSet = "未设置",
                systemSettings = "系统设置：",
                devModeCustomUrls = "开发模式自定义URL：",
                currentRuntimeState = "当前运行状态",
                appInitializationState = "应用程序初始化",
                currentLayerStatus = "当前层状态：",
                layerSource = "层来源",
                layer1Dns = "第一层（DNS解析）",
                layer2Steganography = "第二层（隐写术）",
                customUrlSource = "自定义URL",
                devModeSource = "开发模式",
                unknown = "未知",
                currentUrlState = "当前URL状态：",
                domains = "个域名",
                passedTests = "个通过测试",
                failedResolveDomains = "域名解析失败",
                customUrlsActive = "自定义URL已激活",
                backendUrlChanged = "Backend URL已更改为",
                keycloakUrlChanged = "Keycloak URL已更改为",
                enterValidBackendUrl = "请输入有效的Backend URL",
                enterValidKeycloakUrl = "请输入有效的Keycloak URL"
            )
        }
    
    /**
     * Returns the text for the current locale. It never returns null and never throws for a known
     * key.
     */
    fun getString(key: StringKey): String {
        // This when is the function's return value and has no else branch, so it compiles only
        // while it covers every StringKey. Adding a key without a case here is a compile error,
        // not a runtime fallback. Each key must read the field of matching meaning. The order of
        // cases has no effect.
        return when (key) {
            StringKey.ENABLE_DEV_MODE_FIRST -> strings.enableDevModeFirst
            StringKey.SWITCHING_TO_DEV_URLS -> strings.switchingToDevUrls
            StringKey.SWITCHED_TO_DEV_URLS -> strings.switchedToDevUrls
            StringKey.DEV_MODE_ENABLED -> strings.devModeEnabled
            StringKey.DEV_MODE_DISABLED -> strings.devModeDisabled
            StringKey.DEV_MODE_ENABLED_DEFAULT_URLS -> strings.devModeEnabledDefaultUrls
            StringKey.BOTH_SERVICES_LAYER2 -> strings.bothServicesLayer2
            StringKey.BOTH_SERVICES_LAYER1 -> strings.bothServicesLayer1
            StringKey.REFRESHING_PROXY_CONFIG -> strings.refreshingProxyConfig
            StringKey.PROXY_REFRESH_SUCCESS -> strings.proxyRefreshSuccess
            StringKey.PROXY_REFRESH_FAILED -> strings.proxyRefreshFailed
            StringKey.TESTING_LAYER2_URLS -> strings.testingLayer2Urls
            StringKey.LAYER2_TEST_SUCCESS -> strings.layer2TestSuccess
            StringKey.CUSTOM_URLS_CLEARED -> strings.customUrlsCleared
            StringKey.RESOLVING_BACKUP_DOMAINS -> strings.resolvingBackupDomains
            // RESOLVED_DOMAINS is a single word, "Resolved" or "已解析". It is meant to be combined
            // with a count or a list by the caller and does not read as a sentence on its own.
            StringKey.RESOLVED_DOMAINS -> strings.resolvedDomains
            StringKey.REFRESHING -> strings.refreshing
            StringKey.REFRESH_COMPLETED -> strings.refreshCompleted
            StringKey.REFRESH_ERROR -> strings.refreshError
            StringKey.KEYCLOAK_LAYER2 -> strings.keycloakLayer2
            StringKey.BACKEND_LAYER2 -> strings.backendLayer2
            StringKey.KEYCLOAK_LAYER1 -> strings.keycloakLayer1
            StringKey.BACKEND_LAYER1 -> strings.backendLayer1
            StringKey.NO_LAYER2_URL_AVAILABLE -> strings.noLayer2UrlAvailable
            StringKey.TEST_LAYER2_FIRST -> strings.testLayer2First
            StringKey.ERROR -> strings.error
            StringKey.WORKING -> strings.working
            StringKey.LAYER1_BOTH -> strings.layer1Both
            StringKey.LAYER2_BOTH -> strings.layer2Both
            StringKey.MIXED_KEYCLOAK_L2_BACKEND_L1 -> strings.mixedKeycloakL2BackendL1
            StringKey.MIXED_KEYCLOAK_L1_BACKEND_L2 -> strings.mixedKeycloakL1BackendL2
            StringKey.UNKNOWN_CONFIG -> strings.unknownConfig
            StringKey.RESOLVING_KEYCLOAK_LAYER1 -> strings.resolvingKeycloakLayer1
            StringKey.RESOLVING_BACKEND_LAYER1 -> strings.resolvingBackendLayer1
            StringKey.SWITCHING_TO_AUTOMATIC -> strings.switchingToAutomatic
            StringKey.SWITCHED_TO_AUTOMATIC -> strings.switchedToAutomatic
            StringKey.AUTOMATIC_MODE_FAILED -> strings.automaticModeFailed
            StringKey.SWITCHING_DEV_MODE -> strings.switchingDevMode
            StringKey.USING_CUSTOM_URLS_SKIPPING_REFRESH -> strings.usingCustomUrlsSkippingRefresh
            StringKey.CLEARED_PREFERENCES -> strings.clearedPreferences
            // The section headings SAVED_PREFERENCES through CURRENT_LAYER_STATUS already end in a
            // colon. In Chinese it is the full-width "：". Callers should append the value directly
            // and not add another colon. CURRENT_RUNTIME_STATE, APP_INITIALIZATION_STATE and
            // LAYER_SOURCE carry no colon.
            StringKey.SAVED_PREFERENCES -> strings.savedPreferences
            StringKey.DOMAIN_PREFERENCES -> strings.domainPreferences
            StringKey.NOT_SET -> strings.notSet
            StringKey.SYSTEM_SETTINGS -> strings.systemSettings
            StringKey.DEV_MODE_CUSTOM_URLS -> strings.devModeCustomUrls
            StringKey.CURRENT_RUNTIME_STATE -> strings.currentRuntimeState
            StringKey.APP_INITIALIZATION_STATE -> strings.appInitializationState
            StringKey.CURRENT_LAYER_STATUS -> strings.currentLayerStatus
            StringKey.LAYER_SOURCE -> strings.layerSource
            StringKey.LAYER1_DNS -> strings.layer1Dns
            StringKey.LAYER2_STEGANOGRAPHY -> strings.layer2Steganography
            StringKey.CUSTOM_URL_SOURCE -> strings.customUrlSource
            StringKey.DEV_MODE_SOURCE -> strings.devModeSource
            // UNKNOWN is a bare word for a single unknown value, such as a layer source.
            // UNKNOWN_CONFIG is the full phrase used when the layer combination matches none of
            // the named cases.
            StringKey.UNKNOWN -> strings.unknown
            StringKey.CURRENT_URL_STATE -> strings.currentUrlState
            // DOMAINS and PASSED_TESTS are fragments with no number in them, so the caller
            // supplies the count. The Chinese text starts with the classifier 个, so the count must
            // come directly before it. For 3 domains the Chinese reads "3个域名" and the English
            // reads "3 domains". The number must never be placed after the fragment.
            StringKey.DOMAINS -> strings.domains
            StringKey.PASSED_TESTS -> strings.passedTests
            StringKey.FAILED_RESOLVE_DOMAINS -> strings.failedResolveDomains
            StringKey.CUSTOM_URLS_ACTIVE -> strings.customUrlsActive
            StringKey.BACKEND_URL_CHANGED -> strings.backendUrlChanged
            StringKey.KEYCLOAK_URL_CHANGED -> strings.keycloakUrlChanged
            StringKey.ENTER_VALID_BACKEND_URL -> strings.enterValidBackendUrl
            StringKey.ENTER_VALID_KEYCLOAK_URL -> strings.enterValidKeycloakUrl
        }
    }
}
