/*
 * Forwards each list of cached rows downstream after mapping every element to AppInfo, keeping
 * list order.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import kotlinx.coroutines.flow.FlowCollector

class AppsFlowMapCollector(
    private val collector: FlowCollector<List<AppInfo>>
) : FlowCollector<List<CachedAppInfo>> {
    
    override suspend fun emit(value: List<CachedAppInfo>) {
        collector.emit(value.map { it.toAppInfo() })
    }
}
