package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Every lookup matches the locale exactly and case-sensitively. Only "en" gives English, and any
 * other value, including "EN" or an empty string, falls back to Chinese.
 */
class Strings {
    companion object {
        /**
         * This is an ARGB literal whose leading FF alpha makes the accent fully opaque. It is
         * shared by every styled span in this class.
         */
        private val accentColor = Color(0xFFFF8C00)
    }

    // ===================== 支付结果相关 =====================
    fun paymentPendingDesc2(locale: String): String =
        when (locale) {
            "cn" -> "待付款记录更新为“完成付款”后,会员权益将自动生效。"
            "en" -> "Once your payment history updates to “Completed”, your membership benefits will be activated."
            else -> "待付款记录更新为“完成付款”后,会员权益将自动生效。"
        }

    fun paymentPendingButton(locale: String): String =
        when (locale) {
            "cn" -> "查看会员状态"
            "en" -> "View Membership Status"
            else -> "查看会员状态"
        }

    fun paymentSuccess(locale: String): String =
        when (locale) {
            "cn" -> "会员已被激活"
            "en" -> "Subscription Activated"
            else -> "会员已被激活"
        }

    /**
     * Plain text and accented spans are concatenated, so the spaces inside each literal are the
     * only separators. For example, role "VIP", duration "1 Month" and 500 points give "Your VIP 1
     * Month Plan is now active, 500 credit points have been added to your account."
     */
    fun buildPaymentSuccessDesc(
        locale: String,
        role: String,
        duration: String,
        creditPoints: Long
    ): AnnotatedString {

        // A new style is built on each call, and all accented spans in one result share it.
        val accentStyle = SpanStyle(
            color = accentColor,
            fontWeight = FontWeight.Medium
        )

        return when (locale) {

            "cn" -> buildAnnotatedString {
                append("您的 ")
                // No space is placed before 会员套餐 because Chinese text runs directly after the
                // duration.
                withStyle(accentStyle) { append("$role $duration会员套餐") }
                append("已成功生效，")
                withStyle(accentStyle) { append("$creditPoints 积分奖励") }
                append("已发至您的帐户。")
            }

            "en" -> buildAnnotatedString {
                append("Your ")
                withStyle(accentStyle) { append("$role $duration Plan") }
                append(" is now active, ")
                // The count is inserted as a plain number, with no grouping separators and no
                // singular form for 1.
                withStyle(accentStyle) { append("$creditPoints credit points") }
                append(" have been added to your account.")
            }

            else -> buildAnnotatedString {
                append("您的 ")
                withStyle(accentStyle) { append("$role $duration会员套餐") }
                append("已成功生效，")
                withStyle(accentStyle) { append("$creditPoints 积分奖励") }
                append("已发至您的帐户。")
            }
        }
    }

    fun paymentGatewayFailed(locale: String): String =
        when (locale) {
            "cn" -> "支付失败"
            "en" -> "Payment Unsuccessful"
            else -> "支付失败"
        }

    fun paymentFailedDesc(locale: String): String =
        when (locale) {
            "cn" -> "抱歉，您的付款无法完成。 请重试或更换付款方式。"
            "en" -> "Sorry, your payment cannot be processed. Please try again or change your payment method."
            else -> "抱歉，您的付款无法完成。 请重试或更换付款方式。"
        }

    fun paymentFailedRetry(locale: String): String =
        when (locale) {
            "cn" -> "重试"
            "en" -> "Try Again"
            else -> "重试"
        }

    fun paymentFailedChangeOption(locale: String): String =
        when (locale) {
            "cn" -> "更换付款方式"
            "en" -> "Change Payment Method"
            else -> "更换付款方式"
        }

    // ===================== Loading =====================
    fun initiatingPayment(locale: String): String =
        when (locale) {
            "cn" -> "加载中..."
            "en" -> "Loading..."
            else -> "加载中..."
        }

    // ===================== Node Purchase =====================
    fun viewMyInfo(locale: String): String =
        when (locale) {
            "cn" -> "查看我的信息"
            "en" -> "View My Info"
            else -> "查看我的信息"
        }

    fun connectNodes(locale: String): String =
        when (locale) {
            "cn" -> "连接线路"
            "en" -> "Connect Nodes"
            else -> "连接线路"
        }

    /**
     * Branch order does not matter here, because the string constants are distinct and the else
     * branch still catches everything else.
     */
    fun nodeSystemMainScreenTopBarTitle(locale: String): String =
        when (locale) {
            "en" -> "Nodes"
            "cn" -> "节点"
            else -> "节点"
        }

    fun regions(locale: String): String =
        when (locale) {
            "en" -> "Regions"
            "cn" -> "地区"
            else -> "地区"
        }

    fun unauthorizedNodesTitle(locale: String, role: String): String =
        when (locale) {
            "en" -> "Please upgrade to $role"
            "cn" -> "请升级成$role"
            else -> "请升级成$role"
        }

    /**
     * The embedded \n forces a line break in both languages wherever this text is shown.
     */
    fun unauthorizedNodesContent(locale: String, role: String): String =
        when (locale) {
            "en" -> "This node is for $role users only. \nUpgrade to $role to gain access"
            "cn" -> "此节点为 $role 节点。\n请升级 $role 以获取使用权限。"
            else -> "此节点为 $role 节点。\n请升级 $role 以获取使用权限。"
        }

    fun tapToPurchaseButton(locale: String): String =
        when (locale) {
            "en" -> "Tap to Purchase"
            "cn" -> "点击购买"
            else -> "点击购买"
        }

    fun tapToInviteButton(locale: String): String =
        when (locale) {
            "en" -> "Tap to Invite & Earn Points"
            "cn" -> "点击邀请获取积分"
            else -> "点击邀请获取积分"
        }

    // ===================== Navigation Bar =====================
    fun homeNavBar(locale: String): String =
        when (locale) {
            "en" -> "Home"
            "cn" -> "首页"
            else -> "首页"
        }

    fun buyNavBar(locale: String): String =
        when (locale) {
            "en" -> "Buy"
            "cn" -> "购买"
            else -> "购买"
        }

    fun giftsNavBar(locale: String): String =
        when (locale) {
            "en" -> "Gifts"
            "cn" -> "福利"
            else -> "福利"
        }

    fun meNavBar(locale: String): String =
        when (locale) {
            "en" -> "Me"
            "cn" -> "我的"
            else -> "我的"
        }

    fun myCredit(locale: String): String =
        when (locale) {
            "en" -> "My Credit"
            "cn" -> "我的积分"
            else -> "我的积分"
        }

    fun fanClub(locale: String): String =
        when (locale) {
            "en" -> "Fan Club"
            "cn" -> "粉丝团队"
            else -> "粉丝团队"
        }

    fun cancelCreditPlanSuccessButton(locale: String): String =
        when (locale) {
            "en" -> "Close"
            "cn" -> "取消"
            else -> "取消"
        }

    fun creditLimitReachedTitle(locale: String): String =
        when (locale) {
            "en" -> "Credit Limit Reached"
            "cn" -> "积分上限已达"
            else -> "积分上限已达"
        }

    /**
     * This string and the next two are separate fragments meant to be joined in order. The English
     * fragments 2 and 3 start with a space and the Chinese ones do not, so direct concatenation
     * reads correctly in both languages.
     */
    fun creditLimitReachedContent1(locale: String): String =
        when (locale) {
            "en" -> "You’ve exceeded the"
            "cn" -> "您已超过"
            else -> "您已超过"
        }

    /**
     * The figure 1000 is written into both texts rather than passed in. Changing the limit
     * therefore means editing each language here.
     */
    fun creditLimitReachedContent2(locale: String): String =
        when (locale) {
            "en" -> " maximum referral limit of 1000 credits."
            "cn" -> "邀请活动的 1000 点积分上限。"
            else -> "邀请活动的 1000 点积分上限。"
        }

    fun creditLimitReachedContent3(locale: String): String =
        when (locale) {
            "en" -> " If you would like to request an extension, please create a support ticket."
            "cn" -> "如需申请提升额度，请创建客服工单。"
            else -> "如需申请提升额度，请创建客服工单。"
        }

    /**
     * The return type is inferred as String, the same as the explicitly typed functions above.
     */
    fun creditLimitReachedCreateTicketButton(locale: String) =
        when (locale) {
            "en" -> "Create Ticket"
            "cn" -> "创建工单"
            else -> "创建工单"
        }

    fun raiseCreditLimit(locale: String) =
        when (locale) {
            "en" -> "Raise Credit Limit"
            "cn" -> "提升积分额度"
            else -> "提升积分额度"
        }

    fun totalEarnings(locale: String) =
        when (locale) {
            "en" -> "Total Earnings"
            "cn" -> "累计积分赚取"
            else -> "累计积分赚取"
        }

    fun totalSpending(locale: String) =
        when (locale) {
            "en" -> "Total Spending"
            "cn" -> "累计积分兑换"
            else -> "累计积分兑换"
        }

}
