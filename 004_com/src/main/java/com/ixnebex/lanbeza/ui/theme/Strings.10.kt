package com.ixnebex.lanbeza.ui.theme

// Locale-keyed UI text lookups for the login, registration, password reset and email
// verification screens. "en" gets English text; any other locale gets Chinese text.
object Strings {

    /**
     * The match is exact and case-sensitive, so "EN", "en-US" or an empty string all get the
     * Chinese text, as does every other method here.
     */
    fun layer1(locale: String): String {
        return if (locale == "en") "Layer 1" else "第一层"
    }

    fun notConfigured(locale: String): String {
        return if (locale == "en") "Not configured" else "未配置"
    }

    fun hideSavedPreferences(locale: String): String {
        return if (locale == "en") "Hide Saved Preferences" else "隐藏已保存的偏好设置"
    }

    fun showSavedPreferences(locale: String): String {
        return if (locale == "en") "Show Saved Preferences" else "显示已保存的偏好设置"
    }

    fun clearCachedPreferences(locale: String): String {
        return if (locale == "en") "Clear Cached Preferences" else "清除缓存的偏好设置"
    }

    fun removePreferredKeysFromCache(locale: String): String {
        // preferred_keycloak and preferred_backend are left untranslated in both locales because
        // they are literal key names.
        return if (locale == "en") "Remove preferred_keycloak and preferred_backend from cache" else "从缓存中移除 preferred_keycloak 和 preferred_backend"
    }

    fun clearPreferences(locale: String): String {
        return if (locale == "en") "Clear Preferences" else "清除偏好设置"
    }

    fun password(locale: String): String {
        return if (locale == "en") "Password" else "密码"
    }

    fun registrationFailed(locale: String): String {
        return if (locale == "en") "Registration failed. Please try again." else "注册失败，请重试。"
    }

    fun serviceUnavailable(locale: String): String {
        return if (locale == "en") "Please enter a valid referral code" else "请输入有效推荐码"
    }

    fun invalidRegistrationData(locale: String): String {
        return if (locale == "en") "Invalid registration data. Please check your input." else "注册信息无效，请检查输入内容。"
    }

    fun usernameOrEmailExists(locale: String): String {
        return if (locale == "en") "Username or email already exists." else "用户名或邮箱已存在。"
    }

    fun serverError(locale: String): String {
        return if (locale == "en") "Server error. Please try again later." else "服务器错误，请稍后再试。"
    }

    fun networkError(locale: String): String {
        return if (locale == "en") "Network error. Please check your connection." else "网络错误，请检查你的连接。"
    }

    fun rememberMe(locale: String): String {
        return if (locale == "en") "Remember me" else "记住我"
    }

    fun forgotPassword(locale: String): String {
        return if (locale == "en") "Forgot Your Password?" else "忘记密码？"
    }

    fun loginButton(locale: String): String {
        return if (locale == "en") "Log In" else "登录"
    }

    fun confirmPassword(locale: String): String {
        return if (locale == "en") "Confirm Password" else "确认密码"
    }

    fun email(locale: String): String {
        return if (locale == "en") "Email" else "邮箱"
    }

    fun resetPassword(locale: String): String {
        return if (locale == "en") "Reset Password" else "重置密码"
    }

    fun resetPasswordContent(locale: String): String {
        // The English text has a hard line break followed by a space, so it wraps at a fixed point
        // whatever the width. The Chinese text has no break and wraps on its own.
        return if (locale == "en")
            "Enter your email address, and we'll send\n you the One Time Password (OTP)"
        else
            "请输入您的邮箱地址，我们将向您发送一次性密码 (OTP)。"
    }

    fun requestOTPButton(locale: String): String {
        return if (locale == "en") "Request OTP" else "申请OTP"
    }

    fun returnToLogin(locale: String): String {
        return if (locale == "en") "Back to Login" else "返回登录页面"
    }

    fun usernameError(locale: String): String {
        // The text spells out the username rule: 5 to 15 characters from lowercase letters,
        // digits, _ and -. Both locales state the same limits, so change them together.
        return if (locale == "en") "Username must be 5–15 characters and can only include lowercase letters, numbers, _ or -" else "用户名长度需为 5-15 个字符，只能包含小写字母、数字、下划线 (_) 和连字符 (-)。"
    }

    fun emailError(locale: String): String {
        return if (locale == "en") "Please enter a valid email address." else "请输入有效的邮箱地址"
    }

    fun usedEmail(locale: String): String {
        return if (locale == "en") "Please enter another email. This email has already existed." else "请输入其他邮箱地址。此邮箱地址已存在。"
    }

    fun invalidEmailFormat(locale: String): String {
        return if (locale == "en") "Please enter a valid email" else "请输入有效邮箱地址"
    }

    fun passwordError(locale: String): String {
        // The minimum of 6 characters appears in both locales, so a change to the length must be
        // made in each string.
        return if (locale == "en") "Password must contain at least 6 characters." else "密码长度至少为6个字符。"
    }

    fun createPasswordTitle(locale: String): String {
        return if (locale == "en") "Create New Password" else "创建密码"
    }

    fun createPasswordContent(locale: String): String {
        // Like resetPasswordContent, only the English text carries a forced line break.
        return if (locale == "en") "Your new password must be different \n from previous used password" else "您的新密码必须和之前的密码不同"
    }

    fun resetPasswordNow(locale: String): String {
        return if (locale == "en") "Reset Password Now" else "立即重置密码"
    }

    fun verifyTitle(locale: String): String {
        return if (locale == "en") "Enter Verification Code" else "输入验证码"
    }

    fun verifyContent(locale: String): String {
        return if (locale == "en") "A verification code has been sent to your email." else "验证码已发送到您的邮箱"
    }

    fun submitOTPButton(locale: String): String {
        return if (locale == "en") "Submit OTP" else "提交OTP"
    }

    fun verifyMessage(locale: String): String {
        return if (locale == "en") "Didn't receive a code?" else "未收到验证码？"
    }

    fun resendOTPButton(locale: String): String {
        return if (locale == "en") "Reset Password Now" else "立即重置密码"
    }

    fun verifyEmail(locale: String): String {
        return if (locale == "en") "Verify Now" else "进行验证"
    }

    fun verified(locale: String): String {
        return if (locale == "en") "Verified" else "已验证"
    }

    fun creditPoint(locale: String): String {
        return if (locale == "en") "Credit Point" else "积分"
    }

    fun verifyEmailRequestTitle(locale: String): String {
        return if (locale == "en") "Verify Your Email to Get Credit Points" else "验证您的邮箱以获取信用积分"
    }

    /**
     * Both variants end with a space, so text appended after this fragment stays separated from
     * it.
     */
    fun verifyEmailRequestContent1(locale: String): String {
        return if (locale == "en") "You've entered " else "您已输入 "
    }

}
