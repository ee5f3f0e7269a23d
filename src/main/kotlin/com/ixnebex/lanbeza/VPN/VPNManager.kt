/*
 * Runs the bundled Xray core as a child process and sends the desktop's traffic through it. In
 * proxy mode it points the OS proxy at the core's local inbounds. In tunnel mode it starts
 * tun2proxy elevated through PowerShell and checks that the myTunnel adapter appears. startVPN and
 * restartVPN go through startXrayProcess, which extracts resources into a shared working
 * directory, waits for the output reader's start signal, applies the system setting and then
 * starts traffic tracking. stopVPN undoes the setting for the mode recorded at start, then stops
 * tracking and the process; results travel through the shared isSuccess field and running state
 * through _vpnState.
 */
package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VPNManager{
    suspend fun requestBatteryOptimizationExemption(): Boolean{
        return true
    }

    suspend fun openBatteryOptimizationSettings(): Boolean {
        return true
    }

    fun isBatteryOptimizationIgnored(): Boolean {
        return true
    }

    /**
     * These are classpath resource paths; extractResource keeps only the last segment, so all of
     * these files land side by side in the working directory.
     */
    private val tun2proxyPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy-bin.exe"
    private val tun2proxyDllPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy.dll"
    private val tun2proxyHeaderPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy.h"
    private val udpgwServerPath = "/tun2proxy-x86_64-pc-windows-msvc/udpgw-server.exe"
    private val wintunPath = "/tun2proxy-x86_64-pc-windows-msvc/wintun.dll"
    /**
     * Null when no core was started, after a stop, and after any failed start.
     */
    private var xrayProcess: Process? = null
    private val xrayPath = "/xray.exe"
    private val geoIpPath = "/geoip.dat"
    private val geoSitePath = "/geosite.dat"
    /**
     * Set true by the output reader on the core's start line and cleared on a stop, a failed start
     * or a failed system setting; startVPN reads it to decide whether a running VPN must be
     * stopped first.
     */
    internal val _vpnState = MutableStateFlow(false)
    var extractedXrayFile: File? = null
    var extractedGeoIpFile: File? = null
    var extractedGeoSiteFile: File? = null
    /**
     * Created once as a temp directory on the first start and reused by every later start, so
     * extracted files and config.json are overwritten in place.
     */
    var workingDirectory: File? = null

    var extractedTun2ProxyFile: File? = null
    var extractedTun2ProxyDllFile: File? = null
    var extractedTun2ProxyHeaderFile: File? = null
    var extractedUdpgwServerFile: File? = null
    var extractedWintunFile: File? = null

    private var trafficTrackingJob: kotlinx.coroutines.Job? = null
    /**
     * Replaced on each startTrafficTracking; stopTrafficTracking only cancels the job it started.
     */
    private lateinit var trafficTracker: TrafficTracker
    private val _trafficStats = MutableStateFlow(TrafficStats(0.0, 0.0))
    val trafficStats: StateFlow<TrafficStats> = _trafficStats.asStateFlow()
    /**
     * Passed to a tracker only when the tracker is created, so a listener set while tracking runs
     * takes effect at the next start.
     */
    private var dataLimitListener: DataLimitListener? = null

    /**
     * Outcome of the last start or stop, written by startXrayProcess, stopVPN, restartVPN and the
     * output reader, so its value reflects whichever of them wrote last.
     */
    var isSuccess: Boolean = false

    /**
     * Mode of the most recent start; stopVPN reads it to choose between removing the tunnel and
     * removing the proxy setting.
     */
    private val desktopIsTunMode = MutableStateFlow(false)

    init {
        // The hook blocks the exiting JVM thread until stopAndCleanup returns.
        Runtime.getRuntime().addShutdownHook(Thread {
            runBlocking {
                stopAndCleanup()
            }
        })
    }


    var excludeApps: List<AppInfo> = emptyList()

    // OS checks for the tunnel probe.
    internal val isWindows = System.getProperty("os.name").contains("Windows", ignoreCase = true)
    internal val isLinux = System.getProperty("os.name").contains("Linux", ignoreCase = true)
    internal val isMacOS = System.getProperty("os.name").contains("Mac", ignoreCase = true)

    /**
     * Whether powershell.exe can be started; the tunnel probe falls back to cmd.exe otherwise.
     * Always false off Windows.
     */
    internal val powerShellAvailable = MutableStateFlow(
        isWindows && try {
            // exit makes PowerShell quit at once with code 0, so any other code or a failure to
            // launch marks it unusable.
            ProcessBuilder("powershell.exe", "-NoProfile", "-Command", "exit").start().waitFor() == 0
        } catch (_: Exception) {
            false
        }
    )

    suspend fun startVPN(
        configJson: String,
        serverLimit: Long,
        initialServerUsage: Long,
        desktopIsTunMode: Boolean
    ): Boolean {
        // The literal text null is refused before any running VPN is touched, so nothing changes
        // state.
        if(configJson.equals("null")){
            return false
        }
        // If the running VPN cannot be stopped, the new start is abandoned and the manager's state
        // is left as it was.
        if (_vpnState.value) {
            if (!stopVPN()) {
                return false
            }
            xrayProcess = null
        }
        // The mode is recorded only after any running VPN was stopped, so stopVPN undoes the
        // setting the running VPN applied.
        this.desktopIsTunMode.value = desktopIsTunMode
        // startXrayProcess reports through isSuccess rather than a return value, so the field is
        // read only after it finishes.
        withContext(Dispatchers.IO) {
            startXrayProcess(
                this@VPNManager,
                configJsonRaw = configJson,
                useTunMode = desktopIsTunMode,
                serverLimit = serverLimit,
                initialServerUsage = initialServerUsage
            )
        }
        return isSuccess
    }

    suspend fun stopVPN(): Boolean{
        try {
            // In tunnel mode an adapter that is already gone counts as stopped, so a tunnel that
            // ended on its own does not block the stop.
            val stopSuccess = if (desktopIsTunMode.value){
                if(!checkTunnelAdapterExists()){
                    true
                }else{
                    stopTunnelSettings()
                }

            }else{
                stopProxySettings()
            }
            // Tracking, the process and the state are cleared only after the system setting was
            // removed; on failure the core keeps running, so the OS is not left pointed at a proxy
            // that no longer listens.
            if (stopSuccess) {
                stopTrafficTracking()
                xrayProcess?.destroy()
                xrayProcess = null
                _vpnState.value = false
                isSuccess = true
            }else{
                isSuccess = false
            }
            return isSuccess
        } catch (e: Exception) {
            // The exception is logged and rethrown; restartVPN catches it, so any other caller has
            // to handle it.
            Napier.i(message = "[Desktop VPN Manager] VPN stopping error")
            isSuccess = false
            throw e
        }
    }

    suspend fun restartVPN(
        configJson: String,
        serverLimit: Long,
        initialServerUsage: Long,
        desktopIsTunMode: Boolean
    ): Boolean {
        // A failed stop fails the whole restart, and exceptions from either step are caught here
        // and reported as false.
        try {
            val stopSuccess = stopVPN()
            if (!stopSuccess) {
                isSuccess = false
                return isSuccess
            }
            delay(2000)

            isSuccess = startVPN(
                configJson = configJson,
                serverLimit = serverLimit,
                initialServerUsage = initialServerUsage,
                desktopIsTunMode = desktopIsTunMode
            )

        } catch (e: Exception) {
            Napier.i(message = "[Desktop VPN Manager] Xray stopping error: $e")
            isSuccess = false
        }
        return isSuccess
    }

    /**
     * Extracts the bundled core and its data files into the working directory, starts the core
     * with the config and waits for its start line; then applies the proxy or tunnel setting and
     * starts traffic tracking. The outcome is left in manager.isSuccess.
     */
    private suspend fun startXrayProcess(
        manager: VPNManager,
        configJsonRaw: String,
        useTunMode: Boolean,
        serverLimit: Long,
        initialServerUsage: Long
    ) {
        try {
            val workDir = workingDirectory
                ?: java.nio.file.Files.createTempDirectory("lanbeza-xray").toFile().also { workingDirectory = it }
            // Only the core itself is required; a missing xray.exe resource ends the start through
            // the catch below.
            val xrayFile = extractResource(xrayPath, workDir)
                ?: throw IllegalStateException("$xrayPath not found in resources")
            xrayFile.setExecutable(true)
            extractedXrayFile = xrayFile
            // The data files are optional for a start; the core reports what it misses.
            extractedGeoIpFile = extractResource(geoIpPath, workDir)
            extractedGeoSiteFile = extractResource(geoSitePath, workDir)
            // Tunnel binaries are extracted only in tunnel mode; startTunnelSetting checks that
            // the tun2proxy file exists before using it.
            if (useTunMode) {
                extractedTun2ProxyFile = extractResource(tun2proxyPath, workDir)
                extractedTun2ProxyDllFile = extractResource(tun2proxyDllPath, workDir)
                extractedTun2ProxyHeaderFile = extractResource(tun2proxyHeaderPath, workDir)
                extractedUdpgwServerFile = extractResource(udpgwServerPath, workDir)
                extractedWintunFile = extractResource(wintunPath, workDir)
            }
            val configFile = File(workDir, "config.json")
            configFile.writeText(configJsonRaw)

            val builder = ProcessBuilder(xrayFile.absolutePath, "run", "-c", configFile.absolutePath)
            builder.directory(workDir)
            // stderr is merged into stdout so the reader also sees error lines such as Failed to
            // start.
            builder.redirectErrorStream(true)
            // Points the core at the working directory, where the geoip and geosite files were
            // extracted.
            builder.environment()["XRAY_LOCATION_ASSET"] = workDir.absolutePath
            val process = builder.start()
            xrayProcess = process

            // The reader keeps draining the output after the start line, so it runs for the life
            // of the process.
            val xrayStarted = CompletableDeferred<Boolean>()
            CoroutineScope(Dispatchers.IO).launch {
                readXrayOutput(process.inputStream.bufferedReader(), manager, xrayStarted)
            }
            // On a false result the core is killed before any system setting is changed.
            if (!awaitXraySuccess(xrayStarted)) {
                Napier.i(message = "[Desktop VPN Manager] Xray did not start")
                process.destroy()
                xrayProcess = null
                manager.isSuccess = false
                return
            }

            // The setting is applied only after the core reported its start, so the OS is not
            // pointed at an inbound that is not listening yet.
            val settingApplied = if (useTunMode) {
                startTunnelSetting(configJsonRaw)
            } else {
                startProxySetting(configJsonRaw)
            }
            if (!settingApplied) {
                Napier.i(message = "[Desktop VPN Manager] System setting failed, stopping xray")
                process.destroy()
                xrayProcess = null
                // _vpnState is reset here because the reader already set it true when it saw the
                // start line.
                manager._vpnState.value = false
                manager.isSuccess = false
                return
            }
            startTrafficTracking(serverLimit, initialServerUsage)
            manager.isSuccess = true
        } catch (e: Exception) {
            Napier.e(message = "[Desktop VPN Manager] Xray start error: ${e.message}")
            xrayProcess?.destroy()
            xrayProcess = null
            manager._vpnState.value = false
            manager.isSuccess = false
        }
    }

    /**
     * Copies a classpath resource into dir under its own file name; null when it is not bundled.
     */
    private fun extractResource(path: String, dir: File): File? {
        // A resource that is not bundled gives a null stream, so the method returns null without
        // creating a file.
        val input = VPNManager::class.java.getResourceAsStream(path) ?: return null
        // For example, /tun2proxy-x86_64-pc-windows-msvc/wintun.dll becomes dir/wintun.dll, and an
        // existing file with that name is overwritten.
        val target = File(dir, path.substringAfterLast('/'))
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target
    }

    private fun startTrafficTracking(serverLimit: Long, initialServerUsage: Long) {
        // The new tracker is built before stopTrafficTracking runs, which cancels the previous job
        // and zeroes the stats, so only one tracking job is active at a time.
        trafficTracker = TrafficTracker(
            statsProvider = DesktopNetworkStatsProvider(),
            dataLimitListener = dataLimitListener
        )
        stopTrafficTracking()
        trafficTrackingJob = trafficTracker.startTracking(
            onStatsUpdate = { stats ->
                _trafficStats.value = stats
            },
            serverLimit = serverLimit,
            initialServerUsage = initialServerUsage
        )
    }

    private fun stopTrafficTracking() {
        trafficTrackingJob?.cancel()
        trafficTrackingJob = null
        _trafficStats.value = TrafficStats(0.0, 0.0)
    }

    private suspend fun startProxySetting(configJson: String): Boolean {
        Napier.i("[Desktop VPN Manager] Start Proxy Setting")
        // BooleanRef starts as false, so an exception before applyProxySetting assigns it still
        // reports failure.
        val success = Ref.BooleanRef()
        try{
            withContext(Dispatchers.IO) {
                applyProxySetting(configJson, success)
            }
        }catch (_:Exception){
            Napier.i( "[Desktop VPN Manager] Set Proxy Setting Error")
            success.element = false
        }
        return success.element
    }

    private suspend fun stopProxySettings(): Boolean {
        // As in startProxySetting, an exception leaves the default false, so the stop reports
        // failure.
        val success = Ref.BooleanRef()
        Napier.i( "[Desktop VPN Manager] Stop Proxy Setting")
        try{
            withContext(Dispatchers.IO) {
                removeProxySetting(success)
            }
        }catch (_:Exception){
            Napier.i( "[Desktop VPN Manager] Set Proxy Setting Error")
            success.element = false
        }
        return success.element
    }

    fun setDataLimitListener(listener: DataLimitListener?) {
        dataLimitListener = listener
    }

    fun setVpnConflictCallback(callback: (() -> Unit)?){
        return
    }

    private suspend fun startTunnelSetting(configJson: String): Boolean {
        Napier.i(message = "[Desktop VPN Manager] Start Tunnel Setting")
        // The deferred is completed on every path, including the catch, and awaited at the end; a
        // second complete has no effect.
        val tun2proxyStarted = CompletableDeferred<Boolean>()
        try {
            withContext(Dispatchers.IO) {
                val tun2proxyFile = extractedTun2ProxyFile
                if (tun2proxyFile == null || !tun2proxyFile.exists()) {
                    throw IllegalStateException("tun2proxy-bin.exe not found at ${tun2proxyFile?.absolutePath}")
                }
                // The socks URL is built from the inbound's listen address and port, and the
                // server address goes to --bypass so traffic to it stays outside the tunnel.
                val inbound = extractInbound(configJson)
                val address = inbound.listen
                val port = inbound.port
                val outboundIp = extractOutboundIp(configJson)
                // Single quotes are doubled so the values stay literal inside the PowerShell strings
                val powershellCommand = listOf(
                    "powershell.exe",
                    "-NoProfile",
                    "-ExecutionPolicy", "Bypass",
                    "-WindowStyle", "Hidden",
                    "-Command",
                    "Start-Process " +
                            "-FilePath '${tun2proxyFile.absolutePath.replace("'", "''")}' " +
                            "-ArgumentList '--setup','--proxy','socks5://${address.replace("'", "''")}:$port','--bypass','${outboundIp.replace("'", "''")}','-t','myTunnel' " +
                            "-Verb RunAs -WindowStyle Hidden"
                )
                // Start-Process with -Verb RunAs asks for elevation and returns once tun2proxy is
                // launched, so the exit code only shows whether the launch and the elevation
                // prompt succeeded.
                val tun2ProxyBuilder = ProcessBuilder(powershellCommand)
                tun2ProxyBuilder.directory(workingDirectory)
                tun2ProxyBuilder.redirectErrorStream(true)
                val tun2proxyProcess = tun2ProxyBuilder.start()
                val output = tun2proxyProcess.inputStream.bufferedReader().use { it.readText().trim() }
                val exitCode = tun2proxyProcess.waitFor()
                Napier.i(message = "[Desktop VPN Manager] PowerShell exit code: $exitCode")
                Napier.i(message = "[Desktop VPN Manager] Tun2proxy exit code from output: '$output'")
                when {
                    exitCode != 0 -> {
                        Napier.i(message = "[Desktop VPN Manager] PowerShell command failed - UAC likely denied")
                        tun2proxyStarted.complete(false)
                    }
                    exitCode == 0 -> {
                        Napier.i(message = "[Desktop VPN Manager] Tun2proxy setup reported success")
                        // A zero exit code alone is not enough; success also needs the myTunnel
                        // adapter to be found.
                        val adapterExists = checkTunnelAdapterExists()
                        when {
                            adapterExists -> {
                                Napier.i(message = "[Desktop VPN Manager] myTunnel adapter confirmed - tun2proxy running")
                                tun2proxyStarted.complete(true)
                            }
                            else -> {
                                Napier.i(message = "[Desktop VPN Manager] Tun2proxy succeeded but no adapter found")
                                tun2proxyStarted.complete(false)
                            }
                        }
                    }
                    else -> {
                        Napier.i(message = "[Desktop VPN Manager] Tun2proxy failed with exit code: $exitCode")
                        tun2proxyStarted.complete(false)
                    }
                }
            }
        } catch (e: Exception) {
            Napier.i(message = "[Desktop VPN Manager] Error starting tun2proxy: ${e.message}")
            tun2proxyStarted.complete(false)
        }
        return tun2proxyStarted.await()
    }
    private suspend fun stopTunnelSettings(): Boolean {
        Napier.i(message = "[Desktop VPN Manager] Stop Tunnel Setting")
        val tun2proxyStopped = CompletableDeferred<Boolean>()
        try {
            withContext(Dispatchers.IO) {
                // taskkill /F runs in a second, elevated PowerShell, and waitFor only waits for
                // the outer one, so the result is judged by whether the adapter has gone.
                val powershellCommand = listOf(
                    "powershell.exe",
                    "-NoProfile",
                    "-ExecutionPolicy", "Bypass",
                    "-Command",
                    "Start-Process powershell -ArgumentList 'taskkill /F /IM tun2proxy-bin.exe' -Verb RunAs -WindowStyle Hidden"
                )
                val powershellProcess = ProcessBuilder(powershellCommand).start()
                powershellProcess.waitFor()
                val adapterExists = checkTunnelAdapterExists()
                when {
                    !adapterExists -> {
                        Napier.i(message = "[Desktop VPN Manager] myTunnel adapter not exists - tun2proxy stopped")
                        tun2proxyStopped.complete(true)
                    }
                    else -> {
                        Napier.i(message = "[Desktop VPN Manager] Tun2proxy stopped failed")
                        tun2proxyStopped.complete(false)
                    }
                }
            }
        } catch (e: Exception) {
            Napier.i(message = "[Desktop VPN Manager] Error stopping tun2proxy: ${e.message}")
            tun2proxyStopped.complete(false)
        }
        return tun2proxyStopped.await()
    }
    /**
     * Ends a tunnel adapter left running: NOT_FOUND when none is up, SUCCESS when it is gone
     * after the stop.
     */
    suspend fun forceStopTun2proxy(): ForceStopResult {
        if (!checkTunnelAdapterExists()) return ForceStopResult.NOT_FOUND
        return if (stopTunnelSettings()) ForceStopResult.SUCCESS else ForceStopResult.FAILED
    }

    /**
     * Runs the overload on the IO dispatcher with five attempts one second apart.
     */
    private suspend fun checkTunnelAdapterExists(): Boolean = withContext(Dispatchers.IO) {
        checkTunnelAdapterExists(maxAttempts = 5, delayBetweenAttempts = 1000)
    }

}

/**
 * Points the OS proxy at the core's local http and socks inbounds: per-user Internet Settings on
 * Windows, networksetup for every network service on macOS, the GNOME proxy settings through
 * gsettings on Linux. Without gsettings Linux has no system proxy to set, which counts as done.
 */
suspend fun applyProxySetting(configJsonRaw: String, success: Ref.BooleanRef) {
    // Unknown keys are ignored; only the inbounds are used, and the first socks and first http
    // inbound may each be absent.
    val config = Json { ignoreUnknownKeys = true }.decodeFromString<Config>(configJsonRaw)
    val socks = config.inbounds.firstOrNull { it.protocol == "socks" }
    val http = config.inbounds.firstOrNull { it.protocol == "http" }
    val host = "127.0.0.1"
    val osName = System.getProperty("os.name")
    success.element = when {
        osName.contains("Windows", ignoreCase = true) -> {
            val key = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings"
            val server = if (http != null) "$host:${http.port}" else "socks=$host:${socks?.port}"
            // The && chain stops at the first failing reg command, so ProxyEnable is set only
            // after the server and the bypass list were written.
            runProxyCommand("reg", "add", key, "/v", "ProxyServer", "/t", "REG_SZ", "/d", server, "/f") &&
                runProxyCommand("reg", "add", key, "/v", "ProxyOverride", "/t", "REG_SZ", "/d", "localhost;127.*;<local>", "/f") &&
                runProxyCommand("reg", "add", key, "/v", "ProxyEnable", "/t", "REG_DWORD", "/d", "1", "/f")
        }
        osName.contains("Mac", ignoreCase = true) -> {
            // all stops at the first service whose commands fail and leaves later services
            // unchanged; an absent inbound skips its commands, and an empty service list counts as
            // success.
            macNetworkServices().all { service ->
                (http == null || (runProxyCommand("networksetup", "-setwebproxy", service, host, http.port.toString()) &&
                    runProxyCommand("networksetup", "-setsecurewebproxy", service, host, http.port.toString()))) &&
                    (socks == null || runProxyCommand("networksetup", "-setsocksfirewallproxy", service, host, socks.port.toString()))
            }
        }
        else -> {
            // mode manual is set last, only after every host and port command succeeded.
            if (!gsettingsAvailable()) {
                Napier.i("[Desktop VPN Manager] No gsettings, no system proxy to set")
                true
            } else {
                (http == null || (runProxyCommand("gsettings", "set", "org.gnome.system.proxy.http", "host", host) &&
                    runProxyCommand("gsettings", "set", "org.gnome.system.proxy.http", "port", http.port.toString()) &&
                    runProxyCommand("gsettings", "set", "org.gnome.system.proxy.https", "host", host) &&
                    runProxyCommand("gsettings", "set", "org.gnome.system.proxy.https", "port", http.port.toString()))) &&
                    (socks == null || (runProxyCommand("gsettings", "set", "org.gnome.system.proxy.socks", "host", host) &&
                        runProxyCommand("gsettings", "set", "org.gnome.system.proxy.socks", "port", socks.port.toString()))) &&
                    runProxyCommand("gsettings", "set", "org.gnome.system.proxy", "mode", "manual")
            }
        }
    }
}

/**
 * Turns the OS proxy set by applyProxySetting off again.
 */
suspend fun removeProxySetting(success: Ref.BooleanRef) {
    val osName = System.getProperty("os.name")
    success.element = when {
        // Only ProxyEnable is cleared; the ProxyServer and ProxyOverride values stay in the
        // registry.
        osName.contains("Windows", ignoreCase = true) -> runProxyCommand(
            "reg", "add", "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings",
            "/v", "ProxyEnable", "/t", "REG_DWORD", "/d", "0", "/f"
        )
        osName.contains("Mac", ignoreCase = true) -> macNetworkServices().all { service ->
            runProxyCommand("networksetup", "-setwebproxystate", service, "off") &&
                runProxyCommand("networksetup", "-setsecurewebproxystate", service, "off") &&
                runProxyCommand("networksetup", "-setsocksfirewallproxystate", service, "off")
        }
        else -> !gsettingsAvailable() || runProxyCommand("gsettings", "set", "org.gnome.system.proxy", "mode", "none")
    }
}

private fun runProxyCommand(vararg command: String): Boolean {
    // start throws when the command cannot be launched; the catch in startProxySetting or
    // stopProxySettings turns that into failure.
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    // Output is drained before waiting so a full pipe cannot stall the child.
    val output = process.inputStream.bufferedReader().use { it.readText().trim() }
    val exitCode = process.waitFor()
    if (exitCode != 0) Napier.i("[Desktop VPN Manager] ${command.joinToString(" ")} failed: $output")
    return exitCode == 0
}

private fun gsettingsAvailable(): Boolean = try {
    // A failure to launch or a nonzero exit both mean gsettings is treated as absent.
    ProcessBuilder("gsettings", "--version").redirectErrorStream(true).start().waitFor() == 0
} catch (_: Exception) {
    false
}

// The first line of the listing is a note and disabled services start with '*'.
private fun macNetworkServices(): List<String> {
    val process = ProcessBuilder("networksetup", "-listallnetworkservices").start()
    val lines = process.inputStream.bufferedReader().use { it.readLines() }
    // The exit code is not checked; empty output gives an empty list of services.
    process.waitFor()
    return lines.drop(1).filter { it.isNotBlank() && !it.startsWith("*") }
}
