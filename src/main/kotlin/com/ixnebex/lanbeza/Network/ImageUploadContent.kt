/*
 * Streams an in-memory image as a Ktor request body in 8 KB slices, passing the fraction written
 * so far to the caller's callback after each slice and pausing 10 ms between slices. The length is
 * fixed from the array size, so the full size is declared before any bytes are written.
 */
package com.ixnebex.lanbeza.Network

import io.github.aakira.napier.Napier
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.delay

// Image upload content with progress tracking
class ImageUploadContent(
    private val imageData: ByteArray,
    private val onProgress: (Float) -> Unit,
) : OutgoingContent.WriteChannelContent() {
    override val contentLength: Long = imageData.size.toLong()
    override val contentType: ContentType = ContentType.Image.JPEG

    override suspend fun writeTo(channel: ByteWriteChannel) {
        val chunkSize = 8192 // 8KB chunks
        var totalSent = 0L

        for (i in imageData.indices step chunkSize) {
            // The last slice is clipped to the array end, e.g. 20000 bytes go out as 8192, 8192
            // and 3616.
            val endIndex = minOf(i + chunkSize, imageData.size)
            val chunk = imageData.sliceArray(i until endIndex)

            channel.writeFully(chunk)
            totalSent += chunk.size

            // An empty array skips the loop, so this division never sees zero and onProgress is
            // never called.
            val progress = totalSent.toFloat() / imageData.size.toFloat()
            onProgress(progress)

            // Log progress every ten full chunks
            if (totalSent % (chunkSize * 10) == 0L) {
                Napier.d("[UPLOAD] Progress: ${(progress * 100).toInt()}% ($totalSent/${imageData.size} bytes)")
            }

            // Small delay between chunks
            delay(10)
        }

        Napier.d("[UPLOAD] Upload completed: $totalSent bytes sent")
    }
}
