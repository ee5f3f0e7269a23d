package com.ixnebex.lanbeza.ViewModels

/**
 * Retrieves VPN outbound configuration for the selected node server ID
 */
internal suspend fun HomeViewModel.retrieveOutboundConfig(): String {
    // With no node selected, the request uses ID 0 rather than failing here.
    return apiService.retrieveConfigOutbound(_selectedNodeServerID.value ?: 0L).toString()
}
