package com.ixnebex.lanbeza.ui.theme

import androidx.compose.runtime.internal.StabilityInferred

// Localized text lookups for credit plan, navigation, device, account and support
// screens. "en" gives English; "cn" and any other locale give Chinese.
@StabilityInferred(parameters = 1)
object Strings {
     /**
      * Matching is exact and case-sensitive, so "EN" or "en-US" fall through to Chinese. The
      * English value starts and ends with a space so it can sit between other text without extra
      * spacing; trimming it would run words together.
      */
     fun creditPlanIneligibleContent4(locale: String): String = when(locale) {
        "en" -> " Enjoy the best of HZVPN "
        "cn" -> "享用火种VPN的极致体验"
        else -> "享用火种VPN的极致体验"
    }
     /**
      * Ends the sentence, so the English text has no leading space and ends in a full stop.
      */
     fun creditPlanIneligibleContent5(locale: String): String = when(locale) {
        "en" -> "now."
        "cn" -> "吧。"
        else -> "吧。"
    }
     fun navigateReferral(locale: String): String = when(locale) {
        "en" -> "Referral Sharing"
        "cn" -> "邀请分享"
        else -> "邀请分享"
    }
     fun navigateSubscription(locale: String): String = when(locale) {
        "en" -> "Subscription Plan"
        "cn" -> "会员套餐"
        else -> "会员套餐"
    }
     fun navigateUpdate(locale: String): String = when(locale) {
        "en" -> "Checking Update"
        "cn" -> "应用更新"
        else -> "应用更新"
    }
     fun navigateRedeem(locale: String): String = when(locale) {
        "en" -> "Redeeming VIP"
        "cn" -> "兑换 VIP"
        else -> "兑换 VIP"
    }
     fun navigateChangePass(locale: String): String = when(locale) {
        "en" -> "Changing Password / Binding Email"
        "cn" -> "更换密码 / 验证邮箱"
        else -> "更换密码 / 验证邮箱"
    }
     fun navigateTicket(locale: String): String = when(locale) {
        "en" -> "Seek Help / Create Ticket"
        "cn" -> "寻求帮助 / 创建工单"
        else -> "寻求帮助 / 创建工单"
    }
     fun navigateReferralDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in our referral page. Go to that page?"
        "cn" -> "小火检测到您对我们的邀请分享活动感兴趣。前往此页面？"
        else -> "小火检测到您对我们的邀请分享活动感兴趣。前往此页面？"
    }
     fun navigateSubscriptionDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in our subscription plan. Go to that page?"
        "cn" -> "小火检测到您对我们的会员套餐页面感兴趣。前往此页面？"
        else -> "小火检测到您对我们的会员套餐页面感兴趣。前往此页面？"
    }
     fun navigateUpdateDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in checking update. Go to that page?"
        "cn" -> "小火检测到您对检查应用更新感兴趣。前往此页面？"
        else -> "小火检测到您对检查应用更新感兴趣。前往此页面？"
    }
     fun navigateRedeemDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in redeeming VIP package. Go to that page?"
        "cn" -> "小火检测到您对兑换 VIP 礼包感兴趣。前往此页面？"
        else -> "小火检测到您对兑换 VIP 礼包感兴趣。前往此页面？"
    }
     fun navigateChangePassDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in changing password / verifying email. Go to that page?"
        "cn" -> "小火检测到您对更换密码与验证邮箱感兴趣。前往此页面？"
        else -> "小火检测到您对更换密码与验证邮箱感兴趣。前往此页面？"
    }
     fun navigateTicketDesc(locale: String): String = when(locale) {
        "en" -> "HUO AI detected that you're interested in creating ticket. Go to that page?"
        "cn" -> "小火检测到您对创建工单感兴趣。前往此页面？"
        else -> "小火检测到您对创建工单感兴趣。前往此页面？"
    }
     fun yes(locale: String): String = when(locale) {
        "en" -> "Yes"
        "cn" -> "是的"
        else -> "是的"
    }
     /**
      * English matches yes(), but the Chinese differs ("好的" rather than "是的"), so the two
      * functions cannot be merged.
      */
     fun yesCS(locale: String): String = when(locale) {
        "en" -> "Yes"
        "cn" -> "好的"
        else -> "好的"
    }
     fun requestHumanAgentTitle(locale: String): String = when(locale) {
        "en" -> "Switch to Customer Service?"
        "cn" -> "是否切换专家客服？"
        else -> "是否切换专家客服？"
    }
     /**
      * The English text ends with a trailing space that the Chinese text lacks.
      */
     fun requestHumanAgentDesc(locale: String): String = when(locale) {
        "en" -> "Once switched, your request will be handled as a ticket and you won't be able to return to AI assistant. Our team will respond as soon as possible, but replies are not instant. "
        "cn" -> "在切换后，您的请求将作为工单处理，且无法返回到AI小火助手。我们的团队会尽快回复，但回复非实时。"
        else -> "在切换后，您的请求将作为工单处理，且无法返回到AI小火助手。我们的团队会尽快回复，但回复非实时。"
    }
     fun humanAgentNotSupportedInAiChat(locale: String): String = when(locale) {
        "en" -> "Human agent is not supported in AI chat."
        "cn" -> "AI聊天不支持转接人工客服。"
        else -> "AI聊天不支持转接人工客服。"
    }

     fun imageGenerationNotSupportedInChat(locale: String): String = when(locale) {
        "en" -> "Image generation is not supported in this chat."
        "cn" -> "此对话不支持图像生成。"
        else -> "此对话不支持图像生成。"
    }

     fun unknownToolCallFallback(locale: String): String = when(locale) {
        "en" -> "An unsupported action was received."
        "cn" -> "收到了不支持的操作。"
        else -> "收到了不支持的操作。"
    }

     fun linkedDevices(locale: String): String = when(locale) {
        "en" -> "Linked Devices"
        "cn" -> "已连接设备"
        else -> "已连接设备"
    }
     fun manageDevicesDesc(locale: String): String = when(locale) {
        "en" -> "Manage active login across devices"
        "cn" -> "跨设备管理活跃登录"
        else -> "跨设备管理活跃登录"
    }
     /**
      * Returns the noun without a count. The Chinese form includes the measure word 个 so it reads
      * correctly after a number. The English form stays singular whatever the count.
      */
     fun device(locale: String): String = when(locale) {
        "en" -> "device"
        "cn" -> "个设备"
        else -> "个设备"
    }
     fun accountDeletion(locale: String): String = when(locale) {
        "en" -> "Account Deletion"
        "cn" -> "删除账号"
        else -> "删除账号"
    }
     /**
      * The embedded newline splits the label over two lines in every locale.
      */
     fun nodeConnectionCardLeft(locale: String): String = when(locale) {
        "en" -> "HUO\nAI"
        "cn" -> "小火\n助手"
        else -> "小火\n助手"
    }
     fun accountDeletionDesc(locale: String): String = when(locale) {
        "en" -> "Delete and deactivate account permanently"
        "cn" -> "永久删除并停用账户"
        else -> "永久删除并停用账户"
    }
     fun nodeConnectionCardUp(locale: String): String = when(locale) {
        "en" -> "Node Recommendation"
        "cn" -> "节点推荐"
        else -> "节点推荐"
    }
     /**
      * All three branches give the same text as accountDeletion(), yet the functions are separate,
      * so editing one leaves the other unchanged.
      */
     fun deleteAccount(locale: String): String = when(locale) {
        "en" -> "Delete Account"
        "cn" -> "删除账号"
        else -> "删除账号"
    }
     fun nodeConnectionCardMiddle(locale: String): String = when(locale) {
        "en" -> "These are the current best node for you."
        "cn" -> "已根据您的情况推荐当前最佳节点。"
        else -> "已根据您的情况推荐当前最佳节点。"
    }
     fun currentDevice(locale: String): String = when(locale) {
        "en" -> "Current Device"
        "cn" -> "当前使用设备"
        else -> "当前使用设备"
    }
    fun upgradeToAddMoreDevices(locale: String): String = when(locale) {
        "en" -> "Upgrade to link more devices"
        "cn" -> "升级以连接更多设备"
        else -> "升级以连接更多设备"
    }
    fun support(locale: String): String = when(locale) {
        "en" -> "Support"
        "cn" -> "服务中心"
        else -> "服务中心"
    }
    /**
     * English matches support(), but the Chinese text differs, so the two functions are not
     * interchangeable.
     */
    fun subscriptionSupport(locale: String): String = when(locale) {
        "en" -> "Support"
        "cn" -> "支持"
        else -> "支持"
    }
    fun creatingImage(locale: String): String = when(locale) {
        "en" -> "Creating Image..."
        "cn" -> "正在生成图片..."
        else -> "正在生成图片..."
    }
    /**
     * The five-minute figure is fixed text, not a computed value, so changing it means editing all
     * three branches.
     */
    fun estimatedRemainingTime(locale: String): String = when(locale) {
        "en" -> "Estimated remaining time: 5 min"
        "cn" -> "预计还需：5 分钟"
        else -> "预计还需：5 分钟"
    }
    fun ageRestrictionTitle(locale: String): String = when(locale) {
        "en" -> "This content is restricted."
        "cn" -> "内容受限"
        else -> "内容受限"
    }

    /**
     * The Chinese text uses an ASCII comma followed by a space, not a full-width comma.
     */
    fun ageRestrictionDesc(locale: String): String = when(locale) {
        "en" -> "This image is only available to verified 18+ adult users. If you're 18 or older, verify your age to unlock access."
        "cn" -> "此图片仅限已验证的 18 岁及以上用户查看。若您已满 18 岁, 请验证年龄以解锁访问权限。"
        else -> "此图片仅限已验证的 18 岁及以上用户查看。若您已满 18 岁, 请验证年龄以解锁访问权限。"
    }

    fun verifyMyAge(locale: String): String = when(locale) {
        "en" -> "Verify My Age"
        "cn" -> "验证年龄"
        else -> "验证年龄"
    }

}
