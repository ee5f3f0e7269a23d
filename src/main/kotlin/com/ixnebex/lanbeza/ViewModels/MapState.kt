/*
 * Holds map pan offsets and zoom scale, defaulting to no offset at scale 1.
 */
package com.ixnebex.lanbeza.ViewModels

data class MapState(
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val scale: Float = 1f,
    val isInitialized: Boolean = false,
    val lastRegionId: String? = null
)
