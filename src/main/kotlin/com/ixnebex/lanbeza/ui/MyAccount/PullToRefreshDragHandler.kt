/*
 * Drives a pull-to-refresh from vertical drags: downward movement grows a shared offset, and
 * releasing past a threshold launches a refresh. Every drag start, end or cancel resets the offset
 * to zero, and each start also clears the user view model's drag-triggered flag.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PullToRefreshDragHandler(
  private val userViewModel: UserViewModel,
  private val desktopDragOffset: MutableState<Float>,
  private val maxDragDistance: Float,
  private val coroutineScope: CoroutineScope,
  private val isRefreshingUserData: State<Boolean>,
  private val onRefresh: () -> Unit
) : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    detectVerticalDragGestures(
      onDragStart = { 
        userViewModel.setDragTriggered(false)
        desktopDragOffset.value = 0.0f
      } ,  onDragEnd = { 
        if (desktopDragOffset.value >= maxDragDistance && !isRefreshingUserData.value) {
          // Example: with maxDragDistance 100, the offset is capped at 150 and a release at 100 or
          // more refreshes, unless one is already running; upward drags never shrink it.
          coroutineScope.launch { onRefresh() }
        }
        desktopDragOffset.value = 0.0f
      } ,  onDragCancel = { desktopDragOffset.value = 0.0f } ,  onVerticalDrag = { _, dy ->
        if (dy > 0 && !isRefreshingUserData.value) {
          // 限制拖拽范围，防止过度拉伸
          desktopDragOffset.value = (desktopDragOffset.value + dy).coerceIn(
          0f, maxDragDistance*1.5f)
        }
      })
  }
}
