package com.ixnebex.lanbeza.ui.theme

// Localized text lookups for reports, blocking notices, device limits, updates and email linking.
// Each lookup takes a locale code and returns the matching string.
class Strings {

    
    fun connectionReport(locale: String): String {
        // Matching is exact and case-sensitive. Only "en" selects English; every other code, such
        // as "EN" or "en-US", falls through to the Chinese text. The same rule holds for every
        // lookup in this class.
        return when (locale) {
            "en" -> "Connection Report"
            "cn" -> "连接报告"
            else -> "连接报告"
        }
    }

    fun reportDisconnected(locale: String): String {
        return when (locale) {
            "en" -> "You Are Disconnected"
            "cn" -> "您已断开连接"
            else -> "您已断开连接"
        }
    }

    fun failedToLoadImage(locale: String): String {
        return when (locale) {
            "en" -> "Failed to load image"
            "cn" -> "加载图片失败"
            else -> "加载图片失败"
        }
    }

    fun country(locale: String): String {
        // Labels end in a colon so the value can follow on the same line. The Chinese form uses a
        // full-width colon and keeps the space before it.
        return when (locale) {
            "en" -> "Country :"
            "cn" -> "国家 ："
            else -> "国家 ："
        }
    }

    fun nodeName(locale: String): String {
        return when (locale) {
            "en" -> "Node Name :"
            "cn" -> "节点名称 ："
            else -> "节点名称 ："
        }
    }

    fun ip(locale: String): String {
        return when (locale) {
            "en" -> "IP :"
            "cn" -> "IP地址 ："
            else -> "IP地址 ："
        }
    }

    fun duration(locale: String): String {
        // Both forms are ready for a value to be appended directly: English has a space after the
        // colon, and Chinese ends on a full-width colon with no space.
        return when (locale) {
            "en" -> "Duration: "
            "cn" -> "时长："
            else -> "时长："
        }
    }

    fun temporarilyBlocked(locale: String): String {
        return when (locale) {
            "en" -> "Oops! You’re Temporarily Blocked"
            "cn" -> "哎呀！您的账户已被暂时封锁"
            else -> "哎呀！您的账户已被暂时封锁"
        }
    }

    fun temporarilyBlockedDesc1(locale: String): String {
        // Ends with two line breaks so that text joined after it starts after a blank line. The
        // English form also breaks inside the sentence, while the Chinese form does not.
        return when (locale) {
            "en" -> "Your account has been temporarily blocked\nfrom connecting due to multiple\nfailed connection attempts\n\n"
            "cn" -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
            else -> "由于多次连接尝试失败，您的账户已被暂时封锁无法连接。\n\n"
        }
    }

    fun temporarilyBlockedDesc3(locale: String): String {
        // Starts with two line breaks, mirroring the end of temporarilyBlockedDesc1, so it sits
        // below the preceding text with a blank line between.
        return when (locale) {
            "en" -> "\n\nSkip the wait! Unlock your access\nright away with our SVIP plan "
            "cn" -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
            else -> "\n\n跳过等待！立即通过我们的SVIP计划解锁您的访问权限"
        }
    }

    fun temporarilyBlockedDesc2(locale: String): String {
        // The English trailing space leaves room for the duration value appended after it.
        return when (locale) {
            "en" -> "Blocked Duration: "
            "cn" -> "封锁时长："
            else -> "封锁时长："
        }
    }

    fun temporarilyBlockedButton(locale: String): String {
        return when (locale) {
            "en" -> "Upgrade to Unblock"
            "cn" -> "升级并解锁"
            else -> "升级并解锁"
        }
    }

    fun exceedDeviceLimit(locale: String): String {
        return when (locale) {
            "en" -> "You have exceed linked device"
            "cn" -> "您已超过链接设备限制"
            else -> "您已超过链接设备限制"
        }
    }

    fun exceedDeviceLimitDetails(locale: String): String {
        return when (locale) {
            "en" -> "You’ve reached the maximum number of devices allowed. Please select a device to log out in order to continue."
            "cn" -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
            else -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
        }
    }

    fun noImageAvailable(locale: String): String {
        return when (locale) {
            "en" -> "No Image Available"
            "cn" -> "暂无图片"
            else -> "暂无图片"
        }
    }

    fun loadingImage(locale: String): String {
        return when (locale) {
            "en" -> "Loading Image..."
            "cn" -> "正在加载图片..."
            else -> "正在加载图片..."
        }
    }

    fun changeUsername(locale: String): String {
        // The English text wraps onto two lines with an embedded line break, while the Chinese
        // text stays on one line.
        return when (locale) {
            "en" -> "Confirm to Update Your \nUsername?"
            "cn" -> "确认更换用户名？"
            else -> "确认更换用户名？"
        }
    }

    fun confirmChangeUsername(locale: String): String {
        return when (locale) {
            "en" -> "Are you sure you want to change your username? You'll be signed out once your username is changed."
            "cn" -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
            else -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
        }
    }

    fun global(locale: String): String {
        return when (locale) {
            "en" -> "GLOBAL"
            "cn" -> "全局"
            else -> "全局"
        }
    }

    fun smart(locale: String): String {
        return when (locale) {
            "en" -> "SMART"
            "cn" -> "智能"
            else -> "智能"
        }
    }

    fun updateAvailableTitle(locale: String): String {
        // Branch order does not matter because codes are matched exactly, and unknown codes still
        // get Chinese.
        return when (locale) {
            "cn" -> "全新升级，更胜以往"
            "en" -> "We’re Better than Ever"
            else -> "全新升级，更胜以往"
        }
    }

    fun updateAvailableTitle2(locale: String): String {
        return when (locale) {
            "cn" -> "发现新版本！"
            "en" -> "New Version Available!"
            else -> "发现新版本！"
        }
    }

    fun updateAvailableMessage(locale: String): String {
        return when (locale) {
            "en" -> "The current version of the application no longer supported. Please update the app immediately for a better experience."
            "cn" -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
            else -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
        }
    }

    /**
     * ver is placed right after a literal "v", so pass the bare number. For example, "2.1.0" gives
     * "What’s new in v2.1.0?", while "v2.1.0" would give "What’s new in vv2.1.0?".
     */
    fun whatsNew(locale: String, ver: String): String {
        return when (locale) {
            "en" -> "What’s new in v$ver?"
            "cn" -> "v$ver 有哪些更新？"
            else -> "v$ver 有哪些更新？"
        }
    }

    fun downloadCompleted(locale: String): String {
        return when (locale) {
            "en" -> "The update has been downloaded. Tap Install Now to finish. If prompted, follow your device’s instructions."
            "cn" -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
            else -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
        }
    }

    fun forceUpdateDownloading(locale: String): String {
        return when (locale) {
            "en" -> "Upgrade in Progress..."
            "cn" -> "升级中..."
            else -> "升级中..."
        }
    }

    fun downloadCompleteTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Update Success!"
            "cn" -> "更新成功！"
            else -> "更新成功！"
        }
    }

    fun downloadCompleteTitle3(locale: String): String {
        return when (locale) {
            "en" -> "Update in Progress..."
            "cn" -> "更新中..."
            else -> "更新中..."
        }
    }

    fun updateNow(locale: String): String {
        return when (locale) {
            "en" -> "Download New Version"
            "cn" -> "下载新版本"
            else -> "下载新版本"
        }
    }

    fun updateLater2(locale: String): String {
        return when (locale) {
            "en" -> "Close"
            "cn" -> "关闭"
            else -> "关闭"
        }
    }

    fun linkEmailTitle(locale: String): String {
        // The English text splits over two lines, while the Chinese text stays on one.
        return when (locale) {
            "en" -> "Secure Your Account\nwith Email"
            "cn" -> "通过电子邮件保护您的帐户"
            else -> "通过电子邮件保护您的帐户"
        }
    }

    fun updateEmailTitle(locale: String): String {
        return when (locale) {
            "en" -> "Change Email"
            "cn" -> "更换邮箱"
            else -> "更换邮箱"
        }
    }

    fun linkEmailPlaceholder(locale: String): String {
        return when (locale) {
            "en" -> "Email Address"
            "cn" -> "邮箱"
            else -> "邮箱"
        }
    }

    fun linkEmailButton(locale: String): String {
        return when (locale) {
            "en" -> "Add My Email"
            "cn" -> "添加我的邮箱"
            else -> "添加我的邮箱"
        }
    }

    fun updateEmailButton(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Change"
            "cn" -> "确认更换"
            else -> "确认更换"
        }
    }

    fun linkEmailSuccessTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Email Binding Complete!"
            "cn" -> "邮箱绑定完成！"
            else -> "邮箱绑定完成！"
        }
    }

    fun linkEmailSuccessTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Email Changed Successfully!"
            "cn" -> "邮箱更新成功！"
            else -> "邮箱更新成功！"
        }
    }

    fun linkEmailSuccessContent1(locale: String): String {
        // Both forms end with a space so whatever was earned can be appended directly after it.
        return when (locale) {
            "en" -> "Thanks for binding your email! You’ve earned "
            "cn" -> "感谢您绑定了您的邮箱！您以获得 "
            else -> "感谢您绑定了您的邮箱！您以获得 "
        }
    }

    fun linkEmailSuccessContent3(locale: String): String {
        return when (locale) {
            "en" -> " Your email has been updated. The new email will be used for account notifications and security purposes."
            "cn" -> "您的邮箱地址已成功更改，新邮箱将用于接受账户通知，保障账户安全。"
            else -> "您的邮箱地址已成功更改，新邮箱将用于接受账户通知，保障账户安全。"
        }
    }

    fun linkEmailSuccessButton1(locale: String): String {
        return when (locale) {
            "en" -> "Redeem VIP"
            "cn" -> "兑换会员"
            else -> "兑换会员"
        }
    }

    fun linkEmailSuccessButton2(locale: String): String {
        return when (locale) {
            "en" -> "Got It"
            "cn" -> "好的"
            else -> "好的"
        }
    }

}
