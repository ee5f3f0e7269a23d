/*
 * Serializable wrapper holding a single string, the current template.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class DeepLinkTemplate(
    val currentTemplate: String
)
