/*
 * Preloads a batch of image keys concurrently, one async task per key, inside a coroutineScope, so
 * run returns only after every task has finished. Each task skips keys already in the view model's
 * memory cache; otherwise it calls getImage and times the call. The caller sees outcomes only
 * through the shared Ref.IntRef counters, which it reads after run returns, because the per-task
 * Boolean results are discarded.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.datetime.Clock
import kotlin.jvm.internal.Ref

/**
 * 批量预加载图片（优先使用本地数据）
 */
internal class PreloadBatchWithLocalPriority(private val    batch: List<String>,
                                             private val    viewModel: AnnouncementViewModel,
                                             private val    cacheAnalysis: Map<String, String>,
                                             private val    successCount: Ref.IntRef,
                                             private val    localDataUsed: Ref.IntRef,
                                             private val    urlsUsed: Ref.IntRef,
                                             private val    networkUsed: Ref.IntRef) {

    suspend fun run(): Unit = coroutineScope {
        batch.map { imageData ->
            async {
                try {
                    // 检查是否已经在内存中
                    if (viewModel.memoryImageCache.containsKey(imageData)) {
                        // A memory hit changes no counter, so successCount counts only images
                        // actually loaded here.
                        return@async true // 已在内存中，无需预加载
                    }

                    // 记录缓存类型
                    val cacheType = cacheAnalysis[imageData] ?: "UNKNOWN"
                    Napier.i("[ANNOUNCEMENT] Processing $imageData (cache: $cacheType)")

                    val startTime = Clock.System.now().toEpochMilliseconds()

                    // 使用统一的getImage方法获取图片
                    val bitmap = viewModel.getImage(imageData)

                    val endTime = Clock.System.now().toEpochMilliseconds()

                    if (bitmap != null) {
                        successCount.element++

                        // 按加载耗时粗略统计不同来源的使用情况
                        val loadTime = endTime - startTime
                        // The source is inferred from elapsed time alone, not from where getImage
                        // actually read the image: 80 ms counts as localDataUsed, 250 ms as
                        // urlsUsed and 700 ms as networkUsed.
                        when {
                            loadTime < 100 -> localDataUsed.element++ // 内存或本地快速读取
                            loadTime < 500 -> urlsUsed.element++     // 本地文件读取
                            else -> networkUsed.element++            // 网络下载
                        }

                        Napier.i("[ANNOUNCEMENT] Successfully preloaded: $imageData ($cacheType, ${loadTime}ms)")
                        true
                    } else {
                        // A null bitmap or a caught exception changes no counter, so failures show
                        // up only in the log.
                        Napier.w("[ANNOUNCEMENT] Failed to preload: $imageData ($cacheType)")
                        false
                    }
                } catch (e: Exception) {
                    Napier.e("[ANNOUNCEMENT] Exception preloading $imageData: ${e.message}")
                    false
                }
            }
        }.awaitAll()
    }
}
