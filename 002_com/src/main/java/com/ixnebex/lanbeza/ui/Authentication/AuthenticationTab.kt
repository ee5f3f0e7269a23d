/*
 * Each authentication tab resolves its label for the given locale through the matching Strings
 * lookup.
 */
package com.ixnebex.lanbeza.ui.Authentication

import com.ixnebex.lanbeza.ui.theme.Strings

enum class AuthenticationTab {
    Login,
    Register;

    fun getLocalizedText(locale: String): String {
       return when (this) {
            Login -> Strings.login(locale)
            Register -> Strings.register(locale)
       }
    }
}
