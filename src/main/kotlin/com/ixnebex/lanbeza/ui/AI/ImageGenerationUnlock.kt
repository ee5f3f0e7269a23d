/*
 * Checks age verification, then asks the view model to confirm image generation for one chat
 * message and turns the result into Compose state changes. The caller owns every MutableState
 * passed in, and this code only sets them.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

private suspend fun unlockImageGeneration(
    preferences: PreferencesStorage,
    aiViewModel: AIViewModel,
    sessionIdNum: Int,
    requestBubble: AIChatMessage,
    currentLocale: String,
    confirmInFlight: MutableState<Boolean>,
    unlockedInSession: MutableState<Boolean>,
    showNoBalanceDialog: MutableState<Boolean>,
    showAgeDialog: MutableState<Boolean>
) {
    // Unverified users get the age dialog with no network call.
    if (!preferences.isAgeVerified()) {
        showAgeDialog.value = true
        return
    }
    // The in-flight flag is set only around the suspending confirm call.
    confirmInFlight.value = true
    val outcome = aiViewModel.confirmImageGen(sessionIdNum, requestBubble.chatMessageId)
    confirmInFlight.value = false
    // Any other result shows a localized failure toast.
    when (outcome) {
        ConfirmImageGenResult.READY -> unlockedInSession.value = true
        ConfirmImageGenResult.NO_BALANCE -> showNoBalanceDialog.value = true
        else -> showToastMessage(Strings.unlockImageFailed(currentLocale))
    }
}
