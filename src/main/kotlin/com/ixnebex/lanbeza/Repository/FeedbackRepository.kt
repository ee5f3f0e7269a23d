package com.ixnebex.lanbeza.Repository

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.Feedback
import com.ixnebex.lanbeza.Network.FeedbackConfigResponse
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier

/**
 * Repository for feedback-related data
 * Handles fetching and storing feedback configuration
 */
class FeedbackRepository(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) {

    /**
     * Load feedback config from API and save to storage
     */
    suspend fun loadFeedbackConfig() {
        // Failures are only logged, so callers cannot tell whether loading succeeded.
        try {
            Napier.d("[FeedbackRepo] Fetching config from API")
            val config = apiService.getFeedbackConfig()
            // A null config leaves the previously stored config untouched.
            if (config != null) {
                preferencesStorage.saveFeedbackConfig(config)
                Napier.i("[FeedbackRepo] Config saved to storage")
            }
        } catch (e: Exception) {
            Napier.e("[FeedbackRepo] Error fetching config", e)
            // Don't rethrow - the error is only logged
        }
    }

    /**
     * Get feedback config from storage
     */
    suspend fun getFeedbackConfig(): FeedbackConfigResponse? {
        // Reads storage only, with no API call, so this returns what loadFeedbackConfig last
        // saved.
        return preferencesStorage.getFeedbackConfig()
    }

    /**
     * Submit user feedback to backend
     * Returns true if the server returned a response; errors are logged and rethrown
     */
    suspend fun submitFeedback(feedback: Feedback): Boolean {
        return try {
            val response = apiService.postFeedback(feedback)
            // A null response returns false instead of throwing.
            response != null
        } catch (e: Exception) {
            Napier.e("[FeedbackRepo] Error submitting feedback", e)
            throw e
        }
    }
}
