package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Answer to the first password-change step. The token is empty when the current password was
 * not accepted; message then says why.
 */
@Serializable
data class PasswordChangeRequest(
    val message: String,
    val verificationToken: String = ""
)
