package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

import io.github.aakira.napier.Napier

class HuoAIDisposeEffect(
    private val aiViewModel: AIViewModel,
    private val nodeViewModel: NodeViewModel,
    private val compositionState: MutableState<Any?>
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition. It stops background work and clears chat memory,
     * then nulls compositionState so its old value is released.
     */
    override fun dispose() {
        aiViewModel.stopPolling()
        aiViewModel.clearChatMemory()
        nodeViewModel.pauseLatencyProbe()
        compositionState.value = null
        Napier.d { HuoAIScreenDisposedMessage() }
    }
}
