/*
 * Suspends while the given modal bottom sheet animates to its hidden state.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.material.ModalBottomSheetState

class HideSheetAction(
    private val sheetState: ModalBottomSheetState
) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
