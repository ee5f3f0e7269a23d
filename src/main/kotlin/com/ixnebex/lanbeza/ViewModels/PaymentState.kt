package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan

/**
 * 支付流程状态
 *
 * Idle: 空闲
 * Initiating: 正在发起支付请求
 * Pending: 等待支付结果
 * Completed: 支付成功
 * Failed: 支付失败
 * Cancelled: 用户取消
 * Timeout: 支付超时
 * InitiationFailed: 发起支付请求失败
 */
sealed class PaymentState {
    object Idle : PaymentState()
    /**
     * Attempt numbering starts at 1 when no count is given.
     */
    data class Initiating(val attemptNumber: Int = 1) : PaymentState()
    /**
     * sessionUrl may be null, and plan defaults to null when no subscription plan is attached.
     */
    data class Pending(val sessionUrl: String?, val transactionId: String, val plan: SubscriptionPlan? = null) : PaymentState()
    data class Completed(val transactionId: String, val plan: SubscriptionPlan? = null) : PaymentState()
    data class Failed(val transactionId: String) : PaymentState()
    data class Cancelled(val transactionId: String) : PaymentState()
    data class Timeout(val transactionId: String) : PaymentState()
    /**
     * attemptNumber has no default here, so every failure must state which attempt it was.
     */
    data class InitiationFailed(val message: String, val attemptNumber: Int) : PaymentState()
}
