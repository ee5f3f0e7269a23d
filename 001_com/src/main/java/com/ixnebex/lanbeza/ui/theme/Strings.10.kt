package com.ixnebex.lanbeza.ui.theme

// Localized text lookups for the CAPTCHA, service mode, Tun2Proxy, configuration,
// usage and history screens. Each function picks a string for the given locale code.
class Strings {
    /**
     * Locale codes match exactly and are case-sensitive, so only "en" gives English. Any other
     * value, such as "EN", "en-US" or an empty string, falls to the Chinese text, as in every
     * lookup here. Chinese is selected with "cn", not "zh".
     */
    fun recaptcha(locale: String): String =
        when (locale) {
            "en" -> "CAPTCHA"
            "cn" -> "人机验证"
            else -> "人机验证"
        }

    fun recaptchaTextField(locale: String): String =
        when (locale) {
            "en" -> "Enter the characters shown in the image above"
            "cn" -> "输入图片显示的字符"
            else -> "输入图片显示的字符"
        }

    fun recaptchaVerify(locale: String): String =
        when (locale) {
            "en" -> "Verify"
            "cn" -> "验证"
            else -> "验证"
        }

    fun refreshImage(locale: String): String =
        when (locale) {
            "en" -> "Refresh Image"
            "cn" -> "刷新图片"
            else -> "刷新图片"
        }

    fun recaptchaSuccess(locale: String): String =
        when (locale) {
            "en" -> "Verification Successful!"
            "cn" -> "验证成功！"
            else -> "验证成功！"
        }

    fun recaptchaError1(locale: String): String =
        when (locale) {
            "en" -> "Key in the Correct Word."
            "cn" -> "请输入正确的字符。"
            else -> "请输入正确的字符。"
        }

    fun recaptchaError2(locale: String): String =
        when (locale) {
            "en" -> "Failed to verify CAPTCHA, check the network connection."
            "cn" -> "人机验证失败，请检查网络连接。"
            else -> "人机验证失败，请检查网络连接"
        }

    fun serviceMode(locale: String): String =
        when (locale) {
            "en" -> "Disconnect Protection Mode"
            "cn" -> "防断线模式"
            else -> "防断线模式"
        }

    fun serviceModeContent(locale: String): String =
        when (locale) {
            "en" -> "Prevents background termination to improve stability."
            "cn" -> "防止系统后台杀进程，增强稳定"
            else -> "防止系统后台杀进程，增强稳定"
        }

    fun tun2proxyMode(locale: String): String =
        when (locale) {
            "en" -> "Tun2Proxy Mode"
            "cn" -> "Tun2Proxy 模式"
            else -> "Tun2Proxy 模式"
        }

    fun clearTun2proxy(locale: String): String =
        when (locale) {
            "en" -> "Force Clear Tun2Proxy"
            "cn" -> "强行关闭Tun2Proxy"
            else -> "强行关闭Tun2Proxy"
        }

    fun clearTun2proxyContent(locale: String): String =
        when (locale) {
            "en" -> "If you experience network issues after using tun2proxy, please click this button"
            "cn" -> "若使用tun2proxy后出现网路异常，请点击此按钮"
            else -> "若使用tun2proxy后出现网路异常，请点击此按钮"
        }

    fun clearTunSuccess(locale: String): String =
        when (locale) {
            "en" -> "The running Tun2Proxy has been forcibly terminated."
            "cn" -> "已强行关闭运行中的Tun2Proxy。"
            else -> "已强行关闭运行中的Tun2Proxy。"
        }

    fun tunProcessNotFound(locale: String): String =
        when (locale) {
            "en" -> "No running Tun2Proxy detected."
            "cn" -> "未检测到正在运行的Tun2Proxy。"
            else -> "未检测到正在运行的Tun2Proxy。"
        }

    fun tun2proxyNotice(locale: String): String =
        when (locale) {
            "en" -> "Tun2Proxy Usage Notice"
            "cn" -> "Tun2Proxy 使用提醒"
            else -> "Tun2Proxy 使用提醒"
        }

    /**
     * This text quotes other screen labels by name, so renaming those labels means editing both
     * language branches here too.
     */
    fun tun2proxyNoticeContent(locale: String): String =
        when (locale) {
            "en" -> "Tun2Proxy Mode has enabled, if no internet connection occurs after disconnecting a node, please go to “Me” and click “Force Clear Tun2Proxy Mode.”"
            "cn" -> "Tun2Proxy 模式已启用，如果在断开节点后出现无法连接互联网的情况，请前往“我的”，点击“强行关闭 Tun2Proxy 模式”。"
            else -> "Tun2Proxy 模式已启用，如果在断开节点后出现无法连接互联网的情况，请前往“我的”，点击“强行关闭 Tun2Proxy 模式”。"
        }

    fun dontShowAgain(locale: String): String =
        when (locale) {
            "en" -> "Don’t show again"
            "cn" -> "不再提示"
            else -> "不再提示"
        }

    fun systemProxyMode(locale: String): String =
        when (locale) {
            "en" -> "System Proxy Mode"
            "cn" -> "系统代理模式"
            else -> "系统代理模式"
        }

    fun configuration(locale: String): String =
        when (locale) {
            "en" -> "Xray Configuration"
            "cn" -> "Xray 配置"
            else -> "Xray 配置"
        }

    fun customLabel(locale: String): String =
        when (locale) {
            "en" -> "Custom"
            "cn" -> "自定义"
            else -> "自定义"
        }

    fun usingCustomConfig(locale: String): String =
        when (locale) {
            "en" -> "Using custom configuration. You can edit or revert to original."
            "cn" -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
            else -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
        }

    fun usingOriginalConfig(locale: String): String =
        when (locale) {
            "en" -> "Using original configuration. Click below to create a custom config."
            "cn" -> "正在使用原始配置。点击下方创建自定义配置。"
            else -> "正在使用原始配置。点击下方创建自定义配置。"
        }

    /**
     * Unlike the other lookups, unknown locale codes get the English text here rather than the
     * Chinese one.
     */
    fun editConfig(locale: String): String =
        when (locale) {
            "en" -> "Edit Config"
            "cn" -> "编辑配置"
            else -> "Edit Config"
        }

    fun useOriginal(locale: String): String =
        when (locale) {
            "en" -> "Use Original"
            "cn" -> "使用原始配置"
            else -> "使用原始配置"
        }

    fun accountUsage(locale: String): String =
        when (locale) {
            "en" -> "Account Data Usage"
            "cn" -> "账户流量使用情况"
            else -> "账户流量使用情况"
        }

    fun usedLabel(locale: String): String =
        when (locale) {
            "en" -> "Used"
            "cn" -> "已使用"
            else -> "已使用"
        }

    fun totalLabel(locale: String): String =
        when (locale) {
            "en" -> "Total"
            "cn" -> "总量"
            else -> "总量"
        }

    /**
     * The percentage is inserted as given, with no clamping or rounding. For 42 the English text
     * is "42% used", and values below 0 or above 100 print unchanged.
     */
    fun percentUsed(
        locale: String,
        percentage: Int,
    ): String =
        when (locale) {
            "en" -> "$percentage% used"
            "cn" -> "$percentage% 已使用"
            else -> "$percentage% 已使用"
        }

    /**
     * Callers pass the remaining share, not the used one; nothing here derives one from the other.
     * With 30% used, pass 70 to get "70% remaining".
     */
    fun percentRemaining(
        locale: String,
        percentage: Int,
    ): String =
        when (locale) {
            "en" -> "$percentage% remaining"
            "cn" -> "$percentage% 剩余"
            else -> "$percentage% 剩余"
        }

    fun databaseHistory(locale: String): String =
        when (locale) {
            "en" -> "Database Connection History"
            "cn" -> "数据库连接历史"
            else -> "数据库连接历史"
        }

    /**
     * The count is printed as given, so 0 yields "Current History Size: 0" rather than a separate
     * empty-state message.
     */
    fun currentHistorySize(
        locale: String,
        size: Int,
    ): String =
        when (locale) {
            "en" -> "Current History Size: $size"
            "cn" -> "当前历史记录数量: $size"
            else -> "当前历史记录数量: $size"
        }

    fun deleteAllHistory(locale: String): String =
        when (locale) {
            "en" -> "Delete All History"
            "cn" -> "删除所有历史记录"
            else -> "删除所有历史记录"
        }

    fun modifyVpnConfig(locale: String): String =
        when (locale) {
            "en" -> "Modify your VPN configuration"
            "cn" -> "修改您的VPN配置"
            else -> "修改您的VPN配置"
        }

    fun jsonConfiguration(locale: String): String =
        when (locale) {
            "en" -> "JSON Configuration"
            "cn" -> "JSON配置"
            else -> "JSON配置"
        }

    fun enterJsonConfig(locale: String): String =
        when (locale) {
            "en" -> "Enter your JSON configuration here..."
            "cn" -> "在此输入您的JSON配置..."
            else -> "在此输入您的JSON配置..."
        }

    /**
     * Every branch starts with U+26A0 followed by U+FE0F, which requests emoji presentation of the
     * warning sign. Keep both escapes when editing any branch so the prefix looks the same in each
     * language.
     */
    fun jsonWarning(locale: String): String =
        when (locale) {
            "en" -> "\u26A0\uFE0F Make sure your JSON is valid before applying"
            "cn" -> "\u26A0\uFE0F 在应用之前确保您的JSON有效"
            else -> "\u26A0\uFE0F 在应用之前确保您的JSON有效"
        }

    fun applyConfig(locale: String): String =
        when (locale) {
            "en" -> "Apply Config"
            "cn" -> "应用配置"
            else -> "应用配置"
        }

    fun optional(locale: String): String =
        when (locale) {
            "en" -> "(Optional)"
            "cn" -> "（可选）"
            else -> "（可选）"
        }

    fun listenChange(locale: String): String =
        when (locale) {
            "en" -> "Listen Change (Will effect original configuration)"
            "cn" -> "更改监听地址（将影响原本的配置）"
            else -> "更改监听地址（将影响原本的配置）"
        }

    /**
     * The trailing space is part of the text because callers append a name directly after it. "Use
     * " plus a name gives "Use <name>", so trimming the space would run the words together.
     */
    fun use(locale: String): String =
        when (locale) {
            "en" -> "Use "
            "cn" -> "使用 "
            else -> "使用 "
        }

    fun stopConnection(locale: String): String =
        when (locale) {
            "en" -> "Stop Connection"
            "cn" -> "暂停连接"
            else -> "暂停连接"
        }

    fun verifyEmailFailText(locale: String): String =
        when (locale) {
            "en" -> "Invalid OTP code. Please try again"
            "cn" -> "验证码无效。请重试"
            else -> "验证码无效。请重试"
        }

    fun recaptchaExpired(locale: String): String =
        when (locale) {
            "en" -> "Recaptcha Expired"
            "cn" -> "验证过期"
            else -> "验证过期"
        }
}
