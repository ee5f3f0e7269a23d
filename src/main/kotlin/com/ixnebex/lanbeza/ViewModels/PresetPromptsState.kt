/*
 * Immutable snapshot of the preset prompts, a loading flag and an optional error message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.PresetPrompt

data class PresetPromptsState(
    val prompts: List<PresetPrompt> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
