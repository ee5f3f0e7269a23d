/*
 * Holds the state of a six-box code entry screen and drives the server calls that send a code by
 * email, check it, and for email sign-up also mark the address as verified in Keycloak. Digits
 * flow from updateDigit into a StateFlow that feeds both getOTP and the computed button flag.
 * setEmail must be called before either verify method, since both read the stored email and stop
 * with an error message when it is null or blank. Loading, error and token are Compose state,
 * while apiState reports the overall outcome as a StateFlow.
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

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class VerifyOtpViewModel (
    private val apiService: APIService,
) : ViewModel() {

    /**
     * Set only through setEmail; both verify methods copy it into a local so the null check also
     * smart-casts it.
     */
    private var email: String? = null

    /**
     * Six slots, one per code box, matching the 0..5 range accepted by updateDigit.
     */
    private val _otpDigits = MutableStateFlow(List(6) { "" })

    val otpDigits: StateFlow<List<String>> = _otpDigits

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * Cleared at the start of every verification and set only when the server reports the code
     * valid and returns a non-null token.
     */
    var verificationToken by mutableStateOf<String?>(null)
        private set

    /**
     * Starts Idle and moves through Loading to Success or Error.
     */
    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState

    // Create a computed StateFlow - this will automatically emit a Boolean
    val isButtonEnabled: StateFlow<Boolean> = _otpDigits.map { digits ->
        // Logic: Button is enabled only if ALL fields in the list are not blank
        digits.all { it.isNotBlank() }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false // Default to disabled on start
    )


    fun setEmail(newEmail: String) {
        email = newEmail
    }

    /**
     * Out-of-range indexes are ignored, and the value is stored unchecked. A new list is assigned
     * because the StateFlow emits only when the value changes. For example, updateDigit(2, "7") on
     * the empty list gives ["", "", "7", "", "", ""].
     */
    fun updateDigit(index: Int, value: String) {
        if (index !in 0..5) return
        val updatedList = _otpDigits.value.toMutableList()
        updatedList[index] = value
        _otpDigits.value = updatedList
    }

    /**
     * Empty slots add nothing, so the list ["", "", "7", "", "", ""] yields "7" rather than six
     * characters.
     */
    fun getOTP(): String{
        return _otpDigits.value.joinToString("")
    }

    /**
     * Runs in the background and changes no screen state; a failure is only logged, and the info
     * log runs only after the request returns.
     */
    fun sendOTPViaEmail(email: String, purpose: String) {
        viewModelScope.launch {
            try {
                apiService.sendEmailForEmailVerification(email, purpose)
                Napier.i("[VerifyOtpViewModel] - Requesting OTP Via Email")
            } catch (e: Exception){
                Napier.e("[VerifyOtpViewModel] - Error Requesting OTP Via Email: ${e.message}")
            }
        }
    }

    /**
     * Checks the code passed in against the stored email, not the typed digits.
     */
    fun verifyOtp(otp: String){
        val safeEmail = email
        if (safeEmail.isNullOrBlank()) {
            errorMessage = "Email is missing"
            return
        }

        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            _apiState.value = ApiState.Loading
            verificationToken = null

            try {
                val response = apiService.verifyOtp(safeEmail, otp)
                if (response.valid && response.verificationToken != null) {
                    verificationToken = response.verificationToken
                } else {
                    // The server message may be null, which leaves errorMessage null even though
                    // no token was set.
                    errorMessage = response.message
                }
            } catch (e: Exception){
                errorMessage = e.message ?: "Verification failed"
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Unlike verifyOtp, a rejected code or a thrown error is also written to apiState, and a valid
     * code leads on to the Keycloak step.
     */
    fun verifyOtpEmail(otp: String){
        val safeEmail = email
        if (safeEmail.isNullOrBlank()) {
            errorMessage = "Email is missing"
            return
        }
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            verificationToken = null

            try {
                val response = apiService.verifyOtp(safeEmail, otp)
                Napier.i("Checking OTP for Email Verification")
                val token = response.verificationToken
                if (response.valid && token != null) {
                    Napier.i("OTP Verified Successfully")
                    verificationToken = token
                    // This starts a separate coroutine, so the finally block below clears
                    // isLoading before the Keycloak call finishes; apiState is what reports that
                    // step's result.
                    verifyEmailInKeycloak(token)
                } else {
                    errorMessage = response.message
                    _apiState.value = ApiState.Error(
                        response.message ?: "OTP verification failed"
                    )
                    Napier.i("OTP Verified Failed")
                }
            } catch (e: Exception){
                errorMessage = e.message ?: "Verification failed"
                _apiState.value = ApiState.Error(
                    e.message ?: "Verification failed"
                )
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * The parameter shadows the verificationToken property, and only the parameter is sent.
     */
    private fun verifyEmailInKeycloak(verificationToken: String){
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
     * Cancels any request still running when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
