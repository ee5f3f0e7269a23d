/*
 * Logs a user in with a password-grant token request sent through the AuthenticationService's
 * shared HTTP client, and turns the server's answer into a LoginResult. When an access token comes
 * back, it works out an expiry time and passes the tokens to service.saveState. It starts the
 * token refresher only if the service reports that its URLs are initialized. Cancellation is
 * rethrown to the caller. IO failures become NetworkError, and any other exception becomes Error.
 */
package com.ixnebex.lanbeza.auth

import io.github.aakira.napier.Napier
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock

class AuthenticationServiceAuthenticate2(
    private val username: String,
    private val password: String,
    private val service:  AuthenticationService
) {
    /**
     * Exceptions other than cancellation are not thrown to the caller; every other outcome comes back as a LoginResult.
     */
    suspend operator fun invoke(): AuthenticationService.LoginResult {
        try {
            Napier.i("Starting password authentication for user: $username")
            // Use backend protocol to get tokens
            val tokenResponse = service.client.post(Constants.URL_AUTHORIZATION) {
                contentType(ContentType.Application.FormUrlEncoded)
                setBody(
                    FormDataContent(
                        Parameters.build {
                            append("client_id", "vpn-user")
                            append("client_secret", "YOUR_CLIENT_SECRET")
                            append("grant_type", "password")
                            append("username", username)
                            append("password", password)
                        }
                    )
                )
            }.body<AuthenticationService.TokenResponse>()
            // Check if we got an error response
            if (tokenResponse.error != null) {
                Napier.i("Authentication error: ${tokenResponse.error}")
                Napier.i("Error description: ${tokenResponse.error_description}")
                // In the password grant, invalid_grant signals rejected credentials, so it maps to
                // InvalidCredentials. Any other code becomes Error, using the description and
                // falling back to the code itself.
                return if (tokenResponse.error == "invalid_grant") {
                    AuthenticationService.LoginResult.InvalidCredentials
                } else {
                    AuthenticationService.LoginResult.Error(tokenResponse.error_description ?: tokenResponse.error)
                }
            }
            // Handle successful token response
            if (tokenResponse.access_token != null) {
                Napier.i( "Authentication successful!")
                // Calculate expiration times with 30-second safety margin
                val expiresAt = tokenResponse.expires_in?.let { expiresIn ->
                    Clock.System.now().plus(expiresIn.toDuration(DurationUnit.SECONDS))
                        .minus(30.toDuration(DurationUnit.SECONDS))
                }
                // Store tokens using the method from AuthenticationService
                service.saveState(
                    tokenResponse.id_token,
                    tokenResponse.access_token,
                    tokenResponse.refresh_token,
                    expiresAt
                )
                // Start token refresher only if URLs are already initialized
                if (service.urlsInitialized) {
                    service.startTokenRefresher()
                } else {
                    Napier.i("Authentication successful, but URLs not initialized yet. Token refresher will start after URL initialization.")
                }
                return AuthenticationService.LoginResult.Success
            }
            // Fallback - should not happen
            Napier.i("Unexpected response: no access token or error")
            // This is reached only when the response has neither an error nor an access token.
            return AuthenticationService.LoginResult.Error("Unexpected response from server")
        } catch (e: IOException) {
            Napier.i("Network connection error: ${e.message}")
            return AuthenticationService.LoginResult.NetworkError
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Napier.i("Authentication error: ${e.message}")
            e.printStackTrace()
            return AuthenticationService.LoginResult.Error(e.message ?: "Unknown error occurred")
        }
    }
}
