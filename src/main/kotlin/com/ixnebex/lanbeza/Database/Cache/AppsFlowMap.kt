/*
 * Adapts a flow of cached app rows into a flow of AppInfo lists by converting every emitted list.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AppInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Convert Flow<List<CachedAppInfo>> to Flow<List<AppInfo>>
 */
class AppsFlowMap(
    private val source: Flow<List<CachedAppInfo>>
) : Flow<List<AppInfo>> {
    
    override suspend fun collect(collector: FlowCollector<List<AppInfo>>) {
        // Each upstream list is converted as it arrives.
        source.collect(AppsFlowMapCollector(collector))
    }
}
