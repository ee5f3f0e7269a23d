package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.room.Room
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.ProgramSession
import com.ixnebex.lanbeza.Network.SavedPreferences
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.desktopModule
import com.ixnebex.lanbeza.di.appModule
import com.ixnebex.lanbeza.di.databaseDaosModule
import com.ixnebex.lanbeza.di.networkModule
import com.ixnebex.lanbeza.getRoomDatabase
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The Koin graph main() loads, pointed at the stand-in server by ProgramSession (developer-mode
 * URL setting), then started as main() starts it (AppInitializer). The database is in memory.
 * Every preference key changed during the run is put back on close.
 */
internal class ScreenSession : AutoCloseable {
    private val savedPrefs = SavedPreferences()

    val program = ProgramSession()
    val server get() = program.server

    val koin: Koin = startKoin {
        modules(desktopModule, databaseDaosModule, networkModule, appModule, module {
            single<VPNDatabase> { getRoomDatabase(Room.inMemoryDatabaseBuilder<VPNDatabase>()) }
        })
    }.koin

    init {
        runBlocking { check(koin.get<AppInitializer>().initializeApplication()) }
    }

    inline fun <reified T : Any> get(): T = koin.get()

    /** A new account made through the sign-up calls (captcha passed); returns its user name. */
    fun newUser(): String {
        val username = "vm${System.nanoTime() % 1_000_000_000}"
        check(runBlocking { program.signUp(username, PASSWORD) })
        return username
    }

    fun serverUser(username: String) = server.state.users.single { it.username == username }

    /** Signs in with the program's shared sign-in service, as the sign-in page does. */
    fun signIn(username: String, password: String = PASSWORD) = runBlocking {
        assertIs<AuthenticationService.LoginResult.Success>(get<AuthenticationService>().authenticate(username, password))
    }

    override fun close() {
        try {
            runBlocking { get<AuthenticationService>().signOut() }
            stopKoin()
            program.close()
        } finally {
            AppInitializationEvents.setPostAuthInitCompleted(false)
            savedPrefs.restore()
        }
    }

    companion object {
        const val PASSWORD = ProgramSession.PASSWORD
    }
}

/** Waits (up to [timeoutMs]) until [read] gives [expected]; view models update on their own threads. */
internal fun <T> awaitValue(expected: T, timeoutMs: Long = 8_000, read: () -> T) {
    val end = System.currentTimeMillis() + timeoutMs
    while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
    assertEquals(expected, read())
}

/** Gives [content] a view model store of its own, as a navigation entry does in the program. */
@Composable
internal fun WithViewModelStore(content: @Composable () -> Unit) {
    val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
    CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content)
}
