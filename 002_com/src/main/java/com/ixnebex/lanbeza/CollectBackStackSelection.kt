/*
 * Feeds each back stack entry from the inner nav controller to a SelectedScreenCollector holding
 * the selected-screen state; collecting keeps this call suspended.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

private suspend fun collectBackStackSelection(
    innerNavController: NavHostController,
    selectedScreenState: MutableState<String>
) {
    innerNavController.currentBackStackEntryFlow
        .collect(
            SelectedScreenCollector(
                selectedScreenState = selectedScreenState
            )
        )
}
