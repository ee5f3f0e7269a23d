/*
 * Drives a password-reset request screen. It holds the email as the user types it, a one-time "has
 * typed" flag, a loading flag, and Compose-observable error and success values. onEmailChange
 * feeds the email flow, and that flow derives whether the reset button is enabled. sendOtp reads
 * the current email and calls the API on a private coroutine scope, then reports the outcome
 * through success or errorMessage. onCleared cancels that scope so a pending request stops with
 * the view model.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Network.APIService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ResetPasswordRequestViewModel(private val apiService: APIService) : ViewModel() {
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, so later sendOtp calls
     * can still launch.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    private val _isEmailInteracted = MutableStateFlow(false)
    val isEmailInteracted: StateFlow<Boolean> = _isEmailInteracted

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    var errorMessage by mutableStateOf<String?>(null)
        private set

    var success by mutableStateOf(false)
        private set

    /**
     * Blank input such as "  " maps to false. Upstream collection stops 5 seconds after the last
     * subscriber leaves.
     */
    val isResetPasswordEnabled: StateFlow<Boolean> = email.map { it.isNotBlank() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    fun onEmailChange(newEmail: String) {
        _email.value = newEmail
        // The flag flips once, on the first change, and nothing here resets it.
        if (!_isEmailInteracted.value) {
            _isEmailInteracted.value = true
        }
    }

    fun sendOtp() {
        viewModelScope.launch {
            _isLoading.value = true
            // Clearing both outcomes first means a retry never shows a stale error or success from
            // the previous attempt.
            errorMessage = null
            success = false
            try {
                val result = apiService.sendForgotPasswordEmail(email.value)
                if (result) {
                    success = true
                } else {
                    errorMessage = "Failed to send OTP. Please try again."
                }
            } catch (e: Exception) {
                errorMessage = e.message ?: "Unknown error"
            } finally {
                // Loading is cleared whether the call returned true, returned false or threw.
                _isLoading.value = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
