package com.ixnebex.lanbeza.ui.theme

import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Locale-keyed user-interface text lookups, each returning the English or Chinese wording for a locale.
object Strings {

    /**
     * Matching is exact and case-sensitive. Only the literal "en" gets English, so inputs such as
     * "EN" or "en-US" fall through to the Chinese else branch. Every function in this object
     * follows the same rule, so for any locale other than "en" the else branch makes the "cn" case
     * redundant.
     */
    fun unlockImageDescription(locale: String): String = when (locale) {
        "en" -> "Are you sure you want to unlock this image?"
        "cn" -> "您是否确定要解锁这张图片？"
        else -> "您是否确定要解锁这张图片？"
    }

    fun unlockImageDescription2(locale: String): String = when (locale) {
        "en" -> "HUO AI detected that you might want to unlock this image. Confirm to unlock?"
        "cn" -> "小火 AI 检测到您可能想要解锁这张图片。是否确认开始解锁？"
        else -> "小火 AI 检测到您可能想要解锁这张图片。是否确认开始解锁？"
    }

    fun unlockImageButton(locale: String): String = when (locale) {
        "en" -> "Yes"
        "cn" -> "确认"
        else -> "确认"
    }

    fun download(locale: String): String = when (locale) {
        "en" -> "Download"
        "cn" -> "电脑下载"
        else -> "电脑下载"
    }

    fun shareToFriend(locale: String): String = when (locale) {
        "en" -> "Share To Friend"
        "cn" -> "分享好友"
        else -> "分享好友"
    }

    fun shareToFriendDesc(locale: String): String = when (locale) {
        "en" -> "Invite friends and get rewards together"
        "cn" -> "邀请好友一起使用，双方都可获得奖励"
        else -> "邀请好友一起使用，双方都可获得奖励"
    }

    fun adBlock(locale: String): String = when (locale) {
        "en" -> "Ad-Block"
        "cn" -> "广告屏蔽"
        else -> "广告屏蔽"
    }

    fun adBlockDesc(locale: String): String = when (locale) {
        "en" -> "Ad-Block ads on websites and apps"
        "cn" -> "屏蔽拦截网站应用的广告"
        else -> "屏蔽拦截网站应用的广告"
    }

    fun stableMode(locale: String): String = when (locale) {
        "en" -> "Stable Mode"
        "cn" -> "稳定模式"
        else -> "稳定模式"
    }

    fun stableModeDesc(locale: String): String = when (locale) {
        "en" -> "Suitable for older devices with lower specifications"
        "cn" -> "适合手机配置较低的老旧机型"
        else -> "适合手机配置较低的老旧机型"
    }

    fun applicationMode(locale: String): String = when (locale) {
        "en" -> "Application Mode"
        "cn" -> "应用模式"
        else -> "应用模式"
    }

    fun applicationModeDesc(locale: String): String = when (locale) {
        "en" -> "App-specific proxy feature"
        "cn" -> "指定APP使用代理功能"
        else -> "指定APP使用代理功能"
    }

    fun usageHistory(locale: String): String = when (locale) {
        "en" -> "Usage History"
        "cn" -> "使用记录"
        else -> "使用记录"
    }

    fun otherSettings(locale: String): String = when (locale) {
        "en" -> "Other Settings"
        "cn" -> "其他设置"
        else -> "其他设置"
    }

    /**
     * This is a shorter English label than otherSettings. The Chinese wording is identical in both
     * functions, so only the English display differs.
     */
    fun otherSettings2(locale: String): String = when (locale) {
        "en" -> "Others"
        "cn" -> "其他设置"
        else -> "其他设置"
    }

    fun appSettings(locale: String): String = when (locale) {
        "en" -> "App Settings"
        "cn" -> "应用设置"
        else -> "应用设置"
    }

    fun customerFeedback(locale: String): String = when (locale) {
        "en" -> "Customer Feedback"
        "cn" -> "客户建议"
        else -> "客户建议"
    }

    fun system(locale: String): String = when (locale) {
        "en" -> "System"
        "cn" -> "系统"
        else -> "系统"
    }

    fun rateUs(locale: String): String = when (locale) {
        "en" -> "Rate HZVPN"
        "cn" -> "为火种VPN 评分"
        else -> "为火种VPN 评分"
    }

    fun navigated(locale: String): String = when (locale) {
        "en" -> "Redirected"
        "cn" -> "已跳转"
        else -> "已跳转"
    }

    fun switched(locale: String): String = when (locale) {
        "en" -> "Switched"
        "cn" -> "已切换"
        else -> "已切换"
    }

    fun noNodesAvailable(locale: String): String = when (locale) {
        "en" -> "No nodes available"
        "cn" -> "暂无可用服务器"
        else -> "暂无可用服务器"
    }

    fun sharePoster(locale: String): String = when (locale) {
        "en" -> "Share Poster"
        "cn" -> "分享海报"
        else -> "分享海报"
    }

    fun messageFailedToSend(locale: String): String = when (locale) {
        "en" -> "Message failed to send."
        "cn" -> "信息发送失败。"
        else -> "信息发送失败。"
    }

    fun tapToRetry(locale: String): String = when (locale) {
        "en" -> "Tap to retry"
        "cn" -> "点击重试"
        else -> "点击重试"
    }

    /**
     * This function matches "zh" where the others match "cn". Either key, or any other non-"en"
     * value, still yields the same Chinese text through the else branch.
     */
    fun copied(locale: String): String = when (locale) {
        "en" -> "Copied"
        "zh" -> "已复制"
        else -> "已复制"
    }

    fun deleteChatTitle(locale: String): String = when (locale) {
        "en" -> "Are you sure you want to delete this AI chat?"
        "cn" -> "您确认要删除该 AI 聊天记录吗？"
        else -> "您确认要删除该 AI 聊天记录吗？"
    }

    fun chatPanelThinking(locale: String): String = when (locale) {
        "en" -> "Thinking now"
        "cn" -> "正在努力思考中"
        else -> "正在努力思考中"
    }

    fun humanAgentWaitingMessage1(locale: String): String = when (locale) {
        "en" -> "Please take note that you are no longer able to return to AI for current ticket."
        "cn" -> "请注意，当前工单已转由专家客服处理，您将无法再通过AI继续获得协助。"
        else -> "请注意，当前工单已转由专家客服处理，您将无法再通过AI继续获得协助。"
    }

    fun humanAgentWaitingMessage2(locale: String): String = when (locale) {
        "en" -> "Kindly wait for a moment (1-8 hours), our CS Specialist will assist you ASAP. Thank you for your patience."
        "cn" -> "请耐心等待一段时间（大约1-8小时），我们的客服专员即将接入为您服务。感谢您的耐心等待。"
        else -> "请耐心等待一段时间（大约1-8小时），我们的客服专员即将接入为您服务。感谢您的耐心等待。"
    }

    fun humanAgentLili(locale: String): String = when (locale) {
        "en" -> "Lili"
        "cn" -> "莉莉"
        else -> "莉莉"
    }

    fun humanAgentJoined(locale: String): String = when (locale) {
        "en" -> "Has joined the chat to assist you."
        "cn" -> "已加入聊天室为您服务。"
        else -> "已加入聊天室为您服务。"
    }

    fun redeemCreditPlanFail(locale: String): String = when (locale) {
        "en" -> "Redemption Failed"
        "cn" -> "兑换未成功"
        else -> "兑换未成功"
    }

    fun redeemCreditPlanFailContent(locale: String): String = when (locale) {
        "en" -> "Opps! Something went wrong with your redemption."
        "cn" -> "哎呀！您的兑换过程中出现了问题。"
        else -> "哎呀！您的兑换过程中出现了问题。"
    }

    /**
     * The update wording is fixed text and does not come from the clock, unlike the footer's year.
     * It changes only when this string is edited.
     */
    fun tosLastUpdate(locale: String): String = when (locale) {
        "en" -> "Last Updated: 26 August 2025"
        "cn" -> "近日更新: 2025年 8月 26日"
        else -> "近日更新: 2025年 8月 26日"
    }

    fun privacyPolicyLastUpdate(locale: String): String = when (locale) {
        "en" -> "Last Updated: 5 August 2025"
        "cn" -> "近日更新: 2025年 8月 5日"
        else -> "近日更新: 2025年 8月 5日"
    }

    fun notFound(locale: String): String = when (locale) {
        "en" -> "Not found"
        "cn" -> "无应用程序"
        else -> "无应用程序"
    }

    fun searchWebsite(locale: String): String = when (locale) {
        "en" -> "Search website"
        "cn" -> "搜索网址"
        else -> "搜索网址"
    }

    fun getStarted(locale: String): String = when (locale) {
        "en" -> "Get Started"
        "cn" -> "立即体验"
        else -> "立即体验"
    }

    /**
     * The year is read from the system clock on every call and converted in the device's default
     * time zone. A device whose local clock has already reached the new year therefore shows the
     * new year even where UTC has not. The remaining text is fixed per locale.
     */
    fun footer(locale: String): String = "© ${ Clock.System.now().toLocalDateTime(
        TimeZone.currentSystemDefault()).year } " + when (locale) {
        "en" -> "HZVPN. All Rights Reserved"
        "cn" -> "火种 VPN 版权所有"
        else -> "火种 VPN 版权所有"
    }

    fun meRenewButton(locale: String): String = when (locale) {
        "en" -> "Renew"
        "cn" -> "续费"
        else -> "续费"
    }

    fun meUpgradeButton(locale: String): String = when (locale) {
        "en" -> "Upgrade"
        "cn" -> "升级"
        else -> "升级"
    }

    /**
     * The returned text is a fragment that is meant to be concatenated. The trailing space keeps
     * it separated from whatever text the caller appends.
     */
    fun paymentHistoryDesc1(locale: String): String = when (locale) {
        "en" -> "Please refresh to see if your "
        "cn" -> "请下拉屏幕刷新以查看 "
        else -> "请下拉屏幕刷新以查看 "
    }

    /**
     * The spaces on both sides keep this fragment apart from the values placed before and after
     * it. The two languages word the surrounding sentence differently, so the fragments read
     * correctly only in the order the caller joins them.
     */
    fun paymentIs(locale: String): String = when (locale) {
        "en" -> " payment is "
        "cn" -> " 是否变为 "
        else -> " 是否变为 "
    }
}
