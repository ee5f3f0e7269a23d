/*
 * Holds the state behind the login and registration screens, the shared captcha dialog and the
 * account deregistration dialog, exposing each value as a read-only StateFlow over a private or
 * internal MutableStateFlow. The screens call the setter methods, and network work runs in
 * viewModelScope on Dispatchers.IO or in the caller's coroutine. Login, registration and captcha
 * calls first check AppInitializationState.isUrlsReady and stop early when it is false. A captcha
 * check lands in either the login or the register state, chosen by currentCaptchaFlow. A passed
 * register check stores a token that onRegisterClicked later sends with the registration request.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.AppStateManager
import com.ixnebex.lanbeza.Core.ProxyManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.RecaptchaVerify
import com.ixnebex.lanbeza.Network.RegisterRequest
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.theme.Strings

import io.github.aakira.napier.Napier
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Gets the API client, the authentication service and the proxy manager through its constructor;
 * further dependencies are looked up through KoinComponent.
 */
class AuthenticationViewModel(
    internal val apiService: APIService,
    authenticationService: AuthenticationService,
    private val proxyManager: ProxyManager
) : ViewModel(), KoinComponent {

    /**
     * Kept internal rather than private, so code in the same module, including functions that
     * receive this view model as an argument, can reach it.
     */
    internal val authService: AuthenticationService = authenticationService

    // Not passed by the DI module; taken from Koin when first used.
    internal val appStateManager: AppStateManager by inject()
    /**
     * Resolved lazily in the same way as appStateManager; only cancelAccountDeregistration uses
     * it.
     */
    private val userViewModel: UserViewModel by inject()

    companion object {
        // Passed as the Napier tag on every log line in this class.
        private const val TAG = "[AuthVM]"
    }

    /**
     * Holds NONE after a reset or when the dialog opens, SUCCESS after a passed check, FAILED when
     * the server answers not valid, and ERROR when there is no answer, a null valid field or an
     * exception.
     */
    private val _recaptchaStatusLogin = MutableStateFlow(RecaptchaStatus.NONE)
    val recaptchaStatusLogin: StateFlow<RecaptchaStatus> = _recaptchaStatusLogin

    /**
     * Raised only by attemptLoginFailedIncrement and set to zero by resetAttemptLoginFailed, which
     * a passed login-flow captcha also calls.
     */
    private val _attemptLoginFailed = MutableStateFlow(0)
    val attemptLoginFailed: StateFlow<Int> = _attemptLoginFailed

    /**
     * This class only raises and clears this flag and never acts on it; performLogin() sets it,
     * and resets or captcha failures clear it.
     */
    private val _performLogin = MutableStateFlow(false)
    val performLogin: StateFlow<Boolean> = _performLogin

    private val _recaptchaStatusRegister = MutableStateFlow(RecaptchaStatus.NONE)
    val recaptchaStatusRegister: StateFlow<RecaptchaStatus> = _recaptchaStatusRegister

    /**
     * Set to true alongside recaptchaToken when a register-flow check passes; clearToken,
     * handleRecaptchaFailure and showCaptchaDialog clear both.
     */
    private val _isCaptchaTokenExists = MutableStateFlow(false)
    val isCaptchaTokenExists: StateFlow<Boolean> = _isCaptchaTokenExists

    /**
     * Compose state that is never exposed; onRegisterClicked sends its current text, which is
     * empty when no register captcha has passed.
     */
    private val recaptchaToken = mutableStateOf("")

    private val _performRegister = MutableStateFlow(false)
    val performRegister: StateFlow<Boolean> = _performRegister

    private val _isShowCaptchaDialog = MutableStateFlow(false)
    val isShowCaptchaDialog: StateFlow<Boolean> = _isShowCaptchaDialog

    /**
     * Id of the image that was loaded last. verifyRecaptcha sends it together with the typed
     * answer, so the answer is checked against whichever image arrived most recently.
     */
    private val _recaptchaId = MutableStateFlow("")
    val recaptchaId: StateFlow<String> = _recaptchaId

    private val _recaptchaBase64Image = MutableStateFlow("")
    val recaptchaBase64Image: StateFlow<String> = _recaptchaBase64Image

    /**
     * Shared by the captcha image fetch and cancelAccountDeregistration, so a spinner bound to it
     * covers both.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Decides which status, perform flag and token the results of verifyRecaptcha and
     * handleRecaptchaFailure are written to; starts as LOGIN.
     */
    private val _currentCaptchaFlow = MutableStateFlow(RecaptchaFlow.LOGIN)
    val currentCaptchaFlow: StateFlow<RecaptchaFlow> = _currentCaptchaFlow

    private val _isVerifying = MutableStateFlow(false)
    val isVerifying: StateFlow<Boolean> = _isVerifying

    internal val _loginSuccess = MutableStateFlow(false)
    val loginSuccess: StateFlow<Boolean> = _loginSuccess

    internal val _showUserBlockDialog = MutableStateFlow(false)
    val showUserBlockDialog: StateFlow<Boolean> = _showUserBlockDialog.asStateFlow()

    internal val _showDeregisterDialog = MutableStateFlow(false)
    /**
     * Every path in this class that touches this flow closes the dialog.
     */
    var showDeregisterDialog: StateFlow<Boolean> = _showDeregisterDialog

    /**
     * Clears the status and the pending perform flag together, so the next check starts from NONE
     * with nothing queued.
     */
    fun resetRecaptchaStatusLogin() {
        _recaptchaStatusLogin.value = RecaptchaStatus.NONE
        _performLogin.value = false
    }

    fun resetRecaptchaStatusRegister() {
        _recaptchaStatusRegister.value = RecaptchaStatus.NONE
        _performRegister.value = false
    }

    fun clearToken() {
        _isCaptchaTokenExists.value = false
        recaptchaToken.value = ""
    }

    fun performLogin() {
        _performLogin.value = true
    }

    fun performRegister() {
        _performRegister.value = true
    }

    fun setLoginFlow() {
        _currentCaptchaFlow.value = RecaptchaFlow.LOGIN
    }

    fun setRegisterFlow() {
        _currentCaptchaFlow.value = RecaptchaFlow.REGISTER
    }

    fun resetLoginSuccess() {
        _loginSuccess.value = false
    }

    /**
     * Calls exactly one of the callbacks, each in the caller's coroutine. Only Error carries a
     * text, and it reaches onError unchanged. If the URLs are not ready, authenticate is never
     * called and onError receives an initialization notice instead.
     */
    internal suspend fun executeAuthentication(
        username: String,
        password: String,
        locale: String,
        onSuccess: suspend () -> Unit,
        onInvalidCredentials: suspend () -> Unit,
        onUserAccountBlocked: suspend () -> Unit,
        onNetworkError: suspend () -> Unit,
        onError: suspend (String) -> Unit
    ) {
        if (!AppInitializationState.isUrlsReady.value) {
            // Example: locale "en" gives the English text; "cn" and every other value, including
            // an empty one, give the Chinese text.
            val errorMessage = when (locale) {
                "cn" -> "系统正在初始化，请稍候..."
                "en" -> "System initializing, please wait..."
                else -> "系统正在初始化，请稍候..."
            }
            onError(errorMessage)
            Napier.w("Login attempted before URLs ready", tag = TAG)
            return
        }

        when (val result = authService.authenticate(username, password)) {
            is AuthenticationService.LoginResult.Success -> {
                Napier.i("Authentication successful", tag = TAG)
                onSuccess()
            }

            is AuthenticationService.LoginResult.InvalidCredentials -> {
                Napier.w("Authentication failed: invalid credentials", tag = TAG)
                onInvalidCredentials()
            }

            is AuthenticationService.LoginResult.UserAccountBlocked -> {
                Napier.w("Authentication failed: account blocked", tag = TAG)
                onUserAccountBlocked()
            }

            is AuthenticationService.LoginResult.NetworkError -> {
                Napier.e("Authentication failed: network error", tag = TAG)
                onNetworkError()
            }

            is AuthenticationService.LoginResult.Error -> {
                Napier.e("Authentication failed: server error", tag = TAG)
                onError(result.message)
            }
        }
    }

    /**
     * Returns at once; the work runs in its own coroutine on IO. It turns the register spinner on
     * and clears the register error before the login is tried.
     */
    fun performLoginAfterRegistration(
        username: String,
        password: String,
        locale: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoadingRegister.value = true
            _errorMessageRegister.value = ""

            // Registration has already succeeded when this runs. Every branch clears the register
            // spinner; success finishes the login (loginSuccess), failures set an error text.
            executeAuthentication(
                username = username,
                password = password,
                locale = locale,
                onSuccess = { initializeAfterRegistrationLogin(this@AuthenticationViewModel) },
                onInvalidCredentials = { reportInvalidCredentials(this@AuthenticationViewModel, locale) },
                onUserAccountBlocked = { stopRegisterLoading(this@AuthenticationViewModel) },
                onNetworkError = { reportLoginNetworkError(this@AuthenticationViewModel, locale) },
                onError = { errorMessage -> reportLoginError(this@AuthenticationViewModel, locale, errorMessage) })
        }
    }

    /**
     * onLoadingChange(true, null) marks the start; every exit then reports false with an error
     * text, or with null on success.
     */
    suspend fun performCompleteLoginWithDeviceInfo(
        email: String,
        password: String,
        locale: String,
        onLoadingChange: (Boolean, String?) -> Unit
    ) {
        // The body receives this view model as its first argument and takes locale last, after the
        // callback, unlike this function's own parameter order.
        performCompleteLoginWithDeviceInfoBody(this, email, password, onLoadingChange, locale)
    }

    /**
     * The three callbacks only write log lines, so the outcome of the refresh is not reflected in
     * any state of this class.
     */
    fun refreshProxy() {
        viewModelScope.launch(Dispatchers.IO) {
            Napier.i("Triggering proxy refresh", tag = TAG)
            proxyManager.refreshProxyConfiguration(
                onShowInitFailedDialog = { Napier.w("Proxy refresh failed", tag = TAG) },
                onShowNoInternetDialog = { Napier.w("Internet lost during proxy refresh", tag = TAG) },
                onInitializationCompleted = { Napier.i("Proxy refresh successful", tag = TAG) }
            )
        }
    }

    /**
     * On a null response or an exception, the previous id and image stay in place, so the dialog
     * keeps showing the old captcha.
     */
    fun getRecaptchaImage() {
        viewModelScope.launch(Dispatchers.IO) {
            if (!AppInitializationState.isUrlsReady.value) {
                Napier.w("Cannot fetch recaptcha — URLs not ready", tag = TAG)
                return@launch
            }
            // Set only after the readiness check, so the early return leaves isLoading untouched.
            _isLoading.value = true
            try {
                val response = apiService.retrieveRecaptchaImage()
                if (response != null) {
                    _recaptchaId.value = response.captchaId
                    _recaptchaBase64Image.value = response.imageBase64
                } else {
                    Napier.e("Recaptcha image response was null", tag = TAG)
                }

            } catch (e: Exception) {
                Napier.e("Failed to fetch recaptcha image", tag = TAG)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * There are four outcomes: a valid answer gives SUCCESS for the current flow; an answer of not
     * valid gives FAILED; a null valid field or a null response gives ERROR; an exception gives
     * ERROR. The two null and not-valid cases also fetch a new image. That fetch runs in its own
     * coroutine, so isVerifying can turn false before the new image arrives.
     */
    fun verifyRecaptcha(userInput: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!AppInitializationState.isUrlsReady.value) {
                Napier.w("Cannot verify recaptcha — URLs not ready", tag = TAG)
                return@launch
            }
            _isVerifying.value = true
            try {
                val verifyReq = RecaptchaVerify(
                    _recaptchaId.value,
                    userInput
                )
                val response = apiService.verifyRecaptcha(verifyReq)
                // Nullable Boolean: true, false and null are each handled as a separate case
                // below.
                val isValid = response?.valid

                if (response != null) {
                    if (isValid == true) {
                        Napier.i("Recaptcha verified for ${currentCaptchaFlow.value} flow", tag = TAG)
                        when (currentCaptchaFlow.value) {
                            RecaptchaFlow.LOGIN -> {
                                _recaptchaStatusLogin.value = RecaptchaStatus.SUCCESS
                                // A passed login captcha also sets the failed-attempt counter back
                                // to zero.
                                resetAttemptLoginFailed()
                            }
                            RecaptchaFlow.REGISTER -> {
                                _recaptchaStatusRegister.value = RecaptchaStatus.SUCCESS
                                // Only the register flow keeps the token; onRegisterClicked sends
                                // it with the next registration.
                                recaptchaToken.value = response.token
                                _isCaptchaTokenExists.value = true
                            }
                        }
                    } else if (isValid == false) {
                        Napier.w("Recaptcha failed for ${currentCaptchaFlow.value} flow", tag = TAG)
                        handleRecaptchaFailure(RecaptchaStatus.FAILED)
                        // Loads a new image, which replaces recaptchaId, so the next answer is
                        // checked against the new image.
                        getRecaptchaImage()
                    } else {
                        Napier.e("Recaptcha result valid field was null", tag = TAG)
                        handleRecaptchaFailure(RecaptchaStatus.ERROR)
                        getRecaptchaImage()
                    }
                } else {
                    Napier.e("Recaptcha API returned null", tag = TAG)
                    handleRecaptchaFailure(RecaptchaStatus.ERROR)
                    getRecaptchaImage()
                }

            } catch (e: Exception) {
                Napier.e("Recaptcha verification exception", tag = TAG)
                // Unlike the other failure paths, this one does not request a new image, so the
                // dialog keeps the same image and id.
                handleRecaptchaFailure(RecaptchaStatus.ERROR)
            } finally {
                _isVerifying.value = false
            }
        }
    }

    /**
     * Writes the given status to the current flow and clears its pending perform flag. For the
     * register flow it also drops the held token, so the next registration sends an empty token.
     */
    private fun handleRecaptchaFailure(status: RecaptchaStatus) {
        when(currentCaptchaFlow.value) {
            RecaptchaFlow.LOGIN -> {
                _recaptchaStatusLogin.value = status
                _performLogin.value = false
            }
            RecaptchaFlow.REGISTER -> {
                _recaptchaStatusRegister.value = status
                recaptchaToken.value = ""
                _isCaptchaTokenExists.value = false
                _performRegister.value = false
            }
        }
    }

    /**
     * Puts the current flow into the same state as a failure, but with NONE, then requests a new
     * image and opens the dialog. The fetch runs in its own coroutine, so the dialog opens before
     * the image arrives.
     */
    fun showCaptchaDialog() {
        Napier.i("Showing captcha dialog for ${currentCaptchaFlow.value} flow", tag = TAG)
        when (currentCaptchaFlow.value) {
            RecaptchaFlow.LOGIN -> {
                _recaptchaStatusLogin.value = RecaptchaStatus.NONE
                _performLogin.value = false
            }
            RecaptchaFlow.REGISTER -> {
                _recaptchaStatusRegister.value = RecaptchaStatus.NONE
                recaptchaToken.value = ""
                _isCaptchaTokenExists.value = false
                _performRegister.value = false
            }
        }
        getRecaptchaImage()
        _isShowCaptchaDialog.value = true
    }

    /**
     * Runs in the caller's coroutine and returns true only on success. The dialog is closed in
     * every case, and isLoading is turned off in finally.
     */
    suspend fun cancelAccountDeregistration(): Boolean {
        _isLoading.value = true
        return try {
            val response = apiService.cancelAccountDeregistration()
            // The status is compared as the string "200". A null response yields null, which fails
            // the comparison and takes the failure branch.
            if (response?.status == "200") {
                Napier.i("Account deregistration cancelled successfully", tag = TAG)
                // Account status in the user view model is cleared before loginSuccess is raised,
                // so observers of loginSuccess see the already-cleared status.
                userViewModel.clearAccountStatus()
                _loginSuccess.value = true
                _showDeregisterDialog.value = false
                true
            } else {
                Napier.e("Account deregistration cancellation failed", tag = TAG)
                _loginSuccess.value = false
                _showDeregisterDialog.value = false
                false
            }
        } catch (e: Exception) {
            Napier.e("Account deregistration cancellation exception", tag = TAG)
            _loginSuccess.value = false
            _showDeregisterDialog.value = false
            false
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Makes no API call. loginSuccess turns true only after initializeAfterLogin returns, so its
     * observers react to a completed initialization.
     */
    suspend fun onCancelAccountDeregistrationConfirm() {
        appStateManager.initializeAfterLogin()
        _showDeregisterDialog.value = false
        _loginSuccess.value = true
    }

    fun dismissCaptchaDialog() {
        _isShowCaptchaDialog.value = false
    }

    fun attemptLoginFailedIncrement() {
        // Adds one per call, for example 2 becomes 3.
        _attemptLoginFailed.value++
    }

    fun resetAttemptLoginFailed() {
        _attemptLoginFailed.value = 0
    }

    /**
     * The login identifier as typed; onEmailChange writes it and initializeRememberMeState may
     * fill it with the saved username.
     */
    private val _loginUsername = MutableStateFlow("")
    val loginUsername: StateFlow<String> = _loginUsername

    private val _loginPassword = MutableStateFlow("")
    val loginPassword: StateFlow<String> = _loginPassword

    internal val _isRememberMeCheckedLogin = MutableStateFlow(false)
    val isRememberMeCheckedLogin: StateFlow<Boolean> = _isRememberMeCheckedLogin

    private val _passwordVisibleLogin = MutableStateFlow(false)
    val passwordVisibleLogin: StateFlow<Boolean> = _passwordVisibleLogin

    /**
     * The login interaction flags turn true on the first edit and stay true until
     * resetAuthenticationState.
     */
    private val _isUsernameInteractedLogin = MutableStateFlow(false)
    val isUsernameInteractedLogin: StateFlow<Boolean> = _isUsernameInteractedLogin

    private val _isPasswordInteractedLogin = MutableStateFlow(false)
    val isPasswordInteractedLogin: StateFlow<Boolean> = _isPasswordInteractedLogin

    private val _errorMessageLogin = MutableStateFlow("")
    val errorMessageLogin: StateFlow<String> = _errorMessageLogin

    private val _isLoadingLogin = MutableStateFlow(false)
    val isLoadingLogin: StateFlow<Boolean> = _isLoadingLogin

    fun onEmailChange(newEmail: String) {
        _loginUsername.value = newEmail
        if (!_isUsernameInteractedLogin.value) _isUsernameInteractedLogin.value = true
    }

    fun onPasswordChange(newPassword: String) {
        _loginPassword.value = newPassword
        if (!_isPasswordInteractedLogin.value) _isPasswordInteractedLogin.value = true
    }

    /**
     * The checkbox state changes at once; the preference is written later on IO, so a quick read
     * of the preference may still return the old value.
     */
    fun onRememberMeChange(checked: Boolean, preferencesStorage: PreferencesStorage) {
        _isRememberMeCheckedLogin.value = checked

        viewModelScope.launch(Dispatchers.IO) {
            preferencesStorage.setRememberMeEnabled(checked)

            if (!checked) {
                // PreferencesStorage has no call yet that deletes the saved pair, so it stays until
                // a remembered login overwrites it:
                // preferencesStorage.remove(PreferencesStorage.PREF_SAVED_USERNAME)
                // preferencesStorage.remove(PreferencesStorage.PREF_SAVED_PASSWORD)
            }
        }
    }

    /**
     * The fields are filled only when remember-me is enabled; otherwise they are left as they are.
     * Because the read is asynchronous, it can overwrite text typed before it finishes.
     */
    fun initializeRememberMeState(preferencesStorage: PreferencesStorage) {
        viewModelScope.launch(Dispatchers.IO) {
            val rememberMeChecked = preferencesStorage.isRememberMeEnabled()
            _isRememberMeCheckedLogin.value = rememberMeChecked

            if (rememberMeChecked) {
                // getLoginCredentials is called once for each field; a null result gives an empty
                // string for both.
                val saveUsername = preferencesStorage.getLoginCredentials()?.first ?: ""
                val savePassword = preferencesStorage.getLoginCredentials()?.second ?: ""

                _loginUsername.value = saveUsername
                _loginPassword.value = savePassword
            }
        }
    }

    fun togglePasswordVisibility() {
        _passwordVisibleLogin.value = !_passwordVisibleLogin.value
    }

    /**
     * Outside resetAuthenticationState, these two setters are the only writers of the login
     * spinner and the login error text in this class.
     */
    fun setLoadingLogin(value: Boolean) {
        _isLoadingLogin.value = value
    }

    fun setErrorMessageLogin(message: String) {
        _errorMessageLogin.value = message
    }

    /**
     * onRegisterClicked takes its values as arguments instead of reading these flows, and nothing
     * in this class writes the first-name or last-name flow.
     */
    private val _registerUsername = MutableStateFlow("")
    val registerUsername: StateFlow<String> = _registerUsername

    private val _registerEmail = MutableStateFlow("")
    val registerEmail: StateFlow<String> = _registerEmail

    private val _registerPassword = MutableStateFlow("")
    val registerPassword: StateFlow<String> = _registerPassword

    private val _registerFirstName = MutableStateFlow("")
    val registerFirstName: StateFlow<String> = _registerFirstName

    private val _registerLastName = MutableStateFlow("")
    val registerLastName: StateFlow<String> = _registerLastName

    private val _registerPromoCode = MutableStateFlow("")
    val registerPromoCode: StateFlow<String> = _registerPromoCode

    private val _isRegisterUsernameInteracted = MutableStateFlow(false)
    val isRegisterUsernameInteracted: StateFlow<Boolean> = _isRegisterUsernameInteracted

    private val _isRegisterPasswordInteracted = MutableStateFlow(false)
    val isRegisterPasswordInteracted: StateFlow<Boolean> = _isRegisterPasswordInteracted

    private val _isRegisterPasswordVisible = MutableStateFlow(false)
    val isRegisterPasswordVisible: StateFlow<Boolean> = _isRegisterPasswordVisible

    /**
     * Internal so that module code receiving this view model can drive it; both onRegisterClicked
     * and performLoginAfterRegistration write it.
     */
    internal val _isLoadingRegister = MutableStateFlow(false)
    val isLoadingRegister: StateFlow<Boolean> = _isLoadingRegister

    private val _isIosTOSChecked = MutableStateFlow(false)
    val isIosTOSChecked: StateFlow<Boolean> = _isIosTOSChecked

    // device ID
    val deviceInfo: DeviceInfo = getDeviceInfo()
    /**
     * Read once when the view model is created; it is sent with the registration unless it is
     * blank.
     */
    val deviceId: String = deviceInfo.deviceId
    /**
     * Compose state rather than a flow. Only a successful registration sets it to true, and only
     * resetAuthenticationState sets it back to false.
     */
    private val _registrationSuccess = mutableStateOf(false)
    val registrationSuccess: Boolean
        get() = _registrationSuccess.value

    private fun setRegistrationSuccess(value: Boolean) {
        _registrationSuccess.value = value
    }

    /**
     * An empty string means there is no error to show.
     */
    internal val _errorMessageRegister = MutableStateFlow("")
    val errorMessageRegister: StateFlow<String> = _errorMessageRegister

    // An empty address counts as valid because the e-mail field is optional
    fun isEmailAddressValid(email: String): Boolean {
        if (email.trim().isEmpty()) return true
        val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
        return emailRegex.matches(email.trim())
    }

    // UI related function
    fun onRegisterUsernameChange(value: String) {
        // Each edit to the username, e-mail or password clears the registration error, so a server
        // message disappears once the user changes the form.
        _registerUsername.value = value
        if (!_isRegisterUsernameInteracted.value) _isRegisterUsernameInteracted.value = true
        _errorMessageRegister.value = ""
    }

    fun onRegisterEmailChange(value: String) {
        _registerEmail.value = value
        if (!_isRegisterEmailInteracted.value) _isRegisterEmailInteracted.value = true
        _errorMessageRegister.value = ""
    }

    fun onRegisterPasswordChange(value: String) {
        _registerPassword.value = value
        if (!_isRegisterPasswordInteracted.value) _isRegisterPasswordInteracted.value = true
        _errorMessageRegister.value = ""
    }

    /**
     * Unlike the other register fields, this one sets no interaction flag and does not clear the
     * error.
     */
    fun onRegisterPromoCode(value: String) {
        _registerPromoCode.value = value
    }

    fun toggleRegisterPasswordVisibility() {
        _isRegisterPasswordVisible.value = !_isRegisterPasswordVisible.value
    }

    /**
     * Flips the value instead of taking it as an argument, so two calls return the box to its
     * starting state.
     */
    fun onTOSChecked() {
        _isIosTOSChecked.value = !_isIosTOSChecked.value
    }

    /**
     * Property initializers run top to bottom, so this must stay below registerUsername,
     * registerPassword, registerEmail and isIosTOSChecked; declared above them, combine would
     * receive null. It
     * starts as false, and the upstream stops five seconds after the last collector leaves.
     */
    val isRegisterEnabled: StateFlow<Boolean> =
        combine(
            registerUsername, registerPassword, registerEmail, isIosTOSChecked
        ) { name, pass, email, checked ->
            // The rules live in IsRegisterEnabled.kt: username and password patterns, optional
            // e-mail, and the terms box only where it is shown (iOS).
            com.ixnebex.lanbeza.ViewModels.isRegisterEnabled(name, pass, email, checked)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Not one of the inputs to isRegisterEnabled, and read only when functions run, so its
     * position below that property has no effect.
     */
    private val _isRegisterEmailInteracted = MutableStateFlow(false)
    val isRegisterEmailInteracted: StateFlow<Boolean> = _isRegisterEmailInteracted

    // Register-related function
    fun onRegisterClicked(
        username: String,
        password: String,
        firstName: String?,
        lastName: String?,
        email: String?,
        promoCode: String?,
        locale: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            if (!AppInitializationState.isUrlsReady.value) {
                Napier.w("Cannot register — URLs not ready", tag = TAG)
                // Only "cn" gets the Chinese text here; every other locale gets English, while
                // executeAuthentication falls back to Chinese.
                _errorMessageRegister.value =  if (locale == "cn") {
                    "系统正在初始化，请稍候..."
                } else {
                    "System initializing, please wait..."
                }
                return@launch
            }

            _isLoadingRegister.value = true
            _errorMessageRegister.value = ""
            // From here on, any captcha dialog that is opened writes to the register-flow state.
            setRegisterFlow()
            Napier.i("Registration attempt started", tag = TAG)

            // Blank optional fields become null; for example, a first name of "  " is sent as
            // null, and a blank deviceId is sent as null too.
            val registerRequest =
                RegisterRequest(
                    username,
                    password,
                    firstName?.takeIf { it.isNotBlank() },
                    lastName?.takeIf { it.isNotBlank() },
                    email?.takeIf { it.isNotBlank() },
                    promoCode?.takeIf { it.isNotBlank() },
                    deviceId.takeIf { it.isNotBlank() })

            try {
                // Returns a Boolean; false is reported as a general registration failure, separate
                // from the HTTP error cases below.
                val success = apiService.registerUser(registerRequest, recaptchaToken.value)
                if (success) {
                    setRegistrationSuccess(true)
                    Napier.i("Registration successful", tag = TAG)
                } else {
                    Napier.e("Registration failed: API returned false", tag = TAG)
                    _errorMessageRegister.value = Strings.registrationFailed(locale)
                }
            } catch (e: ClientRequestException) {
                // Ktor raises ClientRequestException for 4xx responses. 404, 400, 409, 403 and 429
                // each get their own text, and any other 4xx gets the general failure text.
                when (e.response.status) {
                    HttpStatusCode.NotFound -> {
                        Napier.e("Registration failed: service unavailable (404)", tag = TAG)
                        _errorMessageRegister.value = Strings.serviceUnavailable(locale)
                    }

                    HttpStatusCode.BadRequest -> {
                        Napier.e("Registration failed: invalid data (400)", tag = TAG)
                        _errorMessageRegister.value =
                            Strings.invalidRegistrationData(locale)
                    }

                    HttpStatusCode.Conflict -> {
                        // The conflict type comes from the exception message: a message containing
                        // "email" in any case, such as "Email taken", gives invalidEmail, and any
                        // other message gives usernameExists.
                        val errorMessage = e.message ?: ""
                        if (errorMessage.contains("email", ignoreCase = true)) {
                            Napier.w("Registration failed: email conflict (409)", tag = TAG)
                            _errorMessageRegister.value = Strings.invalidEmail(locale)
                        } else {
                            Napier.w("Registration failed: username conflict (409)", tag = TAG)
                            _errorMessageRegister.value = Strings.usernameExists(locale)
                        }
                    }

                    HttpStatusCode.Forbidden -> {
                        Napier.w("Registration failed: recaptcha token expired (403)", tag = TAG)
                        // Only the flag is cleared here; the token text stays in recaptchaToken.
                        _isCaptchaTokenExists.value = false
                        _errorMessageRegister.value = Strings.recaptchaExpired(locale)
                    }

                    HttpStatusCode.TooManyRequests -> {
                        Napier.w("Registration failed: too many accounts on device (429)", tag = TAG)
                        _errorMessageRegister.value = Strings.tooManyRegistrations(locale)
                    }

                    else -> {
                        Napier.e(
                            "Registration failed: HTTP ${e.response.status.value}",
                            tag = TAG
                        )
                        _errorMessageRegister.value = Strings.registrationFailed(locale)
                    }
                }
            } catch (e: ServerResponseException) {
                // Ktor raises ServerResponseException for 5xx responses.
                Napier.e("Registration failed: server error ${e.response.status.value}", tag = TAG)
                _errorMessageRegister.value = Strings.serverError(locale)
            } catch (e: Exception) {
                // Every other exception, such as a timeout or a refused connection, is shown as a
                // network error.
                Napier.e("Registration failed: network exception", tag = TAG)
                _errorMessageRegister.value = Strings.networkError(locale)
            } finally {
                // Turns the spinner off after every outcome, success included. The early return
                // for URLs that are not ready never turned it on.
                _isLoadingRegister.value = false
            }
        }
    }

    fun onDeregisterDialogDismiss() {
        _showDeregisterDialog.value = false
    }

    /**
     * Clears the register and login fields, their interaction flags, both error texts,
     * registrationSuccess and loginSuccess. It leaves captcha state, remember-me, password
     * visibility, first and last name, the terms box and the failed-attempt counter unchanged.
     */
    fun resetAuthenticationState() {
        setRegistrationSuccess(false)

        _registerUsername.value = ""
        _registerPassword.value = ""
        _registerEmail.value = ""

        _registerPromoCode.value = ""
        _isRegisterUsernameInteracted.value = false
        _isRegisterPasswordInteracted.value = false
        _isRegisterEmailInteracted.value = false
        _errorMessageRegister.value = ""

        _loginUsername.value = ""
        _loginPassword.value = ""
        _isUsernameInteractedLogin.value = false
        _isPasswordInteractedLogin.value = false
        _errorMessageLogin.value = ""
        _loginSuccess.value = false
        Napier.i("Auth state reset", tag = TAG)
    }
}
