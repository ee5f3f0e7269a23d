/*
 * Immutable paging and loading state for a message list; the defaults describe an idle, empty
 * first page.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take their default values.
 */
@Serializable
data class MessagePaginationInfo(
    val currentPage: Int = 0,
    val totalPages: Int = 1,
    val totalElements: Int = 0,
    val hasNext: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasLoadedMore: Boolean = false,  // 标识是否已经加载过更多页
    val previousMessageCount: Int = 0    // 记录之前的消息总数
)
