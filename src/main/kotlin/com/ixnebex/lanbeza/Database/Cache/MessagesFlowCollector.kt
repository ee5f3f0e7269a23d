/*
 * Adapts a collector of messages to accept cached ticket rows, converting every emitted list
 * before passing it on.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import kotlinx.coroutines.flow.FlowCollector

class MessagesFlowCollector(
    val downstream: FlowCollector<List<Message>>
) : FlowCollector<List<CachedTicketMessage>> {
    override suspend fun emit(value: List<CachedTicketMessage>) {
        downstream.emit(value.map { it.toMessage() })
    }
}
