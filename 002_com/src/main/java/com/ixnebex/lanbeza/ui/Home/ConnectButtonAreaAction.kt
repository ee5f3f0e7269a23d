/*
 * Chooses a server for the connect action. It refreshes the nodes, pings every node IP, and keeps
 * nodes that answered, are HEALTHY or WARNING1, and match the user's role. The one with the lowest
 * latency is passed up through onProtocolSelected, then onButtonClick runs. With no match,
 * including an empty list, onChangeServerClick runs instead.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.State

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.pingAllServer
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

private suspend fun connectButtonAreaAction(
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (protocolName: String, serverId: String, ip: String, status: String, englishRegion: String, chineseRegion: String, serverRole: String) -> Unit,
    onButtonClick: () -> Unit,
    onChangeServerClick: () -> Unit,
    allNodes: State<List<AllNodes>>,
    userRole: State<String>,
    currentLocale: State<String>
) {
    nodeViewModel.refreshAllNodes()

    // 获取所有节点的 IP 并 ping
    val ips = allNodes.value.map { it.ip }
    val pingResults = pingAllServer(ips) // Map<ip, 延迟>

    // 过滤 status 为健康状态 (HEALTHY 或 WARNING1) 且 role 与用户角色一致的节点
    val filteredNodes = allNodes.value.filter { node ->
        pingResults.containsKey(node.ip) &&
        (node.status == "HEALTHY" || node.status == "WARNING1") &&
        node.serverRole == userRole.value
    }

    // 在有结果的 IP 中选 ping 最低的节点
    val pingedNode = filteredNodes.minByOrNull { node ->
        pingResults[node.ip]!!
    }

    if (pingedNode != null) {
        // 根据当前语言设置选择对应的节点名称
        val regionName = if (currentLocale.value == "en") {
            pingedNode.englishName
        } else {
            pingedNode.chineseName
        }

        // 找到最佳节点后，通过回调把信息往上层传递
        onProtocolSelected(
            regionName,
            pingedNode.serverId,
            pingedNode.ip,
            pingedNode.status,
            pingedNode.englishRegion,
            pingedNode.chineseRegion,
            pingedNode.serverRole
        )
        onButtonClick()
    } else {
        onChangeServerClick()
    }
}
