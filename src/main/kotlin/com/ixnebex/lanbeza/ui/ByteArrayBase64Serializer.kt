/*
 * Lets kotlinx.serialization write a ByteArray as one Base64 text value rather than as a list of
 * numbers, using Ktor's Base64 helpers in both directions.
 */
package com.ixnebex.lanbeza.ui

import io.ktor.util.decodeBase64Bytes
import io.ktor.util.encodeBase64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ByteArrayBase64Serializer : KSerializer<ByteArray> {
    /**
     * Declared as a STRING primitive so that formats such as JSON treat the field as plain quoted
     * text.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ByteArray", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ByteArray) {
        // For example, the bytes 0x01 0x02 0x03 are written as "AQID".
        encoder.encodeString(value.encodeBase64())
    }

    override fun deserialize(decoder: Decoder): ByteArray {
        return decoder.decodeString().decodeBase64Bytes()
    }
}
