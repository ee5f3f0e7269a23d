package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.CreateTicketResponse

private const val TAG = "TicketListVM"

/**
 * 工单是否处于活跃的回复状态
 */
private fun CreateTicketResponse.isActive(): Boolean {
    // Exact, case-sensitive matches; any other value, including null, counts as inactive.
    return replyStatus == "REPLIED" ||
            replyStatus == "UNREPLIED" ||
            replyStatus == "AI_REPLIED" ||
            replyStatus == "AI_UNREPLIED"
}
