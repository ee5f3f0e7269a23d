/*
 * Drives one ProgramSession shared by the whole class. One account is created and signed in before
 * any test runs, and the session is closed after all of them. Each test changes one piece of
 * shared state, the base URL or the token lifetime, and restores it in finally so the other test
 * starts clean.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.auth.AuthenticationService.LoginResult
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Sign-in with its server down, and the refresh of an expired token, through the program's client. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccountJobsTest {
    private lateinit var program: ProgramSession
    private lateinit var username: String

    @BeforeAll
    fun start() {
        program = ProgramSession()
        username = runBlocking { program.newSignedInUser() }
    }

    @AfterAll
    fun stop() {
        program.close()
    }

    private suspend fun signIn() {
        assertIs<LoginResult.Success>(program.auth.authenticate(username, ProgramSession.PASSWORD))
    }

    @Test
    fun signInWithItsServerDownIsANetworkError(): Unit = runBlocking {
        // The network error result, not a crash or a generic error.
        val deadPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        try {
            // Binding port 0 gets a free port, and use closes it again, so most likely nothing
            // listens there and the connection is refused.
            program.pointAt("http://127.0.0.1:$deadPort")
            assertIs<LoginResult.NetworkError>(program.auth.authenticate(username, ProgramSession.PASSWORD))
        } finally {
            program.pointAt(program.server.baseUrl)
        }
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallGoesThrough(): Unit = runBlocking {
        val state = program.server.state
        val lifetime = state.accessTokenSeconds
        state.accessTokenSeconds = 1
        try {
            signIn()
            val firstToken = program.auth.accessToken.value
            // Waits past the one-second lifetime so that the next call carries an expired token.
            delay(1_500)

            assertEquals("FREE", program.api.checkUserRole())
            // A new token shows the client refreshed it rather than reusing the old one.
            assertTrue(program.auth.accessToken.value != firstToken)
        } finally {
            state.accessTokenSeconds = lifetime
        }
    }
}
