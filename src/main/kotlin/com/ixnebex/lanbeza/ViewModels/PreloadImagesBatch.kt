/*
 * Loads a batch of image IDs concurrently through the view model's getImage, one async task per
 * ID, and suspends until all have finished. Results reach the caller only through the two shared
 * Ref.IntRef counters, because the per-task Boolean values are discarded.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref

// 批量预加载图片
internal class PreloadImagesBatch( private val batch: List<String>,
                                   private val viewModel: AnnouncementViewModel,
                                   private val successCount: Ref.IntRef,
                                   private val failureCount: Ref.IntRef) {

    suspend fun run(): Unit = coroutineScope {
        batch.map { uuid ->
            async {
                try {
                    // 使用统一的getImage方法获取图片
                    val bitmap = viewModel.getImage(uuid)
                    if (bitmap != null) {
                        successCount.element++
                        Napier.i("[ANNOUNCEMENT] Successfully preloaded image: $uuid")
                        true
                    } else {
                        // Unlike the local-priority variant, both a null bitmap and a caught
                        // exception are counted here as failures.
                        failureCount.element++
                        Napier.w("[ANNOUNCEMENT] Failed to preload image (null bitmap): $uuid")
                        false
                    }
                } catch (e: Exception) {
                    failureCount.element++
                    Napier.e("[ANNOUNCEMENT] Exception preloading image $uuid: ${e.message}")
                    false
                }
            }
        }.awaitAll()
    }
}
