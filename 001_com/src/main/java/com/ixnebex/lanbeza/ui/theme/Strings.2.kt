package com.ixnebex.lanbeza.ui.theme

/**
 * Each function maps only the exact code "en" to English. "cn" and every other value, including
 * "EN", "en-US", an empty string or an unknown code, fall through to the Chinese text, so adding a
 * language means adding a branch to every function.
 */
object Strings {

    fun loginNetworkError(locale: String): String = when (locale) {
        "en"    -> "Network error. Please check your connection."
        "cn"    -> "网络错误，请检查你的连接。"
        else    -> "网络错误，请检查你的连接。"
    }

    /**
     * The message is inserted unchanged after the prefix, so it appears in whatever language the
     * caller passes.
     */
    fun loginError(locale: String, message: String): String = when (locale) {
        "en"    -> "Login error: $message"
        "cn"    -> "登录错误：$message"
        else    -> "登录错误：$message"
    }

    fun enterUsernameAndPassword(locale: String): String = when (locale) {
        "en"    -> "Please enter both username and password"
        "cn"    -> "请输入用户名和密码"
        else    -> "请输入用户名和密码"
    }

    fun bindEmail(locale: String): String = when (locale) {
        "en"    -> "Please bind your email address"
        "cn"    -> "请绑定您的邮箱地址"
        else    -> "请绑定您的邮箱地址"
    }

    /**
     * The spaces before the colon are part of the returned string, so callers get the padding as
     * written.
     */
    fun type(locale: String): String = when (locale) {
        "en"    -> "Type    :"
        "cn"    -> "类型    :"
        else    -> "类型    :"
    }

    /**
     * The date string is inserted verbatim, with no formatting or locale conversion.
     */
    fun expiry(locale: String, expiredDate: String): String = when (locale) {
        "en"    -> "Expired on $expiredDate"
        "cn"    -> "截止至 $expiredDate"
        else    -> "截止至 $expiredDate"
    }


    fun planExpired(locale: String): String = when (locale) {
        "en"    -> "Plan Ended"
        "cn"    -> "会员已过期"
        else    -> "会员已过期"
    }

    fun manageDevices(locale: String): String = when (locale) {
        "en"    -> "Manage Devices"
        "cn"    -> "管理设备"
        else    -> "管理设备"
    }

    fun upgradeYourConnection(locale: String): String = when (locale) {
        "en"    -> "Click to upgrade your membership level"
        "cn"    -> "点击升级会员等级"
        else    -> "点击升级会员等级"
    }


    fun upgradeYourConnectionDescription(locale: String): String = when (locale) {
        "en"    -> "Unlock more premium nodes for faster and ore stable connection."
        "cn"    -> "解锁更多会员节点，更快更稳定。"
        else    -> "解锁更多会员节点，更快更稳定。"
    }



    fun signOut(locale: String): String = when (locale) {
        "en"    -> "Sign Out"
        "cn"    -> "登出"
        else    -> "登出"
    }

    fun favoritesTab(locale: String): String = when (locale) {
        "en"    -> "Favorites"
        "cn"    -> "收藏"
        else    -> "收藏"
    }

    fun nodesTab(locale: String): String = when (locale) {
        "en"    -> "Free"
        "cn"    -> "免费节点"
        else    -> "免费节点"
    }

    fun skip(locale: String): String = when (locale) {
        "en" -> "Skip"
        "cn" -> "跳过"
        else -> "跳过"
    }

    fun securityDesc(locale: String): String = when (locale) {
        "en"    -> "Seamless and reliable VPN experience, offering users fast and secure access to the internet."
        "cn"    -> "稳定连接可确保顺畅可靠的 VPN 使用体验，为用户提供快速且安全的网络访问。"
        else    -> "稳定连接可确保顺畅可靠的 VPN 使用体验，为用户提供快速且安全的网络访问。"
    }

    fun connectionDesc(locale: String): String = when (locale) {
        "en"    -> "Our high-performance servers provide a seamless online experience for effortless browsing, uninterrupted streaming."
        "cn"    -> "我们的高性能服务器为用户提供顺畅的冲浪体验，让浏览轻松自如，追剧不中断。"
        else    -> "我们的高性能服务器为用户提供顺畅的冲浪体验，让浏览轻松自如，追剧不中断。"
    }

    fun privateBrowsingDesc(locale: String): String = when (locale) {
        "en"    -> "Protect your personal data with TLS encryption. Browse the internet knowing your activity and information stay private."
        "cn"    -> "通过 TLS 加密保护您的个人数据，让您安心浏览互联网，确保您的活动与信息保持私密。"
        else    -> "通过 TLS 加密保护您的个人数据，让您安心浏览互联网，确保您的活动与信息保持私密。"
    }

    fun speedDesc(locale: String): String = when (locale) {
        "en"    -> "Enjoy ultra-fast internet with our optimized VPN, ensuring smooth browsing, seamless streaming, and lag-free gaming."
        "cn"    -> "使用我们优化的 VPN 尽享超高速网络，确保浏览顺畅、追剧无阻、游戏无延迟。"
        else    -> "使用我们优化的 VPN 尽享超高速网络，确保浏览顺畅、追剧无阻、游戏无延迟。"
    }
    fun aboutApp(locale: String): String = when (locale) {
        "en" -> "About App"
        "cn" -> "关于应用"
        else -> "关于应用"
    }

    fun aboutApp2(locale: String): String = when (locale) {
        "en" -> "New Update Available"
        "cn" -> "发现新版本"
        else -> "发现新版本"
    }

    fun aboutApp3(locale: String): String = when (locale) {
        "en" -> "Up-to-Date"
        "cn" -> "当前为最新版本"
        else -> "当前为最新版本"
    }

    fun aboutAppUpdate(locale: String): String = when (locale) {
        "en" -> "Update"
        "cn" -> "更新"
        else -> "更新"
    }

    /**
     * The English name also appears inside the multiPlatformDownloads texts, so renaming it here
     * means editing those strings too.
     */
    fun appName(locale: String): String = when (locale) {
        "en" -> "HZVPN"
        "cn" -> "火种VPN"
        else -> "火种VPN"
    }

    fun version(locale: String): String = when (locale) {
        "en" -> "Version"
        "cn" -> "版本"
        else -> "版本"
    }

    fun privacyPolicy(locale: String): String = when (locale) {
        "en" -> "Privacy Policy"
        "cn" -> "隐私政策"
        else -> "隐私政策"
    }

    fun multiPlatformDownloads(locale: String): String = when (locale) {
        "en" -> "Download"
        "cn" -> "电脑下载"
        else -> "电脑下载"
    }

    /**
     * The English text quotes the button label returned by multiPlatformDownloadsLink for "en", so
     * both strings should change together.
     */
    fun multiPlatformDownloadsDesc(locale: String): String = when (locale) {
        "en" -> "This product is also available on multiple platforms including Windows, macOS, Linux, Android, and iOS, ensuring a safe and smooth browsing experience as you explore websites around the world.\n\nTap the \"Go to HZVPN Website\" button below, or enter APPSITE.EXAMPLE in your browser address bar to visit our official download page, safe and convenient."
        "cn" -> "本产品也在Windows，macOS，Linux，安卓，以及iOS等多种平台上提供客户端，为您的冲浪之旅保驾护航，轻松浏览全球网站。\n\n点击以下“前往网页”按钮，或在浏览器的地址栏种输入APPSITE.EXAMPLE，即可前往我们的官方下载页面，安全便捷。"
        else -> "本产品也在Windows，macOS，Linux，安卓，以及iOS等多种平台上提供客户端，为您的冲浪之旅保驾护航，轻松浏览全球网站。\n\n点击以上“打开网站”按钮，或在浏览器的地址栏种输入APPSITE.EXAMPLE，即可前往我们的官方下载页面，安全便捷。"
    }

    fun multiPlatformDownloadsLink(locale: String): String = when (locale) {
        "en" -> "Go to HZVPN Website"
        "cn" -> "前往 HZVPN 网页"
        else -> "前往 HZVPN 网页"
    }

    fun language(locale: String): String = when (locale) {
        "en" -> "Language"
        "cn" -> "语言"
        else -> "语言"
    }

    fun darkMode(locale: String): String = when (locale) {
        "en" -> "Dark Mode"
        "cn" -> "夜间模式"
        else -> "夜间模式"
    }

    fun termOfService(locale: String): String = when (locale) {
        "en" -> "Term of Service"
        "cn" -> "服务条款"
        else -> "服务条款"
    }

    fun batteryPower(locale: String): String = when (locale) {
        "en" -> "Turn Off Power Saver Mode"
        "cn" -> "关闭省电模式"
        else -> "关闭省电模式"
    }

    fun batteryPowerDesc(locale: String): String = when (locale) {
        "en" -> "Make the app more stable by allowing background activity"
        "cn" -> "设置允许后台活动让应用在后台运行更稳定"
        else -> "设置允许后台活动让应用在后台运行更稳定"
    }

    /**
     * This names the language a code selects rather than translating into it, so any code other
     * than "en" is shown as 中文, matching the Chinese fallback used elsewhere.
     */
    fun languageDisplayName(locale: String): String = when(locale) {
        "en" -> "English"
        "cn" -> "中文"
        else -> "中文"
    }

    fun welcomeToSVIP(locale: String): String = when (locale) {
        "en"    -> "Welcome to SVIP!"
        "cn"    -> "欢迎来到 SVIP！"
        else    -> "欢迎来到 SVIP！"
    }

    fun start(locale: String): String = when (locale) {
        "en"    -> "Start"
        "cn"    -> "开始"
        else    -> "开始"
    }


    /**
     * The embedded line breaks fix where the text wraps, so changing the wording may need the
     * breaks moved as well.
     */
    fun afterPaymentDesc(locale: String): String = when (locale) {
        "en"    -> "Your gateway to secure and lightning-fast\n internet. Stream without limits, and stay\n protected-anytime, anywhere."
        "cn"    -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
        else    -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
    }
}
