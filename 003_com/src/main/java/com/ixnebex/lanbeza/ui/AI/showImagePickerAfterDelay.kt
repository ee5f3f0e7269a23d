/*
 * Waits 300 milliseconds, then sets the passed state to true to show the image picker.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 延迟 300ms 后显示图片选择器。suspend，在 LaunchedEffect 内调用。
 */
internal suspend fun showImagePickerAfterDelay(showImagePicker: MutableState<Boolean>) {
    delay(300)
    showImagePicker.value = true
}
