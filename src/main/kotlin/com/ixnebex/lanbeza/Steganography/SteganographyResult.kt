/*
 * Carries the outcome of a steganography command: a success flag, a readable message and, when
 * given, the raw recovered bytes. equals and hashCode are overridden because a data class would
 * compare the ByteArray property by reference.
 */
package com.ixnebex.lanbeza.Steganography

data class SteganographyResult(
    val success: Boolean,
    val message: String,
    val extractedData: ByteArray? = null
) {
    // Compares the extracted data by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SteganographyResult

        if (success != other.success) return false
        if (message != other.message) return false
        if (extractedData != null) {
            if (other.extractedData == null) return false
            if (!extractedData.contentEquals(other.extractedData)) return false
        } else if (other.extractedData != null) return false

        return true
    }

    /**
     * contentHashCode keeps the hash consistent with contentEquals in equals, and a null array
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (extractedData?.contentHashCode() ?: 0)
        return result
    }
}
