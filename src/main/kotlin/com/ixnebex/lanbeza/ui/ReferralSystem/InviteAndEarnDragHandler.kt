/*
 * Turns a vertical pointer drag into a pull-to-refresh gesture for the leaderboard. Each drag
 * starts from a zero offset, downward movement grows the shared offset the UI can read, and
 * releasing past the threshold asks the view model to reload; end and cancel both reset the
 * offset.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel

internal class InviteAndEarnDragHandler(
    private val dragTriggered: MutableState<Boolean>,
    private val desktopDragOffset: MutableState<Float>,
    private val maxDragDistance: Float,
    private val leaderboardSystemViewModel: LeaderboardSystemViewModel,
    private val isRefreshingLeaderboard: State<Boolean>,
): PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = {
                dragTriggered.value = false
                desktopDragOffset.value = 0f
            },
            onDragEnd = {
                if (desktopDragOffset.value >= maxDragDistance && !isRefreshingLeaderboard.value) {
                    // Fires only if the pull reached the threshold and no refresh is running, so a
                    // release during loading does nothing.
                    leaderboardSystemViewModel.refreshAllData()
                }
                desktopDragOffset.value = 0f
            },
            onDragCancel = {
                desktopDragOffset.value = 0f
            },
            onVerticalDrag = { change, dragAmount ->
                if(dragAmount > 0 && !isRefreshingLeaderboard.value){
                    // Upward moves are ignored rather than subtracted; with a threshold of 100,
                    // pulls of 60 and 70 reach 130, capped at 150.
                    desktopDragOffset.value =
                        (desktopDragOffset.value + dragAmount).coerceIn(
                            0f,
                            maxDragDistance * 1.5f
                        )
                }
            }
        )
    }
}
