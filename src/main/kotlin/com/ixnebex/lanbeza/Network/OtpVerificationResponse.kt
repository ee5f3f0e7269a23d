/*
 * Models an OTP check result; verificationToken defaults to null when absent from decoded data.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerificationResponse(
    val valid: Boolean,
    val message: String,
    val verificationToken: String? = null
)
