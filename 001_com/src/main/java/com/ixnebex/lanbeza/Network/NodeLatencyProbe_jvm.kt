/*
 * Measures how long a TCP connect to host:port takes, in whole milliseconds, and returns -1 if the
 * connect fails for any reason. The probe runs on the IO dispatcher because the socket calls
 * block. tryTcpConnect resolves the host, connects with the given timeout and closes the socket
 * straight away. It logs each kind of failure differently. Because name resolution happens inside
 * the timed span, the figure includes DNS lookup time.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.time.TimeSource

private const val TAG = "[NodeLatencyProbe]"

actual suspend fun probeNodeLatencyImpl(
    host: String,
    port: Int,
    timeoutMs: Int
): Long {
    return withContext(Dispatchers.IO) {
        // A monotonic mark is used so that wall-clock adjustments cannot make the measured
        // interval negative or inflated.
        val start = TimeSource.Monotonic.markNow()
        val connected = tryTcpConnect(host, port, timeoutMs)
        val elapsed = start.elapsedNow()
        // -1 is the failure sentinel, so a real 0 ms connect stays distinguishable from a failed
        // one.
        if (connected) elapsed.inWholeMilliseconds else -1L
    }
}

/**
 * 尝试 TCP 连接到目标地址，connect() 成功即返回 true。
 * 任何连接失败（超时、拒绝、DNS 解析失败）均返回 false。
 * 不发送任何数据，仅完成三次握手后立即关闭。
 */
private fun tryTcpConnect(host: String, port: Int, timeoutMs: Int): Boolean {
    return try {
        Socket().use { socket ->
            val address = InetSocketAddress(host, port)
            // A timeoutMs of 0 makes connect wait indefinitely, and a negative value throws
            // IllegalArgumentException, which the generic catch turns into false.
            socket.connect(address, timeoutMs)
        }
        true
    } catch (e: SocketTimeoutException) {
        Napier.d("$TAG $host:$port timed out after ${timeoutMs}ms")
        false
    } catch (e: ConnectException) {
        Napier.d("$TAG $host:$port connection refused")
        false
    } catch (e: UnknownHostException) {
        // An unresolvable name gives an unresolved address, so connect raises this exception here.
        Napier.w("$TAG $host could not be resolved")
        false
    } catch (e: Exception) {
        Napier.w("$TAG $host:$port connect failed: ${e::class.simpleName} — ${e.message}")
        false
    }
}
