/*
 * Picks a server for the user by refreshing the node list, pinging every node's IP and keeping
 * only nodes that answered and whose serverRole equals the user's role. Among those, it takes the
 * lowest-latency node from the first non-empty status tier: HEALTHY, then WARNING1, then WARNING2.
 * If a node is found, it goes to onProtocolSelected, then onDismiss and onButtonClick run;
 * otherwise onDismiss and onChangeServerClick run.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.pingAllServer
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

internal suspend fun selectBestNode(
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (protocolName: String, serverId: String, ip: String, status: String, englishRegion: String, chineseRegion: String, serverRole: String) -> Unit,
    onDismiss: () -> Unit,
    onButtonClick: () -> Unit,
    onChangeServerClick: () -> Unit,
    allNodes: State<List<AllNodes>>,
    userRole: State<String>,
    currentLocale: State<String>
) {
    nodeViewModel.refreshAllNodes()

    val allIps = allNodes.value.map { it.ip }
    val pingResults = pingAllServer(allIps)

    // A node counts as reachable only if its IP is a key in pingResults, and the role must match
    // exactly.
    val matching = allNodes.value.filter { node ->
        val hasAnyPing = pingResults.containsKey(node.ip)
        val meetsRoles = node.serverRole == userRole.value
        hasAnyPing && meetsRoles
    }

    fun bestWithStatus(status: String): AllNodes? {
        val nodes = matching.filter { it.status == status }
        // The !! holds because matching keeps only nodes whose IP is in pingResults; on equal
        // latency, minByOrNull returns the first such node in list order.
        return nodes.minByOrNull { pingResults[it.ip]!!.toLong() }
    }

    // Prefer healthy nodes, then fall back through the warning levels; lowest latency wins.
    val bestNode =
        bestWithStatus("HEALTHY")
            ?: bestWithStatus("WARNING1")
            ?: bestWithStatus("WARNING2")

    // bestNode is null when nothing matched, or when every matching node has a status outside the
    // three tiers.
    if (bestNode != null) {
        // The English name is used only for the exact locale "en"; any other locale gets the
        // Chinese name.
        onProtocolSelected(
            if (currentLocale.value == "en") bestNode.englishName else bestNode.chineseName,
            bestNode.serverId,
            bestNode.ip,
            bestNode.status,
            bestNode.englishRegion,
            bestNode.chineseRegion,
            bestNode.serverRole
        )
        onDismiss()
        onButtonClick()
    } else {
        onDismiss()
        onChangeServerClick()
    }
}
