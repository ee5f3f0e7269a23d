/*
 * Holds the shared KCEF setup status as a read-only flow that callers change through the setters.
 * Each failure returns the status to Initializing and, after a delay that grows with the attempt
 * number, increments retryTrigger so subscribers can start a new attempt. Once the retries are
 * used up, the status becomes Failed.
 */
package com.ixnebex.lanbeza.ui.Payment

import io.github.aakira.napier.Napier
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val MAX_RETRIES = 3

object KcefState {

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Counts failures since the last setReady; atomic, so concurrent setFailed calls each get a
     * distinct attempt number.
     */
    private val retryAttempts = AtomicInteger(0)

    private val _status = MutableStateFlow<KcefInitStatus>(KcefInitStatus.Idle)
    val status = _status.asStateFlow()

    /**
     * 每次重试时在延迟结束后 +1，供订阅方触发新一轮初始化。
     */
    private val _retryTrigger = MutableStateFlow(0)
    val retryTrigger = _retryTrigger.asStateFlow()

    fun setInitializing() { _status.value = KcefInitStatus.Initializing }
    fun setDownloading(progress: Float) { _status.value = KcefInitStatus.Downloading(progress) }
    fun setReady() {
        retryAttempts.set(0)
        _status.value = KcefInitStatus.Ready
    }

    fun setFailed() {
        val attempt = retryAttempts.incrementAndGet()
        // With MAX_RETRIES at 3, failures one to three schedule a retry and the fourth sets
        // Failed.
        if (attempt <= MAX_RETRIES) {
            // 回到 Initializing；延迟后触发重试
            _status.value = KcefInitStatus.Initializing
            val delayMs = 3_000L * attempt   // 3s → 6s → 9s，依次递增
            Napier.w("KCEF init failed, retrying in ${delayMs}ms (attempt $attempt/$MAX_RETRIES)", tag = "KcefState")
            scope.launch {
                delay(delayMs)
                _retryTrigger.value += 1
            }
        } else {
            Napier.e("KCEF init failed after $MAX_RETRIES retries, falling back to system browser", tag = "KcefState")
            // The counter is not reset here, so every later setFailed also lands here until
            // setReady clears it.
            _status.value = KcefInitStatus.Failed
        }
    }
}
