/*
 * Packages the state, view models and callbacks that one AI chat message row needs into a single
 * object, so a lazy list can render a row from just its index. Invoke fetches the message at that
 * index and passes it, with every captured value unchanged, to AIMessageItem.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import kotlinx.coroutines.CoroutineScope

/**
 * All constructor values are fixed when the object is built. Rows drawn later still see the theme,
 * node, latency and login state captured at that time, so fresh state needs a new instance.
 */
class AIMessageItemContent(
    private val items: List<AIChatMessage>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: String,
    private val aiViewModel: AIViewModel,
    private val allNodes: List<AllNodes>,
    private val latencyResults: Map<String, Long>,
    private val isPingingNodes: Boolean,
    private val hasProbeAttempted: Boolean,
    private val selectedNodeId: Long?,
    private val connectionState: ConnectionState,
    private val isLoggedIn: Boolean,
    private val currentChatId: Int?,
    private val userRole: String,
    private val coroutineScope: CoroutineScope,
    private val homeViewModel: HomeViewModel,
    private val navController: NavController,
    private val onImageFullScreen: (String) -> Unit,
) {
    /**
     * Must be called from composition, because it emits the AIMessageItem composable.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws before anything is drawn.
        val message = items[index]
        AIMessageItem(
            message = message,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            aiViewModel = aiViewModel,
            allNodes = allNodes,
            latencyResults = latencyResults,
            isPingingNodes = isPingingNodes,
            hasProbeAttempted = hasProbeAttempted,
            selectedNodeId = selectedNodeId,
            connectionState = connectionState,
            isLoggedIn = isLoggedIn,
            currentChatId = currentChatId,
            userRole = userRole,
            coroutineScope = coroutineScope,
            homeViewModel = homeViewModel,
            navController = navController,
            onImageFullScreen = onImageFullScreen,
        )
    }
}
