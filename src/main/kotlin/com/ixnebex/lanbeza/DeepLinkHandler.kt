/*
 * Logs each incoming deep link and passes a non-empty promo code to PromoSystem; an empty code is
 * ignored.
 */
package com.ixnebex.lanbeza

object DeepLinkHandler {
    fun processDeepLink(deepLink: String, promoCode: String) {
        println("Desktop: Processing deep link: $deepLink, Promo code: $promoCode")

        if (promoCode.isNotEmpty()) {
            PromoSystem.setPromoCode(promoCode)
        }
    }
}
