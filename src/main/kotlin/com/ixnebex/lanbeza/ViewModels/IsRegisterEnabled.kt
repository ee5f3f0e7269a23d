/*
 * Decides whether registration input is acceptable. The username must be 5 to 15 lowercase
 * letters, digits, underscores or hyphens. The password needs six or more non-space characters.
 * The email must be blank or well-formed, and on iOS the TOS box must be checked.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Platform

/**
 * Checks if registration is enabled
 */
fun isRegisterEnabled(username: String, password: String, email: String, isIosTOSChecked: Boolean): Boolean {
    val usernameRegex = "^[a-z0-9_-]{5,15}$".toRegex()
    val passwordRegex = "^\\S{6,}$".toRegex()  // min 6 chars, no spaces
    val emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex()
    // The username is matched untrimmed, so surrounding spaces make it fail.
    val isUsernameValid = username.trim().isNotEmpty() && usernameRegex.matches(username)
    val isPasswordValid = password.isNotEmpty() && passwordRegex.matches(password)
    val isEmailValid = email.trim().isEmpty() || emailRegex.matches(email.trim())
    return if (Platform.isIOS) {
        isUsernameValid && isPasswordValid && isEmailValid && isIosTOSChecked
    } else {
        isUsernameValid && isPasswordValid && isEmailValid
    }
}
