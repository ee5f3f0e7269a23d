/*
 * Builds the oversized-image toast, with singular wording for a count of one and a count-bearing
 * message otherwise. It uses English only when the locale is exactly "en" and Chinese for any
 * other value.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.showToastMessage
import io.github.aakira.napier.Napier

/**
 * Show oversized image toast
 */
internal suspend fun showOversizedToast(
    oversizedCount: Int,
    currentLocale: State<String>
) {
    try {
        val message = if (oversizedCount == 1) {
            if (currentLocale.value == "en") {
                "Image size must be less than 5MB"
            } else {
                "图片大小必须小于 5MB"
            }
        } else {
            if (currentLocale.value == "en") {
                "$oversizedCount images exceed 5MB limit"
            } else {
                "$oversizedCount 张图片超过 5MB 限制"
            }
        }
        showToastMessage(message)
    } catch (e: Exception) {
        // Toast failures are logged, not thrown.
        Napier.e("[ChatPanel] Error showing toast: ${e.message}")
    }
}
