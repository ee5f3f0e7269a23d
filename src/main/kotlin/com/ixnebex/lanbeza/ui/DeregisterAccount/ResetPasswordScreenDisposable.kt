/*
 * Resets the view model's password screen state once, when this composable leaves composition; the
 * Unit key keeps recomposition from restarting the effect.
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel

@Composable
fun ResetPasswordScreenDisposable(accountDeregistrationViewModel:AccountDeregistrationViewModel) {
    DisposableEffect(Unit) {
        onDispose {
            accountDeregistrationViewModel.resetPasswordScreenState()
        }
    }
}
