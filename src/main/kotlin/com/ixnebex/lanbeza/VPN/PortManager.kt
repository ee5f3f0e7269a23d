/*
 * Chooses three local ports once, on the first request, and caches them for the rest of the
 * process. The socks, http and api accessors read slots 0, 1 and 2 of that cached list.
 * PortDetector searches from 1088, and if it finds fewer than three ports or throws, the fixed
 * trio is used instead.
 */
package com.ixnebex.lanbeza.VPN

object PortManager {
    private var _ports: List<Int>? = null
    private val fallbackPorts = listOf(1088, 1089, 8694)
    
    fun getPorts(): List<Int> {
        if (_ports == null) {
            // 尝试检测可用端口
            try {
                val detector = PortDetector()
                val foundPorts = detector.findFreePorts(count = 3, startPort = 1088)
                if (foundPorts.size >= 3) {
                    _ports = foundPorts
                    println("PortManager: Successfully found ports: $foundPorts")
                } else {
                    // 降级到默认端口
                    _ports = fallbackPorts
                    println("PortManager: Not enough ports found (${foundPorts.size}/3), using fallback ports: $fallbackPorts")
                }
            } catch (e: Exception) {
                // 异常情况下使用默认端口
                _ports = fallbackPorts
                println("PortManager: Error detecting ports: ${e.message}, using fallback ports: $fallbackPorts")
            }
        }
        // This cannot be null here, because every branch above assigns _ports before reaching this
        // line.
        return _ports!!
    }
    
    fun getSocksPort(): Int {
        return getPorts()[0]
    }
    
    fun getHttpPort(): Int {
        return getPorts()[1]
    }
    
    fun getApiPort(): Int {
        return getPorts()[2]
    }
}
