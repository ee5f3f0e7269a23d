package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.free_tab_icon
import lanbeza.composeapp.generated.resources.svip_tab_icon
import lanbeza.composeapp.generated.resources.vip_tab_icon
import org.koin.compose.koinInject

@Composable
fun NodeSystemMainScreen(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    bottomPadding: Dp
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocaleState = localeManager.currentLocale.collectAsState()

    val scaleFactor = LocalScaleFactor.current

    // 添加搜索相关状态
    val searchQuery = remember { mutableStateOf("") }

    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    val userViewModel = koinInject<UserViewModel>()
    val userRoleState = userViewModel.userRole.collectAsState()
    val isRoleLoadedState = userViewModel.isRoleLoaded.collectAsState()
    val isRoleTransitioningState = userViewModel.isRoleTransitioning.collectAsState()
    val userRole = userRoleState.value
    val currentLocale = currentLocaleState.value

    val isRoleLoaded = isRoleLoadedState.value

    // 根据用户角色获取对应的标签列表
    val items = remember(userRole, currentLocale, isRoleLoaded) {
        // No tabs are shown until the role has loaded. Unrecognized roles also get none.
        if (!isRoleLoaded) {
            emptyList()
        } else {
            when (userRole) {
                "FREE" -> {
                    listOf(
                        RoleTabItem(Strings.nodesTab(currentLocale), Res.drawable.free_tab_icon), // 0
                        RoleTabItem(Strings.VIP(currentLocale), Res.drawable.vip_tab_icon), // 1
                        RoleTabItem(Strings.SVIP(currentLocale), Res.drawable.svip_tab_icon) // 2
                    )
                }
                "VIP","BASE","SVIP" -> {
                    // Paid roles get no free-node tab, only VIP and SVIP.
                    listOf(
                        RoleTabItem(Strings.VIP(currentLocale), Res.drawable.vip_tab_icon), // 0
                        RoleTabItem(Strings.SVIP(currentLocale), Res.drawable.svip_tab_icon) // 1
                    )
                }
                else -> emptyList()
            }
        }
    }

    // 根据用户角色设置默认标签
    val selectedTab = remember(userRole, currentLocale, isRoleLoaded) {
        // The selected tab is keyed on role, locale and load state, so any change resets it to the
        // role's default. Tabs are identified by their localized label, and a label kept across a
        // locale change would match no branch in the filter below. The value is null until the
        // role has loaded.
        mutableStateOf(if (isRoleLoaded) getDefaultTabForUserRole(userRole, currentLocale) else null)
    }

    val currentSelectedTab = selectedTab.value

    val nodeViewModel = koinInject<NodeViewModel>()
    // 获取用户角色、节点列表和地区列表
    LaunchedEffect(Unit) {
        // 首先获取用户角色
        userViewModel.getUserRole()

        // 然后调用refreshAllNodes获取节点信息
        nodeViewModel.refreshAllNodes()

        nodeViewModel.getRegionList()
    }
    // 添加刷新状态
    val isRefreshing = nodeViewModel.isRefreshing.collectAsState()
    // 获取 ViewModel 中的收藏节点列表和节点列表
    val node = nodeViewModel.allNodes.collectAsState().value
    val selectedNode = nodeViewModel.expandedNodes.collectAsState().value
    val favNodes = nodeViewModel.favNodes.collectAsState().value
    val connectedNode = nodeViewModel.selectedNodeId.collectAsState().value
    val latencyResults = nodeViewModel.latencyResults.collectAsState()
    val showUnauthorizedDialog = nodeViewModel.showUnauthorizedDialog.collectAsState()

    // Ping状态管理
    val isPinging = remember { mutableStateOf(false) }
    // 获取地区列表和用户ISP类型
    val regionList = nodeViewModel.regionList.collectAsState()
    val userIspType = nodeViewModel.userISPType.collectAsState()

    // 优化过滤逻辑，避免重复计算和不必要的重组
    val filteredNodes = remember(node, favNodes, currentSelectedTab, currentLocale, searchQuery.value, userIspType.value) {
        // Tabs are matched by their localized label strings, which is why the filter is keyed on
        // currentLocale.
        val tabFiltered = when(currentSelectedTab) {
            Strings.favoritesTab(currentLocale) -> {
                if (favNodes.isNotEmpty()) {
                    // The result keeps the order of allNodes, not the order of favNodes.
                    node.filter { nodeItem -> favNodes.any { it.id == nodeItem.nodeId } }
                } else {
                    emptyList()
                }
            }
            Strings.nodesTab(currentLocale) -> node.filter { it.nodeLevel == "FREE" }
            Strings.VIP(currentLocale) -> node.filter { it.nodeLevel == "VIP" }
            Strings.SVIP(currentLocale) -> node.filter { it.nodeLevel == "SVIP" }
            else -> emptyList()
        }

        // 应用搜索过滤
        val searchFiltered = if (searchQuery.value.isBlank()) {
            tabFiltered
        } else {
            // Any locale other than "en" searches the Cn fields. A node matches if its name,
            // region or tag contains the query, ignoring case.
            tabFiltered.filter { nodeItem ->
                val name = if (currentLocale == "en") nodeItem.nameEn else nodeItem.nameCn
                val region = if (currentLocale == "en") nodeItem.regionNameEn else nodeItem.regionNameCn
                val tag = if (currentLocale == "en") nodeItem.tagEn else nodeItem.tagCn
                name.contains(searchQuery.value, ignoreCase = true) ||
                        region.contains(searchQuery.value, ignoreCase = true) ||
                        tag.contains(searchQuery.value, ignoreCase = true)
            }
        }

        // 按ISP类型排序
        val userIspOption = userIspType.value.toIspOption()
        // Without a known ISP option, the search result keeps its original order.
        if (userIspOption != null) {
            // Nodes offering the user's ISP come first, and those with fewer ISP options come
            // earlier. Ties are broken by nodeId. For example, with user option X, A[X] comes
            // before B[X,Y], which comes before C[Y]. A null ispOptions counts as not offering it.
            searchFiltered.sortedWith(
                compareByDescending<AllNodes> { it.ispOptions?.contains(userIspOption) ?: false }
                    .thenBy { nodeItem ->
                        val options = nodeItem.ispOptions
                        if (options != null && options.contains(userIspOption)) {
                            options.size // ISP选项越少排得越前
                        } else {
                            // Non-matching nodes all share Int.MAX_VALUE, so only nodeId orders
                            // them among themselves.
                            Int.MAX_VALUE // 不包含用户ISP时排在后面
                        }
                    }
                    .thenBy { it.nodeId } // 相同情况下按节点ID排序
            )
        } else {
            searchFiltered
        }
    }

    // 按照地区分组并且让地区按照orderNum排序
    val nodesByRegion = remember(filteredNodes, currentLocale) {
        // groupBy keeps first-appearance order of regions and node order within each region, so
        // the ISP ordering carries into every group.
        filteredNodes.groupBy { nodeItem ->
            // 根据当前语言选择显示的地区名称
            if (currentLocale == "en") nodeItem.regionNameEn else nodeItem.regionNameCn
        }
    }

    val regions = remember(nodesByRegion, regionList.value) {
        val regionNames = nodesByRegion.keys.toList()
        // If two regions share a display name, the later orderNum wins.
        val orderMap = regionList.value.associate {
            val name = if (currentLocale == "en") it.nameEn else it.nameCn
            name to it.orderNum
        }
        // Regions missing from regionList sort last. The sort is stable, so they keep the order in
        // which they first appear in filteredNodes.
        regionNames.sortedWith(compareBy { orderMap[it] ?: Int.MAX_VALUE })
    }

    val homeViewModel = koinInject<HomeViewModel>()
    val connectionState = homeViewModel.connectionState.collectAsState()

    // 显示未授权节点弹窗
    if (showUnauthorizedDialog.value && currentSelectedTab != null) {
        UnauthorizedNodeDialog(
            onDismiss = { nodeViewModel.hideUnauthorizedDialog() },
            isDarkTheme = isDarkTheme,
            navController = navController,
            currentTabName = currentSelectedTab
        )
    }

    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so it runs once when the screen enters composition and
        // disposes when it leaves.
        nodeSystemEffect(nodeViewModel, this)
    }

    // 在根层包裹 ResponsiveUIProvider，确保全局文字也被缩放
    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        NodeSystemMainScreenContent(
            isDarkTheme,
            scaleFactor,
            currentLocaleState,
            items,
            selectedTab,
            keyboardController,
            coroutineScope,
            node,
            nodeViewModel,
            searchQuery,
            isRefreshing,
            isPinging,
            isRoleLoadedState,
            isRoleTransitioningState,
            bottomPadding,
            favNodes,
            filteredNodes,
            userRoleState,
            selectedNode,
            latencyResults,
            connectedNode,
            homeViewModel,
            isLoggedIn,
            connectionState,
            navController,
            regions,
            nodesByRegion
        )
    }
}
