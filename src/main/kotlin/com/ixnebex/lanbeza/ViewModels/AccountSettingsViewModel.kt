/*
 * Runs a two-step password change against APIService and exposes every result to the UI as
 * read-only StateFlows. savePassword launches a coroutine that first sends the current password to
 * get a verification token. It then sends that token with the new and confirmation passwords, but
 * only if the first step raised the success flag and stored a non-empty token. Each step sorts the
 * server reply by substring matches on its message and turns it into boolean error flags, one
 * shared error message, a lock duration or a success message. Field setters clear some errors as
 * the user types, and the two reset methods wipe input and flags.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import kotlin.text.RegexOption

/**
 * Each private MutableStateFlow below is written only inside this class; the UI reads the matching
 * public StateFlow.
 */
class AccountSettingsViewModel(
    private val apiService: APIService
) : ViewModel() {
    private val _state = MutableStateFlow<ApiState>(ApiState.Idle)
    val state: StateFlow<ApiState> = _state

    /**
     * Holds the token from a successful first step; resetState sets it to null, while savePassword
     * takes the token for step two from _tokenVerification.
     */
    private var verificationToken: String? = null

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isVerificationSuccess = MutableStateFlow(false)
    val isVerificationSuccess: StateFlow<Boolean> = _isVerificationSuccess

    private val _changePasswordSuccess = MutableStateFlow<String?>(null)
    val changePasswordSuccess: StateFlow<String?> = _changePasswordSuccess

    private val _changePasswordError = MutableStateFlow<String?>(null)
    val changePasswordError: StateFlow<String?> = _changePasswordError

    /**
     * An empty string means no token; savePassword checks for empty before it starts the confirm
     * step.
     */
    private val _tokenVerification = MutableStateFlow("")
    val tokenVerification : StateFlow<String> = _tokenVerification

    private val _currentPassword = MutableStateFlow("")
    val currentPassword: StateFlow<String> = _currentPassword

    private val _newPassword = MutableStateFlow("")
    val newPassword: StateFlow<String> = _newPassword

    private val _confirmPassword = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword

    // Password visibility state
    private val _currentPasswordVisible = MutableStateFlow(false)
    val currentPasswordVisible: StateFlow<Boolean> = _currentPasswordVisible

    private val _newPasswordVisible = MutableStateFlow(false)
    val newPasswordVisible: StateFlow<Boolean> = _newPasswordVisible

    private val _confirmPasswordVisible = MutableStateFlow(false)
    val confirmPasswordVisible: StateFlow<Boolean> = _confirmPasswordVisible

    // Error states
    private val _isCurrentPasswordError = MutableStateFlow(false)
    val isCurrentPasswordError: StateFlow<Boolean> = _isCurrentPasswordError

    /**
     * Set when the confirm reply contains "at least", which covers the server's minimum-length
     * rejection.
     */
    private val _isSixCharacterError = MutableStateFlow(false)
    val isSixCharacterError: StateFlow<Boolean> = _isSixCharacterError

    private val _isConfirmPasswordError = MutableStateFlow(false)
    val isConfirmPasswordError: StateFlow<Boolean> = _isConfirmPasswordError

    /**
     * Set when the confirm reply says the new password is the same as the current one; any of the
     * three field setters clears it.
     */
    private val _isOldPasswordError = MutableStateFlow(false)
    val isOldPasswordError: StateFlow<Boolean> = _isOldPasswordError

    /**
     * Set when the first step's reply contains "locked"; lockTimeMinutes carries the duration
     * parsed from that reply.
     */
    private val _isChangePasswordLock = MutableStateFlow(false)
    val isChangePasswordLock: StateFlow<Boolean> = _isChangePasswordLock

    /**
     * Turned on at the start of savePassword and off again by resetPasswordFields.
     */
    private val _showValidationErrors = MutableStateFlow(false)
    val showValidationErrors: StateFlow<Boolean> = _showValidationErrors

    /**
     * Written only when a lock message matches the minutes pattern, so it keeps its last value
     * otherwise; neither reset method touches it.
     */
    private val _lockTimeMinutes = MutableStateFlow(0)
    val lockTimeMinutes: StateFlow<Int> = _lockTimeMinutes

    /**
     * Set only when a reply message is exactly "NO_INTERNET_CONNECTION"; each field setter clears
     * it together with the shared error message.
     */
    private val _isNetworkError = MutableStateFlow(false)
    val isNetworkError: StateFlow<Boolean> = _isNetworkError

    /**
     * Update current password field
     */
    fun updateCurrentPassword(password: String) {
        // Unlike the other two setters, this one also clears the error message whenever the new
        // text is non-empty, so an incorrect-password or lock message disappears as soon as one
        // character is typed.
        _currentPassword.value = password
        // Reset network error when user starts typing
        if (_isNetworkError.value) {
            _isNetworkError.value = false
            _changePasswordError.value = null
        }
        // Reset old password error when user starts typing
        if (_isOldPasswordError.value) {
            _isOldPasswordError.value = false
            _changePasswordError.value = null
        }
        // Clear error when user starts typing
        if (password.isNotEmpty()) {
            _changePasswordError.value = null
        }
    }

    /**
     * Update new password field
     */
    fun updateNewPassword(password: String) {
        // The error message is cleared here only when the network or same-as-old flag was set;
        // other messages stay visible while typing.
        _newPassword.value = password
        // Reset network error when user starts typing
        if (_isNetworkError.value) {
            _isNetworkError.value = false
            _changePasswordError.value = null
        }
        if (_isOldPasswordError.value) {
            _isOldPasswordError.value = false
            _changePasswordError.value = null
        }
    }

    /**
     * Update confirm password field
     */
    fun updateConfirmPassword(password: String) {
        _confirmPassword.value = password
        // Reset network error when user starts typing
        if (_isNetworkError.value) {
            _isNetworkError.value = false
            _changePasswordError.value = null
        }
        // Reset old password error when user starts typing
        if (_isOldPasswordError.value) {
            _isOldPasswordError.value = false
            _changePasswordError.value = null
        }
    }

    /**
     * Toggle current password visibility
     */
    fun toggleCurrentPasswordVisibility() {
        // Each toggle flips its own flag and affects only how the field is shown.
        _currentPasswordVisible.value = !_currentPasswordVisible.value
    }

    /**
     * Toggle new password visibility
     */
    fun toggleNewPasswordVisibility() {
        _newPasswordVisible.value = !_newPasswordVisible.value
    }

    /**
     * Toggle confirm password visibility
     */
    fun toggleConfirmPasswordVisibility() {
        _confirmPasswordVisible.value = !_confirmPasswordVisible.value
    }

    // SET PASSWORD FUNCTIONS
    /**
     * Request password change verification
     * Step 1: Send current password to check if it's correct
     * If correct, we get a verification token
     */
    suspend fun requestPasswordChange(currentPassword: String) {
        // Clearing the success flag first stops a success left over from an earlier attempt from
        // letting savePassword run step two.
        _isLoading.value = true
        _isVerificationSuccess.value = false
        // Call request password api.
        val response = apiService.requestPasswordChange(currentPassword)

        // The branches are tried in order, so a message containing both "successfully" and
        // "locked" counts as success, and the exact sentinel is only reached when none of the
        // keywords match.
        if(response != null) {
            // Handle different response types

            // Check for success messages (case-insensitive)
            if (response.message.contains("successfully", ignoreCase = true)){
                // Current password accepted, a verification token is returned
                verificationToken = response.verificationToken
                // This branch does not turn loading off; the last line of the method does, and
                // confirmPasswordChange turns it on again, so isLoading briefly reads false
                // between the steps.
                _tokenVerification.value = response.verificationToken
                _isVerificationSuccess.value = true

                // CLEAR NETWORK ERROR ON SUCCESS
                _isNetworkError.value = false
                _isCurrentPasswordError.value = false
                _isSixCharacterError.value = false
                _isConfirmPasswordError.value = false
                _isChangePasswordLock.value = false
                _isOldPasswordError.value = false

                Napier.i("[AccountSettingsViewModel] Verification token received")
                Napier.i("[AccountSettingsViewModel] - Response status: ${response.message}")
            }else if (response.message.contains("incorrect", ignoreCase = true)){
                // Current password is incorrect
                _isLoading.value = false
                // resetPasswordFields clears every error flag, so the incorrect-password flag has
                // to be set after it or the reset would wipe it.
                resetPasswordFields()
                _isCurrentPasswordError.value = true
                _isVerificationSuccess.value = false
                 // CLEAR NETWORK ERROR
                _isNetworkError.value = false
                _changePasswordError.value = response.message
                Napier.i("[AccountSettingsViewModel] - ${response.message}")
            }else if (response.message.contains("locked", ignoreCase = true)){
                // Account is locked
                _isLoading.value = false
                resetPasswordFields()
                // Set after the reset for the same reason; the input fields are emptied while the
                // lock flag stays raised.
                _isChangePasswordLock.value = true
                _isVerificationSuccess.value = false
                 // CLEAR NETWORK ERROR
                _isNetworkError.value = false

                // EXTRACT LOCK TIME FROM MESSAGE
                val lockTimePattern = """try again in (\d+) minutes""".toRegex(RegexOption.IGNORE_CASE)
                // For a message such as "Locked, try again in 15 minutes", group 1 is "15" and
                // becomes 15; a message without that phrase leaves lockTimeMinutes unchanged.
                val matchResult = lockTimePattern.find(response.message)
                matchResult?.let { match ->
                    val minutes = match.groupValues[1].toIntOrNull()
                    // toIntOrNull gives null for digits that overflow Int, for example a
                    // twelve-digit count, and then the minutes are not stored.
                    minutes?.let {
                        _lockTimeMinutes.value = it
                        Napier.i("[AccountSettingsViewModel] - Account locked for $it minutes")
                    }
                }

                _changePasswordError.value = response.message
            } else if (response.message == "NO_INTERNET_CONNECTION") {
                // Handle network error
                _isLoading.value = false
                // The fields are not reset here, so the typed passwords survive for a retry, and
                // the UI sees readable text instead of the sentinel.
                _isNetworkError.value = true
                _changePasswordError.value = "No internet connection. Please check your network."
                Napier.e("[AccountSettingsViewModel] - No internet connection during confirm")
            }else {
                // Handle other errors
                _isLoading.value = false
                // Any other reply empties the fields and shows the server's message unchanged.
                resetPasswordFields()
                _isVerificationSuccess.value = false
                _changePasswordError.value = response.message
                Napier.e("[AccountSettingsViewModel] - Unknown password error: ${response.message}")
            }

        }else {
            // API call returned no response
            _isLoading.value = false
            // A null response leaves the fields and flags as they were and shows only a generic
            // message.
            _changePasswordError.value = "Failed to initiate password change. Please try again."
            Napier.e("[AccountSettingsViewModel] - Failed to initiate password change. Response was null.")
        }
        // Always reset loading state
        _isLoading.value = false
    }

    /**
     * Confirm password change with verification token and new password
     * Step 2: Send token + new password + confirm password
     */
    suspend fun confirmPasswordChange(
        tokenVerification: String,
        newPassword: String,
        confirmPassword: String,
    ) {
        // The three values arrive as arguments; savePassword passes the current flow values for
        // them.
        _isLoading.value = true

        // An empty token returns before any network call; isLoading is already false at that
        // point.
        if (tokenVerification.isEmpty()) {
            _isLoading.value = false
            _changePasswordError.value =
                "Verification token is missing. Please try again."
            Napier.e("[AccountSettingsViewModel] - Verification token is missing.")
            return
        }

        // Call confirm password api
        val response = apiService.confirmPasswordChange(tokenVerification, newPassword, confirmPassword)

        // "same as your current password" is tested before "at least" and "match", so a message
        // holding both "at least" and "match" sets only the length flag.
        if (response != null) {
            // Handle different response types

            if (
                response.message.contains("successfully", ignoreCase = true)
            ){
                _isLoading.value = false
                // The success text is fixed whatever the server's wording, and the fields are not
                // reset on success.
                _changePasswordSuccess.value = "Password changed successfully"
                Napier.i("[AccountSettingsViewModel] - Password changed successfully.")
            }else if (
                response.message.contains("same as your current password", ignoreCase = true)
            ){
                resetPasswordFields()
                // As in the first step, the flag is raised after resetPasswordFields so the reset
                // does not clear it.
                _isOldPasswordError.value = true
                _changePasswordError.value = response.message
                Napier.i("[AccountSettingsViewModel] - New password same as current password: ${response.message}")
            }
            else if (
                response.message.contains("at least", ignoreCase = true)
            ){
                resetPasswordFields()
                _isSixCharacterError.value = true
                _changePasswordError.value = response.message
                Napier.i("[AccountSettingsViewModel] - New password is less than 6: ${response.message}")
            }
            else if (
                response.message.contains("match", ignoreCase = true)
            ){
                resetPasswordFields()
                _isConfirmPasswordError.value = true
                _changePasswordError.value = response.message
                Napier.i("[AccountSettingsViewModel] - Confirm Password does not match with new password: ${response.message}")
            }
            else if (response.message == "NO_INTERNET_CONNECTION") {
                // Handle network error
                _isLoading.value = false
                // Same handling as in the first step: typed input is kept and a readable message
                // replaces the sentinel.
                _isNetworkError.value = true
                _changePasswordError.value = "No internet connection. Please check your network."
                Napier.e("[AccountSettingsViewModel] - No internet connection during confirm")
            } else {
                // Unknown replies empty the fields but raise no specific flag, so only the message
                // shows the cause.
                resetPasswordFields()
                _changePasswordError.value = response.message
                Napier.e("[AccountSettingsViewModel] - Unknown error during password confirmation: ${response.message}")
            }
        } else {
            _isLoading.value = false
            _changePasswordError.value = "Failed to confirm password change. Please try again."
            Napier.e("[AccountSettingsViewModel] - Failed to confirm password change. Response was null.")
        }
        // Always reset loading state
        _isLoading.value = false
    }

    /**
     * Reset password fields
     */
    fun resetPasswordFields() {
        // Clears input, showValidationErrors and every error flag, but leaves the error and
        // success messages, lockTimeMinutes, the visibility toggles and the token untouched.
        _currentPassword.value = ""
        _newPassword.value = ""
        _confirmPassword.value = ""
        _showValidationErrors.value = false
        _isCurrentPasswordError.value = false
        _isSixCharacterError.value = false
        _isConfirmPasswordError.value = false
        _isChangePasswordLock.value = false
        _isOldPasswordError.value = false
         // CLEAR NETWORK ERROR
        _isNetworkError.value = false

    }

    /**
     * Reset state (for clearing between different operations if needed)
     */
    fun resetState() {
        // Also drops the success and error messages and the verification state before clearing the
        // fields through resetPasswordFields.
        _changePasswordSuccess.value = null
        _changePasswordError.value = null
        _isVerificationSuccess.value = false
        verificationToken = null
        resetPasswordFields() // Use the clear function
    }

    /**
     * Call initial requestPasswordChange then confirmPasswordChange
     */
    fun savePassword(){
        // The coroutine runs in viewModelScope, so both steps stop if the view model is cleared.
        viewModelScope.launch {
            try {
                // Show validation errors
                _showValidationErrors.value = true

                // RESET ALL ERROR STATES AT START
                _changePasswordSuccess.value = null
                // Clearing the old results first keeps a previous success or error from showing
                // while the new attempt runs.
                _changePasswordError.value = null

                // STEP 1: REQUEST PASSWORD CHANGE (verify current password)
                _isLoading.value = true



                // Call request password change
                requestPasswordChange(_currentPassword.value)

                // STEP 2: CONFIRM PASSWORD CHANGE (set new password)
                // Check if verification was successful
                if (!_isVerificationSuccess.value || _tokenVerification.value.isEmpty()) {
                    // requestPasswordChange has already set the error state for the failed case,
                    // so only loading needs turning off before leaving the coroutine.
                    _isLoading.value = false
                    return@launch
                }

                // Runs only after step one stored a token and raised the success flag.
                confirmPasswordChange(
                    _tokenVerification.value,
                    _newPassword.value,
                    _confirmPassword.value
                )

            } catch (e: Exception) {
                // Any exception from either step ends here with a generic message; error flags and
                // field values stay as the failing step left them.
                Napier.e("[AccountSettingsViewModel] - Error during savePassword: ${e.message}", e)
                _changePasswordError.value = "An unexpected error occurred. Please try again."
                _isLoading.value = false
            }
        }
    }
}
