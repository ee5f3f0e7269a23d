package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.pingAllServer
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

/**
 * Picks the reachable node with the lowest ping whose status is HEALTHY or WARNING1 and whose role
 * equals the user's. If no node qualifies, the user goes to manual selection instead of
 * connecting.
 */
private suspend fun selectBestNode(
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (title: String, amount: String, icon: String, description: String, regionName: String, regionSelected: String, serverRole: String) -> Unit,
    onButtonClick: () -> Unit,
    onChangeServerClick: () -> Unit,
    allNodes: State<List<AllNodes>>,
    userRole: State<String>,
    currentLocale: State<String>,
) {
    // 刷新节点列表
    nodeViewModel.refreshAllNodes()

    // 1. 使用 .value 获取节点列表
    // 2. 映射出 IP 列表
    val nodeList = allNodes.value
    // pings is keyed by IP, so nodes sharing an IP share one ping value and tie. minByOrNull then
    // keeps the first in list order.
    val ipList = nodeList.map { it.ip }

    // 3. Ping 测速 (耗时操作，通常放在 IO 线程或挂起函数中)
    val pings = pingAllServer(ipList)

    // 4. 获取客户的等级
    val currentUserRole = userRole.value

    // 5. 过滤出符合条件的服务器
    val availableNodes = nodeList.filter { node ->
        // 条件 A: 必须在 Ping 结果字典里（说明通）
        val isReachable = pings.containsKey(node.ip)
        // 条件 B: 服务器状态必须是 HEALTHY 或者 WARNING1
        val isHealthyOrWarning = node.status == "HEALTHY" || node.status == "WARNING1"
        // 条件 C: 服务器的 Role 必须和客户的 role 完全一样
        val isMatchingRole = node.serverRole == currentUserRole

        isReachable && isHealthyOrWarning && isMatchingRole
    }

    // 6. 从符合条件的列表中，找出 Ping 值最小的那个（找出最快的）
    val bestNode = availableNodes.minByOrNull { pings[it.ip]!! }

    // 7. 流转 UI 逻辑
    if (bestNode != null) {
        // 如果成功找到了最快的服务器，更新 UI 状态
        onProtocolSelected(
            if (currentLocale.value == "en") bestNode.englishName else bestNode.chineseName,
            bestNode.serverId,
            bestNode.ip,
            bestNode.status,
            bestNode.englishRegion,
            bestNode.chineseRegion,
            bestNode.serverRole
        )
        // The node is passed to onProtocolSelected before onButtonClick runs.
        onButtonClick()
    } else {
        // 如果没有合格的服务器，让用户去手动选择
        onChangeServerClick()
    }
}
