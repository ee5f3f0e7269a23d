/*
 * Exercises the account screens through the view models a shared ScreenSession hands out, and
 * checks the results against the server's user records read through serverUser. The devices test
 * reuses the username made in start. The password-change and deregistration tests each create
 * their own user, so their changes do not reach other tests. One part of the deregistration test
 * renders the cancel popup in Compose and taps its Yes button.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.navigation.compose.rememberNavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.REASON
import com.ixnebex.lanbeza.ViewModels.ScreenSession.Companion.PASSWORD
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.auth.AuthenticationService.LoginResult
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.reasonAccountDeregistration
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationCancelPopUp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.server.Device
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** My Account, devices, password change and deregistration, through the screens' view models (and the cancel offer). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccountScreensTest {
    private lateinit var app: ScreenSession
    /**
     * The username is made once in start and used by the first two tests.
     */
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

    @Test
    fun myAccountShowsTheUserAndRoleFree() {
        app.signIn(username)
        val vm = app.get<UserViewModel>()
        vm.refreshFunctions()

        awaitValue(username) { vm.userData.value?.username }
        awaitValue(true) { vm.isRoleLoaded.value }
        assertEquals("FREE", vm.userRole.value)
        // A FREE user is expected to have 0 days remaining.
        awaitValue(0) { vm.daysRemaining.value }
        // The role is kept per user for the next start.
        assertEquals("FREE", runBlocking { app.get<PreferencesStorage>().getUserRoleBasedOnUserId() })
    }

    @Test
    fun devicesAreListedAndAnotherDeviceIsRemoved() {
        // Signing in on the sign-in page registers this device.
        val auth = app.get<AuthenticationViewModel>()
        runBlocking { auth.performCompleteLoginWithDeviceInfo(username, PASSWORD, "en") { _, _ -> } }
        // A successful login through the sign-in page's path sets loginSuccess.
        assertTrue(auth.loginSuccess.value)
        // The same account signed in on another computer.
        app.serverUser(username).devices["other-pc"] = Device("other-pc", "10", "PC", "Acme", "DESKTOP", "Windows", "1.0.0")

        val vm = app.get<DeviceViewModel>()
        vm.refreshDevices()
        // The expected set is this machine's deviceInfo.deviceId plus "other-pc".
        awaitValue(setOf(deviceInfo.deviceId, "other-pc")) { vm.devices.value.map { it.deviceId }.toSet() }

        // result records which callback ran: "ok" from onSuccess, or the error text from onError.
        var result: String? = null
        vm.removeDevice("other-pc", onSuccess = { result = "ok" }, onError = { result = it })
        awaitValue("ok") { result }
        awaitValue(listOf(deviceInfo.deviceId)) { vm.devices.value.map { it.deviceId } }
        // The server's record is checked as well, not just the view model's list.
        assertEquals(setOf(deviceInfo.deviceId), app.serverUser(username).devices.keys)

        // A device the server no longer knows: the popup's failure path.
        result = null
        vm.removeDevice("other-pc", onSuccess = { result = "ok" }, onError = { result = "failed" })
        awaitValue("failed") { result }
        // isRemoving must be false again after a failed removal.
        assertFalse(vm.isRemoving.value)
    }

    @Test
    fun passwordChangeChecksTheCurrentPasswordAndTheConfirmation() {
        // A fresh user is used because this test changes the password that the other sign-ins rely
        // on.
        val name = app.newUser()
        app.signIn(name)
        val vm = app.get<AccountSettingsViewModel>()
        fun save(current: String, new: String, confirm: String) {
            vm.updateCurrentPassword(current)
            vm.updateNewPassword(new)
            vm.updateConfirmPassword(confirm)
            vm.savePassword()
        }

        // Three attempts run in order: a wrong current password, a mismatched confirmation, then a
        // valid change.
        save("wrong-password", "changed-pass-1", "changed-pass-1")
        awaitValue(true) { vm.isCurrentPasswordError.value }
        assertEquals("Current password is incorrect", vm.changePasswordError.value)

        save(PASSWORD, "changed-pass-1", "changed-pass-2")
        awaitValue(true) { vm.isConfirmPasswordError.value }
        assertNull(vm.changePasswordSuccess.value)
        // A mismatched confirmation leaves the server's password unchanged.
        assertEquals(PASSWORD, app.serverUser(name).password)

        save(PASSWORD, "changed-pass-1", "changed-pass-1")
        awaitValue("Password changed successfully") { vm.changePasswordSuccess.value }
        assertFalse(vm.isLoading.value)
        runBlocking {
            // The new password must now authenticate against the server.
            assertIs<LoginResult.Success>(app.get<AuthenticationService>().authenticate(name, "changed-pass-1"))
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun deregistrationIsRequestedThenCancelledAtTheNextSignIn() {
        // A fresh user is used because this account ends up scheduled for deletion.
        val name = app.newUser()
        app.signIn(name)
        val vm = app.get<AccountDeregistrationViewModel>()
        vm.selectReason(REASON.PRIVACY, "en")

        vm.requestAccountDeregistration("wrong-password", "en")
        awaitValue(true) { vm.isCurrentPasswordError.value }
        // A wrong password schedules nothing on the server.
        assertNull(app.serverUser(name).scheduledDeletionTime)

        vm.requestAccountDeregistration(PASSWORD, "en")
        awaitValue("Scheduled_Deleted") { app.serverUser(name).accountStatus }
        // The stored reason must equal the text that reasonAccountDeregistration builds for
        // PRIVACY in English.
        assertEquals(reasonAccountDeregistration(REASON.PRIVACY, "en"), app.serverUser(name).deregistrationReason)
        awaitValue(false) { vm.isLoading.value }
        assertNull(vm.errorMessage.value)
        awaitValue(true) { vm.shouldSignOut.value }
        vm.fetchDaysLeft()
        // daysLeft is held as a string, so the expected value is "30", not 30.
        awaitValue("30") { vm.daysLeft.value }

        // Signing in during the waiting period offers to cancel instead of finishing the login.
        val auth = app.get<AuthenticationViewModel>()
        runBlocking { auth.performCompleteLoginWithDeviceInfo(name, PASSWORD, "en") { _, _ -> } }
        assertTrue(auth.showDeregisterDialog.value)
        // The login stays unfinished while the cancel offer is open.
        assertFalse(auth.loginSuccess.value)

        // The offer's Yes sends the cancellation; the popup's login effect then closes it.
        var closed = false
        runComposeUiTest {
            setContent {
                WithViewModelStore {
                    // The first lambda sets closed, which waitUntil watches below.
                    AccountDeregistrationCancelPopUp({ closed = true }, false, rememberNavController(), {})
                }
            }
            // The button text is looked up in the locale LocaleManager currently holds.
            onNodeWithText(Strings.yes(app.get<LocaleManager>().currentLocale.value)).performClick()
            waitUntil(timeoutMillis = 8_000) { closed }
        }
        // After the cancellation, both the deletion time and the account status on the server are
        // null again.
        assertNull(app.serverUser(name).scheduledDeletionTime)
        assertNull(app.serverUser(name).accountStatus)
    }
}
