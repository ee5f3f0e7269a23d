package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.UploadUrlResponse
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Upload state per image is keyed by the uuid from the pre-signed URL response.
 */
class TicketViewModel : BaseApiViewModel() {
    private val applicationScope = CoroutineScope(Dispatchers.Default)

    private val _imageSizeError = MutableStateFlow<String?>(null)

    private val _uploadProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    private val _uploadingMessages = MutableStateFlow<Map<String, Message>>(emptyMap())
    private val _hasActiveUploads = MutableStateFlow(false)

    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())

    // Image upload related
    private val _uploadimageUrl = MutableStateFlow<String?>(null)
    private val _imageUuid = MutableStateFlow<String?>(null)

    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())
    private val memoryImageCache = mutableMapOf<String, ImageBitmap>()

    fun fetchPresignedUrl(workOrderId: String) {
        applicationScope.launch {
            try {
                val response: UploadUrlResponse = withContext(applicationScope.coroutineContext) {
                    requestUploadUrl(workOrderId)
                }
                _uploadimageUrl.value = response.uploadUrl
                _imageUuid.value = response.imageUuid
                // The pre-signed URL grants upload access, so it is not written to the log
                Napier.i("[TicketViewModel] - Presigned URL received")
                Napier.i("[TicketViewModel] - Presigned uuid: ${response.imageUuid}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error fetching pre-signed URL: ${e.message}")
            }
        }
    }

    fun uploadImageToPresignedUrl(imageData: ByteArray, workOrderId: String, locale: String = "zh") {
        // Validate image size first
        if (!validateImageSize(imageData, locale)) {
            // Images that fail the size check leave all upload state untouched.
            return
        }

        applicationScope.launch {
            // Both values come from the latest fetchPresignedUrl call. If either is missing, the
            // upload is dropped before any preview, message or progress state is written.
            val uploadUrl = _uploadimageUrl.value ?: return@launch
            val uuid = _imageUuid.value ?: return@launch

            try {
                // Decode image data to ImageBitmap
                val imageBitmap = loadImageBitmapFromByteArray(imageData)

                // Store the preview in the memory cache
                if (imageBitmap != null) {
                    memoryImageCache[uuid] = imageBitmap
                    // memoryImageCache is changed in place, so observers get a fresh snapshot copy
                    // instead.
                    _imageBitmaps.value = memoryImageCache.toMap()

                }

                // Immediately add temporary message to _messages with initial progress at 0%
                val currentTimestamp = Clock.System.now().toEpochMilliseconds()
                val tempMessage = Message(
                    messageType = "IMAGE",
                    messageText = uuid,
                    timestamp = currentTimestamp,
                    isSending = true,
                    readAt = null,
                    senderId = "user",
                    isRead = false
                )

                // Add to uploading messages tracker
                val uploadingMessagesMap = _uploadingMessages.value.toMutableMap()
                // Copy, change, then assign. Mutating the current map in place would leave the
                // same instance in the StateFlow, and no new value would be emitted.
                uploadingMessagesMap[uuid] = tempMessage
                _uploadingMessages.value = uploadingMessagesMap
                // Recomputed after every change to _uploadingMessages, so it is true while any
                // upload is tracked, including failed ones.
                _hasActiveUploads.value = _uploadingMessages.value.isNotEmpty()

                // Add to existing messages
                val currentMessages = _messages.value.toMutableMap()
                val workOrderMessages = currentMessages[workOrderId] ?: emptyList()
                // The temporary message is appended to the end of this work order's list, which is
                // created if the work order has none yet.
                currentMessages[workOrderId] = workOrderMessages + tempMessage
                _messages.value = currentMessages

                // Set initial progress
                val progressMap = _uploadProgress.value.toMutableMap()
                progressMap[uuid] = 0.0f
                _uploadProgress.value = progressMap

                Napier.i("[TicketViewModel] Started upload for message $uuid")


                val success = withContext(applicationScope.coroutineContext) {
                    uploadImageBytes(uploadUrl, imageData, uuid)
                }

                if (success) {
                    Napier.i("[TicketViewModel] - Image uploaded successfully! UUID: $uuid")

                    // Update progress to 100% to mark upload as complete
                    val finalProgress = _uploadProgress.value.toMutableMap()
                    finalProgress[uuid] = 1.0f
                    _uploadProgress.value = finalProgress

                    // Send the uploaded image as a message
                    sendMessage(workOrderId, "", uuid)

                    // Short delay before cleanup
                    delay(1000)

                    // Clean up upload state after a short delay
                    val cleanupUploadingMessages = _uploadingMessages.value.toMutableMap()
                    // Cleanup waits 1000 ms after progress reaches 1.0, so observers can see the
                    // finished state first.
                    cleanupUploadingMessages.remove(uuid)
                    _uploadingMessages.value = cleanupUploadingMessages

                    // Remove from uploading messages and progress tracking
                    val uploadProgressMap = _uploadProgress.value.toMutableMap()
                    uploadProgressMap.remove(uuid)
                    _uploadProgress.value = uploadProgressMap
                    _hasActiveUploads.value = _uploadingMessages.value.isNotEmpty()

                    // Fetch download URL for the uploaded image
                    fetchDownloadUrl(workOrderId, uuid)

                    Napier.i("[TicketViewModel] Cleaned up upload state for $uuid")
                } else {
                    Napier.e("[TicketViewModel] - Image upload failed for $uuid")
                    // Mark upload as failed by setting progress to -1
                    val failedProgress = _uploadProgress.value.toMutableMap()
                    // A progress of -1 marks failure. The message stays in _uploadingMessages so
                    // retryImageUpload can still find it by uuid.
                    failedProgress[uuid] = -1.0f
                    _uploadProgress.value = failedProgress
                }
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error uploading image: ${e.message}")
                // Mark upload as failed by setting progress to -1
                val errorProgress = _uploadProgress.value.toMutableMap()
                // uuid is read before the try block, so the failure mark lands on the same key as
                // the temporary message.
                errorProgress[uuid] = -1.0f
                _uploadProgress.value = errorProgress
            }
        }
    }

    fun clearImageSizeError() {
        _imageSizeError.value = null
    }

    fun retryImageUpload(messageUuid: String, workOrderId: String) {
        applicationScope.launch {
            // Only uuids still tracked as uploading can be retried. A successful upload removes
            // its entry about one second after completion.
            val currentMessage = _uploadingMessages.value[messageUuid] ?: return@launch

            // Reset progress to indicate retry
            val progressMap = _uploadProgress.value.toMutableMap()
            progressMap[messageUuid] = 0.0f
            _uploadProgress.value = progressMap

            Napier.i("[TicketViewModel] Retrying upload for message $messageUuid")
        }
    }
}
