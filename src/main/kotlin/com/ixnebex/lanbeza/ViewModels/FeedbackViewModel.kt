/*
 * Backs a feedback form by loading a feedback configuration once at creation and holding the star
 * rating and text as state flows that callers change through setters. It submits those values with
 * the app version and device details through FeedbackRepository. Each private MutableStateFlow is
 * exposed only as a read-only StateFlow. A successful submission clears the form before onSuccess
 * runs, while a failure keeps the input and passes a message to onError. The isSubmitting flag
 * turns away a new submission while one is already running.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Network.Feedback
import com.ixnebex.lanbeza.Network.FeedbackConfigResponse
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.Repository.FeedbackRepository

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository
) : ViewModel() {

    /**
     * Read once when the view model is built and reused in every submission.
     */
    private val version = getCurrentAppVersion()
    private val deviceInfo = getDeviceInfo()

    // Private mutable state flows
    private val _rating = MutableStateFlow(0)
    private val _feedbackText = MutableStateFlow("")
    private val _feedbackConfig = MutableStateFlow<FeedbackConfigResponse?>(null)
    /**
     * Starts true so consumers see a loading state until the first config load ends.
     */
    private val _isConfigLoading = MutableStateFlow(true)
    private val _isSubmitting = MutableStateFlow(false)

    // Public read-only state flows
    val rating: StateFlow<Int> = _rating.asStateFlow()
    val feedbackText: StateFlow<String> = _feedbackText.asStateFlow()
    val feedbackConfig: StateFlow<FeedbackConfigResponse?> = _feedbackConfig.asStateFlow()
    val isConfigLoading: StateFlow<Boolean> = _isConfigLoading.asStateFlow()
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    /**
     * Starts the config load as soon as the view model exists, so callers need no separate load
     * call.
     */
    init {
        loadFeedbackConfig()
    }

    /**
     * Load feedback configuration from repository
     */
    private fun loadFeedbackConfig() {
        viewModelScope.launch {
            _isConfigLoading.value = true
            try {
                val config = feedbackRepository.getFeedbackConfig()
                _feedbackConfig.value = config
                Napier.i("[FeedbackViewModel] Config loaded from storage")
            } catch (e: Exception) {
                Napier.e("[FeedbackViewModel] Error loading config", e)
                // A failed load leaves the config null, the same value consumers see before any
                // load completes.
                _feedbackConfig.value = null
            } finally {
                // Cleared whether the repository call returns or throws, so the loading flag
                // cannot stay set after the request ends.
                _isConfigLoading.value = false
            }
        }
    }

    /**
     * Update the star rating
     */
    fun setStarRating(newRating: Int) {
        // No range check is applied, so any Int, including a negative one, is stored as given.
        _rating.value = newRating
        Napier.d("[FeedbackViewModel] Rating updated: $newRating")
    }

    /**
     * Update the feedback text
     */
    fun setFeedbackText(text: String) {
        _feedbackText.value = text
    }

    /**
     * Submit feedback with current rating and text
     * @param onSuccess Callback executed on successful submission
     * @param onError Callback executed with error message on failure
     */
    fun submitFeedback(
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Prevent duplicate submissions
        if (_isSubmitting.value) {
            Napier.w("[FeedbackViewModel] Feedback submission already in progress")
            return
        }

        viewModelScope.launch {
            // Set before the request is built, so further submitFeedback calls return early until
            // the finally block clears it.
            _isSubmitting.value = true
            try {
                // Use default entry point
                val feedback = Feedback(
                    sourceFlow = "AUTO_POP_UP",
                    starRating = _rating.value,
                    feedback = _feedbackText.value,
                    appVersion = version,
                    deviceId = deviceInfo.deviceId,
                    deviceModel = deviceInfo.deviceModel,
                    deviceDetails = deviceInfo.deviceOS
                )

                // The repository reports failure either by returning false or by throwing, and
                // both paths reach onError with different messages.
                val success = feedbackRepository.submitFeedback(feedback)

                if (success) {
                    Napier.i("[FeedbackViewModel] Feedback submitted successfully")
                    // Reset form after successful submission
                    resetFeedbackForm()
                    // Runs after the reset, so onSuccess sees a rating of 0 and empty text.
                    onSuccess()
                } else {
                    val errorMsg = "Failed to submit feedback"
                    Napier.w("[FeedbackViewModel] $errorMsg")
                    onError(errorMsg)
                }
            } catch (e: Exception) {
                // If e.message is null, the string template writes the word null at the end of the
                // message.
                val errorMsg = "Error submitting feedback: ${e.message}"
                Napier.e("[FeedbackViewModel] $errorMsg", e)
                onError(errorMsg)
            } finally {
                _isSubmitting.value = false
            }
        }
    }

    /**
     * Reset the feedback form to initial state
     */
    fun resetFeedbackForm() {
        // Restores the same starting values the flows are created with.
        _rating.value = 0
        _feedbackText.value = ""
    }
}
