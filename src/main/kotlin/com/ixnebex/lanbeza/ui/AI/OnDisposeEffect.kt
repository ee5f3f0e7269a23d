/*
 * Dispose handler for a DisposableEffect: when the effect leaves composition or restarts, it
 * clears the view model's chat list memory.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.DisposableEffectResult

import com.ixnebex.lanbeza.ViewModels.AIViewModel

class OnDisposeEffect(private val aiViewModel: AIViewModel) : DisposableEffectResult {
        override fun dispose() {
            aiViewModel.clearChatListMemory()
        }
    }
