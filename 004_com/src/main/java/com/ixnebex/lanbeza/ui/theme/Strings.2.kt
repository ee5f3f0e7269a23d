package com.ixnebex.lanbeza.ui.theme

import com.ixnebex.lanbeza.currentAppVersion

// Localized UI text. Any locale other than "en" or "zh" gets the Chinese text.
object Strings {

    /**
     * Matching is exact and case-sensitive, so "EN" or "en-US" gets the Chinese text. Callers must
     * pass the bare lowercase code. The returned text is only a label with a trailing space, and
     * the caller appends the date after it.
     */
    fun expiredOn(locale: String): String = when (locale) {
        "en" -> "Expiration: "
        "zh" -> "过期日期: "
        else -> "过期日期: "
    }

    /**
     * Unlike expiredOn, this embeds the date itself because word order differs by language.
     * English puts the date last ("Expired on 2/3"), while Chinese puts it first ("2/3 到期"). The
     * date string is inserted as given, with no formatting here.
     */
    fun expiry(locale: String, expiredDate: String): String = when (locale) {
        "en" -> "Expired on $expiredDate"
        "zh" -> "$expiredDate 到期"
        else -> "$expiredDate 到期"
    }

    fun manageDevices(locale: String): String = when (locale) {
        "en" -> "Manage Devices"
        "zh" -> "管理设备"
        else -> "管理设备"
    }


    fun upgradeYourConnection(locale: String): String = when (locale) {
        "en" -> "Upgrade your connection"
        "zh" -> "升级您的连接"
        else -> "升级您的连接"
    }

    fun upgradeYourConnectionDescription(locale: String): String = when (locale) {
        "en" -> "Unlock faster speeds, ad-free experience, and unlimited data"
        "zh" -> "解锁更快的速度、无广告体验和无限数据"
        else -> "解锁更快的速度、无广告体验和无限数据"
    }


    fun signOut(locale: String): String = when (locale) {
        "en" -> "Sign Out"
        "zh" -> "登出"
        else -> "登出"
    }


    fun searchServerLocation(locale: String): String = when (locale) {
        "en" -> "Search Server Location"
        "zh" -> "搜索服务器位置"
        else -> "搜索服务器位置"
    }

    fun favoritesTab(locale: String): String = when (locale) {
        "en" -> "Favorites"
        "zh" -> "收藏"
        else -> "收藏"
    }

    fun nodesTab(locale: String): String = when (locale) {
        "en" -> "Free"
        "zh" -> "免费节点"
        else -> "免费节点"
    }

    fun premiumNodesTab(locale: String): String = when (locale) {
        "en" -> "Premium"
        "zh" -> "会员节点"
        else -> "会员节点"
    }

    fun skip(locale: String): String = when (locale) {
        "en" -> "Skip"
        "zh" -> "跳过"
        else -> "跳过"
    }

    fun securityTitle(locale: String): String = when (locale) {
        "en" -> "Security Guarantee"
        "zh" -> "安全保障"
        else -> "安全保障"
    }

    fun securityDesc(locale: String): String = when (locale) {
        "en" -> "Stable Connection ensures a seamless and reliable VPN experience, offering users fast and secure access to the internet."
        "zh" -> "稳定连接，确保无缝且可靠的VPN体验，快速且安全地访问互联网。"
        else -> "稳定连接，确保无缝且可靠的VPN体验，快速且安全地访问互联网。"
    }

    fun connectionTitle(locale: String): String = when (locale) {
        "en" -> "Stable Connection"
        "zh" -> "稳定连接"
        else -> "稳定连接"
    }

    fun connectionDesc(locale: String): String = when (locale) {
        "en" -> "Our high-performance servers provide a seamless online experience for effortless browsing, uninterrupted streaming."
        "zh" -> "高性能服务器带来流畅的在线体验，轻松浏览、不中断地观看视频。"
        else -> "高性能服务器带来流畅的在线体验，轻松浏览、不中断地观看视频。"
    }

    fun paymentTitle(locale: String): String = when (locale) {
        "en" -> "Safe Payment"
        "zh" -> "安全支付"
        else -> "安全支付"
    }

    fun paymentDesc(locale: String): String = when (locale) {
        "en" -> "Protect your transactions with our secure VPN, encrypting your data to keep payments safe from fraud. Shop online knowing your sensitive information stays private."
        "zh" -> "通过我们的安全VPN保护您的交易，加密数据防止欺诈，确保隐私购物无忧。"
        else -> "通过我们的安全VPN保护您的交易，加密数据防止欺诈，确保隐私购物无忧。"
    }

    fun speedTitle(locale: String): String = when (locale) {
        "en" -> "Speed Internet"
        "zh" -> "极速上网"
        else -> "极速上网"
    }

    fun speedDesc(locale: String): String = when (locale) {
        "en" -> "Enjoy ultra-fast internet with our optimized VPN, ensuring smooth browsing, seamless streaming, and lag-free gaming."
        "zh" -> "优化的VPN带来超快上网体验，流畅浏览、无缝观看和无延迟游戏。"
        else -> "优化的VPN带来超快上网体验，流畅浏览、无缝观看和无延迟游戏。"
    }

    fun aboutApp(locale: String): String = when (locale) {
        "en" -> "About App"
        "zh" -> "关于应用程序"
        else -> "关于应用程序"
    }

    fun appName(locale: String): String = when (locale) {
        "en" -> "Huo Zhong"
        "zh" -> "火种"
        else -> "火种"
    }

    /**
     * currentAppVersion is read on every call, so the text always shows its value at call time
     * rather than one captured when the object loads.
     */
    fun appVer(locale: String): String = when (locale) {
        "en" -> "Version $currentAppVersion"
        "zh" -> "版本 $currentAppVersion"
        else -> "版本 $currentAppVersion"
    }

    fun privacyPolicy(locale: String): String = when (locale) {
        "en" -> "Privacy Policy"
        "zh" -> "隐私政策"
        else -> "隐私政策"
    }

    fun language(locale: String): String = when (locale) {
        "en" -> "Language"
        "zh" -> "语言"
        else -> "语言"
    }

    fun notification(locale: String): String = when (locale) {
        "en" -> "Notification"
        "zh" -> "通知"
        else -> "通知"
    }

    fun darkMode(locale: String): String = when (locale) {
        "en" -> "Dark Mode"
        "zh" -> "黑暗模式"
        else -> "黑暗模式"
    }

    fun termOfService(locale: String): String = when (locale) {
        "en" -> "Term of Service"
        "zh" -> "服务条款"
        else -> "服务条款"
    }

    /**
     * Each language is named in its own script, so a picker that calls this with each option's
     * code shows "English" and "中文" regardless of the current locale.
     */
    fun languageDisplayName(locale: String): String = when (locale) {
        "en" -> "English"
        "zh" -> "中文"
        else -> "中文"
    }


    fun welcomeToSVIP(locale: String): String = when (locale) {
        "en" -> "Welcome to SVIP!"
        "zh" -> "欢迎来到 SVIP！"
        else -> "欢迎来到 SVIP！"
    }

    fun start(locale: String): String = when (locale) {
        "en" -> "Start"
        "zh" -> "开始"
        else -> "开始"
    }


    /**
     * The English line breaks are hard-coded and leave a leading space after each break. Rewording
     * means re-placing the breaks. The Chinese text breaks once, at a different point.
     */
    fun afterPaymentDesc(locale: String): String = when (locale) {
        "en" -> "Your gateway to secure and lightning-fast\n internet. Stream without limits, and stay\n protected-anytime, anywhere."
        "zh" -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
        else -> "通往安全迅捷互联网的大门。\n随时随地畅享流媒体，保护您的隐私。"
    }



    /**
     * Only the English text carries a forced break. The Chinese sentence is left to wrap by
     * layout.
     */
    fun paymentLoadingDesc(locale: String): String = when (locale) {
        "en" -> "Please wait while we securely\nprocess your payment."
        "zh" -> "请稍候，我们正在安全处理您的付款。"
        else -> "请稍候，我们正在安全处理您的付款。"
    }



    fun payment(locale: String): String = when (locale) {
        "en" -> "Payment"
        "zh" -> "付款"
        else -> "付款"
    }

    fun paymentDesc2(locale: String): String = when (locale) {
        "en" -> "Select a Payment Method"
        "zh" -> "选择付款方式"
        else -> "选择付款方式"
    }

    fun makePayment(locale: String): String = when (locale) {
        "en" -> "Make Payment"
        "zh" -> "支付"
        else -> "支付"
    }

    /**
     * Both languages force the title onto two lines. English keeps a space before the break, which
     * renders as a trailing space on the first line.
     */
    fun paymentUnsuccessful(locale: String): String = when (locale) {
        "en" -> "Payment \nUnsuccessful"
        "zh" -> "付款\n不成功"
        else -> "付款\n不成功"
    }

    fun paymentSuccessful(locale: String): String = when (locale) {
        "en" -> "Payment \nSuccessful"
        "zh" -> "付款\n成功"
        else -> "付款\n成功"
    }

    /**
     * Only the English text carries forced breaks. The Chinese sentence is left to wrap by layout.
     */
    fun paymentDialog1(locale: String): String = when (locale) {
        "en" -> "Sorry, your payment cannot be\n processed. Please try again or\n change your payment method."
        "zh" -> "抱歉，您的付款无法处理。请重试或更改付款方式。"
        else -> "抱歉，您的付款无法处理。请重试或更改付款方式。"
    }

    fun paymentDialog2(locale: String): String = when (locale) {
        "en" -> "Congratulation! Your exclusive plan is\n now active. Stay secure and browse\n freely without limits."
        "zh" -> "恭喜！您的专属套餐现已生效。安全无虞，自由浏览，无限制。"
        else -> "恭喜！您的专属套餐现已生效。安全无虞，自由浏览，无限制。"
    }



}
