package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.NodeViewModel

// 节点区域展开后的动画内容
@Composable
private fun AnimatedVisibilityScope.NodeSectionAnimatedContent(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedNodeName: Long?,
    regionNodes: List<NodeEntity>,
    favNodes: List<NodeEntity>,
    regionName: String,
    latencyResults: Map<Long, Long>,
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (Long, Long, String, Long, String, String, String, NodeEntity) -> Unit,
    navController: NavController,
    userRole: String,
    selectedCategory: String,
    horizontalPadding: Dp // 接收属性
) {
    // 缓存回调 Lambda，仅在依赖变化时重建
    val onToggleFavorite = remember(favNodes, nodeViewModel) {
        { nodeId: Long -> nodeViewModel.toggleFavorite(nodeId) }
    }
    // Keyed only on the view model, unlike the favorite callback, which is also rebuilt whenever
    // favNodes changes.
    val onNodeSelected = remember(nodeViewModel) {
        { nodeId: Long -> nodeViewModel.selectNode(nodeId) }
    }

    NodeListView(
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale,
        scale = scale,
        selectedNodeName = selectedNodeName,
        regionNodes = regionNodes,
        favNodes = favNodes,
        regionName = regionName,
        latencyResults = latencyResults,
        onToggleFavorite = onToggleFavorite,
        onProtocolSelected = onProtocolSelected,
        onNodeSelected = onNodeSelected,
        navController = navController,
        nodeViewModel = nodeViewModel,
        userRole = userRole,
        selectedTab = selectedCategory,
        horizontalPadding = horizontalPadding // 透传属性
    )
}

/**
 * Returns a pulse scale: a click sets the shared state true and shrinks to 0.95. When that
 * animation ends, the listener clears it, so the scale springs back to 1.0.
 */
@Composable
private fun rememberNodeDetailsScale(isClickedState: MutableState<Boolean>): Float {
    var isClicked by isClickedState
    val graphicScale by animateFloatAsState(
        targetValue = if (isClicked) 0.95f else 1.0f,
        finishedListener = { isClicked = false } // 动画结束后重置点击状态
    )
    return graphicScale
}

// 点击收藏：先标记点击以触发缩放动画，再切换收藏状态
private fun onNodeFavoriteClick(isClickedState: MutableState<Boolean>, onFavoriteToggle: () -> Unit) {
    // A click that comes while the state is still true changes nothing, so the pulse does not
    // restart until the shrink has finished.
    isClickedState.value = true
    onFavoriteToggle()
}
