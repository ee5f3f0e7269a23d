/*
 * Presents a flow of cached ticket rows as a flow of messages. Each collection collects the
 * upstream through MessagesFlowCollector, converting each list as it arrives.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TicketMessageCacheManagerMappedFlow(
    private val upstream: Flow<List<CachedTicketMessage>>
) : Flow<List<Message>> {
    override suspend fun collect(collector: FlowCollector<List<Message>>) {
        val helper = MessagesFlowCollector(collector)
        upstream.collect(helper)
    }
}
