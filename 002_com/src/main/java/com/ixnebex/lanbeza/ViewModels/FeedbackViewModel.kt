/*
 * Loads a feedback on/off switch from the API as soon as it is built, and lets the UI collect a
 * star rating and free text that `postFeedback` sends with the app version and device details. The
 * loading and enabled flags come from one background fetch started in `init`. The rating and text
 * only hold values until a post reads them. All network work runs on a private coroutine scope
 * that `onCleared` cancels.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Feedback
import com.ixnebex.lanbeza.currentAppVersion
import com.ixnebex.lanbeza.deviceInfo as platformDeviceInfo
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FeedbackViewModel(private val apiService: APIService) : ViewModel() {

    private val version = currentAppVersion
    private val deviceInfo = platformDeviceInfo
    /**
     * Runs on the Default dispatcher with a `SupervisorJob`, so a failed config fetch does not
     * cancel a later post, or the other way round.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val _rating = mutableStateOf(0)
    private val _feedbackText = MutableStateFlow("")
    private val feedbackText: StateFlow<String> = _feedbackText

    private val _isFeedbackEnabled = MutableStateFlow(false)
    val isFeedbackEnabled: StateFlow<Boolean> = _isFeedbackEnabled

    /**
     * Starts as true so the UI treats the config as pending before the `init` coroutine has had a
     * chance to run.
     */
    private val _isConfigLoading = MutableStateFlow(true)
    val isConfigLoading: StateFlow<Boolean> = _isConfigLoading

    /**
     * Kotlin runs initializers in the order they are written, so this must stay below the scope
     * and flow fields it uses.
     */
    init {
        checkFeedbackConfig()
    }

    val rating: State<Int>
        get() = _rating

    private fun checkFeedbackConfig() {
        viewModelScope.launch {
            try {
                _isConfigLoading.value = true
                val config = apiService.getFeedbackConfig()
                // A null config and a null `enabled` both become false, so feedback stays off
                // unless the server returns true.
                _isFeedbackEnabled.value = config?.enabled ?: false
                Napier.i("[FeedbackViewModel] - Feedback enabled: ${config?.enabled ?: false}")
            } catch (e: Exception) {
                Napier.e("[FeedbackViewModel] - Error fetching feedback config: $e")
                _isFeedbackEnabled.value = false
            } finally {
                // Runs on success and on failure alike, so the loading flag always ends as false.
                _isConfigLoading.value = false
            }
        }
    }

    fun setStarRating(rating: Int) {
        // Any Int is stored as given, with no range check.
        _rating.value = rating
        Napier.i("[FeedbackViewModel] - Rating Star Value: $rating")
    }

    fun setFeedbackText(text: String) {
        _feedbackText.value = text
        Napier.i("[FeedbackViewModel] - Rating Text Value: ${feedbackText.value}")
    }

    fun postFeedback() {
        // `Feedback` is built inside the coroutine, so it takes the rating and text as they are
        // when the coroutine runs. Neither value is reset after a post, and the UI is never told
        // how the post went.
        viewModelScope.launch {
            try {
                val hardCodedFeedback = Feedback(
                    name = "AUTO_POP_UP",
                    rate = rating.value,
                    feedback = _feedbackText.value,
                    appVersion = version,
                    deviceId = deviceInfo.deviceId,
                    deviceModel = deviceInfo.deviceModel,
                    deviceOS = deviceInfo.deviceOS
                )

                val response = apiService.postFeedback(hardCodedFeedback)
                // A null response counts as failure and is only logged.
                if (response == null) {
                    Napier.i("[FeedbackViewModel] - Error: API response is null or request failed")
                    return@launch
                }

            } catch (e: Exception) {
                Napier.e("[FeedbackViewModel] - Error Submitting Feedback: $e")
            }
        }
    }

    override fun onCleared() {
        // Cancels the scope, which drops an unfinished config fetch or post.
        viewModelScope.cancel()
        super.onCleared()
    }
}
