package com.ixnebex.lanbeza.ui.Share

/**
 * One share poster: its server name (for example "en_poster_1") and the encoded image bytes.
 */
data class PosterItem(
    val name: String,
    val data: ByteArray
) {
    override fun equals(other: Any?): Boolean =
        other is PosterItem && name == other.name && data.contentEquals(other.data)

    override fun hashCode(): Int = 31 * name.hashCode() + data.contentHashCode()
}
