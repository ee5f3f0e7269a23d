/*
 * Serializable OTP check result; verificationToken becomes null when the field is absent.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerificationResponse(
    val valid: Boolean,

    val message: String,

    val verificationToken: String? = null
)
