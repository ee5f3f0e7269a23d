package com.ixnebex.lanbeza.Steganography

/**
 * One pixel as an ARGB int, as BufferedImage.getRGB gives it.
 * Channel indexes: 0 red, 1 green, 2 blue, 3 alpha.
 */
data class Pixel(val colorCode: Int) {
    fun channel(index: Int): Int = (colorCode shr shiftOf(index)) and 0xFF

    fun withChannel(index: Int, value: Int): Pixel {
        val shift = shiftOf(index)
        return Pixel((colorCode and (0xFF shl shift).inv()) or ((value and 0xFF) shl shift))
    }

    private fun shiftOf(index: Int): Int = when (index) {
        0 -> 16
        1 -> 8
        2 -> 0
        3 -> 24
        else -> throw IllegalArgumentException("Channel $index out of range 0..3")
    }
}
