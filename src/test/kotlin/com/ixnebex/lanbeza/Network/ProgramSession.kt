package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.DesktopPreferencesStorage
import com.ixnebex.lanbeza.PlatformInfo
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.deviceInfo
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking
import stubs.server.StubServer
import stubs.server.startStubServer

/** The program's own preference node (debug builds keep theirs apart), as its storage opens it. */
internal fun programPreferences(): Preferences = Preferences.userRoot()
    .node(if (PlatformInfo.isDebugBuild()) "user_preferences_debug" else "user_preferences")

/** Every key of the program's preference node as it is now; restore() puts the node back to exactly that. */
internal class SavedPreferences {
    private val node = programPreferences()
    private val saved: Map<String, String> = node.keys().associateWith { node.get(it, "") }

    fun restore() {
        node.clear()
        saved.forEach { (key, value) -> node.put(key, value) }
        node.flush()
    }
}

/**
 * The program's backend client and sign-in service, built as the DI module builds them, pointed
 * at a local stand-in server through the developer-mode URL setting (saved in Preferences and
 * applied by AppInitializer, as at start). The touched preference keys are put back on close.
 */
internal class ProgramSession : AutoCloseable {
    val server: StubServer = startStubServer(port = 0)

    private val storage = DesktopPreferencesStorage()
    private val node: Preferences = programPreferences()
    private val saved: Map<String, String?> = URL_KEYS.associateWith { node.get(it, null) }

    val auth = AuthenticationService()
    val api: APIService = APIService.create(auth)

    init {
        pointAt(server.baseUrl)
    }

    /** Backend and sign-in URL set in developer mode, then applied by the start-up path. */
    fun pointAt(baseUrl: String) = runBlocking {
        storage.saveCustomUrls(baseUrl, baseUrl)
        storage.setCustomUrlsActive(true)
        check(AppInitializer(preferencesStorage = storage, authService = auth).initializeApplication())
    }

    /** Sign-up as the screen does it: captcha image, the user's answer, register with the pass token. */
    suspend fun signUp(username: String, password: String): Boolean {
        val captcha = api.retrieveRecaptchaImage()
        // What the user reads off the image.
        val answer = server.state.captchas.getValue(captcha.captchaId)
        val pass = api.verifyRecaptcha(RecaptchaVerify(captchaId = captcha.captchaId, userInput = answer))
        check(pass.valid) { pass.message }
        return api.registerUser(
            RegisterRequest(username = username, password = password, deviceId = deviceInfo.deviceId),
            pass.token
        )
    }

    /** A new account, signed in; returns its user name. */
    suspend fun newSignedInUser(): String {
        val username = "user${System.nanoTime() % 1_000_000_000}"
        check(signUp(username, PASSWORD))
        check(auth.authenticate(username, PASSWORD) is AuthenticationService.LoginResult.Success)
        return username
    }

    override fun close() {
        try {
            runBlocking { auth.signOut() }
            server.stop()
        } finally {
            saved.forEach { (key, value) -> if (value == null) node.remove(key) else node.put(key, value) }
            node.flush()
            UrlManager.deactivateCustomUrls()
        }
    }

    companion object {
        const val PASSWORD = "secret-pass-1"
        private val URL_KEYS = listOf("custom_backend_url", "custom_keycloak_url", "custom_urls_active")
    }
}
