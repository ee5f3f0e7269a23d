package com.ixnebex.lanbeza.Core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tracks the app-wide initialization state.
 *
 * The goal of this state machine is to ensure that URLs
 * are resolved before any other API calls (like connection history or settings) are made.
 */
object AppInitializationState {
    // ==================== State Flags ====================

    // True when URL resolution has completed
    private val _isUrlsReady = MutableStateFlow(false)
    /**
     * Setting a flag that is already true emits nothing new to collectors.
     */
    @get:JvmName("isUrlsReadyFlow")
    val isUrlsReady: StateFlow<Boolean> = _isUrlsReady.asStateFlow()

    // True when the app has been initialized
    private val _isAppReady = MutableStateFlow(false)
    @get:JvmName("isAppReadyFlow")
    val isAppReady: StateFlow<Boolean> = _isAppReady.asStateFlow()

    // True when it's safe to call other APIs (Settings, History, etc)
    private val _isReadyForApiCalls = MutableStateFlow(false)
    @get:JvmName("isReadyForApiCallsFlow")
    val isReadyForApiCalls: StateFlow<Boolean> = _isReadyForApiCalls.asStateFlow()

    // True if app has blocked mode
    private val _isBlocked = MutableStateFlow(false)
    @get:JvmName("isBlockedFlow")
    val isBlocked: StateFlow<Boolean> = _isBlocked.asStateFlow()

    // True if URL resolution fails
    private val _urlResolutionFailed = MutableStateFlow(false)
    val urlResolutionFailed: StateFlow<Boolean> = _urlResolutionFailed.asStateFlow()

    // Call forms used by some readers; same flows as the properties above
    fun isUrlsReady(): StateFlow<Boolean> = _isUrlsReady.asStateFlow()
    fun isAppReady(): StateFlow<Boolean> = _isAppReady.asStateFlow()
    fun isReadyForApiCalls(): StateFlow<Boolean> = _isReadyForApiCalls.asStateFlow()
    fun isBlocked(): StateFlow<Boolean> = _isBlocked.asStateFlow()

    // ==================== State Setters ====================

    /**
     * Mark URLs as resolved and ready.
     */
    internal fun markUrlsReady() {
        _isUrlsReady.value = true
    }

    /**
     * Mark the app as successfully initialized.
     */
    internal fun markAppReady() {
        _isAppReady.value = true
    }

    /**
     * Mark as ready for other APIs.
     */
    internal fun markReadyForApiCalls() {
        _isReadyForApiCalls.value = true
    }

    /**
     * Mark as blocked.
     */
    internal fun markBlocked(blocked: Boolean) {
        // The only setter that can clear its flag directly; every other flag goes back to false
        // only through reset().
        _isBlocked.value = blocked
    }

    /**
     * Not cleared by markUrlsReady, so this and isUrlsReady can both be true until reset.
     */
    internal fun markUrlResolutionFailed() {
        _urlResolutionFailed.value = true
    }

    /**
     * Reset the state.
     */
    internal fun reset() {
        // Each assignment emits on its own, so collectors can briefly see a mix of old and new
        // flags while reset runs.
        _isUrlsReady.value = false
        _isAppReady.value = false
        _isReadyForApiCalls.value = false
        _isBlocked.value = false
        _urlResolutionFailed.value = false
    }
}
