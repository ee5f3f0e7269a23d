package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

// Localized UI text for a locale code: English for "en", Chinese for "cn",
// and Chinese for any other code.
class Strings {
    /**
     * Locale matching is exact and case-sensitive. Anything other than "en" or "cn", including
     * "EN" or an empty code, gets the Chinese text. The label ends in a separator because a value
     * is appended after it.
     */
    fun activeDuration(locale: String): String =
        when (locale) {
            "en" -> "Active Time : "
            "cn" -> "连接时长："
            else -> "连接时长："
        }

    fun startTime(locale: String): String =
        when (locale) {
            "en" -> "Start Time: "
            "cn" -> "开始时间："
            else -> "开始时间："
        }

    fun manageExcludedApps(locale: String): String =
        when (locale) {
            "en" -> "Manage Excluded Apps"
            "cn" -> "管理已排除的 APP"
            else -> "管理已排除的 APP"
        }

    /**
     * The Chinese text starts with the measure word 个, so it reads correctly only after a number.
     */
    fun appsSelected(locale: String): String =
        when (locale) {
            "en" -> "Apps Selected"
            "cn" -> "个 APP 已选择"
            else -> "个 APP 已选择"
        }

    fun vpnDisabledForApps(locale: String): String =
        when (locale) {
            "en" -> "VPN disabled for these apps"
            "cn" -> "这些应用将不通过 VPN"
            else -> "这些应用将不通过 VPN"
        }

    fun searchApps(locale: String): String =
        when (locale) {
            "en" -> "Search your app"
            "cn" -> "搜索您的 App"
            else -> "搜索您的 App"
        }

    fun vpnEnabledForApps(locale: String): String =
        when (locale) {
            "en" -> "VPN enabled for these apps"
            "cn" -> "这些应用将通过 VPN"
            else -> "这些应用将通过 VPN"
        }

    fun manageExcludedWebsites(locale: String): String =
        when (locale) {
            "en" -> "Manage Excluded Website"
            "cn" -> "管理已排除的网站"
            else -> "管理已排除的网站"
        }

    fun domainsExcluded(locale: String): String =
        when (locale) {
            "en" -> "domains excluded"
            "cn" -> "已排除的域名"
            else -> "已排除的域名"
        }

    fun enterUrlHint(locale: String): String =
        when (locale) {
            "en" -> "Enter URL (e.g., https://google.com)"
            "cn" -> "输入网址（例如：https://google.com）"
            else -> "输入网址（例如：https://google.com）"
        }

    fun vpnDisabledForWebsites(locale: String): String =
        when (locale) {
            "en" -> "VPN disabled for these websites"
            "cn" -> "这些网站将不通过 VPN"
            else -> "这些网站将不通过 VPN"
        }

    fun add(locale: String): String =
        when (locale) {
            "en" -> "Add"
            "cn" -> "添加"
            else -> "添加"
        }

    /**
     * Like the start-time label, this ends with a colon so a time can follow it: an ASCII colon
     * plus a space in English, and a full-width colon with no space in Chinese.
     */
    fun endTime(locale: String): String =
        when (locale) {
            "en" -> "End Time: "
            "cn" -> "结束时间："
            else -> "结束时间："
        }

    fun upgradeNow(locale: String): String =
        when (locale) {
            "en" -> "Upgrade Now"
            "cn" -> "立即升级"
            else -> "立即升级"
        }

    fun upgradeTitle(locale: String): String =
        when (locale) {
            "en" -> "Upgrade to VIP"
            "cn" -> "升级至 VIP"
            else -> "升级至 VIP"
        }

    /**
     * The line breaks are fixed inside the text, so the English and Chinese versions wrap at
     * different points.
     */
    fun upgradeContent(locale: String): String =
        when (locale) {
            "en" -> "This server isn't optimized for your plan.\nUnlock premium access by upgrading your\nplan or choose another node."
            "cn" -> "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
            else -> "此节点未针对您的套餐进行优化。\n升级会员以获得会员节点访问权限或使用其他节点"
        }

    fun upgradeFunctionContent(locale: String): String =
        when (locale) {
            "en" -> "This function isn't optimized for your plan.\nUnlock existing function by upgrading your\nplan to VIP."
            "cn" -> "此功能未针对您的套餐进行优化。\n升级会员以获得此功能"
            else -> "此功能未针对您的套餐进行优化。\n升级会员以获得此功能"
        }

    fun upgradeButton(locale: String): String =
        when (locale) {
            "en" -> "Invite Friend to Earn Access"
            "cn" -> "邀请好友获取访问权限"
            else -> "邀请好友获取访问权限"
        }

    fun incompatibleNodeTitle(locale: String): String =
        when (locale) {
            "en" -> "Incompatible Node"
            "cn" -> "不兼容节点"
            else -> "不兼容节点"
        }

    fun incompatibleNodeContent(locale: String): String =
        when (locale) {
            "en" -> "This node isn't optimized for your plan. Use a premium node for smoother performance"
            "cn" -> "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
            else -> "此节点未针对您的套餐进行优化。请使用会员节点以获得更流畅的性能。"
        }

    fun incompatibleNodeButton(locale: String): String =
        when (locale) {
            "en" -> "Switch to Premium Node"
            "cn" -> "切换会员节点"
            else -> "切换会员节点"
        }

    fun emptyHistory(locale: String): String =
        when (locale) {
            "en" -> "History is Empty\nPlease Connect to a node to get started."
            "cn" -> "暂无使用记录，\n请连接节点开启火种体验。"
            else -> "暂无使用记录，\n请连接节点开启火种体验。"
        }

    fun emptyPaymentHistoryTitle(locale: String): String =
        when (locale) {
            "en" -> "No payments history, No transactions have been recorded yet."
            "cn" -> "暂无付款记录，尚未记录过任何交易。"
            else -> "暂无付款记录，尚未记录过任何交易。"
        }

    fun emptyPaymentHistoryContent(locale: String): String =
        when (locale) {
            "en" -> "No transactions has been recorded yet."
            "cn" -> "尚未记录任何付款"
            else -> "尚未记录任何付款"
        }

    /**
     * Builds a three-part message where only the middle span is recoloured, so the highlighted
     * phrase can be told apart from the text around it. The colour value is ARGB, and its leading
     * FF makes the span fully opaque.
     */
    fun emptyTicketContent(locale: String): AnnotatedString =
        when (locale) {
            "en" -> buildAnnotatedString {
                append("Need help? ")
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("Submit a support ticket")
                }
                append(" and we'll be happy to assist.")
            }

            "cn" -> buildAnnotatedString {
                append("需要帮助吗？您可以")
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("提交工单")
                }
                // The Chinese text breaks onto a new line after the comma, which the English text
                // does not.
                append("，\n我们将很乐意为您提供协助。")
            }

            else -> buildAnnotatedString {
                append("需要帮助吗？您可以")
                withStyle(SpanStyle(color = Color(0xFFFF6F00))) {
                    append("提交工单")
                }
                append("，\n我们将很乐意为您提供协助。")
            }
        }

    fun redeemTicketItemSuccessTitle(locale: String): String =
        when (locale) {
            "en" -> "Congratulations"
            "cn" -> "恭喜"
            else -> "恭喜"
        }

    /**
     * This is the opening fragment of a sentence. It ends in a space, and the closing fragment
     * starts with one, so a package name can sit between them. For example, "X" gives "You've
     * successfully redeemed the X package. Enjoy ...".
     */
    fun redeemTicketItemSuccessContent1(locale: String): String =
        when (locale) {
            "en" -> "You've successfully redeemed the "
            "cn" -> "您已成功兑换 "
            else -> "您已成功兑换 "
        }

    fun redeemTicketItemSuccessContent2(locale: String): String =
        when (locale) {
            "en" -> " package. Enjoy exclusive privileges and a personalized experience."
            "cn" -> " 配套。享受专属特权和个性化体验。"
            else -> " 配套。享受专属特权和个性化体验。"
        }

    /**
     * Unlike the ticket variant, the Chinese text here has no trailing space. That is why the plan
     * name in the next fragment sits directly against it.
     */
    fun redeemCreditItemSuccessContent1(locale: String): String =
        when (locale) {
            "en" -> "You've successfully redeemed the "
            "cn" -> "您已成功兑换"
            else -> "您已成功兑换"
        }

    /**
     * This fragment embeds the plan name itself. The English text ends in a space so the third
     * fragment can follow directly. For example, "X" gives "X package. " in English and "X礼包。" in
     * Chinese.
     */
    fun redeemCreditItemSuccessContent2(locale: String, planName: String): String =
        when (locale) {
            "en" -> "$planName package. "
            "cn" -> "${planName}礼包。"
            else -> "${planName}礼包。"
        }

    fun redeemCreditItemSuccessContent3(locale: String): String =
        when (locale) {
            "en" -> "Enjoy exclusive privileges and a personalized experience."
            "cn" -> "开启个性化体验之旅。"
            else -> "开启个性化体验之旅。"
        }

    fun redeemTicketItemSuccessButton(locale: String): String =
        when (locale) {
            "en" -> "Explore VIP Profile"
            "cn" -> "探索会员资料"
            else -> "探索会员资料"
        }

    fun continueText(locale: String): String =
        when (locale) {
            "en" -> "Continue"
            "cn" -> "继续"
            else -> "继续"
        }
}
