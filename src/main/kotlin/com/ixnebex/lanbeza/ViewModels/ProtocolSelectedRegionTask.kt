/*
 * Stores the chosen node's English region name in the home view model, then clears its
 * reconnecting and loading flags in one run call.
 */
package com.ixnebex.lanbeza.ViewModels

// 记录所选节点的英文区域名，并重置重连和加载状态。
class ProtocolSelectedRegionTask(
    private val model: HomeViewModel,
    private val regionNameEn: String
) {
    suspend fun run() {
        model._selectedNodeEnglishRegion.value = regionNameEn
        model._isReconnecting.value = false
        model._isLoading.value = false
    }
}
