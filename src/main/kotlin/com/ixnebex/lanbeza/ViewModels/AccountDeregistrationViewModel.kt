/*
 * Drives an account deletion screen. It collects a deletion reason, sends the deletion request
 * with the user's password and shows how many days remain before the scheduled deletion. Every
 * mutable flow is private and exposed read-only, so only these methods change the UI state.
 * requestAccountDeregistration builds its reason text through getSelectedReason, then on success
 * calls resetState, refreshes the access token and raises shouldSignOut, in that order.
 * fetchDaysLeft runs on its own and reads the scheduled deletion time from the user information
 * endpoint.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.REASON
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.reasonAccountDeregistration
import io.github.aakira.napier.Napier
import kotlin.math.ceil
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountDeregistrationViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService
): ViewModel() {
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _isCurrentPasswordError = MutableStateFlow(false)
    val isCurrentPasswordError: StateFlow<Boolean> = _isCurrentPasswordError.asStateFlow()

    /**
     * Nullable so that clearing the choice is possible; a null choice makes getSelectedReason
     * return an empty string, and every reset restores BETTER_APP.
     */
    private val _selectedReason = MutableStateFlow<REASON?>(REASON.BETTER_APP)
    val selectedReason: StateFlow<REASON?> = _selectedReason

    private val _otherReason = MutableStateFlow("")
    val otherReason: StateFlow<String> = _otherReason

    private val _isOtherReasonError = MutableStateFlow(false)
    val isOtherReasonError: StateFlow<Boolean> = _isOtherReasonError

    private val _currentPasswordVisible = MutableStateFlow(false)
    val currentPasswordVisible: StateFlow<Boolean> = _currentPasswordVisible

    private val _isAgreeDeletion = MutableStateFlow(false)
    val isAgreeDeletion: StateFlow<Boolean> = _isAgreeDeletion

    /**
     * Shown until fetchDaysLeft succeeds, and kept if the server reports no scheduled deletion
     * time; resetState does not touch it.
     */
    private val _daysLeft = MutableStateFlow("30")
    val daysLeft: StateFlow<String> = _daysLeft.asStateFlow()

    private val _shouldSignOut = MutableStateFlow(false)
    val shouldSignOut: StateFlow<Boolean> = _shouldSignOut.asStateFlow()

    private val _isTokenRefreshBlocked = MutableStateFlow(false)
    val isTokenRefreshBlocked: StateFlow<Boolean> = _isTokenRefreshBlocked.asStateFlow()

    /**
     * Titles and contents are paired by index, so title i describes content i; each language has
     * four of each, and any edit must keep the counts and order aligned across all four lists.
     */
    val englishTitle = listOf(
        "Waiting Period & Cancellation",
        "Data & Content Loss",
        "Account Identifier Release",
        "Loss of Benefits"
    )
    val englishContent = listOf(
        "After submitting your deletion request, there will be a 30-day waiting period. You can log in at any time during this period to cancel the deletion. After the 30-day period ends, your account will be permanently deleted and cannot be recovered.",
        "Once your account is deleted, all account data will be permanently erased, including but not limited to:\n" +
        " ◦ Your user profile and settings\n" +
        " ◦ All purchased packages and plans\n" +
        " ◦ Accumulated points and credits\n" +
        " ◦ Purchase history and transaction records\n" +
        " ◦ Any content or data associated with your account\n" +
        "This data cannot be retrieved or restored after deletion.",
        "After deletion, the phone number and email address associated with this account will be released and may be used to register new accounts or bind to other accounts in the future.",
        "Once an account is deleted and re-registered, you will not be able to reclaim any benefits previously enjoyed, including but not limited to promotional rewards, special member privileges, or invitation bonuses."
    )
    val chineseTitle = listOf(
        "等待期与取消",
        "数据与内容清除",
        "账号标识符释放",
        "权益丢失"
    )
    val chineseContent = listOf(
        "账号申请注销后有30天的等待期，在等待期内可随时登录以终止注销。等待期结束后账号将完成注销，无法恢复。",
        "账号一旦被注销，所有账号数据将永久清空，包括但不限于：\n" +
                " ◦ 个人资料和设置\n" +
                " ◦ 已购买的套餐和服务\n" +
                " ◦ 累积的积分和余额\n" +
                " ◦ 购买历史和交易记录\n" +
                " ◦ 与账号关联的所有内容和数据\n" +
                "被注销账号无法登录、无法找回，其所有权益也将清空无法找回。",
        "注销后，该账号关联的手机号、邮箱地址将被释放，释放后可以用于其他账号注册或绑定。",
        "已注销账号重新注册时，无法获得该账号之前已享受过的权益，包括但不限于促销奖励、会员特权、邀请奖励等。"
    )

    /**
     * Only the exact string "en" selects English; any other value, including "en-US", falls
     * through to the Chinese lists.
     */
    fun getTitle(locale: String): List<String> {
        return if (locale == "en") englishTitle else chineseTitle
    }

    fun content(locale: String): List<String> {
        return if (locale == "en") englishContent else chineseContent
    }

    /**
     * Picking any reason other than OTHERS clears the typed text and its error, so stale free text
     * is never sent; picking OTHERS keeps whatever was typed before.
     */
    fun selectReason(reason: REASON?, locale: String) {
        _selectedReason.value = reason
        if (reason != REASON.OTHERS) {
            _otherReason.value = ""
            _isOtherReasonError.value = false
        }
    }
    fun toggleCurrentPasswordVisibility() {
        _currentPasswordVisible.value = !_currentPasswordVisible.value
    }

    /**
     * Typing non-blank text clears the error, but blank text never sets it; only
     * validateOtherReason raises the error.
     */
    fun setOtherReason(text: String) {
        _otherReason.value = text
        if (text.isNotBlank()) {
            _isOtherReasonError.value = false
        }
    }

    /**
     * This only sets the error and never clears it, so it is cleared again by setOtherReason,
     * selectReason or a reset.
     */
    fun validateOtherReason() {
        if (_selectedReason.value == REASON.OTHERS && _otherReason.value.isBlank()) {
            _isOtherReasonError.value = true
        }
    }

    fun resetReasonToDefault() {
        _selectedReason.value = REASON.BETTER_APP
        _otherReason.value = ""
        _isOtherReasonError.value = false
    }

    /**
     * For OTHERS the typed text is returned as is, which can be blank if validateOtherReason was
     * not checked first; other reasons are turned into a label for the locale.
     */
    fun getSelectedReason(locale: String): String {
        val currentReason = _selectedReason.value
        return when (currentReason) {
            null -> ""
            REASON.OTHERS -> _otherReason.value
            else -> reasonAccountDeregistration(currentReason, locale)
        }
    }

    fun setAgreeDeletion(checked: Boolean) {
        _isAgreeDeletion.value = checked
        Napier.d("[DeregistrationAccVM] Agree deletion: $checked")
    }

    fun requestAccountDeregistration(password: String, locale: String) {
        viewModelScope.launch {
            // Clearing the old error and password flag before the call keeps the previous
            // attempt's message from showing during the new request.
            _isLoading.value = true
            _errorMessage.value = null
            _isCurrentPasswordError.value = false

            val reason = getSelectedReason(locale)
            val result = apiService.requestAccountDeregistration(password, reason)
            // A null result also counts as a failure, and the status is compared as a string, so
            // only exactly "200" succeeds.
            if (result?.status != "200") {
                Napier.e("[DeregistrationAccVM] Account deregistration failed: ${result?.message}")
                // A "401" status is treated as a wrong password and flags the password field, in
                // addition to the general message.
                if (result?.status == "401") {
                    _isCurrentPasswordError.value = true
                }
                // If the result is null or has no message, the error becomes null, so the screen
                // shows no text even though the request failed.
                _errorMessage.value = result?.message
                _isLoading.value = false
                return@launch
            }
            // resetState sets shouldSignOut to false, so it has to run before the flag is set to
            // true below; swapping the two would drop the sign-out signal.
            resetState()
            authService.refreshAccessToken()
            _shouldSignOut.value = true
            Napier.i("[DeregistrationAccVM] Account deregistration successful.")
            _isLoading.value = false
        }
    }

    fun fetchDaysLeft() {
        viewModelScope.launch {
            val userInfo = apiService.retrieveUserInformation()
            val scheduledDeletionTime = userInfo?.scheduledDeletionTime

            // A null user info or null deletion time leaves daysLeft unchanged.
            if (scheduledDeletionTime != null) {
                val now = Clock.System.now().toEpochMilliseconds()
                val diffMillis = scheduledDeletionTime - now
                // Milliseconds per day, rounded up to whole days
                val diffDays = ceil(diffMillis / 86_400_000.0).toLong()
                // A deletion time already in the past gives a negative count, which is clamped to
                // 0.
                _daysLeft.value = maxOf(0L, diffDays).toString()
            }
        }
    }

    /**
     * Unlike resetPasswordScreenState, this leaves isLoading as it is, so it is safe to call while
     * a request is running.
     */
    fun clearError() {
        _errorMessage.value = null
        _isCurrentPasswordError.value = false
    }
    fun resetPasswordScreenState() {
        _errorMessage.value = null
        _isCurrentPasswordError.value = false
        _isLoading.value = false
    }
    /**
     * Returns every reason, password and consent field to its starting value but does not change
     * daysLeft.
     */
    fun resetState() {
        _isLoading.value = false
        _errorMessage.value = null
        _isCurrentPasswordError.value = false

        // Reset reason fields to default
        _selectedReason.value = REASON.BETTER_APP
        _otherReason.value = ""
        _isOtherReasonError.value = false
        _currentPasswordVisible.value = false
        _isAgreeDeletion.value = false

        // Reset sign-out flag
        _shouldSignOut.value = false
    }
}
