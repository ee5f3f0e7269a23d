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
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** Sign-up, sign-in, account and payment jobs through the program's client. */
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
    fun signUpWithCaptchaThenSignInWithPassword(): Unit = runBlocking {
        val newName = "newuser${System.nanoTime() % 1_000_000}"
        assertTrue(program.signUp(newName, ProgramSession.PASSWORD))

        assertIs<LoginResult.Success>(program.auth.authenticate(newName, ProgramSession.PASSWORD))
        assertTrue(program.auth.isLoggedIn().value)
        assertNotNull(program.auth.accessToken.value)
    }

    @Test
    fun userInfoShowsTheSignedInAccountWithRoleFree(): Unit = runBlocking {
        signIn()

        val info = program.api.retrieveUserInformation()
        assertEquals(username, info.username)
        assertEquals("FREE", info.role)
        assertEquals("FREE", program.api.checkUserRole())
    }

    @Test
    fun startedPaymentStaysPendingAndRoleStaysFree(): Unit = runBlocking {
        signIn()
        val plan = program.api.getSubscriptionPlans().first()
        val method = program.api.getPaymentOptions().first()

        val payment = program.api.makePayment(method, assertNotNull(plan.planId))
        assertTrue(payment.sessionUrl.startsWith(program.server.baseUrl))

        assertEquals("PENDING", program.api.checkPaymentStatus(payment.transactionId).status)
        assertEquals("FREE", program.api.checkUserRole())
    }

    @Test
    fun signInErrors(): Unit = runBlocking {
        // Wrong password: the service's own result for refused credentials.
        assertIs<LoginResult.InvalidCredentials>(program.auth.authenticate(username, "wrong-password"))

        // Sign-in server down: the network error result, not a crash or a generic error.
        val deadPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        try {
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
            delay(1_500)

            assertEquals("FREE", program.api.checkUserRole())
            assertTrue(program.auth.accessToken.value != firstToken)
        } finally {
            state.accessTokenSeconds = lifetime
        }
    }
}
