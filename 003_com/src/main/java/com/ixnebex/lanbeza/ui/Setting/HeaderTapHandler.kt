package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler

// 面板展开时，点击任意处收起面板
fun HeaderTapHandler(
    headeExpanded: MutableState<Boolean>
) = PointerInputEventHandler {
    // The flag is read once when this handler starts; taps are detected only if it was true then.
    if (headeExpanded.value) {
        detectTapGestures(
            onTap = { _ ->
                headeExpanded.value = false
            }
        )
    }
}
