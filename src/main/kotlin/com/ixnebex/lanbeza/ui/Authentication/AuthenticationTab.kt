package com.ixnebex.lanbeza.ui.Authentication

import com.ixnebex.lanbeza.ui.theme.Strings

enum class AuthenticationTab {
    Login, Register;

    /**
     * Get the localized text for the tab based on the current locale.
     */
    fun getLocalizedText(locale: String): String = when (this) {
        // The when is exhaustive, so a new tab won't compile until it is mapped here.
        Login -> Strings.login(locale)
        Register -> Strings.signUp(locale)
    }
}
