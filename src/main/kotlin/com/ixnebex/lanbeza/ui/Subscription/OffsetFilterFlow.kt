/*
 * Wraps a flow of page-and-offset pairs and passes on only the pairs whose offset is exactly 0f,
 * which marks a pager at rest on a page.
 */
package com.ixnebex.lanbeza.ui.Subscription

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤偏移量流，只发射偏移量为零的配对
 * 用于检测页面滚动是否完全停止
 * 
 * @param upstream 上游流，包含页面索引和滚动偏移量的配对
 */
private class OffsetFilterFlow(
    private val upstream: Flow<Pair<Int, Float>>
) : Flow<Pair<Int, Float>> {
    /**
     * 收集上游流中的数据，只有当偏移量为零时才向下游发射
     * 零偏移量表示页面已完全居中，没有滚动中
     * 
     * @param collector 流收集器
     */
    override suspend fun collect(collector: FlowCollector<Pair<Int, Float>>) {
        // Uses exact equality, so an offset of 0.001f is dropped and only 0f passes.
        upstream.collect { value ->
            if (value.second == 0f) {
                collector.emit(value)
            }
        }
    }
}
