package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

private fun onTabSelected(selectedTab: MutableState<String>, tabName: String) {
    selectedTab.value = tabName
}

private fun onNodeClick(
    nodeViewModel: NodeViewModel,
    itemCopy: AllNodes,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    navController: NavController,
    connectionState: State<ConnectionState>
){
    // Selection and protocol data are both updated before the connect call, so that call runs
    // after the clicked node's details have been passed in.
    nodeViewModel.selectNode(itemCopy.nodeId)
    homeViewModel.onProtocolSelected(
        itemCopy.nodeId, itemCopy.ip,
        itemCopy.regionNameCn, itemCopy.regionNameEn,
        itemCopy.nameCn, itemCopy.nameEn,itemCopy.status,itemCopy.nodeLevel
    )
    // When not logged in, the click only changes the selection: no connection is started and no
    // navigation happens.
    if (isLoggedIn) {
        // 检查连接状态
        if (itemCopy.nodeId != 0L && connectionState.value == ConnectionState.DISCONNECTED) {
            // 未连接，执行连接房间
            homeViewModel.onConnectButtonClick()
        }
        // Navigation happens whether or not a connection was started; an already active connection
        // is not restarted for the new node.
        navController.navigate("home")
    }
}

@Composable
fun RegionFavoriteNodes(regionFavNodes:List<AllNodes> , isDarkTheme: Boolean, scale: Float,  nodeViewModel: NodeViewModel,
                        selectedNodeName:Long?,homeViewModel: HomeViewModel,isLoggedIn:Boolean,connectionState: State<ConnectionState>,
                        navController: NavController,responsivePadding:ResponsiveDimensions,currentLocale:State<String>,
                        latencyResults:State<Map<String,Long>>,userRole:State<String>,selectedTab:MutableState<String>
){
    Column(
        verticalArrangement = Arrangement.Top, // 内容从顶部开始排列
        horizontalAlignment = Alignment.Start,
    ) {
        regionFavNodes.forEachIndexed { _, itemCopy ->
            // 根据当前语言选择显示中文或英文名称
            val regionName = if (currentLocale.value == "en") itemCopy.regionNameEn else itemCopy.regionNameCn
            // Any locale other than "en" falls back to the Chinese name.
            val name = if (currentLocale.value == "en") itemCopy.nameEn else itemCopy.nameCn
            // On iOS only the part before the first "/" is shown, so a tag of "A/B" becomes "A"; a
            // tag without "/" is kept whole.
            val tag = if (Platform.isIOS()) {
                (if (currentLocale.value == "en") itemCopy.tagEn else itemCopy.tagCn).substringBefore("/")
            } else {
                if (currentLocale.value == "en") itemCopy.tagEn else itemCopy.tagCn
            }
            val status = itemCopy.status
            // Null when no latency result exists for this node's ip.
            val ping = latencyResults.value[itemCopy.ip]
            // Each click lambda is remembered per node and rebuilt only when one of its keys
            // changes.
            NodeDetails(
                isDarkTheme = isDarkTheme,
                regionName = regionName,
                name = name,
                tag = tag,
                status = status,
                ping = ping,
                currentLocale = currentLocale.value,
                scale = scale,
                onAction = remember(nodeViewModel, itemCopy) {
                    { nodeViewModel.removeFavoriteNode(itemCopy.nodeId) }
                },
                isFavorite = true,
                isSelected = selectedNodeName?.let { it == itemCopy.nodeId } ?: false,
                onClick = remember(
                    nodeViewModel,
                    itemCopy,
                    homeViewModel,
                    isLoggedIn,
                    connectionState,
                    navController
                ) {
                    { onNodeClick(nodeViewModel, itemCopy, homeViewModel, isLoggedIn, navController,connectionState) }
                },
                userRole = userRole.value,
                nodeLevel = itemCopy.nodeLevel,
                nodeViewModel = nodeViewModel,
                navController = navController,
                selectedTab = selectedTab.value,
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }
    }
}
