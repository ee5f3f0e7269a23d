/*
 * Gates unlocking a generated image: it requires age verification first, then asks the view model
 * to confirm generation and maps the result onto state flags the caller observes.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.ConfirmImageGenResult
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings

suspend fun confirmImageGeneration(
    preferencesStorage: PreferencesStorage,
    aiViewModel: AIViewModel,
    chatId: Int,
    message: AIChatMessage,
    currentLocale: String,
    isConfirming: MutableState<Boolean>,
    isUnlocked: MutableState<Boolean>,
    showBalanceEmptyDialog: MutableState<Boolean>,
    showAgeVerification: MutableState<Boolean>,
) {
    // Unverified users only get the age dialog raised; no request is sent and no other flag
    // changes.
    if (!preferencesStorage.isAgeVerified()) {
        showAgeVerification.value = true; return
    }

    isConfirming.value = true
    val result = aiViewModel.confirmImageGen(chatId, message.chatMessageId)
    isConfirming.value = false
    // Any result other than READY or NO_BALANCE falls to a localized failure toast.
    when (result) {
        ConfirmImageGenResult.READY       -> isUnlocked.value = true
        ConfirmImageGenResult.NO_BALANCE  -> showBalanceEmptyDialog.value = true
        else                              -> {
            showToastMessage(Strings.unlockImageFailed(currentLocale))
        }

    }
}
