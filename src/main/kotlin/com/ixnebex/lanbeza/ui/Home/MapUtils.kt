package com.ixnebex.lanbeza.ui.Home

/**
 * Calculate optimal scale for region zoom based on bounding box size.
 */
fun calculateRegionScale(regionSize: Float): Float {
    if (regionSize <= 0f) return 1f
    
    val targetSize = 1000f
    // A size of 100 gives 10; sizes below about 14.3 clamp to 70, and sizes above about 333 clamp
    // to 3.
    val scale = (targetSize / regionSize)
    
    // Clamp between reasonable bounds
    return scale.coerceIn(3f, 70f)
}
