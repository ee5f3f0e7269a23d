/*
 * A serializable question with a name and an integer type, where SerialName fixes the serialized
 * keys.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Question(
    @SerialName("name")
    val name: String,
    @SerialName("type")
    val type: Int
)
