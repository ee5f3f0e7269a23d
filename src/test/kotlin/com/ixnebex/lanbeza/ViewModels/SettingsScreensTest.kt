/*
 * Checks two settings paths against a running program session. First, language and theme written
 * through one preferences storage are read back by a fresh storage and locale manager. Second, the
 * update check reads version data from a server. One ScreenSession serves every test in the class:
 * it is started before all tests and closed after them. withServerVersion starts a second server
 * from an edited copy of the default catalog, points the program at it for one block and then back
 * at the session's own server. The download test builds its own repository so that the installer
 * lands under the temporary directory.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.DesktopPreferencesStorage
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.DownloadState
import com.ixnebex.lanbeza.Network.RecaptchaVerify
import com.ixnebex.lanbeza.Network.RegisterRequest
import com.ixnebex.lanbeza.Repository.AppUpdateRepository
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.ui.Dialog.GlobalDialogState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.io.TempDir
import stubs.server.Catalog
import stubs.server.StubServer
import stubs.server.startStubServer
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Settings kept across starts, and the update check against the server's version. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SettingsScreensTest {
    /**
     * Set in start(), which JUnit runs once for the single class instance before any test.
     */
    private lateinit var app: ScreenSession

    /**
     * Holds the edited catalog files, and serves as user.home in the download test.
     */
    @TempDir
    lateinit var dir: File

    @BeforeAll
    fun start() {
        app = ScreenSession()
    }

    @AfterAll
    fun stop() {
        app.close()
    }

    @Test
    fun themeAndLanguageAreKeptForTheNextStart() {
        val storage = DesktopPreferencesStorage()
        val locale = app.get<LocaleManager>()
        // Setting cn first makes the later switch to en a real change, so a stored en can only
        // come from the new save.
        locale.setLocale("cn")
        // The save runs in the background, so the stored value is polled until it matches, up to
        // the default timeout.
        awaitValue("cn") { runBlocking { storage.getLocale() } }
        // The settings screen switches language; it is saved in the background.
        locale.setLocale("en")
        assertEquals("en", locale.currentLocale.value)
        awaitValue("en") { runBlocking { storage.getLocale() } }
        // The theme is saved directly through the graph's storage, with no manager in between.
        runBlocking { app.get<PreferencesStorage>().saveThemeMode(ThemeMode.DARK) }

        // Next start: a fresh storage and locale manager read what was saved.
        val next = DesktopPreferencesStorage()
        // A new LocaleManager on the new storage must take its current locale from what was saved;
        // awaitValue allows that load to finish asynchronously.
        val nextLocale = LocaleManager(next)
        awaitValue("en") { nextLocale.currentLocale.value }
        assertEquals(ThemeMode.DARK, runBlocking { next.getThemeMode() })
    }

    /** A server whose version data says [latest] / [minimum], with a changelog entry for [latest]. */
    private fun <T> withServerVersion(latest: String, minimum: String, block: (StubServer) -> T): T {
        // The regex matches the appVersion object (with no nested braces) that is directly
        // followed by the opening of the changelog array, and rewrites both. The versions become
        // latest and minimum, and an entry for latest goes before the existing changelog entries.
        // For latest 1.2.0, that first entry reads Release 1.2.0. If the catalog had no such
        // match, replace would return the text unchanged.
        val text = Catalog.findDefaultFile().readText().replace(
            Regex("\"appVersion\"\\s*:\\s*\\{[^}]*\\},\\s*\"changelog\"\\s*:\\s*\\["),
            "\"appVersion\": {\"latestVersion\": \"$latest\", \"minSupportedVersion\": \"$minimum\"}, \"changelog\": " +
                "[{\"version\": \"$latest\", \"englishChangelog\": \"Release $latest\", \"chineseChangelog\": \"$latest\"},"
        )
        // Named by both versions, so each variant gets its own file.
        val file = File(dir, "catalog-$latest-$minimum.json").apply { writeText(text) }
        // Port 0 lets the system pick a free port, which baseUrl then carries.
        val server = startStubServer(port = 0, catalogFile = file)
        return try {
            app.program.pointAt(server.baseUrl)
            block(server)
        } finally {
            // Runs in finally, so a failing block still switches the program back before this
            // server stops.
            app.program.pointAt(app.server.baseUrl)
            server.stop()
        }
    }

    @Test
    fun updateCheckComparesWithTheServersVersion() {
        val repository = app.get<AppUpdateRepository>()
        val vm = app.get<AppUpdateViewModel>()
        val dialogs = app.get<GlobalDialogViewModel>()
        // The expected results below rely on this build reporting 1.0.0.
        assertEquals("1.0.0", getCurrentAppVersion())

        // With the default catalog, the latest version equals the running one, so neither an
        // update nor a forced update is expected.
        runBlocking { repository.checkForUpdate() }
        assertEquals("1.0.0", vm.versionInfo.value?.latestVersion)
        assertFalse(vm.updateAvailable.value)
        assertFalse(vm.forceUpdateNeeded.value)

        // A newer version: offered with its changelog, not forced.
        withServerVersion(latest = "1.2.0", minimum = "1.0.0") { runBlocking { repository.checkForUpdate() } }
        // The check ran inside the block, but its results stay in the view model after the switch
        // back, so they are read here.
        assertTrue(vm.updateAvailable.value)
        assertFalse(vm.forceUpdateNeeded.value)
        assertEquals("Release 1.2.0", vm.updateLog.value?.first()?.englishChangelog)
        // With no version recorded as already shown, the optional dialog for 1.2.0 is expected.
        vm.checkIfShouldShowUpdateDialog(lastShownVersion = null)
        awaitValue(GlobalDialogState.OptionalUpdate("1.2.0")) { dialogs.dialogState.value }
        // Dismissed so that the next waits see only new dialog state.
        dialogs.dismissDialog()

        // This version is below the server's minimum: the blocking update dialog.
        withServerVersion(latest = "1.2.0", minimum = "1.1.0") { runBlocking { repository.checkForUpdate() } }
        // Running 1.0.0 under a minimum of 1.1.0 makes the update forced.
        assertTrue(vm.forceUpdateNeeded.value)
        // The forced dialog appears without a checkIfShouldShowUpdateDialog call. The call
        // afterwards must leave it in place rather than replace it with the optional dialog.
        awaitValue(GlobalDialogState.ForceUpdate) { dialogs.dialogState.value }
        vm.checkIfShouldShowUpdateDialog(lastShownVersion = null)
        assertEquals(GlobalDialogState.ForceUpdate, dialogs.dialogState.value)

        // Dismissed to go and sign in: it comes back once the signed-in start has finished.
        // The update check that the event also starts asks the same server.
        dialogs.clearAllDialogs()
        // The event also starts an update check, so the raised-minimum server must be current
        // while it runs. Otherwise that check would read the default data, where 1.0.0 is not
        // below the minimum.
        withServerVersion(latest = "1.2.0", minimum = "1.1.0") {
            AppInitializationEvents.setPostAuthInitCompleted(true)
            try {
                awaitValue(GlobalDialogState.ForceUpdate) { dialogs.dialogState.value }
            } finally {
                // Reset so the event is unset for later tests and for the session's close.
                AppInitializationEvents.setPostAuthInitCompleted(false)
            }
        }
    }

    @Test
    fun updateDownloadsTheInstallerFromTheServersLink() {
        // The download folder is read from user.home when the repository's download manager is made.
        val home = System.getProperty("user.home")
        // Changed only around the constructor, and restored in finally even if construction
        // throws.
        System.setProperty("user.home", dir.absolutePath)
        // Built by hand rather than taken from the graph, so it reads the changed user.home.
        val repository = try { AppUpdateRepository(app.koin.get(), app.koin.get(), app.koin.get()) }
            finally { System.setProperty("user.home", home) }
        val vm = AppUpdateViewModel(repository, app.get(), app.get(), app.get())

        withServerVersion(latest = "1.3.0", minimum = "1.0.0") { server ->
            runBlocking {
                // The download link is for signed-in users: a new account on this server.
                val api = app.program.api
                // The captcha answer is read from the server's state, so sign-up needs no person.
                val captcha = api.retrieveRecaptchaImage()
                val pass = api.verifyRecaptcha(RecaptchaVerify(captcha.captchaId, server.state.captchas.getValue(captcha.captchaId)))
                val name = "upd${System.nanoTime() % 1_000_000_000}"
                // check fails the test if registration is refused.
                check(api.registerUser(RegisterRequest(username = name, password = ScreenSession.PASSWORD, deviceId = deviceInfo.deviceId), pass.token))
                app.signIn(name)
                // Run while signed in, because the download link is for signed-in users.
                repository.checkForUpdate()
            }
            try {
                vm.startDownload()
                // A download may outlast the default 8 seconds, so the wait here is 15 seconds.
                awaitValue(DownloadState.Completed, 15_000) { vm.downloadProgress.value.state }
            } finally {
                // Signed out in finally, so the shared session is left signed out even if the
                // download fails.
                runBlocking { app.get<AuthenticationService>().signOut() }
            }
            val file = File(vm.downloadedFilePath.value!!)
            // The file is under the temporary home, because user.home pointed there when the
            // repository was built.
            assertEquals(File(dir, ".lanbeza/downloads").canonicalPath, file.parentFile.canonicalPath)
            // The bytes fetched directly from the LINUX 1.3.0 path must be non-empty and equal to
            // the saved file, so an empty download cannot pass.
            val served = java.net.URI("${server.baseUrl}/files/app/LINUX/1.3.0").toURL().readBytes()
            assertTrue(served.isNotEmpty())
            assertTrue(served.contentEquals(file.readBytes()))
            assertTrue(vm.showInstallButton.value)
        }
    }
}
