package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow

class AIViewModel(private val apiService: APIService) : ViewModel() {
    
    // Temporary storage for pending message images
    private val temporaryImageData: MutableMap<String, ByteArray> = mutableMapOf()
    private val _pendingMessage = MutableStateFlow<PendingMessage?>(null)

    // Image upload and cache methods
    
    /**
     * Upload pending images to presigned URLs before sending chat request
     */
    suspend fun uploadPendingImages(imageUuids: List<String>): List<String> {
        // Collects server-issued UUIDs in input order. Failed images are left out, so the result
        // can be shorter than imageUuids and does not match it by index.
        val uploadedImageUuids = mutableListOf<String>()
        // Holds temporary UUIDs. After the loop it replaces the pending message's failedUploads,
        // so earlier failures are not kept. Nothing is recorded if no message is pending.
        val failedUuids = mutableSetOf<String>()
        
        for (tempUuid in imageUuids) {
            val imageData = temporaryImageData[tempUuid]
            // An image with no stored bytes counts as failed, with no progress update.
            if (imageData == null) {
                failedUuids.add(tempUuid)
                continue
            }
            
            try {
                // Initialize progress at 0%
                updatePendingMessageProgress(tempUuid, 0.0f)
                
                // Step 1: Get presigned upload URL
                val uploadInfo = apiService.getAIImageUploadUrl()
                if (uploadInfo == null) {
                    failedUuids.add(tempUuid)
                    Napier.w("Failed to get image upload URL", null, "[AIViewModel]")
                    continue
                }
                // Caching uses the server UUID, while progress stays keyed by the temporary UUID.
                val s3ImageUuid = uploadInfo.imageUUID
                
                // Step 2: Upload image data to the presigned URL
                val uploadSuccess = apiService.uploadAIImageToPresignedUrl(uploadInfo.uploadUrl, imageData) { progress ->
                    updatePendingMessageProgress(tempUuid, progress)
                }
                
                // Temporary bytes are removed only on success. Any failure keeps them under the
                // temporary UUID, so the image can be retried.
                if (uploadSuccess) {
                    uploadedImageUuids.add(s3ImageUuid)
                    
                    // Set progress to 100% on successful upload
                    updatePendingMessageProgress(tempUuid, 1.0f)
                    
                    // Move image data from temporary storage to cache with server UUID
                    putImageCache(s3ImageUuid, imageData)
                    
                    // Remove from temporary storage
                    temporaryImageData.remove(tempUuid)
                } else {
                    failedUuids.add(tempUuid)
                    Napier.w("Image upload failed", null, "[AIViewModel]")
                }
            } catch (e: Exception) {
                failedUuids.add(tempUuid)
                Napier.e("Image upload failed", null, "[AIViewModel]")
            }
        }
        
        // Update failed uploads in pending message
        _pendingMessage.value?.let { currentMessage ->
            _pendingMessage.value = currentMessage.copy(
                failedUploads = failedUuids,
                hasFailedUploads = failedUuids.isNotEmpty()
            )
        }
        
        return uploadedImageUuids
    }
    
}
