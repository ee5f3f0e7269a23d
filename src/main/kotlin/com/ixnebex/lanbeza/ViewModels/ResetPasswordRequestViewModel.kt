/*
 * Drives a forgot-password form. The UI passes typed text to onEmailChange, reads the email,
 * loading, error and success state, and calls sendOtp to request a one-time code for the current
 * email. All work runs on a private coroutine scope on the Default dispatcher, which is cancelled
 * in onCleared. Submission is enabled whenever the email is not blank.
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ResetPasswordRequestViewModel(
    private val apiService: APIService
) : ViewModel() {
    // 添加一个自定义的 CoroutineScope
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // 邮箱状态（私有可变，对外只读）
    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email

    // 表单状态
    private val _isEmailInteracted = MutableStateFlow(false)
    val isEmailInteracted: StateFlow<Boolean> = _isEmailInteracted

    // 加载状态
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    // 错误信息（首次进入时为 null）
    var errorMessage: String? by mutableStateOf(null)
        private set

    // 成功状态
    var success: Boolean by mutableStateOf(false)
        private set

    // 邮箱非空时才允许提交
    val isResetPasswordEnabled: StateFlow<Boolean> = email
        .map { it.isNotBlank() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = false
        )

    // Email 变化
    fun onEmailChange(newEmail: String) {
        _email.value = newEmail
        // 当用户开始输入时，标记为已交互
        if (!_isEmailInteracted.value) {
            // Set only on the first edit and never reset here, so it stays true even if the email
            // is cleared again.
            _isEmailInteracted.value = true
        }
    }

    // 发送 OTP
    fun sendOtp() {
        viewModelScope.launch {
            // Clears the previous outcome before the request, so a retry never shows a stale error
            // or success next to the new one.
            _isLoading.value = true
            errorMessage = null
            success = false
            try {
                // 调用 APIService 的 sendForgotPasswordEmail 方法
                val result = apiService.sendForgotPasswordEmail(email.value)

                // Both a false result and a thrown exception end in errorMessage; only a true
                // result sets success.
                if (result) {
                    success = true
                } else {
                    errorMessage = "Failed to send OTP. Please try again."
                }
            } catch (e: Exception) {
                errorMessage = e.message ?: "Unknown error"
            } finally {
                // Runs on success, failure and cancellation alike, so the loading flag cannot stay
                // stuck at true.
                _isLoading.value = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any sendOtp still in flight and the upstream sharing behind
        // isResetPasswordEnabled.
        viewModelScope.cancel()
    }
}
