/*
 * Counts taps reported by Compose's tap detector. On the fifth tap of a run, it either navigates
 * to the Developer route or asks the view model to show developer mode. All counting state lives
 * in the State objects passed in, so it is shared with the screen that created the handler.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

import kotlinx.datetime.Clock

internal class AboutAppIconTapHandler(
    private val navController: NavController,
    private val homeViewModel: HomeViewModel,
    private val lastTapTime: MutableState<Long>,
    private val iconTaps: MutableState<Int>,
    private val isDevConfigMode: State<Boolean>
) {
    suspend fun handle(pointerInputScope: PointerInputScope) {
        // detectTapGestures keeps suspending while the pointer input block is active, so handle
        // does not return while the gesture area is in use.
        pointerInputScope.detectTapGestures(onTap = { handleTap() })
    }

    // Five taps with no more than two seconds between them open developer mode
    private fun handleTap() {
        val currentTime = Clock.System.now().toEpochMilliseconds()
        // For example, taps at 0.5 s intervals reach 5. A 2.5 s pause after the third tap resets
        // the count, so the next tap counts as 1. The > 0 check skips the reset when no earlier
        // tap time is recorded.
        if (lastTapTime.value > 0 && currentTime - lastTapTime.value > 2000) {
            iconTaps.value = 0
        }
        iconTaps.value++
        lastTapTime.value = currentTime

        if (iconTaps.value == 5) {
            if (isDevConfigMode.value) {
                navController.navigate("Developer")
            } else {
                homeViewModel.onDevMode()
                // Clearing the timestamp makes the next tap begin a run without the gap check.
                lastTapTime.value = 0L
            }
            // Reset on both branches so another five taps are needed to trigger again.
            iconTaps.value = 0
        }
    }
}
