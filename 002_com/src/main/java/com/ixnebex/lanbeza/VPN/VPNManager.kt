package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Network.AppInfo
import io.github.aakira.napier.Napier
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Desktop implementation of the platform VPN manager. It runs xray as a child process and routes
 * traffic either through system proxy settings or through a tun2proxy adapter named myTunnel.
 */
actual class VPNManager{
    /**
     * Desktop has no battery optimization, so these three always report success.
     */
    actual suspend fun requestBatteryOptimizationExemption(): Boolean{
        return true
    }

    actual suspend fun openBatteryOptimizationSettings(): Boolean {
        return true
    }

    actual fun isBatteryOptimizationIgnored(): Boolean {
        return true
    }

    /**
     * Paths of bundled resources. Each has an extracted* field below that stays null until a copy
     * exists on disk.
     */
    private val tun2proxyPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy-bin.exe"
    private val tun2proxyDllPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy.dll"
    private val tun2proxyHeaderPath = "/tun2proxy-x86_64-pc-windows-msvc/tun2proxy.h"
    private val udpgwServerPath = "/tun2proxy-x86_64-pc-windows-msvc/udpgw-server.exe"
    private val wintunPath = "/tun2proxy-x86_64-pc-windows-msvc/wintun.dll"
    private var xrayProcess: Process? = null
    private val xrayPath = "/xray.exe"
    private val geoIpPath = "/geoip.dat"
    private val geoSitePath = "/geosite.dat"
    /**
     * Set true only by the xray output reader when startup is seen. Cleared by stopVPN and on xray
     * failure.
     */
    internal val _vpnState = MutableStateFlow(false)
    private var extractedXrayFile: File? = null
    private var extractedGeoIpFile: File? = null
    private var extractedGeoSiteFile: File? = null
    private var workingDirectory: File? = null

    private var extractedTun2ProxyFile: File? = null
    private var extractedTun2proxydllFile: File? = null
    private var extractedTun2ProxyheaderFiler: File? = null
    private var extractedUdpgwServerFile: File? = null
    private var extractedWintunFile: File? = null

    private var trafficTrackingJob: kotlinx.coroutines.Job? = null
    private lateinit var trafficTracker: TrafficTracker
    private val _trafficStats = MutableStateFlow(TrafficStats(0.0, 0.0))
    actual val trafficStats: StateFlow<TrafficStats> = _trafficStats.asStateFlow()
    private var dataLimitListener: DataLimitListener? = null

    /**
     * Result of the last start, stop or restart. startVPN returns whatever startXrayProcess left
     * here.
     */
    actual var isSuccess: Boolean = false

    /**
     * Records the mode of the last start, so stopVPN undoes the matching setting (tunnel or
     * proxy).
     */
    private val desktopIsTunMode = MutableStateFlow(false)

    /**
     * Tears down the proxy or tunnel when the JVM exits. runBlocking is needed because the hook
     * thread is not a coroutine.
     */
    init {
        Runtime.getRuntime().addShutdownHook(Thread {
            runBlocking {
                onShutdown(this@VPNManager)
            }
        })
    }


    var excludeApps: List<AppInfo> = emptyList()

    actual suspend fun startVPN(
        configJson: String,
        serverLimit: Long,
        initialServerUsage: Long,
        desktopIsTunMode: Boolean
    ): Boolean {
        // This is set before the "null" check, so even a rejected start changes which mode the
        // next stopVPN tears down.
        this.desktopIsTunMode.value = desktopIsTunMode
        // Only the literal string "null" is rejected here, not a null reference.
        if(configJson.equals("null")){
            return false
        }
        // A running VPN is stopped first, so two xray processes are not started side by side.
        if (_vpnState.value) {
            stopVPN()
            xrayProcess = null
        }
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

    actual suspend fun stopVPN(): Boolean{
        try {
            // In tun mode, a missing adapter means there is nothing to stop, which counts as
            // success.
            val stopSuccess = if (desktopIsTunMode.value){
                if(!checkTunnelAdapterExists()){
                    true
                }else{
                    stopTunnelSettings()
                }

            }else{
                stopProxySettings()
            }
            // The process and state are torn down only after the system setting was removed. On
            // failure, xray keeps running and _vpnState stays as it was.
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
            Napier.i(message = "[Desktop VPN Manager] VPN stopping error")
            isSuccess = false
            throw e
        }
    }

    actual suspend fun restartVPN(
        configJson: String,
        serverLimit: Long,
        initialServerUsage: Long,
        desktopIsTunMode: Boolean
    ): Boolean {
        try {
            val stopSuccess = stopVPN()
            if (!stopSuccess) {
                isSuccess = false
                return isSuccess
            }
            // Fixed 2-second pause between the stop and the new start.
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
     * The tracker is rebuilt on every start, so it uses the current dataLimitListener.
     */
    private fun startTrafficTracking(serverLimit: Long, initialServerUsage: Long) {
        trafficTracker = TrafficTracker(
            networkStatsProvider = DesktopNetworkStatsProvider(),
            dataLimitListener = dataLimitListener
        )
        // Any previous job is cancelled before the new one is stored, so only one job writes
        // _trafficStats.
        stopTrafficTracking()
        trafficTrackingJob = trafficTracker.startTracking(
            onUpdate = { stats ->
                _trafficStats.value = stats
            },
            serverLimit = serverLimit,
            initialServerUsage = initialServerUsage
        )
    }

    private fun stopTrafficTracking() {
        trafficTrackingJob?.cancel()
        trafficTrackingJob = null
        // Stats are reset to zero so nothing stale is shown after a stop.
        _trafficStats.value = TrafficStats(0.0, 0.0)
    }

    private suspend fun startProxySetting(configJson: String): Boolean {
        Napier.i("[Desktop VPN Manager] Start Proxy Setting")
        // The expect function reports through this out-parameter. It starts false, so a path that
        // never sets it counts as failure.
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

    actual fun setDataLimitListener(listener: DataLimitListener?) {
        dataLimitListener = listener
    }

    /**
     * Desktop has no conflict detection, so the callback is ignored.
     */
    actual fun setVpnConflictCallback(callback: (() -> Unit)?){
        return
    }

    private suspend fun startTunnelSetting(configJson: String): Boolean {
        Napier.i(message = "[Desktop VPN Manager] Start Tunnel Setting")
        // Every path completes this before the await below, so the await returns at once.
        val tun2proxyStarted = CompletableDeferred<Boolean>()
        try {
            withContext(Dispatchers.IO) {
                val tun2proxyFile = extractedTun2ProxyFile
                if (tun2proxyFile == null || !tun2proxyFile.exists()) {
                    // This is thrown inside the try, so a missing binary ends as a false result.
                    throw IllegalStateException("tun2proxy-bin.exe not found at ${tun2proxyFile?.absolutePath}")
                }
                // tun2proxy forwards into xray's inbound; its listen address and port form the
                // socks5 URL.
                val inbound = extractInbound(configJson)
                val address = inbound.listen
                val port = inbound.port
                // The server IP goes to --bypass so xray's own connection to it does not loop back
                // through the tunnel.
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
                val tun2ProxyBuilder = ProcessBuilder(powershellCommand)
                tun2ProxyBuilder.directory(workingDirectory)
                tun2ProxyBuilder.redirectErrorStream(true)
                val tun2proxyProcess = tun2ProxyBuilder.start()
                // All output is read before waitFor, so a full pipe cannot stall the child.
                val output = tun2proxyProcess.inputStream.bufferedReader().use { it.readText().trim() }
                // Start-Process without -Wait returns once the elevated process is launched. The
                // exit code is PowerShell's, so success is confirmed by probing for the adapter.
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
    /**
     * The kill is run through an elevated PowerShell, as the tunnel process was started with
     * RunAs.
     */
    private suspend fun stopTunnelSettings(): Boolean {
        Napier.i(message = "[Desktop VPN Manager] Stop Tunnel Setting")
        val tun2proxyStopped = CompletableDeferred<Boolean>()
        try {
            withContext(Dispatchers.IO) {
                val powershellCommand = listOf(
                    "powershell.exe",
                    "-NoProfile",
                    "-ExecutionPolicy", "Bypass",
                    "-Command",
                    "Start-Process powershell -ArgumentList 'taskkill /F /IM tun2proxy-bin.exe' -Verb RunAs -WindowStyle Hidden"
                )
                val powershellProcess = ProcessBuilder(powershellCommand).start()
                powershellProcess.waitFor()
                // Stopping is judged by the adapter being gone, not by any exit code.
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
    private suspend fun checkTunnelAdapterExists(): Boolean = withContext(Dispatchers.IO) {
        probeTunnelAdapter()
    }

}

expect suspend fun applyProxySetting(configJsonRaw: String, success: Ref.BooleanRef)
expect suspend fun probeTunnelAdapter():Boolean
expect suspend fun removeProxySetting(success: Ref.BooleanRef)

expect suspend fun onShutdown(vpnManager: VPNManager)
