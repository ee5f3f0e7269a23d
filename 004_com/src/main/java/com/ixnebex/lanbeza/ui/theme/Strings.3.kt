package com.ixnebex.lanbeza.ui.theme

// UI text getters: each returns the English text for "en" and the Chinese text otherwise.
class Strings {

    /**
     * Matching on locale is exact and case-sensitive. Only "en" gives English, so "EN", "en-US" or
     * an empty string falls through to the Chinese text.
     */
    fun paymentDialog3(locale: String): String {
        return when (locale) {
            "en" -> "Try Again"
            "zh" -> "再试一次"
            else -> "再试一次"
        }
    }

    /**
     * The "zh" branch and the else branch return the same text here and in every getter below, so
     * only "en" changes the result.
     */
    fun paymentDialog4(locale: String): String {
        return when (locale) {
            "en" -> "Ok, Great!"
            "zh" -> "好的，太好了！"
            else -> "好的，太好了！"
        }
    }

    fun paymentAll(locale: String): String {
        return when (locale) {
            "en" -> "All"
            "zh" -> "全部"
            else -> "全部"
        }
    }

    fun paymentCompleted(locale: String): String {
        return when (locale) {
            "en" -> "Completed"
            "zh" -> "已完成"
            else -> "已完成"
        }
    }

    fun paymentPending(locale: String): String {
        return when (locale) {
            "en" -> "Pending"
            "zh" -> "待处理"
            else -> "待处理"
        }
    }

    fun paymentFailed(locale: String): String {
        return when (locale) {
            "en" -> "Failed"
            "zh" -> "失败"
            else -> "失败"
        }
    }

    fun promotions(locale: String): String {
        return when (locale) {
            "en" -> "Refer & Earn"
            "zh" -> "邀请好友，双方有奖"
            else -> "邀请好友，双方有奖"
        }
    }

    fun gotAPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "Got a Referral Code?"
            "zh" -> "有优惠代码吗？"
            else -> "有优惠代码吗？"
        }
    }

    fun enterPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "Enter a Referral Code"
            "zh" -> "输入优惠码"
            else -> "输入优惠码"
        }
    }

    /**
     * This returns the same Chinese text as enterPromotionCode, but its English text is shorter.
     * Editing one getter does not change the other.
     */
    fun promoCode(locale: String): String {
        return when (locale) {
            "en" -> "Enter Code"
            "zh" -> "输入优惠码"
            else -> "输入优惠码"
        }
    }

    fun redeem(locale: String): String {
        return when (locale) {
            "en" -> "Redeem"
            "zh" -> "兑换"
            else -> "兑换"
        }
    }

    fun myPromotionCode(locale: String): String {
        return when (locale) {
            "en" -> "My Referral Code"
            "zh" -> "我的优惠码"
            else -> "我的优惠码"
        }
    }

    fun applyPromoStepTitle(locale: String): String {
        return when (locale) {
            "en" -> "How it works"
            "zh" -> "如何运作"
            else -> "如何运作"
        }
    }

    /**
     * The three numbered steps are split by "\n", so each step shows on its own line. The 7-day
     * figure is plain text and is not derived from any value.
     */
    fun applyPromoSteps(locale: String): String {
        return when (locale) {
            "en" -> "1. Share your referral link with a friend.\n2. Once your friend signs up and gets verified, you'll earn credit points to redeem a free 7-day VIP trial.\n3. Your friend gets a reward too - it's a win-win!"
            "zh" -> "1. 与好友分享您的链接\n2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n3. 您的好友也会获得奖励 - 双赢"
            else -> "1. 与好友分享您的链接\n2. 您的好友注册并通过验证后，您将获得积分，可兑换 7 天免费 VIP 使用\n3. 您的好友也会获得奖励 - 双赢"
        }
    }

    fun referrals(locale: String): String {
        return when (locale) {
            "en" -> "Referrals"
            "zh" -> "推荐人"
            else -> "推荐人"
        }
    }

    /**
     * The "\n" in the English text breaks the title over two lines. The Chinese text stays on one
     * line.
     */
    fun redemptionSuccessful(locale: String): String {
        return when (locale) {
            "en" -> "Redemption \nSuccessful!"
            "zh" -> "兑换成功！"
            else -> "兑换成功！"
        }
    }

    fun redemptionFailed(locale: String): String {
        return when (locale) {
            "en" -> "Redemption \nFailed!"
            "zh" -> "兑换失败！"
            else -> "兑换失败！"
        }
    }

    /**
     * The English line breaks carry a leading space onto each new line. The Chinese text breaks
     * only once.
     */
    fun redemptionInvalid(locale: String): String {
        return when (locale) {
            "en" -> "The redemption code you entered is\n invalid or has expired.\n Please check the code and try again."
            "zh" -> "您输入的兑换码无效或已过期。\n请检查兑换码并重试。"
            else -> "您输入的兑换码无效或已过期。\n请检查兑换码并重试。"
        }
    }

    /**
     * This returns the same text as paymentDialog3. A separate getter lets either label change on
     * its own.
     */
    fun tryAgain(locale: String): String {
        return when (locale) {
            "en" -> "Try Again"
            "zh" -> "再试一次"
            else -> "再试一次"
        }
    }

    /**
     * This is the leading fragment of a sentence completed by redeemPromoSuccess2. Both languages
     * end in a space so the text placed next stays separated.
     */
    fun redeemPromoSuccess1(locale: String): String {
        return when (locale) {
            "en" -> "You've received a "
            "zh" -> "您已成功兑换优惠码，并获得 "
            else -> "您已成功兑换优惠码，并获得 "
        }
    }

    /**
     * This is the trailing fragment after redeemPromoSuccess1. English starts with a space to
     * continue the sentence, while Chinese starts with "\n" to put the reward note on its own
     * line.
     */
    fun redeemPromoSuccess2(locale: String): String {
        return when (locale) {
            "en" -> " for redeeming the code. Your reward has been added to your account."
            "zh" -> "\n奖励已添加到你的户口中"
            else -> "\n奖励已添加到你的户口中"
        }
    }

    /**
     * The "\n" breaks are placed for layout and fall at different points in each language.
     */
    fun referralRedeemPromoSuccess(locale: String): String {
        return when (locale) {
            "en" -> "You've earned credit points for successfully \n referring friends. The VIP trials are prepared for you \n to redeem and enjoy the premium experience."
            "zh" -> "您已成功推荐好友，并获得积分。\n VIP 试用版已为您准备，\n您可以兑换并享受高级体验"
            else -> "您已成功推荐好友，并获得积分。\n VIP 试用版已为您准备，\n您可以兑换并享受高级体验"
        }
    }

    fun useNow(locale: String): String {
        return when (locale) {
            "en" -> "Use Now"
            "zh" -> "立即使用"
            else -> "立即使用"
        }
    }

    fun refereeList(locale: String): String {
        return when (locale) {
            "en" -> "Referee List"
            "zh" -> "推荐列表"
            else -> "推荐列表"
        }
    }

    /**
     * As elsewhere, the result depends only on whether locale equals "en". Every other value gets
     * the Chinese text.
     */
    fun refereeContent(locale: String): String {
        return when (locale) {
            "en" -> "You haven’t referred anyone yet"
            "cn" -> "您还没推荐任何人"
            else -> "您还没推荐任何人"
        }
    }

    fun referral1(locale: String): String {
        return when (locale) {
            "en" -> "Invite Now & Earn Rewards"
            "zh" -> "立即邀请并获得奖励"
            else -> "立即邀请并获得奖励"
        }
    }

    /**
     * The trailing space in both languages separates this prefix from whatever is appended after
     * it.
     */
    fun referredOn(locale: String): String {
        return when (locale) {
            "en" -> "Referred on "
            "zh" -> "推荐于 "
            else -> "推荐于 "
        }
    }

    fun scanToDownload(locale: String): String {
        return when (locale) {
            "en" -> "Scan to Download"
            "zh" -> "扫一扫下载"
            else -> "扫一扫下载"
        }
    }

    fun addNewCard(locale: String): String {
        return when (locale) {
            "en" -> "Add New Card"
            "zh" -> "添加新卡"
            else -> "添加新卡"
        }
    }

    fun splitTunneling(locale: String): String {
        return when (locale) {
            "en" -> "Split Tunneling"
            "zh" -> "分应用代理"
            else -> "分应用代理"
        }
    }

    fun bypassVPN(locale: String): String {
        return when (locale) {
            "en" -> "Bypass VPN"
            "zh" -> "绕过 VPN"
            else -> "绕过 VPN"
        }
    }

    fun splitTunnel1(locale: String): String {
        return when (locale) {
            "en" -> "Select apps to bypass the VPN. Add websites manually."
            "zh" -> "选择绕过 VPN 的应用程序。网站需手动添加。"
            else -> "选择绕过 VPN 的应用程序。网站需手动添加。"
        }
    }

    fun applySettings(locale: String): String {
        return when (locale) {
            "en" -> "Apply Settings"
            "zh" -> "应用设置"
            else -> "应用设置"
        }
    }

    /**
     * This pairs with pressToApplySettings. The two texts describe the disconnected and connected
     * VPN states.
     */
    fun settingsApplyAutomatically(locale: String): String {
        return when (locale) {
            "en" -> "Settings will apply automatically when VPN is not connected"
            "zh" -> "VPN 未连接时设置将自动应用"
            else -> "VPN 未连接时设置将自动应用"
        }
    }

    fun pressToApplySettings(locale: String): String {
        return when (locale) {
            "en" -> "Press to apply settings while VPN is connected"
            "zh" -> "VPN 连接时请点击以应用设置"
            else -> "VPN 连接时请点击以应用设置"
        }
    }

    fun recommendedPlan1(locale: String): String {
        return when (locale) {
            "en" -> "Unlimited Premium Node Access"
            "zh" -> "无限高级节点访问"
            else -> "无限高级节点访问"
        }
    }

    fun recommendedPlan2(locale: String): String {
        return when (locale) {
            "en" -> "Protect up to 6 devices under one account"
            "zh" -> "一个账户最多可保护 6 台设备"
            else -> "一个账户最多可保护 6 台设备"
        }
    }

    fun recommendedPlan3(locale: String): String {
        return when (locale) {
            "en" -> "Blazing-fast, buffer-free streaming"
            "zh" -> "极速无缓冲流媒体"
            else -> "极速无缓冲流媒体"
        }
    }

    fun recommendedPlan4(locale: String): String {
        return when (locale) {
            "en" -> "Continue with this Plan"
            "zh" -> "选择此套餐"
            else -> "选择此套餐"
        }
    }

    fun recommendedPlan5(locale: String): String {
        return when (locale) {
            "en" -> "See other plans"
            "zh" -> "看看其他套餐"
            else -> "看看其他套餐"
        }
    }
}
