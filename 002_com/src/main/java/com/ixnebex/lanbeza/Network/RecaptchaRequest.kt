/*
 * Serializable data carrying a captchaId string alongside an image held as Base64 text.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class RecaptchaRequest (val captchaId: String,val imageBase64: String)
