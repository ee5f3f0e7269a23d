/*
 * Drives a screen for an emailed one-time code: it holds six digit boxes, a resend countdown and
 * the outcome of sending and checking a code through APIService. The UI reads the StateFlows and
 * Compose state, and it edits the boxes through enterDigits or updateDigit, where any edit clears
 * an error on show. The email must be stored first, through setEmail or verifyEmailAndSendOtp,
 * because both verify methods stop without it. Every network path writes the shared apiState, so
 * the coroutine that writes last decides what the screen shows.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class VerifyOtpViewModel(
    private val apiService: APIService
) : ViewModel() {
    /**
     * Both verify methods stop with "Email is missing" while this is null or blank.
     */
    private var email: String? = null
    /**
     * Each of the six boxes holds either an empty string or one digit. enterDigits reads the box
     * count from this list.
     */
    private val _otpDigits = MutableStateFlow(List(6) { "" })
    val otpDigits: StateFlow<List<String>> = _otpDigits
    var isLoading by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    /**
     * This is set only when the server calls the code valid and returns a token. It is cleared at
     * the start of each verify call.
     */
    var verificationToken by mutableStateOf<String?>(null)
        private set
    private val _isOtpSent = MutableStateFlow(false)
    val isOtpSent = _isOtpSent.asStateFlow()
    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState
    // Check if all OTP fields are filled
    val isButtonEnabled: StateFlow<Boolean> = _otpDigits
        .map { digits -> digits.all { it.isNotBlank() } } // Enable only if all fields are filled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    /**
     * Holds the seconds left in the resend countdown. It is 0 when no countdown runs.
     */
    private val _timeRemaining = MutableStateFlow(0)
    val timeRemaining: StateFlow<Int> = _timeRemaining.asStateFlow()

    private val _isTimerActive = MutableStateFlow(false)
    val isTimerActive: StateFlow<Boolean> = _isTimerActive.asStateFlow()
    /**
     * Only one countdown runs at a time, because startOtpTimer cancels the job held here.
     */
    private var timerJob: Job? = null
    fun setEmail(newEmail: String) {
        email = newEmail
    }

    /**
     * Text typed or pasted into box [index] over its [digit]: the digit already there is dropped.
     * A single new digit replaces the old one; a full code fills every box from the first, and a
     * shorter run fills boxes from this one onward. Returns the last box filled, or null when the
     * text holds no new digit.
     */
    fun enterDigits(index: Int, digit: String, newValue: String): Int? {
        // The field still holds its old digit, so that digit is cut off. For example, box "2"
        // typed into as "27" or "72" leaves "7" in both cases. Anything that is not a digit is
        // then filtered out.
        val typed = when {
            digit.isNotEmpty() && newValue.startsWith(digit) -> newValue.drop(digit.length)
            digit.isNotEmpty() && newValue.endsWith(digit) -> newValue.dropLast(digit.length)
            else -> newValue
        }.filter { it.isDigit() }
        if (typed.isEmpty()) return null
        val size = _otpDigits.value.size
        // A full code always fills from box 0. For example, "123456" pasted into box 3 fills boxes
        // 0–5. A shorter run starts at index: "893" typed into box 4 keeps only "89" for boxes 4
        // and 5 and returns 5.
        val start = if (typed.length >= size) 0 else index
        val filled = typed.take(size - start)
        filled.forEachIndexed { i, c -> updateDigit(start + i, c.toString()) }
        // This is the last box written, which the caller can use to move focus.
        return start + filled.length - 1
    }

    // Update a single digit in the OTP list
    fun updateDigit(index: Int, value: String) {
        // An index outside the boxes is ignored without effect.
        if (index in _otpDigits.value.indices) {
            // A new list is assigned rather than changing the old one in place, so the StateFlow
            // sees a changed value and emits it.
            val updatedList = _otpDigits.value.toMutableList()
            updatedList[index] = value
            _otpDigits.value = updatedList
            if (_apiState.value is ApiState.Error) {
                resetErrorState()
            }
        }
    }

    fun getOTP(): String {
        // Empty boxes add nothing, so a partly filled code gives a string shorter than six.
        return _otpDigits.value.joinToString("")
    }

    // Reset error state
    fun resetErrorState() {
        _apiState.value = ApiState.Idle
        errorMessage = null
    }
    // Reset OTP digits
    fun resetOtpDigits() {
        _otpDigits.value = List(6) { "" }
    }
    // Reset all states
    fun resetOtp() {
        // The countdown is left running.
        resetErrorState()
        resetOtpDigits()
        _isOtpSent.value = false
    }

    fun sendOTPViaEmail(email:String, purpose:String) {
        // The countdown starts before the request; if sending fails it is stopped so resend is
        // allowed again.
        startOtpTimer()
        // The request runs in its own coroutine, so this call returns before the email is sent.
        viewModelScope.launch {
            try {
                apiService.sendEmailForEmailVerification(email, purpose)
                Napier.i("[VerifyOtpViewModel] - Requesting OTP Via Email")
            } catch (e: Exception) {
                // A send failure stops the countdown, clears the sent flag and is reported.
                Napier.e("[VerifyOtpViewModel] - Error Requesting OTP Via Email: ${e.message}")
                timerJob?.cancel()
                _timeRemaining.value = 0
                _isTimerActive.value = false
                _isOtpSent.value = false
                errorMessage = e.message ?: "Failed to send OTP"
                _apiState.value = ApiState.Error(e.message ?: "Failed to send OTP")
            }

        }
    }

    /**
     * This makes one check request. The result shows as Success or Error in apiState and as text
     * in errorMessage.
     */
    fun verifyOtp(otp: String) {
        val currentEmail = email
        if (currentEmail.isNullOrBlank()) {
            errorMessage = "Email is missing"
            return
        }

        viewModelScope.launch {
            try {
                isLoading = true
                errorMessage = null
                _apiState.value = ApiState.Loading
                verificationToken = null

                try {
                    val response = apiService.verifyOtp(currentEmail, otp)
                    // A valid answer without a token still counts as a failure.
                    if (response.valid && response.verificationToken != null) {
                        verificationToken = response.verificationToken
                        _apiState.value = ApiState.Success
                    } else {
                        errorMessage = response.message
                        _apiState.value = ApiState.Error(response.message ?: "OTP verification failed")
                    }
                } catch (e: Exception) {
                    errorMessage = e.message ?: "Verification failed"
                    _apiState.value = ApiState.Error(e.message ?: "Verification failed")
                }
            } finally {
                // isLoading is cleared on every exit, including failure.
                isLoading = false
            }
        }
    }

    /**
     * This is the same check as verifyOtp, but a good code is then passed to
     * verifyEmailInKeycloak. This method never sets Loading or Success itself; those come from the
     * second step.
     */
    fun verifyOtpEmail(otp: String) {
        val currentEmail = email
        if (currentEmail.isNullOrBlank()) {
            errorMessage = "Email is missing"
            return
        }
        viewModelScope.launch {
            try {
                isLoading = true
                errorMessage = null
                verificationToken = null

                try {
                    val response = apiService.verifyOtp(currentEmail, otp)
                    Napier.i("Checking OTP for Email Verification")
                    if (response.valid && response.verificationToken != null) {
                        Napier.i("OTP Verified Successfully")
                        verificationToken = response.verificationToken
                        // This launches a separate coroutine, so isLoading turns false while that
                        // second request is still running.
                        verifyEmailInKeycloak(response.verificationToken)
                    } else {
                        errorMessage = response.message
                        _apiState.value = ApiState.Error(response.message ?: "OTP verification failed")
                        Napier.i("OTP Verified Failed")
                    }
                } catch (e: Exception) {
                    errorMessage = e.message ?: "Verification failed"
                    // errorMessage was just assigned a non-null value on the previous line.
                    _apiState.value = ApiState.Error(errorMessage!!)
                }

            } finally {
                isLoading = false
            }
        }
    }

    /**
     * The token is marked verified on the server. apiState goes Loading, then Success or Error.
     */
    private fun verifyEmailInKeycloak(verificationToken: String) {
        viewModelScope.launch {
            _apiState.value = ApiState.Loading
            try {
                apiService.setVerifiedInKeycloak(verificationToken)
                _apiState.value = ApiState.Success
                Napier.i("[VerifyOTPViewModel] - Successfully verified email in Keycloak")
            } catch (e: Exception) {
                _apiState.value = ApiState.Error("Network error: ${e.message ?: "Unknown error"}")
                Napier.e("[VerifyOTPViewModel] - Error verifying email address: ${e.message}")
            }
        }
    }

    /**
     * The count drops by one each second. The default 120 reaches 0 after about two minutes. A
     * duration of 0 skips the loop and deactivates the timer at once.
     */
    fun startOtpTimer(durationSeconds: Int = 120) {
        timerJob?.cancel() // Cancel any existing timer

        _timeRemaining.value = durationSeconds
        _isTimerActive.value = true

        timerJob = viewModelScope.launch {
            while (_timeRemaining.value > 0) {
                delay(1000)
                _timeRemaining.value = _timeRemaining.value - 1
            }
            // This line is reached only when the count hits 0. A cancelled job never gets here, so
            // code that cancels it resets the flags itself, as the catch in sendOTPViaEmail does.
            _isTimerActive.value = false
        }
    }
    fun canResendOtp(): Boolean {
        // This is true once the countdown has finished or been stopped.
        return !_isTimerActive.value
    }

    fun verifyEmailAndSendOtp(newEmail: String, purpose: String = "email_verification") {
        // The email is stored before the request, so the verify methods can use it whatever the
        // outcome.
        setEmail(newEmail)
        viewModelScope.launch {
            try {
                _apiState.value = ApiState.Loading
                resetOtpDigits()
                resetErrorState()
                val response = apiService.setEmailAddress(newEmail)
                Napier.i("[VerifyOtpViewModel] - Email address set successfully")
                // A null response counts as failure, and no code is sent.
                if (response != null) {
                    sendOTPViaEmail(newEmail, purpose)
                    // These values are set as soon as the send is launched, before it completes.
                    // If the send fails later, its catch puts isOtpSent back to false and sets
                    // Error.
                    _isOtpSent.value = true
                    _apiState.value = ApiState.Idle
                } else {
                    _apiState.value = ApiState.Error("Failed to add email address")
                }
            } catch (e: Exception) {
                errorMessage = e.message ?: "Invalid Email Address"
                _apiState.value = ApiState.Error(e.message ?: "Failed to add email address")
                Napier.e("[VerifyOtpViewModel] - Error adding email address: ${e.message}")
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        // The countdown and every coroutine launched here are stopped when the ViewModel goes
        // away.
        timerJob?.cancel()
        viewModelScope.cancel() // Cancel all coroutines in this ViewModel when it's cleared
    }
}
