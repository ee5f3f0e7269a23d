/*
 * Serializable data carrying a valid flag, a message string and a token string.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class RecaptchaResult(val valid: Boolean, val message: String,val token: String)
