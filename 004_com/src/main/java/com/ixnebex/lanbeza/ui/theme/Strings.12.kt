package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.internal.StabilityInferred

// Localized UI text lookups. Each function picks the English or Chinese text
// for the given locale code, with Chinese text as the usual fallback.
@StabilityInferred(parameters = 1)
@Suppress("unused")
class Strings {
    /**
     * Locale matching is exact and case-sensitive, so "EN", "en-US" or "zh-CN" fall to the else
     * branch and get the Chinese text here and in most functions below.
     */
    fun recaptchaSuccess(locale: String): String = when (locale) {
        "en" -> "Verification Successful!"
        "zh" -> "验证成功！"
        else -> "验证成功！" // Default to Chinese
    }

    fun recaptchaError1(locale: String): String = when (locale) {
        "en" -> "Key in the Correct Word."
        "zh" -> "请输入正确的字符。"
        else -> "请输入正确的字符。" // Default to Chinese
    }

    fun recaptchaError2(locale: String): String = when (locale) {
        "en" -> "Failed to verify CAPTCHA, check the network connection."
        "zh" -> "人机验证失败，请检查网络连接。"
        else -> "人机验证失败，请检查网络连接" // Default to Chinese
    }

    /**
     * A locale other than "en" gets the Chinese label. Only the mode word changes; "Tun2Proxy"
     * stays the same in both languages.
     */
    fun tun2proxyMode(locale: String): String {
        return when (locale) {
            "en" -> "Tun2Proxy Mode"
            "zh" -> "Tun2Proxy 模式"
            else -> "Tun2Proxy 模式"
        }
    }

    // Modify Proxy Configuration
    fun configuration(locale: String): String {
        // Only the word after "Xray" is localized; the product name stays the same in both
        // languages.
        return when (locale) {
            "en" -> "Xray Configuration"
            "zh" -> "Xray 配置"
            else -> "Xray 配置"
        }
    }
    fun customLabel(locale: String): String {
        return when (locale) {
            "en" -> "Custom"
            "zh" -> "自定义"
            else -> "自定义"
        }
    }

    fun usingCustomConfig(locale: String): String {
        return when (locale) {
            "en" -> "Using custom configuration. You can edit or revert to original."
            "zh" -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
            else -> "正在使用自定义配置。您可以编辑或恢复到原始配置。"
        }
    }

    fun usingOriginalConfig(locale: String): String {
        return when (locale) {
            "en" -> "Using original configuration. Click below to create a custom config."
            "zh" -> "正在使用原始配置。点击下方创建自定义配置。"
            else -> "正在使用原始配置。点击下方创建自定义配置。"
        }
    }

    fun editConfig(locale: String): String {
        // Unlike the other lookups, an unrecognized locale gets the English text here, not the
        // Chinese.
        return when (locale) {
            "en" -> "Edit Config"
            "zh" -> "编辑配置"
            else -> "Edit Config"
        }
    }

    fun useOriginal(locale: String): String {
        return when (locale) {
            "en" -> "Use Original"
            "zh" -> "使用原始配置"
            else -> "使用原始配置"
        }
    }

//  ============ Account ================
    fun accountUsage(locale: String): String {
        return when (locale) {
            "en" -> "Account Data Usage"
            "zh" -> "账户流量使用情况"
            else -> "账户流量使用情况"
        }
    }

    fun usedLabel(locale: String): String {
        return when (locale) {
            "en" -> "Used"
            "zh" -> "已使用"
            else -> "已使用"
        }
    }

    fun totalLabel(locale: String): String {
        return when (locale) {
            "en" -> "Total"
            "zh" -> "总量"
            else -> "总量"
        }
    }

    fun percentUsed(locale: String, percentage: Int): String {
        // The percentage is printed as given, with no clamping or rounding. For example, 105 gives
        // "105% used" and -3 gives "-3% used".
        return when (locale) {
            "en" -> "$percentage% used"
            "zh" -> "$percentage% 已使用"
            else -> "$percentage% 已使用"
        }
    }

    fun percentRemaining(locale: String, percentage: Int): String {
        // The value is not checked against 0..100 or tied to percentUsed. For example, 40 gives
        // "40% remaining" whatever percentUsed was shown.
        return when (locale) {
            "en" -> "$percentage% remaining"
            "zh" -> "$percentage% 剩余"
            else -> "$percentage% 剩余"
        }
    }

    fun databaseHistory(locale: String): String {
        return when (locale) {
            "en" -> "Database Connection History"
            "zh" -> "数据库连接历史"
            else -> "数据库连接历史"
        }
    }

    fun currentHistorySize(locale: String, size: Int): String {
        // The size is inserted as a plain Int with no digit grouping. For example, 1200 gives
        // "Current History Size: 1200".
        return when (locale) {
            "en" -> "Current History Size: $size"
            "zh" -> "当前历史记录数量: $size"
            else -> "当前历史记录数量: $size"
        }
    }

    fun deleteAllHistory(locale: String): String {
        return when (locale) {
            "en" -> "Delete All History"
            "zh" -> "删除所有历史记录"
            else -> "删除所有历史记录"
        }
    }

    //jsonConfig page
    fun modifyVpnConfig(locale: String): String {
        return when (locale) {
            "en" -> "Modify your VPN configuration"
            "zh" -> "修改您的VPN配置"
            else -> "修改您的VPN配置"
        }
    }

    fun jsonConfiguration(locale: String): String {
        return when (locale) {
            "en" -> "JSON Configuration"
            "zh" -> "JSON配置"
            else -> "JSON配置"
        }
    }

    fun enterJsonConfig(locale: String): String {
        return when (locale) {
            "en" -> "Enter your JSON configuration here..."
            "zh" -> "在此输入您的JSON配置..."
            else -> "在此输入您的JSON配置..."
        }
    }

    fun jsonWarning(locale: String): String {
        return when (locale) {
            "en" -> "⚠️ Make sure your JSON is valid before applying"
            "zh" -> "⚠️ 在应用之前确保您的JSON有效"
            else -> "⚠️ 在应用之前确保您的JSON有效"
        }
    }

    fun applyConfig(locale: String): String {
        return when (locale) {
            "en" -> "Apply Config"
            "zh" -> "应用配置"
            else -> "应用配置"
        }
    }

    fun optional(locale: String): String {
        // The Chinese text uses full-width parentheses, so the two variants are not the same width
        // on screen.
        return when (locale) {
            "en" -> "(optional)"
            "zh" -> "（可选项）"
            else -> "（可选项）"
        }
    }

    fun listenChange(locale: String): String {
        return when (locale) {
            "en" -> "Listen Change (Will effect original configuration)"
            "zh" -> "更改监听地址（将影响原本的配置）"
            else -> "更改监听地址（将影响原本的配置）"
        }
    }

    fun use(locale: String): String {
        // The trailing space is part of the text so a caller can append a name directly. For
        // example, "Use " + "Xray" reads "Use Xray".
        return when (locale) {
            "en" -> "Use "
            "zh" -> "使用 "
            else -> "使用 "
        }
    }

    fun stopConnection(locale: String): String {
        return when (locale) {
            "en" -> "Stop Connection"
            "zh" -> "暂停连接"
            else -> "暂停连接"
        }
    }

    fun verifyEmailFailText(locale: String): String {
        return when (locale) {
            "en" -> "Invalid code. Please try again"
            "zh" -> "代码无效，请重试"
            else -> "代码无效，请重试"
        }
    }

    fun recaptchaExpired(locale: String): String {
        return when (locale) {
            "en" -> "Recaptcha Expired"
            "zh" -> "验证过期"
            else -> "验证过期"
        }
    }

    // Empty Plan
    fun emptyCreditPlan(locale: String): String {
        // The embedded \n splits the message into two lines wherever the text is rendered as-is.
        return when (locale) {
            "en" -> "SVIP unlocked all rewards.\nStay tuned for future perks."
            "zh" -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
            else -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
        }
    }

    fun toRedeem(locale: String): String {
        return when (locale) {
            "en" -> "to redeem"
            "zh" -> "领取"
            else -> "领取"
        }
    }


    // VIP
    fun VIP(locale: String): String {
        // Every locale, known or not, gets the same text.
        return when (locale) {
            "en" -> "VIP"
            "zh" -> "VIP"
            else -> "VIP"
        }
    }

    // SVIP
    fun SVIP(locale: String): String {
        // Every locale, known or not, gets the same text.
        return when (locale) {
            "en" -> "SVIP"
            "zh" -> "SVIP"
            else -> "SVIP"
        }
    }

    fun copyTicketIdtoClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Ticket ID Copied to Clipboard"
            "zh" -> "工单ID已复制到剪贴板"
            else -> "工单ID已复制到剪贴板"
        }
    }

    fun pasteReferralFromClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Pasted From Clipboard"
            "zh" -> "从剪贴粘贴的优惠码"
            else -> "从剪贴粘贴的优惠码"
        }
    }

    fun copyReferraltoClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Copied to Clipboard"
            "zh" -> "优惠码已复制到剪贴板"
            else -> "优惠码已复制到剪贴板"
        }
    }

    fun lightTheme(locale: String): String {
        return when (locale) {
            "en" -> "Light Mode"
            "zh" -> "浅色模式"
            else -> "浅色模式"
        }
    }

    fun darkTheme(locale: String): String {
        return when (locale) {
            "en" -> "Dark Mode"
            "zh" -> "深色模式"
            else -> "深色模式"
        }
    }

    fun systemDefault(locale: String): String {
        return when (locale) {
            "en" -> "System Default"
            "zh" -> "系统默认"
            else -> "系统默认"
        }
    }

    fun hour(locale: String): String {
        // The unit text is the same for any count, with no plural form, so 2 with this label reads
        // "2 hour" in English.
        return when (locale) {
            "en" -> "hour"
            "zh" -> "小时"
            else -> "小时"
        }
    }

    fun min(locale: String): String {
        return when (locale) {
            "en" -> "min"
            "zh" -> "分"
            else -> "分"
        }
    }

    fun sec(locale: String): String {
        return when (locale) {
            "en" -> "sec"
            "zh" -> "秒"
            else -> "秒"
        }
    }

    fun failedSendVerificationEmail(locale: String): String {
        return when (locale) {
            "en" -> "Failed to send OTP. Please try again"
            "zh" -> "发送OTP失败。请重试"
            else -> "发送OTP失败。请重试"
        }
    }

    fun passwordDoesNotMatchConfirmPassword(locale: String): String {
        return when (locale) {
            "en" -> "The password you entered does not match the confirmation password. Please try again."
            "zh" -> "您输入的密码与确认密码不一致，请重新输入。"
            else -> "您输入的密码与确认密码不一致，请重新输入。"
        }
    }
}
