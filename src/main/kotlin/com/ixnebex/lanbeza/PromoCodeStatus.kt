package com.ixnebex.lanbeza

/**
 * USED and SELF are specific rejections, kept apart from the general ERROR.
 */
enum class PromoCodeStatus {
    SUCCESS,
    ERROR,
    USED,
    SELF  // User trying to use their own promo code
}
