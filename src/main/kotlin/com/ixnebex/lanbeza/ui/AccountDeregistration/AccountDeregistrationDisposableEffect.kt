/*
 * Wraps a disposal hook that resets the view model's deregistration reason to its default unless
 * the shared forward-navigation flag is set.
 */
package com.ixnebex.lanbeza.ui.AccountDeregistration

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel

private class AccountDeregistrationDisposableEffect(
    private val accountDeregistrationViewModel: AccountDeregistrationViewModel,
    private val isNavigatingForwardState: MutableState<Boolean>
) : DisposableEffectResult {
    /**
     * The flag is read only at disposal, so setting it true before leaving keeps the chosen
     * reason.
     */
    override fun dispose() {
        // 未向前导航离开时，恢复默认注销原因
        if (!isNavigatingForwardState.value) {
            accountDeregistrationViewModel.resetReasonToDefault()
        }
    }
}
