/*
 * Wraps a Ktor HttpClient as the app's backend client. Most public members build a request through
 * get, post, put or delete, and those go through send and sendWith, which attach the bearer token
 * and repeat the request once after a refresh on 401. The answer then passes through one of three
 * routes. decoded, text or ensureSuccess turn it into a typed value or an exception, ok turns it
 * into a success flag, and some members check the status themselves and turn error bodies into
 * result objects. The only shared state is the token, which is read from the sign-in service each
 * time a request is built, so a refresh between attempts takes effect at once. Presigned uploads
 * and image downloads call the client directly without a token, and the full ticket list is paged
 * by a separate extension that handles its own 401 and redirect.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Event.TrackingEventAPI
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.getCurrentAppVersion
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Backend client. Paths come from APIConstants (base URL from UrlManager, read per request).
 * Every call carries the bearer token of the sign-in service when one is held; a 401 triggers
 * one token refresh and one retry. Non-2xx answers surface as Ktor's ClientRequestException
 * (4xx) or ServerResponseException (5xx) unless a member's comment says otherwise; members
 * returning a success flag never throw for HTTP or network failures.
 */
class APIServiceImpl(
    internal val client: HttpClient,
    private val authService: AuthenticationService
) : APIService {

    /**
     * Access token of the signed-in user, read on every request so a refreshed token is used at
     * once. Null before login.
     */
    internal val currentToken: String?
        get() = authService.accessToken.value

    /**
     * Refreshes the access token through the sign-in service. If another refresh is already
     * running, waits up to 5 s for it to hand over a new token.
     */
    internal suspend fun ensureValidToken(): Boolean {
        // The token is captured before refreshing so that a refresh finished elsewhere can be told
        // apart from no change. When refreshAccessToken reports false, the loop polls 20 times at
        // 250 ms and accepts only a token that is non-null and differs from this one. For example,
        // if the token is A before and B appears after 600 ms, the third poll returns true; a
        // token that stays A or turns null gives false after 5 s.
        val before = currentToken
        if (authService.refreshAccessToken()) return true
        repeat(20) {
            delay(250)
            val now = currentToken
            if (now != null && now != before) return true
        }
        return false
    }

    /**
     * send picks one of these by HTTP method, and generateNewDeviceInfo passes the last one to
     * sendWith directly. Each one writes the same Authorization header from this instance's
     * currentToken.
     */
    private val requestAuthHeaders = RequestAuthHeaders(this)
    private val postAuthHeaders = PostAuthHeaders(this)
    private val putAuthHeaders = PutAuthHeaders(this)
    private val deleteAuthHeaders = DeleteAuthHeaders(this)
    private val newDeviceInfoAuthHeaders = NewDeviceInfoAuthHeaders(this)

    /**
     * Used only to read error bodies and the ErrorResponse and Promo fallbacks. Unknown keys are
     * skipped and lenient parsing is allowed, so an error body with extra fields still yields its
     * message.
     */
    private val errorJson = Json { ignoreUnknownKeys = true; isLenient = true }

    // ---------------------------------------------------------------------------------------
    // Request plumbing
    // ---------------------------------------------------------------------------------------

    /**
     * Sends one request with the bearer token (when held). On 401 the token is refreshed once
     * and the request repeated.
     */
    private suspend fun send(
        method: HttpMethod,
        url: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): HttpResponse {
        // Patch shares Put's header and config objects. Get, and any method not listed, falls back
        // to requestAuthHeaders and EmptyRequestConfig. The chosen pair goes to sendWith, which
        // does the sending and the 401 retry.
        val auth: (HeadersBuilder) -> Unit = when (method) {
            HttpMethod.Post -> postAuthHeaders
            HttpMethod.Put, HttpMethod.Patch -> putAuthHeaders
            HttpMethod.Delete -> deleteAuthHeaders
            else -> requestAuthHeaders
        }
        val config: (HttpRequestBuilder) -> Unit = when (method) {
            HttpMethod.Post -> PostRequestConfig
            HttpMethod.Put, HttpMethod.Patch -> PutRequestConfig
            HttpMethod.Delete -> DeleteRequestConfig
            else -> EmptyRequestConfig
        }
        return sendWith(method, url, auth, config, block)
    }

    /**
     * Shared by send and generateNewDeviceInfo, so both get the same token handling. The caller's
     * block runs after config, so anything the block sets wins over the per-verb configuration.
     */
    private suspend fun sendWith(
        method: HttpMethod,
        url: String,
        auth: (HeadersBuilder) -> Unit,
        config: (HttpRequestBuilder) -> Unit,
        block: HttpRequestBuilder.() -> Unit
    ): HttpResponse {
        // Kept as a local function so the retry rebuilds the request from scratch. The token
        // check, the auth header and the caller's block are all evaluated again, which picks up
        // the token that ensureValidToken just stored. With no token held, no Authorization header
        // is added at all.
        suspend fun once(): HttpResponse = client.request(url) {
            this.method = method
            if (currentToken != null) headers(auth)
            config(this)
            block()
        }

        val response = once()
        // Only a 401 received while a token is held leads to a refresh. A 401 on an anonymous
        // request, and every other status, goes straight back to the caller's decoded, text or
        // ensureSuccess. The retry happens at most once, so a second 401 is returned unchanged.
        if (response.status != HttpStatusCode.Unauthorized || currentToken == null) return response
        Napier.w("[API] 401 from $url, refreshing token and retrying")
        if (!ensureValidToken()) {
            Napier.e("[API] Token refresh failed; returning the 401")
            return response
        }
        return once()
    }

    /**
     * The four verb helpers only shape the body and the block; token handling and retries all come
     * from send.
     */
    private suspend fun get(url: String, block: HttpRequestBuilder.() -> Unit = {}) =
        send(HttpMethod.Get, url, block)

    /**
     * A null body means no Content-Type and no payload; updateFavoriteNode relies on this and
     * sends its id as a query parameter instead. A JsonElement body is set with JsonElement as its
     * declared type, and any other object, Maps included, goes to setBody for the client's
     * serializer. The caller's block runs last.
     */
    private suspend fun post(url: String, body: Any? = null, block: HttpRequestBuilder.() -> Unit = {}) =
        send(HttpMethod.Post, url) {
            if (body != null) {
                contentType(ContentType.Application.Json)
                if (body is JsonElement) setBody<JsonElement>(body) else setBody(body)
            }
            block()
        }

    /**
     * Works like post but has no separate JsonElement branch; send gives Put and Patch the same
     * header and config objects.
     */
    private suspend fun put(url: String, body: Any? = null, block: HttpRequestBuilder.() -> Unit = {}) =
        send(HttpMethod.Put, url) {
            if (body != null) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            block()
        }

    /**
     * DELETE carries no body here, so callers pass ids as query parameters or path segments.
     */
    private suspend fun delete(url: String, block: HttpRequestBuilder.() -> Unit = {}) =
        send(HttpMethod.Delete, url, block)

    /** Throws the Ktor exception matching a non-2xx status. */
    private suspend fun HttpResponse.ensureSuccess(): HttpResponse {
        // Any 2xx returns the response untouched. Otherwise the body is read once, for both the
        // log and the exception. If reading it fails, the message is an empty string and the
        // exception is still thrown. For example, 404 gives ClientRequestException, 308 gives
        // RedirectResponseException, and 503 or any 1xx falls to the else branch as
        // ServerResponseException.
        if (status.isSuccess()) return this
        val text = runCatching { bodyAsText() }.getOrDefault("")
        Napier.e("[API] ${call.request.method.value} ${call.request.url} failed: $status $text")
        throw when (status.value) {
            in 300..399 -> RedirectResponseException(this, text)
            in 400..499 -> ClientRequestException(this, text)
            else -> ServerResponseException(this, text)
        }
    }

    /**
     * The status is checked before decoding, so a non-2xx body is never parsed as T. body() then
     * decodes through the client's installed converters, and a body that does not fit T throws
     * from there.
     */
    private suspend inline fun <reified T> HttpResponse.decoded(): T = ensureSuccess().body()

    /** Body as plain text; JSON string quotes are removed. */
    private suspend fun HttpResponse.text(): String =
        ensureSuccess().bodyAsText().trim().removeSurrounding("\"")

    /** Message of an error body (ErrorResponse), else its text, else the status line. */
    private suspend fun HttpResponse.errorMessage(): String {
        // The fallbacks run in order. A parsed ErrorResponse with a non-blank message wins. Next
        // comes the raw text, unless it is blank or starts like a JSON object, so raw JSON is not
        // used as the message. Last comes the status description. For example, a 400 whose body is
        // the plain text Code expired gives Code expired, while a 400 whose JSON body has no
        // usable message gives Bad Request.
        val text = runCatching { bodyAsText() }.getOrDefault("")
        val parsed = runCatching { errorJson.decodeFromString<ErrorResponse>(text).message }.getOrNull()
        return parsed?.takeIf { it.isNotBlank() }
            ?: text.takeIf { it.isNotBlank() && !it.trimStart().startsWith("{") }
            ?: status.description
    }

    /** Runs a request whose only result is success or not; never throws except on cancel. */
    private suspend fun ok(what: String, call: suspend () -> HttpResponse): Boolean = try {
        // A non-2xx status is logged and reported as false rather than thrown; the returned flag
        // is read from the same status.
        val response = call()
        if (!response.status.isSuccess()) {
            Napier.e("[API] $what failed: ${response.status}")
        }
        response.status.isSuccess()
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the catch-all so the coroutine still stops; without this
        // clause, cancelling a caller would be reported as a plain false.
        throw e
    } catch (e: Exception) {
        // Network failures and any other exception thrown inside call end here, and only e.message
        // is logged.
        Napier.e("[API] $what error: ${e.message}")
        false
    }

    /**
     * The OS string is matched by substring in this order, ignoring case, so a value like Mac OS X
     * gives MACOS. An OS that matches none of the three is reported as WINDOWS. The result is
     * appended straight onto the changelog and download-link paths.
     */
    private fun platformName(): String = when {
        deviceInfo.deviceOS.contains("Windows", ignoreCase = true) -> "WINDOWS"
        deviceInfo.deviceOS.contains("Mac", ignoreCase = true) -> "MACOS"
        deviceInfo.deviceOS.contains("Linux", ignoreCase = true) -> "LINUX"
        else -> "WINDOWS"
    }

    /**
     * Converts the Map given to updateWorkOrder into a JsonElement tree, recursing into nested
     * maps and using each key's toString(). For example, mapOf('status' to 'CLOSED', 'priority' to
     * 2) becomes {'status':'CLOSED','priority':2}. Any other value, lists included, becomes a JSON
     * string of its toString().
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        else -> JsonPrimitive(value.toString())
    }

    // ---------------------------------------------------------------------------------------
    // Blocking
    // ---------------------------------------------------------------------------------------

    /** True when the backend lets this address in (2xx); false on 403. */
    override suspend fun checkIPRegionBlockingStatus(): Boolean {
        // 403 is checked before ensureSuccess, so it is the one failure status that becomes false.
        // Any other non-2xx throws, and every 2xx returns true without reading the body.
        val response = get(APIConstants.BLOCKING_ENDPOINT)
        if (response.status == HttpStatusCode.Forbidden) return false
        response.ensureSuccess()
        return true
    }

    override suspend fun checkDeviceBlockingStatus(): DeviceBlocked =
        get(APIConstants.DEVICE_BLOCKING_ENDPOINT).decoded()

    // ---------------------------------------------------------------------------------------
    // Plans and payment
    // ---------------------------------------------------------------------------------------

    override suspend fun getPlanEnabledStatus(): PaymentEnabled =
        get(APIConstants.GET_PLAN_ENABLED_ENDPOINT).decoded()

    /**
     * A null language leaves the parameter out entirely instead of sending an empty value;
     * getPaymentHistory follows the same rule.
     */
    override suspend fun getSubscriptionPlans(language: String?): List<SubscriptionPlan> =
        get(APIConstants.GET_SUBSCRIPTION_ENDPOINT) {
            if (language != null) parameter("language", language)
        }.decoded()

    override suspend fun getPaymentOptions(): List<String> =
        get(APIConstants.PAYMENT_OPTION_ENDPOINT).decoded()

    /**
     * The body is built as a JsonObject, for example {'paymentMethod':'X','planId':3}, so planId
     * goes out as a JSON number.
     */
    override suspend fun makePayment(paymentMethod: String, planId: Int): PaymentResponse =
        post(APIConstants.PAYMENT_ENDPOINT, buildJsonObject {
            put("paymentMethod", paymentMethod)
            put("planId", planId)
        }).decoded()

    override suspend fun checkPaymentStatus(transactionId: String): PaymentStatusResponse =
        get(APIConstants.CHECK_PAYMENT_STATUS_ENDPOINT) {
            parameter("transactionId", transactionId)
        }.decoded()

    override suspend fun getPaymentHistory(language: String?): List<PaymentHistory> =
        get(APIConstants.PAYMENT_HISTORY_ENDPOINT) {
            if (language != null) parameter("language", language)
        }.decoded()

    // ---------------------------------------------------------------------------------------
    // Nodes
    // ---------------------------------------------------------------------------------------

    override suspend fun retrieveNodesRegion(): List<NodesRegion> =
        get(APIConstants.RETRIEVE_NODES_REGION).decoded()

    override suspend fun retrieveAllNodes(): List<AllNodes> =
        get(APIConstants.RETRIEVE_ALL_NODES_ENDPOINT).decoded()

    /**
     * A POST with no body, so post adds no Content-Type and the node id travels as a query
     * parameter. The answer is returned trimmed and with surrounding quotes removed.
     */
    override suspend fun updateFavoriteNode(nodeId: Long): String =
        post(APIConstants.FAVORITE_NODE_ENDPOINT) { parameter("nodeId", nodeId) }.text()

    override suspend fun retrieveFavoriteNode(): List<FavNodes> =
        get(APIConstants.FAVORITE_NODE_ENDPOINT).decoded()

    /**
     * Uses the same endpoint as updateFavoriteNode; the DELETE verb is what makes this a removal.
     */
    override suspend fun removeFavoriteNode(nodeId: Long): String =
        delete(APIConstants.FAVORITE_NODE_ENDPOINT) { parameter("nodeId", nodeId) }.text()

    override suspend fun retrieveISPDetails(): ISPDetails =
        get(APIConstants.ISP_DETAILS_ENDPOINT).decoded()

    /**
     * Goes through ok, so a failed upload is logged and returns false instead of throwing.
     */
    override suspend fun uploadNodeLatencyStatistics(nodeLatencyStatistics: NodeLatencyStatisticsRequest): Boolean =
        ok("uploadNodeLatencyStatistics") {
            post(APIConstants.UPLOAD_NODE_LATENCIES_PING_ENDPOINT, nodeLatencyStatistics)
        }

    /**
     * Unlike text(), this returns the raw body without trimming or quote removal, so the outbound
     * config arrives exactly as the server sent it.
     */
    override suspend fun retrieveConfigOutbound(nodeId: Long): String =
        get(APIConstants.RETRIEVE_CONFIG_OUTBOUND_ENDPOINT) { parameter("nodeId", nodeId) }
            .ensureSuccess().bodyAsText()

    override suspend fun updateConnectionHistory(connectionHistory: ApiUserConnectionHistory): String =
        post(APIConstants.UPDATE_CONNECTION_HISTORY, connectionHistory).text()

    /**
     * Sends {'usage': n} with the value as a JSON number and decodes the ApiDataUsage answer.
     */
    override suspend fun recordTrafficUsage(usage: Long): ApiDataUsage =
        post(APIConstants.UPDATE_TRAFFIC_USAGE, buildJsonObject { put("usage", usage) }).decoded()

    // ---------------------------------------------------------------------------------------
    // User and devices
    // ---------------------------------------------------------------------------------------

    override suspend fun retrieveUserInformation(): UserInfo =
        get(APIConstants.RETRIEVE_USER_INFO_ENDPOINT).decoded()

    /**
     * Both profile updates send a one-entry Map as the JSON body and decode an UpdateUsername.
     */
    override suspend fun updateUserInformation(fullName: String): UpdateUsername =
        put(APIConstants.UPDATE_USER_PROFILE_ENDPOINT, mapOf("fullName" to fullName)).decoded()

    override suspend fun setEmailAddress(email: String): UpdateUsername =
        put(APIConstants.SET_EMAIL_ENDPOINT, mapOf("email" to email)).decoded()

    override suspend fun removeEmailAddress(): String =
        delete(APIConstants.REMOVE_EMAIL_ENDPOINT).text()

    /**
     * Posts with no body; sendForgotPasswordEmail uses the same path with an email body.
     */
    override suspend fun forgotPassword(): String =
        post(APIConstants.FORGOT_PASSWORD_ENDPOINT).text()

    override suspend fun checkUserRole(): String =
        get(APIConstants.CHECK_USER_ROLE_ENDPOINT).text()

    override suspend fun sendProxyInfo(proxyInfo: ProxyInfo): String =
        post(APIConstants.SEND_PROXY_INFO_ENDPOINT, proxyInfo).text()

    /**
     * The whole list goes out in one request, and ok turns every failure into false.
     */
    override suspend fun sendTrackingInfo(trackingInfo: List<TrackingEventAPI>): Boolean =
        ok("sendTrackingInfo") { post(APIConstants.SEND_TRACKING_INFO_ENDPOINT, trackingInfo) }

    override suspend fun retrieveUserLocation(ipAddress: String): IpLocation =
        get(APIConstants.RETRIEVE_USER_LOCATION_ENDPOINT) { parameter("ipAddress", ipAddress) }.decoded()

    /** Registers this device; the answer says whether the device limit is exceeded. */
    override suspend fun generateNewDeviceInfo(): DeviceRegistration =
        sendWith(HttpMethod.Post, APIConstants.GENERATE_DEVICE_INFO_ENDPOINT, newDeviceInfoAuthHeaders, PostRequestConfig) {
            // Calls sendWith directly with NewDeviceInfoAuthHeaders and PostRequestConfig, the
            // same config send would pick for POST, so the 401 retry still applies. The body is
            // the deviceInfo object serialized as JSON.
            contentType(ContentType.Application.Json)
            setBody(deviceInfo)
        }.decoded()

    override suspend fun retrieveDeviceInfo(): List<UserDeviceInfoResponse> =
        get(APIConstants.RETRIEVE_DEVICE_INFO_ENDPOINT).decoded()

    /**
     * removeDeviceInfo and manualRemoveDeviceInfo differ only in their endpoint; both pass
     * deviceId as a query parameter.
     */
    override suspend fun removeDeviceInfo(deviceId: String): String =
        delete(APIConstants.REMOVE_DEVICE_INFO_ENDPOINT) { parameter("deviceId", deviceId) }.text()

    override suspend fun manualRemoveDeviceInfo(deviceId: String): String =
        delete(APIConstants.MANUAL_REMOVE_DEVICE_INFO_ENDPOINT) { parameter("deviceId", deviceId) }.text()

    /** Reports the device and the sign-in/backend layers used for this login; 200/201 = true. */
    override suspend fun sendLoginDeviceInfo(): Boolean = try {
        // Each layer field is "2" when UrlManager reports that layer 2 is active and "1"
        // otherwise. The domains are read from UrlManager at call time.
        val request = DeviceInfoRequest(
            deviceId = deviceInfo.deviceId,
            deviceVersion = deviceInfo.deviceVersion,
            deviceModel = deviceInfo.deviceModel,
            deviceType = deviceInfo.deviceType,
            deviceOS = deviceInfo.deviceOS,
            appVersion = getCurrentAppVersion(),
            keycloakLayer = if (UrlManager.isKeycloakLayer2Active()) "2" else "1",
            keycloakDomain = UrlManager.getKeyCloakUrl(),
            backendLayer = if (UrlManager.isBackendLayer2Active()) "2" else "1",
            backendDomain = UrlManager.getBackendUrl()
        )
        val response = post(APIConstants.LOGIN_DEVICE_INFO, request)
        // Only 200 and 201 count, so any other 2xx such as 204 returns false. The body is decoded
        // inside the try, so a 200 whose body is not a DeviceInfoResponse also ends as false.
        when (response.status) {
            HttpStatusCode.OK, HttpStatusCode.Created -> {
                Napier.i("[API] Device info sent: ${response.body<DeviceInfoResponse>().message}")
                true
            }
            else -> {
                Napier.e("[API] Device info failed with status: ${response.status}")
                false
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Napier.e("[API] Device info request exception: ${e.message}")
        false
    }

    /**
     * text() strips the quotes first, so a quoted 3 parses as 3; a non-numeric body makes toInt
     * throw NumberFormatException.
     */
    override suspend fun getTrialStatus(): Int =
        get(APIConstants.RETRIEVE_TRIAL_STATUS_ENDPOINT).text().toInt()

    /**
     * Works like getTrialStatus but parses with toLong, so a non-numeric body throws
     * NumberFormatException.
     */
    override suspend fun getCurrentTime(): Long =
        get(APIConstants.CURRENT_TIME_ENDPOINT).text().toLong()

    // ---------------------------------------------------------------------------------------
    // Sign-up, e-mail and password
    // ---------------------------------------------------------------------------------------

    /** True on 2xx; a 4xx/5xx answer is thrown so the screen can tell the cases apart. */
    override suspend fun registerUser(request: RegisterRequest, captchaToken: String): Boolean {
        // The captcha token travels as the X-Captcha-Token header next to the JSON body.
        // ensureSuccess throws on any non-2xx, so the true below is reached only on success.
        post(APIConstants.REGISTER, request) {
            headers { append("X-Captcha-Token", captchaToken) }
        }.ensureSuccess()
        return true
    }

    /**
     * Uses the same path as forgotPassword but sends an email body; ok logs any failure and
     * returns false.
     */
    override suspend fun sendForgotPasswordEmail(email: String): Boolean =
        ok("sendForgotPasswordEmail") { post(APIConstants.FORGOT_PASSWORD_ENDPOINT, mapOf("email" to email)) }

    /** A rejected code comes back with valid = false and the server's message. */
    override suspend fun verifyOtp(email: String, otp: String): OtpVerificationResponse {
        // There are three outcomes. A 2xx decodes the server's response, a 4xx becomes valid =
        // false with the message from errorMessage(), and any other status reaches ensureSuccess.
        val response = post(APIConstants.VERIFY_OTP, mapOf("email" to email, "otp" to otp))
        if (response.status.isSuccess()) return response.body()
        if (response.status.value in 400..499) {
            return OtpVerificationResponse(valid = false, message = response.errorMessage())
        }
        // The status is known to be non-2xx here, so ensureSuccess always throws; the error() call
        // only gives the function a return value.
        response.ensureSuccess()
        error("unreachable")
    }

    override suspend fun resetPassword(token: String, newPassword: String): Result<String> =
        resultOf(post(APIConstants.RESET_PASSWORD, mapOf("token" to token, "newPassword" to newPassword)))

    override suspend fun setVerifiedInKeycloak(token: String): Result<String> =
        resultOf(post(APIConstants.UPDATE_EMAIL_IN_KEYCLOAK, mapOf("token" to token)))

    /**
     * Never throws for an HTTP status. Sending happens in the caller before this runs, and only a
     * failure to read the body propagates from here. On success, a body with an
     * ErrorResponse-style message gives that message, for example {'message':'Password updated'}
     * gives Password updated; otherwise the trimmed, unquoted text is used. A failure carries
     * errorMessage() inside an IOException.
     */
    private suspend fun resultOf(response: HttpResponse): Result<String> =
        if (response.status.isSuccess()) {
            val text = response.bodyAsText()
            val message = runCatching { errorJson.decodeFromString<ErrorResponse>(text).message }.getOrNull()
            Result.success(message ?: text.trim().removeSurrounding("\""))
        } else {
            Result.failure(IOException(response.errorMessage()))
        }

    override suspend fun retrieveRecaptchaImage(): RecaptchaRequest =
        get(APIConstants.RETRIEVE_RECAPTCHA_IMAGE).decoded()

    override suspend fun verifyRecaptcha(answer: RecaptchaVerify): RecaptchaResult =
        post(APIConstants.VERIFY_RECAPTCHA, answer).decoded()

    /**
     * The purpose string is sent alongside the email. The response body is ignored, and only
     * whether the status was 2xx is reported.
     */
    override suspend fun sendEmailForEmailVerification(email: String, purpose: String): Boolean =
        ok("sendEmailForEmailVerification") {
            post(APIConstants.SEND_OTP, mapOf("email" to email, "purpose" to purpose))
        }

    /**
     * The screen reads the message: a refused password comes back as the server's message with
     * an empty token; no connection gives the message NO_INTERNET_CONNECTION.
     */
    override suspend fun requestPasswordChange(currentPassword: String): PasswordChangeRequest = try {
        // Only IOException is caught, so anything else propagates, including a 2xx body that fails
        // to decode. A non-2xx becomes a PasswordChangeRequest built from the message alone, so
        // every other field keeps its default.
        val response = post(APIConstants.REQUEST_PASSWORD_CHANGE, mapOf("currentPassword" to currentPassword))
        if (response.status.isSuccess()) response.body()
        else PasswordChangeRequest(message = response.errorMessage())
    } catch (e: IOException) {
        PasswordChangeRequest(message = NO_INTERNET_CONNECTION)
    }

    override suspend fun confirmPasswordChange(
        verificationToken: String,
        newPassword: String,
        confirmPassword: String
    ): ConfirmPasswordChange = try {
        // A non-2xx becomes a status holding the numeric code as text, for example 400 as "400".
        // An IOException becomes status "error" with the no-connection message.
        val response = post(
            APIConstants.CONFIRM_PASSWORD_CHANGE,
            mapOf(
                "verificationToken" to verificationToken,
                "newPassword" to newPassword,
                "confirmPassword" to confirmPassword
            )
        )
        if (response.status.isSuccess()) response.body()
        else ConfirmPasswordChange(status = response.status.value.toString(), message = response.errorMessage())
    } catch (e: IOException) {
        ConfirmPasswordChange(status = "error", message = NO_INTERNET_CONNECTION)
    }

    /** status carries the HTTP status as text, so a wrong password reads "401". */
    override suspend fun requestAccountDeregistration(password: String, reason: String): AccountDeregistrationResponse = try {
        // On IOException the status is "0", which no HTTP response uses, so the screen can tell a
        // lost connection from a server refusal.
        val response = post(
            APIConstants.REQUEST_ACCOUNT_DEREGISTRATION,
            mapOf("password" to password, "reason" to reason)
        )
        if (response.status.isSuccess()) response.body<AccountDeregistrationResponse>()
        else AccountDeregistrationResponse(status = response.status.value.toString(), message = response.errorMessage())
    } catch (e: IOException) {
        AccountDeregistrationResponse(status = "0", message = NO_INTERNET_CONNECTION)
    }

    override suspend fun cancelAccountDeregistration(): CancelAccountDeregistrationResponse {
        // Unlike the password and deregistration calls, this has no IOException catch, so a lost
        // connection propagates to the caller.
        val response = post(APIConstants.CANCEL_ACCOUNT_DEREGISTRATION)
        return if (response.status.isSuccess()) response.body()
        else CancelAccountDeregistrationResponse(status = response.status.value.toString(), message = response.errorMessage())
    }

    // ---------------------------------------------------------------------------------------
    // Referral, promo and posters
    // ---------------------------------------------------------------------------------------

    override suspend fun retrieveUserPromo(): PromoCode =
        get(APIConstants.RETRIEVE_USER_REFERRAL_CODE_ENDPOINT).decoded()

    /**
     * String.toBoolean is true only for "true" in any letter case; any other text, including an
     * empty body, gives false.
     */
    override suspend fun checkPromoEligibility(): Boolean =
        get(APIConstants.CHECK_REFERRAL_CODE_ELIGIBILITY_ENDPOINT).text().toBoolean()

    /** A refused code (own code, already used, unknown) still comes back as a Promo. */
    override suspend fun applyPromoCode(promoCode: String): Promo {
        // A 2xx decodes as a Promo. Otherwise the error body is tried as a Promo too, so the
        // server's refusal reaches the screen as data. Only a body that does not decode as a Promo
        // reaches ensureSuccess, which always throws here.
        val response = post(APIConstants.SUBMIT_REFERRAL_CODE_ENDPOINT, mapOf("promoCode" to promoCode))
        if (response.status.isSuccess()) return response.body()
        val text = runCatching { response.bodyAsText() }.getOrDefault("")
        runCatching { errorJson.decodeFromString<Promo>(text) }.getOrNull()?.let { return it }
        response.ensureSuccess()
        error("unreachable")
    }

    override suspend fun checkReferralList(): List<ReferralList> =
        get(APIConstants.CHECK_REFERRAL_ENDPOINT).decoded()

    override suspend fun retrieveReferralAlerts(): List<ReferralAlerts> =
        get(APIConstants.RETRIEVE_REFERRAL_ALERT).decoded()

    override suspend fun retrieveRefereeAlert(): List<ReferralAlerts> =
        get(APIConstants.RETRIEVE_REFEREE_ALERT).decoded()

    override suspend fun getReferralSystemEnglishClipboardText(): ReferralClipboardText =
        get(APIConstants.GET_REFERRAL_SYSTEM_ENGLISH_CLIPBOARD_TEXT).decoded()

    override suspend fun getReferralSystemChineseClipboardText(): ReferralClipboardText =
        get(APIConstants.GET_REFERRAL_SYSTEM_CHINESE_CLIPBOARD_TEXT).decoded()

    override suspend fun getReferralDeepLinkTemplate(): DeepLinkTemplate =
        get(APIConstants.GET_DEEP_LINK_CONFIGURATION).decoded()

    override suspend fun getCurrentReferralConfiguration(): ReferralConfigResponse =
        get(APIConstants.GET_CURRENT_REFERRAL_CONFIGURATION).decoded()

    override suspend fun retrieveAllConfiguration(): Map<String, String> =
        get(APIConstants.RETRIEVE_ALL_CONFIGURATION_ENDPOINT).decoded()

    override suspend fun retrieveLeaderboardStats(): List<LeaderboardStatistics> =
        get(APIConstants.RETRIEVE_LEADERBOARD_STATS).decoded()

    override suspend fun retrieveMyRankStats(): MyRankStatistics =
        get(APIConstants.RETRIEVE_MY_RANK_STATS).decoded()

    override suspend fun retrievePosterList(): List<PosterList> =
        get(APIConstants.RETRIEVE_POSTER_LIST).decoded()

    override suspend fun retrievePostersV2(posterName: String): PosterResponseV2 =
        get(APIConstants.RETRIEVE_ALL_POSTERS_V2) { parameter("posterName", posterName) }.decoded()

    /**
     * Decoded as ByteArray, so the poster comes back as the raw response bytes.
     * retrievingAllPostersByNames sends exactly the same request.
     */
    override suspend fun retrievePosterByName(posterName: String): ByteArray =
        get(APIConstants.RETRIEVE_POSTER_BY_NAME) { parameter("posterName", posterName) }.decoded()

    override suspend fun retrievePosterNames(): List<String> =
        get(APIConstants.RETRIEVE_POSTER_NAMES).decoded()

    override suspend fun retrievingAllPostersByNames(posterName: String): ByteArray =
        get(APIConstants.RETRIEVE_POSTER_BY_NAME) { parameter("posterName", posterName) }.decoded()

    // ---------------------------------------------------------------------------------------
    // Announcements
    // ---------------------------------------------------------------------------------------

    override suspend fun getAllAnnouncements(): List<Announcement> =
        getAnnouncements(page = 0, size = 100).content

    /**
     * getAllAnnouncements keeps only page 0 with size 100, so it returns at most 100 items. This
     * call reads its list from a request that has no paging parameters.
     */
    override suspend fun getAllActiveAnnouncements(): List<ActiveAnnouncements> =
        getActiveAnnouncements().content

    override suspend fun getAnnouncements(page: Int, size: Int): AnnouncementsResponse =
        get(APIConstants.ANNOUNCEMENTS_ENDPOINT) {
            parameter("page", page)
            parameter("size", size)
        }.decoded()

    override suspend fun getActiveAnnouncements(): ActiveAnnouncementsResponse =
        get(APIConstants.ANNOUNCEMENTS_ACTIVE_ENDPOINT).decoded()

    /** Presigned URL (plain text) for a file named in an announcement's content. */
    override suspend fun getAnnouncementDownloadPresignedUrl(data: String): String =
        get(APIConstants.ANNOUNCEMENT_DOWNLOAD_URL_ENDPOINT) {
            // The Accept header asks for text/plain, and the key from the announcement content is
            // sent as a query parameter. text() then strips surrounding quotes from the returned
            // URL.
            headers(AnnouncementDownloadHeaders)
            parameter("key", data)
        }.text()

    // ---------------------------------------------------------------------------------------
    // Tickets and support chat
    // ---------------------------------------------------------------------------------------

    override suspend fun createTicket(request: TicketRequest): CreateTicketResponse =
        post(APIConstants.TICKET_ENDPOINT, request).decoded()

    /**
     * A null status leaves the filter off. Unlike fetchAllTicketPages, this sends no all=true
     * parameter.
     */
    override suspend fun getFilteredTickets(page: Int, size: Int, status: String?): TicketResponse =
        get("${APIConstants.TICKET_ENDPOINT}/query") {
            parameter("page", page)
            parameter("size", size)
            if (status != null) parameter("status", status)
        }.decoded()

    override suspend fun updateWorkOrder(ticketId: Long, updateData: Map<String, Any>): Boolean =
        ok("updateWorkOrder") {
            // PATCH goes through send, so it gets the Put header and config objects and the 401
            // retry. toJson turns the mixed-type map into one JSON object before it is set as the
            // body.
            send(HttpMethod.Patch, "${APIConstants.TICKET_ENDPOINT}/$ticketId") {
                contentType(ContentType.Application.Json)
                setBody(toJson(updateData))
            }
        }

    /** All of the user's tickets, every page joined into one. */
    override suspend fun getAllTickets(): TicketResponse =
        fetchAllTicketPages() ?: throw IOException("Failed to load tickets")

    override suspend fun getQuickMessage(): List<QuickMessage> =
        get(APIConstants.QUICK_MESSAGES_ENDPOINT).decoded()

    /**
     * Follows the same true/false rule as checkPromoEligibility: only the text true, in any case,
     * counts.
     */
    override suspend fun retrieveUnreadTicketMessageAlert(): Boolean =
        get(APIConstants.RETRIEVE_TICKET_UNREAD_MESSAGE_ALERT).text().toBoolean()

    override suspend fun deleteUnreadTicketMessageAlert(): Boolean =
        ok("deleteUnreadTicketMessageAlert") { delete(APIConstants.REMOVE_TICKET_UNREAD_MESSAGE_ALERT) }

    override suspend fun getTicketImageUploadUrl(): TicketImageUploadUrlResponse =
        get(APIConstants.TICKET_IMAGE_UPLOAD_URL_ENDPOINT).decoded()

    /**
     * A thin wrapper: progress, status and errors are all handled by uploadToPresignedUrl, so this
     * returns false instead of throwing.
     */
    override suspend fun uploadTicketImageToPresignedUrl(
        url: String,
        imageData: ByteArray,
        onProgress: (Float) -> Unit
    ): Boolean = uploadToPresignedUrl(url, imageData, onProgress)

    /**
     * The image id is appended as a path segment, and only the downloadUrl field of the decoded
     * response is returned.
     */
    override suspend fun getTicketImageDownloadUrl(imageUuid: String): String =
        get("${APIConstants.TICKET_IMAGE_DOWNLOAD_URL_ENDPOINT}/$imageUuid")
            .decoded<TicketImageDownloadUrlResponse>().downloadUrl

    /** Fetches a presigned URL as is; the URL carries its own grant, so no token is sent. */
    override suspend fun downloadImage(downloadUrl: String): ByteArray =
        client.request(downloadUrl) { method = HttpMethod.Get }.decoded()

    override suspend fun sendChatPanelMessage(ticketId: Int, request: SendChatPanelMessageRequest): SendChatPanelMessageResponse =
        post("${APIConstants.TICKET_ENDPOINT}/$ticketId/messages", request).decoded()

    /**
     * A null or empty cursor is left out, while limit is always sent; the AI chat listings below
     * use the same rule.
     */
    override suspend fun getChatPanelMessages(ticketId: Int, cursor: String?, limit: Int): ChatPanelMessagesResponse =
        get("${APIConstants.TICKET_ENDPOINT}/$ticketId/messages") {
            if (!cursor.isNullOrEmpty()) parameter("cursor", cursor)
            parameter("limit", limit)
        }.decoded()

    /**
     * Uses the same endpoint as getTicketImageUploadUrl but decodes into the chat-panel response
     * type.
     */
    override suspend fun getChatPanelImageUploadUrl(): ChatPanelImageUploadUrlResponse =
        get(APIConstants.TICKET_IMAGE_UPLOAD_URL_ENDPOINT).decoded()

    override suspend fun uploadChatPanelImageToPresignedUrl(
        url: String,
        imageData: ByteArray,
        onProgress: ((Float) -> Unit)?
    ): Boolean = uploadToPresignedUrl(url, imageData, onProgress)

    override suspend fun getChatPanelImageDownloadUrl(imageUuid: String): String =
        get("${APIConstants.TICKET_IMAGE_DOWNLOAD_URL_ENDPOINT}/$imageUuid")
            .decoded<ChatPanelImageDownloadUrlResponse>().downloadUrl

    /**
     * Goes through ok, so a failed reaction update returns false. The AI chat counterpart,
     * updateMessageReaction, throws instead and returns the decoded message.
     */
    override suspend fun updateChatPanelMessageReaction(ticketId: Int, ticketMessageId: Int, reaction: String): Boolean =
        ok("updateChatPanelMessageReaction") {
            put(
                "${APIConstants.TICKET_ENDPOINT}/$ticketId/messages/$ticketMessageId/reaction",
                MessageReactionRequest(userReaction = reaction)
            )
        }

    /**
     * Returns nothing: a 2xx is the only sign of success, and any other status throws from
     * ensureSuccess.
     */
    override suspend fun updateChatPanelFunctionStatus(ticketId: Int, ticketMessageId: Int, functionStatus: String) {
        put(
            "${APIConstants.TICKET_ENDPOINT}/$ticketId/messages/$ticketMessageId/function-status",
            FunctionStatusRequest(functionStatus = functionStatus)
        ).ensureSuccess()
    }

    /**
     * A POST with no body; a non-2xx throws from ensureSuccess.
     */
    override suspend fun requestChatPanelHumanInteraction(ticketId: Int) {
        post("${APIConstants.TICKET_ENDPOINT}/$ticketId/human-interaction").ensureSuccess()
    }

    override suspend fun getNotificationConfiguration(): TicketPollingInterval =
        get(APIConstants.GET_NOTIFICATION_CONFIGURATION_ENDPOINT).decoded()

    // Older work-order API

    override suspend fun createWorkOrder(request: TicketRequest): Ticket =
        post(APIConstants.WORK_ORDER_ENDPOINT, request).decoded()

    /**
     * Work-order messages are paged by page and size, while ticket and AI chat messages are paged
     * by cursor and limit.
     */
    override suspend fun getMessages(workOrderId: String, page: Int, size: Int): MessagesResponse =
        get("${APIConstants.WORK_ORDER_ENDPOINT}/$workOrderId/messages") {
            parameter("page", page)
            parameter("size", size)
        }.decoded()

    /**
     * Returns the plain-text answer with its surrounding quotes stripped by text().
     */
    override suspend fun getDownloadPresignedUrl(workOrderId: String, uuid: String): String =
        get("${APIConstants.WORK_ORDER_ENDPOINT}/$workOrderId/images/$uuid").text()

    /** PUTs raw bytes to a presigned URL, reporting progress from 0 to 1. */
    private suspend fun uploadToPresignedUrl(
        url: String,
        imageData: ByteArray,
        onProgress: ((Float) -> Unit)?
    ): Boolean = ok("uploadToPresignedUrl") {
        // Calls the client directly, so no bearer token is sent and there is no 401 retry. The
        // bytes go out as application/octet-stream, and ok turns any failure into false.
        client.request(url) {
            method = HttpMethod.Put
            contentType(ContentType.Application.OctetStream)
            setBody(imageData)
            if (onProgress != null) {
                // Progress divides by the content length Ktor reports, or by the array size when
                // that length is unknown or zero, and is clamped to 0..1. For example, 512 of 2048
                // bytes sent gives 0.25. An empty array gives a total of 0, so no progress is
                // reported.
                onUpload { sent, length ->
                    val total = (length ?: 0L).takeIf { it > 0 } ?: imageData.size.toLong()
                    if (total > 0) onProgress((sent.toFloat() / total).coerceIn(0f, 1f))
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // AI chat
    // ---------------------------------------------------------------------------------------

    override suspend fun getPresetPrompts(): List<PresetPrompt> =
        get(APIConstants.GET_PRESET_PROMPTS_ENDPOINT).decoded()

    /**
     * The chat is created with the device's model, type, app version and OS, and osVersion is
     * filled from deviceInfo.deviceVersion.
     */
    override suspend fun createAIChat(): CreateAIChatResponse =
        post(
            APIConstants.AI_CHAT_ENDPOINT,
            CreateAIChatRequest(
                deviceModel = deviceInfo.deviceModel,
                deviceType = deviceInfo.deviceType,
                appVersion = getCurrentAppVersion(),
                osVersion = deviceInfo.deviceVersion,
                deviceOS = deviceInfo.deviceOS
            )
        ).decoded()

    override suspend fun getAIChats(cursor: String?, limit: Int): AIChatsResponse =
        get(APIConstants.AI_CHAT_ENDPOINT) {
            if (!cursor.isNullOrEmpty()) parameter("cursor", cursor)
            parameter("limit", limit)
        }.decoded()

    /**
     * ok turns any non-2xx status or exception into false.
     */
    override suspend fun deleteAIChat(chatId: Int): Boolean =
        ok("deleteAIChat") { delete("${APIConstants.AI_CHAT_ENDPOINT}/$chatId") }

    override suspend fun sendAIMessage(chatId: Int, request: SendAIMessageRequest): SendAIMessageResponse =
        post("${APIConstants.AI_CHAT_ENDPOINT}/$chatId/messages", request).decoded()

    override suspend fun getAIChatMessages(chatId: Int, cursor: String?, limit: Int): AIChatMessagesResponse =
        get("${APIConstants.AI_CHAT_ENDPOINT}/$chatId/messages") {
            if (!cursor.isNullOrEmpty()) parameter("cursor", cursor)
            parameter("limit", limit)
        }.decoded()

    override suspend fun getAIImageUploadUrl(): AIImageUploadUrlResponse =
        get(APIConstants.AI_IMAGE_UPLOAD_URL_ENDPOINT).decoded()

    override suspend fun uploadAIImageToPresignedUrl(
        url: String,
        imageData: ByteArray,
        onProgress: ((Float) -> Unit)?
    ): Boolean = uploadToPresignedUrl(url, imageData, onProgress)

    override suspend fun getAIImageDownloadUrl(imageUuid: String): String =
        get("${APIConstants.AI_IMAGE_DOWNLOAD_URL_ENDPOINT}/$imageUuid")
            .decoded<AIImageDownloadUrlResponse>().downloadUrl

    /**
     * Unlike updateChatPanelMessageReaction, this throws on failure and returns the AIChatMessage
     * decoded from the answer.
     */
    override suspend fun updateMessageReaction(chatId: Int, messageId: Int, reaction: String): AIChatMessage =
        put(
            "${APIConstants.AI_CHAT_ENDPOINT}/$chatId/messages/$messageId/reaction",
            MessageReactionRequest(userReaction = reaction)
        ).decoded()

    override suspend fun updateFunctionStatus(chatId: Int, messageId: Int, functionStatus: String) {
        put(
            "${APIConstants.AI_CHAT_ENDPOINT}/$chatId/messages/$messageId/function-status",
            FunctionStatusRequest(functionStatus = functionStatus)
        ).ensureSuccess()
    }

    /** READY / NOT_READY / NO_BALANCE from the server; 402 also means NO_BALANCE. */
    override suspend fun confirmImageGen(messageId: String): ConfirmImageGenResult {
        // 402 is checked first, so a missing balance is reported as NO_BALANCE even though it is
        // an error status. Any other non-2xx is logged and gives ERROR instead of throwing, while
        // network errors still propagate.
        val response = post(APIConstants.IMAGE_GEN_CONFIRM_ENDPOINT, ConfirmImageGenRequest(messageId = messageId))
        if (response.status == HttpStatusCode.PaymentRequired) return ConfirmImageGenResult.NO_BALANCE
        if (!response.status.isSuccess()) {
            Napier.e("[API] confirmImageGen failed: ${response.status}")
            return ConfirmImageGenResult.ERROR
        }
        // The body is trimmed, stripped of quotes and matched against the enum names ignoring
        // case, so ready or a quoted READY both give READY. Text that matches no entry gives
        // ERROR.
        val text = response.bodyAsText().trim().removeSurrounding("\"")
        return ConfirmImageGenResult.entries.firstOrNull { it.name.equals(text, ignoreCase = true) }
            ?: ConfirmImageGenResult.ERROR
    }

    // ---------------------------------------------------------------------------------------
    // FAQ, feedback, app version
    // ---------------------------------------------------------------------------------------

    override suspend fun retrieveAllFAQ(): List<AllFAQ> =
        get(APIConstants.RETRIEVE_ACTIVE_FREQUENTLY_ASKED_QUESTIONS).decoded()

    override suspend fun postFeedback(hardCodedFeedback: Feedback): FeedbackReturn =
        post(APIConstants.FEEDBACK_ACTIVE_PASSING, hardCodedFeedback).decoded()

    override suspend fun getFeedbackConfig(): FeedbackConfigResponse =
        get(APIConstants.FEEDBACK_CONFIG).decoded()

    override suspend fun retrieveMinSupportedVersion(): AppVersionResponse =
        get(APIConstants.APP_VERSION_ENDPOINT).decoded()

    /**
     * platformName() is appended to the path with no separator, giving for example the changelog
     * path followed by MACOS; getDownloadLinks builds its path the same way.
     */
    override suspend fun retrieveForceUpdateChangeLog(): List<UpdateLog> =
        get(APIConstants.APP_VERSION_CHANGELOG_ENDPOINT + platformName()).decoded()

    override suspend fun getDownloadLinks(): DownloadLinks =
        get(APIConstants.APP_UPDATE_DOWNLOAD_LINK_ENDPOINT + platformName()).decoded()

    /**
     * Adds Accept text/plain, and the URL comes back as text with surrounding quotes removed.
     */
    override suspend fun getDownloadUrl(): String =
        get(APIConstants.FORCED_UPDATE_LATEST_DOWNLOAD_INFO) { headers(DownloadAcceptHeaders) }.text()

    override suspend fun postUpdateConfirmation(request: UpdateConfirmationRequest): Boolean =
        ok("postUpdateConfirmation") { post(APIConstants.APP_UPDATE_CONFIRMATION_ENDPOINT, request) }

    // ---------------------------------------------------------------------------------------
    // Credits and fan-club tiers
    // ---------------------------------------------------------------------------------------

    override suspend fun retrieveCreditBalance(): Credit =
        get(APIConstants.RETRIEVE_CREDIT_BALANCE_ENDPOINT).decoded()

    override suspend fun retrieveClaimableCreditsItem(): List<CreditPlans> =
        get(APIConstants.RETRIEVE_CREDIT_REDEEMABLE_ITEMS_ENDPOINT).decoded()

    /**
     * The body is a JsonObject carrying redemptionId as a JSON number.
     */
    override suspend fun claimCreditItem(redemptionId: Long): ClaimedCreditItems =
        post(APIConstants.CLAIM_CREDIT_REDEEMABLE_ITEMS_ENDPOINT, buildJsonObject { put("redemptionId", redemptionId) })
            .decoded()

    override suspend fun retrieveRefundAmount(): RefundAmount =
        get(APIConstants.RETRIEVE_REFUND_AMOUNT_ENDPOINT).decoded()

    /**
     * The English and Chinese histories send the same request through creditHistory; only the
     * language argument the caller passes tells them apart.
     */
    override suspend fun retrieveEnCreditHistory(
        days: Int,
        lastPointHistoryId: String?,
        limit: Int,
        language: String
    ): List<CreditHistory> = creditHistory(days, lastPointHistoryId, limit, language)

    override suspend fun retrieveCnCreditHistory(
        days: Int,
        lastPointHistoryId: String?,
        limit: Int,
        language: String
    ): List<CreditHistory> = creditHistory(days, lastPointHistoryId, limit, language)

    /**
     * A null lastPointHistoryId is left out of the query, while days, limit and language are
     * always sent.
     */
    private suspend fun creditHistory(
        days: Int,
        lastPointHistoryId: String?,
        limit: Int,
        language: String
    ): List<CreditHistory> =
        get(APIConstants.RETRIEVE_CREDIT_POINT_HISTORY) {
            parameter("days", days)
            if (lastPointHistoryId != null) parameter("lastPointHistoryId", lastPointHistoryId)
            parameter("limit", limit)
            parameter("language", language)
        }.decoded()

    override suspend fun retrieveTotalPointSpent(): TotalPointSpent =
        get(APIConstants.RETRIEVE_TOTAL_POINT_SPENT).decoded()

    override suspend fun retrieveTotalPointEarned(): TotalPointEarned =
        get(APIConstants.RETRIEVE_TOTAL_POINT_EARNED).decoded()

    override suspend fun retrieveCreditLimitValue(): CreditLimitValue =
        get(APIConstants.RETRIEVE_CREDIT_LIMIT).decoded()

    override suspend fun retrievePointHistoryAlerts(): Boolean =
        get(APIConstants.RETRIEVE_POINT_HISTORY_ALERT).text().toBoolean()

    override suspend fun deletePointHistoryAlerts(): Boolean =
        ok("deletePointHistoryAlerts") { delete(APIConstants.DELETE_POINT_HISTORY_ALERT) }

    /**
     * text() is followed by toLong, so a non-numeric body throws NumberFormatException.
     */
    override suspend fun retrieveTotalFans(): Long =
        get(APIConstants.RETRIEVE_TOTAL_FANS).text().toLong()

    override suspend fun retrieveInviteeName(): ReferralData =
        get(APIConstants.RETRIEVE_INVITEE_NAME).decoded()

    override suspend fun retrieveTierOneMetrics(): TierMetrics =
        get(APIConstants.RETRIEVE_TIER_ONE_METRICS).decoded()

    override suspend fun retrieveTierTwoMetrics(): TierMetrics =
        get(APIConstants.RETRIEVE_TIER_TWO_METRICS).decoded()

    override suspend fun retrieveTierThreeMetrics(): TierMetrics =
        get(APIConstants.RETRIEVE_TIER_THREE_METRICS).decoded()

    /**
     * The three tier invitation calls share invitationHistory and differ only in their endpoint;
     * the earning calls below do the same through earningHistory.
     */
    override suspend fun retrieveTierOneInvitationHistoryRecords(days: Int, lastReferralId: String?, limit: Int): List<TierInvitationHistory> =
        invitationHistory(APIConstants.RETRIEVE_TIER_ONE_INVITATION_HISTORY, days, lastReferralId, limit)

    override suspend fun retrieveTierTwoInvitationHistoryRecords(days: Int, lastReferralId: String?, limit: Int): List<TierInvitationHistory> =
        invitationHistory(APIConstants.RETRIEVE_TIER_TWO_INVITATION_HISTORY, days, lastReferralId, limit)

    override suspend fun retrieveTierThreeInvitationHistoryRecords(days: Int, lastReferralId: String?, limit: Int): List<TierInvitationHistory> =
        invitationHistory(APIConstants.RETRIEVE_TIER_THREE_INVITATION_HISTORY, days, lastReferralId, limit)

    /**
     * A null lastReferralId is left out, while days and limit are always sent.
     */
    private suspend fun invitationHistory(url: String, days: Int, lastReferralId: String?, limit: Int): List<TierInvitationHistory> =
        get(url) {
            parameter("days", days)
            if (lastReferralId != null) parameter("lastReferralId", lastReferralId)
            parameter("limit", limit)
        }.decoded()

    override suspend fun retrieveTierOneEarningHistoryRecords(days: Int, lastPointEarningId: String?, limit: Int): List<TierEarningHistory> =
        earningHistory(APIConstants.RETRIEVE_TIER_ONE_EARNINGS_HISTORY, days, lastPointEarningId, limit)

    override suspend fun retrieveTierTwoEarningHistoryRecords(days: Int, lastPointEarningId: String?, limit: Int): List<TierEarningHistory> =
        earningHistory(APIConstants.RETRIEVE_TIER_TWO_EARNINGS_HISTORY, days, lastPointEarningId, limit)

    override suspend fun retrieveTierThreeEarningHistoryRecords(days: Int, lastPointEarningId: String?, limit: Int): List<TierEarningHistory> =
        earningHistory(APIConstants.RETRIEVE_TIER_THREE_EARNINGS_HISTORY, days, lastPointEarningId, limit)

    /**
     * A null lastPointEarningId is left out, while days and limit are always sent.
     */
    private suspend fun earningHistory(url: String, days: Int, lastPointEarningId: String?, limit: Int): List<TierEarningHistory> =
        get(url) {
            parameter("days", days)
            if (lastPointEarningId != null) parameter("lastPointEarningId", lastPointEarningId)
            parameter("limit", limit)
        }.decoded()

    // ---------------------------------------------------------------------------------------
    // Alerts and banners
    // ---------------------------------------------------------------------------------------

    override suspend fun getExpiredRoleAlert(): Boolean =
        get(APIConstants.EXPIRED_ROLE_ALERT_ENDPOINT).text().toBoolean()

    /**
     * alertType is appended to the path as given, and a non-2xx throws.
     */
    override suspend fun deleteAlert(alertType: String) {
        delete("${APIConstants.ALERT_ENDPOINT}/$alertType").ensureSuccess()
    }

    override suspend fun getExpiredRoleBanner(): Boolean =
        get(APIConstants.EXPIRED_ROLE_BANNER_ENDPOINT).text().toBoolean()

    override suspend fun getUserBanners(): List<UserBanner> =
        get(APIConstants.USER_BANNERS_ENDPOINT).decoded()

    private companion object {
        /** Message the password screens read as "no connection". */
        const val NO_INTERNET_CONNECTION = "NO_INTERNET_CONNECTION"
    }
}

// -------------------------------------------------------------------------------------------
// Header and request-config helpers (one per HTTP verb)
// -------------------------------------------------------------------------------------------

/**
 * Reads api.currentToken on every call, so later requests pick up a replaced token.
 */
class DeleteAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    /**
     * Appends rather than sets, so this adds an Authorization entry to the builder without
     * removing any existing one.
     */
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * Reads api.currentToken on every call, so later requests pick up a replaced token.
 */
class NewDeviceInfoAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * The token is read per request, not captured when this is constructed.
 */
class PostAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * Reads api.currentToken on every call, so later requests pick up a replaced token.
 */
class PutAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * The token is read per request, not captured when this is constructed.
 */
class RedirectAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    /**
     * Used only in fetchAllTicketPages, and there only when the redirect target passes
     * isSameOriginAsTicketEndpoint.
     */
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * The token is read per request, not captured when this is constructed.
 */
class RequestAuthHeaders(private val api: APIServiceImpl) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Authorization, "Bearer ${api.currentToken}")
    }
}

/**
 * Stateless singleton, so sharing one instance across requests and threads is harmless.
 */
object DeleteRequestConfig : (HttpRequestBuilder) -> Unit {
    /**
     * send pairs this with DELETE.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}

/**
 * Holds no state; invoking it repeatedly or concurrently changes nothing.
 */
object PostRequestConfig : (HttpRequestBuilder) -> Unit {
    /**
     * send pairs this with POST, and generateNewDeviceInfo passes it to sendWith directly.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}

/**
 * A no-op function object, so it can be passed wherever a builder block is expected.
 */
object PutRequestConfig : (HttpRequestBuilder) -> Unit {
    /**
     * send uses this for both PUT and PATCH.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // Default configuration: the request is left unchanged.
    }
}

/**
 * A no-op configurer that holds no state, so one shared instance suffices.
 */
object EmptyRequestConfig : (HttpRequestBuilder) -> Unit {
    /**
     * send uses this for GET and for any method other than POST, PUT, PATCH and DELETE.
     */
    override fun invoke(builder: HttpRequestBuilder) {
        // No extra request configuration
    }
}

/**
 * Used only by getAnnouncementDownloadPresignedUrl. It adds the same header that
 * DownloadAcceptHeaders adds for getDownloadUrl.
 */
private object AnnouncementDownloadHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // append adds to any Accept value already present instead of replacing it.
        headers.append(HttpHeaders.Accept, "text/plain")
    }
}

/**
 * Appends, so any Accept value already present is kept alongside text/plain.
 */
object DownloadAcceptHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Accept, "text/plain")
    }
}

// -------------------------------------------------------------------------------------------
// All tickets, page by page
// -------------------------------------------------------------------------------------------

/**
 * The token is sent after a redirect only if this returns true. A relative Location is resolved
 * against the ticket endpoint. Scheme, host and port must all match, and any parse failure counts
 * as a different origin.
 */
private fun isSameOriginAsTicketEndpoint(location: String): Boolean = runCatching {
    val base = Url(APIConstants.TICKET_ENDPOINT)
    // The Location is applied on top of the base URL, so a relative path keeps the ticket
    // endpoint's scheme, host and port and passes, while an absolute URL to another host fails the
    // host check.
    val target = URLBuilder(base).takeFrom(location).build()
    target.protocol == base.protocol && target.host == base.host && target.port == base.port
}.getOrDefault(false)

/**
 * Pages through TICKET_ENDPOINT/query with all=true and size 100 and does not use send. It adds
 * its own Authorization header, repeats page 0 once after a refresh on 401, and follows a 308 by
 * itself. It returns null on every failure it handles, and getAllTickets turns that null into an
 * IOException.
 */
private suspend fun APIServiceImpl.fetchAllTicketPages(): TicketResponse? {
    // First, get the first page to determine total pages

    var firstPageResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
        contentType(ContentType.Application.Json)
        headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
        parameter("all", "true")
        parameter("page", 0)
        parameter("size", 100)
    }.execute()

    Napier.i("getAllTickets first page response status: ${firstPageResponse.status}")

    // Handle 401 by retrying with fresh token
    if (firstPageResponse.status == HttpStatusCode.Unauthorized) {
        Napier.w("[API] Received 401 Unauthorized, attempting token refresh and retry")

        // Only one refresh is attempted. A second 401 after it ends the call with null.
        if (!ensureValidToken()) {
            Napier.e("[API] Failed to refresh token for retry attempt")
            return null
        }

        Napier.d("[API] Token refresh successful, retrying original request...")
        val retryResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
            contentType(ContentType.Application.Json)
            headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
            parameter("all", "true")
            parameter("page", 0)
            parameter("size", 100)
        }.execute()
        Napier.d("[API] Retry request completed with status: ${retryResponse.status}")
        // The retry replaces the first response, so the status check below also handles a redirect
        // or error from the retried request.
        firstPageResponse = retryResponse

        if (retryResponse.status == HttpStatusCode.Unauthorized) {
            Napier.e("[API] Still 401 after token refresh, authentication failed permanently")
            return null
        }
    }

    // Only 200 is merged and only 308 is followed. Any other status, including other 2xx and 3xx
    // codes, reaches the else branch and gives null.
    when (firstPageResponse.status) {
        HttpStatusCode.OK -> {
            val firstPageResult = firstPageResponse.body<TicketResponse>()
            Napier.i("getAllTickets first page success: ${firstPageResult.totalElements} total tickets, ${firstPageResult.totalPages} total pages")

            // A totalPages of 0 or 1 returns the first page unchanged, without recounting
            // totalElements.
            if (firstPageResult.totalPages <= 1) {
                return firstPageResult
            }

            // Fetch remaining pages
            val allTickets = firstPageResult.content.toMutableList()

            // Pages are zero-based and page 0 is already held. For example, totalPages = 3 fetches
            // pages 1 and 2 here.
            for (page in 1 until firstPageResult.totalPages) {
                // A page with a non-OK status is logged and skipped, so the merged list can be
                // partial; a throwing page ends the call with null.
                try {
                    val pageResponse = client.prepareGet("${APIConstants.TICKET_ENDPOINT}/query") {
                        contentType(ContentType.Application.Json)
                        // Later pages reuse the current token with no refresh, so a 401 here just
                        // drops that page.
                        headers { append(HttpHeaders.Authorization, "Bearer $currentToken") }
                        parameter("all", "true")
                        parameter("page", page)
                        parameter("size", 100)
                    }.execute()

                    if (pageResponse.status == HttpStatusCode.OK) {
                        val pageResult = pageResponse.body<TicketResponse>()
                        // Tickets are appended in page order after those of page 0. For example,
                        // with totalPages 3 and pages of 100, 100 and 40 tickets, where page 1
                        // answers 500, the result holds 140 tickets and totalElements becomes 140.
                        allTickets.addAll(pageResult.content)
                        Napier.i("getAllTickets page $page success: ${pageResult.content.size} tickets")
                    } else {
                        Napier.e("getAllTickets page $page failed: ${pageResponse.status}")
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Napier.e("Error fetching page $page: ${e.message}")
                    return null
                }
            }

            // Return combined result
            return firstPageResult.copy(content = allTickets, totalElements = allTickets.size, number = 0)
        }
        HttpStatusCode.PermanentRedirect -> {
            // Follow redirect to new endpoint
            val newUrl = firstPageResponse.headers[HttpHeaders.Location]
            Napier.i("getAllTickets redirected to: $newUrl")

            if (newUrl != null) {
                // This keeps the bearer token from reaching a host other than the ticket
                // endpoint's origin.
                val sendToken = isSameOriginAsTicketEndpoint(newUrl)
                // The Location URL is used as given, without appending "/query", and the paging
                // parameters are added to it.
                val retryResponse = client.prepareGet(newUrl) {
                    contentType(ContentType.Application.Json)
                    headers { if (sendToken) RedirectAuthHeaders(this@fetchAllTicketPages)(this) }
                    parameter("all", "true")
                    parameter("page", 0)
                    parameter("size", 100)
                }.execute()

                // The redirected first page gets no 401 refresh: any non-OK answer, 401 included,
                // ends with null.
                if (retryResponse.status == HttpStatusCode.OK) {
                    val firstPageResult = retryResponse.body<TicketResponse>()
                    Napier.i("getAllTickets redirected success: ${firstPageResult.totalElements} tickets found")

                    if (firstPageResult.totalPages <= 1) {
                        return firstPageResult
                    }

                    // Continue with pagination using the new URL
                    val allTickets = firstPageResult.content.toMutableList()
                    // Non-OK statuses on redirected pages are dropped without logging; a throwing
                    // page is logged and ends the call with null.
                    for (page in 1 until firstPageResult.totalPages) {
                        try {
                            // Every page of the redirected listing goes to the same Location URL,
                            // and only the page parameter changes.
                            val pageResponse = client.prepareGet(newUrl) {
                                contentType(ContentType.Application.Json)
                                headers { if (sendToken) RedirectAuthHeaders(this@fetchAllTicketPages)(this) }
                                parameter("all", "true")
                                parameter("page", page)
                                parameter("size", 100)
                            }.execute()

                            if (pageResponse.status == HttpStatusCode.OK) {
                                val pageResult = pageResponse.body<TicketResponse>()
                                allTickets.addAll(pageResult.content)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            Napier.e("Error fetching redirected page $page: ${e.message}")
                            return null
                        }
                    }
                    // totalElements is recounted from the tickets actually collected, so it drops
                    // below the server's count when pages were skipped.
                    return firstPageResult.copy(content = allTickets, totalElements = allTickets.size, number = 0)
                } else {
                    Napier.e("getAllTickets failed after redirect: ${retryResponse.status}")
                    return null
                }
            } else {
                Napier.e("getAllTickets: Redirected URL not found in Location header")
                return null
            }
        }
        else -> {
            // The error body is read only for the log.
            val errorBody = firstPageResponse.bodyAsText()
            Napier.e("getAllTickets failed: ${firstPageResponse.status} - $errorBody")
            return null
        }
    }
}
