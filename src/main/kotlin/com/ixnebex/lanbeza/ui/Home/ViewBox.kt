/*
 * Serializable rectangle given by its minimum corner, width and height.
 */
package com.ixnebex.lanbeza.ui.Home

import kotlinx.serialization.Serializable

@Serializable
data class ViewBox(
    val minX: Float,
    val minY: Float,
    val width: Float,
    val height: Float
)
