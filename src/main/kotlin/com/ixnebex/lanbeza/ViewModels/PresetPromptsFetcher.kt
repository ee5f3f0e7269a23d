/*
 * Fetches preset prompts through the view model's apiService, and any exception from
 * getPresetPrompts propagates to the caller.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 从服务端拉取预设提示词列表。
 */
internal class PresetPromptsFetcher(private val viewModel: com.ixnebex.lanbeza.ViewModels.AIViewModel) {
    suspend operator fun invoke(): List<com.ixnebex.lanbeza.Network.PresetPrompt> =
        viewModel.apiService.getPresetPrompts()
}
