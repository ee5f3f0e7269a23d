package com.ixnebex.lanbeza.ui.Ticket

// 工单筛选类型
enum class TicketFilter {
    /**
     * Reordering entries changes ordinal, entries order and compareTo results.
     */
    ALL,        // 全部
    UNREPLIED,  // 未回复
    REPLIED,    // 已回复
    CANCELLED   // 已取消
}
