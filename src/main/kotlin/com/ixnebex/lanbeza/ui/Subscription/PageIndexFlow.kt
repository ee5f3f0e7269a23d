/*
 * Maps a flow of page-and-offset pairs to just the page index, emitting one index per upstream
 * pair in order, duplicates included.
 */
package com.ixnebex.lanbeza.ui.Subscription

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 页面索引流，只发射页面索引值
 * 
 * @param upstream 上游流，包含页面索引和滚动偏移量的配对
 */
private class PageIndexFlow(
    private val upstream: Flow<Pair<Int, Float>>
) : Flow<Int> {
    /**
     * 收集上游流中的数据，只向下游发射页面索引值
     * 
     * @param collector 流收集器
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { (page, _) -> collector.emit(page) }
    }
}
