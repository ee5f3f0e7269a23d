/*
 * Serializable data pairing a captchaId, the same field RecaptchaRequest carries, with a userInput
 * string.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class RecaptchaVerify (val captchaId: String,val userInput: String)
