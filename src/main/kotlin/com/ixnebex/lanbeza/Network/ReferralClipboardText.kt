/*
 * Bundles a referral message with its deep link into one kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralClipboardText (
    val message: String,
    val deepLink: String
)
