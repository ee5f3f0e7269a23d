/*
 * Carries an upload URL and an image id, read from the JSON key "imageUUID".
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadUrlResponse(
    val uploadUrl: String,
    @SerialName("imageUUID") val imageUuid: String
)
