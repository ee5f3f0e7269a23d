// SIGN-IN STAND-IN (plain), not Keycloak. Serves the Keycloak-style token endpoint of realm
// vpn_application (password and refresh_token grants), logout, userinfo and the discovery document,
// plus the backend's image captcha. Users are the ones registered at this same server.
// Tokens are random opaque strings (not JWTs); the client secret is not checked. Captcha answers
// are written to the server log so that scripted runs can pass the captcha.
package stubs.server

import io.ktor.http.HttpStatusCode
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

private const val REALM = "/realms/vpn_application"
private const val OIDC = "$REALM/protocol/openid-connect"
private const val SESSION_COOKIE = "STUB_KC_SESSION"

fun signInRoutes(r: Router, state: StubState) {
    r.on("POST", "$OIDC/token", auth = false) { req ->
        val clientId = req.str("client_id")
        // Any non-blank client_id passes here; Keycloak refuses a client unknown to the realm with
        // 401 invalid_client.
        if (clientId.isNullOrBlank()) {
            return@on oauthError(HttpStatusCode.Unauthorized, "invalid_client", "Missing client_id")
        }
        when (req.str("grant_type")) {
            "password" -> {
                val login = req.str("username").orEmpty()
                val user = state.findUser(login)
                if (user == null || user.password != req.str("password")) {
                    log("sign-in refused for '$login'")
                    return@on oauthError(HttpStatusCode.Unauthorized, "invalid_grant", "Invalid user credentials")
                }
                val s = state.openSession(user, clientId, state.accessTokenSeconds, state.refreshTokenSeconds)
                log("signed in '${user.username}' (session ${s.id})")
                tokenReply(state, s)
            }
            "refresh_token" -> {
                // The client_id is not passed to this lookup, whereas Keycloak refuses with
                // invalid_grant a refresh token that was issued to another client.
                val s = state.sessionForRefresh(req.str("refresh_token").orEmpty())
                    ?: return@on oauthError(HttpStatusCode.BadRequest, "invalid_grant", "Invalid refresh token")
                state.rotate(s, state.accessTokenSeconds, state.refreshTokenSeconds)
                tokenReply(state, s)
            }
            null, "" -> oauthError(HttpStatusCode.BadRequest, "invalid_request", "Missing form parameter: grant_type")
            else -> oauthError(HttpStatusCode.BadRequest, "unsupported_grant_type", "Unsupported grant_type")
        }
    }

    // Answers 200 with an HTML page in every case and ignores post_logout_redirect_uri; Keycloak
    // redirects to that URI when it is given, and it answers a refresh_token POST with 204.
    val logout: Handler = { req ->
        val cookieSession = req.call.request.cookies[SESSION_COOKIE]
        val s = req.str("refresh_token")?.let { state.sessionForRefresh(it) }
            ?: req.str("id_token_hint")?.let { hint -> state.sessions.values.firstOrNull { it.idToken == hint } }
            ?: state.sessionForBearer(req.headers["Authorization"])
            ?: cookieSession?.let { state.sessions[it] }
        if (s != null) {
            state.endSession(s)
            log("signed out '${s.user.username}' (session ${s.id})")
        }
        Reply(
            HttpStatusCode.OK, "<html><body>You are logged out.</body></html>".toByteArray(),
            io.ktor.http.ContentType.Text.Html,
            listOf("Set-Cookie" to "$SESSION_COOKIE=; Path=$REALM; Max-Age=0")
        )
    }
    r.on("GET,POST", "$OIDC/logout", auth = false, handler = logout)

    r.on("GET,POST", "$OIDC/userinfo", auth = false) { req ->
        val s = state.sessionForBearer(req.headers["Authorization"])
            ?: return@on oauthError(HttpStatusCode.Unauthorized, "invalid_token", "Token verification failed")
        val u = s.user
        json(
            mapOf(
                "sub" to u.id, "preferred_username" to u.username, "email" to u.email,
                "email_verified" to u.emailVerified, "name" to u.fullName
            )
        )
    }

    // Only the token, logout and userinfo endpoints are listed; Keycloak's discovery document also
    // gives authorization_endpoint, jwks_uri and many more fields.
    val discovery: Handler = { req ->
        val issuer = req.baseUrl + REALM
        json(
            mapOf(
                "issuer" to issuer,
                "token_endpoint" to "${req.baseUrl}$OIDC/token",
                "end_session_endpoint" to "${req.baseUrl}$OIDC/logout",
                "userinfo_endpoint" to "${req.baseUrl}$OIDC/userinfo",
                "grant_types_supported" to listOf("password", "refresh_token")
            )
        )
    }
    r.on("GET", "$REALM/.well-known/openid-configuration", auth = false, handler = discovery)
    // Keycloak's realm document also carries public_key and account-service.
    r.on("GET", REALM, auth = false) { req -> json(mapOf("realm" to "vpn_application", "token-service" to "${req.baseUrl}$OIDC")) }

    // --- image captcha (backend paths)

    r.on("GET,POST", "/captcha/generate", auth = false) { _ ->
        val id = UUID.randomUUID().toString()
        val letters = "0123456789" // the program's captcha field takes digits only
        val answer = (1..5).map { letters[state.randomInt(letters.length)] }.joinToString("")
        state.captchas[id] = answer
        log("captcha $id answer: $answer")
        json(mapOf("captchaId" to id, "imageBase64" to "data:image/png;base64," + captchaPng(answer, state)))
    }

    r.on("POST", "/captcha/validate", auth = false) { req ->
        val id = req.str("captchaId").orEmpty()
        val expected = state.captchas.remove(id)
        when {
            expected == null -> json(mapOf("valid" to false, "message" to "Captcha expired or unknown", "token" to ""))
            !expected.equals(req.str("userInput")?.trim(), ignoreCase = true) ->
                json(mapOf("valid" to false, "message" to "Wrong captcha answer", "token" to ""))
            else -> {
                val token = "cp." + state.token()
                state.captchaTokens[token] = now() + 10 * 60_000
                json(mapOf("valid" to true, "message" to "Captcha passed", "token" to token))
            }
        }
    }
}

/** True once per valid captcha pass token. */
fun StubState.useCaptchaToken(token: String?): Boolean {
    if (token.isNullOrBlank()) return false
    val exp = captchaTokens.remove(token) ?: return false
    return exp > now()
}

/**
 * The id_token and the fixed scope string come back whatever scope was requested; Keycloak reports
 * the granted scopes and sends an id_token only when openid was requested.
 */
private fun tokenReply(state: StubState, s: Session): Reply {
    val body = json(
        mapOf(
            "access_token" to s.accessToken,
            "expires_in" to state.accessTokenSeconds,
            "refresh_expires_in" to state.refreshTokenSeconds,
            "refresh_token" to s.refreshToken,
            "token_type" to "Bearer",
            "id_token" to s.idToken,
            "not-before-policy" to 0,
            "session_state" to s.id,
            "scope" to "openid email profile"
        )
    )
    return Reply(body.status, body.body, body.contentType, listOf("Set-Cookie" to "$SESSION_COOKIE=${s.id}; Path=$REALM; HttpOnly"))
}

private fun oauthError(status: HttpStatusCode, error: String, description: String): Reply =
    json(mapOf("error" to error, "error_description" to description), status)

private fun captchaPng(answer: String, state: StubState): String {
    val w = 160
    val h = 60
    val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.color = Color(240, 240, 235)
    g.fillRect(0, 0, w, h)
    g.stroke = BasicStroke(1.5f)
    repeat(6) {
        g.color = Color(150 + state.randomInt(80), 150 + state.randomInt(80), 150 + state.randomInt(80))
        g.drawLine(state.randomInt(w), state.randomInt(h), state.randomInt(w), state.randomInt(h))
    }
    g.font = Font(Font.SANS_SERIF, Font.BOLD, 30)
    answer.forEachIndexed { i, c ->
        g.color = Color(state.randomInt(100), state.randomInt(100), state.randomInt(120))
        g.drawString(c.toString(), 14 + i * 28, 40 + state.randomInt(10) - 5)
    }
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    return Base64.getEncoder().encodeToString(out.toByteArray())
}
