/*
 * Holds the state and actions behind the login, registration and image-captcha screens, exposing
 * each value as a read-only StateFlow over a private MutableStateFlow. Screen event handlers write
 * the field flows, and isRegisterEnabled derives the register button state from three of them. A
 * captcha round runs showCaptchaDialog, which fetches an image through getRecaptchaImage, and then
 * verifyRecaptcha, whose outcome currentCaptchaFlow routes to either the login or the register
 * status; a register success stores a token that onRegisterClicked later sends. Logins go through
 * authService, and on success a device-info report is posted with the current access token through
 * a private HTTP client; network or generic login errors start refreshProxy.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ixnebex.lanbeza.Core.HybridConnectivityManager
import com.ixnebex.lanbeza.Core.ProxyManager
import com.ixnebex.lanbeza.Network.APIConstants
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeviceInfoRequest
import com.ixnebex.lanbeza.Network.DeviceInfoResponse
import com.ixnebex.lanbeza.Network.RecaptchaVerify
import com.ixnebex.lanbeza.Network.RegisterRequest
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * apiService is passed to BaseApiViewModel and also kept here for the captcha and register calls.
 * authService checks credentials and supplies the access token, and proxyManager is used only by
 * refreshProxy.
 */
class AuthenticationViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService,
    private val proxyManager: ProxyManager
) : BaseApiViewModel(apiService) {

    /**
     * A separate Ktor client with JSON content negotiation and an in-memory store that accepts
     * every cookie. In this class only sendDeviceInfoAfterLogin uses it, and onCleared closes it.
     */
    private val client = HttpClient {
        install(ContentNegotiation) {
            json()
        }
        install(HttpCookies) {
            storage = AcceptAllCookiesStorage()
        }
    }
    /**
     * Outcome of the last login captcha check. resetRecaptchaStatusLogin and showCaptchaDialog put
     * it back to NONE, and only verifyRecaptcha moves it to SUCCESS, FAILED or ERROR.
     */
    private val _recaptchaStatusLogin = MutableStateFlow(RecaptchaStatus.NONE)
    val recaptchaStatusLogin: StateFlow<RecaptchaStatus> = _recaptchaStatusLogin

    /**
     * Callers report failed logins through attemptLoginFailedIncrement. The count returns to 0
     * through resetAttemptLoginFailed, which a successful login captcha also calls.
     */
    private val _attemptLoginFailed = MutableStateFlow(0)
    val attemptLoginFailed: StateFlow<Int> = _attemptLoginFailed

    /**
     * Request flag raised by performLogin. resetRecaptchaStatusLogin, showCaptchaDialog and any
     * unsuccessful login verification lower it, while a successful verification leaves it as it
     * is.
     */
    private val _performLogin = MutableStateFlow(false)
    val performLogin: StateFlow<Boolean> = _performLogin

    private val _recaptchaStatusRegister = MutableStateFlow(RecaptchaStatus.NONE)
    val recaptchaStatusRegister: StateFlow<RecaptchaStatus> = _recaptchaStatusRegister

    /**
     * True only after a register-flow verification stored a token. clearToken, failed register
     * verifications and showCaptchaDialog clear it together with the token, and a 403 from
     * registration clears it alone, leaving the token string in place.
     */
    private val _isCaptchaTokenExists = MutableStateFlow(false)
    val isCaptchaTokenExists: StateFlow<Boolean> = _isCaptchaTokenExists

    /**
     * Register captcha token, held as Compose state rather than as a flow. It is private and read
     * only by onRegisterClicked, which sends it even when it is empty.
     */
    private val recaptchaToken = mutableStateOf("")

    private val _performRegister = MutableStateFlow(false)
    val performRegister: StateFlow<Boolean> = _performRegister

    private val _isShowCaptchaDialog = MutableStateFlow(false)
    val isShowCaptchaDialog: StateFlow<Boolean> = _isShowCaptchaDialog

    /**
     * Id of the captcha image on display. verifyRecaptcha sends it with the user's answer, so it
     * must come from a getRecaptchaImage call that succeeded.
     */
    private val _recaptchaId = MutableStateFlow("")
    val recaptchaId: StateFlow<String> = _recaptchaId
    private val _recaptchaBase64Image = MutableStateFlow("")
    val recaptchaBase64Image: StateFlow<String> = _recaptchaBase64Image
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Decides which status, request flag and token verifyRecaptcha and showCaptchaDialog change.
     * It defaults to LOGIN, setLoginFlow and setRegisterFlow switch it, and onRegisterClicked
     * switches it to REGISTER itself.
     */
    private val _currentCaptchaFlow = MutableStateFlow(RecaptchaFlow.LOGIN)
    val currentCaptchaFlow: StateFlow<RecaptchaFlow> = _currentCaptchaFlow

    private val _isVerifying = MutableStateFlow(false)
    val isVerifying: StateFlow<Boolean> = _isVerifying

    /**
     * Both login paths set this to true when authentication succeeds; only resetLoginSuccess puts
     * it back to false.
     */
    private val _loginSuccess = MutableStateFlow(false)
    val loginSuccess: StateFlow<Boolean> = _loginSuccess
    private val connectivityManager: HybridConnectivityManager = runBlocking { createConnectivityManager() }

    /**
     * Called while each request is being built, so the device-info header carries whatever token
     * authService holds at that moment rather than one captured earlier.
     */
    private fun getCurrentToken(): String {
        return authService.accessToken.value
    }

    /**
     * Returns the login captcha to idle and drops any pending login request;
     * resetRecaptchaStatusRegister below does the same for the register side.
     */
    fun resetRecaptchaStatusLogin() {
        _recaptchaStatusLogin.value = RecaptchaStatus.NONE
        _performLogin.value = false
    }

    fun resetRecaptchaStatusRegister() {
        _recaptchaStatusRegister.value = RecaptchaStatus.NONE
        _performRegister.value = false
    }

    /**
     * Clears only the register captcha token and its flag; both status flows keep their values.
     */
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
     * Logs the new user in with the credentials just registered, reporting through the register
     * screen's loading and error flows rather than the login ones. Each failure branch clears
     * loading, sets a localized message and returns early, so loginSuccess stays false; network
     * and generic errors also start refreshProxy. Only the Success branch falls through to the
     * shared tail.
     */
    fun performLoginAfterRegistration(username: String, password: String, locale: String) {
        viewModelScope.launch {
            setLoadingRegister(true)
            setErrorMessageRegister("")

            Napier.i("[AuthenticationViewModel] Starting auto-login after registration for user: $username")

            val result = authService.authenticate(username, password)

            when (result) {
                is AuthenticationService.LoginResult.Success -> {
                    Napier.i("[AuthenticationViewModel] Auto-login successful")

                    // Send device info after successful login
                    try {
                        // The device report waits three seconds after authentication. A failed or
                        // throwing report is logged but does not stop the login from being marked
                        // successful.
                        kotlinx.coroutines.delay(3000)
                        val deviceInfoSuccess = sendDeviceInfoAfterLogin()

                        if (deviceInfoSuccess) {
                            Napier.i("[AuthenticationViewModel] Device info sent successfully")
                        } else {
                            Napier.e("[AuthenticationViewModel] Device info sending failed")
                        }
                    } catch (e: Exception) {
                        Napier.e("[AuthenticationViewModel] Device info exception: ${e.message}")
                    }
                }

                is AuthenticationService.LoginResult.InvalidCredentials -> {
                    setLoadingRegister(false)
                    setErrorMessageRegister(Strings.invalidCredentials(locale))
                    Napier.e("[AuthenticationViewModel] Auto-login failed: invalid credentials")
                    return@launch
                }

                is AuthenticationService.LoginResult.NetworkError -> {
                    setLoadingRegister(false)
                    setErrorMessageRegister(Strings.loginNetworkError(locale))
                    Napier.e("[AuthenticationViewModel] Auto-login failed: network error")
                    refreshProxy()
                    return@launch
                }

                is AuthenticationService.LoginResult.Error -> {
                    setLoadingRegister(false)
                    setErrorMessageRegister(Strings.loginError(locale, result.message))
                    Napier.e("[AuthenticationViewModel] Auto-login failed: ${result.message}")
                    refreshProxy()
                    return@launch
                }
            }

            // Reached only from Success: loading ends, loginSuccess goes up, and the registration
            // captcha token is dropped, so a later onRegisterClicked would send an empty token.
            setLoadingRegister(false)
            _loginSuccess.value = true
            clearToken()
        }
    }

    /**
     * Posts the device id, model, type, OS and app version to the login device-info endpoint with
     * a bearer header taken from authService. Returns true only for 200 or 201 with a body that
     * decodes as DeviceInfoResponse. Any other status returns false, and any Exception, including
     * a failed decode, is caught here and also gives false.
     */
    suspend fun sendDeviceInfoAfterLogin(): Boolean {
        try {
            Napier.i("[AuthenticationViewModel] Preparing device info request")

            val deviceInfo = getDeviceInfo()
            val appVersion = getCurrentAppVersion()

            val deviceInfoRequest = DeviceInfoRequest(
                deviceId = deviceInfo.deviceId,
                deviceModel = deviceInfo.deviceModel,
                deviceType = deviceInfo.deviceType,
                deviceOs = deviceInfo.deviceOS,
                appVersion = appVersion
            )

            Napier.i("[AuthenticationViewModel] Sending device info: $deviceInfoRequest")

            val response = client.post {
                url(APIConstants.LOGIN_DEVICE_INFO)
                headers {
                    append(HttpHeaders.Authorization, "Bearer ${getCurrentToken()}")
                }
                contentType(ContentType.Application.Json)
                setBody(deviceInfoRequest)
            }

            return when (response.status) {
                HttpStatusCode.OK, HttpStatusCode.Created -> {
                    val deviceInfoResponse = response.body<DeviceInfoResponse>()
                    Napier.i("[AuthenticationViewModel] Device info success: ${deviceInfoResponse.message}")
                    true
                }
                else -> {
                    Napier.e("[AuthenticationViewModel] Device info failed with status: ${response.status}")
                    false
                }
            }

        } catch (ex: Exception) {
            Napier.e("[AuthenticationViewModel] Device info request exception: ${ex.message}")
            return false
        }
    }

    /**
     * Fire-and-forget: asks proxyManager to re-resolve its configuration in a new coroutine and
     * returns at once. The three callbacks only log, so callers learn nothing of the outcome.
     */
    fun refreshProxy() {
        viewModelScope.launch {
            proxyManager.refreshProxyConfiguration(
                onFailure = {
                    Napier.e("[AuthenticationViewModel] Proxy resolution failed in AuthenticationScreen")
                },
                onNoInternet = {
                    Napier.w("[AuthenticationViewModel] Internet lost during proxy refresh in AuthenticationScreen")
                },
                onSuccess = {
                    Napier.e("[AuthenticationViewModel] Proxy resolution completed successfully in AuthenticationScreen")
                }
            )
        }
    }

    /**
     * Login path that reports through a callback instead of the login flows. On success it waits
     * for sendDeviceInfoAfterLogin to finish but ignores its result, so onResult(true, "") follows
     * even when the report failed; unlike the post-registration path, no delay comes before the
     * report. Each failure gives false with a localized message, and network or generic errors
     * also start refreshProxy.
     */
    fun performCompleteLoginWithDeviceInfo(
        username: String,
        password: String,
        locale: String,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            when (val result = authService.authenticate(username, password)) {
                is AuthenticationService.LoginResult.Success -> {
                    sendDeviceInfoAfterLogin()
                    _loginSuccess.value = true
                    onResult(true, "")
                }

                is AuthenticationService.LoginResult.InvalidCredentials -> {
                    onResult(false, Strings.invalidCredentials(locale))
                }

                is AuthenticationService.LoginResult.NetworkError -> {
                    onResult(false, Strings.loginNetworkError(locale))
                    refreshProxy()
                }

                is AuthenticationService.LoginResult.Error -> {
                    onResult(false, Strings.loginError(locale, result.message))
                    refreshProxy()
                }
            }
        }
    }

    /**
     * Fetches a new captcha in its own coroutine, keeping isLoading true while it runs and
     * resetting it in finally. The id and image are replaced together, and only when the response
     * is non-null. A null response or an exception leaves the previous pair in place, so
     * recaptchaId can still name an older captcha.
     */
    fun getRecaptchaImage() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                Napier.i("[AuthenticationViewModel] Fetching recaptcha image")
                val response = apiService.retrieveRecaptchaImage()

                if (response != null) {
                    _recaptchaId.value = response.captchaId
                    _recaptchaBase64Image.value = response.imageBase64
                    Napier.i("[AuthenticationViewModel] Recaptcha image loaded successfully, ID: ${response.captchaId}")
                } else {
                    Napier.e("[AuthenticationViewModel] Failed to load recaptcha image - null response")
                }
            } catch (e: Exception) {
                Napier.e("[AuthenticationViewModel] Recaptcha image error: ${e.message}")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Sends recaptchaId with the user's answer and applies the result to the flow chosen by
     * currentCaptchaFlow. valid == true marks SUCCESS; for login it also zeroes the failed-attempt
     * counter, and for register it stores response.token and sets the token flag. valid == false
     * gives FAILED, and a null valid or a null response gives ERROR; each clears the flow's
     * request flag (and, for register, its token) and fetches a fresh image. isVerifying is
     * cleared in finally on every path.
     */
    fun verifyRecaptcha(userInput: String) {
        viewModelScope.launch {
            _isVerifying.value = true
            val flowName = currentCaptchaFlow.value
            Napier.i("[AuthenticationViewModel] Verifying recaptcha for $flowName flow")
            try {
                val verify = RecaptchaVerify(
                    recaptchaId = recaptchaId.value,
                    userInput = userInput
                )

                val response = apiService.verifyRecaptcha(verify)
                // valid is read as a nullable Boolean, so the code can tell false apart from a
                // missing value and map them to FAILED and ERROR respectively.
                val success = response?.valid

                if (response != null) {
                    if (success == true) {
                        Napier.i("[AuthenticationViewModel] Recaptcha verification successful")
                        when (currentCaptchaFlow.value) {
                            RecaptchaFlow.LOGIN -> {
                                _recaptchaStatusLogin.value = RecaptchaStatus.SUCCESS
                                resetAttemptLoginFailed()
                            }

                            RecaptchaFlow.REGISTER -> {
                                _recaptchaStatusRegister.value = RecaptchaStatus.SUCCESS
                                recaptchaToken.value = response.token
                                _isCaptchaTokenExists.value = true
                            }
                        }
                    } else if (success == false) {
                        Napier.w("[AuthenticationViewModel] Recaptcha verification failed - invalid input")
                        when (currentCaptchaFlow.value) {
                            RecaptchaFlow.LOGIN -> {
                                _recaptchaStatusLogin.value = RecaptchaStatus.FAILED
                                _performLogin.value = false
                            }

                            RecaptchaFlow.REGISTER -> {
                                _recaptchaStatusRegister.value = RecaptchaStatus.FAILED
                                recaptchaToken.value = ""
                                _isCaptchaTokenExists.value = false
                                _performRegister.value = false
                            }
                        }
                        // After a rejected answer a new image is requested in a separate
                        // coroutine, so this coroutine ends without waiting for it.
                        getRecaptchaImage()
                    } else {
                        Napier.e("[AuthenticationViewModel] Recaptcha verification error - null response")
                        when (currentCaptchaFlow.value) {
                            RecaptchaFlow.LOGIN -> {
                                _recaptchaStatusLogin.value = RecaptchaStatus.ERROR
                                _performLogin.value = false
                            }

                            RecaptchaFlow.REGISTER -> {
                                _recaptchaStatusRegister.value = RecaptchaStatus.ERROR
                                recaptchaToken.value = ""
                                _isCaptchaTokenExists.value = false
                                _performRegister.value = false
                            }
                        }
                        getRecaptchaImage()
                    }
                } else {
                    Napier.e("[AuthenticationViewModel] Recaptcha verification failed - null result")
                    when (currentCaptchaFlow.value) {
                        RecaptchaFlow.LOGIN -> {
                            _recaptchaStatusLogin.value = RecaptchaStatus.ERROR
                            _performLogin.value = false
                        }

                        RecaptchaFlow.REGISTER -> {
                            _recaptchaStatusRegister.value = RecaptchaStatus.ERROR
                            recaptchaToken.value = ""
                            _isCaptchaTokenExists.value = false
                            _performRegister.value = false
                        }
                    }
                    getRecaptchaImage()
                }

            } catch (ex: Exception) {
                // An exception sets ERROR as a null response does, but unlike those branches it
                // fetches no new image, so the old id stays in place.
                Napier.e("[AuthenticationViewModel] Recaptcha verification exception: ${ex.message}")
                when (currentCaptchaFlow.value) {
                    RecaptchaFlow.LOGIN -> {
                        _recaptchaStatusLogin.value = RecaptchaStatus.ERROR
                        _performLogin.value = false
                    }

                    RecaptchaFlow.REGISTER -> {
                        _recaptchaStatusRegister.value = RecaptchaStatus.ERROR
                        recaptchaToken.value = ""
                        _isCaptchaTokenExists.value = false
                        _performRegister.value = false
                    }
                }
            } finally {
                _isVerifying.value = false
            }
        }
    }

    /**
     * Resets only the active flow's status, request flag and, for register, its token. It then
     * starts an image fetch and opens the dialog at once, so the dialog shows before the image
     * arrives while that fetch runs with isLoading raised.
     */
    fun showCaptchaDialog() {
        val flowName = currentCaptchaFlow.value
        Napier.i("[AuthenticationViewModel] Showing recaptcha dialog for $flowName flow")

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

    fun dismissCaptchaDialog() {
        _isShowCaptchaDialog.value = false
    }

    /**
     * The counter has no upper bound; only resetAttemptLoginFailed lowers it. Example: three
     * failures and then a passed login captcha take it through 1, 2, 3 and then 0.
     */
    fun attemptLoginFailedIncrement() {
        _attemptLoginFailed.value++
        Napier.i("[AuthenticationViewModel] Login failed attempts: ${_attemptLoginFailed.value}")
    }

    fun resetAttemptLoginFailed() {
        _attemptLoginFailed.value = 0
        Napier.i("[AuthenticationViewModel] Login attempts reset")
    }

    //=================================================================================================Login Screen
    private val _loginUsername = MutableStateFlow("")
    val loginUsername: StateFlow<String> = _loginUsername

    private val _loginPassword = MutableStateFlow("")
    val loginPassword: StateFlow<String> = _loginPassword

    private val _isRememberMeCheckedLogin = MutableStateFlow(false)
    val isRememberMeCheckedLogin: StateFlow<Boolean> = _isRememberMeCheckedLogin

    private val _passwordVisibleLogin = MutableStateFlow(false)
    val passwordVisibleLogin: StateFlow<Boolean> = _passwordVisibleLogin

    /**
     * Starts false and flips to true on the first edit through onPasswordChange's twin
     * onEmailChange; nothing in this class sets it back, so it records that the field has been
     * touched at least once.
     */
    private val _isUsernameInteractedLogin = MutableStateFlow(false)
    val isUsernameInteractedLogin: StateFlow<Boolean> = _isUsernameInteractedLogin

    private val _isPasswordInteractedLogin = MutableStateFlow(false)
    val isPasswordInteractedLogin: StateFlow<Boolean> = _isPasswordInteractedLogin

    private val _errorMessageLogin = MutableStateFlow("")
    val errorMessageLogin: StateFlow<String> = _errorMessageLogin

    private val _isLoadingLogin = MutableStateFlow(false)
    val isLoadingLogin: StateFlow<Boolean> = _isLoadingLogin

    // Event handlers
    fun onEmailChange(newEmail: String) {
        // Stores the text as the login username. The interacted flag is written only while it is
        // still false, which avoids a repeat write on every keystroke.
        _loginUsername.value = newEmail
        if (!_isUsernameInteractedLogin.value) _isUsernameInteractedLogin.value = true
    }

    fun onPasswordChange(newPassword: String) {
        _loginPassword.value = newPassword
        if (!_isPasswordInteractedLogin.value) _isPasswordInteractedLogin.value = true
    }

    /**
     * The in-memory flag changes at once, and the preference is saved in a separate coroutine;
     * storage failures are not reported back here.
     */
    fun onRememberMeChange(checked: Boolean, preferencesStorage: PreferencesStorage) {
        _isRememberMeCheckedLogin.value = checked
        viewModelScope.launch { preferencesStorage.saveRememberMe(checked) }
    }

    /**
     * Loads the stored choice asynchronously; until the read completes, the flow keeps its false
     * default.
     */
    fun initializeRememberMeState(preferencesStorage: PreferencesStorage) {
        viewModelScope.launch {
            _isRememberMeCheckedLogin.value = preferencesStorage.getRememberMe()
        }
    }

    fun togglePasswordVisibility() {
        _passwordVisibleLogin.value = !_passwordVisibleLogin.value
    }

    /**
     * The login screen drives its loading and error flows through these two setters; no other
     * method in this class changes them.
     */
    fun setLoadingLogin(value: Boolean) {
        _isLoadingLogin.value = value
    }

    fun setErrorMessageLogin(message: String) {
        _errorMessageLogin.value = message
    }

    //=================================================================================================Register Screen
    fun isEmailAddressValid(email: String): Boolean {
        if (email.trim().isEmpty()) return true
        val emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex()
        return email.trim().matches(emailRegex)
    }

    // Username
    private val _registerUsername = MutableStateFlow("")
    /**
     * With registerPassword and registerEmail this feeds the isRegisterEnabled combine below. That
     * combine enables registration only when username and password are non-blank and the email is
     * blank or matches the same pattern as isEmailAddressValid; it stays false until the first
     * combined value arrives. These three flows must stay declared above it, because property
     * initializers run in order.
     */
    val registerUsername: StateFlow<String> = _registerUsername

    // Email
    private val _registerEmail = MutableStateFlow("")
    val registerEmail: StateFlow<String> = _registerEmail

    // Password
    private val _registerPassword = MutableStateFlow("")
    val registerPassword: StateFlow<String> = _registerPassword

    // Confirm password
    private val _registerConfirmPassword = MutableStateFlow("")
    val registerConfirmPassword: StateFlow<String> = _registerConfirmPassword

    // Names
    private val _registerFirstName = MutableStateFlow("")
    val registerFirstName: StateFlow<String> = _registerFirstName

    private val _registerLastName = MutableStateFlow("")
    val registerLastName: StateFlow<String> = _registerLastName

    // Promo code

    private val _registerPromoCode = MutableStateFlow("")
    val registerPromoCode: StateFlow<String> = _registerPromoCode

    // Interacted states
    private val _isRegisterUsernameInteracted = MutableStateFlow(false)
    val isRegisterUsernameInteracted: StateFlow<Boolean> = _isRegisterUsernameInteracted

    private val _isRegisterPasswordInteracted = MutableStateFlow(false)
    val isRegisterPasswordInteracted: StateFlow<Boolean> = _isRegisterPasswordInteracted

    private val _isRegisterConfirmPasswordInteracted = MutableStateFlow(false)
    val isRegisterConfirmPasswordInteracted: StateFlow<Boolean> = _isRegisterConfirmPasswordInteracted

    // Password visibility
    private val _isRegisterPasswordVisible = MutableStateFlow(false)
    val isRegisterPasswordVisible: StateFlow<Boolean> = _isRegisterPasswordVisible

    private val _isRegisterConfirmPasswordVisible = MutableStateFlow(false)
    val isRegisterConfirmPasswordVisible: StateFlow<Boolean> = _isRegisterConfirmPasswordVisible

    // Loading
    private val _isLoadingRegister = MutableStateFlow(false)
    val isLoadingRegister: StateFlow<Boolean> = _isLoadingRegister

    // Registration success
    var registrationSuccess by mutableStateOf(false)
        private set
    // Error
    private val _errorMessageRegister = MutableStateFlow("")
    val errorMessageRegister: StateFlow<String> = _errorMessageRegister

    // Validation
    val isRegisterEnabled: StateFlow<Boolean> = combine(
        registerUsername,
        registerPassword,
        registerEmail
    ) { username: String, password: String, email: String ->
        username.isNotBlank() &&
                (email.isBlank() || "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex().matches(email.trim())) &&
                password.isNotBlank()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    // Setter functions
    fun onRegisterUsernameChange(value: String) {
        _registerUsername.value = value
        if (!_isRegisterUsernameInteracted.value) _isRegisterUsernameInteracted.value = true
    }

    private val _isRegisterEmailInteracted = MutableStateFlow(false)
    val isRegisterEmailInteracted: StateFlow<Boolean> = _isRegisterEmailInteracted

    fun onRegisterEmailChange(value: String) {
        _registerEmail.value = value
        if (!_isRegisterEmailInteracted.value) _isRegisterEmailInteracted.value = true
    }

    fun onRegisterPasswordChange(value: String) {
        _registerPassword.value = value
        if (!_isRegisterPasswordInteracted.value) _isRegisterPasswordInteracted.value = true
    }

    fun onRegisterConfirmPasswordChange(value: String) {
        _registerConfirmPassword.value = value
        if (!_isRegisterConfirmPasswordInteracted.value) _isRegisterConfirmPasswordInteracted.value = true
    }

    fun onRegisterPromoCode(value: String) {
        _registerPromoCode.value = value
    }

    // Toggle functions
    fun toggleRegisterPasswordVisibility() {
        _isRegisterPasswordVisible.value = !_isRegisterPasswordVisible.value
    }

    fun toggleRegisterConfirmPasswordVisibility() {
        _isRegisterConfirmPasswordVisible.value = !_isRegisterConfirmPasswordVisible.value
    }

    // Loading functions
    fun setLoadingRegister(value: Boolean) {
        _isLoadingRegister.value = value
    }

    /**
     * The register error text is shared by registration and the post-registration auto-login. An
     * empty string means no error, which is how both of them start.
     */
    fun setErrorMessageRegister(message: String) {
        _errorMessageRegister.value = message
    }

    /**
     * Registers with the values passed in, not with the register flows, and sends the current
     * register captcha token, which is empty unless a register verification succeeded. Blank
     * optional fields become null in the request, so "  " given as a first name is sent as absent.
     * Loading and error are reset at the start, and loading is cleared in finally on every
     * outcome; success sets registrationSuccess, a Compose state property with a private setter.
     */
    fun onRegisterClicked(
        username: String,
        password: String,
        firstName: String?,
        lastName: String?,
        email: String?,
        promoCode: String?,
        locale: String
    ) {
        viewModelScope.launch {
            setLoadingRegister(true)
            setErrorMessageRegister("")
            // Switching to REGISTER here makes a later captcha verification store its token for
            // this path.
            setRegisterFlow()

            Napier.i("[AuthenticationViewModel] Starting registration for user: $username")

            val request = RegisterRequest(
                username = username,
                password = password,
                firstName = firstName?.takeIf { it.isNotBlank() },
                lastName = lastName?.takeIf { it.isNotBlank() },
                email = email?.takeIf { it.isNotBlank() },
                promoCode = promoCode?.takeIf { it.isNotBlank() }
            )

            try {

                // A false return is treated as a generic registration failure; thrown Ktor 4xx and
                // 5xx exceptions are mapped separately below.
                val registerSuccess = apiService.registerUser(request, this@AuthenticationViewModel.recaptchaToken.value)

                if (registerSuccess) {
                    registrationSuccess = true
                    Napier.i("[AuthenticationViewModel] Registration successful for user: $username")
                } else {
                    setErrorMessageRegister(Strings.registrationFailed(locale))
                    Napier.e("[AuthenticationViewModel] Registration failed for user: $username")
                }

            } catch (ex: ClientRequestException) {
                // Each 4xx status maps to its own message. The two Ktor catches must stay ahead of
                // the Exception catch, which would otherwise take these exceptions first.
                when (ex.response.status) {

                    HttpStatusCode.BadRequest -> {
                        setErrorMessageRegister(Strings.invalidRegistrationData(locale))
                        Napier.e("[AuthenticationViewModel] Registration failed: invalid data")
                    }

                    HttpStatusCode.NotFound -> {
                        setErrorMessageRegister(Strings.serviceUnavailable(locale))
                        Napier.e("[AuthenticationViewModel] Registration failed: service unavailable")
                    }

                    HttpStatusCode.Conflict -> {
                        setErrorMessageRegister(Strings.usernameOrEmailExists(locale))
                        Napier.e("[AuthenticationViewModel] Registration failed: username/email exists")
                    }

                    // Only the flag is dropped; the token string stays until clearToken,
                    // showCaptchaDialog or a later register verification replaces it.
                    HttpStatusCode.Forbidden -> {
                        _isCaptchaTokenExists.value = false
                        setErrorMessageRegister(Strings.recaptchaExpired(locale))
                        Napier.e("[AuthenticationViewModel] Registration failed: recaptcha token expired")
                    }

                    else -> {
                        setErrorMessageRegister(Strings.registrationFailed(locale))
                        Napier.e("[AuthenticationViewModel] Registration failed: status ${ex.response.status}")
                    }
                }

            } catch (ex: ServerResponseException) {
                setErrorMessageRegister(Strings.serverError(locale))
                Napier.e("[AuthenticationViewModel] Registration failed: server error ${ex.response.status}")

            } catch (ex: Exception) {
                // Any other Exception, including one not caused by the network, is shown as a
                // network error.
                setErrorMessageRegister(Strings.networkError(locale))
                Napier.e("[AuthenticationViewModel] Registration failed: network error ${ex.message}")

            } finally {
                setLoadingRegister(false)
            }
        }
    }

    /**
     * Clears only the register error; the login error flow keeps its value.
     */
    fun clearError() {
        _errorMessageRegister.value = ""
    }

    /**
     * super.onCleared runs first; then the private HTTP client, which this view model creates and
     * owns, is closed.
     */
    override fun onCleared() {
        super.onCleared()
        client.close()
        this.viewModelScope.cancel()
        Napier.i("[AuthenticationViewModel] ViewModel cleared and resources released")
    }
}
