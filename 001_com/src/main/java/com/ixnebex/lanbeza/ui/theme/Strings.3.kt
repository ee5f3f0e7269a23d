package com.ixnebex.lanbeza.ui.theme

/**
 * Each function maps an exact locale tag to text: "en" gives English, and "cn", any other tag or
 * an empty string gives Chinese, so Chinese is the fallback. Matching is case-sensitive and
 * whole-string, so "EN" or "en-US" also fall through to Chinese. A new language needs its own
 * branch in every function.
 */
object Strings {
    /**
     * The "cn" and else branches repeat the same text so the fallback stays Chinese. Change both
     * together or the two will drift apart.
     */
    fun payment(locale: String): String = when (locale) {
        "en" -> "Payment"
        "cn" -> "付款"
        else -> "付款"
    }

    fun makePayment(locale: String): String = when (locale) {
        "en" -> "Make Payment"
        "cn" -> "支付"
        else -> "支付"
    }

    fun paymentAll(locale: String): String = when (locale) {
        "en" -> "All"
        "cn" -> "全部"
        else -> "全部"
    }

    fun paymentCompleted(locale: String): String = when (locale) {
        "en" -> "Completed"
        "cn" -> "已完成"
        else -> "已完成"
    }

    /**
     * This is the in-progress message, with a trailing ellipsis. paymentPendingHistory is the
     * shorter status label, so the two are not interchangeable.
     */
    fun paymentPending(locale: String): String = when (locale) {
        "en" -> "Payment Processing..."
        "cn" -> "正在支付中..."
        else -> "正在支付中..."
    }

    fun paymentPendingHistory(locale: String): String = when (locale) {
        "en" -> "Pending"
        "cn" -> "待处理"
        else -> "待处理"
    }

    fun paymentFailed(locale: String): String = when (locale) {
        "en" -> "Failed"
        "cn" -> "失败"
        else -> "失败"
    }

    fun promotions(locale: String): String = when (locale) {
        "en" -> "Refer & Earn"
        "cn" -> "邀请好友，双方有奖"
        else -> "邀请好友，双方有奖"
    }

    fun gotAPromotionCode(locale: String): String = when (locale) {
        "en" -> "Got a Referral Code?"
        "cn" -> "有邀请码吗？"
        else -> "有邀请码吗？"
    }

    fun enterPromotionCode(locale: String): String = when (locale) {
        "en" -> "Enter a Referral Code"
        "cn" -> "输入邀请码"
        else -> "输入邀请码"
    }

    fun promoCode(locale: String): String = when (locale) {
        "en" -> "Referral Code"
        "cn" -> "邀请码"
        else -> "邀请码"
    }

    fun redeem(locale: String): String = when (locale) {
        "en" -> "Redeem"
        "cn" -> "兑换"
        else -> "兑换"
    }

    fun myPromotionCode(locale: String): String = when (locale) {
        "en" -> "My Referral Code"
        "cn" -> "我的邀请码"
        else -> "我的邀请码"
    }

    fun applyPromoStepTitle(locale: String): String = when (locale) {
        "en" -> "How it works"
        "cn" -> "如何运作"
        else -> "如何运作"
    }

    /**
     * The three numbered steps come back as one string split by "\n". Keep every branch at the
     * same step count and numbering.
     */
    fun applyPromoSteps(locale: String): String = when (locale) {
        "en" ->
            "1. Share your referral link with a friend.\n" +
                    "2. Once your friend signs up and gets verified, you'll earn credit points to redeem a free 7-day VIP trial.\n" +
                    "3. Your friend gets a reward too - it's a win-win!"
        "cn" ->
            "1. 与好友分享您的链接\n" +
                    "2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n" +
                    "3. 您的好友也会获得奖励 - 双赢"
        else ->
            "1. 与好友分享您的链接\n" +
                    "2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n" +
                    "3. 您的好友也会获得奖励 - 双赢"
    }

    fun referrals(locale: String): String = when (locale) {
        "en" -> "Referrals"
        "cn" -> "邀请人"
        else -> "邀请人"
    }

    /**
     * The English text breaks onto a second line that starts with a space, while the Chinese text
     * is a single line.
     */
    fun redemptionInvalid(locale: String): String = when (locale) {
        "en" -> "The redemption code you entered is invalid.\n Please check the code and try again."
        "cn" -> "您输入的代码无效。请检查后再试一次。"
        else -> "您输入的代码无效。请检查后再试一次。"
    }

    fun redemptionUsed(locale: String): String = when (locale) {
        "en" -> "Welcome promo redeemed. One per account.\n Refer friends to get extra rewards."
        "cn" -> "欢迎优惠已使用。每个账户仅限一次。\n邀请好友即可获得更多奖励。"
        else -> "欢迎优惠已使用。每个账户仅限一次。\n邀请好友即可获得更多奖励。"
    }

    fun redemptionSelfCode(locale: String): String = when (locale) {
        "en" -> "You cannot redeem your own referral code.\nPlease use a code from another user."
        "cn" -> "您不能使用自己的推荐码。\n请使用其他用户的推荐码。"
        else -> "您不能使用自己的推荐码。\n请使用其他用户的推荐码。"
    }

    /**
     * This is the first half of a sentence that is finished by redeemPromoSuccess2, with the
     * reward text placed between them. The English half ends in a space so the reward does not run
     * into "a".
     */
    fun redeemPromoSuccess1(locale: String): String = when (locale) {
        "en" -> "You've received a "
        "cn" -> "您已成功兑换邀请码，并获得 "
        else -> "您已成功兑换邀请码，并获得 "
    }

    /**
     * This is the closing half of the sentence started by redeemPromoSuccess1. The English half
     * opens with a space, for example "You've received a " + reward + " for redeeming...". The
     * Chinese half opens with "\n", so the reward ends the first line.
     */
    fun redeemPromoSuccess2(locale: String): String = when (locale) {
        "en" -> " for redeeming the code. Your reward has been added to your account."
        "cn" -> "\n奖励已添加到你的户口中"
        else -> "\n奖励已添加到你的户口中"
    }

    /**
     * The "\n" breaks are fixed in the text, so changing the wording also means re-checking where
     * each line wraps.
     */
    fun referralRedeemPromoSuccess(locale: String): String = when (locale) {
        "en" ->
            "You've earned credit points for successfully \n" +
                    " referring friends. The VIP trials are prepared for you \n" +
                    " to redeem and enjoy the premium experience."
        "cn" ->
            "您已成功推荐好友，并获得积分。\n" +
                    " VIP 试用版已为您准备，\n" +
                    "您可以兑换并享受高级体验"
        else ->
            "您已成功推荐好友，并获得积分。\n" +
                    " VIP 试用版已为您准备，\n" +
                    "您可以兑换并享受高级体验"
    }

    fun useNow(locale: String): String = when (locale) {
        "en" -> "Use Now"
        "cn" -> "立即使用"
        else -> "立即使用"
    }

    fun refereeContent(locale: String): String = when (locale) {
        "en" -> "You haven’t referred anyone yet"
        "cn" -> "您还没推荐任何人"
        else -> "您还没推荐任何人"
    }

    // --- 分流／绕过 VPN ---

    fun bypassVPN(locale: String): String = when (locale) {
        "en" -> "Bypass VPN"
        "cn" -> "绕过 VPN"
        else -> "绕过 VPN"
    }

    fun splitTunnel1(locale: String): String = when (locale) {
        "en" -> "Enable to choose the app that you want to exclude from the VPN tunnel"
        "cn" -> "启用以选择您要从 VPN 隧道中排除的 APP"
        else -> "启用以选择您要从 VPN 隧道中排除的 APP"
    }

    /**
     * This is a variant of splitTunnel1 with a second line about the Tun mode clash. The clash
     * note is joined on after a "\n".
     */
    fun splitTunnelWin(locale: String): String = when (locale) {
        "en" -> "Enable to choose the app that you want to exclude from the VPN tunnel\n" +
                "(Cannot Use with Tun Mode)"
        "cn" -> "启用以选择您要从 VPN 隧道中排除的 APP\n（无法与Tun2Proxy模式同时使用）"
        else -> "启用以选择您要从 VPN 隧道中排除的 APP\n（无法与Tun2Proxy模式同时使用）"
    }

    fun applySettings(locale: String): String = when (locale) {
        "en" -> "Apply Settings"
        "cn" -> "应用设置"
        else -> "应用设置"
    }

    /**
     * This pairs with pressToApplySettings: one is for the disconnected state, where settings
     * apply on their own, and the other is for the connected state, which needs a manual press.
     */
    fun settingsApplyAutomatically(locale: String): String = when (locale) {
        "en" -> "When VPN is disconnected, settings will be applied automatically."
        "cn" -> "VPN 未连接时设置将自动应用"
        else -> "VPN 未连接时设置将自动应用"
    }

    fun pressToApplySettings(locale: String): String = when (locale) {
        "en" -> "Press to apply settings while VPN is connected"
        "cn" -> "VPN 连接时请点击以应用设置"
        else -> "VPN 连接时请点击以应用设置"
    }

    fun maybeLater(locale: String): String = when (locale) {
        "en" -> "Maybe Later"
        "cn" -> "稍后再看"
        else -> "稍后再看"
    }

    // --- VPN 通知文字 ---

    fun vpnServiceName(locale: String): String = when (locale) {
        "en" -> "Huozhong VPN"
        "cn" -> "火种VPN"
        else -> "火种VPN"
    }

    fun vpnChannelDescription(locale: String): String = when (locale) {
        "en" -> "VPN connection status"
        "cn" -> "VPN连接状态"
        else -> "VPN连接状态"
    }

    fun vpnStatusPrefix(locale: String): String = when (locale) {
        "en" -> "Status"
        "cn" -> "状态"
        else -> "状态"
    }

    fun vpnConnecting(locale: String): String = when (locale) {
        "en" -> "Connecting..."
        "cn" -> "正在连接..."
        else -> "正在连接..."
    }

    fun vpnConnected(locale: String): String = when (locale) {
        "en" -> "Connected"
        "cn" -> "已连接"
        else -> "已连接"
    }

    fun vpnStarting(locale: String): String = when (locale) {
        "en" -> "Starting..."
        "cn" -> "正在启动..."
        else -> "正在启动..."
    }

    fun vpnConfigError(locale: String): String = when (locale) {
        "en" -> "Configuration error"
        "cn" -> "配置错误"
        else -> "配置错误"
    }

    fun vpnStartupError(locale: String): String = when (locale) {
        "en" -> "Startup error"
        "cn" -> "启动错误"
        else -> "启动错误"
    }

    fun vpnConnectionFailed(locale: String): String = when (locale) {
        "en" -> "Connection failed"
        "cn" -> "连接失败"
        else -> "连接失败"
    }

    fun vpnConnectionError(locale: String): String = when (locale) {
        "en" -> "Connection error"
        "cn" -> "连接错误"
        else -> "连接错误"
    }

    fun subscriptionEnd4(locale: String): String = when (locale) {
        "en" -> "Violation of traffic fairness principles"
        "cn" -> "违反流量公平原则"
        else -> "违反流量公平原则"
    }
}
