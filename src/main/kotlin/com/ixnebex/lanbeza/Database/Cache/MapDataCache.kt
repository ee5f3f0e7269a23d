/*
 * Loads the world map once through MapDataLoader, keeps its view box and parsed regions, and
 * serves later calls from memory. A lock-free read of the cached fields is tried first; on a miss,
 * a mutex-guarded second check runs before loading on Dispatchers.Default. Every getMapData call
 * refreshes the access time, which cleanupIfStale compares against a five-minute limit before
 * dropping the cache.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.ui.Home.MapDataLoader
import com.ixnebex.lanbeza.ui.Home.ParsedRegion
import com.ixnebex.lanbeza.ui.Home.ViewBox
import com.ixnebex.lanbeza.ui.Home.WorldMapData

import io.github.aakira.napier.Napier

import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 地图数据缓存
 * 单例对象，缓存已解析的地图数据
 */
object MapDataCache {

    /**
     * These two fields are written together, and a cache hit needs both to be non-null.
     */
    private var cachedViewBox: ViewBox? = null
    private var cachedParsedRegions: List<ParsedRegion>? = null

    private val mutex = Mutex()

    // 最后访问时间：用于延迟清理缓存
    private var lastAccessTime: Instant = Clock.System.now()
    private val CACHE_TIMEOUT = Duration.parse("5m")

    /**
     * 获取地图数据
     * 首次调用时加载并解析，后续调用使用缓存
     */
    suspend fun getMapData(): Pair<WorldMapData, List<ParsedRegion>> {
        // This is refreshed on hits and misses alike, outside the lock, so any read postpones
        // stale cleanup.
        lastAccessTime = Clock.System.now()

        // Only the view box is kept from the loaded data, so the returned WorldMapData always
        // carries an empty list.
        return cachedViewBox?.let { viewBox ->
            cachedParsedRegions?.let { regions ->
                // 缓存命中
                Pair(
                    WorldMapData(viewBox, emptyList()),
                    regions
                )
            }
        } ?: mutex.withLock {
            // 双重检查（防止并发调用）
            cachedViewBox?.let { viewBox ->
                cachedParsedRegions?.let { regions ->
                    return Pair(
                        WorldMapData(viewBox, emptyList()),
                        regions
                    )
                }
            }

            // 在后台线程加载和解析
            withContext(Dispatchers.Default) {
                val startTime = Clock.System.now()
                try {
                    // 加载地图数据
                    val data = MapDataLoader.loadMapData()

                    // 解析区域
                    val parsedRegions = MapDataLoader.parseRegions(data)

                    // 更新缓存
                    cachedViewBox = data.viewBox
                    // The cache is filled only after both loading and parsing succeed; if either
                    // throws, the fields stay unset and the next call retries.
                    cachedParsedRegions = parsedRegions

                    val elapsed = (Clock.System.now() - startTime).inWholeMilliseconds
                    Napier.i("[MapDataCache] Loaded ${parsedRegions.size} regions in ${elapsed}ms")

                    Pair(WorldMapData(data.viewBox, emptyList()), parsedRegions)
                } catch (e: Exception) {
                    Napier.e("[MapDataCache] Failed to load map data: ${e.message}", e)
                    // The exception is rethrown so the caller sees the failure, and the mutex is
                    // released as it propagates.
                    throw e
                }
            }
        }
    }

    /**
     * 条件性清理缓存
     * 如果距离上次访问超过 5 分钟才清理
     */
    suspend fun cleanupIfStale() {
        mutex.withLock {
            val timeSinceLastAccess = Clock.System.now() - lastAccessTime
            // The comparison is strict: with the last access six minutes ago the cache is cleared,
            // but at exactly five minutes it stays.
            if (timeSinceLastAccess > CACHE_TIMEOUT && cachedViewBox != null) {
                Napier.i("[MapDataCache] Clearing stale cache")
                cachedViewBox = null
                cachedParsedRegions = null
            }
        }
    }

    /**
     * 手动清理缓存
     */
    suspend fun clear() {
        // This clears unconditionally and leaves lastAccessTime unchanged.
        mutex.withLock {
            cachedViewBox = null
            cachedParsedRegions = null
        }
    }

    /**
     * 检查缓存是否已加载
     */
    fun isLoaded(): Boolean = cachedViewBox != null && cachedParsedRegions != null
}
