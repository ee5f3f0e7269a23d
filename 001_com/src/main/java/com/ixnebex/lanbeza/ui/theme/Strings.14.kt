package com.ixnebex.lanbeza.ui.theme

/**
 * Localized text lookups. Each function picks the string for the given locale code.
 */
class Strings() {

    /**
     * Matching is exact and case-sensitive, so only "en" gives English. "EN", "en-US", "cn" and
     * any other code all get Chinese. Every function below follows the same rule, with Chinese as
     * the fallback.
     */
    fun creditPointsActivity(locale: String) = when (locale) {
        "en" -> "Credit Points Activity"
        "cn" -> "积分明细"
        else -> "积分明细"
    }

    fun lastSevenDays(locale: String) = when (locale) {
        "en" -> "Last 7 days"
        "cn" -> "最近7天"
        else -> "最近7天"
    }

    fun lastThirtyDays(locale: String) = when (locale) {
        "en" -> "Last 30 days"
        "cn" -> "最近30天"
        else -> "最近30天"
    }

    fun fans(locale: String) = when (locale) {
        "en" -> "fans"
        "cn" -> "粉丝"
        else -> "粉丝"
    }

    /**
     * The trailing ": " in English and the full-width "：" in Chinese are part of the string, so
     * the inviter's name can be appended directly with no separator.
     */
    fun myInviter(locale: String) = when (locale) {
        "en" -> "My Inviter: "
        "cn" -> "我的邀请人："
        else -> "我的邀请人："
    }

    fun tierOneFan(locale: String) = when (locale) {
        "en" -> "Tier 1 Fan"
        "cn" -> "一级粉丝"
        else -> "一级粉丝"
    }

    fun tierTwoFan(locale: String) = when (locale) {
        "en" -> "Tier 2 Fan"
        "cn" -> "二级粉丝"
        else -> "二级粉丝"
    }

    fun tierThreeFan(locale: String) = when (locale) {
        "en" -> "Tier 3 Fan"
        "cn" -> "三级粉丝"
        else -> "三级粉丝"
    }

    fun totalFans(locale: String) = when (locale) {
        "en" -> "Total Fans"
        "cn" -> "粉丝总数"
        else -> "粉丝总数"
    }

    fun fanMetrics(locale: String) = when (locale) {
        "en" -> "Fan Metrics"
        "cn" -> "粉丝数据"
        else -> "粉丝数据"
    }

    fun totalCredits(locale: String) = when (locale) {
        "en" -> "Total Credits"
        "cn" -> "总积分"
        else -> "总积分"
    }

    fun creditMetrics(locale: String) = when (locale) {
        "en" -> "Credit Metrics"
        "cn" -> "积分数据"
        else -> "积分数据"
    }

    fun mechanisms(locale: String) = when (locale) {
        "en" -> "Mechanisms"
        "cn" -> "活动机制"
        else -> "活动机制"
    }

    /**
     * The "cn" and fallback texts differ, unlike everywhere else. Only the fallback numbers its
     * three steps. Both Chinese versions put a U+2028 line separator before the "\n" after the
     * third step. The point amounts 70/30, 10 and 5 are display text only and are not calculated
     * here, so any change to the rewards must be edited by hand in all three branches.
     */
    fun mechanismsContent(locale: String) = when (locale) {
        "en" -> "HZVPN’s 3-Tier Fan Mechanism:\n" +
                "1. When you invite a friend to register, they become your Tier 1 Fan. You earn 70 points, and your friend earns 30 points.\n" +
                "2. If your friend invites others, those users become your Tier 2 Fans. You will earn 10 points from them.\n" +
                "3. If your Tier 2 Fans invite more users, they become your Tier 3 Fans. You will earn 5 points from them.\n\n" +
                "Currently, the mechanism stops at Tier 3 Fans only."
        "cn" -> "火种 VPN 的三级粉丝机制如下：\n" +
                "当您邀请您的好友注册，您的好友将成为您的一级粉丝。您可以获取70积分，而您的好友可以获取30积分。\n" +
                "您的好友继续邀请的用户，将是您的二级粉丝。您也可以因此得到10积分。\n" +
                "您好友的二级粉丝再邀请的用户，将是您的三级粉丝，您也可以得到5积分。\u2028\n" +
                "目前，我们采取的是三级粉丝机制，到此为止。"
        else -> "火种 VPN 的三级粉丝机制如下：\n" +
                "1. 当您邀请您的好友注册，您的好友将成为您的一级粉丝。您可以获取70积分，而您的好友可以获取30积分。\n" +
                "2. 您的好友继续邀请的用户，将是您的二级粉丝。您也可以因此得到10积分。\n" +
                "3. 您好友的二级粉丝再邀请的用户，将是您的三级粉丝，您也可以得到5积分。\u2028\n" +
                "目前，我们采取的是三级粉丝机制，到此为止。"
    }

    fun fanClubTnCContent(locale: String) = when (locale) {
        "en" -> "This Fan Club program is a multi-beneficial reward program. Any malicious point farming will be strictly punished, as determined by our system’s algorithms. Penalties may include account suspension, and bans on email, IP, or device."
        "cn" -> "粉丝团队活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
        else -> "粉丝团队活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
    }

    fun participants(locale: String) = when (locale) {
        "en" -> "Participants"
        "cn" -> "活动对象"
        else -> "活动对象"
    }

    fun participantsContent(locale: String) = when (locale) {
        "en" -> "This program is exclusively for HZVPN users. Final interpretation rights belong to HZVPN’s official website."
        "cn" -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
        else -> "此活动仅限火种 VPN 用户参加，最终解释权归 火种 VPN 官网所有。"
    }

    fun emptyCreditHistoryText(locale: String) = when(locale) {
        "en" -> "You have not earned or spent any credit points at the moment."
        "cn" -> "您目前还未赚取或使用任何积分。"
        else -> "您目前还未赚取或使用任何积分。"
    }

    fun credHistorySVIPSubscription(locale: String) = when (locale) {
        "en" -> "Purchase SVIP"
        "cn" -> "订阅SVIP会员"
        else -> "订阅SVIP会员"
    }

    fun credHistoryVIPSubscription(locale: String) = when (locale) {
        "en" -> "Purchase VIP"
        "cn" -> "订阅VIP会员"
        else -> "订阅VIP会员"
    }

    fun credHistoryRefPurchase(locale: String) = when (locale) {
        "en" -> "Referee Purchase Bonus"
        "cn" -> "被邀请人消费返利"
        else -> "被邀请人消费返利"
    }

    fun credHistoryRefInvite(locale: String) = when (locale) {
        "en" -> "Refer and Earn"
        "cn" -> "邀请有礼"
        else -> "邀请有礼"
    }

    /**
     * This returns the same text as credHistoryRefInvite, so both kinds of history entry show the
     * same label.
     */
    fun credHistoryRefApply(locale: String) = when (locale) {
        "en" -> "Refer and Earn"
        "cn" -> "邀请有礼"
        else -> "邀请有礼"
    }

    fun credHistoryEmailBinding(locale: String) = when (locale) {
        "en" -> "Email Binding"
        "cn" -> "绑定邮箱"
        else -> "绑定邮箱"
    }

    fun credDescHistoryEmailBinding(locale: String) = when (locale) {
        "en" -> "Bind Success"
        "cn" -> "成功绑定"
        else -> "成功绑定"
    }

    fun credDescHistoryRefInvite(locale: String) = when (locale) {
        "en" -> "Apply Promocode"
        "cn" -> "应用邀请码"
        else -> "应用邀请码"
    }

    fun credDescHistoryRedemptionTrial(locale: String) = when (locale) {
        "en" -> "Redeem VIP Package"
        "cn" -> "兑换 VIP 会员套餐"
        else -> "兑换 VIP 会员套餐"
    }

    fun oneMonth(locale: String) = when (locale) {
        "en" -> "1 Month"
        "cn" -> "1个月"
        else -> "1个月"
    }

    fun sixMonth(locale: String) = when (locale) {
        "en" -> "6 Month"
        "cn" -> "6个月"
        else -> "6个月"
    }

    fun oneYear(locale: String) = when (locale) {
        "en" -> "1 Year"
        "cn" -> "1年"
        else -> "1年"
    }

    fun pts(locale: String) = when (locale) {
        "en" -> "pts"
        "cn" -> "积分"
        else -> "积分"
    }

    fun emptyTierHistoryText(locale: String) = when(locale) {
        "en" -> "You have not invited anyone at the moment. Invite your friend to join now!"
        "cn" -> "您目前还未邀请任何人。快邀请你的朋友一起加入吧！"
        else -> "您目前还未邀请任何人。快邀请你的朋友一起加入吧！"
    }

    fun invitationHistory(locale: String) = when (locale) {
        "en" -> "Invitation History"
        "cn" -> "邀请记录"
        else -> "邀请记录"
    }

    fun earningsHistory(locale: String) = when (locale) {
        "en" -> "Earnings History"
        "cn" -> "消费返利记录"
        else -> "消费返利记录"
    }

    fun fanClubReferButton(locale: String) = when (locale) {
        "en" -> "Refer"
        "cn" -> "邀请"
        else -> "邀请"
    }

    /**
     * This is the first of three fragments shown in order 1, 2, 3. Their trailing spaces provide
     * the word breaks, for example "You are our " + "SVIP " + "and all features are yours to
     * use!".
     */
    fun creditPlanIneligibleContent1(locale: String) = when(locale) {
        "en" -> "You are our "
        "cn" -> "您是"
        else -> "您是"
    }

    /**
     * The trailing space in English separates "SVIP" from fragment 3. The Chinese version has no
     * space because Chinese text does not use word gaps.
     */
    fun creditPlanIneligibleContent2(locale: String) = when(locale) {
        "en" -> "SVIP "
        "cn" -> "尊贵的SVIP"
        else -> "尊贵的SVIP"
    }

    /**
     * The Chinese version starts with a full-width comma that closes fragment 2 and ends
     * mid-sentence with "现在尽情", so it reads as a lead-in to the text that follows it.
     */
    fun creditPlanIneligibleContent3(locale: String) = when(locale) {
        "en" -> "and all features are yours to use!"
        "cn" -> "，所有功能均可随意使用！现在尽情"
        else -> "，所有功能均可随意使用！现在尽情"
    }

}
