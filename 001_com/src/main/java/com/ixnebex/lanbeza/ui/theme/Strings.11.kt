package com.ixnebex.lanbeza.ui.theme

// Localized text accessors for credit plans, tickets, referrals, theme options and password
// screens. Each accessor picks its text from the locale code ("en", "cn", or a fallback).
class Strings {

    /**
     * Any locale other than "en", including "cn" and unknown codes, gets the Chinese text. Every
     * accessor below follows the same rule, so a new language needs its own branch in each method.
     */
    fun emptyCreditPlan(locale: String): String {
        return when (locale) {
            "en" -> "SVIP unlocked all rewards.\nStay tuned for future perks."
            "cn" -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
            else -> "SVIP 已解锁全部奖励，\n敬请期待更多专属福利。"
        }
    }

    /**
     * Fragment spliced between other text. The "en" value has a space at each end so it reads as a
     * separate phrase, while "cn" has none because Chinese needs no word spacing.
     */
    fun toRedeem(locale: String): String {
        return when (locale) {
            "en" -> " to redeem "
            "cn" -> "领取"
            else -> "领取"
        }
    }

    fun FREE(locale: String): String {
        return when (locale) {
            "en" -> "Free"
            "cn" -> "免费"
            else -> "免费"
        }
    }

    /**
     * VIP and SVIP return the same text for every locale. They still go through the locale switch
     * so all tier labels are looked up the same way.
     */
    fun VIP(locale: String): String {
        return when (locale) {
            "en" -> "VIP"
            "cn" -> "VIP"
            else -> "VIP"
        }
    }

    fun SVIP(locale: String): String {
        return when (locale) {
            "en" -> "SVIP"
            "cn" -> "SVIP"
            else -> "SVIP"
        }
    }

    fun copyTicketIdtoClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Ticket ID Copied to Clipboard"
            "cn" -> "工单ID已复制到剪贴板"
            else -> "工单ID已复制到剪贴板"
        }
    }

    /**
     * maxImages is inserted as given, with no plural handling. For example, 1 gives "Maximum 1
     * images allowed" in "en".
     */
    fun maxImagesAllowed(locale: String, maxImages: Int): String {
        return when (locale) {
            "en" -> "Maximum $maxImages images allowed"
            "cn" -> "最多允许 $maxImages 张图片"
            else -> "最多允许 $maxImages 张图片"
        }
    }

    fun copiedEmail(locale: String): String {
        return when (locale) {
            "en" -> "Copied Email"
            "cn" -> "邮箱已复制"
            else -> "邮箱已复制"
        }
    }

    fun aiHuo1(locale: String): String {
        return when (locale) {
            "en" -> "HUO AI is here at your service. What topic are you interested in?"
            "cn" -> "小火 AI 在此为您服务。请问您对哪个话题感兴趣呢？"
            else -> "小火 AI 在此为您服务。请问您对哪个话题感兴趣呢？"
        }
    }

    fun aiHuo2(locale: String): String {
        return when (locale) {
            "en" -> "HUO AI is here at your service.\n Ask me anything you want?"
            "cn" -> "小火 AI 在此为您服务。想问我什么都可以。"
            else -> "小火 AI 在此为您服务。想问我什么都可以。"
        }
    }

    fun chatRoom5(locale: String): String {
        return when (locale) {
            "cn" -> "添加"
            "en" -> "Add"
            else -> "添加"
        }
    }

    fun pasteReferralFromClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Pasted From Clipboard"
            "cn" -> "从剪贴粘贴的邀请码"
            else -> "从剪贴粘贴的邀请码"
        }
    }

    fun copyReferraltoClipboard(locale: String): String {
        return when (locale) {
            "en" -> "Referral Code Copied to Clipboard"
            "cn" -> "邀请码已复制到剪贴板"
            else -> "邀请码已复制到剪贴板"
        }
    }

    fun lightTheme(locale: String): String {
        return when (locale) {
            "en" -> "Light Mode"
            "cn" -> "浅色模式"
            else -> "浅色模式"
        }
    }

    fun darkTheme(locale: String): String {
        return when (locale) {
            "en" -> "Dark Mode"
            "cn" -> "深色模式"
            else -> "深色模式"
        }
    }

    fun systemDefault(locale: String): String {
        return when (locale) {
            "en" -> "System Default"
            "cn" -> "系统默认"
            else -> "系统默认"
        }
    }

    /**
     * hour, min and sec return bare unit labels with no number or spacing, so callers format
     * durations themselves, for example "2" + hour(locale).
     */
    fun hour(locale: String): String {
        return when (locale) {
            "en" -> "hour"
            "cn" -> "小时"
            else -> "小时"
        }
    }
    fun min(locale: String): String {
        return when (locale) {
            "en" -> "min"
            "cn" -> "分"
            else -> "分"
        }
    }
    fun sec(locale: String): String {
        return when (locale) {
            "en" -> "sec"
            "cn" -> "秒"
            else -> "秒"
        }
    }
    fun failedSendVerificationEmail(locale: String): String {
        return when (locale) {
            "en" -> "Failed to send OTP. Please try again"
            "cn" -> "发送OTP失败。请重试"
            else -> "发送OTP失败。请重试"
        }
    }
    /**
     * Longer, full-sentence form of passwordNotMatchError. Either one may be used depending on how
     * much space the screen has.
     */
    fun passwordDoesNotMatchConfirmPassword(locale: String): String {
        return when (locale) {
            "en" -> "The password you entered does not match the confirmation password. Please try again."
            "cn" -> "您输入的密码与确认密码不一致，请重新输入。"
            else -> "您输入的密码与确认密码不一致，请重新输入。"
        }
    }
    fun today(locale: String): String {
        return when (locale) {
            "en" -> "Today"
            "cn" -> "今日"
            else -> "今日"
        }
    }
    fun accountSetting(locale: String): String {
        return when (locale) {
            "en" -> "Account Setting"
            "cn" -> "用户设定"
            else -> "用户设定"
        }
    }
    fun privacy(locale: String): String {
        return when (locale) {
            "en" -> "Privacy"
            "cn" -> "隐私"
            else -> "隐私"
        }
    }
    fun privacyDescription(locale: String): String {
        return when (locale) {
            "en" -> "Change password and add email for better security"
            "cn" -> "更改密码并绑定邮箱，有助于提升账户安全性"
            else -> "更改密码并绑定邮箱，有助于提升账户安全性"
        }
    }
    fun changePassword(locale: String): String {
        return when (locale) {
            "en" -> "Change Password"
            "cn" -> "更改密码"
            else -> "更改密码"
        }
    }
    fun currentPassword(locale: String): String {
        return when (locale) {
            "en" -> "Current Password"
            "cn" -> "当前密码"
            else -> "当前密码"
        }
    }
    fun newPassword(locale: String): String {
        return when (locale) {
            "en" -> "New Password"
            "cn" -> "新密码"
            else -> "新密码"
        }
    }
    fun confirmNewPassword(locale: String): String {
        return when (locale) {
            "en" -> "Confirm New Password"
            "cn" -> "确认新密码"
            else -> "确认新密码"
        }
    }
    fun incorrectPasswordError(locale: String): String {
        return when (locale) {
            "en" -> "Incorrect password. Try again or use Forget Password"
            "cn" -> "密码错误。请重试或使用“忘记密码”"
            else -> "密码错误。请重试或使用“忘记密码”"
        }
    }
    /**
     * Lead-in for the cooldown message, meant to be followed by a minute count and then
     * minute(locale). The "cn" text ends with a space before the number and the "en" text does
     * not, so how the caller joins the parts sets the spacing in each language.
     */
    fun tooManyAttemptError(locale: String): String {
        return when (locale) {
            "en" -> "Too many attempts. Try again in"
            "cn" -> "尝试次数过多，请在 "
            else -> "尝试次数过多，请在 "
        }
    }
    /**
     * Closing part of the cooldown message from tooManyAttemptError. It carries the "retry"
     * wording and final punctuation, so it is not a plain unit label like min().
     */
    fun minute(locale: String): String {
        return when (locale) {
            "en" -> "minutes."
            "cn" -> "分钟后重试。"
            else -> "分钟后重试。"
        }
    }
    /**
     * The 6 is written into both languages and is not tied to any parameter, so if the minimum
     * length changes, both texts must be edited by hand.
     */
    fun atLeastSixCharacterError(locale: String): String {
        return when (locale) {
            "en" -> "Password must be at least 6 characters."
            "cn" -> "密码长度至少为 6 个字符。"
            else -> "密码长度至少为 6 个字符。"
        }
    }
    fun sameOldNewPasswordError(locale: String): String {
        return when (locale) {
            "en" -> "New password must be different from your current password."
            "cn" -> "新密码必须与当前密码不同。"
            else -> "新密码必须与当前密码不同。"
        }
    }
    fun passwordNotMatchError(locale: String): String {
        return when (locale) {
            "en" -> " Passwords don’t match."
            "cn" -> "两次输入的密码不一致。"
            else -> "两次输入的密码不一致。"
        }
    }
    fun savePassword(locale: String): String {
        return when (locale) {
            "en" -> "Save Password"
            "cn" -> "保存密码"
            else -> "保存密码"
        }
    }
    fun passwordUpdated(locale: String): String {
        return when (locale) {
            "en" -> "Password Successfully Updated"
            "cn" -> "密码更改成功"
            else -> "密码更改成功"
        }
    }
    fun okGreat(locale: String): String {
        return when (locale) {
            "en" -> "Ok, Great"
            "cn" -> "好的"
            else -> "好的"
        }
    }
    fun timeout(locale: String): String {
        return when (locale) {
            "en" -> "timeout"
            "cn" -> "超时"
            else -> "超时"
        }
    }
    fun referralTnC(locale: String): String {
        return when (locale) {
            "en" -> "T&Cs"
            "cn" -> "活动规则"
            else -> "活动规则"
        }
    }
    fun referralTnCMainTitle(locale: String): String {
        return when (locale) {
            "en" -> "Invite to Earn Membership\nEarn Points Together"
            "cn" -> "邀请赚会员\n你和好友都可获得积分"
            else -> "邀请赚会员\n你和好友都可获得积分"
        }
    }
    fun referralTnCTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Terms and Conditions"
            "cn" -> "活动规则"
            else -> "活动规则"
        }
    }
    /**
     * Shown verbatim in the referral terms screen. The "en" and "cn" texts state the same rules
     * and should be kept in step.
     */
    fun referralTnCContent1(locale: String): String {
        return when (locale) {
            "en" -> "This referral event is a mutually beneficial promotion. We will strictly crack down on malicious credit points farming. Judgments will be made through backend algorithms, and penalties may include account suspension, email blocking, IP bans, device restrictions, and more."
            "cn" -> "邀请活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
            else -> "邀请活动是一个多方受益的福利活动，对于恶意刷积分的我们会严厉的打击，通过系统后台的算法进行判定，处罚不限于，封禁账号，邮箱，IP，设备等等。"
        }
    }
}
