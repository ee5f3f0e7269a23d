/*
 * Fetches the selected node's outbound config from its server on port 7777, as a string.
 */
package com.ixnebex.lanbeza.ViewModels

// 获取所选节点的出站配置
internal suspend fun HomeViewModel.fetchOutboundConfig(): String {
    return "${
        apiService.retrieveConfigOutbound(
            _selectedNodeServerIp.value + ":7777" ?: ""
        )
    }"
}
