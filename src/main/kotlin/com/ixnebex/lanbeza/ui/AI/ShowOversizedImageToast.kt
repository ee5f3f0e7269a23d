/*
 * Builds a localized toast about images over the 5MB limit and shows it.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.showToastMessage

/**
 * Shows toast for oversized images
 */
internal fun showOversizedImageToast(
    oversizedCount: Int,
    currentLocale: State<String>
) {
    // Only "en" gets English and every other locale gets Chinese; a count of 3 gives "3 images
    // exceed 5MB limit".
    val message = when {
        oversizedCount == 1 -> if (currentLocale.value == "en") "Image size must be less than 5MB" else "图片大小必须小于 5MB"
        else -> if (currentLocale.value == "en") "$oversizedCount images exceed 5MB limit" else "$oversizedCount 张图片超过 5MB 限制"
    }
    showToastMessage(message)
}
