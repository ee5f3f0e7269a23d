package com.ixnebex.lanbeza.ui.theme

// Localized text lookups. Each function picks a string for the given locale.
object Strings {
    /**
     * Only the exact keys "zh" and "en" are matched. Any other value, including "en-US", "EN" or
     * an empty string, falls to the else branch and gets the Chinese text. Each else branch
     * repeats the "zh" text, so a change to one must be made in both.
     */
    fun exceedDeviceLimit(locale: String) = when (locale) {
        "zh" -> "您已超过链接设备限制"
        "en" -> "You have exceed linked device"
        else -> "您已超过链接设备限制"
    }

    fun exceedDeviceLimitDetails(locale: String) = when (locale) {
        "zh" -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
        "en" -> "You’ve reached the maximum number of devices allowed. Please select a device to log out in order to continue."
        else -> "您已达到允许的最大设备数量。请选择一个设备退出登录以继续。"
    }

    fun noImageAvailable(locale: String) = when (locale) {
        "zh" -> "暂无图片"
        "en" -> "No Image Available"
        else -> "暂无图片"
    }

    fun checkBackLater(locale: String) = when (locale) {
        "zh" -> "请稍后查看更新"
        "en" -> "Check back later for updates"
        else -> "请稍后查看更新"
    }

    fun loadingImage(locale: String) = when (locale) {
        "zh" -> "正在加载图片..."
        "en" -> "Loading Image..."
        else -> "正在加载图片..."
    }

    fun pleaseWait(locale: String) = when (locale) {
        "zh" -> "请稍候..."
        "en" -> "Please wait..."
        else -> "请稍候..."
    }

    fun noTicketsFound(locale: String) = when (locale) {
        "zh" -> "未找到工单"
        "en" -> "NO TICKETS FOUND"
        else -> "未找到工单"
    }

    /**
     * The "\n" is an explicit line break, and only the English text has one.
     */
    fun changeUsername(locale: String) = when (locale) {
        "zh" -> "确认更换用户名？"
        "en" -> "Confirm to Update Your \nUsername?"
        else -> "确认更换用户名？"
    }

    fun confirmChangeUsername(locale: String) = when (locale) {
        "zh" -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
        "en" -> "Are you sure you want to change your username? You'll be signed out once your username is changed."
        else -> "你确定要更改用户名吗？更改用户名后，你将被登出。"
    }

    /**
     * Both locale and mode are matched exactly and case-sensitively. Within "zh" or "en", an
     * unrecognised mode falls back to the global label. Any other locale returns the Chinese
     * global-mode label whatever the mode.
     */
    fun vpnMode(mode: String, locale: String) = when (locale) {
        "zh" -> when (mode) {
            "Global" -> "全局模式"
            "Intelligent" -> "智能模式"
            "Direct" -> "直连模式"
            else -> "全局模式"
        }

        "en" -> when (mode) {
            "Global" -> "GLOBAL"
            "Intelligent" -> "INTELLIGENT"
            "Direct" -> "DIRECT"
            else -> "GLOBAL"
        }

        else -> "全局模式"
    }

    fun updateAvailableTitle(locale: String) = when (locale) {
        "zh" -> "全新升级，更胜以往"
        "en" -> "We’re Better than Ever "
        else -> "全新升级，更胜以往"
    }

    fun updateAvailableMessage(locale: String) = when (locale) {
        "zh" -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
        "en" -> "The current version of the application no longer supported. Please update the app immediately for a better experience."
        else -> "当前版本的应用已不再支持。请立即更新应用，以获得更好的使用体验。"
    }

    fun downloadCompleted(locale: String) = when (locale) {
        "zh" -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
        "en" -> "The update has been downloaded. Tap Install Now to finish. If prompted, follow your device’s instructions."
        else -> "更新已下载。点按立即安装完成更新；如有提示，请按照设备指引操作。"
    }


    fun downloadCompleteTitle(locale: String) = when (locale) {
        "zh" -> "下载完成!"
        "en" -> "Download Complete!"
        else -> "下载完成!"
    }

    fun updateNow(locale: String) = when (locale) {
        "zh" -> "下载新版本"
        "en" -> "Download New Version"
        else -> "下载新版本"
    }

    fun linkEmailTitle(locale: String) = when (locale) {
        "zh" -> "通过电子邮件保护您的帐户"
        "en" -> "Secure Your Account\nwith Email"
        else -> "通过电子邮件保护您的帐户"
    }

    fun linkEmailContent(locale: String) = when (locale) {
        "zh" -> "我们将发送一封验证邮件以确认您的地址。请检查您的收件箱以进行验证。"
        "en" -> "We’ll send a verification email to confirm your address. Please check your inbox to verify."
        else -> "我们将发送一封验证邮件以确认您的地址。请检查您的收件箱以进行验证。"
    }

    fun linkEmailInput(locale: String) = when (locale) {
        "zh" -> "邮箱"
        "en" -> "Email Address"
        else -> "邮箱"
    }

    fun linkEmailButton(locale: String) = when (locale) {
        "zh" -> "添加邮箱"
        "en" -> "Add My Email"
        else -> "添加邮箱"
    }

    fun linkEmailRequest(locale: String) = when (locale) {
        "zh" -> "未收到邮件？"
        "en" -> "Didn't receive an email?"
        else -> "未收到邮件？"
    }

    fun linkEmailSuccessTitle(locale: String) = when (locale) {
        "zh" -> "成功绑定邮箱"
        "en" -> "Email Binding\nComplete!"
        else -> "成功绑定邮箱"
    }

    /**
     * This text ends mid-sentence, before the earned amount, and the English ends with a space to
     * separate it. It pairs with linkEmailSuccessContent2, which starts with a line break.
     */
    fun linkEmailSuccessContent1(locale: String) = when (locale) {
        "zh" -> "感谢您连接邮箱！\n 您已获得"
        "en" -> "Thanks for connecting your email!\n You've earned "
        else -> "感谢您连接邮箱！\n 您已获得"
    }

    fun linkEmailSuccessContent2(locale: String) = when (locale) {
        "zh" -> "\n您将获得更多奖励。"
        "en" -> "\nMore rewards are coming your way."
        else -> "\n您将获得更多奖励。"
    }

    fun linkEmailSuccessButton(locale: String) = when (locale) {
        "zh" -> "立即享受"
        "en" -> "Enjoy Now"
        else -> "立即享受"
    }

    fun renewPlanButton(locale: String) = when (locale) {
        "zh" -> "更新"
        "en" -> "Renew"
        else -> "更新"
    }

    /**
     * The English text has an explicit line break and spaces around it.
     */
    fun removeDeviceTitle(locale: String) = when (locale) {
        "zh" -> "确认移除设备"
        "en" -> "Confirm Remove \n This Device?"
        else -> "确认移除设备"
    }

    /**
     * This is the lead-in before the device name. The English ends with a space so the name does
     * not run into it. The Chinese needs no space.
     */
    fun removeDeviceContent(locale: String) = when (locale) {
        "zh" -> "您即将移除"
        "en" -> "You're about to remove "
        else -> "您即将移除"
    }

    /**
     * The English starts with a space and continues the sentence after the device name. The
     * Chinese is a standalone sentence.
     */
    fun removeDeviceContent2(locale: String) = when (locale) {
        "zh" -> "此设备上的登录会话将立即终止。"
        "en" -> " from your account. The login session on this device will be terminated immediately"
        else -> "此设备上的登录会话将立即终止。"
    }

    fun removeDeviceButton(locale: String) = when (locale) {
        "zh" -> "移除设备"
        "en" -> "Remove Device"
        else -> "移除设备"
    }

    fun removeDeviceSuccessfulTitle(locale: String) = when (locale) {
        "zh" -> "成功移除设备"
        "en" -> "Device Removed Successfully"
        else -> "成功移除设备"
    }

    /**
     * The English starts with a space because this text follows the device name.
     */
    fun removeDeviceSuccessfulContent(locale: String) = when (locale) {
        "zh" -> "已被移除，其登录会话现已终止"
        "en" -> " has been removed and its login session is now terminated"
        else -> "已被移除，其登录会话现已终止"
    }

    fun removeDeviceStatusButton(locale: String) = when (locale) {
        "zh" -> "返回"
        "en" -> "Ok Great"
        else -> "返回"
    }

    fun removeDeviceFailTitle(locale: String) = when (locale) {
        "zh" -> "移除设备失败"
        "en" -> "Device Removed Failed"
        else -> "移除设备失败"
    }

    /**
     * The English ends with a space so the device name can follow directly.
     */
    fun removeDeviceFailContent(locale: String) = when (locale) {
        "zh" -> "暂时无法移除"
        "en" -> "We couldn't remove "
        else -> "暂时无法移除"
    }

    fun removeDeviceFailContent2(locale: String) = when (locale) {
        "zh" -> "请稍后再尝试"
        "en" -> "Please try again later."
        else -> "请稍后再尝试"
    }

    fun retry(locale: String) = when (locale) {
        "zh" -> "重试"
        "en" -> "Retry"
        else -> "重试"
    }

    fun viewTOS(locale: String) = when (locale) {
        "zh" -> "阅读服务条款"
        "en" -> "View Terms of Service"
        else -> "阅读服务条款"
    }

}
