/*
 * Registration is enabled only when the username and password match their patterns and the e-mail
 * is blank or well-formed.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlin.text.Regex

fun AuthenticationViewModel.isRegisterEnabled(username: String, password: String, email: String): Boolean {
    // Username takes 5 to 15 lowercase letters, digits, underscores or hyphens, so "Ab_cde" fails
    // on the capital.
    val usernameRegex = Regex("^[a-z0-9_-]{5,15}$")
    // The ${'$'} yields a literal end anchor, so the password needs six or more non-whitespace
    // characters.
    val passwordRegex = Regex("^\\S{6,}${'$'}")
    val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}${'$'}")
    val isUsernameValid = username.trim().isNotEmpty() && usernameRegex.matches(username)
    val isPasswordValid = password.isNotEmpty() && passwordRegex.matches(password)
    // An empty e-mail is allowed; a filled one must be well-formed
    val isEmailValid = email.trim().isEmpty() || emailRegex.matches(email.trim())
    return isUsernameValid && isPasswordValid && isEmailValid
}
