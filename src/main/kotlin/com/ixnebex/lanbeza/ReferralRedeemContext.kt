/*
 * Lists the places from which a referral redemption can start.
 */
package com.ixnebex.lanbeza

enum class ReferralRedeemContext {
    PROMOTION_SCREEN,
    DEEPLINK,
    SIGN_UP,
    OTHER
}
