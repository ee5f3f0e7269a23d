/*
 * Selects the eligible node with the lowest ping on the home view model, then always requests the
 * listen-mode change. Unlike the edit-config path, it ignores any current selection or connection
 * state. It also catches nothing, so a failing ping reaches the caller.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.pingAllServer
import com.ixnebex.lanbeza.ViewModels.HomeViewModel

suspend fun connectionListenModeSelect(
    homeViewModel: HomeViewModel,
    allNodes: State<List<AllNodes>>,
    userRole: State<String>,
    currentLocale: State<String>
) {

    // 把注册在远端的节点列表的每个元素，提取其中所有array的ip
    val ipAddresses = allNodes.value.map { it.ip }
    // 调用pingAllServer获取所有IP地址的延迟时间
    val pingResultsMap = pingAllServer(ipAddresses)
    // 过滤出状态是 HEALTHY 或 WARNING1 且 role 是用户选择的模式 的所有节点
    val filteredNodes = allNodes.value.filter { node ->
        pingResultsMap.containsKey(node.ip) &&
                (node.status == "HEALTHY" || node.status == "WARNING1") &&
                node.nodeLevel == userRole.value
    }
    // 找到这些node中ping延迟最低的
    val nodeWithLowestPing = filteredNodes.minByOrNull { node ->
        pingResultsMap[node.ip]!!
    }
    // When no node passes the filter, no selection is made, yet setListenModeChange still runs.
    // Among equal pings, minByOrNull keeps the first node in list order.
    if (nodeWithLowestPing != null) {
        // 调用 onProtocolSelected 方法并传递节点的详细信息
        homeViewModel.onProtocolSelected(nodeWithLowestPing.nodeId, nodeWithLowestPing.ip, nodeWithLowestPing.regionNameCn, nodeWithLowestPing.regionNameEn, nodeWithLowestPing.nameCn, nodeWithLowestPing.nameEn, nodeWithLowestPing.status, nodeWithLowestPing.nodeLevel)
    }

    // 通知后端切换侦听模式
    homeViewModel.setListenModeChange()
}
