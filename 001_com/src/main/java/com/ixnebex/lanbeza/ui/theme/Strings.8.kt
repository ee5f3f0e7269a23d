package com.ixnebex.lanbeza.ui.theme

// Locale-based lookups that return the user-facing text; unknown locales fall back to Chinese.
object Strings {

    /**
     * Matching is exact and case-sensitive, so only "en" gives English. "EN", "en-US" and "" all
     * get the Chinese fallback. The same holds for every lookup below.
     */
    fun registrationFailed(locale: String): String {
        return when (locale) {
            "en" -> "Registration failed. Please try again."
            "cn" -> "注册失败，请重试。"
            else -> "注册失败，请重试。"
        }
    }

    fun serviceUnavailable(locale: String): String {
        return when (locale) {
            "en" -> "Please enter a valid referral code"
            "cn" -> "请输入有效推荐码"
            else -> "请输入有效推荐码"
        }
    }

    fun invalidRegistrationData(locale: String): String {
        return when (locale) {
            "en" -> "Invalid registration data. Please check your input."
            "cn" -> "注册信息无效，请检查输入内容。"
            else -> "注册信息无效，请检查输入内容。"
        }
    }

    fun usernameExists(locale: String): String {
        return when (locale) {
            "en" -> "This username has been taken by other user. Please try another username."
            "cn" -> "该用户名已被其他用户使用。请尝试其他用户名。"
            else -> "该用户名已被其他用户使用。请尝试其他用户名。"
        }
    }

    fun tooManyRegistrations(locale: String): String {
        return when (locale) {
            "en" -> "You have registered too many accounts on this device"
            "cn" -> "您在此设备上注册过多账号。"
            else -> "您在此设备上注册过多账号。"
        }
    }

    fun invalidEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please enter a valid email address."
            "cn" -> "请输入有效的邮箱地址。"
            else -> "请输入有效的邮箱地址。"
        }
    }

    fun serverError(locale: String): String {
        return when (locale) {
            "en" -> "Server error. Please try again later."
            "cn" -> "服务器错误，请稍后再试。"
            else -> "服务器错误，请稍后再试。"
        }
    }

    fun networkError(locale: String): String {
        return when (locale) {
            "en" -> "Network error. Please check your connection."
            "cn" -> "网络错误，请检查你的连接。"
            else -> "网络错误，请检查你的连接。"
        }
    }

    fun rememberMe(locale: String): String {
        return when (locale) {
            "en" -> "Remember me"
            "cn" -> "记住我"
            else -> "记住我"
        }
    }

    fun forgotPassword(locale: String): String {
        return when (locale) {
            "en" -> "Forgot Your Password?"
            "cn" -> "忘记密码？"
            else -> "忘记密码？"
        }
    }

    fun loginButton(locale: String): String {
        return when (locale) {
            "en" -> "Log In"
            "cn" -> "登录"
            else -> "登录"
        }
    }

    fun confirmPassword(locale: String): String {
        return when (locale) {
            "en" -> "Confirm Password"
            "cn" -> "确认密码"
            else -> "确认密码"
        }
    }

    fun email(locale: String): String {
        return when (locale) {
            "en" -> "Email"
            "cn" -> "邮箱"
            else -> "邮箱"
        }
    }

    fun resetPassword(locale: String): String {
        return when (locale) {
            "en" -> "Reset Password"
            "cn" -> "重置密码"
            else -> "重置密码"
        }
    }

    /**
     * The English text has a hard "\n" line break while the Chinese text has none, so the two
     * languages wrap differently on screen.
     */
    fun resetPasswordContent(locale: String): String {
        return when (locale) {
            "en" -> "Enter your email address, and we'll send\n you the One Time Password (OTP)"
            "cn" -> "请输入您的邮箱地址，我们将向您发送一次性密码 (OTP)。"
            else -> "请输入您的邮箱地址，我们将向您发送一次性密码 (OTP)。"
        }
    }

    fun requestOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Request OTP"
            "cn" -> "申请OTP"
            else -> "申请OTP"
        }
    }

    fun back(locale: String): String {
        return when (locale) {
            "en" -> "Back"
            "cn" -> "返回"
            else -> "返回"
        }
    }

    /**
     * The limits here (5 to 15 characters, lowercase letters, digits, "_" and "-") are plain text.
     * If the accepted username rule changes, both language strings must be edited to match.
     */
    fun usernameError(locale: String): String {
        return when (locale) {
            "en" -> "Username must be 5–15 characters and can only include lowercase letters, numbers, _ or -"
            "cn" -> "用户名长度需为 5-15 个字符，只能包含小写字母、数字、下划线 (_) 和连字符 (-)。"
            else -> "用户名长度需为 5-15 个字符，只能包含小写字母、数字、下划线 (_) 和连字符 (-)。"
        }
    }

    fun emailError(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    fun usedEmail(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    fun invalidEmailFormat(locale: String): String {
        return when (locale) {
            "en" -> "Please try again and enter a valid email address."
            "cn" -> "请重试，并输入有效的邮箱地址。"
            else -> "请重试，并输入有效的邮箱地址。"
        }
    }

    /**
     * The minimum of 6 characters is written into both strings. It has to be updated by hand if
     * the password length rule changes.
     */
    fun passwordError(locale: String): String {
        return when (locale) {
            "en" -> "Password must contain at least 6 characters."
            "cn" -> "密码长度至少为6个字符。"
            else -> "密码长度至少为6个字符。"
        }
    }

    fun iosTOSError(locale: String): String {
        return when (locale) {
            "en" -> "Please check that you agree our Term of Service and Privacy Policy"
            "cn" -> "请确保已勾选同意我们的服务条款与隐私政策"
            else -> "请确保已勾选同意我们的服务条款与隐私政策。"
        }
    }


    fun createPasswordTitle(locale: String): String {
        return when (locale) {
            "en" -> "Create New Password"
            "cn" -> "创建新密码"
            else -> "创建新密码"
        }
    }

    fun createPasswordContent(locale: String): String {
        return when (locale) {
            "en" -> "Your new password must be different from the previous password."
            "cn" -> "新密码必须与旧密码不同。"
            else -> "新密码必须与旧密码不同。"
        }
    }

    fun resetPasswordNow(locale: String): String {
        return when (locale) {
            "en" -> "Reset Password Now"
            "cn" -> "立即重置密码"
            else -> "立即重置密码"
        }
    }

    fun verifyTitle(locale: String): String {
        return when (locale) {
            "en" -> "Enter Verification Code"
            "cn" -> "输入验证码"
            else -> "输入验证码"
        }
    }

    fun verifyContent(locale: String): String {
        return when (locale) {
            "en" -> "A verification code has been sent to your email."
            "cn" -> "验证码已发送到您的邮箱。"
            else -> "验证码已发送到您的邮箱。"
        }
    }

    fun submitOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Submit OTP"
            "cn" -> "提交验证码"
            else -> "提交验证码"
        }
    }

    fun verifyMessage(locale: String): String {
        return when (locale) {
            "en" -> "Didn't receive a code?"
            "cn" -> "未收到验证码？"
            else -> "未收到验证码？"
        }
    }

    fun resendOTPButton(locale: String): String {
        return when (locale) {
            "en" -> "Reset Password Now"
            "cn" -> "立即重置密码"
            else -> "立即重置密码"
        }
    }

    fun verifyEmail(locale: String): String {
        return when (locale) {
            "en" -> "Verify Now"
            "cn" -> "进行验证"
            else -> "进行验证"
        }
    }

    fun creditPoint(locale: String): String {
        return when (locale) {
            "en" -> "Credit Points"
            "cn" -> "积分"
            else -> "积分"
        }
    }
    fun verifyEmailRequestTitle1(locale: String): String {
        return when (locale) {
            "en" -> "Verify Your Email to Get Credit Points"
            "cn" -> "验证您的邮箱以获取信用积分"
            else -> "验证您的邮箱以获取信用积分"
        }
    }

    fun verifyEmailRequestTitle2(locale: String): String {
        return when (locale) {
            "en" -> "Verify Your Email"
            "cn" -> "验证邮箱"
            else -> "验证邮箱"
        }
    }

    fun verifyEmailRequestContent1(locale: String): String {
        return when (locale) {
            "en" -> "You've entered "
            "cn" -> "您已输入 "
            else -> "您已输入 "
        }
    }

    /**
     * The leading space separates this from the email address placed in front of it. Removing it
     * in either language joins the address to the next word.
     */
    fun verifyEmailRequestContent2(locale: String): String {
        return when (locale) {
            "en" -> " as the email address for your account. Please verify this email address by clicking the button below."
            "cn" -> " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
            else -> " 作为您帐户的邮箱。请点击下方按钮验证此电子邮件地址。"
        }
    }

    fun verifyEmailRequestButton(locale: String): String {
        return when (locale) {
            "en" -> "Verify My Email"
            "cn" -> "验证邮箱"
            else -> "验证邮箱"
        }
    }

    fun verifyOTPEmailTitle(locale: String): String {
        return when (locale) {
            "en" -> "OTP Verification"
            "cn" -> "OTP 验证"
            else -> "OTP 验证"
        }
    }

    /**
     * This is meant to be followed directly by the address. English ends with "to " including a
     * space, while the Chinese text ends with no space, as is usual when Chinese text runs
     * straight into an address.
     */
    fun verifyOTPEmailContent(locale: String): String {
        return when (locale) {
            "en" -> "An 6-digit code has been sent to "
            "cn" -> "一个6位数的OTP验证码已发送至"
            else -> "一个6位数的OTP验证码已发送至"
        }
    }

    /**
     * Both versions end with a separator ": " or "：" so that a value can be appended directly, as
     * in "Active For : " + value.
     */
    fun activeFor(locale: String): String {
        return when (locale) {
            "en" -> "Active For : "
            "cn" -> "活跃时常："
            else -> "活跃时常："
        }
    }


}
