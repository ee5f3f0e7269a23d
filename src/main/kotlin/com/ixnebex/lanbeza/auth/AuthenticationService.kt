package com.ixnebex.lanbeza.auth

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Network.TokenData
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Authentication service that manages OAuth2 authentication flow with token refresh.
 *
 * This service provides:
 * - Password-based authentication with Keycloak
 * - Periodic token refresh every 15 minutes
 * - Persistent authentication state via AuthStorage
 * - Kotlin Flow-based reactive state management
 *
 * URL Dependencies:
 * - URL_AUTHORIZATION: used for password and refresh token requests
 * - URL_LOGOUT: used for Keycloak logout
 *
 * Token Refresh Behavior:
 * - refreshJob starts when authentication is successful AND URLs are initialized (or in development mode)
 * - Refresh cycle: Check authentication → Refresh token → Wait 15 minutes
 * - Uses URL_AUTHORIZATION to POST refresh token requests
 * - Updates tokens via saveState() which updates AuthStorage + state flows
 *
 * Error Handling:
 * - Distinguishes between network errors (keep tokens) vs auth errors (emit RefreshTokenFailed)
 * - Network errors: proxy issues, timeouts, DNS failures, etc.
 * - Auth errors: invalid_grant, invalid_client, etc.
 * - Conservative approach: only signal failure on clear authentication failures
 *
 * Race Condition Handling:
 * - refreshJob only starts after both URL initialization AND successful login
 * - Proper cleanup of refresh job on logout
 */
class AuthenticationService {

    /**
     * Field names match the OAuth2 JSON keys as sent. Every field is nullable with a default, so
     * both a token body and an error body decode into this one type.
     */
    @Serializable
    data class TokenResponse(
        val access_token: String? = null,
        val id_token: String? = null,
        val refresh_token: String? = null,
        val token_type: String? = null,
        val expires_in: Long? = null,
        val error: String? = null,
        val error_description: String? = null
    )

    /**
     * Sealed class representing the result of a login attempt
     * Provides more specific error handling than boolean success/failure
     */
    sealed class LoginResult {
        /**
         * Returned only when the response carries an access_token and no error field.
         */
        object Success : LoginResult()
        data class Error(val message: String) : LoginResult()
        /**
         * Produced only for an IOException during the request; other exceptions become Error.
         */
        object NetworkError : LoginResult()
        /**
         * Produced only for the invalid_grant error code.
         */
        object InvalidCredentials : LoginResult()
        /** The server refused the sign-in because the account is disabled. */
        object UserAccountBlocked : LoginResult()
    }

    /**
     * Every value that logoutFromKeycloak returns follows a local logout, so local state is
     * cleared whatever the server does.
     */
    enum class LogoutResult {
        SUCCESS,              // Server logout + local logout
        LOCAL_LOGOUT_ONLY,
        PARTIAL,              // Remote logout error + local logout
        CONNECTION_ERROR,     // Server connection error
        UNEXPECTED_ERROR      // Unexpected error
    }

    /** HTTP client for authentication requests */
    internal val client = HttpClient {
        // ignoreUnknownKeys lets extra fields in token responses decode without a
        // SerializationException.
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
        // Cookies set by earlier responses are sent with later requests from this client,
        // including the logout request. The storage lives only in memory, so it is empty after a
        // restart.
        install(HttpCookies) {
            storage = AcceptAllCookiesStorage()
        }
    }

    /** Authentication state flows */
    private val _isLoggedIn = MutableStateFlow(false)
    /**
     * Mirrors the access token in AuthStorage; saveState, restoreState and logout keep the two in
     * step.
     */
    private val _accessToken = MutableStateFlow<String?>(null)

    /**
     * True once the held token has been accepted by the sign-in host in this run (fresh login or
     * successful refresh). A token restored from storage stays unverified until then.
     */
    internal val _isAuthVerified = MutableStateFlow(false)
    val isAuthVerified: StateFlow<Boolean> = _isAuthVerified

    /** Set when the last refresh failed for a reason worth retrying (network, server). */
    private var lastRefreshTemporaryFailure = false

    /** Token refresh job - runs periodically when user is authenticated */
    private var refreshJob: Job? = null
    /**
     * 15 minutes = 900,000 ms.
     */
    private val refreshIntervalMillis = 15.minutes.inWholeMilliseconds

    /**
     * Tracks whether URL initialization has completed.
     * This prevents token refresh from starting before the system is ready,
     * unless development mode is active.
     */
    internal var urlsInitialized = false

    /**
     * Synchronization flag to prevent concurrent token refresh operations.
     * Ensures only one refresh request is in progress at a time.
     */
    private var isRefreshing = false

    // SharedFlow to notify the UI when authentication events occur
    private val _authEvents = MutableSharedFlow<AuthEvent>()
    /**
     * With no replay or buffer, events emitted while nothing collects are dropped. emit also
     * suspends until every current collector has taken the value, so a slow collector delays
     * refreshAccessToken.
     */
    val authEvents: SharedFlow<AuthEvent> = _authEvents.asSharedFlow()

    /**
     * Runs at this point in declaration order. The flows, refreshJob and flags above are already
     * set, but scope and accessToken below are not yet, so restoreState and logout must not touch
     * them.
     */
    init {
        restoreState()
    }

    val scope = CoroutineScope(Dispatchers.IO)

    init {
        // Verify a restored token once URLs are ready; start the refresher once verified.
        scope.launch {
            combine(AppInitializationState.isUrlsReady, _isLoggedIn) { urlsReady, loggedIn ->
                ObserveAppStateCombiner()(urlsReady, loggedIn)
            }.collect(AppStateCollector(this@AuthenticationService))
        }
    }

    fun isLoggedIn(): StateFlow<Boolean> = _isLoggedIn
    val accessToken: StateFlow<String?> = _accessToken

    /**
     * Called when URLs have been successfully initialized.
     * This triggers the token refresher to start if user is already logged in.
     */
    fun startTokenRefresherAfterUrlInit() {
        // Marks URLs ready. If a session was restored or a login finished earlier, the refresher
        // starts now.
        urlsInitialized = true
        if (_isLoggedIn.value && (urlsInitialized || AppInitializer.DEVELOPMENT_MODE == 1)) {
            startTokenRefresher()
        }
    }
    
    /**
     * Starts the periodic token refresh job.
     * 
     * Behavior:
     * - Check if user is logged in (_isLoggedIn.value)
     * - If so, attempt token refresh with URL_AUTHORIZATION
     * - Wait for refreshIntervalMillis (15 minutes)
     * - Repeat indefinitely while coroutine is active
     * 
     * Cancellation:
     * - refreshJob is stored so it can be cancelled via stopTokenRefresher()
     * - Automatically cancelled on logout() to prevent unnecessary network calls
     */
    internal fun startTokenRefresher() {
        if (!urlsInitialized && AppInitializer.DEVELOPMENT_MODE != 1) {
            Napier.i("[TOKEN_REFRESHER] URLs not initialized yet, skipping token refresher start")
            return
        }
        // Cancels any previous loop so only one runs. Every restart therefore triggers one
        // immediate refresh.
        stopTokenRefresher()
        Napier.i("[TOKEN_REFRESHER] Starting Token Refresher")
        refreshJob = scope.launch {
            // The first pass refreshes at once and later passes wait the interval first, so
            // refreshes happen at start, +15 min, +30 min, and so on.
            var isFirstIteration = true
            while (isActive) {
                if (!isFirstIteration) {
                    delay(refreshIntervalMillis)
                }
                isFirstIteration = false
                // The loop keeps running while logged out and only skips the request; it ends only
                // when refreshJob is cancelled.
                if (_isLoggedIn.value) {
                    refreshAccessToken()
                }
            }
        }
    }
    
    /**
     * Stops the token refresh job if it's running.
     * Safe to call multiple times.
     */
    private fun stopTokenRefresher() {
        refreshJob?.cancel()
        refreshJob = null
    }
    
    /**
     * Refreshes the access token using the refresh token.
     *
     * Flow:
     * 1. Check if already refreshing (prevent concurrent calls)
     * 2. Load current auth state from AuthStorage
     * 3. Send POST request to URL_AUTHORIZATION with refresh_token grant type
     * 4. Parse response for new tokens
     * 5. Save updated state with new tokens
     *
     * Error Handling:
     * - Auth errors (invalid_grant, invalid_client): Emit RefreshTokenFailed
     * - Network errors (proxy, timeout): Keep tokens, retry later
     * - Server errors (5xx): Keep tokens, retry later
     *
     * @return true if refresh succeeded, false otherwise
     */
    suspend fun refreshAccessToken(): Boolean {
        // A skipped call returns false exactly like a failed one and emits no event.
        if (isRefreshing) {
            Napier.i("[REFRESH] Token refresh already in progress, skipping...")
            return false
        }
        
        // Same gate as startTokenRefresher, so direct callers cannot refresh before URL
        // initialization.
        if (!urlsInitialized && AppInitializer.DEVELOPMENT_MODE != 1) {
            Napier.i("[REFRESH] URLs not initialized yet, skipping token refresh")
            return false
        }
        
        // Cleared in the finally block on every exit, including the early returns and a rethrown
        // cancellation.
        isRefreshing = true
        try {
            // No event at the start of a refresh: the event set has no such member and the
            // collectors handle only outcomes.
            Napier.i("[REFRESH] Refreshing access token...")
            
            // Reads tokens from AuthStorage rather than the flows, so a refresh always sends the
            // last persisted refresh token.
            val currentState = TokenManager.getTokens()
            val refreshToken = currentState?.refreshToken
            if (currentState == null || refreshToken == null) {
                Napier.i("[REFRESH] No refresh token available")
                _authEvents.emit(AuthEvent.RefreshTokenFailed)
                return false
            }

            try {
                Napier.i("[REFRESH] ${Constants.URL_AUTHORIZATION}")
                val response: HttpResponse = client.post(Constants.URL_AUTHORIZATION) {
                    contentType(ContentType.Application.FormUrlEncoded)
                    setBody(FormDataContent(Parameters.build {
                        append("client_id", "YOUR_CLIENT_ID")
                        append("client_secret", "YOUR_CLIENT_SECRET")
                        append("grant_type", "refresh_token")
                        append("refresh_token", refreshToken)
                    }))
                }
                
                val tokenResponse: TokenResponse = response.body()

                if (tokenResponse.error != null) {
                    Napier.i("[REFRESH] Token refresh error: ${tokenResponse.error}")
                    Napier.i("[REFRESH] Error description: ${tokenResponse.error_description}")
                    
                    // Only these four codes mean the refresh token or client is no longer accepted
                    // and emit RefreshTokenFailed. Any other code keeps the stored tokens for the
                    // next cycle.
                    when (tokenResponse.error) {
                        "invalid_grant" -> {
                            Napier.i("[REFRESH] Invalid refresh token. Token expired or revoked. Logging out...")
                            _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            return false
                        }
                        "invalid_client" -> {
                            Napier.i("[REFRESH] Invalid client credentials. Logging out...")
                            _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            return false
                        }
                        "unsupported_grant_type" -> {
                            Napier.i("[REFRESH] Unsupported grant type. Configuration error. Logging out...")
                            _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            return false
                        }
                        "unauthorized_client" -> {
                            Napier.i("[REFRESH] Unauthorized client. Logging out...")
                            _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            return false
                        }
                        else -> {
                            Napier.i("[REFRESH] Token refresh failed with error: ${tokenResponse.error}. Keeping tokens for retry.")
                            lastRefreshTemporaryFailure = true
                            return false
                        }
                    }
                }

                // Expire 30 seconds early to leave a safety margin
                val expiresAt = tokenResponse.expires_in?.let {
                    // For example, expires_in = 300 gives expiresAt = now + 270 s. A missing
                    // expires_in stores null, and a value under 30 gives a time already past.
                    Clock.System.now() + it.seconds - 30.seconds
                }

                // The server may omit id_token or refresh_token on refresh, so the previous values
                // are kept. access_token is stored as returned, with no fallback.
                saveState(
                    idToken = tokenResponse.id_token ?: currentState.idToken,
                    accessToken = tokenResponse.access_token,
                    refreshToken = tokenResponse.refresh_token ?: refreshToken,
                    expiresAt = expiresAt
                )
                
                Napier.i("[REFRESH] Token refresh successful!")
                _isAuthVerified.value = true
                return true

            } catch (e: Exception) {
                Napier.i("[REFRESH] Error refreshing token: ${e.message}")
                lastRefreshTemporaryFailure = true
                // Branch order matters. SocketTimeoutException is an IOException, so the specific
                // timeout branches must come before the IOException branch or it would match them
                // first.
                when (e) {
                    is ConnectTimeoutException -> {
                        Napier.i("[REFRESH] Connection timeout - proxy/network issue. Keeping tokens for retry.")
                    }
                    is SocketTimeoutException -> {
                        Napier.i("[REFRESH] Socket timeout - proxy/network issue. Keeping tokens for retry.")
                    }
                    is IOException -> {
                        Napier.i("[REFRESH] IO error - proxy/network issue. Keeping tokens for retry.")
                    }
                    
                    is ClientRequestException -> {
                        // Only 400, 401 and 403 emit RefreshTokenFailed. Every other 4xx keeps the
                        // tokens.
                        when (e.response.status.value) {
                            400 -> {
                                Napier.i("[REFRESH] HTTP 400 Bad Request - Malformed token request. Logging out...")
                                _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            }
                            401 -> {
                                Napier.i("[REFRESH] HTTP 401 Unauthorized - Invalid token. Logging out...")
                                _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            }
                            403 -> {
                                Napier.i("[REFRESH] HTTP 403 Forbidden - Token expired or insufficient permissions. Logging out...")
                                _authEvents.emit(AuthEvent.RefreshTokenFailed)
                            }
                            404 -> {
                                Napier.i("[REFRESH] HTTP 404 Not Found - Wrong endpoint URL. Keeping tokens for retry.")
                            }
                            else -> {
                                Napier.i("[REFRESH] HTTP ${e.response.status.value} - Client error. Keeping tokens for retry.")
                            }
                        }
                    }
                    
                    is ServerResponseException -> {
                        Napier.i("[REFRESH] HTTP ${e.response.status.value} - Server error. Keeping tokens for retry.")
                    }
                    
                    is RedirectResponseException -> {
                        Napier.i("[REFRESH] HTTP ${e.response.status.value} - Redirect error. Keeping tokens for retry.")
                    }
                    
                    is SerializationException -> {
                        Napier.i("[REFRESH] Failed to parse response - proxy/server returned invalid JSON. Keeping tokens for retry.")
                    }
                    
                    is CancellationException -> {
                        Napier.i("[REFRESH] Request cancelled - keeping tokens for retry.")
                        // catch (e: Exception) also catches coroutine cancellation, for example
                        // from stopTokenRefresher. It is rethrown so the refresh loop actually
                        // stops instead of running on.
                        throw e
                    }
                    
                    else -> {
                        // A null message becomes "" and matches nothing. Both outcomes only log;
                        // the tokens are kept and false is returned either way.
                        val errorMessage = e.message?.lowercase() ?: ""
                        val isNetworkRelated = errorMessage.contains("connection") ||
                                               errorMessage.contains("timeout") ||
                                               errorMessage.contains("network") ||
                                               errorMessage.contains("unreachable") ||
                                               errorMessage.contains("dns") ||
                                               errorMessage.contains("proxy") ||
                                               errorMessage.contains("ssl") ||
                                               errorMessage.contains("certificate") ||
                                               errorMessage.contains("handshake") ||
                                               errorMessage.contains("socket") ||
                                               errorMessage.contains("connect") ||
                                               errorMessage.contains("refused") ||
                                               errorMessage.contains("reset")
                        
                        if (isNetworkRelated) {
                            Napier.i("[REFRESH] Network-related error detected by message analysis. Keeping tokens for retry.")
                        } else {
                            Napier.i("[REFRESH] Unknown error: ${e.message}. Being conservative - keeping tokens for retry.")
                        }
                    }
                }
                
                return false
            }
        } finally {
            isRefreshing = false
        }
    }

    /**
     * Shared by login and refresh. It always marks the user logged in, whatever the token values
     * are.
     */
    internal suspend fun saveState(
        idToken: String?, accessToken: String?, refreshToken: String?, expiresAt: Instant?
    ) {
        Napier.i("Saving authentication state...")
        val authState = TokenData(
            idToken = idToken,
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresAt = expiresAt
        )
        TokenManager.saveTokens(authState)
        _isLoggedIn.value = true
        _accessToken.value = accessToken

        Napier.i("Saved state successfully")
    }

    private fun restoreState() {
        Napier.i("Restoring authentication state...")
        // Runs at construction, before anything can use this service, so blocking here is short.
        val savedState = runBlocking { TokenManager.getTokens() }
        // Only an access token is required to count as logged in here. The refresher is not
        // started until URL initialization.
        if (savedState?.accessToken != null) {
            _isLoggedIn.value = true
            _accessToken.value = savedState.accessToken
            Napier.i("Authentication state restored, waiting for URL initialization before starting token refresher")
        } else {
            Napier.i("No valid authentication state found.")
            // Clears storage and flags so a partial saved state does not linger.
            logout()
        }
    }

    suspend fun authenticate(
        username: String, password: String
    ): LoginResult =
        withContext(Dispatchers.IO) {
            try {
                Napier.i("Starting password authentication")

                val response: HttpResponse = client.post(Constants.URL_AUTHORIZATION) {
                    contentType(ContentType.Application.FormUrlEncoded)
                    setBody(FormDataContent(Parameters.build {
                        append("client_id", "YOUR_CLIENT_ID")
                        append("client_secret", "YOUR_CLIENT_SECRET")
                        append("grant_type", "password")
                        append("username", username)
                        append("password", password)
                    }))
                }

                // Parse response
                val tokenResponse: TokenResponse = response.body()

                // Check if the response contains an error
                if (tokenResponse.error != null) {
                    Napier.i("Authentication error: ${tokenResponse.error}")
                    Napier.i("Error description: ${tokenResponse.error_description}")
                    // The description is preferred for the message, falling back to the raw error
                    // code.
                    return@withContext when (tokenResponse.error) {
                        "invalid_grant" -> if (tokenResponse.error_description == "Account disabled") LoginResult.UserAccountBlocked else LoginResult.InvalidCredentials
                        else -> LoginResult.Error(tokenResponse.error_description ?: tokenResponse.error)
                    }
                }

                // Check if we have a valid access token
                if (tokenResponse.access_token != null) {
                    Napier.i("Authentication successful!")
                    _isAuthVerified.value = true

                    // Expire 30 seconds early to leave a safety margin
                    val expiresAt = tokenResponse.expires_in?.let {
                        Clock.System.now() + it.seconds - 30.seconds
                    }
                    saveState(
                        tokenResponse.id_token, 
                        tokenResponse.access_token, 
                        tokenResponse.refresh_token, 
                        expiresAt
                    )
                    
                    // Only urlsInitialized is checked here, so before URL initialization the
                    // refresher is left to startTokenRefresherAfterUrlInit, even in development
                    // mode.
                    if (urlsInitialized) {
                        startTokenRefresher()
                    } else {
                        Napier.i("Authentication successful, but URLs not initialized yet. Token refresher will start after URL initialization.")
                    }
                    
                    return@withContext LoginResult.Success
                } else {
                    Napier.i("Unexpected response: no access token or error")
                    return@withContext LoginResult.Error("Unexpected response from server")
                }

            } catch (e: IOException) {
                Napier.i("Network connection error: ${e.message}")
                return@withContext LoginResult.NetworkError

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Napier.i("Authentication error: ${e.message}")
                e.printStackTrace()
                return@withContext LoginResult.Error(e.message ?: "Unknown error occurred")
            }
        }

    /**
     * Checks a restored token by refreshing it. A network or server failure is retried after a
     * pause; a rejected token has already emitted RefreshTokenFailed.
     */
    suspend fun verifyAndRefreshToken() {
        if (!_isLoggedIn.value) return
        lastRefreshTemporaryFailure = false
        val refreshed = refreshAccessToken()
        when {
            refreshed -> {
                Napier.i("[VERIFY] Stored token verified")
                _authEvents.emit(AuthEvent.RefreshTokenSuccessful)
            }
            lastRefreshTemporaryFailure || isRefreshing || !urlsInitialized -> {
                Napier.i("[VERIFY] Token not verified yet, retrying later")
                if (lastRefreshTemporaryFailure) _authEvents.emit(AuthEvent.RefreshTokenNetworkError)
                retryAfterDelay(VERIFY_RETRY_DELAY_MS, this)
            }
            else -> Napier.i("[VERIFY] Stored token rejected")
        }
    }

    /** Signs the user out at the sign-in host and locally. */
    suspend fun signOut(): LogoutResult = logoutFromKeycloak()

    suspend fun logoutFromKeycloak(): LogoutResult {
        // The outer catch handles anything the inner IOException catch does not, so local logout
        // runs on every path.
        return try {
            withContext(Dispatchers.IO) {
                try {
                    val response: HttpResponse = client.get(Constants.URL_LOGOUT) {
                        parameter("client_id", "YOUR_CLIENT_ID")
                    }

                    // Only 200 and 302 count as a completed server logout. Any other status still
                    // clears local state and reports PARTIAL.
                    if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.Found) {
                        Napier.i("Logout failed with status: ${response.status}")
                        logout()
                        LogoutResult.PARTIAL
                    } else {
                        Napier.i("Successful logout from Keycloak")
                        logout()
                        LogoutResult.SUCCESS
                    }
                } catch (e: IOException) {
                    Napier.i("Cannot connect to Keycloak server. Performing local logout: $e")
                    logout()
                    LogoutResult.CONNECTION_ERROR
                }
            }
        } catch (e: Exception) {
            Napier.i("Unexpected error during Keycloak logout: $e")
            logout()
            LogoutResult.UNEXPECTED_ERROR
        }
    }

    private fun logout() {
        Napier.i("Clearing authentication state...")
        runBlocking { TokenManager.clearTokens() }
        _isLoggedIn.value = false
        _isAuthVerified.value = false
        _accessToken.value = null
        // Reset so a refresh still in flight cannot block the first refresh after the next login.
        isRefreshing = false
        stopTokenRefresher()
        Napier.i("Logged out successfully")
    }

    private companion object {
        const val VERIFY_RETRY_DELAY_MS = 30_000L
    }
}
