package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Ticket

/**
 * 取消工单，返回接口结果
 */
suspend fun cancelActiveTicket(viewModel: TicketViewModel, ticket: Ticket): Boolean {
    // 调用API更新工单状态为已取消
    return viewModel.apiService.updateWorkOrder(
        ticket.workOrderId,
        mapOf("replyStatus" to "CANCELLED")
    )
}
