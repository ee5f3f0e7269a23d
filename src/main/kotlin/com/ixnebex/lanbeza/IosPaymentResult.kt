/*
 * Result of a payment attempt: whether it succeeded, plus a JWS token that may be null.
 */
package com.ixnebex.lanbeza

data class IosPaymentResult(
    val success: Boolean,
    val jwsToken: String?
)
