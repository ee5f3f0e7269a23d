package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.navigation.compose.rememberNavController
import com.ixnebex.lanbeza.Event.EventType
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Event.SavePreference
import com.ixnebex.lanbeza.Event.TrackingEventAPI
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.ScreenSession.Companion.PASSWORD
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.auth.AuthenticationService.LoginResult
import com.ixnebex.lanbeza.auth.TokenManager
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.Authentication.VerifyEmailScreen
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Sign-up, sign-in, e-mail check, password reset and sign-out, through the screens' view models. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AuthScreensTest {
    private lateinit var app: ScreenSession
    private lateinit var username: String

    @BeforeAll
    fun start() {
        app = ScreenSession()
        username = app.newUser()
    }

    @AfterAll
    fun stop() {
        app.close()
    }

    /** The sign-in button (fewer than three failures): the screen's own loading/error callback. */
    private fun AuthenticationViewModel.signInButton(name: String, password: String) = runBlocking {
        performCompleteLoginWithDeviceInfo(name, password, "en") { loading, error ->
            setLoadingLogin(loading)
            error?.let { setErrorMessageLogin(it) }
        }
    }

    /** Captcha dialog for the current flow, answered with [answer] or, if null, the right answer. */
    private fun AuthenticationViewModel.answerCaptcha(answer: String? = null) {
        val shown = recaptchaId.value
        showCaptchaDialog()
        assertTrue(isShowCaptchaDialog.value)
        // The dialog loads a new image.
        awaitValue(true) { recaptchaId.value != shown && recaptchaId.value in app.server.state.captchas && !isLoading.value }
        assertTrue(recaptchaBase64Image.value.startsWith("data:image/png;base64,"))
        verifyRecaptcha(answer ?: app.server.state.captchas.getValue(recaptchaId.value))
    }

    @Test
    fun signUpWithCaptchaRegistersAndSignsIn() {
        val vm = app.get<AuthenticationViewModel>()
        val name = "new${System.nanoTime() % 1_000_000}"
        vm.setRegisterFlow()
        vm.answerCaptcha()
        awaitValue(RecaptchaStatus.SUCCESS) { vm.recaptchaStatusRegister.value }
        assertTrue(vm.isCaptchaTokenExists.value)

        vm.onRegisterClicked(name, PASSWORD, null, null, "", null, "en")
        awaitValue(true) { vm.registrationSuccess }
        assertEquals(deviceInfo.deviceId, app.serverUser(name).registeredDeviceId)

        // The register page then signs the new account in.
        vm.performLoginAfterRegistration(name, PASSWORD, "en")
        awaitValue(true) { vm.loginSuccess.value }
        assertFalse(vm.isLoadingRegister.value)
        assertTrue(app.get<AuthenticationService>().isLoggedIn().value)
        assertTrue(deviceInfo.deviceId in app.serverUser(name).devices)
    }

    @Test
    fun registerErrorsShowThePagesMessages() {
        val vm = app.get<AuthenticationViewModel>()
        // Without a passed captcha the server refuses (403): the captcha must be done again.
        vm.onRegisterClicked("nocaptcha1", PASSWORD, null, null, null, null, "en")
        awaitValue(Strings.recaptchaExpired("en")) { vm.errorMessageRegister.value }
        assertFalse(vm.registrationSuccess)

        // A taken user name (409).
        vm.setRegisterFlow()
        vm.answerCaptcha()
        awaitValue(true) { vm.isCaptchaTokenExists.value }
        vm.onRegisterClicked(username, PASSWORD, null, null, null, null, "en")
        awaitValue(Strings.usernameExists("en")) { vm.errorMessageRegister.value }
        assertTrue(app.server.state.users.none { it.username == "nocaptcha1" })
    }

    @Test
    fun signInWithRememberMeIsKeptForTheNextStart() {
        val storage = app.get<PreferencesStorage>()
        val vm = app.get<AuthenticationViewModel>()
        vm.onRememberMeChange(true, storage)

        vm.signInButton(username, PASSWORD)
        assertTrue(vm.loginSuccess.value)
        assertEquals("", vm.errorMessageLogin.value)
        assertFalse(vm.isLoadingLogin.value)
        assertTrue(deviceInfo.deviceId in app.serverUser(username).devices)
        // What the sign-in page stores on success while remember-me is on.
        runBlocking { storage.updateLoginCredentials(username, PASSWORD) }

        // Next start: a new view model fills the form from the stored setting.
        val next = app.get<AuthenticationViewModel>()
        next.initializeRememberMeState(storage)
        awaitValue(username) { next.loginUsername.value }
        assertEquals(PASSWORD, next.loginPassword.value)
        assertTrue(next.isRememberMeCheckedLogin.value)
    }

    @Test
    fun signInErrorsThenCaptchaAfterThreeFailures() {
        val vm = app.get<AuthenticationViewModel>()
        vm.signInButton("  ", PASSWORD)
        assertEquals(Strings.enterUsernameAndPassword("en"), vm.errorMessageLogin.value)
        assertEquals(0, vm.attemptLoginFailed.value)

        repeat(3) { vm.signInButton(username, "wrong-password") }
        assertEquals(Strings.invalidCredentials("en"), vm.errorMessageLogin.value)
        assertFalse(vm.loginSuccess.value)
        // From three failures on, the sign-in button opens the login captcha instead.
        assertEquals(3, vm.attemptLoginFailed.value)
        vm.setLoginFlow()
        vm.answerCaptcha("wrong")
        awaitValue(RecaptchaStatus.FAILED) { vm.recaptchaStatusLogin.value }
        assertEquals(3, vm.attemptLoginFailed.value)
        // A failed answer brings a new image.
        awaitValue(true) { vm.recaptchaId.value in app.server.state.captchas && !vm.isLoading.value }

        vm.answerCaptcha()
        awaitValue(RecaptchaStatus.SUCCESS) { vm.recaptchaStatusLogin.value }
        assertEquals(0, vm.attemptLoginFailed.value)
        vm.signInButton(username, PASSWORD)
        assertTrue(vm.loginSuccess.value)
    }

    @Test
    fun emailIsVerifiedWithTheCodeTheServerSent() {
        app.signIn(username)
        val email = "$username@example.org"
        val vm = app.get<VerifyOtpViewModel>()
        vm.verifyEmailAndSendOtp(email)
        awaitValue(true) { vm.isOtpSent.value && email in app.server.state.otps }
        assertTrue(vm.isTimerActive.value)
        val code = app.server.state.otps.getValue(email).first

        vm.verifyOtpEmail("000000".takeIf { it != code } ?: "111111")
        awaitValue(true) { vm.apiState.value is ApiState.Error }
        assertFalse(app.serverUser(username).emailVerified)

        code.forEachIndexed { i, digit -> vm.updateDigit(i, digit.toString()) }
        assertEquals(ApiState.Idle, vm.apiState.value)
        vm.verifyOtpEmail(vm.getOTP())
        awaitValue(ApiState.Success) { vm.apiState.value }
        assertTrue(app.serverUser(username).emailVerified)

        // My Account reads the verified state from the user view model.
        val user = app.get<UserViewModel>()
        user.getUserInfo()
        awaitValue(true) { user.userData.value?.isVerified == true }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun forgottenPasswordIsResetWithTheMailedCode() {
        val name = app.newUser()
        val email = "$name@example.org"
        app.signIn(name)
        runBlocking { app.get<APIService>().setEmailAddress(email) }

        val request = app.get<ResetPasswordRequestViewModel>()
        request.onEmailChange("nobody@example.org")
        request.sendOtp()
        awaitValue(true) { request.errorMessage != null }
        assertFalse(request.success)

        request.onEmailChange(email)
        request.sendOtp()
        awaitValue(true) { request.success }
        // The code screen's Resend link mails a new code.
        val firstMail = app.server.state.otps.getValue(email)
        val verify = app.get<VerifyOtpViewModel>()
        runComposeUiTest {
            setContent {
                WithViewModelStore {
                    VerifyEmailScreen(false, rememberNavController(), verify, email)
                }
            }
            onNodeWithText(Strings.resendOTPButton(app.get<LocaleManager>().currentLocale.value)).performClick()
            waitUntil(timeoutMillis = 8_000) { app.server.state.otps.getValue(email) !== firstMail }
        }
        // The code screen (verify_email) trades the mailed code for the token of reset_password/{token}.
        val code = app.server.state.otps.getValue(email).first
        verify.setEmail(email)
        verify.verifyOtp(code)
        awaitValue(true) { verify.verificationToken != null }
        val token = verify.verificationToken!!

        val reset = app.get<ResetPasswordViewModel>()
        reset.resetPassword(token, "new-secret-2")
        awaitValue(true) { reset.successMessage != null }
        assertNull(reset.errorMessage)
        val auth = app.get<AuthenticationService>()
        runBlocking {
            assertIs<LoginResult.InvalidCredentials>(auth.authenticate(name, PASSWORD))
            assertIs<LoginResult.Success>(auth.authenticate(name, "new-secret-2"))
        }

        // The token works once.
        reset.resetPassword(token, "new-secret-3")
        awaitValue(true) { reset.errorMessage != null }
        assertEquals("new-secret-2", app.serverUser(name).password)
    }

    @Test
    fun signOutRemovesThisDeviceAndClearsTheSession() {
        val auth = app.get<AuthenticationService>()
        val vm = app.get<AuthenticationViewModel>()
        vm.signInButton(username, PASSWORD)
        assertTrue(deviceInfo.deviceId in app.serverUser(username).devices)

        // The sign-out button, then the app's sign-out of the session (SignOut.kt).
        var result: String? = null
        app.get<DeviceViewModel>().signOutCurrentDevice(onSuccess = { result = "ok" }, onError = { result = it })
        awaitValue("ok") { result }
        runBlocking { auth.logoutFromKeycloak() }
        vm.resetAuthenticationState()

        assertFalse(deviceInfo.deviceId in app.serverUser(username).devices)
        assertFalse(auth.isLoggedIn().value)
        assertNull(runBlocking { TokenManager.getAccessToken() })
        assertFalse(vm.loginSuccess.value)
        assertEquals("", vm.loginUsername.value)

        // Signed in again in the same run: the session's token is still refreshed.
        app.signIn(username)
        // (A refresh the refresher itself has in flight makes this call skip, so it is retried.)
        awaitValue(true) { runBlocking { auth.refreshAccessToken() } }
    }

    @Test
    fun eventsRecordedWhileSignedInAreSentAtTheNextSignIn() {
        app.signIn(username)
        val storage = app.get<PreferencesStorage>()
        // The recorder the event log keeps, given more page views than one stored preference value holds.
        val recorder = SavePreference(storage)
        repeat(100) { recorder.onEvent(TrackingEventAPI("session", "Linux", "1.0", "pageView_home", EventType.PAGE_VIEW, it.toLong(), "home")) }
        awaitValue(100) { runBlocking { storage.getTrackingEvent()?.size } }

        // The next sign-in starts a new event log, as the program does (App), which sends what is stored.
        Events.initialize(null, deviceInfo, "1.0", storage, app.get<APIService>())
        try {
            awaitValue(100) { app.serverUser(username).trackingEvents }
            awaitValue(0) { runBlocking { storage.getTrackingEvent()?.size ?: 0 } }
        } finally {
            Events.cleanUp()
        }
    }
}
