/*
 * Reports proxy upload and download byte totals by querying named traffic counters through an
 * XrayGrpc controller. Each getter calls initialize before its query, and a failed query is logged
 * and turned into zero.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier

class DesktopNetworkStatsProvider: NetworkStatsProvider {

    private val controller = XrayGrpc()

    override suspend fun getUploadBytes() : Long{
        controller.initialize()
        val result = controller.queryTraffic("outbound>>>proxy>>>traffic>>>uplink", false)
        // Callers get 0 on failure, so an error reads the same as no traffic.
        return if (result.isSuccess){
            result.getOrThrow()
        }else{
            Napier.i("Error querying upload bytes: ${result.exceptionOrNull()?.message}")
            0  // 查询失败时返回 0
        }
    }

    override suspend fun getDownloadBytes(): Long {
        controller.initialize()
        val result = controller.queryTraffic("outbound>>>proxy>>>traffic>>>downlink", false)
        return if (result.isSuccess){
            result.getOrThrow()
        }else{
            Napier.i("Error querying download bytes: ${result.exceptionOrNull()?.message}")
            0  // 查询失败时返回 0
        }
    }
}
