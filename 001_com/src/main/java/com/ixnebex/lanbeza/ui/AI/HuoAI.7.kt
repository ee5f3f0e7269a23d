package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import io.github.alexzhirkevich.compottie.LottieComposition

// Small helper functions that read and write Compose state, plus a few click
// and value callbacks used by the AI chat screen.

private inline fun onBackClick(
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    aiSessionManager: AISessionManager,
    navController: NavController,
    isNavigating: MutableState<Boolean>
) {
    // The flag makes repeated back taps a no-op, so cleanup and popBackStack run once. Nothing
    // here clears it, so the caller must reset it before back can work again.
    if (!getIsNavigating(isNavigating)) {
        setIsNavigating(isNavigating, true)
        // Polling stops before the session is cleared and the chat reset. popBackStack comes last,
        // so all cleanup runs while this screen is still current.
        aiViewModel.stopPolling()
        keyboardController?.hide()
        aiSessionManager.clearSession()
        aiViewModel.resetChat()
        navController.popBackStack()
    }
}

private inline fun onManageChatsClick(
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    isNavigatingToManage: MutableState<Boolean>
) {
    // This is the same one-shot guard as for back, so quick double taps cannot push "manageChats"
    // twice. The flag is never cleared here.
    if (!getIsNavigatingToManage(isNavigatingToManage)) {
        setIsNavigatingToManage(isNavigatingToManage, true)
        // The keyboard is hidden before navigating so it does not stay open over the next screen.
        keyboardController?.hide()
        navController.navigate("manageChats")
    }
}

/**
 * This matches onBitmapPicked: the keyboard is hidden first, then the captured bitmap is stored as
 * the full-screen image.
 */
private inline fun onBitmapCaptured(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    keyboardController?.hide()
    setFullScreenBitmap(fullScreenBitmap, bitmap)
}

private inline fun onProcessingPresetChange(
    isProcessingPreset: MutableState<Boolean>,
    value: Boolean
) {
    setIsProcessingPreset(isProcessingPreset, value)
}

private inline fun onMessageTextChange(
    messageText: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    setMessageText(messageText, value)
}

private inline fun onImagesChange(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    value: List<Pair<String, ImageBitmap>>
) {
    setSelectedImages(selectedImages, value)
}

private inline fun onTextLayoutChange(
    textLayoutResult: MutableState<TextLayoutResult?>,
    value: TextLayoutResult
) {
    setTextLayoutResult(textLayoutResult, value)
}

private inline fun onBitmapPicked(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    keyboardController?.hide()
    setFullScreenBitmap(fullScreenBitmap, bitmap)
}

/**
 * Reading .value inside a composable subscribes that scope to the state, so calling these getters
 * during composition triggers recomposition on change.
 */
private inline fun getCurrentLocale(currentLocale: State<String>) =
    currentLocale.value

private inline fun getIsNavigating(isNavigating: MutableState<Boolean>) =
    isNavigating.value

private inline fun setIsNavigating(isNavigating: MutableState<Boolean>, value: Boolean) {
    isNavigating.value = value
}

private inline fun getMessageText(messageText: MutableState<TextFieldValue>) =
    messageText.value

private inline fun setMessageText(
    messageText: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    messageText.value = value
}

private inline fun getSelectedImages(selectedImages: MutableState<List<Pair<String, ImageBitmap>>>) =
    selectedImages.value

private inline fun setSelectedImages(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    value: List<Pair<String, ImageBitmap>>
) {
    selectedImages.value = value
}

private inline fun getShowImagePicker(showImagePicker: MutableState<Boolean>) =
    showImagePicker.value

private inline fun setShowImagePicker(
    showImagePicker: MutableState<Boolean>,
    value: Boolean
) {
    showImagePicker.value = value
}

private inline fun getIsImagePickerProcessing(isImagePickerProcessing: MutableState<Boolean>) =
    isImagePickerProcessing.value

private inline fun setIsImagePickerProcessing(
    isImagePickerProcessing: MutableState<Boolean>,
    value: Boolean
) {
    isImagePickerProcessing.value = value
}

private inline fun getPresetPromptsState(presetPromptsState: State<PresetPromptsState>) =
    presetPromptsState.value

/**
 * This is null while no chat id is set.
 */
private inline fun getCurrentChatId(currentChatId: State<Int?>) = currentChatId.value

private inline fun getIsSendingMessage(isSendingMessage: State<Boolean>) =
    isSendingMessage.value

private inline fun getIsNewChat(isNewChat: State<Boolean>) = isNewChat.value

private inline fun getIsNavigatingToManage(isNavigatingToManage: MutableState<Boolean>) =
    isNavigatingToManage.value

private inline fun setIsNavigatingToManage(
    isNavigatingToManage: MutableState<Boolean>,
    value: Boolean
) {
    isNavigatingToManage.value = value
}

private inline fun getIsProcessingPreset(isProcessingPreset: MutableState<Boolean>) =
    isProcessingPreset.value

private inline fun setIsProcessingPreset(
    isProcessingPreset: MutableState<Boolean>,
    value: Boolean
) {
    isProcessingPreset.value = value
}

private inline fun getIsPingingNodes(isPingingNodes: State<Boolean>) =
    isPingingNodes.value

private inline fun getHasProbeAttempted(hasProbeAttempted: State<Boolean>) =
    hasProbeAttempted.value

private inline fun getIsRestoringSession(isRestoringSession: MutableState<Boolean>) =
    isRestoringSession.value

private inline fun setIsRestoringSession(
    isRestoringSession: MutableState<Boolean>,
    value: Boolean
) {
    isRestoringSession.value = value
}

private inline fun getTextLayoutResult(textLayoutResult: MutableState<TextLayoutResult?>) =
    textLayoutResult.value

/**
 * The callback above always passes a non-null result, but null is accepted here so the stored
 * layout can be cleared.
 */
private inline fun setTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
    result: TextLayoutResult?
) {
    textLayoutResult.value = result
}

private inline fun getMessages(messages: State<List<AIChatMessage>>) =
    messages.value

private inline fun getIsLoadingMessages(isLoadingMessages: State<Boolean>) =
    isLoadingMessages.value

private inline fun getIsLoadingMoreMessages(isLoadingMoreMessages: State<Boolean>) =
    isLoadingMoreMessages.value

private inline fun getPendingMessage(pendingMessage: State<PendingMessage?>) =
    pendingMessage.value

private inline fun getAllNodes(allNodes: State<List<AllNodes>>) =
    allNodes.value

private inline fun getLatencyResults(latencyResults: State<Map<String, Long?>>) =
    latencyResults.value

private inline fun getConnectionState(connectionState: State<ConnectionState>) =
    connectionState.value

/**
 * This is null while no node is selected.
 */
private inline fun getSelectedNodeId(selectedNodeId: State<Long?>) =
    selectedNodeId.value

private inline fun getUserRole(userRole: State<String>) =
    userRole.value

private inline fun getComposition(composition: MutableState<LottieComposition?>) =
    composition.value

private inline fun setComposition(
    composition: MutableState<LottieComposition?>,
    value: LottieComposition?
) {
    composition.value = value
}

private inline fun getIsWaitingForAIResponse(isWaitingForAIResponse: State<Boolean>) =
    isWaitingForAIResponse.value

private inline fun getFullScreenBitmap(fullScreenBitmap: MutableState<ImageBitmap?>) =
    fullScreenBitmap.value

/**
 * Storing a non-null bitmap sets the full-screen image, and null clears it.
 */
private inline fun setFullScreenBitmap(
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap?
) {
    fullScreenBitmap.value = bitmap
}
