/*
 * Opens the image picker by setting its flag after a 300 ms pause.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Shows image picker after delay
 */
internal suspend fun showImagePickerAfterDelay(
    showImagePicker: MutableState<Boolean>
) {
    delay(300L)
    showImagePicker.value = true
}
