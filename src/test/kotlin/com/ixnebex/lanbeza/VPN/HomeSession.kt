package com.ixnebex.lanbeza.VPN

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import com.ixnebex.lanbeza.ConnectionReportContent
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.ProgramSession
import com.ixnebex.lanbeza.Network.SavedPreferences
import com.ixnebex.lanbeza.Network.programPreferences
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.desktopModule
import com.ixnebex.lanbeza.di.appModule
import com.ixnebex.lanbeza.di.databaseDaosModule
import com.ixnebex.lanbeza.di.networkModule
import com.ixnebex.lanbeza.getRoomDatabase
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.Home.HomeScreen
import java.io.File
import java.net.Socket
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import stubs.server.User

/**
 * The program as main() joins it (its Koin modules), signed in as a new FREE user against the
 * stand-in server, with the local database in a temp dir. Settings start as a new user's (proxy
 * mode, no node chosen); preferences and the desktop proxy keys the program writes in proxy mode
 * are put back on close.
 */
internal class HomeSession : AutoCloseable {
    private val savedPrefs = SavedPreferences()
    private val savedProxy = GnomeProxyKeys()
    private val dir = Files.createTempDirectory("home-session").toFile()

    val program: ProgramSession
    val user: User
    var koin: Koin
        private set
    private var started: HomeViewModel? = null

    init {
        programPreferences().clear()
        program = ProgramSession()
        user = program.server.state.findUser(runBlocking { program.newSignedInUser() })!!
        koin = startProgram()
        // What AppStateManager does once signed in.
        runBlocking { koin.get<DatabaseRepository>().initialize() }
        koin.get<DatabaseRepository>().dataUsage.awaitValue { it?.userId == user.id }
    }

    private fun startProgram() = startKoin {
        modules(desktopModule, databaseDaosModule, networkModule, appModule, module {
            single<VPNDatabase> { getRoomDatabase(Room.databaseBuilder<VPNDatabase>(name = File(dir, "vpn.db").absolutePath)) }
            single<AuthenticationService> { program.auth }
        })
    }.koin

    /**
     * The program started again on the same preferences, database and sign-in. As in main(), the
     * home's view model is made on the UI thread, which then stays busy for a while (the window is
     * built and drawn) before it gets to what the view models have queued on it since.
     */
    fun restart() {
        stopKoin()
        koin = startProgram()
        started = null
        runBlocking(Dispatchers.Main) {
            koin.get<HomeViewModel>()
            SwingUtilities.invokeLater { Thread.sleep(2_000) }
        }
        runBlocking { koin.get<DatabaseRepository>().initialize() }
    }

    val vpn: VPNManager get() = koin.get()
    val nodes: NodeViewModel get() = koin.get()

    /** The home screen's view model once its start-up has loaded the user. */
    val home: HomeViewModel
        get() = started ?: koin.get<HomeViewModel>().also { home ->
            eventually { home.userId == user.id && koin.get<UserViewModel>().getCurrentUserRole() == "FREE" }
            started = home
        }

    /** The home screen as the app's graph holds it, with the connection report's route beside it. */
    @Composable
    fun HomeAndReport() {
        val nav = rememberNavController()
        // On the UI thread, as the program's window scope runs (navigation wants that thread).
        val scope = rememberCoroutineScope { Dispatchers.Main }
        val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
        CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
            NavHost(nav, startDestination = "home") {
                composable("home") { HomeScreen(nav, scope, false, koin.get(), home, true, koin.get(), 0.dp, koinViewModel()) }
                composable("disconnectSuccess?type={type}") {
                    ConnectionReportContent(nav, false, home, scope, koin.get(), koin.get())(this, it)
                }
                // Where the used-up dialog's buttons lead.
                composable("subscriptionPlan") { Text("subscriptionPlan") }
                composable("chatBoxList?showDialog={showDialog}") { Text("chatBoxList") }
            }
        }
    }

    /** Chooses the node as the node screen does. */
    fun choose(node: AllNodes) = home.onProtocolSelected(
        node.nodeId, node.ip, node.regionNameCn, node.regionNameEn, node.nameCn, node.nameEn, node.status, node.nodeLevel
    )

    fun node(id: Long): AllNodes {
        runBlocking { nodes.refreshAllNodesSuspend() }
        return nodes.allNodes.value.first { it.nodeId == id }
    }

    fun connect() {
        home.onConnectButtonClick()
        eventually { home.connectionState.value == ConnectionState.CONNECTED }
    }

    /** Disconnect button, then the dialog's confirm. */
    fun disconnect() = runBlocking {
        home.onConnectButtonClick()
        home.onDisconnectConfirm()
    }

    /** The VPN-core processes this JVM has started. */
    fun cores(): List<ProcessHandle> =
        ProcessHandle.current().children().filter { it.isAlive && it.info().commandLine().orElse("").contains("xray.exe") }.toList()

    /** The config file the core was started with. */
    fun coreConfig(): String = File(vpn.workingDirectory, "config.json").readText()

    /** A plain HTTP request through the core's HTTP inbound to the stand-in server. */
    fun browseThroughCore() {
        Socket("127.0.0.1", PortManager.getHttpPort()).use { s ->
            s.getOutputStream().write("GET ${program.server.baseUrl}/ HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n".toByteArray())
            s.getInputStream().readBytes()
        }
    }

    override fun close() {
        try {
            if (vpn.extractedXrayFile != null) runBlocking { vpn.stopVPN() }
            koin.get<VPNDatabase>().close()
        } finally {
            stopKoin()
            program.close()
            savedPrefs.restore()
            savedProxy.restore()
            dir.deleteRecursively()
        }
    }
}

internal fun eventually(timeoutMs: Long = 10_000, condition: suspend () -> Boolean) = runBlocking {
    withTimeout(timeoutMs) { while (!condition()) delay(50) }
}

/** Suspends until the flow shows a value that passes; fails after the timeout. */
internal fun <T> kotlinx.coroutines.flow.Flow<T>.awaitValue(timeoutMs: Long = 10_000, test: (T) -> Boolean): T =
    runBlocking { withTimeout(timeoutMs) { first(test) } }

/**
 * In proxy mode the program points the GNOME proxy keys at the core (gsettings, Linux). The keys
 * it writes are read here first and written back by restore().
 */
private class GnomeProxyKeys {
    private val keys = listOf(
        "org.gnome.system.proxy" to "mode",
        "org.gnome.system.proxy.http" to "host", "org.gnome.system.proxy.http" to "port",
        "org.gnome.system.proxy.https" to "host", "org.gnome.system.proxy.https" to "port",
        "org.gnome.system.proxy.socks" to "host", "org.gnome.system.proxy.socks" to "port",
    )
    private val saved = keys.mapNotNull { (schema, key) -> gsettings("get", schema, key)?.let { Triple(schema, key, it) } }

    fun restore() = saved.forEach { (schema, key, value) -> gsettings("set", schema, key, value) }

    private fun gsettings(vararg args: String): String? = try {
        val p = ProcessBuilder("gsettings", *args).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val out = p.inputStream.bufferedReader().use { it.readText().trim() }
        if (p.waitFor() == 0) out else null
    } catch (_: java.io.IOException) {
        null
    }
}
