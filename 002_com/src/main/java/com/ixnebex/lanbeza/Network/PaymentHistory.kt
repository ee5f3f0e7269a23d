package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 结算历史条目
 * @param transactionId 交易ID
 * @param amount 金额
 * @param paymentProcessor 支付处理器名称
 * @param planName 套餐名称
 * @param timestamp 时间戳
 * @param status 交易状态
 *
 */
@Serializable
data class PaymentHistory(
    val transactionId: Int,
    val amount: Int,
    val paymentProcessor: String,
    val planName: String,
    val timestamp: Long?,
    val status: String,
)
