/*
 * Scans localhost ports upward for ones that bind for both TCP and UDP, opening and immediately
 * closing one socket of each kind per candidate port.
 */
package com.ixnebex.lanbeza.VPN

import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket

class PortDetector {


    fun findFreePorts(count: Int, startPort: Int = 1088): List<Int> {
        val freePorts = mutableListOf<Int>()
        var currentPort = startPort
        // Stops once count ports are found or after port 65534, so fewer than count may be
        // returned.
        while (freePorts.size < count && currentPort < 65535) {
            if (isPortFree(currentPort)) {
                freePorts.add(currentPort)
            }
            currentPort++
        }
        println("FREE ports: $freePorts")
        return freePorts
    }

    fun isPortFree(port: Int): Boolean {
        // UDP is tried only when the TCP bind succeeds.
        return isPortFreeTCP(port) && isPortFreeUDP(port)
    }

    private fun isPortFreeTCP(port: Int): Boolean {
        return try {
            // Any exception, not only a port conflict, marks the port as in use.
            ServerSocket(port, 1, InetAddress.getByName("localhost")).use {
                true
            }
        } catch (e: Exception) {
            println("TCP Port $port in use: ${e.message}")
            false
        }
    }

    private fun isPortFreeUDP(port: Int): Boolean {
        return try {
            DatagramSocket(port, InetAddress.getByName("localhost")).use {
                true
            }
        } catch (e: Exception) {
            println("UDP Port $port in use: ${e.message}")
            false
        }
    }
}
