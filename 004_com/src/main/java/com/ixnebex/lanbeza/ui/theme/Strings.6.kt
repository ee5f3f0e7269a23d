package com.ixnebex.lanbeza.ui.theme

// Localized text lookups for the connection, error, report and node-detail
// screens. Each function returns the English text for "en" and the Chinese
// text for "zh" or any other locale code.
class Strings {
    /**
     * Matching is exact and case-sensitive, so "EN" or "en-US" fall to the else branch and get
     * Chinese; only the bare code "en" yields English.
     */
    fun copyReport(locale: String): String = when(locale) {
        "en" -> "Copy Report"
        "zh" -> "复制报告"
        else -> "复制报告"
    }
    fun vpnNotConnecting(locale: String): String = when(locale) {
        "en" -> "My VPN isn't connecting."
        "zh" -> "我的 VPN 无法连接。"
        else -> "我的 VPN 无法连接。"
    }
    fun paymentIssue(locale: String): String = when(locale) {
        "en" -> "Payment Issue"
        "zh" -> "付款问题"
        else -> "付款问题"
    }

    fun subscriptionIssue(locale: String): String = when(locale) {
        "en" -> "Subscription Issue"
        "zh" -> "订阅问题"
        else -> "订阅问题"
    }

    fun accountProblem(locale: String): String = when(locale) {
        "en" -> "Account Problem"
        "zh" -> "账户问题"
        else -> "账户问题"
    }

    fun connectionFailed(locale: String): String = when(locale) {
        "en" -> "Connection Failed"
        "zh" -> "连接失败"
        else -> "连接失败"
    }

    fun somethingWentWrong(locale: String): String = when(locale) {
        "en" -> "Oops! Something Went Wrong"
        "zh" -> "哎呀！出错了"
        else -> "哎呀！出错了"
    }

    fun couldNotResolve(locale: String): String = when(locale) {
        "en" -> "Could not resolve any proxy domains.\nPlease restart the application."
        "zh" -> "无法解析任何代理域名。\n请重新启动应用程序。"
        else -> "无法解析任何代理域名。\n请重新启动应用程序。"
    }

    /**
     * In the English text a space comes before the newline, so the first line ends with a trailing
     * space.
     */
    fun tryReconnecting(locale: String): String = when(locale) {
        "en" -> "Try reconnecting or choose another node. \nIf you're still experiencing issues, please contact support."
        "zh" -> "请尝试重新连接或选择其他节点。\n如果问题仍然存在，请联系客服。"
        else -> "请尝试重新连接或选择其他节点。\n如果问题仍然存在，请联系客服。"
    }

    fun restartApp(locale: String): String = when(locale) {
        "en" -> "Restart App"
        "zh" -> "重新启动应用"
        else -> "重新启动应用"
    }

    fun reconnect(locale: String): String = when(locale) {
        "en" -> "Reconnect"
        "zh" -> "重新连接"
        else -> "重新连接"
    }

    fun havingTroubleContactSupport(locale: String): String = when(locale) {
        "en" -> "Having trouble? Contact Support"
        "zh" -> "遇到问题？联系客服"
        else -> "遇到问题？联系客服"
    }

    fun enjoyVPN(locale: String): String = when (locale) {
        "en" -> "Enjoy your VPN experience?"
        "zh" -> "享受您的 VPN 体验吗？"
        else -> "享受您的 VPN 体验吗？"
    }

    fun noInternetConnection(locale: String): String = when (locale) {
        "en" -> "No Internet Connection"
        "zh" -> "无网络连接"
        else -> "无网络连接"
    }

    fun checkInternetAndRetry(locale: String): String = when (locale) {
        "en" -> "Please check your internet connection and try again."
        "zh" -> "请检查您的网络连接，然后重试。"
        else -> "请检查您的网络连接，然后重试。"
    }

    /**
     * Only the Chinese text has a line break before the rating prompt; the English stays on one
     * line.
     */
    fun rate(locale: String): String = when (locale) {
        "en" -> "We hope you're enjoying secure and smooth browsing. Tap a star to rate your experience!"
        "zh" -> "我们希望您享受安全且流畅的浏览体验。\n请点击星星进行评分"
        else -> "我们希望您享受安全且流畅的浏览体验。\n请点击星星进行评分"
    }

    fun askForFeedback(locale: String): String = when (locale) {
        "en" -> "How can we improve? Your feedback is valuable."
        "zh" -> "我们能如何进行改进？您的反馈非常宝贵"
        else -> "我们能如何进行改进？您的反馈非常宝贵"
    }

    fun submit(locale: String): String = when (locale) {
        "en" -> "Submit"
        "zh" -> "提交"
        else -> "提交"
    }

    fun dismiss(locale: String): String = when (locale) {
        "en" -> "Dismiss"
        "zh" -> "关闭"
        else -> "关闭"
    }

    fun connectionReport(locale: String): String = when (locale) {
        "en" -> "Connection Report"
        "zh" -> "连接报告"
        else -> "连接报告"
    }

    fun reportDisconnected(locale: String): String = when (locale) {
        "en" -> "You Are Disconnected"
        "zh" -> "您已断开连接"
        else -> "您已断开连接"
    }

    fun failedToLoadImage(locale: String): String = when (locale) {
        "en" -> "Failed to load image"
        "zh" -> "加载图片失败"
        else -> "加载图片失败"
    }

    //conf
    fun switchToProductionMode(locale: String): String = when (locale) {
        "en" -> "Switch to Production Mode"
        "zh" -> "切换到生产模式"
        else -> "切换到生产模式"
    }
    fun switchToDevelopmentMode(locale: String): String = when (locale) {
        "en" -> "Switch to Development Mode"
        "zh" -> "切换到开发模式"
        else -> "切换到开发模式"
    }
    fun useDevUrls(locale: String): String = when (locale) {
        "en" -> "Use Dev URLs"
        "zh" -> "使用开发URL"
        else -> "使用开发URL"
    }

    //node url error
    fun checkYourConnection(locale: String): String = when (locale) {
        "en" -> "Please check your connection"
        "zh" -> "请检查你的网络连接"
        else -> "请检查你的网络连接"
    }

    //nodeDetails
    fun nodeDetails(locale: String): String = when (locale) {
        "en" -> "Node Details"
        "zh" -> "节点详情"
        else -> "节点详情"
    }
    fun metrics(locale: String): String = when (locale) {
        "en" -> "Metrics"
        "zh" -> "网络指标"
        else -> "网络指标"
    }
    /**
     * English labels in this group put a space before the colon, and the Chinese ones use a
     * full-width colon "：" followed by nothing.
     */
    fun country(locale: String): String = when (locale) {
        "en" -> "Country :"
        "zh" -> "国家 ："
        else -> "国家 ："
    }
    fun nodeName(locale: String): String = when (locale) {
        "en" -> "Node Name :"
        "zh" -> "节点名称 ："
        else -> "节点名称 ："
    }
    fun ip(locale: String): String = when (locale) {
        "en" -> "IP :"
        "zh" -> "IP地址 ："
        else -> "IP地址 ："
    }
    /**
     * As with the other labels here, the trailing space or full-width colon is the only gap before
     * an appended value.
     */
    fun duration(locale: String): String = when (locale) {
        "en" -> "Duration: "
        "zh" -> "时长："
        else -> "时长："
    }
    fun downloadSpeed(locale: String): String = when (locale) {
        "en" -> "Average Download Speed :"
        "zh" -> "平均下载速度 ："
        else -> "平均下载速度 ："
    }
    fun uploadSpeed(locale: String): String = when (locale) {
        "en" -> "Average Upload Speed :"
        "zh" -> "平均上传速度 ："
        else -> "平均上传速度 ："
    }
    fun latency(locale: String): String = when (locale) {
        "en" -> "Latency :"
        "zh" -> "延迟 ："
        else -> "延迟 ："
    }

    //temporarilyBlocked
    fun temporarilyBlocked(locale: String): String = when (locale) {
        "en" -> "Oops! You’re Temporarily Blocked"
        "zh" -> "哎呀！您的账户已被暂时封锁"
        else -> "哎呀！您的账户已被暂时封锁"
    }
    /**
     * Both variants end in "\n\n", leaving a blank line before any text appended after this one.
     * The English text carries hard line breaks, while the Chinese is a single line that wraps on
     * its own.
     */
    fun temporarilyBlockedDesc1(locale: String): String = when (locale) {
        "en" -> "Your account has been temporarily blocked\n" +
                "from connecting due to multiple\n" +
                "failed connection attempts\n\n"
        "zh" -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
        else -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
    }
    /**
     * The leading "\n\n" adds a blank line after whatever precedes this text. Removing it would
     * run this sentence onto the previous line when the pieces are joined.
     */
    fun temporarilyBlockedDesc3(locale: String): String = when (locale) {
        "en" -> "\n\nSkip the wait! Unlock your access\n" +
                "right away with our SVIP plan "
        "zh" -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
        else -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
    }
    /**
     * The English label ends with a space and the Chinese one ends with a full-width colon, so a
     * value appended directly reads "Blocked Duration: 5" or "封锁时长：5" with no separator added by
     * the caller.
     */
    fun temporarilyBlockedDesc2(locale: String): String = when (locale) {
        "en" -> "Blocked Duration: "
        "zh" -> "封锁时长："
        else -> "封锁时长："
    }
    fun temporarilyBlockedButton(locale: String): String = when (locale) {
        "en" -> "Upgrade to Unblock"
        "zh" -> "升级并解锁"
        else -> "升级并解锁"
    }
}
