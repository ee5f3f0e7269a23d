package com.ixnebex.lanbeza.ui.theme

// Localized text lookups for device removal, terms of service, welcome and sign-in
// screens, developer mode, connection states and related labels. Each lookup picks
// a string by locale.
class Strings {

    /**
     * Every lookup matches the locale exactly, so any value other than "en" (including "en-US" or
     * "zh") gets the Chinese text. This one shares its English text with renew() but differs in
     * Chinese.
     */
    fun renewPlanButton(locale: String) = when (locale) {
        "en" -> "Renew"; "cn" -> "更新"; else -> "更新"
    }

    // ===== 删除设备相关 =====
    fun removeDeviceTitle(locale: String) = when (locale) {
        "en" -> "Remove Device"
        "cn" -> "移除设备"
        else -> "移除设备"
    }
    /**
     * This is the opening fragment, and the device name follows it. The English trailing space
     * separates it from that name.
     */
    fun removeDeviceContent(locale: String) = when (locale) {
        "en" -> "You are about to remove "
        "cn" -> "您即将移除 "
        else -> "您即将移除 "
    }
    /**
     * This is the closing fragment after the device name. The English version starts with ". " and
     * the Chinese with "，", so no separator is needed before it.
     */
    fun removeDeviceContent2(locale: String) = when (locale) {

        "en" -> ". The login session on this device will end immediately."
        "cn" -> "， 此设备上的登录会话将立即结束。"
        else -> "， 此设备上的登录会话将立即结束。"
    }
    fun removeDeviceButton(locale: String) = when (locale) {
        "en" -> "Remove"
        "cn" -> "移除"
        else -> "移除"
    }
    fun removeDeviceSuccessfulTitle(locale: String) = when (locale) {
        "en" -> "Device Successfully Removed"
        "cn" -> "成功移除设备"
        else -> "成功移除设备"
    }
    /**
     * The device name precedes this text. Only the English version starts with a space, because
     * Chinese needs none between the name and the text.
     */
    fun removeDeviceSuccessfulContent(locale: String) = when (locale) {
        "en" -> " has been removed and its login session is now terminated"
        "cn" -> "已被移除，其登录会话现已终止"
        else -> "已被移除，其登录会话现已终止"
    }
    fun removeDeviceStatusButton(locale: String) = when (locale) {
        "en" -> "Ok Great"
        "cn" -> "好的"
        else -> "好的"
    }
    fun removeDeviceFailTitle(locale: String) = when (locale) {
        "en" -> "Failed to Remove Device"
        "cn" -> "移除设备失败"
        else -> "移除设备失败"
    }
    /**
     * This is an opening fragment followed by the device name. Only the English version ends with
     * a space.
     */
    fun removeDeviceFailContent(locale: String) = when (locale) {
        "en" -> "We couldn't remove "
        "cn" -> "暂时无法移除"
        else -> "暂时无法移除"
    }
    /**
     * This text has no leading space or punctuation, so whatever comes before it supplies the
     * separator.
     */
    fun removeDeviceFailContent2(locale: String) = when (locale) {
        "en" -> "Please try again later."
        "cn" -> "请稍后再尝试"
        else -> "请稍后再尝试"
    }

    fun retry(locale: String) = when (locale) {
        "en" -> "Retry"
        "cn" -> "重试"
        else -> "重试"
    }

    // ===== 协议/TOS =====
    fun agreeTOS(locale: String) = when (locale) {
        "en" -> "Agree"
        "cn" -> "同意"
        else -> "同意"
    }

    fun termsOfServices(locale: String) = when (locale) {
        "en" -> "Terms of Services"
        "cn" -> "服务条款"
        else -> "服务条款"
    }
    fun agreeTOSTitle(locale: String) = when (locale) {
        "en" -> "Your Trust Matters to Us"
        "cn" -> "您的信任对我们至关重要"
        else -> "您的信任对我们至关重要"
    }

    /**
     * This opens a sentence that continues with termsOfServices() and then agreeTOSContent2(). The
     * English trailing space and the next fragment's leading space keep the words apart.
     */
    fun agreeTOSContent1(locale: String) = when (locale) {
        "en" -> "We believe in transparency. Please take a moment to review our "
        "cn" -> "我们崇尚透明。请花点时间查看我们的"
        else -> "我们崇尚透明。请花点时间查看我们的"
    }
    fun agreeTOSContent2(locale: String) = when (locale) {
        "en" -> " to understand your rights, responsibilities, and how we protect your data"
        "cn" -> "了解您的权利、责任以及我们如何保护您的数据。"
        else -> "了解您的权利、责任以及我们如何保护您的数据。"
    }

    // ===== 认证 =====
    fun welcomeTitle(locale: String) = when (locale) {
        "en" -> "Welcome to HZVPN!"
        "cn" -> "欢迎来到火种VPN!"
        else -> "欢迎来到火种VPN!"
    }
    fun welcomeDesc(locale: String) = when (locale) {
        "en" -> "Access the complete set of VPN features including high-speed servers, advanced encryption, and personalized settings by signing in to your account."
        "cn" -> "登录您的账户即可访问完整的 VPN 功能，包括高速服务器、先进加密技术和个性化设置。"
        else -> "登录您的账户即可访问完整的 VPN 功能，包括高速服务器、先进加密技术和个性化设置。"
    }
    fun login(locale: String) = when (locale) {
        "en" -> "Sign In"
        "cn" -> "登录"
        else -> "登录"
    }
    fun register(locale: String) = when (locale) {
        "en" -> "Register"
        "cn" -> "注册"
        else -> "注册"
    }
    /**
     * This shares its Chinese text with register() and differs only in English.
     */
    fun signUp(locale: String) = when (locale) {
        "en" -> "Sign Up"
        "cn" -> "注册"
        else -> "注册"
    }
    fun developerMode(locale: String) = when (locale) {
        "en" -> "Developer Mode"
        "cn" -> "开发者模式"
        else -> "开发者模式"
    }
    fun enterAccessKeyPrompt(locale: String) = when (locale) {
        "en" -> "Enter the access key to unlock developer features"
        "cn" -> "请输入访问密钥以解锁开发者功能"
        else -> "请输入访问密钥以解锁开发者功能"
    }
    fun accessKey(locale: String) = when (locale) {
        "en" -> "Access Key"
        "cn" -> "访问密钥"
        else -> "访问密钥"
    }
    fun incorrectAccessKey(locale: String) = when (locale) {
        "en" -> "Incorrect access key"
        "cn" -> "访问密钥错误"
        else -> "访问密钥错误"
    }
    fun accessing(locale: String) = when (locale) {
        "en" -> "Accessing..."
        "cn" -> "正在验证访问..."
        else -> "正在验证访问..."
    }
    fun accessDeveloperMode(locale: String) = when (locale) {
        "en" -> "Access Developer Mode"
        "cn" -> "进入开发者模式"
        else -> "进入开发者模式"
    }

    /**
     * This matches the category key exactly and is case-sensitive. An unknown category returns an
     * empty string, not the key itself. "URL" reads the same in every locale.
     */
    fun getCategoryLabel(category: String, locale: String): String = when (category) {
        "Connection" -> when (locale) { "en" -> "Connection"; "cn" -> "连接"; else -> "连接" }
        "URL"        -> when (locale) { "en" -> "URL"; "cn" -> "URL"; else -> "URL" }
        "Proxy"      -> when (locale) { "en" -> "Proxy"; "cn" -> "代理"; else -> "代理" }
        "Preferences"-> when (locale) { "en" -> "Preferences"; "cn" -> "偏好设置"; else -> "偏好设置" }
        "UserAction" -> when (locale) { "en" -> "User Action"; "cn" -> "用户行为"; else -> "用户行为" }
        "Logs"       -> when (locale) { "en" -> "Logs"; "cn" -> "日志"; else -> "日志" }
        else -> ""
    }

    fun refreshing(locale: String) = when (locale) {
        "en" -> "Refreshing..."
        "cn" -> "正在刷新..."
        else -> "正在刷新..."

    }

    fun loading(locale: String) = when (locale) {

        "en" -> "Loading..."
        "cn" -> "加载中..."
        else -> "加载中..."
    }

    fun kcefDownloadingTitle(locale: String) = when (locale) {
        "en" -> "Setting up payment browser"
        "cn" -> "正在准备支付浏览器"
        else -> "正在准备支付浏览器"
    }
    fun kcefDownloadingSubtitle(locale: String) = when (locale) {
        "en" -> "This only happens once"
        "cn" -> "仅需下载一次"
        else -> "仅需下载一次"
    }
    fun kcefInitializingTitle(locale: String) = when (locale) {
        "en" -> "Initializing payment browser"
        "cn" -> "正在初始化支付浏览器"
        else -> "正在初始化支付浏览器"
    }

    fun connecting(locale: String) = when(locale) {
        "en" -> "Connecting..."
        "cn" -> "正在连接..."
        else -> "正在连接..."
    }

    fun disconnecting(locale: String) = when(locale) {
        "en" -> "Disconnecting..."
        "cn" -> "正在断开连接..."
        else -> "正在断开连接..."
    }

    /**
     * The English matches renewPlanButton(), but the Chinese reads as "recharge now" rather than
     * "update".
     */
    fun renew(locale: String) = when (locale) {
        "en" -> "Renew"
        "cn" -> "立即充值"
        else -> "立即充值"
    }

    fun vipExpired(locale: String) = when (locale) {
        "en" -> "Your VIP has expired, please renew"
        "cn" -> "您的VIP会员已过期，请尽快充值"
        else -> "您的VIP会员已过期，请尽快充值"
    }

    fun hide(locale: String) = when (locale) {
        "en" -> "Hide"
        "cn" -> "隐藏"
        else -> "隐藏"
    }

    fun show(locale: String) = when (locale) {
        "en" -> "Show"
        "cn" -> "显示"
        else -> "显示"
    }

    fun backend(locale: String) = when (locale) {
        "en" -> "Backend"
        "cn" -> "后端"
        else -> "后端"
    }

    fun saved(locale: String) = when (locale) {
        "en" -> "Saved!"
        "cn" -> "已保存！"
        else -> "已保存！"
    }

    /**
     * The label reads "Download" in both languages, whatever the function name says.
     */
    fun saveToGallery(locale: String) = when (locale) {
        "en" -> "Download"
        "cn" -> "下载"
        else -> "下载"
    }

    fun password(locale: String) = when (locale) {
        "en" -> "Password"
        "cn" -> "密码"
        else -> "密码"
    }

}
