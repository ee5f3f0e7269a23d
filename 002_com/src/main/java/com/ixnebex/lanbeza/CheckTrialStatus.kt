/*
 * Asks for the trial's remaining days only when the API is ready, raises the expiring-soon dialog
 * at three days or fewer, then marks the app ready after 100 ms.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.Network.APIReadinessManager
import com.ixnebex.lanbeza.Network.APIService

import kotlinx.coroutines.delay

private suspend fun checkTrialStatus(
    apiService: APIService,
    dialogStates: MutableState<DialogStates>
) {
    val localApiService = apiService
    if (APIReadinessManager.isApiReady().value) {
        val days = localApiService.getTrialStatus()
        if (days != null && days <= 3) {
            dialogStates.value = dialogStates.value.copy(showTrialExpiringSoonDialog = true)
        }
    } else {
        // Returning here also skips the isAppReady update below.
        return
    }
    delay(100)
    dialogStates.value = dialogStates.value.copy(isAppReady = true)
}
