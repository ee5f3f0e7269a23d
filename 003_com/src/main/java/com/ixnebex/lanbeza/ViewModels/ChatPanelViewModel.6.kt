package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

@StabilityInferred(parameters = 0)
class ChatPanelViewModel(
    // Dependencies
    private val apiService: APIService
) : ViewModel() {

    // State
    private var pollingJob: Job? = null
    private val _isPolling = MutableStateFlow(false)

    // Pending message for instant feedback
    private val _chatPanelPendingMessage = MutableStateFlow<ChatPanelPendingMessage?>(null)

    // Temporary image data storage for retry (UUID -> ByteArray)
    private val temporaryImageData = mutableMapOf<String, ByteArray>()

    /**
     * With no job running, this only resets the flag.
     */
    fun stopPolling() {
        Napier.i("[ChatPanelVM] Stopping message polling")
        _isPolling.value = false
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Store temporary image data for optimistic UI display and retry
     * @param uuid Temporary UUID for the image
     * @param data Raw image bytes
     */
    fun storeTemporaryImageData(uuid: String, data: ByteArray) {
        // Storing again under the same UUID replaces the earlier bytes.
        temporaryImageData[uuid] = data
        Napier.d("[ChatPanelVM] Stored temporary image data")
    }

    /**
     * Remove temporary image data
     * @param uuid Temporary UUID to remove
     */
    fun removeTemporaryImageData(uuid: String) {
        temporaryImageData.remove(uuid)
        Napier.d("[ChatPanelVM] Removed temporary image data")
    }

    /**
     * Upload pending images in background using presigned URLs
     * @return List of successfully uploaded image UUIDs (actual server UUIDs)
     */
    suspend fun uploadPendingImages(imageUuids: List<String>): List<String>{
        val successfulUploads = mutableListOf<String>()
        // Holds temporary UUIDs; after the loop this set replaces the pending message's failed set
        // outright rather than merging, and only when a pending message exists.
        val failedUploads = mutableSetOf<String>()

        for (tempUuid in imageUuids) {
            val imageData = temporaryImageData[tempUuid]
            // Missing bytes count as a failure without any server call.
            if (imageData == null) {
                failedUploads.add(tempUuid)
                continue
            }

            try {
                // Step 1: Get presigned upload URL from server
                updatePendingMessageProgress(tempUuid, 0f)
                val uploadResponse = withContext(Dispatchers.IO) {
                    apiService.getChatPanelImageUploadUrl()
                }

                if (uploadResponse == null) {
                    Napier.e("[ChatPanelVM] Failed to get upload URL")
                    failedUploads.add(tempUuid)
                    continue
                }

                // Progress and failure tracking stay keyed by the temporary UUID; only the
                // returned list and the cache use this one.
                val serverUuid = uploadResponse.imageUUID

                // Step 2: Upload the image bytes to the presigned URL
                val uploadSuccess = withContext(Dispatchers.IO) {
                    apiService.uploadChatPanelImageToPresignedUrl(
                        presignedUrl = uploadResponse.uploadUrl,
                        imageData = imageData,
                        onProgress = { progress ->
                            updatePendingMessageProgress(tempUuid, progress)
                        }
                    )
                }

                if (uploadSuccess) {
                    successfulUploads.add(serverUuid)
                    updatePendingMessageProgress(tempUuid, 1.0f)
                    // Cache the image under its permanent server UUID
                    putImageCache(serverUuid, imageData)
                    Napier.i("[ChatPanelVM] Successfully uploaded image")
                } else {
                    Napier.e("[ChatPanelVM] Failed to upload image")
                    failedUploads.add(tempUuid)
                }

                // Clean up temporary data
                if (uploadSuccess) {
                    // Bytes are removed only after a successful upload, so a failed or thrown
                    // attempt keeps them under the temporary UUID for a retry.
                    temporaryImageData.remove(tempUuid)
                }

            } catch (e: Exception) {
                Napier.e("[ChatPanelVM] Exception uploading image: ${e.message}")
                failedUploads.add(tempUuid)
            }
        }

        // Update pending message with any failed uploads
        _chatPanelPendingMessage.value?.let { pending ->
            _chatPanelPendingMessage.value = pending.copy(
                failedUploads = failedUploads,
                hasFailedUploads = failedUploads.isNotEmpty()
            )
        }

        // Holds server UUIDs, not the temporary ones passed in, in input order with failures left
        // out; it can be shorter than the input or empty.
        return successfulUploads
    }
}
