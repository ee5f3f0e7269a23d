package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Show image picker after delay
 */
internal suspend fun showImagePickerAfterDelay(
    showImagePicker: MutableState<Boolean>
) {
    // If the coroutine is cancelled during this delay, the picker stays hidden.
    delay(300) // Short delay before showing picker
    showImagePicker.value = true
}
