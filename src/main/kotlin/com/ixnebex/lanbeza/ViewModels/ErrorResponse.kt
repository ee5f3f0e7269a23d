/*
 * Serializable error body: message is required, while status and errorCode become null when
 * absent.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val message: String,
    val status: Int? = null,
    val errorCode: String? = null
)
