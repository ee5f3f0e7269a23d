/*
 * Passes the negation of the current noticeDontShowAgain value to HomeViewModel; callers must run
 * it in a coroutine.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun setTunNoticeDontShowAgain(homeViewModel: HomeViewModel, noticeDontShowAgain: State<Boolean>) {
    homeViewModel.setDontShowTunNotice(!noticeDontShowAgain.value)
}
