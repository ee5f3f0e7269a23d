/*
 * Picks a singular or plural oversized-image message, in English when the locale is exactly "en"
 * and in Chinese otherwise, and shows it as a toast.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.showToastMessage

/**
 * 显示图片尺寸超限提示。
 */
internal fun showOversizedToast(oversizedCount: Int, currentLocale: State<String>) {
    val oversizedMessage = if (oversizedCount == 1) {
        if (currentLocale.value == "en") "Image size must be less than 5MB" else "图片大小必须小于 5MB"
    } else {
        if (currentLocale.value == "en")
            "$oversizedCount images exceed 5MB limit"
        else
            "$oversizedCount 张图片超过 5MB 限制"
    }
    showToastMessage(oversizedMessage)
}
