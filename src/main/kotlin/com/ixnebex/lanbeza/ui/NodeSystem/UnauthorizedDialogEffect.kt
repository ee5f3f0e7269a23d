/*
 * Disposal result for a DisposableEffect. When the effect leaves composition or restarts, it tells
 * the NodeViewModel to hide the unauthorized dialog.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.runtime.DisposableEffectResult

import com.ixnebex.lanbeza.ViewModels.NodeViewModel

/**
 * 清理未授权弹窗的 DisposableEffect
 */
internal class UnauthorizedDialogEffect(
    private val nodeViewModel: NodeViewModel
) : DisposableEffectResult {
    override fun dispose() {
        nodeViewModel.hideUnauthorizedDialog()
    }
}
