/*
 * Holds the current promo code as a StateFlow and also announces each non-empty code through a
 * SharedFlow with no replay. Only collectors active when setPromoCode runs receive that
 * announcement. clearPromoCode resets the state without emitting anything.
 */
package com.ixnebex.lanbeza

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

// Promo code state shared across the app
object PromoSystem {
    private val _promoCode = MutableStateFlow<String>("")
    val promoCode: StateFlow<String> = _promoCode.asStateFlow()

    // Buffer of one so tryEmit can deliver to active collectors
    private val _deepLinkPromoCode = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)
    val deepLinkPromoCode: SharedFlow<String> = _deepLinkPromoCode.asSharedFlow()

    fun setPromoCode(code: String) {
        _promoCode.value = code
        if (code.isNotEmpty()) {
            // The result of tryEmit is ignored, so a code that does not fit in the one-slot buffer
            // is dropped.
            _deepLinkPromoCode.tryEmit(code)
        }
    }

    fun clearPromoCode() {
        _promoCode.value = ""
    }
}
