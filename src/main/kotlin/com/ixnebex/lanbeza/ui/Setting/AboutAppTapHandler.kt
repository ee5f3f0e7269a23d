/*
 * Counts taps on the gesture area and, on the fifth quick tap, either navigates to the "Developer"
 * route or calls HomeViewModel.onDevMode(), depending on isDevConfigMode. The tap count and last
 * tap time are caller-owned state, so they persist between taps and are shared with their owner.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import kotlin.time.Clock

internal class AboutAppTapHandler(
    private val navController: NavController,
    private val homeViewModel: HomeViewModel,
    private val lastTapTime: MutableState<Long>,
    private val iconTaps: MutableState<Int>,
    private val isDevConfigMode: State<Boolean>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { _: Offset ->
                // Five taps, each within 2 s of the previous one, enable developer mode
                // or open the developer screen if it is already enabled.
                val now = Clock.System.now().toEpochMilliseconds()
                if (lastTapTime.value > 0 && (now - lastTapTime.value) > 2000) iconTaps.value = 0
                iconTaps.value++
                lastTapTime.value = now
                if (iconTaps.value == 5) {
                    if (isDevConfigMode.value) {
                        navController.navigate("Developer")
                    } else {
                        homeViewModel.onDevMode()
                        // With lastTapTime at 0, the next tap skips the gap check, so counting
                        // starts fresh however long the user waits.
                        lastTapTime.value = 0
                    }
                    // Reset in both branches; otherwise the count would pass 5 and the equality
                    // check would not match again.
                    iconTaps.value = 0
                }
            }
        )
    }
}
