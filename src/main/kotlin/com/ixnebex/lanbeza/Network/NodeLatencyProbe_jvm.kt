package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "[NodeLatencyProbe]"

/**
 * Returns elapsed milliseconds on success and -1 on any failure, so 0 is still a reachable result.
 * A timeoutMs of 0 makes Socket.connect wait without limit.
 */
suspend fun probeNodeLatencyImpl(host: String, port: Int, timeoutMs: Int): Long =
    // withContext(Dispatchers.IO): forces this entire block off the caller's dispatcher and onto
    // the IO thread pool. Socket.connect() is a blocking system call — running it on the
    // coroutine dispatcher would block the thread for the whole timeout duration.
    withContext(Dispatchers.IO) {
        // markNow(): captures the current monotonic clock position — no wall-clock jumps from NTP
        // adjustments or DST transitions that would corrupt a System.currentTimeMillis() delta.
        val mark = TimeSource.Monotonic.markNow()

        // tryTcpConnect(host, port, timeoutMs): returns true only if the TCP 3-way handshake
        // completed (SYN → SYN-ACK → ACK).
        //
        // Socket().connect(addr, timeoutMs): the blocking version — the thread waits here until the
        // OS either completes the handshake or the timeout expires. Blocking is fine because we're
        // on Dispatchers.IO.
        //
        // .use { }: Socket implements Closeable, so use{} calls .close() automatically in a finally
        // block. This is important both for success (frees the file descriptor) and for the exception
        // cases below.
        val connected = tryTcpConnect(host, port, timeoutMs)

        // elapsedNow(): returns how much monotonic time has passed since mark. Returns a
        // kotlin.time.Duration — we convert to milliseconds with inWholeMilliseconds.
        val elapsed = mark.elapsedNow()

        if (connected) {
            // Whole milliseconds truncate, so a 0.8 ms connect reports 0. The span also covers
            // name resolution and socket close, since both happen inside tryTcpConnect.
            elapsed.inWholeMilliseconds.also { ms ->
                Napier.d("$TAG $host:$port reachable in ${ms}ms")
            }
        } else {
            Napier.d("$TAG $host:$port unreachable (timeout=${timeoutMs}ms)")
            -1L
        }
    }

/**
 * Attempts a single TCP connect and returns true if the handshake completed, false otherwise.
 * All four failure modes are caught and logged; none of them is rethrown.
 */
private fun tryTcpConnect(host: String, port: Int, timeoutMs: Int): Boolean =
    try {
        // Socket(): creates a client socket. InetSocketAddress(host, port): bundles the host string
        // and port number.
        Socket().use { socket ->
            // connect(addr, timeoutMs): initiates the TCP handshake (SYN → SYN-ACK → ACK) and
            // blocks until either it completes or timeoutMs elapses.
            socket.connect(InetSocketAddress(host, port), timeoutMs)
        }
        // Reached only when connect returned normally; use{} has already closed the socket, so no
        // connection stays open after the probe.
        true
    } catch (e: SocketTimeoutException) {
        // The handshake didn't complete before timeoutMs.
        Napier.d("$TAG $host:$port timed out after ${timeoutMs}ms")
        false
    } catch (e: ConnectException) {
        // Server actively rejected the connection (e.g. port not listening).
        Napier.d("$TAG $host:$port connection refused")
        false
    } catch (e: UnknownHostException) {
        // DNS couldn't resolve the hostname.
        Napier.w("$TAG $host could not be resolved")
        // An unresolved InetSocketAddress makes connect throw this instead of waiting out the
        // timeout.
        false
    } catch (e: Exception) {
        // Unexpected exception type (e.g. SecurityException if network permission is missing).
        // Catch broadly so one bad probe can't crash the caller.
        Napier.w("$TAG $host:$port connect failed: ${e::class.simpleName} — ${e.message}")
        // A port outside 0..65535 or a negative timeoutMs throws IllegalArgumentException and also
        // ends here as false.
        false
    }
