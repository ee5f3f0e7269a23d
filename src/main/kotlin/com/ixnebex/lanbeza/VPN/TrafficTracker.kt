/*
 * Samples the provider's cumulative upload and download byte counters once a second to work out
 * speeds in KB/s, running averages and session usage, and passes each result to a caller callback.
 * Bytes not yet saved build up in totalUsedBytes. Every 30 seconds a loop moves them into
 * dbUsedBytes and the repository. On cancellation, one final push sends both amounts to the server
 * and clears them only if a response comes back. When a limit is given, a 15-second loop checks
 * local, stored and server usage against it. All counters are plain fields shared by these
 * coroutines.
 */
package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DataUsage
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Call startTracking to begin. Calling it again cancels the previous run first, and the nested
 * loops are children of that run, so they stop with it.
 */
class TrafficTracker(
    private val statsProvider: NetworkStatsProvider,
    private val dataLimitListener: DataLimitListener? = null  // 数据限制监听器
) : KoinComponent {
    private val apiService: APIService by inject()
    private val dbRepository: DatabaseRepository by inject()
    /**
     * Read only inside startTracking, as a snapshot of the usage that was stored but not yet sent
     * to the server.
     */
    private val dbData: StateFlow<DataUsage?> = dbRepository.getDataUsage()
    /**
     * Bytes already written to the repository but not yet confirmed by the server.
     */
    private var dbUsedBytes: Long = 0

    private var lastUploadBytes: Long = 0
    private var lastDownloadBytes: Long = 0
    private var lastUpdateTime: Long = 0
    /**
     * Bytes counted since the last repository or server flush. Each flush lowers it or clears it.
     */
    private var totalUsedBytes: Long = 0  // 总使用流量
    private var totalUploadSpeed: Double = 0.0  // 上传速度总和
    private var totalDownloadSpeed: Double = 0.0 // 下载速度总和
    private var speedSampleCount: Int = 0        // 采样次数
    private var currentAvgUploadSpeed: Double = 0.0   // 当前平均上传速度
    private var currentAvgDownloadSpeed: Double = 0.0 // 当前平均下载速度

    /**
     * Only startTracking resets this. Flushes never lower it, so it covers the whole run.
     */
    private var sessionUsedBytes: Long = 0
    val sessionUsageMB: Double
        get() = sessionUsedBytes / (1024.0 * 1024.0)
    val sessionUsageBytes: Long
        get() = sessionUsedBytes

    private var trackingJob: Job? = null
    private var serverLimitTrackingJob: Job? = null
    private var serverLimit: Long = 0 // 0 means unlimited
    private var serverCurrentUsage: Long = 0 // 服务器返回的当前使用量
    private var serverUpdateInProgress = false

    private suspend fun calculateSpeeds(): TrafficStats {
        val currentTime = TimeProvider.currentTimeMillis()

        val currentUploadBytes = statsProvider.getUploadBytes()
        val currentDownloadBytes = statsProvider.getDownloadBytes()

        if (lastUpdateTime == 0L) {
            lastUploadBytes = currentUploadBytes
            lastDownloadBytes = currentDownloadBytes
            lastUpdateTime = currentTime
        }
        // On the first call the baseline was just seeded with currentTime, so this is 0 and the
        // method returns zero speeds.
        val timeDiffSeconds = (currentTime - lastUpdateTime) / 1000.0
        // Avoid division by zero or negative time diff
        if (timeDiffSeconds <= 0) return TrafficStats(0.0, 0.0)

        val uploadDiff = currentUploadBytes - lastUploadBytes
        val downloadDiff = currentDownloadBytes - lastDownloadBytes

        // For example, 2,048,000 more bytes over 2.0 s gives 1,024,000 B/s, which is 1000.0 KB/s.
        val uploadSpeed = (uploadDiff / timeDiffSeconds) / 1024.0
        val downloadSpeed = (downloadDiff / timeDiffSeconds) / 1024.0

        // round(x * 100) / 100 keeps two decimals, so 12.3456 becomes 12.35.
        val formatUpSpeed = kotlin.math.round(uploadSpeed * 100) / 100
        val formatDownSpeed = kotlin.math.round(downloadSpeed * 100) / 100

        // If no data change, return current stats
        if (formatUpSpeed <= 0 && formatDownSpeed <= 0) {
            // The baseline is not moved here. Tiny gains therefore add up, and the next nonzero
            // sample is measured over the whole longer gap.
            return TrafficStats(0.0, 0.0, currentAvgUploadSpeed, currentAvgDownloadSpeed, sessionUsedBytes, sessionUsedBytes / (1024.0 * 1024.0))
        }

        val currentPeriodUsage = uploadDiff + downloadDiff
        totalUsedBytes += currentPeriodUsage
        sessionUsedBytes += currentPeriodUsage

        totalUploadSpeed += formatUpSpeed
        totalDownloadSpeed += formatDownSpeed

        // Only nonzero samples count, so idle seconds do not pull the average down. For example,
        // samples of 100 and 50 give 75.0.
        speedSampleCount++
        currentAvgUploadSpeed = kotlin.math.round((totalUploadSpeed / speedSampleCount) * 100) / 100
        currentAvgDownloadSpeed = kotlin.math.round((totalDownloadSpeed / speedSampleCount) * 100) / 100

        // Update last values
        lastUploadBytes = currentUploadBytes
        lastDownloadBytes = currentDownloadBytes
        lastUpdateTime = currentTime

        return TrafficStats(
            uploadSpeed = formatUpSpeed,
            downloadSpeed = formatDownSpeed,
            avgUploadSpeed = currentAvgUploadSpeed,
            avgDownloadSpeed = currentAvgDownloadSpeed,
            sessionUsageBytes = sessionUsedBytes,
            sessionUsageMB = sessionUsedBytes / (1024.0 * 1024.0)
        )
    }

    fun startTracking(
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
        onStatsUpdate: (TrafficStats) -> Unit,
        serverLimit: Long = 0,
        initialServerUsage: Long = 0
    ): Job {

        // The old loop must be cancelled before the counters are reset, or it would keep changing
        // them.
        stopTracking()
        resetAverageCalculation()  // Reset average calculation variables

        // Reset tracking variables
        resetTrackingVariables()
        sessionUsedBytes = 0
        // Carries over usage saved by earlier runs that has not reached the server yet. It is 0
        // when nothing is stored.
        dbUsedBytes = dbData.value?.dataUsed ?: 0L

        // Set server limit and initial usage
        this.serverLimit = serverLimit
        this.serverCurrentUsage = initialServerUsage
        Napier.i("[TrafficTracker] Database Used (Haven't update to server): $dbUsedBytes")

        trackingJob = scope.launch {
            try {
                // Initialize tracking state
                lastUploadBytes = statsProvider.getUploadBytes()
                lastDownloadBytes = statsProvider.getDownloadBytes()
                // Start measuring speeds immediately
                lastUpdateTime = TimeProvider.currentTimeMillis()

                // 启动数据库更新任务
                launch { dbUpdateDataUsage() }

                // 启动数据限制检查任务（仅当有限制时）
                if (serverLimit > 0) {
                    // Decided once at start. A limit that a later server response sets does not
                    // start this loop.
                    serverLimitTrackingJob = launch { checkServerLimit() }
                }

                while (true) {
                    // Calculate and send stats in one go
                    val stats = calculateSpeeds()
                    onStatsUpdate(stats)
                    delay(1000) // Update every second
                }
            } catch (e: CancellationException) {
                Napier.i("[TrafficTracker] Traffic tracking stopped normally")
                Napier.i("[TrafficTracker] Final Average Upload Speed: ${currentAvgUploadSpeed} KB/s")
                Napier.i("[TrafficTracker] Final Average Download Speed: ${currentAvgDownloadSpeed} KB/s")
                Napier.i("[TrafficTracker] Total Session Usage: ${sessionUsageMB} MB")
                // 在退出前执行一次最终的服务器更新
                // 使用 withContext 确保更新操作在任务取消前完成
                withContext(NonCancellable) {
                    updateServerDataUsageOnce()
                }
                // Rethrowing keeps the job in its cancelled state once the final update is done.
                throw e
            } catch (e: Exception) {
                // Any other failure ends the loop here, and no final server update runs.
                Napier.i("[TrafficTracker] Traffic tracking stopped due to error: ${e.message}")
            }
        }

        return trackingJob!!
    }

    private fun resetAverageCalculation() {
        totalUploadSpeed = 0.0
        totalDownloadSpeed = 0.0
        speedSampleCount = 0
        currentAvgUploadSpeed = 0.0
        currentAvgDownloadSpeed = 0.0
    }

    private fun resetTrackingVariables() {
        totalUsedBytes = 0
        lastUploadBytes = 0
        lastDownloadBytes = 0
        lastUpdateTime = 0
    }

    private fun stopTracking() {
        trackingJob?.cancel()
        trackingJob = null
        serverLimitTrackingJob?.cancel()
        serverLimitTrackingJob = null
    }

    private suspend fun checkServerLimit(){
        while (true) {
            // 计算当前总使用量（本地 + 服务器）
            val currentTotal = totalUsedBytes + dbUsedBytes + serverCurrentUsage

            // 检查是否达到限制
            if (serverLimit > 0 && currentTotal >= serverLimit) {
                Napier.i("[TrafficTracker] Data limit reached: $currentTotal >= $serverLimit")
                // 通知UI或服务停止（在主线程执行）
                // NonCancellable: the listener's disconnect stops this tracking job, and must still
                // run to its end.
                withContext(Dispatchers.Main + NonCancellable) {
                    dataLimitListener?.onLimitReached()  // 通过监听器通知
                }
                // Leaving the loop means the listener is called at most once per run.
                break
            }

            // 如果未达到限制，等待下一检查周期
            delay(15_000) // 每15秒检查一次限制
        }
    }

    private suspend fun dbUpdateDataUsage() {
        while (true) {
            // The delay comes first, so nothing is written during the first 30 seconds.
            delay(30_000) // 每30秒记录一次已用流量

            if (serverUpdateInProgress) {
                Napier.i("[TrafficTracker] Skipping database update - server update in progress")
                continue
            }

            // 更新数据库
            val pendingBytes = totalUsedBytes
            val updateBytes = pendingBytes + dbUsedBytes
            dbRepository.updateDataUsed(updateBytes)
            dbUsedBytes = updateBytes
            totalUsedBytes -= pendingBytes
        }
    }

    private suspend fun updateServerDataUsageOnce() {
        val updateServerUsage = totalUsedBytes + dbUsedBytes
        // Skips the network call when nothing is stored or pending.
        if (updateServerUsage <= 0) {
            Napier.i("[TrafficTracker] No new data to update")
            return
        }

        try {
            val response = apiService.recordTrafficUsage(updateServerUsage)
            if (response != null) {
                Napier.i("[TrafficTracker] Updated Server Data Usage: $updateServerUsage")
                Napier.i("[TrafficTracker] Server Updated Current Usage: ${response.currentUsage}")

                // ✅ 更新成功后清空数据库和重置变量
                dbRepository.updateDataUsed(0)
                dbUsedBytes = 0
                totalUsedBytes = 0

                // 更新服务器状态
                serverLimit = response.maxUsage ?: serverLimit
                // A missing currentUsage becomes 0, while a missing maxUsage keeps the current
                // limit.
                serverCurrentUsage = response.currentUsage ?: 0
                Napier.i("[TrafficTracker] Server Response Current Usage: $serverCurrentUsage")
            }
        } catch (e: Exception) {
            // On failure, the stored and local counts stay as they are, so these bytes can still
            // be sent later.
            Napier.e("[TrafficTracker] Error updating server data usage: ${e.message}")
            // ❌ 不要在失败时清空数据库和重置变量
        }
    }

    private suspend fun updateServerDataUsed(){
        try {
        while (true) {
            delay( 3 * 60_000) // 每3分钟更新服务器数据使用量
            // Mark server update in progress
            serverUpdateInProgress = true

            val updateServerUsage = totalUsedBytes + dbUsedBytes

            // 更新服务器数据
            try{
                val response = apiService.recordTrafficUsage(updateServerUsage)
                if (response != null) {
                    Napier.i("[TrafficTracker] Updated Server Data Usage: $updateServerUsage")
                    dbRepository.updateDataUsed(0)  // 更新数据库
                    dbUsedBytes = 0
                    totalUsedBytes = 0

                    serverCurrentUsage = response.currentUsage ?: 0
                    serverLimit = response.maxUsage ?: serverLimit

                    Napier.i("[TrafficTracker] Server Response Current Usage: $serverCurrentUsage")
                }
            } catch (e: Exception) {
                Napier.e("[TrafficTracker] Error updating server data usage: ${e.message}")
            }
            serverUpdateInProgress = false
        }
        }finally {
            serverUpdateInProgress = false
        }
    }

    // 获取最终的平均速度
    fun getFinalAvgUploadSpeed(): Double {
        // This is an average over nonzero samples only, rounded to two decimals.
        return currentAvgUploadSpeed
    }

    fun getFinalAvgDownloadSpeed(): Double {
        return currentAvgDownloadSpeed
    }

    // 获取最终的会话使用量
    fun getFinalSessionUsageMB(): Double {
        // Rounded to two decimals. For example, 1,572,864 bytes gives 1.5.
        return kotlin.math.round((sessionUsedBytes / (1024.0 * 1024.0)) * 100) / 100
    }

    fun getFinalSessionUsageBytes(): Long {
        return sessionUsedBytes
    }
}
