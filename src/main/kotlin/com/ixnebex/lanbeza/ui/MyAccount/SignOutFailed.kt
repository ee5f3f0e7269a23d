package com.ixnebex.lanbeza.ui.MyAccount

import io.github.aakira.napier.Napier

/**
 * Removing this device from the account failed; the local sign-out still goes ahead, as it does
 * when the server signs the device out.
 */
internal fun signOutFailed(onSignOut: () -> Unit, error: String) {
    Napier.e("[AccountSettingsScreen] Device removal before sign out failed: $error")
    onSignOut()
}
