package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

// Node list column: for each region node it works out favourite, selection and label
// state, then shows that node with NodeDetails.
@Composable
fun NodeListView(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedNodeName: Long?,
    regionNodes: List<AllNodes>,
    favNodes: List<FavNodes>,
    regionName: String,
    latencyResults: MutableMap<String, Long>,
    onToggleFavorite: (Long) -> Unit,
    onProtocolSelected: (
        id: Long,
        ip: String,
        regionNameCn: String,
        regionNameEn: String,
        name_cn: String,
        name_en: String,
        status: String,
        nodeLevel: String
    ) -> Unit,
    onNodeSelected: (Long) -> Unit,
    navController: NavController,
    nodeViewModel: NodeViewModel,
    userRole: String?,
    selectedTab: String?,
    horizontalPadding: Dp,
){
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        regionNodes.forEach { node ->
            val isFav = favNodes.any { it.id == node.nodeId }
            // Any locale other than "en" falls back to the Chinese name.
            val nodeNameDisplay = if (currentLocale == "en") node.nameEn else node.nameCn
            // On iOS only the part before the first "/" is kept, so "a/b" shows as "a"; a tag
            // without "/" stays whole. Android shows the full tag.
            val tag = if (Platform.isIOS()) {
                (if (currentLocale == "en") node.tagEn else node.tagCn).substringBefore("/")
            } else {
                if (currentLocale == "en") node.tagEn else node.tagCn
            }
            val status = node.status
            // Latency is looked up by IP, not id, so nodes sharing an IP show the same value; it
            // is null until that IP has a result.
            val latency = latencyResults[node.ip]

            // 使用 remember 缓存回调，优化性能
            val onFavoriteClick = remember(onToggleFavorite, node) {
                { onToggleFavorite(node.nodeId) }
            }

            // Despite its name, selectedNodeName holds a node id; null means no node is selected.
            val isSelected = selectedNodeName?.let { SelectedName -> SelectedName == node.nodeId } ?: false

            // Keyed on both callbacks and the node, so a new callback or changed node data
            // rebuilds the lambda. The selection callback always runs before the protocol
            // callback.
            val onSelectClick = remember(onNodeSelected, onProtocolSelected, node) {
                {
                    onNodeSelected(node.nodeId)
                    onProtocolSelected(
                        node.nodeId,
                        node.ip,
                        node.regionNameCn,
                        node.regionNameEn,
                        node.nameCn,
                        node.nameEn,
                        node.status,
                        node.nodeLevel
                    )
                }
            }

            NodeDetails(
                isDarkTheme = isDarkTheme,
                regionName = regionName,
                name = nodeNameDisplay,
                tag = tag,
                status = status,
                latency = latency,
                currentLocale = currentLocale,
                scale = scale,
                onFavoriteClick = onFavoriteClick,
                isFavorite = isFav,
                isSelected = isSelected,
                onSelectClick = onSelectClick,
                userRole = userRole,
                nodeLevel = node.nodeLevel,
                nodeViewModel = nodeViewModel,
                navController = navController,
                selectedTab = selectedTab,
                horizontalPadding = horizontalPadding
            )
        }
    }
}
