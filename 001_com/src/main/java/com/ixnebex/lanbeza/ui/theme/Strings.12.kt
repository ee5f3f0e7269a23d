package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Stateless lookup of UI text. Only the exact, case-sensitive key "en" selects English; "cn" and
 * every other value, including an empty string, fall back to Chinese.
 */
class Strings {
    companion object {
        /**
         * The top byte FF is the alpha channel, so the accent is fully opaque.
         */
        private val accentColor = Color(0xFFFF8C00)
    }

    /**
     * The "cn" and else branches must be kept identical so unknown locales read the same as
     * Chinese.
     */
    fun referralTnCTitle2(locale: String): String = when (locale) {
        "en" -> "Participants"
        "cn" -> "活动对象"
        else -> "活动对象"
    }
    fun referralTnCContent2(locale: String): String = when (locale) {
        "en" -> "This event is open to HZVPN users only. The final interpretation right belongs to the official HZVPN website."
        "cn" -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
        else -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
    }

    fun inviteToEarnMembership(locale: String): String = when (locale) {
        "en" -> "Invite to Earn Membership"
        "cn" -> "邀请赚会员"
        else -> "邀请赚会员"
    }

    fun referralGuide(locale: String): String = when (locale) {
        "en" -> "Referral Guide"
        "cn" -> "邀请攻略"
        else -> "邀请攻略"
    }
    fun stepOne(locale: String): String = when (locale) {
        "en" -> "Step 1"
        "cn" -> "第一步"
        else -> "第一步"
    }
    fun stepOneContent(locale: String): String = when (locale) {
        "en" -> "Share your referral link or code with a friend."
        "cn" -> "分享你的邀请链接或二维码给好友。"
        else -> "分享你的邀请链接或二维码给好友。"
    }
    fun stepTwo(locale: String): String = when (locale) {
        "en" -> "Step 2"
        "cn" -> "第二步"
        else -> "第二步"
    }
    fun stepTwoContent(locale: String): String = when (locale) {
        "en" -> "When a friend registers using your referral code, you and your friend both will earn credits."
        "cn" -> "好友通过使用您的邀请码进行注册，您即可获得积分，您的好友也可以获得积分。"
        else -> "好友通过使用您的邀请码进行注册，您即可获得积分，您的好友也可以获得积分。"
    }
    fun stepThree(locale: String): String = when (locale) {
        "en" -> "Step Three"
        "cn" -> "第三步"
        else -> "第三步"
    }
    fun stepThreeContent(locale: String): String = when (locale) {
        "en" -> "Use your credits to redeem VIP trial."
        "cn" -> "使用积分兑换会员时长。"
        else -> "使用积分兑换会员时长。"
    }
    fun referralFAQTitle(locale: String): String = when (locale) {
        "en" -> "Unable to scan the QR code successfully?"
        "cn" -> "无法扫码成功？"
        else -> "无法扫码成功？"
    }
    fun referralFAQContent(locale: String): String = when (locale) {
        "en" -> "Some mainland China apps and browsers may block the link. It is recommended to use Chrome or other international browsers to scan the code. You can also try using your phone's built-in QR code scanner.\u2028" +
                "\n" +
                "If it still doesn't work, please send an email to help@mailbox.example to get the download link. Then, when registering, manually enter the referral code."
        "cn" -> "部分大陆APP和浏览器会拦截网址，建议使用chrome等国外的浏览器的扫码功能，也可尝试手机自带的扫码功能。\n\n" +
                "如果还是不行，请发邮件至 help@mailbox.example 获取下载地址，然后注册的时候自行填写邀请代码。"
        else -> "部分大陆APP和浏览器会拦截网址，建议使用chrome等国外的浏览器的扫码功能，也可尝试手机自带的扫码功能。\n\n" +
                "如果还是不行，请发邮件至 help@mailbox.example 获取下载地址，然后注册的时候自行填写邀请代码。"
    }

    fun copyReferralLink(locale: String): String = when (locale) {
        "en" -> "Copy Referral Code & Link"
        "cn" -> "复制邀请码与链接"
        else -> "复制邀请码与链接"
    }

    fun referralContentToClipboard(locale: String): String = when (locale) {
        "en" -> "Referral Content Copied to Clipboard"
        "cn" -> "邀请链接复制到剪贴板"
        else -> "邀请链接复制到剪贴板"
    }
    fun account(locale: String): String = when (locale) {
        "en" -> "Account"
        "cn" -> "个人账户"
        else -> "个人账户"
    }

    fun upgradeSubscription(locale: String): String = when (locale) {
        "en" -> "Upgrade Subscription"
        "cn" -> "升级会员"
        else -> "升级会员"
    }

    fun viewMyPlan(locale: String): String = when (locale) {
        "en" -> "View My Plan"
        "cn" -> "查看会员"
        else -> "查看会员"
    }

    fun linkToEarnRewards(locale: String): String = when (locale) {
        "en" -> "Link to Earn Rewards"
        "cn" -> "绑定有礼"
        else -> "绑定有礼"
    }

    fun change(locale: String): String = when (locale) {
        "en" -> "Change"
        "cn" -> "更改"
        else -> "更改"
    }

    fun linkedEmail(locale: String): String = when (locale) {
        "en" -> "Linked Email"
        "cn" -> "邮箱已绑定"
        else -> "邮箱已绑定"
    }

    /**
     * The trailing space separates this text from linkEmailDesc2, which is appended right after
     * it.
     */
    fun linkEmailDesc1(locale: String): String = when (locale) {
        "en" -> "Link your email to earn "
        "cn" -> "绑定您的邮箱，即可赚取 "
        else -> "绑定您的邮箱，即可赚取 "
    }

    /**
     * The points figure is fixed text here, so a change in the reward amount needs a matching edit
     * in both languages.
     */
    fun linkEmailDesc2(locale: String): String = when (locale) {
        "en" -> "30 credit points."
        "cn" -> "30积分。"
        else -> "30积分。"
    }

    /**
     * The trailing space separates this text from the email address that follows it.
     */
    fun updateEmailDesc1(locale: String): String = when (locale) {
        "en" -> "Your current email is "
        "cn" -> "您当前绑定的邮箱为 "
        else -> "您当前绑定的邮箱为 "
    }

    /**
     * The leading newline pushes this sentence onto its own line below the email address.
     */
    fun updateEmailDesc2(locale: String): String = when (locale) {
        "en" -> "\nEnter a new email address to update it."
        "cn" -> "\n请输入新的邮箱地址以完成更换"
        else -> "\n请输入新的邮箱地址以完成更换"
    }

    fun changeEmail(locale: String): String = when (locale) {
        "en" -> "Change Email"
        "cn" -> "更换邮箱"
        else -> "更换邮箱"
    }

    fun blockAds(locale: String): String = when (locale) {
        "en" -> "Ads Blocker"
        "cn" -> "广告屏蔽"
        else -> "广告屏蔽"
    }

    // Plan name and bonus points are highlighted with the accent style
    fun buildPaymentPendingDesc1(locale: String, role: String, duration: String, creditPoints: Long): AnnotatedString {
        // One style object is shared by both highlighted spans, so both always share the same
        // color and weight.
        val accentStyle = SpanStyle(color = accentColor, fontWeight = FontWeight.Medium)
        // Branches must stay in sync, because no branch throws and an unknown locale silently
        // renders the Chinese text.
        return when (locale) {
            "en" -> buildAnnotatedString {
                append("After payment, your ")
                // For example, with role "VIP", duration "1 month" and creditPoints 30, the text
                // reads "After payment, your VIP 1 month plan will be activated with 30 bonus
                // credit points."
                withStyle(accentStyle) { append("$role $duration plan") }
                append(" will be activated with ")
                withStyle(accentStyle) { append("$creditPoints bonus credit points.") }
            }
            "cn" -> buildAnnotatedString {
                append("付款后，您的")
                // The leading space sits inside the highlighted span, so it takes the accent
                // styling too.
                withStyle(accentStyle) { append(" $role $duration套餐") }
                append("将被激活，并获得 ")
                withStyle(accentStyle) { append("$creditPoints 奖励积分。") }
            }
            else -> buildAnnotatedString {
                append("付款后，您的")
                withStyle(accentStyle) { append(" $role $duration套餐") }
                append("将被激活，并获得 ")
                withStyle(accentStyle) { append("$creditPoints 奖励积分。") }
            }
        }
    }
}
