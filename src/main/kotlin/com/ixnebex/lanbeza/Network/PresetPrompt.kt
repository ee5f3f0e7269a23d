/*
 * Describes a preset prompt by id, two text fields and an integer displayOrder, serialized with
 * kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PresetPrompt(
    val promptMessageId: String,
    val promptMessageText: String,
    val chinesePromptMessageText: String,
    val displayOrder: Int
)
