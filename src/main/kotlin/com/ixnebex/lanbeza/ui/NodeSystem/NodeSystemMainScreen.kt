/*
 * Builds the node-selection screen and the pieces it is drawn from. The main composable reads the
 * locale, user role, node lists, favourites, latencies and ISP type from Koin-injected view models
 * as state. It turns the role into tab labels and a default tab. It then filters the nodes by tab
 * and search text, sorts them by ISP match, groups them by localized region name and orders the
 * regions by each region's orderNum. Everything is handed to NodeSystemMainScreenContent. The
 * other composables draw a region header with its animated node list, plain and favourite node
 * rows, a top bar and a pulsing skeleton placeholder. The private helpers handle tab changes, node
 * clicks and a press-scale animation.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import com.ixnebex.lanbeza.Network.FavNodes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.alpha
import lanbeza.composeapp.generated.resources.collapse_region
import lanbeza.composeapp.generated.resources.expand_region
import lanbeza.composeapp.generated.resources.unauthorized_nodes
import lanbeza.composeapp.generated.resources.unauthorized_nodes_svip
import org.jetbrains.compose.resources.painterResource
import com.ixnebex.lanbeza.Platform
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.setValue

@Composable
fun NodeSystemMainScreen(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    bottomPadding: Dp
) {
    // The locale is collected as state, so a language change recomposes the screen and re-keys the
    // remembered tab, filter and grouping values that use currentLocale.
    val localeManager = koinInject<LocaleManager>()
    val currentLocaleState = localeManager.currentLocale.collectAsState()

    // One scale factor drives both ResponsiveUIProvider and the dp and sp sizes multiplied inside
    // the content.
    val scaleFactor = LocalScaleFactor.current

    // 添加搜索相关状态
    val searchQuery = remember { mutableStateOf("") }

    // The keyboard controller and coroutine scope are only passed down to the content; the scope
    // is cancelled when this composable leaves composition.
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    // Role, role-loaded and role-transitioning flags are collected here; the loaded and
    // transitioning State objects are passed on unread so the content reads them itself.
    val userViewModel = koinInject<UserViewModel>()
    val userRoleState = userViewModel.userRole.collectAsState()
    val isRoleLoadedState = userViewModel.isRoleLoaded.collectAsState()
    val isRoleTransitioningState = userViewModel.isRoleTransitioning.collectAsState()
    // Plain values are read once per composition so they can serve as remember keys below.
    val userRole = userRoleState.value
    val currentLocale = currentLocaleState.value

    val isRoleLoaded = isRoleLoadedState.value

    // 根据用户角色获取对应的标签列表
    val items = remember(userRole, currentLocale, isRoleLoaded) {
        // No tabs exist until the role has loaded; selectedTab stays null over the same period, so
        // the filter below yields an empty list.
        if (!isRoleLoaded) {
            emptyList()
        } else {
            // Tab sets follow the role string exactly: "FREE" gives three tabs (nodes, VIP, SVIP),
            // while "VIP", "BASE" and "SVIP" give two (VIP, SVIP). A null or any other role gives
            // no tabs.
            when (userRole) {
                "FREE" -> {
                    listOf(
                        RoleTabItem(Strings.nodesTab(currentLocale), Res.drawable.free_tab_icon), // 0
                        RoleTabItem(Strings.VIP(currentLocale), Res.drawable.vip_tab_icon), // 1
                        RoleTabItem(Strings.SVIP(currentLocale), Res.drawable.svip_tab_icon) // 2
                    )
                }
                "VIP","BASE","SVIP" -> {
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
        // The state is rebuilt whenever the role, locale or loaded flag changes, so any tab the
        // user picked is replaced by getDefaultTabForUserRole's result on each of those changes.
        mutableStateOf(if (isRoleLoaded) getDefaultTabForUserRole(userRole, currentLocale) else null)
    }

    // Tabs are identified by their localized label string, so this value is compared against
    // Strings labels in the filter below.
    val currentSelectedTab = selectedTab.value

    // Keyed on Unit, this effect starts once when the screen enters composition and is not
    // restarted by recomposition; the three view-model calls run in order inside that single
    // coroutine.
    val nodeViewModel = koinInject<NodeViewModel>()
    // 获取用户角色、节点列表和地区列表
    LaunchedEffect(Unit) {
        // 首先获取用户角色
        userViewModel.getUserRole()

        // 然后调用refreshAllNodes获取节点信息
        nodeViewModel.refreshAllNodes()

        // Region data is needed only to order the grouped regions by orderNum below.
        nodeViewModel.getRegionList()
    }
    // 添加刷新状态
    val isRefreshing = nodeViewModel.isRefreshing.collectAsState()
    // 获取 ViewModel 中的收藏节点列表和节点列表
    val node = nodeViewModel.allNodes.collectAsState().value
    // expandedNodes is held under the name selectedNode; its membership test on region names is
    // what opens and closes each region.
    val selectedNode = nodeViewModel.expandedNodes.collectAsState().value
    val favNodes = nodeViewModel.favNodes.collectAsState().value
    // selectedNodeId is held under the name connectedNode and passed on to the content.
    val connectedNode = nodeViewModel.selectedNodeId.collectAsState().value
    // Latencies and the dialog flag stay as State objects; latencyResults is read further down by
    // ip.
    val latencyResults = nodeViewModel.latencyResults.collectAsState()
    val showUnauthorizedDialog = nodeViewModel.showUnauthorizedDialog.collectAsState()

    // Ping状态管理
    val isPinging = remember { mutableStateOf(false) }
    // 获取地区列表和用户ISP类型
    val regionList = nodeViewModel.regionList.collectAsState()
    // The ISP type only affects ordering, never which nodes are shown.
    val userIspType = nodeViewModel.userISPType.collectAsState()

    // 优化过滤逻辑，避免重复计算和不必要的重组
    val filteredNodes = remember(node, favNodes, currentSelectedTab, currentLocale, searchQuery.value, userIspType.value) {
        // The selected label is matched against each localized tab label. For example, with locale
        // "en" and the tab equal to Strings.VIP("en"), only nodes whose nodeLevel is "VIP" remain.
        // A null tab or an unmatched label gives an empty list, and the favourites tab keeps nodes
        // whose nodeId appears among the favNodes ids.
        val tabFiltered = when(currentSelectedTab) {
            Strings.favoritesTab(currentLocale) -> {
                if (favNodes.isNotEmpty()) {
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
            // A blank or whitespace-only query skips the search filter.
            tabFiltered
        } else {
            // The query is matched case-insensitively as a substring of the name, region or tag.
            // Locale "en" uses the English fields and every other locale uses the Chinese ones, so
            // with "en", the query "tok" keeps a node named "Tokyo 01".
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
        // When toIspOption returns null, the order left by the filters is kept unchanged.
        if (userIspOption != null) {
            // Nodes whose ispOptions contain the user's option come first, fewer options first,
            // then ties break by nodeId. With the user's option X: B [X], A [X,Y], C [Y] and D
            // with null options sort as B, A, then C and D by nodeId, since C and D both get
            // Int.MAX_VALUE.
            searchFiltered.sortedWith(
                compareByDescending<AllNodes> { it.ispOptions?.contains(userIspOption) ?: false }
                    .thenBy { nodeItem ->
                        val options = nodeItem.ispOptions
                        if (options != null && options.contains(userIspOption)) {
                            options.size // ISP选项越少排得越前
                        } else {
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
        // groupBy keeps keys in first-seen order and keeps each group's nodes in list order, so
        // the ISP sort survives inside every region.
        filteredNodes.groupBy { nodeItem ->
            // 根据当前语言选择显示的地区名称
            if (currentLocale == "en") nodeItem.regionNameEn else nodeItem.regionNameCn
        }
    }

    // Region names are ordered by the orderNum of the regionList entry with the same localized
    // name.
    val regions = remember(nodesByRegion, regionList.value) {
        val regionNames = nodesByRegion.keys.toList()
        // If two regionList entries share a localized name, associate keeps the last one's
        // orderNum.
        val orderMap = regionList.value.associate {
            val name = if (currentLocale == "en") it.nameEn else it.nameCn
            name to it.orderNum
        }
        // A region missing from regionList gets Int.MAX_VALUE and sinks to the end. Because
        // sortedWith is stable, several such regions keep their grouping order; for example,
        // orders {Japan:2, US:1} turn [Japan, Korea, US] into [US, Japan, Korea].
        regionNames.sortedWith(compareBy { orderMap[it] ?: Int.MAX_VALUE })
    }

    // HomeViewModel supplies the connection state that the content uses when a node is clicked.
    val homeViewModel = koinInject<HomeViewModel>()
    val connectionState = homeViewModel.connectionState.collectAsState()

    // 显示未授权节点弹窗
    if (showUnauthorizedDialog.value && currentSelectedTab != null) {
        // The dialog needs a tab label, so it is shown only once a tab exists; dismissing it
        // clears the flag through hideUnauthorizedDialog.
        UnauthorizedNodeDialog(
            onDismissRequest = { nodeViewModel.hideUnauthorizedDialog() },
            isDarkTheme = isDarkTheme,
            navController = navController,
            selectedTab = currentSelectedTab
        )
    }

    // Keyed on Unit, this runs once on entering composition. The block must end in a
    // DisposableEffectResult, so UnauthorizedDialogEffect supplies the disposal handler that runs
    // when the screen leaves.
    DisposableEffect(Unit) {
        UnauthorizedDialogEffect(nodeViewModel)
    }

    // 在根层包裹 ResponsiveUIProvider，确保全局文字也被缩放
    ResponsiveUIProvider(scaleFactor = scaleFactor) {
        // Arguments are positional, so their order must match NodeSystemMainScreenContent's
        // parameter list exactly; several are State or MutableState holders so the content can
        // read and write them directly.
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

@Composable
fun NodeSystemMainScreenTopBar(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String
) {
    // statusBarsPadding keeps the title below the system status bar, and the background colour is
    // picked by theme.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isDarkTheme) 
                    Color(0xFF24201B) 
                else 
                    Color(0xFFF5F5F5)
            )
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // 自适应上下间距
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp * scale),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The text fills the width and centres itself, so the row's Start arrangement has no
            // visible effect on placement.
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.Bold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}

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
    // A region counts as unauthorized if checkUnauthorizedNodeBasedOnUserRole returns true for any
    // of its nodes; an empty region never does.
    val isUnauthorized = regionNodes.any { checkUnauthorizedNodeBasedOnUserRole(userRole, it.nodeLevel) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toggle lambda is remembered per view model and region so the header receives the
        // same instance across recompositions; it toggles this region's name in the view model.
        val toggleNodeExpand = remember(nodeViewModel, regionName) {
            { nodeViewModel.toggleExpand(regionName) }
        }
        // Arguments are positional and must follow NodeRegionHeader's parameter order; the
        // expanded flag comes from membership of regionName in expandedNodes.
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

        // The same membership test drives the list, which expands and fades in from the top over
        // 300 ms and shrinks and fades back out toward the top over the same time.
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
            // NodeSectionAnimatedContent extends AnimatedVisibilityScope, so it can only be called
            // inside this block.
            NodeSectionAnimatedContent(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                selectedNodeName = selectedNodeName,
                regionNodes = regionNodes,
                favNodes = favNodes,
                regionName = regionName,
                latencyResults = latencyResults,
                nodeViewModel = nodeViewModel,
                onProtocolSelected = onProtocolSelected,
                navController = navController,
                userRole = userRole,
                selectedCategory = selectedCategory,
                horizontalPadding = horizontalPadding
            )
        }
    }
}

// The header row of a node region, with its flag icon, its name, its expand or collapse icon
// and an optional unauthorized badge.
@Composable
fun NodeRegionHeader(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    regionName: String,
    isExpanded: Boolean,
    onToggleExpanded: () -> Unit,
    isUnauthorized: Boolean,
    userRole: String?,
    selectedCategory: String?,
    horizontalPadding: Dp
) {
    // clickable comes before padding, so the padded area is part of the tap target for toggling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggleExpanded)
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this inner row all the width left over by the badge, and 0.5 alpha dims
        // it for unauthorized regions.
        Row(
            modifier = Modifier
                .weight(1f)
                .alpha(if (isUnauthorized) 0.5f else 1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the flag drawable's own colours instead of tinting it.
            Icon(
                painter = painterResource(renderRegionFlagsInNodeSystem(regionName)),
                contentDescription = "Expand Region",
                modifier = Modifier.size(28.dp * scale),
                tint = Color.Unspecified
            )

            Spacer(Modifier.width(10.dp * scale))
            val fontFamily = getFontForLocale(currentLocale)
            // weight(1f) on the name pushes the expand arrow to the end of the inner row.
            Text(
                text = regionName,
                modifier = Modifier.weight(1f),
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            )
            // The arrow drawable swaps between collapse and expand icons according to isExpanded.
            Icon(
                painter = painterResource(
                    if (isExpanded) Res.drawable.collapse_region
                    else Res.drawable.expand_region
                ),
                contentDescription = "Expand Region",
                modifier = Modifier
                    .size(18.dp * scale),
                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            )
        }
        
        // 未授权标识
        if (isUnauthorized && userRole != null) {
            // The badge appears only when the region is unauthorized and a role is known.
            Spacer(Modifier.width(10.dp * scale))
            // Only the VIP tab label selects the plain badge; any other category, null included,
            // selects the SVIP badge.
            Icon(
                painter = if (selectedCategory == Strings.VIP(currentLocale)) {
                    painterResource(Res.drawable.unauthorized_nodes)
                } else {
                    painterResource(Res.drawable.unauthorized_nodes_svip)
                },
                contentDescription = "Expand Region",
                modifier = Modifier.size(22.dp * scale),
                tint = Color.Unspecified
            )
        }
    }
}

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
    latencyResults: Map<String, Long>,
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
    // Each region node becomes one NodeDetails row, in the order given by regionNodes.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        regionNodes.forEach { node ->
            val isFav = favNodes.any { it.id == node.nodeId }
            // Locale "en" shows the English name and every other locale shows the Chinese one.
            val nodeNameDisplay = if (currentLocale == "en") node.nameEn else node.nameCn
            // On iOS the tag is cut at the first "/", so "Fast/Stable" shows as "Fast"; a tag
            // without "/" is kept whole.
            val tag = if (Platform.isIOS()) {
                (if (currentLocale == "en") node.tagEn else node.tagCn).substringBefore("/")
            } else {
                if (currentLocale == "en") node.tagEn else node.tagCn
            }
            val status = node.status
            // Latency is looked up by the node's ip, so it is null when no result exists for that
            // address.
            val latency = latencyResults[node.ip]

            // 使用 remember 缓存回调，优化性能
            val onFavoriteClick = remember(onToggleFavorite, node) {
                { onToggleFavorite(node.nodeId) }
            }

            // A row is selected only when its nodeId equals the selected id; a null id selects
            // nothing.
            val isSelected = selectedNodeName?.let { SelectedName -> SelectedName == node.nodeId } ?: false

            // A tap first selects the node in the view model, then reports eight fields whose
            // order must match onProtocolSelected's parameter order.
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

            // The remembered click lambdas are passed here, so NodeDetails gets stable callbacks
            // until the node or the callbacks change.
            NodeDetails(
                isDarkTheme = isDarkTheme,
                regionName = regionName,
                nodeName = nodeNameDisplay,
                nodeDescription = tag,
                nodeStatus = status,
                nodeLatency = latency,
                currentLocale = currentLocale,
                scale = scale,
                onFavoriteToggle = onFavoriteClick,
                isFavorite = isFav,
                isNodeSelected = isSelected,
                onNodeSelected = onSelectClick,
                userRole = userRole,
                nodeRole = node.nodeLevel,
                nodeViewModel = nodeViewModel,
                navController = navController,
                selectedTab = selectedTab,
                horizontalPadding = horizontalPadding
            )
        }
    }
}

/**适用于NodeList页面加载时显示*/
@Composable
fun NodeSkeletonLoadingContent(scale: Float) {
    // Every placeholder shares one alpha that runs linearly from 0.2 to 0.8 in 1000 ms and back, a
    // full pulse every 2 seconds.
    val infiniteTransition = rememberInfiniteTransition()
    val animatedAlpha by infiniteTransition.animateFloat(
        initialValue = 0.2f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // The first row mimics a region header (flag, name, arrow); the second mimics a node row with
    // two text bars and two round icons.
    Column {
        /**顶栏布局*/
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier
                        .width(40.dp * scale)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Spacer(modifier = Modifier.width(10.dp * scale))
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Spacer(modifier = Modifier.width(10.dp * scale))
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
            }
        }
        /**菜单项布局*/
        /**菜单头布局*/
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.Gray.copy(alpha = animatedAlpha),
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 20.dp * scale, vertical = 16.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier
                        .width(40.dp * scale)
                        .height(28.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                Column(
                    modifier = Modifier.padding(start = 10.dp * scale)
                ) {
                    // Padding is applied before background, so only 12 of the 20 dp (times scale)
                    // are painted, leaving an 8 dp gap above the bar.
                    Box(
                        modifier = Modifier
                            .width(120.dp * scale)
                            .height(20.dp * scale)
                            .padding(top = 8.dp * scale)
                            .background(
                                color = Color.Gray.copy(alpha = animatedAlpha),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                    Spacer(modifier = Modifier.height(5.dp * scale))
                    // The same idea applies here with the 8 dp gap below, which keeps the two bars
                    // visually apart.
                    Box(
                        modifier = Modifier
                            .width(80.dp * scale)
                            .height(20.dp * scale)
                            .padding(bottom = 8.dp * scale)
                            .background(
                                color = Color.Gray.copy(alpha = animatedAlpha),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                }
            }
            // spacedBy adds an unscaled 10 dp on top of the scaled 5 dp Spacer, so the icons sit
            // 15 dp apart at scale 1.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
                Spacer(modifier = Modifier.width(5.dp * scale))
                Box(
                    modifier = Modifier
                        .size(18.dp * scale)
                        .background(
                            color = Color.Gray.copy(alpha = animatedAlpha),
                            shape = CircleShape
                        )
                )
            }
        }
    }
}

/**
 * Writes the tab label into the shared state; callers recomposing on it pick up the new filter.
 */
private fun onTabSelected(selectedTab: MutableState<String>, tabName: String) {
    selectedTab.value = tabName
}

/**
 * Selects the node, reports its eight fields to HomeViewModel, and only for logged-in users may
 * connect and then navigate. A logged-out click only updates the selection and the protocol
 * fields.
 */
private fun onNodeClick(
    nodeViewModel: NodeViewModel,
    itemCopy: AllNodes,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    navController: NavController,
    connectionState: State<ConnectionState>
){
    nodeViewModel.selectNode(itemCopy.nodeId)
    homeViewModel.onProtocolSelected(
        itemCopy.nodeId, itemCopy.ip,
        itemCopy.regionNameCn, itemCopy.regionNameEn,
        itemCopy.nameCn, itemCopy.nameEn,itemCopy.status,itemCopy.nodeLevel
    )
    // A connection is started only for a nonzero nodeId while the state is DISCONNECTED;
    // navigation to "home" happens on every logged-in click, connected or not.
    if (isLoggedIn) {
        // 检查连接状态
        if (itemCopy.nodeId != 0L && connectionState.value == ConnectionState.DISCONNECTED) {
            // 未连接，执行连接房间
            homeViewModel.onConnectButtonClick()
        }
        navController.navigate("home")
    }
}

/**
 * Lists favourite nodes, each marked as a favourite. A tap goes through onNodeClick, and the
 * favourite button removes the node from favourites rather than toggling it.
 */
@Composable
fun RegionFavoriteNodes(regionFavNodes:List<AllNodes> , isDarkTheme: Boolean, scale: Float,  nodeViewModel: NodeViewModel,
                        selectedNodeName:Long?,homeViewModel: HomeViewModel,isLoggedIn:Boolean,connectionState: State<ConnectionState>,
                        navController: NavController,responsivePadding:ResponsiveDimensions,currentLocale:State<String>,
                        latencyResults:State<Map<String,Long>>,userRole:State<String?>,selectedTab:MutableState<String?>
){
    Column(
        verticalArrangement = Arrangement.Top, // 内容从顶部开始排列
        horizontalAlignment = Alignment.Start,
    ) {
        // Names, region and tag follow the same locale rule as NodeListView: "en" uses the English
        // fields, all others the Chinese ones, with the tag cut at "/" on iOS.
        regionFavNodes.forEachIndexed { _, itemCopy ->
            // 根据当前语言选择显示中文或英文名称
            val regionName = if (currentLocale.value == "en") itemCopy.regionNameEn else itemCopy.regionNameCn
            val name = if (currentLocale.value == "en") itemCopy.nameEn else itemCopy.nameCn
            val tag = if (Platform.isIOS()) {
                (if (currentLocale.value == "en") itemCopy.tagEn else itemCopy.tagCn).substringBefore("/")
            } else {
                if (currentLocale.value == "en") itemCopy.tagEn else itemCopy.tagCn
            }
            val status = itemCopy.status
            // Latency is keyed by ip, matching the lookup used in NodeListView.
            val ping = latencyResults.value[itemCopy.ip]
            NodeDetails(
                isDarkTheme = isDarkTheme,
                regionName = regionName,
                nodeName = name,
                nodeDescription = tag,
                nodeStatus = status,
                nodeLatency = ping,
                currentLocale = currentLocale.value,
                scale = scale,
                onFavoriteToggle = remember(nodeViewModel, itemCopy) {
                    { nodeViewModel.removeFavoriteNode(itemCopy.nodeId) }
                },
                isFavorite = true,
                isNodeSelected = selectedNodeName?.let { it == itemCopy.nodeId } ?: false,
                onNodeSelected = remember(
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
                nodeRole = itemCopy.nodeLevel,
                nodeViewModel = nodeViewModel,
                navController = navController,
                selectedTab = selectedTab.value,
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }
    }
}

// 节点区域展开后的动画内容
@Composable
private fun AnimatedVisibilityScope.NodeSectionAnimatedContent(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedNodeName: Long?,
    regionNodes: List<AllNodes>,
    favNodes: List<FavNodes>,
    regionName: String,
    latencyResults: Map<String, Long>,
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (Long, String, String, String, String, String, String, String) -> Unit,
    navController: NavController,
    userRole: String?,
    selectedCategory: String?,
    horizontalPadding: Dp // 接收属性
) {
    // 缓存回调 Lambda，仅在依赖变化时重建
    val onToggleFavorite = remember(favNodes, nodeViewModel) {
        { nodeId: Long -> nodeViewModel.toggleFavorite(nodeId) }
    }
    // Unlike onToggleFavorite, this lambda is keyed only on the view model, so favourite changes
    // do not recreate it.
    val onNodeSelected = remember(nodeViewModel) {
        { nodeId: Long -> nodeViewModel.selectNode(nodeId) }
    }

    // NodeListView's own selection callback and this onProtocolSelected both fire on a tap,
    // selection first.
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
 * Animates to 0.95 while the clicked flag is true, then its finished listener clears the flag,
 * which animates back to 1.0, giving a brief shrink and rebound per tap.
 */
@Composable
private fun rememberNodeDetailsScale(isClickedState: MutableState<Boolean>): Float {
    // The delegated var reads and writes the caller's MutableState, so the reset in
    // finishedListener is seen by whoever set the flag.
    var isClicked by isClickedState
    val graphicScale by animateFloatAsState(
        targetValue = if (isClicked) 0.95f else 1.0f,
        finishedListener = { isClicked = false } // 动画结束后重置点击状态
    )
    return graphicScale
}

// 点击收藏：先标记点击以触发缩放动画，再切换收藏状态
private fun onNodeFavoriteClick(isClickedState: MutableState<Boolean>, onFavoriteToggle: () -> Unit) {
    // The flag is cleared only by rememberNodeDetailsScale's finished listener, so this helper
    // assumes that scale is being observed for the same state.
    isClickedState.value = true
    onFavoriteToggle()
}
