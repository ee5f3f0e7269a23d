package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
private fun NodeConnectionItem(
    messageId: Int,
    regionFilter: String?,
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedNodeId: Long?,
    isLoggedIn: Boolean,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    connectionState: ConnectionState,
    userRole: String
) {
    val isLoading = homeViewModel.isLoading.collectAsState()
    val isDisconnecting = homeViewModel.isDisconnecting.collectAsState()

    // Lower priority values sort first; the MAX_VALUE fallback never applies here because the
    // filter below drops unlisted statuses.
    val statusComparator = compareBy<AllNodes> { statusPriority[it.status] ?: Int.MAX_VALUE }

    // 使用remember缓存，只有当依赖项变化时才重新计算
    val smartRecommendedNodes = remember(
        messageId,
        regionFilter,
        allNodes,
        latencyResults,
        isPingingNodes,
        userRole
    ) {
        // The role filter runs before the status and region checks. A null regionFilter keeps
        // every region; otherwise a case-insensitive match on either the English or the Chinese
        // region name is enough.
        filterNodesByUserRole(allNodes, userRole)
            .filter { node -> 
                // 只过滤状态优先级中存在的节点
                node.status in statusPriority &&
                (regionFilter == null || 
                 node.regionNameEn.contains(regionFilter, ignoreCase = true) ||
                 node.regionNameCn.contains(regionFilter, ignoreCase = true))
            }
            .let { filteredNodes ->
                // 先按状态排序，有测试结果时再按延迟排序
                val latencyOf = { node: AllNodes -> 
                    val key = node.ip.trim()
                    latencyResults[key]?.takeIf { it >= 0 } ?: Long.MAX_VALUE
                }
                
                // 如果有延迟测试结果且未在测试中，使用延迟排序
                if (!isPingingNodes && latencyResults.isNotEmpty()) {
                    // Status stays the primary key and latency only orders nodes within the same
                    // status. A missing or negative latency (looked up by trimmed ip) counts as
                    // Long.MAX_VALUE and sorts last, so for one status with latencies 80 and -1
                    // the 80 ms node comes first. take(3) returns fewer than three nodes, or none,
                    // when fewer match.
                    filteredNodes.sortedWith(
                        statusComparator.then(compareBy { latencyOf(it) })
                    ).take(3)
                } else {
                    // 没有延迟测试结果，使用状态排序
                    filteredNodes.sortedWith(statusComparator).take(3)
                }
            }
    }

    // 使用remember缓存，避免每次重组都创建新的函数实例
    val onConnectNodeHandler = remember(
        isLoggedIn,
        selectedNodeId,
        connectionState,
        coroutineScope,
        homeViewModel
    ) {
        { node: AllNodes ->
            when {
                // Taps while logged out are ignored, with no prompt.
                !isLoggedIn -> {
                    // 未登录状态，不执行连接
                }

                // Repeated taps on the node that is still connecting are ignored, so no second
                // connect starts for it.
                selectedNodeId == node.id && connectionState == ConnectionState.Connecting -> {
                    // 正在连接中，不允许操作
                }

                // Tapping the node that is already connected runs a full disconnect and connect
                // again rather than doing nothing.
                selectedNodeId == node.id && connectionState == ConnectionState.Connected -> {
                    // 已连接到该节点，点击重新连接以刷新访问状态
                    coroutineScope.launch {
                        (coroutineScope.coroutineContext[Job] as? CompletableJob)
                            ?.cancel()
                        // 切换节点前先断开当前连接，确保VPN状态干净
                        homeViewModel.disconnect()
                        // This is a fixed 500 ms pause, not a wait on connection state, before
                        // connect starts.
                        delay(500) // 等待断开完成
                        // 获取访问令牌
                        val accessToken = homeViewModel.getAccessToken()
                        // 创建ConnectionRequest
                        val connectionRequest = ConnectionRequest(
                            ip = node.ip,
                            site_code = node.siteCode,
                            mac_address = node.macAddress,
                            user_num = node.userNum,
                            pc_ip = node.pcIp,
                            pc_mac_address = node.pcMacAddress,
                            rule_path = node.rulePath
                        )
                        // 调用connect方法
                        homeViewModel.connect(accessToken, connectionRequest)
                    }
                }

                // Another node is connected, so it is dropped before connecting the tapped one.
                // The same 500 ms pause follows.
                connectionState == ConnectionState.Connected -> {
                    // 有其他节点已连接，先断开再重连
                    coroutineScope.launch {
                        (coroutineScope.coroutineContext[Job] as? CompletableJob)
                            ?.cancel()
                        homeViewModel.disconnect()
                        delay(500) // 等待断开完成
                        // 获取访问令牌
                        val accessToken = homeViewModel.getAccessToken()

                        // 创建ConnectionRequest
                        val connectionRequest = ConnectionRequest(
                            ip = node.ip,
                            site_code = node.siteCode,
                            mac_address = node.macAddress,
                            user_num = node.userNum,
                            pc_ip = node.pcIp,
                            pc_mac_address = node.pcMacAddress,
                            rule_path = node.rulePath
                        )

                        // 调用connect方法
                        homeViewModel.connect(accessToken, connectionRequest)
                    }
                }

                else -> {
                    // 没有连接，直接连接目标节点
                    coroutineScope.launch {
                        (coroutineScope.coroutineContext[Job] as? CompletableJob)
                            ?.cancel()
                        // 获取访问令牌
                        val accessToken = homeViewModel.getAccessToken()

                        // 创建ConnectionRequest
                        val connectionRequest = ConnectionRequest(
                            ip = node.ip,
                            site_code = node.siteCode,
                            mac_address = node.macAddress,
                            user_num = node.userNum,
                            pc_ip = node.pcIp,
                            pc_mac_address = node.pcMacAddress,
                            rule_path = node.rulePath
                        )

                        // 调用connect方法
                        homeViewModel.connect(accessToken, connectionRequest)
                    }
                }
            }
        }
    }

    // Node list bubble
    NodeConnectionBubble(
        recommendedNodes = smartRecommendedNodes,
        nodeLatencyResults = latencyResults,
        isPingingNodes = isPingingNodes,
        hasPingResults = hasProbeAttempted,
        isDarkTheme = isDarkTheme,
        textScale = scale,
        selectedLanguage = currentLocale,
        selectedNodeId = selectedNodeId,
        isLoading = isLoading.value,
        isDisconnecting = isDisconnecting.value,
        connectionState = connectionState,
        onConnectNode = onConnectNodeHandler,
        false,
        false
    )
}

/**
 * Keys must equal node.status exactly. Nodes whose status is not listed here are never
 * recommended.
 */
private val statusPriority = mapOf(
    "正常在线" to 1,
    "在线繁忙" to 2,
    "离线维护" to 3
)
