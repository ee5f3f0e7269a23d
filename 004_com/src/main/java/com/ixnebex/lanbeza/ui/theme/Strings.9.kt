package com.ixnebex.lanbeza.ui.theme

// Localized UI label lookups: each takes a locale code and returns the matching
// English, Chinese, or fallback text.
class Strings {
    /**
     * Matching is exact and case-sensitive, so "en-US", "EN", "fr" or an empty code all fall to
     * the else branch and get Chinese text. Every method in this class follows that rule, which
     * makes Chinese the default language.
     */
    fun extractingBothServices(locale: String): String = when (locale) {
        "en" -> "Extracting Both Services..."
        "zh" -> "正在提取两个服务..."
        else -> "正在提取两个服务..."
    }

    fun extractLayer2Messages(locale: String): String = when (locale) {
        "en" -> "Extract Layer 2 Messages"
        "zh" -> "提取第二层消息"
        else -> "提取第二层消息"
    }

    /**
     * The Chinese variants end with a full-width colon "：" and the English ones with ":", so a
     * caller appending a value after these labels should not add its own colon.
     */
    fun layer2UrlsAvailable(locale: String): String = when (locale) {
        "en" -> "Layer 2 URLs Available:"
        "zh" -> "可用的第二层地址："
        else -> "可用的第二层地址："
    }

    fun keycloakLayer2Url(locale: String): String = when (locale) {
        "en" -> "Keycloak Layer 2 URL:"
        "zh" -> "Keycloak 第二层地址："
        else -> "Keycloak 第二层地址："
    }

    fun keycloakImageUrl(locale: String): String = when (locale) {
        "en" -> "Keycloak Image URL (tap to download):"
        "zh" -> "Keycloak 镜像地址（点击下载）："
        else -> "Keycloak 镜像地址（点击下载）："
    }

    fun backendLayer2Url(locale: String): String = when (locale) {
        "en" -> "Backend Layer 2 URL:"
        "zh" -> "后端第二层地址："
        else -> "后端第二层地址："
    }

    fun backendImageUrl(locale: String): String = when (locale) {
        "en" -> "Backend Image URL (tap to download):"
        "zh" -> "后端镜像地址（点击下载）："
        else -> "后端镜像地址（点击下载）："
    }

    fun individualServiceControls(locale: String): String = when (locale) {
        "en" -> "Individual Service Controls"
        "zh" -> "单独服务控制"
        else -> "单独服务控制"
    }

    fun switchKeycloakToLayer1(locale: String): String = when (locale) {
        "en" -> "Switch Keycloak to Layer 1"
        "zh" -> "切换 Keycloak 到第一层"
        else -> "切换 Keycloak 到第一层"
    }

    fun switchKeycloakToLayer2(locale: String): String = when (locale) {
        "en" -> "Switch Keycloak to Layer 2"
        "zh" -> "切换 Keycloak 到第二层"
        else -> "切换 Keycloak 到第二层"
    }

    fun keycloakLayer2NotAvailable(locale: String): String = when (locale) {
        "en" -> "Keycloak Layer 2 Not Available"
        "zh" -> "Keycloak 第二层不可用"
        else -> "Keycloak 第二层不可用"
    }

    fun switchBackendToLayer1(locale: String): String = when (locale) {
        "en" -> "Switch Backend to Layer 1"
        "zh" -> "切换后端到第一层"
        else -> "切换后端到第一层"
    }

    fun switchBackendToLayer2(locale: String): String = when (locale) {
        "en" -> "Switch Backend to Layer 2"
        "zh" -> "切换后端到第二层"
        else -> "切换后端到第二层"
    }

    fun backendLayer2NotAvailable(locale: String): String = when (locale) {
        "en" -> "Backend Layer 2 Not Available"
        "zh" -> "后端第二层不可用"
        else -> "后端第二层不可用"
    }

    fun bulkControls(locale: String): String = when (locale) {
        "en" -> "Bulk Controls"
        "zh" -> "批量控制"
        else -> "批量控制"
    }

    /**
     * The English text is a short arrow form while the Chinese is a full phrase, so the two render
     * at noticeably different widths on a button.
     */
    fun bothToLayer2(locale: String): String = when (locale) {
        "en" -> "Both → Layer 2"
        "zh" -> "全部切换到第二层"
        else -> "全部切换到第二层"
    }

    fun customUrls(locale: String): String = when (locale) {
        "en" -> "Custom URLs"
        "zh" -> "自定义地址"
        else -> "自定义地址"
    }

    fun customBackendUrl(locale: String): String = when (locale) {
        "en" -> "Custom Backend URL"
        "zh" -> "自定义后端地址"
        else -> "自定义后端地址"
    }

    fun setCustomBackendUrl(locale: String): String = when (locale) {
        "en" -> "Set Custom Backend URL"
        "zh" -> "设置自定义后端地址"
        else -> "设置自定义后端地址"
    }

    fun customKeycloakUrl(locale: String): String = when (locale) {
        "en" -> "Custom Keycloak URL"
        "zh" -> "自定义 Keycloak 地址"
        else -> "自定义 Keycloak 地址"
    }

    fun setCustomKeycloakUrl(locale: String): String = when (locale) {
        "en" -> "Set Custom Keycloak URL"
        "zh" -> "设置自定义 Keycloak 地址"
        else -> "设置自定义 Keycloak 地址"
    }

    /**
     * Returns only the bare state word with no label, so the caller must supply any surrounding
     * text.
     */
    fun developerModeStatus(locale: String, isEnabled: Boolean): String = when (locale) {
        "en" -> if (isEnabled) "ENABLED" else "DISABLED"
        "zh" -> if (isEnabled) "已启用" else "已禁用"
        else -> if (isEnabled) "已启用" else "已禁用"
    }

    fun currentUrlsStatus(locale: String): String = when (locale) {
        "en" -> "Current URLs Status"
        "zh" -> "当前地址状态"
        else -> "当前地址状态"
    }

    fun developmentMode(locale: String): String = when (locale) {
        "en" -> "Development Mode"
        "zh" -> "开发模式"
        else -> "开发模式"
    }

    fun productionMode(locale: String): String = when (locale) {
        "en" -> "Production Mode"
        "zh" -> "生产模式"
        else -> "生产模式"
    }

    fun usingHardcodedLocalUrls(locale: String): String = when (locale) {
        "en" -> "Using hardcoded local URLs"
        "zh" -> "使用硬编码的本地地址"
        else -> "使用硬编码的本地地址"
    }

    fun usingDynamicUrlResolution(locale: String): String = when (locale) {
        "en" -> "Using dynamic URL resolution"
        "zh" -> "使用动态地址解析"
        else -> "使用动态地址解析"
    }

    /**
     * The constant name and the value 0 are plain text here, so renaming that flag elsewhere
     * leaves this reminder unchanged.
     */
    fun devModeReminder(locale: String): String = when (locale) {
        "en" -> "Remember to set DEVELOPMENT_MODE = 0 for production builds"
        "zh" -> "请记得在生产构建中将 DEVELOPMENT_MODE 设置为 0"
        else -> "请记得在生产构建中将 DEVELOPMENT_MODE 设置为 0"
    }

    fun devLabel(locale: String): String = when (locale) {
        "en" -> "DEV"
        "zh" -> "开发"
        else -> "开发"
    }

    fun backend(locale: String): String = when (locale) {
        "en" -> "Backend"
        "zh" -> "后端"
        else -> "后端"
    }

    /**
     * Unlike customUrlsActive, this one embeds a yes/no answer; for example, true with "en" gives
     * "Custom URLs Active: YES" and false with "zh" gives "自定义地址已启用：否".
     */
    fun customUrlsActive2(locale: String, isActive: Boolean): String = when (locale) {
        "en" -> "Custom URLs Active: ${if (isActive) "YES" else "NO"}"
        "zh" -> "自定义地址已启用：${if (isActive) "是" else "否"}"
        else -> "自定义地址已启用：${if (isActive) "是" else "否"}"
    }

    fun showIndividualButtons(locale: String): String = when (locale) {
        "en" -> "Show individual set buttons"
        "zh" -> "显示单独设置按钮"
        else -> "显示单独设置按钮"
    }

    fun hideIndividualButtons(locale: String): String = when (locale) {
        "en" -> "Hide individual set buttons"
        "zh" -> "隐藏单独设置按钮"
        else -> "隐藏单独设置按钮"
    }

    fun customUrlsActive(locale: String): String = when (locale) {
        "en" -> "Custom URLs are active"
        "zh" -> "自定义URL已激活"
        else -> "自定义URL已激活"
    }

    fun applyBothUrls(locale: String): String = when (locale) {
        "en" -> "Apply Both URLs"
        "zh" -> "应用两个URL"
        else -> "应用两个URL"
    }

    fun clearUrls(locale: String): String = when (locale) {
        "en" -> "Clear URLs"
        "zh" -> "清除URL"
        else -> "清除URL"
    }

    fun orSetIndividually(locale: String): String = when (locale) {
        "en" -> "Or set individually:"
        "zh" -> "或单独设置："
        else -> "或单独设置："
    }

    fun setBackend(locale: String): String = when (locale) {
        "en" -> "Set Backend"
        "zh" -> "设置后端"
        else -> "设置后端"
    }

    fun setKeycloak(locale: String): String = when (locale) {
        "en" -> "Set Keycloak"
        "zh" -> "设置Keycloak"
        else -> "设置Keycloak"
    }

    fun urlsNotOverwritten(locale: String): String = when (locale) {
        "en" -> "URLs will NOT be overwritten by token refresh"
        "zh" -> "地址不会被令牌刷新覆盖"
        else -> "地址不会被令牌刷新覆盖"
    }

    /**
     * The message is inserted verbatim with no trimming, so an empty message gives "Status: " or
     * "状态：" with nothing after it.
     */
    fun statusMessage(locale: String, message: String): String = when (locale) {
        "en" -> "Status: $message"
        "zh" -> "状态：$message"
        else -> "状态：$message"
    }

    fun switchToAutomaticUrls(locale: String): String = when (locale) {
        "en" -> "Switch to Automatic URLs"
        "zh" -> "切换到自动地址"
        else -> "切换到自动地址"
    }

    fun layer2(locale: String): String = when (locale) {
        "en" -> "Layer 2"
        "zh" -> "第二层"
        else -> "第二层"
    }
}
