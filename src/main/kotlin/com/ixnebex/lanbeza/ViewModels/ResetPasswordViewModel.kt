/*
 * Holds the reset-password form state and sends the reset request. Field edits come through
 * onPasswordChange and onConfirmPasswordChange into StateFlows, and the toggle methods flip the
 * visibility flags. isResetPasswordEnabled is true only when both fields are non-empty and equal,
 * so "abc"/"abc" enables it and ""/"" does not; it starts as false. resetPassword runs on the
 * class's own scope and reports through the Compose-observable isLoading, errorMessage and
 * successMessage, which only this class can set.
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ResetPasswordViewModel(

    private val apiService: APIService

) : ViewModel() {

    // MARK: Loading properties
    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    var successMessage by mutableStateOf<String?>(null)
        private set

    /**
     * This replaces the ViewModel's built-in viewModelScope with a Default-dispatcher scope, and
     * onCleared must cancel it. SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // 密码是否可见 - State Flow
    private val _isPasswordVisible = MutableStateFlow(false)
    val isPasswordVisible: StateFlow<Boolean> = _isPasswordVisible

    // 确认密码是否可见 - State Flow
    private val _isConfirmPasswordVisible = MutableStateFlow(false)
    val isConfirmPasswordVisible: StateFlow<Boolean> = _isConfirmPasswordVisible

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password

    // 确认密码 - State Flow
    private val _confirmPassword = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword

    // 是否交互过密码字段
    private val _isPasswordInteracted = MutableStateFlow(false)
    val isPasswordInteracted: StateFlow<Boolean> = _isPasswordInteracted

    // 是否交互过确认密码字段
    private val _isConfirmPasswordInteracted = MutableStateFlow(false)
    val isConfirmPasswordInteracted: StateFlow<Boolean> = _isConfirmPasswordInteracted

    // 重置密码按钮是否可用
    val isResetPasswordEnabled: StateFlow<Boolean> = combine(
        password,
        confirmPassword
    ) { pwd, confirmPwd ->
        pwd.isNotEmpty() && confirmPwd.isNotEmpty() && pwd == confirmPwd
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        false
    )

    /**
     * It does not read the password flows, so the caller must pass the new password itself.
     */
    fun resetPassword(verificationToken : String, newPassword : String) {
        viewModelScope.launch {
            // Both messages are cleared first so an old result never shows during a new request.
            // The finally block resets isLoading whether the call succeeds, fails or throws.
            isLoading = true
            errorMessage = null
            successMessage = null
            try {
                val result = apiService.resetPassword(token = verificationToken, newPassword = newPassword)
                // A failed Result with no exception message falls back to a fixed text. Exceptions
                // thrown by the call are handled in the catch block below.
                if (result.isSuccess) {
                    successMessage = result.getOrNull()
                } else {
                    errorMessage = result.exceptionOrNull()?.message ?: "Password reset failed"
                }
            } catch (e: Exception) {
                errorMessage = e.message ?: "Something went wrong"
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * The field is marked as interacted on its first edit only, and the check skips writing true
     * again.
     */
    fun onPasswordChange(value: String) {
        _password.value = value
        if (!_isPasswordInteracted.value) {
            _isPasswordInteracted.value = true
        }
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
     * Cancelling here stops any pending resetPassword and the combine upstream, because neither
     * runs in the framework-managed scope.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
