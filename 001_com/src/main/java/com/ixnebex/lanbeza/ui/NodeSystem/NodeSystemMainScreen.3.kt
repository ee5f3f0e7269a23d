package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

// The NodeSection composable lays out one region: its header and its expandable node list.
@Composable
fun NodeSection(
    nodeViewModel: NodeViewModel,
    selectedNodeName: Long?,
    regionName: String,
    regionNodes: List<AllNodes>,
    favNodes: List<FavNodes>,
    latencyResults: Map<String, Long>,
    expandedNodes: Set<String>,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onProtocolSelected: (
        seqNo: Long, nodeLabel: String, nodeUrl: String, nodeImgSvg: String,
        nodeType: String, accessLevel: String, fullServerIp: String, date: String
    ) -> Unit,
    navController: NavController,
    userRole: String?,
    selectedCategory: String?,
    horizontalPadding: Dp
) {
    // The header is flagged when at least one node in the region fails the role check. An empty
    // region gives false.
    val isUnauthorized = regionNodes.any { checkUnauthorizedNodeBasedOnUserRole(userRole, it.nodeLevel) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keyed on view model and region, so the header receives the same lambda across
        // recompositions until either changes.
        val toggleNodeExpand = remember(nodeViewModel, regionName) {
            { nodeViewModel.toggleExpand(regionName) }
        }
        NodeRegionHeader(
            isDarkTheme,
            currentLocale,
            scale,
            regionName,
            expandedNodes.contains(regionName),
            toggleNodeExpand,
            isUnauthorized,
            userRole,
            selectedCategory,
            horizontalPadding,
        )

        // Uses the same test as the header's expanded flag, so the arrow and the list stay in
        // step.
        AnimatedVisibility(
            visible = expandedNodes.contains(regionName),
            enter = expandVertically(
                animationSpec = tween(300, easing = FastOutSlowInEasing),
                expandFrom = Alignment.Top
            ) + fadeIn(
                initialAlpha = 0f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            ),
            exit = shrinkVertically(
                animationSpec = tween(300, easing = FastOutSlowInEasing),
                shrinkTowards = Alignment.Top
            ) + fadeOut(
                targetAlpha = 0f,
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            )
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                regionNodes.forEach { node ->
                    val nodeName = node.nodeLabel
                    // This scans the whole favourites list once for every node.
                    val isFav = favNodes.any { it.nodeId == node.nodeID }
                    // selectedNodeName holds a node ID. Null matches no node, so nothing is
                    // selected.
                    val isSelected = selectedNodeName == node.nodeID
                    // Latency is looked up by label, not ID. A node with no result gets -1.
                    val latency = latencyResults[nodeName] ?: -1
                    val isNodeUnauthorized = checkUnauthorizedNodeBasedOnUserRole(userRole, node.nodeLevel)

                    // 🔹 每个 Item 独立小动画
                    val scale = remember { Animatable(0.95f) }
                    val alpha = remember { Animatable(0f) }
                    val xOffset = remember { Animatable(-30f) }

                    // Each animateTo suspends until done, so the steps run one after another:
                    // scale, then alpha, then offset, 400 ms each, 1200 ms in all. Unit as the key
                    // means this runs once when the item enters composition, not on recomposition.
                    LaunchedEffect(Unit) {
                        scale.animateTo(1f, tween(400, easing = FastOutSlowInEasing))
                        alpha.animateTo(1f, tween(400))
                        xOffset.animateTo(0f, tween(400))
                    }

                    // Here scale is the per-item Animatable, which shadows the scale parameter;
                    // only the header gets the parameter's value.
                    ProtocolItem(
                        nodeViewModel = nodeViewModel,
                        isDarkTheme = isDarkTheme,
                        currentLocale = currentLocale,
                        scale = scale.value,
                        protocol = nodeName,
                        seqNo = node.nodeID,
                        latencyMs = latency,
                        isFav = isFav,
                        isSelected = isSelected,
                        onProtocolSelected = onProtocolSelected,
                        navController = navController,
                        isUnauthorized = userRole,
                        nodeLevel = node.nodeLevel,
                        start_date = node.nodeStartDate,
                        end_date = node.nodeEndDate,
                        isUnauthorizedNode = isNodeUnauthorized,
                        horizontalPadding = horizontalPadding,
                    )
                }
            }
        }
    }
}
