/*
 * Runs sign-out: asks the view model to handle the device, logs the outcome, then calls onSignOut
 * whether that handling succeeded, failed or threw.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.UserViewModel
import io.github.aakira.napier.Napier

class SignOutAction(
    private val userViewModel: UserViewModel,
    private val setIsSigningOut: (Boolean) -> Unit,
    private val getHasCompletedSignOut: () -> Boolean,
    private val onSignOut: () -> Unit
) {
    suspend operator fun invoke() {
        try {

            Napier.i("[MyAccountScreen] Starting sign out process")
            val deviceHandled = userViewModel.handleDeviceForSignOut()

            if (deviceHandled) {
                Napier.i("[MyAccountScreen] Device generated and removed successfully")
            } else {
                Napier.w("[MyAccountScreen] Device handling failed, but proceeding with sign out")
            }


            onSignOut()
        } catch (e: Exception) {
            Napier.e("[MyAccountScreen] Error during sign out: ${e.message}")

            // An exception from device handling is only logged, so the user is still signed out.
            onSignOut()
        } finally {

            // The signing-out flag is cleared only when sign-out has not completed, so once
            // completion is reported the in-progress state is left as it is.
            if (!getHasCompletedSignOut()) {
                setIsSigningOut(false)
            }
        }
    }
}
