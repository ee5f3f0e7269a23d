/*
 * Finds the host's main network interface, with one method per operating system, each logging
 * progress through Napier and returning null on failure or when nothing matches. The macOS and
 * Windows methods scan `NetworkInterface` and return an IPv4 address. The Linux method runs a
 * shell pipeline over the default route and returns an interface name instead. The Windows method
 * first calls `findInterfacesWithGatewaysWindows`, which parses `netstat -nr` into a map from
 * interface IP to gateway. It then accepts only an interface whose IPv4 address is a key in that
 * map. The methods share no state and can be called in any order.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit

class GetNetworkInterface  {
    /**
     * 获取当前 macOS 上主要的物理网络接口的 IPv4 地址并打印。
     *
     * @return 物理网络接口的 IPv4 地址，如果未找到则返回 null。
     */
    fun getDefaultNetworkInterfaceMacOS(): String? {
        Napier.d("[ConfigBuilder] Starting search for primary physical network interface on macOS...", tag = "NetworkDetection")
        try {
            // 定义虚拟接口的前缀，这些通常是 VPN、容器或 VM 使用的。
            val VIRTUAL_INTERFACE_PREFIXES = listOf(
                "utun", "tun", "tap",        // VPN 和通道
                "bridge", "lo",              // 虚拟桥接和本地回环
                "gif", "stf",                // IPv6 隧道
                "anpi", "ap", "awdl", "llw", // AirDrop, 个人热点等
                "ppp"                        // 拨号网络
            )

            // 定义物理网络接口的前缀。
            val PHYSICAL_INTERFACE_PREFIXES = listOf("en") // e.g., en0 (Wi-Fi), en1 (Ethernet)

            // 获取所有网络接口，并按名称排序，en0 会排在 en1 之前
            val allInterfaces = NetworkInterface.getNetworkInterfaces().toList().sortedBy { it.name }

            // Names are sorted as strings, so en0 comes before en1, but en10 would come before
            // en2.
            for (iface in allInterfaces) {
                // 确定接口是否为物理接口：
                // 1. 必须是启用的 (isUp)。
                // 2. 不能是回环接口 (isLoopback)。
                // 3. 名称必须以 PHYSICAL_INTERFACE_PREFIXES 中的一个开头。
                // 4. 排除已知的虚拟接口前缀。
                if (iface.isUp && !iface.isLoopback &&
                    PHYSICAL_INTERFACE_PREFIXES.any { iface.name.startsWith(it) } &&
                    !VIRTUAL_INTERFACE_PREFIXES.any { iface.name.startsWith(it) } &&
                    !iface.isVirtual // 额外的检查，以防某些虚拟接口未被前缀捕获
                ) {
                    // 如果是物理接口，尝试获取其 IPv4 地址
                    val ipv4Address = iface.inetAddresses.toList()
                        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
                        ?.hostAddress

                    // An interface that passes every filter but has only IPv6 or loopback
                    // addresses is skipped, and the scan continues with the next name.
                    if (ipv4Address != null) {
                        Napier.i("[ConfigBuilder] Found physical interface: '${iface.name}' (${iface.displayName}) with IP $ipv4Address", tag = "NetworkDetection")
                        return ipv4Address // 找到第一个合适的就返回
                    }
                }
            }
            Napier.w("[ConfigBuilder] No suitable physical interface found on macOS.", tag = "NetworkDetection")
            return null
        } catch (e: Exception) {
            Napier.e("[ConfigBuilder] Error finding default network interface on macOS", e, tag = "NetworkDetection")
            return null
        }
    }
    /**
     * 获取当前 Linux 上主要的网络接口名称。
     *
     * @return 主要的网络接口名称，如果获取失败或未找到则返回 null。
     */
    fun getDefaultNetworkInterfaceLinux(): String? {
        Napier.d("[ConfigBuilder] Starting search for primary physical network interface on Linux...", tag = "NetworkDetection")
        try {
            // Linux 获取默认路由接口的命令
            val command = listOf("sh", "-c", "ip route show default | sort -k5 -n | head -n 1 | awk '{print \$5}'")
            val process = ProcessBuilder(command).start()

            val reader = InputStreamReader(process.inputStream)
            val errorReader = InputStreamReader(process.errorStream)
            // Standard output is read to its end first, then standard error, and only then is the
            // wait, capped at 5 seconds, performed.
            val output = reader.readText().trim()
            val errorOutput = errorReader.readText()
            process.waitFor(5, TimeUnit.SECONDS)

            // Error text is only logged, so a non-blank output is still returned even when the
            // command also wrote to standard error.
            if (errorOutput.isNotBlank()) {
                Napier.w("[ConfigBuilder] Command error: $errorOutput", tag = "NetworkDetection")
            }

            // With no default route, the pipeline prints nothing, and this branch returns null.
            if (output.isNotBlank()) {
                Napier.i("[ConfigBuilder] Found default interface on Linux: $output", tag = "NetworkDetection")
                return output
            } else {
                Napier.w("[ConfigBuilder] No default interface found on Linux.", tag = "NetworkDetection")
                return null
            }
        } catch (e: Exception) {
            Napier.e("[ConfigBuilder] Error finding default network interface on Linux", e, tag = "NetworkDetection")
            return null
        }
    }

    /**
     * 获取当前 Windows 上主要的物理网络接口的 IPv4 地址。
     *
     * @return 物理网络接口的 IPv4 地址，如果获取失败或未找到则返回 null。
     */
    fun getDefaultNetworkInterfaceWindows(): String? {
        Napier.d("[ConfigBuilder] Starting search for primary physical network interface on Windows...", tag = "NetworkDetection")
        try {
            // 1. 定义需要排除的虚拟适配器关键词列表
            val VIRTUAL_ADAPTER_KEYWORDS = listOf(
                "tun", "tap", "sing", "virtual", "vmware", "vbox",
                "hyper-v", "loopback", "pseudo", "tunnel"
            )

            // 2. 找出所有拥有真实默认网关的接口IP
            val interfacesWithGateways = findInterfacesWithGatewaysWindows()
            Napier.d("[ConfigBuilder] Found interfaces with a real gateway: $interfacesWithGateways", tag = "NetworkDetection")

            // 3. 遍历所有网络接口
            val allInterfaces = NetworkInterface.getNetworkInterfaces().toList()

            // The interfaces are scanned in the order the enumeration gives them, without sorting,
            // so the first one that qualifies wins.
            for (iface in allInterfaces) {
                // --- 核心过滤逻辑 ---

                // 基础检查：必须是启用的、非回环的
                if (!iface.isUp || iface.isLoopback) {
                    continue
                }

                // 检查 Java API 是否标记为虚拟接口
                if (iface.isVirtual) {
                    continue
                }

                // 检查接口显示名称是否包含虚拟关键词（忽略大小写）
                if (VIRTUAL_ADAPTER_KEYWORDS.any { iface.displayName.contains(it, ignoreCase = true) }) {
                    continue
                }

                // 如果接口通过了初步的设备类型检查，再进行IP和网关验证
                val ipv4Address = iface.inetAddresses.toList()
                    .firstOrNull { it is Inet4Address }
                    ?.hostAddress

                if (ipv4Address == null) {
                    continue // 没有IPv4地址，跳过
                }

                // 最终决胜条件：这个IP地址必须是默认路由的出口IP
                if (interfacesWithGateways.containsKey(ipv4Address)) {
                    val gatewayIp = interfacesWithGateways[ipv4Address]
                    Napier.i("[ConfigBuilder] Found Correct Interface: '${iface.displayName}' with IP $ipv4Address and Gateway $gatewayIp", tag = "NetworkDetection")
                    return ipv4Address
                } else {
                    Napier.d("[ConfigBuilder] Skipping IP $ipv4Address: It passed other checks, but it does not have a default gateway.", tag = "NetworkDetection")
                }
            }

            Napier.w("[ConfigBuilder] No suitable physical interface was found after full scan.", tag = "NetworkDetection")
            return null
        } catch (e: Exception) {
            Napier.e("[ConfigBuilder] Error finding default network interface", e, tag = "NetworkDetection")
            return null
        }
    }

    /**
     * 辅助函数：通过 `netstat -nr` 命令找到所有拥有默认网关的接口IP地址。
     * @return 一个 Map，键是接口的IP地址，值是其网关IP地址。
     */
    private fun findInterfacesWithGatewaysWindows(): Map<String, String> {
        val gateways = mutableMapOf<String, String>()
        val command = listOf("netstat", "-nr")

        try {
            val process = ProcessBuilder(command).start()
            val reader = InputStreamReader(process.inputStream)
            val errorReader = InputStreamReader(process.errorStream)
            val output = reader.readText()
            val errorOutput = errorReader.readText()
            process.waitFor(5, TimeUnit.SECONDS)

            if (errorOutput.isNotBlank()) {
                Napier.w("[ConfigBuilder] netstat command produced an error: $errorOutput", tag = "NetworkDetection")
            }

            output.lines().forEach { line ->
                val parts = line.trim().split(Regex("\\s+"))
                // 默认路由的目标是 0.0.0.0
                if (parts.isNotEmpty() && parts[0] == "0.0.0.0" && parts.size >= 4) {
                    val gateway = parts[2]
                    val interfaceIp = parts[3]

                    // 确保网关不是 On-link 且是有效的IP地址格式
                    if (gateway != "On-link" && "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}".toRegex().matches(gateway)) {
                        // 将接口IP映射到它的网关IP
                        gateways[interfaceIp] = gateway
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception, whatever entries were already collected are still returned,
            // because the map is built up as the lines are read.
            Napier.e("[ConfigBuilder] Could not execute or parse netstat command", e, tag = "NetworkDetection")
        }
        return gateways
    }
}
