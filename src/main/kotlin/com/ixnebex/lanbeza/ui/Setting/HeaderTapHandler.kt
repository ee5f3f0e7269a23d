/*
 * Collapses an expanded header on tap by setting the shared headerExpandedState to false from a
 * pointer input handler.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// 处理头部点击事件的内部类
internal class HeaderTapHandler(
    private val headerExpandedState: MutableState<Boolean>
) : PointerInputEventHandler {
    /**
     * The state is read once when this runs; if the header is collapsed then, no taps are detected
     * and this returns at once.
     */
    override suspend fun PointerInputScope.invoke() {
        // 将detectTapGestures调用放在受控于headerExpandedState的条件中
        if (headerExpandedState.value) {
            detectTapGestures(
                onTap = { 
                    // 点击后收起
                    collapse(it)
                }
            )
        }
    }
    
    private fun collapse(offset: Offset) {
        headerExpandedState.value = false
    }
}
