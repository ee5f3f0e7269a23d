/*
 * Embeds text as UTF-8 bytes through LSB, decodes extracted bytes back into a string, and
 * estimates how many bytes an image can carry.
 */
package com.ixnebex.lanbeza.Steganography

object SteganographyUtils {

    suspend fun embedText(
        text: String,
        coverImage: Image,
        numberOfBits: Int = 1,
        numberOfChannels: Int = 3
    ): Image? {
        val lsb = LSB(numberOfBits, numberOfChannels)
        val messageBytes = text.encodeToByteArray()
        return lsb.embed(messageBytes, coverImage)
    }

    suspend fun extractText(stegoImage: Image): String {
        val lsb = LSB()// 从stego图像中提取嵌入的数据
        val messageBytes = lsb.extract(stegoImage)
        // 将字节转换为字符串
        return messageBytes.decodeToString()
    }

    /**
     * 计算图像的最大消息容量（字节数）
     */
    fun calculateMaxMessageSize(image: Image, numberOfBits: Int = 1, numberOfChannels: Int = 3): Int {
        // One pixel is left out of the count. For 100x100 with 1 bit and 3 channels this gives
        // 9999 pixels and 29997 bits; subtracting 32 leaves 29965, and dividing by 8 gives 3745
        // bytes. Tiny images give a negative result.
        val totalPixels = image.width * image.height - 1
        val totalBits = totalPixels * numberOfChannels * numberOfBits
        val bitsForSizeHeader = 32 // 4 bytes * 8 bits
        return (totalBits - bitsForSizeHeader) / 8 // 转换为字节数
    }

    /**
     * 检查消息是否能放入图像中
     */
    fun canFitMessage(message: ByteArray, image: Image, numberOfBits: Int = 1, numberOfChannels: Int = 3): Boolean {
        return message.size <= calculateMaxMessageSize(image, numberOfBits, numberOfChannels)
    }
}
