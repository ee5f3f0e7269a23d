/*
 * Both arguments default to null, so JSON lacking either key still decodes.
 */
package com.ixnebex.lanbeza.ui.AI

import kotlinx.serialization.Serializable

@Serializable
data class ToolCallArguments(
    val page: String? = null,
    val region: String? = null
)
