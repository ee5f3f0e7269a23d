/*
 * Sorts preset prompts by ascending displayOrder, so a prompt with order 1 comes before one with
 * order 2.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 按 displayOrder 升序排列预设提示词的比较器。
 */
internal class PresetPromptsByDisplayOrder : Comparator<com.ixnebex.lanbeza.Network.PresetPrompt> {
    override fun compare(
        a: com.ixnebex.lanbeza.Network.PresetPrompt,
        b: com.ixnebex.lanbeza.Network.PresetPrompt,
    ): Int = compareValues(a.displayOrder, b.displayOrder)
}
