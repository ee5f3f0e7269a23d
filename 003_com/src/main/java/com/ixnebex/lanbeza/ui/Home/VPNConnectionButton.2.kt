/*
 * Helper functions for a home-screen VPN button: click handlers for connecting, node selection and
 * favoriting, plus a composable heart icon. Compose state is passed in as State or MutableState
 * holders and read or written through small accessor functions, so each handler changes state that
 * the composables observe. The heart is drawn from an optimistic flag that onFavoriteClicked flips
 * before asking NodeViewModel to update, and the click flag it sets is cleared again by
 * onFavoriteScaleFinished. The connect handler picks one action from network, login, loading, node
 * and connection state.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeLove
import lanbeza.composeapp.generated.resources.love_filled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

// Resets the click flag once the favorite scale animation has finished.
private fun onFavoriteScaleFinished(isClickedDelegate: MutableState<Boolean>, value: Float) {
    // The finished scale value is not used; only the click flag is cleared.
    setClicked(isClickedDelegate, false)
}

// Blocks repeated node-select clicks until the launched coroutine enables them again.
private fun onNodeSelectClicked(
    onNodeSelectClick: () -> Unit,
    coroutineScope: CoroutineScope,
    isNodeSelectClickEnabledDelegate: MutableState<Boolean>
) {
    if (isNodeSelectClickEnabled(isNodeSelectClickEnabledDelegate)) {
        // The flag is cleared before the callback runs, so a second click arriving during
        // onNodeSelectClick fails the check above and is dropped.
        setNodeSelectClickEnabled(isNodeSelectClickEnabledDelegate, false)
        onNodeSelectClick()
        // Re-enabling runs inside a coroutine on the given scope; if that scope is cancelled
        // first, the flag stays false and later clicks are ignored.
        coroutineScope.launch {
            setNodeSelectClickEnabled(isNodeSelectClickEnabledDelegate, true)
        }
    }
}

// Flips the optimistic favorite state right away, then asks the view model to update the node.
private fun onFavoriteClicked(
    selectedNodeServerIdDelegate: State<Long?>,
    isCurrentNodeFavorited: Boolean,
    nodeViewModel: NodeViewModel,
    isClickedDelegate: MutableState<Boolean>,
    optimisticFavoriteStateDelegate: MutableState<Boolean>
) {
    // With no selected node id (null), nothing changes: no click flag, no optimistic flip, no view
    // model call.
    readSelectedNodeServerId(selectedNodeServerIdDelegate)?.let { nodeId ->
        setClicked(isClickedDelegate, true)
        // The optimistic flag flips its own value, independent of isCurrentNodeFavorited, so the
        // icon turns red immediately (false becomes true) before the view model reports back.
        setOptimisticFavorite(optimisticFavoriteStateDelegate, !isOptimisticFavorite(optimisticFavoriteStateDelegate))
        // The branch follows isCurrentNodeFavorited as passed in, not the optimistic flag: a
        // favorited node is removed, otherwise toggleNodeFavorite is called.
        if (isCurrentNodeFavorited) {
            nodeViewModel.removeFavoriteNode(nodeId)
        } else {
            nodeViewModel.toggleNodeFavorite(nodeId)
        }
    }
}

/**
 * Icon size multiplies the 20 dp base by scale (1.5 gives 30 dp), and graphicsLayer applies the
 * animated graphic scale on top of that without changing layout.
 */
@Composable
private fun AnimatedVisibilityScope.FavoriteIcon(
    isDarkTheme: Boolean,
    scale: Float,
    isLoggedIn: Boolean,
    selectedNodeServerIdDelegate: State<Long?>,
    optimisticFavoriteStateDelegate: MutableState<Boolean>,
    isCurrentNodeFavorited: Boolean,
    nodeViewModel: NodeViewModel,
    graphicScaleDelegate: State<Float>,
    favoriteProcessingDelegate: State<Boolean>,
    isClickedDelegate: MutableState<Boolean>
) {
    // While a favorite update is processing, the icon is drawn at half alpha and clicks are
    // disabled; clicks are also disabled when logged out.
    Icon(
        painter = painterResource(
            if (isOptimisticFavorite(optimisticFavoriteStateDelegate)) Res.drawable.love_filled else Res.drawable.homeLove
        ),
        contentDescription = "Toggle Favorite",
        modifier = Modifier
            .size(20.dp * scale)
            .graphicsLayer(
                scaleX = readGraphicScale(graphicScaleDelegate),
                scaleY = readGraphicScale(graphicScaleDelegate),
                alpha = if (isFavoriteProcessing(favoriteProcessingDelegate)) 0.5f else 1.0f
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = isLoggedIn && !isFavoriteProcessing(favoriteProcessingDelegate),
                onClick = {
                    onFavoriteClicked(
                        selectedNodeServerIdDelegate = selectedNodeServerIdDelegate,
                        isCurrentNodeFavorited = isCurrentNodeFavorited,
                        nodeViewModel = nodeViewModel,
                        isClickedDelegate = isClickedDelegate,
                        optimisticFavoriteStateDelegate = optimisticFavoriteStateDelegate
                    )
                }
            ),
        tint = if (isOptimisticFavorite(optimisticFavoriteStateDelegate)) Color(0xFFFF0000)
        else if (isDarkTheme) Color(0xFF716057) else Color(0xFFA39C98)
    )
}

/**
 * Reading the State value inside composition makes the caller recompose whenever the animated
 * value changes.
 */
private fun readAnimatedScale(animatedScaleDelegate: State<Float>): Float = animatedScaleDelegate.value

private fun readAnimatedIconColor(animatedIconColorDelegate: State<Color>): Color = animatedIconColorDelegate.value

private fun readAnimatedTextColor(animatedTextColorDelegate: State<Color>): Color = animatedTextColorDelegate.value

private fun onConnectButtonClicked(
    globalDialogViewModel: GlobalDialogViewModel,
    isLoggedIn: Boolean,
    isAnyLoading: Boolean,
    isNodeSelected: Boolean,
    connectionState: ConnectionState,
    onConnectClick: () -> Unit,
    coroutineScope: CoroutineScope,
    navController: NavController,
    isNetworkConnectedDelegate: State<Boolean>,
    homeViewModel: HomeViewModel,
    onChangeServerClick: () -> Unit
) {
    // The network check comes first, so a logged-out user without network gets the no-network
    // dialog instead of navigation.
    if (!isNetworkConnected(isNetworkConnectedDelegate)) {
        globalDialogViewModel.showNoNetwork()
    } else if (isLoggedIn && !isAnyLoading) {
        // While CONNECTING, neither branch runs; a selected node connects, no node opens server
        // change, and a logged-in user with anything loading gets no action.
        if (isNodeSelected && connectionState != ConnectionState.CONNECTING) {
            onConnectClick()
        } else if (!isNodeSelected && connectionState != ConnectionState.CONNECTING) {
            coroutineScope.launch {
                onChangeServerClick()
            }
        }
    } else if (!isLoggedIn) {
        // This is reached when logged out.
        navController.navigate("auth")
    }
}
