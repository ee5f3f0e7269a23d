/*
 * Clears the agreement to deletion when this composable leaves composition, unless the caller
 * first set isNavigatingForwardState to true.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel

@Composable
fun AccountDeregistrationReadDisposable(
    accountDeregistrationViewModel: AccountDeregistrationViewModel,
    isNavigatingForwardState: MutableState<Boolean>
) {
    DisposableEffect(Unit) {
        onDispose {
            // The flag is read at dispose time, so a value set just before navigating still
            // counts.
            val isNavigatingForward = isNavigatingForwardState.value
            if (!isNavigatingForward) {
                accountDeregistrationViewModel.setAgreeDeletion(false)
            }
        }
    }
}
