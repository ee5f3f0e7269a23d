package com.ixnebex.lanbeza.Steganography

/**
 * Least-significant-bit steganography.
 *
 * Layout: pixel (0, 0) holds the settings (red low 3 bits = numberOfBits - 1, green low 2 bits =
 * numberOfChannels - 1), so extract needs no arguments. The following pixels, row by row, carry a
 * 4-byte big-endian data length and then the data, most significant bit first, numberOfBits bits
 * in each of the first numberOfChannels channels (red, green, blue, alpha).
 */
class LSB(
    private val numberOfBits: Int = 1,
    private val numberOfChannels: Int = 3
) {
    init {
        require(numberOfBits in 1..8) { "Number of bits must be between 1 and 8" }
        // The alpha channel (4) only survives in images that have one.
        require(numberOfChannels in 1..4) { "Number of channels must be between 1 and 4" }
    }

    /**
     * Returns a copy of coverImage with data hidden in it; throws if the data does not fit.
     */
    fun embed(data: ByteArray, coverImage: Image): Image {
        require(SteganographyUtils.canFitMessage(data, coverImage, numberOfBits, numberOfChannels)) {
            "Data too large: ${data.size} bytes, image capacity is " +
                "${SteganographyUtils.calculateMaxMessageSize(coverImage, numberOfBits, numberOfChannels)} bytes"
        }
        val stegoImage = coverImage.copy()

        var settings = stegoImage.get(0, 0)
        settings = settings.withChannel(RED, replaceLowBits(settings.channel(RED), 3, numberOfBits - 1))
        settings = settings.withChannel(GREEN, replaceLowBits(settings.channel(GREEN), 2, numberOfChannels - 1))
        stegoImage.set(0, 0, settings)

        val stream = intToBytes(data.size) + data
        val totalBits = stream.size * 8
        var bitIndex = 0
        var pixelIndex = 1
        while (bitIndex < totalBits) {
            val x = pixelIndex % stegoImage.width
            val y = pixelIndex / stegoImage.width
            var pixel = stegoImage.get(x, y)
            for (channel in 0 until numberOfChannels) {
                if (bitIndex >= totalBits) break
                var chunk = 0
                repeat(numberOfBits) {
                    // Bits past the end of the stream are written as 0.
                    chunk = (chunk shl 1) or bitAt(stream, bitIndex)
                    bitIndex++
                }
                pixel = pixel.withChannel(channel, replaceLowBits(pixel.channel(channel), numberOfBits, chunk))
            }
            stegoImage.set(x, y, pixel)
            pixelIndex++
        }
        return stegoImage
    }

    /**
     * Returns the data hidden by embed; throws if the image holds no valid length.
     */
    fun extract(stegoImage: Image): ByteArray {
        // The settings come from the image, not from this instance.
        val settings = stegoImage.get(0, 0)
        val bits = (settings.channel(RED) and 0x7) + 1
        val channels = (settings.channel(GREEN) and 0x3) + 1

        val size = bytesToInt(readStream(stegoImage, bits, channels, 4))
        val capacity = SteganographyUtils.calculateMaxMessageSize(stegoImage, bits, channels)
        if (size < 0 || size > capacity) {
            throw IllegalStateException("No hidden data found (length $size, capacity $capacity)")
        }
        val stream = readStream(stegoImage, bits, channels, 4 + size)
        return stream.copyOfRange(4, stream.size)
    }

    // Reads the first byteCount bytes of the stream that starts at pixel 1.
    private fun readStream(image: Image, bits: Int, channels: Int, byteCount: Int): ByteArray {
        val out = ByteArray(byteCount)
        val totalBits = byteCount * 8
        var bitIndex = 0
        var pixelIndex = 1
        while (bitIndex < totalBits) {
            val pixel = image.get(pixelIndex % image.width, pixelIndex / image.width)
            for (channel in 0 until channels) {
                val value = pixel.channel(channel)
                for (shift in bits - 1 downTo 0) {
                    if (bitIndex < totalBits && (value shr shift) and 1 == 1) {
                        out[bitIndex / 8] = (out[bitIndex / 8].toInt() or (0x80 ushr (bitIndex % 8))).toByte()
                    }
                    bitIndex++
                }
            }
            pixelIndex++
        }
        return out
    }

    private fun bitAt(bytes: ByteArray, bitIndex: Int): Int {
        if (bitIndex >= bytes.size * 8) return 0
        return (bytes[bitIndex / 8].toInt() shr (7 - bitIndex % 8)) and 1
    }

    private fun replaceLowBits(value: Int, count: Int, bits: Int): Int {
        val mask = (1 shl count) - 1
        return (value and mask.inv()) or (bits and mask)
    }

    private fun intToBytes(value: Int): ByteArray = byteArrayOf(
        (value shr 24).toByte(),
        (value shr 16).toByte(),
        (value shr 8).toByte(),
        value.toByte()
    )

    private fun bytesToInt(bytes: ByteArray): Int =
        ((bytes[0].toInt() and 0xFF) shl 24) or
                ((bytes[1].toInt() and 0xFF) shl 16) or
                ((bytes[2].toInt() and 0xFF) shl 8) or
                (bytes[3].toInt() and 0xFF)

    private companion object {
        const val RED = 0
        const val GREEN = 1
    }
}
