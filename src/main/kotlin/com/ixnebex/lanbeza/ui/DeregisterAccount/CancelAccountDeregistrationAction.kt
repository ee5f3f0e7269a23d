/*
 * Starts cancelAccountDeregistration in scope and returns at once without waiting; cancelling
 * scope also cancels the call.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CancelAccountDeregistrationAction(
    authenticationViewModel: AuthenticationViewModel,
    scope: CoroutineScope
) {
    scope.launch {
        authenticationViewModel.cancelAccountDeregistration()
    }
}
