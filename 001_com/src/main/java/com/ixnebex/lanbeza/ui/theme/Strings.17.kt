package com.ixnebex.lanbeza.ui.theme

/**
 * Every function returns the English text only for "en"; any other value, including null-free
 * unknown codes, falls through to the Chinese text.
 */
object Strings {

    /**
     * The Chinese mark carries a trailing space and the English one doesn't, so callers append it
     * directly without adding spacing.
     */
    fun fullStop(locale: String): String = when (locale) {
        "en" -> "."
        "cn" -> "。 "
        else -> "。 "
    }

    /**
     * Kotlin templates print a null userRole or duration as "null". With "VIP" and 3 this gives
     * "Your VIP ends in 3 Days" or "您的VIP会员将在3天后到期"; the Chinese form appends 会员 after the role
     * itself.
     */
    fun vipEndIn(userRole: String?, duration: Int?, locale: String): String = when (locale) {
        "en" -> "Your $userRole ends in $duration Days"
        "cn" -> "您的$userRole"+"会员将在$duration"+"天后到期"
        else -> "您的$userRole"+"会员将在$duration"+"天后到期"
    }

    fun expirationDate(locale: String): String = when (locale) {
        "en" -> "Expiration Date: "
        "cn" -> "截止于： "
        else -> "截止于： "
    }

    fun vipEndButton1(locale: String): String = when (locale) {
        "en" -> "Click to Renew"
        "cn" -> "点击更新"
        else -> "点击更新"
    }

    fun vipEndButton2(locale: String): String = when (locale) {
        "en" -> "Maybe Later"
        "cn" -> "稍后再说"
        else -> "稍后再说"
    }

    /**
     * The trailing space lets link text follow directly, as readAgree + first link + and() +
     * second link.
     */
    fun readAgree(locale: String): String = when (locale) {
        "en" -> "By clicking Sign up, you have read and agree to be bound by our "
        "cn" -> "点击“注册”，即表示您已阅读并同意遵守我们的 "
        else -> "点击“注册”，即表示您已阅读并同意遵守我们的 "
    }

    fun readAgreeIos(locale: String): String = when (locale) {
        "en" -> "I have read and agree to HZVPN’s "
        "cn" -> "我已阅读并同意火种 VPN 的 "
        else -> "我已阅读并同意火种 VPN 的 "
    }

    fun readAgreeIos2(locale: String): String = when (locale) {
        "en" -> "Please comply with the laws of your region."
        "cn" -> "请遵守您所在地区的法律。"
        else -> "请遵守您所在地区的法律。"
    }

    /**
     * Both forms are padded on each side so they can sit between two link texts.
     */
    fun and(locale: String): String = when (locale) {
        "en" -> " and "
        "cn" -> " 和 "
        else -> " 和 "
    }

    fun creditPointMigrationTitle(locale: String): String = when (locale) {
        "en" -> "Credit Point Migration"
        "cn" -> "积分迁移"
        else -> "积分迁移"
    }

    fun creditPointMigrationContent(locale: String): String = when (locale) {
        "en" -> "Credit Balance from Previous Version"
        "cn" -> "旧版本积分迁移"
        else -> "旧版本积分迁移"
    }

    fun reviewSuccessTitle(locale: String): String = when (locale) {
        "en" -> "Thanks for Rating Us!"
        "cn" -> "感谢您的评分！"
        else -> "感谢您的评分！"
    }

    fun reviewSuccessContent(locale: String): String = when (locale) {
        "en" -> "Your feedback helps us improve and deliver a better experience for you."
        "cn" -> "您的反馈将帮助我们不断改进，为您带来更好的体验。"
        else -> "您的反馈将帮助我们不断改进，为您带来更好的体验。"
    }

    /**
     * This group matches "zh" where most others match "cn"; since the Chinese text is also the
     * fallback, either code yields the same result.
     */
    fun iosCannotUpdateVIP(locale: String): String = when (locale) {
        "en" -> "Unable to upgrade to SVIP membership immediately"
        "zh" -> "无法立即升级至SVIP会员"
        else -> "无法立即升级至SVIP会员"

    }

    fun iosCannotUpdateDetails(locale: String): String = when (locale) {
        "en" -> "Dear VIP member, you are currently unable to upgrade to an SVIP membership immediately. Please wait until your current plan expires before making the purchase."
        "zh" -> "尊贵的VIP会员，您目前无法立即升级至SVIP会员。请在享完目前的套餐后，再进行购买。"
        else -> "尊贵的VIP会员，您目前无法立即升级至SVIP会员。请在享完目前的套餐后，再进行购买。"
    }

    fun serviceNotSupported(locale: String): String = when (locale) {
        "en" -> "Service Not Supported"
        "cn" -> "服务不受支持"
        else -> "服务不受支持"
    }

    fun banTitle(locale: String): String = when (locale) {
        "en" -> "Opps! You're Blocked"
        "zh" -> "哎呀！您已被封禁"
        else -> "哎呀！您已被封禁"

    }
    /**
     * Meant to be followed by the contact text and then banContent2. Chinese places the verb after
     * the contact, so the sentence is split across both calls.
     */
    fun banContent1(locale: String): String = when (locale) {
        "en" -> "Your account has been blocked due to policy violation. You can no longer access HZVPN with this account. \n\nIf you believe this is a mistake, please contact us via "
        "zh" -> "由于违反政策，您的账号已被封禁，您将无法再使用该账号登录火种VPN。\n\n 如果您认为这是一个错误，请通过"
        else -> "由于违反政策，您的账号已被封禁，您将无法再使用该账号登录火种VPN。\n\n 如果您认为这是一个错误，请通过"

    }

    /**
     * The English part is only a full stop, while the Chinese part carries the closing verb. Keep
     * the order banContent1, contact, banContent2.
     */
    fun banContent2(locale: String): String = when (locale) {
        "en" -> "."
        "zh" -> "联系我们。"
        else -> "联系我们。"

    }

    fun vipExpired2(locale: String): String = when (locale) {
        "en" -> "Your Membership Has Expired"
        "cn" -> "您的会员已到期"
        else -> "您的会员已到期"
    }


    fun aiAge(locale: String): String = when (locale) {
        "en" -> "What is your age?"
        "cn" -> "您的年龄是？"
        else -> "您的年龄是？"
    }

    fun aiAgeDesc(locale: String): String = when (locale) {
        "en" -> "Please confirm whether you are over or under 18 years old."
        "cn" -> "请确认您是否已满 18 岁。"
        else -> "请确认您是否已满 18 岁。"
    }

    fun aiAgeButton1(locale: String): String = when (locale) {
        "en" -> "I am over 18"
        "cn" -> "我已满18岁"
        else -> "我已满18岁"
    }

    fun aiAgeButton2(locale: String): String = when (locale) {
        "en" -> "I am under 18"
        "cn" -> "我未满18岁"
        else -> "我未满18岁"
    }

    fun aiEmpty(locale: String): String = when (locale) {
        "en" -> "Your credit balance is empty"
        "cn" -> "您的积分余额不足"
        else -> "您的积分余额不足"
    }

    fun aiEmptyDesc(locale: String): String = when (locale) {
        "en" -> "Upgrade your plan or earn credit points in task centre to keep creating."
        "cn" -> "升级套餐或在任务中心赚取积分以继续创作。"
        else -> "升级套餐或在任务中心赚取积分以继续创作。"
    }

    fun aiEmptyButton1(locale: String): String = when (locale) {
        "en" -> "Upgrade Now"
        "cn" -> "立即升级"
        else -> "立即升级"
    }

    fun aiEmptyButton2(locale: String): String = when (locale) {
        "en" -> "Earn Credit Points"
        "cn" -> "赚取积分"
        else -> "赚取积分"
    }

    /**
     * Only the Chinese text breaks the line. The English text stays on one line.
     */
    fun vipExpiredDesc(locale: String): String = when (locale) {
        "en" -> "Your exclusive benefits has ended. Renew now to enjoy membership privileges."
        "cn" -> "您的专属权益已结束。\n立即续订以继续享受会员特权。"
        else -> "您的专属权益已结束。\n立即续订以继续享受会员特权。"
    }

    fun renew2(locale: String): String = when (locale) {
        "en" -> "Renew Now"
        "cn" -> "立即续费"
        else -> "立即续费"
    }

    fun maybeLater2(locale: String): String = when (locale) {
        "en" -> "Maybe Later"
        "cn" -> "稍后再说"
        else -> "稍后再说"
    }

    fun tripOffButton1(locale: String): String = when (locale) {
        "en" -> "Upgrade Now"
        "zh" -> "购买会员"
        else -> "购买会员"
    }

    fun tripOffButton2(locale: String): String = when (locale) {
        "en" -> "Contact Support"
        "zh" -> "联系支持"
        else -> "联系支持"
    }

    // ==================== 注销账户界面原因 ====================
    fun deleteAccountTitle(locale: String): String = when (locale) {
        "en" -> "Mind sharing why?\nYour feedback helps us improve."
        "cn" -> "能告诉我们原因吗？\n您的反馈能帮助我们改进。"
        else -> "能告诉我们原因吗？\n您的反馈能帮助我们改进。"

    }

    fun deleteAccountDesc(locale: String): String = when (locale) {
        "en" -> "We’re sad to see you go. Understanding your reason would be valuable, as your feedback enables us to enhance our services."
        "cn" -> "我们很遗憾您决定离开。了解您的原因对我们很重要，您的反馈能帮助我们提升服务质量。"
        else -> "我们很遗憾您决定离开。了解您的原因对我们很重要，您的反馈能帮助我们提升服务质量。"

    }

    fun reasonBetterApp(locale: String): String = when (locale) {
        "en" -> "I found a better app."
        "cn" -> "我找到了更好的应用。"
        else -> "我找到了更好的应用。"
    }

    fun reasonDissatisfied(locale: String): String = when (locale) {
        "en" -> "The product didn’t meet my expectations."
        "cn" -> "产品没有达到我的期望。"
        else -> "产品没有达到我的期望。"
    }

    fun reasonPrivacy(locale: String): String = when (locale) {
        "en" -> "I want to lower my online footprint."
        "cn" -> "我想减少我的网络足迹。"
        else -> "我想减少我的网络足迹。"
    }
}
