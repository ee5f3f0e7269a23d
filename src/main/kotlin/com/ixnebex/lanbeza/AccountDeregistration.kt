/*
 * Turns an optional deregistration reason into its localized text by looking each constant up in
 * Strings for the given locale.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * A null reason reaches the else branch and yields an empty string.
 */
fun reasonAccountDeregistration(reason: REASON?, locale: String): String {
    return when (reason) {
        REASON.BETTER_APP -> Strings.reasonBetterApp(locale)
        REASON.DISSATISFIED -> Strings.reasonDissatisfied(locale)
        REASON.PRIVACY -> Strings.reasonPrivacy(locale)
        REASON.OTHERS -> Strings.reasonOthers(locale)
        else -> ""
    }
}

/**
 * Reasons offered when deregistering an account; OTHERS takes free text.
 */
enum class REASON {
    BETTER_APP,
    DISSATISFIED,
    PRIVACY,
    OTHERS
}
