/*
 * Holds one announcement category's id and names; kotlinx-serializable, and marked stable so
 * Compose can skip recomposition.
 */
package com.ixnebex.lanbeza.Network

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class AnnouncementCategory(
    val categoryId: String,
    val categoryName: String,
    val categoryChineseName: String
)
