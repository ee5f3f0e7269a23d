package com.ixnebex.lanbeza.ui.theme

/**
 * Localized text lookups for the reason, account deletion, tray, extension setup,
 * and referral leaderboard screens.
 */
class Strings {
    /**
     * Every lookup matches the locale exactly and case-sensitively. Only "en" yields English;
     * "cn", any other code such as "EN" or "en-US", and the empty string all get the Chinese text,
     * so the "cn" branch always matches the else branch.
     */
    fun reasonOthers(locale: String): String =
        when (locale) {
            "en" -> "Other reason."
            "cn" -> "其他原因。"
            else -> "其他原因。"
        }

    fun next(locale: String): String =
        when (locale) {
            "en" -> "Next"
            "cn" -> "下一步"
            else -> "下一步"
        }

    fun nevermind(locale: String): String =
        when (locale) {
            "en" -> "Nevermind"
            "cn" -> "算了"
            else -> "算了"
        }

    fun tellReason(locale: String): String =
        when (locale) {
            "en" -> "Please tell us your reason."
            "cn" -> "请告诉我们您的原因。"
            else -> "请告诉我们您的原因。"
        }

    fun deleteAccountWarning(locale: String): String =
        when (locale) {
            "en" -> "Account Deletion Warning"
            "cn" -> "注销提醒"
            else -> "注销提醒"
        }

    fun deleteAccountWarningDesc(locale: String): String =
        when (locale) {
            "en" -> "Account deletion is irreversible. Please read the following important information carefully:"
            "cn" -> "注销是不可逆操作，请认真阅读以下重要提醒："
            else -> "注销是不可逆操作，请认真阅读以下重要提醒："
        }

    fun readAndAgreeDelete(locale: String): String =
        when (locale) {
            "en" -> "Read and agreed to the HZVPN cancellation agreement."
            "cn" -> "已阅读并同意 火种 VPN 账户注销协议。"
            else -> "已阅读并同意 火种 VPN 账户注销协议。"
        }

    fun accountDeletionAuthentication(locale: String): String =
        when (locale) {
            "en" -> "Authentication"
            "cn" -> "认证"
            else -> "认证"
        }

    fun accountDeletionAuthenticationDesc(locale: String): String =
        when (locale) {
            "en" -> "Enter password to verify identity."
            "cn" -> "请输入您的密码以完成身份验证。"
            else -> "请输入您的密码以完成身份验证。"
        }

    fun deleteConfirmation(locale: String): String =
        when (locale) {
            "en" -> "Confirm Cancellation"
            "cn" -> "确认注销"
            else -> "确认注销"
        }

    fun deleteConfirmationDesc(locale: String): String =
        when (locale) {
            "en" -> "Once submitted, the deregistration request enters a 30-day waiting period. Log in during this time to cancel it."
            "cn" -> "提交注销申请后，将进入为期30天的等待期。您可在此期间的任意时间重新登录以取消该申请。"
            else -> "提交注销申请后，将进入为期30天的等待期。您可在此期间的任意时间重新登录以取消该申请。"
        }

    /**
     * The first of three parts joined in order with deleteAccountPopUpDesc2 and
     * deleteAccountPopUpDesc3. It ends mid-sentence and carries no trailing space, because part 2
     * supplies it.
     */
    fun deleteAccountPopUpDesc1(locale: String): String =
        when (locale) {
            "en" -> "Your account deletion is in progress, and there are"
            "cn" -> "您的账号正在删除中，离完成删除"
            else -> "您的账号正在删除中，离完成删除"
        }

    /**
     * Inserts daysLeft verbatim, with no pluralisation or number formatting, so "1" reads "1 days
     * left". This is the middle part of a three-part sentence. The surrounding spaces separate it
     * from the parts before and after. With daysLeft "12", Desc1 + Desc2 + Desc3 in English reads
     * "...and there are 12 days left until completion...".
     */
    fun deleteAccountPopUpDesc2(locale: String, daysLeft: String): String =
        when (locale) {
            "en" -> " $daysLeft days left "
            "cn" -> " 还剩 $daysLeft 天 "
            else -> " 还剩 $daysLeft 天 "
        }

    /**
     * The last part of the deletion pop-up sentence. Its English text starts lowercase because it
     * continues part 2.
     */
    fun deleteAccountPopUpDesc3(locale: String): String =
        when (locale) {
            "en" -> "until completion. Log in to cancel the deletion?"
            "cn" -> "是否登录以取消该删除申请？"
            else -> "是否登录以取消该删除申请？"
        }

    fun trayShowWindow(locale: String): String =
        when (locale) {
            "en" -> "Open HZVPN"
            "cn" -> "打开火种VPN"
            else -> "打开火种VPN"
        }

    fun trayHideWindow(locale: String): String =
        when (locale) {
            "en" -> "Hide HZVPN"
            "cn" -> "隐藏火种VPN"
            else -> "隐藏火种VPN"
        }

    fun trayCloseApp(locale: String): String =
        when (locale) {
            "en" -> "Exit"
            "cn" -> "退出"
            else -> "退出"
        }

    fun trayDialogText1(locale: String): String =
        when (locale) {
            "en" -> "Service will continue running in the background"
            "cn" -> "服务将在后台持续运行"
            else -> "服务将在后台持续运行"
        }

    /**
     * The trailing space in the English text is part of the string and is rendered.
     */
    fun trayDialogText2(locale: String): String =
        when (locale) {
            "en" -> "Background services will keep running even after the app is closed "
            "cn" -> "关闭应用后，后台服务仍将持续运行"
            else -> "关闭应用后，后台服务仍将持续运行"
        }

    fun setMacosExtension(locale: String): String =
        when (locale) {
            "en" -> "Set MacOS Extension Permission"
            "cn" -> "设置 MacOS 扩展权限"
            else -> "设置 MacOS 扩展权限"
        }

    fun setExtensionSubtitle(locale: String): String =
        when (locale) {
            "en" -> "Open info of Network Extension and open permission for HZPN"
            "cn" -> "点击网络扩展的资讯，并打开HZVPN的权限"
            else -> "点击网络扩展的资讯，并打开HZVPN的权限"
        }

    fun optionalInfo(locale: String): String =
        when (locale) {
            "en" -> "Optional Info"
            "cn" -> "可选信息"
            else -> "可选信息"
        }

    fun addEmailReferralCode(locale: String): String =
        when (locale) {
            "en" -> "Add Email & Referral Code"
            "cn" -> "添加邮箱和邀请码"
            else -> "添加邮箱和邀请码"
        }

    fun registerUpdateLater(locale: String): String =
        when (locale) {
            "en" -> "Update Later"
            "cn" -> "稍后更新"
            else -> "稍后更新"
        }

    fun referralProgram(locale: String): String =
        when (locale) {
            "en" -> "Referral Program"
            "cn" -> "邀请赚会员"
            else -> "邀请赚会员"
        }

    /**
     * Same English text as leaderboardTitle, but a different Chinese text, so the two are not
     * interchangeable.
     */
    fun leaderboard(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard"
            "cn" -> "邀请排行榜"
            else -> "邀请排行榜"
        }

    fun leaderboardRuleTitle(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard Rules"
            "cn" -> "排行榜规则"
            else -> "排行榜规则"
        }

    /**
     * A raw string with no trimIndent, so the line breaks and leading "- " markers are part of the
     * displayed text. The continuation lines must stay at column 0, or their indentation would
     * show. The Chinese first lines end with a space that is also displayed.
     */
    fun leaderboardRuleContent(locale: String): String =
        when (locale) {
            "en" -> """- Statistics Period: Every Monday from 00:00:00 to Sunday at 23:59:59 (GMT+8)
- Eligibility Criteria: The referee must register using the referrer’s referral code and remain active account status. Self-created accounts are invalid and will be disqualified. Rankings are based on invitation timestamp (earlier invitations rank higher)
- Update Frequency: Update every 5 minutes"""
            "cn" -> """- 统计时间：每周一 0:00:00 - 每周日 23:59:59 (GMT+8) 
- 资格判定：受邀人需使用邀请人的邀请码进行注册，并保持活跃的账号状态。用户自行创建的账号无效，将被取消资格。排名按邀请时间戳排序（先邀请者排名靠前）。
- 更新频率：每5分钟更新一次"""
            else -> """- 统计时间：每周一 0:00:00 - 每周日 23:59:59 (GMT+8) 
- 资格判定：受邀人需使用邀请人的邀请码进行注册，并保持活跃的账号状态。用户自行创建的账号无效，将被取消资格。排名按邀请时间戳排序（先邀请者排名靠前）。
- 更新频率：每5分钟更新一次"""
        }

    fun leaderboardTitle(locale: String): String =
        when (locale) {
            "en" -> "Leaderboard"
            "cn" -> "排行榜"
            else -> "排行榜"
        }

    /**
     * Appended directly after a count. The English leading space gives "5 people", while Chinese
     * joins with no space, as in "5人".
     */
    fun people(locale: String): String =
        when (locale) {
            "en" -> " people"
            "cn" -> "人"
            else -> "人"
        }

    fun me(locale: String): String =
        when (locale) {
            "en" -> "Me"
            "cn" -> "我"
            else -> "我"
        }

    fun ranking(locale: String): String =
        when (locale) {
            "en" -> "Rank"
            "cn" -> "排名"
            else -> "排名"
        }

    fun invitedUserCount(locale: String): String =
        when (locale) {
            "en" -> "Invited user count"
            "cn" -> "邀请人数"
            else -> "邀请人数"
        }

    fun extensionTutorialTitle(locale: String): String =
        when (locale) {
            "en" -> "Set Up HZVPN"
            "cn" -> "配置火种 VPN"
            else -> "配置火种 VPN"
        }

    fun extensionTutorialTitle2(locale: String): String =
        when (locale) {
            "en" -> "To use HZVPN, you need to enable the following system extension on your Mac:"
            "cn" -> "在使用火种 VPN 之前，您需要在 Mac 上启用以下系统扩展："
            else -> "在使用火种 VPN 之前，您需要在 Mac 上启用以下系统扩展："
        }

    fun extensionStep1(locale: String): String =
        when (locale) {
            "en" -> "STEP 01"
            "cn" -> "第一步"
            else -> "第一步"
        }

    fun extensionStep2(locale: String): String =
        when (locale) {
            "en" -> "STEP 02"
            "cn" -> "第二步"
            else -> "第二步"
        }

    fun extensionStep3(locale: String): String =
        when (locale) {
            "en" -> "STEP 03"
            "cn" -> "第三步"
            else -> "第三步"
        }

    /**
     * The trailing space in "Click " separates it from text shown right after it. Chinese needs no
     * separator.
     */
    fun extensionStep1text1(locale: String): String =
        when (locale) {
            "en" -> "Click "
            "cn" -> "点击"
            else -> "点击"
        }
}
