package scratch

import com.ixnebex.lanbeza.VPN.XrayGrpc
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    val g = XrayGrpc()
    g.initialize()
    println("up=" + g.queryTraffic("outbound>>>proxy>>>traffic>>>uplink", false))
    println("down=" + g.queryTraffic("outbound>>>proxy>>>traffic>>>downlink", false))
    g.close()
}
