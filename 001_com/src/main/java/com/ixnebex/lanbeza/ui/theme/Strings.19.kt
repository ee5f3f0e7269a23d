package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.graphics.Color

// Locale-based lookups for system extension, update, system outdated, VPN permission,
// image and account restriction messages.
object Strings {

    private val accentColor = Color(0xFFFF8C00)

    /**
     * Each lookup matches the locale exactly and case-sensitively. Only "en" gets English; "cn",
     * an empty string, "zh", "en-US" or any other value gets the Chinese text. The "cn" and else
     * branches are identical, so adding a language means a new branch in every function.
     */
    fun extensionStep1text2(locale: String) =
        when (locale) {
            "en" -> "Open System Settings "
            "cn" -> "打开系统设置"
            else -> "打开系统设置"
        }

    fun extensionStep2text1(locale: String) =
        when (locale) {
            "en" -> "Enable the "
            "cn" -> "启用"
            else -> "启用"
        }

    /**
     * The English value ends in two spaces and the Chinese in one. These step fragments carry
     * their own spacing, so any text built from them keeps exactly the gaps written here.
     */
    fun extensionStep2text2(locale: String) =
        when (locale) {
            "en" -> "HZVPN  "
            "cn" -> "火种 VPN "
            else -> "火种 VPN "
        }

    fun extensionStep2text3(locale: String) =
        when (locale) {
            "en" -> "system extension"
            "cn" -> "系统扩展"
            else -> "系统扩展"
        }

    fun extensionStep3text1(locale: String) =
        when (locale) {
            "en" -> "Return here and click "
            "cn" -> "返回此处并点击"
            else -> "返回此处并点击"
        }

    /**
     * The English label has typographic single quotes and the Chinese has none, so quotes added
     * around it elsewhere would double up in English only.
     */
    fun extensionStep3text2(locale: String) =
        when (locale) {
            "en" -> "‘Continue’"
            "cn" -> "继续"
            else -> "继续"
        }

    fun extensionDialogTitle(locale: String) =
        when (locale) {
            "en" -> "System Extension Required"
            "cn" -> "系统扩展未启用"
            else -> "系统扩展未启用"
        }

    fun extensionDialogContent(locale: String) =
        when (locale) {
            "en" -> "Please enable the system extension in your system settings for HZVPN to function properly. "
            "cn" -> "为了使 HZVPN 正常运行，请在系统设置中启用系统扩展。"
            else -> "为了使 HZVPN 正常运行，请在系统设置中启用系统扩展。"
        }

    fun extensionDialogButton(locale: String) =
        when (locale) {
            "en" -> "Open Network Extensions"
            "cn" -> "打开网络扩展"
            else -> "打开网络扩展"
        }

    fun extensionGuide(locale: String) =
        when (locale) {
            "en" -> "Check for the guide"
            "cn" -> "点击查看指南"
            else -> "点击查看指南"
        }

    fun updateNotEligibleYet(locale: String) =
        when (locale) {
            "en" -> "You are not eligible for this update yet"
            "cn" -> "您暂时没有资格获取此更新"
            else -> "您暂时没有资格获取此更新"
        }

    fun updateAlreadyUpToDate(locale: String) =
        when (locale) {
            "en" -> "You are already up to date"
            "cn" -> "您已是最新版本"
            else -> "您已是最新版本"
        }

    fun systemOutdated(locale: String) =
        when (locale) {
            "en" -> "Your System is Outdated"
            "cn" -> "系统版本过低，无法使用"
            else -> "系统版本过低，无法使用"
        }

    fun systemOutdatedContent(locale: String) =
        when (locale) {
            "en" -> "To get the best experience, we recommend updating your device to the latest OS version. Some features are unavailable on your current system."
            "cn" -> "当前系统版本过低，功能无法正常使用，建议前往设备设置，将系统更新至最新版本以获得完整体验。"
            else -> "当前系统版本过低，功能无法正常使用，建议前往设备设置，将系统更新至最新版本以获得完整体验。"
        }

    fun updateSystemButton(locale: String) =
        when (locale) {
            "en" -> "Update the System"
            "cn" -> "去更新系统"
            else -> "去更新系统"
        }

    fun disregardUpdateSystemButton(locale: String) =
        when (locale) {
            "en" -> "Dismiss"
            "cn" -> "暂时忽略"
            else -> "暂时忽略"
        }

    fun vpnPermissionNotGranted(locale: String) =
        when (locale) {
            "en" -> "VPN Unauthorized"
            "cn" -> "VPN 未授权，无法启动连接"
            else -> "VPN 未授权，无法启动连接"
        }

    /**
     * The line breaks are part of the text. The English has a blank line between its two
     * sentences, while the Chinese has a single break and starts with a space. Whatever displays
     * this must render "\n".
     */
    fun vpnPermissionNotGrantedContent(locale: String) =
        when (locale) {
            "en" -> "VPN connection request denied, Huozhong cannot function well.\n \nPlease click Connect again, and select \"OK\" when the request pops up."
            "cn" -> " VPN连接请求被拒绝，火种无法正常工作。\n 请重新连接，并在弹出请求时选择「确定」。"
            else -> " VPN连接请求被拒绝，火种无法正常工作。\n 请重新连接，并在弹出请求时选择「确定」。"
        }

    fun vpnPermissionNotGrantedButton(locale: String) =
        when (locale) {
            "en" -> "Got It"
            "cn" -> "我知道了"
            else -> "我知道了"
        }

    fun selectApplication(locale: String) =
        when (locale) {
            "en" -> "Select Application"
            "cn" -> "选择应用"
            else -> "选择应用"
        }

    fun copyImage(locale: String) =
        when (locale) {
            "en" -> "Copy Image"
            "cn" -> "复制图片"
            else -> "复制图片"
        }

    fun imageCopied(locale: String) =
        when (locale) {
            "en" -> "Image copied"
            "cn" -> "图片已复制"
            else -> "图片已复制"
        }

    fun downloadImage(locale: String) =
        when (locale) {
            "en" -> "Download Image"
            "cn" -> "下载图片"
            else -> "下载图片"
        }

    fun unlockImageFailed(locale: String) =
        when (locale) {
            "en" -> "Failed to unlock image, please try again"
            "cn" -> "解锁图片失败，请重试"
            else -> "解锁图片失败，请重试"
        }

    /**
     * This text gives points activity as the reason for the restriction, and baseRoleWarningDesc2
     * gives the low-value flag. Both say any membership purchase lifts the limit and that free
     * nodes return once it expires.
     */
    fun baseRoleWarningDesc(locale: String) =
        when (locale) {
            "en" -> "Your account appears to be restricted from accessing free nodes due to abnormal points activity. Please purchase any membership plan to automatically lift the restriction. Once your membership expires, free nodes will also be available for normal use again."
            "cn" -> "您的账号似乎因存在积分异常行为已被我们封禁了免费线路的权限。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
            else -> "您的账号似乎因存在积分异常行为已被我们封禁了免费线路的权限。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
        }

    fun baseRoleWarningDesc2(locale: String) =
        when (locale) {
            "en" -> "Your account appears to be flagged as a low-value user and free node access has been restricted. Please purchase any membership plan to automatically lift the restriction. Once your membership expires, free nodes will also be available for normal use again."
            "cn" -> "您的账号似乎已被系统识别为低价值用户，免费线路已被限制。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
            else -> "您的账号似乎已被系统识别为低价值用户，免费线路已被限制。建议购买任意会员套餐即可自动解除限制。会员到期之后，免费线路也是可以正常使用的。"
        }
}
