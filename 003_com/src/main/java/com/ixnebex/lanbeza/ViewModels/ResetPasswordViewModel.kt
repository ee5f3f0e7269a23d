/*
 * Holds the state of a password-reset form. The two password fields, their visibility toggles and
 * their "interacted" flags are StateFlows. Loading, error and success values for the network call
 * are Compose state. Input goes through onPasswordChange and onConfirmPasswordChange, and
 * isResetPasswordEnabled is combined from them: it is true only when the password has at least 6
 * characters and equals the confirmation, so "abc123"/"abc123" gives true and "abc12"/"abc12"
 * gives false. resetPassword runs on a private scope, which onCleared cancels.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Network.APIService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val apiService: APIService
) : ViewModel() {

    private var _isLoading by mutableStateOf(false)
    val isLoading get() = _isLoading

    private var _errorMessage by mutableStateOf<String?>(null)
    val errorMessage get() = _errorMessage

    private var _successMessage by mutableStateOf<String?>(null)
    val successMessage get() = _successMessage

    /**
     * A private scope on Dispatchers.Default that hides the lifecycle viewModelScope extension, so
     * it is not cancelled automatically and onCleared must cancel it. SupervisorJob keeps one
     * failed launch from cancelling the others.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // ========== 密码可见状态 ==========
    private val _isPasswordVisible = MutableStateFlow(false)
    val isPasswordVisible: StateFlow<Boolean> = _isPasswordVisible

    private val _isConfirmPasswordVisible = MutableStateFlow(false)
    val isConfirmPasswordVisible: StateFlow<Boolean> = _isConfirmPasswordVisible

    // ========== 表单输入 ==========
    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password

    private val _confirmPassword = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword

    // ========== 表单交互状态 ==========
    private val _isPasswordInteracted = MutableStateFlow(false)
    val isPasswordInteracted: StateFlow<Boolean> = _isPasswordInteracted

    private val _isConfirmPasswordInteracted = MutableStateFlow(false)
    val isConfirmPasswordInteracted: StateFlow<Boolean> = _isConfirmPasswordInteracted

    // ========== 按钮状态 ==========
    val isResetPasswordEnabled = combine(
        _password,
        _confirmPassword
    ) { password, confirmPassword ->
        password.length >= 6 &&
                password == confirmPassword
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    /**
     * Does not check isResetPasswordEnabled and sends newPassword as passed in, not the value of
     * _password. Both messages are cleared first so a result from an earlier attempt is not left
     * showing.
     */
    fun resetPassword(verificationToken: String, newPassword: String) {
        viewModelScope.launch {
            _isLoading = true
            _errorMessage = null
            _successMessage = null

            try {
                val result = apiService.resetPassword(verificationToken, newPassword)
                // A failed Result sets the exception's message, or the fallback text when that
                // message is null. A successful Result sets its value as the success message.
                if (result.isSuccess) {
                    _successMessage = result.getOrNull()
                } else {
                    _errorMessage = result.exceptionOrNull()?.message ?: "Password reset failed"
                }
            } catch (error: Exception) {
                // Catches exceptions that the call throws, as opposed to failures it returns
                // inside a Result.
                _errorMessage = error.message ?: "Something went wrong"
            }finally {
                // Runs on success, failure and thrown error alike, so isLoading never stays true
                // after a call ends.
                _isLoading = false
            }
        }
    }

    fun onPasswordChange(value: String) {
        _password.value = value
        // Set on the first change only and never reset, so it stays true even if the field is
        // later cleared.
        if (!_isPasswordInteracted.value) _isPasswordInteracted.value = true
    }

    fun onConfirmPasswordChange(value: String) {
        _confirmPassword.value = value
        if (!_isConfirmPasswordInteracted.value) {
            _isConfirmPasswordInteracted.value = true
        }
    }

    fun togglePasswordVisibility() {
        _isPasswordVisible.value = !_isPasswordVisible.value
    }

    fun toggleConfirmPasswordVisibility() {
        _isConfirmPasswordVisible.value = !_isConfirmPasswordVisible.value
    }

    /**
     * Cancelling the private scope also stops the stateIn sharing behind isResetPasswordEnabled.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
