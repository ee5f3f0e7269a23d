/*
 * Samples VPN byte counters from a NetworkStatsProvider once per second, turning the differences
 * into KB/s speeds and running averages that go to the caller's callback on the main dispatcher.
 * Bytes counted in a session move through three tiers: totalUsedBytes in memory, dbUsedBytes
 * mirrored to the database every 30 seconds, and the server, which receives session plus database
 * bytes every three minutes and once more when tracking is cancelled. A successful server reply
 * clears both local tiers and refreshes the server usage and limit. When a limit is given, a
 * 15-second loop sums all three tiers against it and notifies the listener once. startTracking
 * cancels any earlier run and waits for its final upload before resetting state.
 */
package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DataUsage

import io.github.aakira.napier.Napier

import java.util.concurrent.CancellationException

import kotlin.math.round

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
 * All counters below are mutable fields shared by the sampling loop and its child coroutines, so a
 * single instance carries one session at a time.
 */
class TrafficTracker(
    private val statsProvider: NetworkStatsProvider,
    private val dataLimitListener: DataLimitListener? = null
) : KoinComponent {
    // 注入所需的服务
    private val apiService: APIService by inject()
    private val dbRepository: DatabaseRepository by inject()
    /**
     * Read only through .value at the start of each tracking session, giving the bytes already
     * stored locally but not yet accepted by the server.
     */
    private val dbData: StateFlow<DataUsage?> = dbRepository.getDataUsage()

    // 上次更新的流量统计
    private var lastUploadBytes = 0L
    private var lastDownloadBytes = 0L
    /**
     * Zero marks that no baseline exists yet; calculateSpeeds then uses the current sample as the
     * baseline.
     */
    private var lastUpdateTime = 0L

    // 平均速度计算相关
    private var totalUploadSpeed = 0.0
    private var totalDownloadSpeed = 0.0
    private var speedSampleCount = 0
    private var currentAvgUploadSpeed = 0.0
    /**
     * Averages count only non-zero samples; for example, samples of 10.0 and 20.0 KB/s average to
     * 15.0 KB/s, and idle seconds in between leave it unchanged.
     */
    private var currentAvgDownloadSpeed = 0.0

    // 服务器配额相关的变量
    private var serverLimit: Long = 0
    /**
     * Usage the server last reported, added to local bytes when comparing against serverLimit.
     */
    private var serverCurrentUsage: Long = 0

    private var totalUsedBytes = 0L
    /**
     * totalUsedBytes holds bytes not yet written to the database, and dbUsedBytes holds bytes
     * written there but not yet accepted by the server; their sum is what gets uploaded.
     */
    private var dbUsedBytes = 0L

    private var trackingJob: Job? = null
    /**
     * The limit job is a child of trackingJob, so cancelling trackingJob also stops it.
     */
    private var serverLimitTrackingJob: Job? = null

    // 服务器更新进行中的标志
    private var serverUpdateInProgress = false

    /**
     * Returns zero speeds with the cached averages when no time passed or no traffic rounds above
     * zero; only a counted sample moves the baseline forward.
     */
    private suspend fun calculateSpeeds(): TrafficStats {
        val currentTime = TimeProvider.currentTimeMillis()
        var currentUploadBytes = statsProvider.getUploadBytes()
        var currentDownloadBytes = statsProvider.getDownloadBytes()

        // 首次运行时初始化数据
        if (lastUpdateTime == 0L) {
            lastUploadBytes = currentUploadBytes
            lastDownloadBytes = currentDownloadBytes
            lastUpdateTime = currentTime
        }

        // Milliseconds become fractional seconds, so a 1500 ms gap gives 1.5.
        val timeDiffSeconds = (currentTime - lastUpdateTime) / 1000.0
        // Guards against division by zero on the first call, when the baseline was just set to the
        // current time.
        if (timeDiffSeconds <= 0) {
            return TrafficStats(0.0, 0.0)
        }

        // 计算流量差值（字节）
        val uploadDiff = currentUploadBytes - lastUploadBytes
        val downloadDiff = currentDownloadBytes - lastDownloadBytes

        // 计算速度（字节/秒 -> KB/s）
        val uploadSpeed = (uploadDiff / timeDiffSeconds) / 1024.0
        // For example, 51200 bytes over 2.0 seconds gives 25600 B/s, which is 25.0 KB/s.
        val downloadSpeed = (downloadDiff / timeDiffSeconds) / 1024.0

        // 格式化到两位小数
        val formatUpSpeed = round(uploadSpeed * 100) / 100
        // Multiplying by 100, rounding and dividing keeps two decimals, so 12.3456 becomes 12.35.
        val formatDownSpeed = round(downloadSpeed * 100) / 100

        // Returning here leaves the baseline unchanged, so these bytes and this elapsed time carry
        // into the next call's difference instead of being dropped.
        if (formatUpSpeed <= 0 && formatDownSpeed <= 0) {
            return TrafficStats(
                uploadSpeed = 0.0,
                downloadSpeed = 0.0,
                avgUploadSpeed = currentAvgUploadSpeed,
                avgDownloadSpeed = currentAvgDownloadSpeed
            )
        }

        // 更新总流量
        totalUsedBytes += (uploadDiff + downloadDiff)

        // 更新平均速度计算
        totalUploadSpeed += formatUpSpeed
        totalDownloadSpeed += formatDownSpeed
        // The sample count is only ever incremented, after a counted sample, so the divisions
        // below never divide by zero.
        speedSampleCount++

        // 计算并缓存平均速度
        currentAvgUploadSpeed = round(totalUploadSpeed / speedSampleCount * 100) / 100
        currentAvgDownloadSpeed = round(totalDownloadSpeed / speedSampleCount * 100) / 100

        // 更新上次数据
        lastUploadBytes = currentUploadBytes
        lastDownloadBytes = currentDownloadBytes
        lastUpdateTime = currentTime

        // Both speeds are the rounded values; the averages are recomputed from them above.
        return TrafficStats(
            uploadSpeed = formatUpSpeed,
            downloadSpeed = formatDownSpeed,
            avgUploadSpeed = currentAvgUploadSpeed,
            avgDownloadSpeed = currentAvgDownloadSpeed
        )
    }

    /**
     * serverLimit of 0 means no limit checking; the returned Job is the sampling loop, and
     * cancelling it triggers one last server upload.
     */
    fun startTracking(
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
        onStatsUpdate: (TrafficStats) -> Unit,
        serverLimit: Long = 0,
        initialServerUsage: Long = 0,
    ): Job {
        // 停止任何现有的跟踪
        val previousJob = trackingJob
        // The old job is kept in previousJob before the field is cleared, so the new coroutine can
        // wait for it.
        stopTracking()

        // Taken from the database snapshot when this call runs, before the previous session's
        // final upload has finished.
        dbUsedBytes = dbData.value?.dataUsed ?: 0

        Napier.i("[TrafficTracker] Database Used (Haven't update to server): ${dbUsedBytes}")

        // The reset runs inside the new coroutine after the join, so the old session's final
        // upload still sees its own counters.
        trackingJob = scope.launch {
            // Let the previous run finish its final upload before new session state is set.
            previousJob?.join()

            // 重置计算
            resetAverageCalculation()
            resetTrackingVariables()
            this@TrafficTracker.serverLimit = serverLimit
            this@TrafficTracker.serverCurrentUsage = initialServerUsage

            try {
                // 初始化流量统计
                lastUploadBytes = statsProvider.getUploadBytes()
                lastDownloadBytes = statsProvider.getDownloadBytes()
                // Re-baselines the counters so the first second does not count bytes carried since
                // the counters started.
                lastUpdateTime = TimeProvider.currentTimeMillis()

                // 启动服务器更新任务和数据库更新任务
                launch {
                    // Both periodic loops run as children of the tracking job and end when it is
                    // cancelled.
                    launch {
                        updateServerDataUsed()
                    }
                    launch {
                        dbUpdateDataUsage()
                    }
                }

                // 如果设置了服务器限制,启动服务器限制检查
                if (serverLimit > 0) {
                    // Skipped when no limit was passed at start, even if a later server reply
                    // supplies one.
                    serverLimitTrackingJob = launch {
                        checkServerLimit()
                    }
                }

                while (true) {
                    val stats = calculateSpeeds()

                    // The callback and logs run on the main dispatcher, so onStatsUpdate may touch
                    // UI state.
                    withContext(Dispatchers.Main) {
                        // 更新速度日志
                        Napier.i("[TrafficTracker] XrayUpSpeed: ${stats.uploadSpeed} KB/s")
                        Napier.i("[TrafficTracker] XrayDownSpeed: ${stats.downloadSpeed} KB/s")
                        Napier.i("[TrafficTracker] AvgUploadSpeed: ${stats.avgUploadSpeed} KB/s")
                        Napier.i("[TrafficTracker] AvgDownloadSpeed: ${stats.avgDownloadSpeed} KB/s")
                        Napier.i("[TrafficTracker] Current Used Bytes: $totalUsedBytes")
                        Napier.i("[TrafficTracker] Current database DataUsage: $dbUsedBytes")

                        onStatsUpdate(stats)
                    }

                    delay(1000) // 每秒更新一次
                }
            } catch (e: CancellationException) {
                // 当协程被取消时更新可能丢失的统计数据
                Napier.i("[TrafficTracker] Traffic tracking stopped normally")
                Napier.i("[TrafficTracker] Final Average Upload Speed: ${currentAvgUploadSpeed} KB/s")
                Napier.i("[TrafficTracker] Final Average Download Speed: ${currentAvgDownloadSpeed} KB/s")
                
                // 只在正常取消时执行服务器更新
                withContext(NonCancellable) {
                    // NonCancellable lets the suspending network and database calls finish
                    // although the job is already cancelled.
                    updateServerDataUsageOnce()
                }
                
                // Rethrowing keeps the coroutine in the cancelled state after the final upload.
                throw e
            } catch (e: Exception) {
                // Any other error ends tracking without the final server upload; unsent bytes
                // remain in the counters and database.
                Napier.i("[TrafficTracker] Traffic tracking stopped due to error: ${e.message}")
            }
        }

        // launch has already assigned trackingJob, so it is not null here.
        return trackingJob!!
    }

    private fun resetAverageCalculation() {
        totalUploadSpeed = 0.0
        totalDownloadSpeed = 0.0
        speedSampleCount = 0
        currentAvgUploadSpeed = 0.0
        currentAvgDownloadSpeed = 0.0
    }

    // 重置其他跟踪变量
    private fun resetTrackingVariables() {
        totalUsedBytes = 0L
        lastUploadBytes = 0L
        lastDownloadBytes = 0L
        lastUpdateTime = 0L
    }

    // 同时停止两个任务
    private fun stopTracking() {
        trackingJob?.cancel()
        trackingJob = null
        serverLimitTrackingJob?.cancel()
        serverLimitTrackingJob = null
    }

    // 服务器数据限制跟踪
    private suspend fun checkServerLimit() {
        // Checks immediately, then every 15 seconds; after notifying it exits, so the listener
        // fires at most once per session.
        while (true) {
            // 计算当前总使用量（包含服务器获取的值）
            val currentTotal = totalUsedBytes + dbUsedBytes + serverCurrentUsage

            Napier.i("[TrafficTracker] Current Usage: $currentTotal / $serverLimit")

            // For example, 100 session bytes plus 200 database bytes plus 700 server bytes reach a
            // limit of 1000.
            if (serverLimit > 0 && currentTotal >= serverLimit) {
                Napier.i("[TrafficTracker] Data limit reached: $currentTotal >= $serverLimit")
                withContext(Dispatchers.Main) {
                    dataLimitListener?.onLimitReached()
                }
                break
            }

            // 每15秒检查一次
            delay(15000)
        }
    }

    // 数据库更新数据使用情况
    private suspend fun dbUpdateDataUsage() {
        while (true) {
            // The delay comes first, so the first database write happens 30 seconds after tracking
            // starts.
            delay(30000) // 每30秒更新一次

            // 只有在服务器更新完成后才更新数据库
            if (!serverUpdateInProgress) {
                // Skipped while a server upload is running so it does not rewrite the record that
                // the upload is about to clear.
                val sessionBytes = totalUsedBytes
                val updateBytes = sessionBytes + dbUsedBytes
                dbRepository.updateDataUsed(updateBytes)
                dbUsedBytes = updateBytes
                // Subtracting the snapshot instead of zeroing keeps bytes counted after the
                // snapshot was taken.
                totalUsedBytes -= sessionBytes

                Napier.i("[TrafficTracker] Database updated total data used: $updateBytes")
            } else {
                Napier.i("[TrafficTracker] Skipping database update - server update in progress")
            }
        }
    }

    // 取消跟踪时向服务器提交一次数据使用量
    private suspend fun updateServerDataUsageOnce() {
        // Sends the full local backlog, session bytes plus bytes stored in the database.
        val updateServerUsage = totalUsedBytes + dbUsedBytes
        if (updateServerUsage > 0) {
            try {
                // A null response changes nothing, leaving the bytes to be sent in a later
                // session.
                apiService.recordTrafficUsage(updateServerUsage)?.let { response ->
                    Napier.i("[TrafficTracker] Updated Server Data Usage: $updateServerUsage")
                    Napier.i("[TrafficTracker] Server Updated Current Usage: ${response.currentUsage}")

                    // 服务器更新成功后清零数据库记录
                    dbRepository.updateDataUsed(0)
                    // Local tiers are cleared because the server now holds these bytes.
                    dbUsedBytes = 0
                    totalUsedBytes = 0

                    serverLimit = response.maxUsage ?: serverLimit
                    // A missing currentUsage resets the server usage to 0, while a missing
                    // maxUsage keeps the old limit.
                    serverCurrentUsage = response.currentUsage ?: 0
                    Napier.i("[TrafficTracker] Server Response Current Usage: $serverCurrentUsage")
                }
            } catch (e: Exception) {
                Napier.e("[TrafficTracker] Error updating server data usage: ${e.message}")
                // 出错时不更新数据库
            }
        } else {
            Napier.i("[TrafficTracker] No new data to update")
        }
    }

    // 定期向服务器提交数据使用量
    private suspend fun updateServerDataUsed() {
        while (true) {
            // First upload happens three minutes after tracking starts, then every three minutes.
            delay(180000)
            
            // 标记服务器更新开始
            serverUpdateInProgress = true
            
            // serverUpdateInProgress is cleared in finally, so a failed or null upload still lets
            // database writes resume.
            try {
                val sessionBytes = totalUsedBytes
                val updateServerUsage = sessionBytes + dbUsedBytes
                apiService.recordTrafficUsage(updateServerUsage)?.let { response ->
                    Napier.i("[TrafficTracker] Updated Server Data Usage: $updateServerUsage")

                    // 只有在服务器更新成功后才更新数据库
                    dbRepository.updateDataUsed(0)
                    dbUsedBytes = 0
                    // Subtracts only the bytes that were sent, keeping those counted during the
                    // network call for the next upload.
                    totalUsedBytes -= sessionBytes

                    serverCurrentUsage = response.currentUsage ?: 0
                    serverLimit = response.maxUsage ?: serverLimit

                    Napier.i("[TrafficTracker] Server Response Current Usage: $serverCurrentUsage")
                }
            } catch (e: Exception) {
                Napier.e("[TrafficTracker] Error updating server data usage: ${e.message}")
                // 在发生错误时不更新数据库
            } finally {
                // 标记服务器更新结束
                serverUpdateInProgress = false
            }
        }
    }
}
