/*
 * Builds the node-selection screen: a search field with refresh and ping-test controls, role tabs,
 * and a node list grouped by region, with an optional favourites block above the regions.
 * NodeSystemMainScreenContent sets up the Scaffold and hands every state holder down to
 * NodeSystemMainContent, which draws the search row and tabs and then crossfades to
 * NodeListContent. NodeListContent groups the favourite nodes by localized region name and adds a
 * header item and an animated node block for each group, then one NodeRegionItem for each region.
 * Expansion, selection, latency and role all come in from the caller as State objects or plain
 * values. User actions such as search text, tab changes, expand toggles, refreshes, ping tests and
 * node clicks go back through MutableState writes, callbacks or NodeViewModel calls.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.dark_fav_unfilled_icon
import lanbeza.composeapp.generated.resources.fav_filled_icon
import lanbeza.composeapp.generated.resources.healthy_status
import lanbeza.composeapp.generated.resources.light_fav_unfilled_icon
import lanbeza.composeapp.generated.resources.unauthorized_nodes
import lanbeza.composeapp.generated.resources.unauthorized_nodes_svip
import lanbeza.composeapp.generated.resources.warning1_status
import lanbeza.composeapp.generated.resources.warning2_status
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import lanbeza.composeapp.generated.resources.node_system_search_icon
import lanbeza.composeapp.generated.resources.refresh_all_nodes_icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import lanbeza.composeapp.generated.resources.node_system_main_screen_default
import lanbeza.composeapp.generated.resources.node_system_main_screen_hbo
import lanbeza.composeapp.generated.resources.node_system_main_screen_random
import lanbeza.composeapp.generated.resources.node_system_main_screen_spotify
import lanbeza.composeapp.generated.resources.node_system_main_screen_youtube
import lanbeza.composeapp.generated.resources.ping_latency
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Draws the role tab strip as one rounded row in which every tab gets an equal share of the width.
 * When roles are not loaded, or the list is empty, three pulsing grey bars take the tabs' place
 * instead. A tab counts as selected when its tabName equals selected exactly, so passing an empty
 * string leaves every tab unselected. Tapping a tab only reports its tabName through onSelected,
 * so the caller must write it back into selected for the highlight to move.
 */
@Composable
fun NodeServerSelectionTab(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    items: List<RoleTabItem>,
    selected: String,
    onSelected: (String) -> Unit,
    isRoleLoaded: Boolean,
    horizontalPadding: Dp
) {
    // The transition is created before the branch, so it is part of the composition on both paths.
    // Its alpha is only read by the placeholder bars.
    val infiniteTransition = androidx.compose.animation.core.rememberInfiniteTransition()
    // The alpha goes from 0.3 to 0.7 in 1000 ms, then back again because of RepeatMode.Reverse. A
    // full pulse therefore takes about two seconds.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // Both conditions must hold before real tabs are shown. If roles are loaded but items is
    // empty, the placeholders stay on screen.
    if (isRoleLoaded && items.isNotEmpty()) {
        // The outer row carries the shared rounded background. Each tab paints its own background
        // inside it, so only the selected tab stands out.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) Color(0xFF2E2820) else Color(0xFFEFEFEF)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tabs are drawn in list order, and the order of items is the order shown on
            // screen.
            items.forEach { item ->
                val isSelected = item.tabName == selected

                // Unselected tabs use a transparent background so the strip colour shows through,
                // in either theme.
                val backgroundColor = if (isDarkTheme) {
                    if (isSelected) Color(0xFF3A332B) else Color.Transparent
                } else {
                    if (isSelected) Color(0xFFDFDFDF) else Color.Transparent
                }
                // Unselected text uses the same grey in both themes. Only the colour of selected
                // text depends on the theme.
                val textColor = if (isDarkTheme) {
                    if (isSelected) Color.White else Color(0xFFA1A1A1)
                } else {
                    if (isSelected) Color(0xFF1A1A1A) else Color(0xFFA1A1A1)
                }

                // weight(1f) splits the width evenly. With three items at scale 1, each tab gets a
                // third of the row, with 12 dp of horizontal and 8 dp of vertical inner padding.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(backgroundColor)
                        .clickable { onSelected(item.tabName) }
                        .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An icon is drawn only for the selected tab, and only if that tab has a
                    // selectedIcon. Unselected tabs show text alone.
                    if (isSelected && item.selectedIcon != null) {
                        Icon(
                            painter = painterResource(item.selectedIcon),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp * scale),
                            tint = textColor
                        )
                        // The spacer sits inside the same condition, so tabs without an icon keep
                        // their text centred with no gap before it.
                        Spacer(modifier = Modifier.width(8.dp * scale))
                    }
                    // The text is both the label and the key passed to onSelected. If a tab's
                    // label is renamed, every stored selection that compared against the old name
                    // stops matching.
                    Text(
                        text = item.tabName,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 18.sp * scale,
                            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                    )
                }
            }
        }
    } else {
        // Pulsing placeholders while the roles are not loaded yet
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) Color(0xFF2E2820) else Color(0xFFEFEFEF)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed count of three placeholder tabs is drawn, whatever the size of items.
            for (i in 0 until 3) {
                // Every bar reads the same animated alpha, so all three pulse together.
                val skeletonColor = Color.Gray.copy(alpha = alpha)

                // The placeholder rows use the same weight and padding as real tabs, so the strip
                // keeps a similar height when the tabs appear.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each bar is 60 × 24 dp at scale 1 (20 × 1.2 = 24). At scale 1.5 it becomes
                    // 90 × 36 dp.
                    Box(
                        modifier = Modifier
                            .width(60.dp * scale)
                            .height(20.dp * scale * 1.2f)
                            .background(skeletonColor, RoundedCornerShape(4.dp))
                    )
                }
            }
        }
    }
}

// Draws the detail card of a network node: its region flag, name, description,
// latency or timeout, status icon and favourite toggle.
@Composable
fun NodeDetails(
    isDarkTheme: Boolean,
    regionName: String,
    nodeName: String,
    nodeDescription: String,
    nodeStatus: String,
    nodeLatency: Long?,
    currentLocale: String,
    scale: Float,
    onFavoriteToggle: () -> Unit,
    isFavorite: Boolean,
    isNodeSelected: Boolean,
    onNodeSelected: () -> Unit,
    userRole: String?,
    nodeRole: String,
    nodeViewModel: NodeViewModel,
    navController: NavController,
    selectedTab: String?,
    horizontalPadding: Dp,
    ) {

    ///////////////////////////////////////////////For National Node////////////////////////////////////////////////////////////////////////
    val isUnauthorizedNode = checkUnauthorizedNodeBasedOnUserRole(userRole, nodeRole)
    // The result is a drawable resource picked from the region name. It is turned into a painter
    // on the next line.
    val nationalIcon = renderRegionFlagsInNodeSystem(regionName)

    // painterResource must be called during composition, which is why the painter is made here
    // rather than inside an event handler.
    val expandIcon = painterResource(nationalIcon)


    // When nodeLatency is null, pingLatency stays null and the ping text below is left out. A
    // value is first passed through updatingLatency together with the node name.
    val pingLatency = nodeLatency?.let {
        updatingLatency(it, nodeName)
    }

    // The outer Box fills the row width, so the clickable area spans the full list width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The click lambda is kept across recompositions. It is only rebuilt when the
        // authorization result, the onNodeSelected callback or the view model changes, so it never
        // acts on an old authorization result.
        Column() {

            // Handle clicking on national node
            val onClick = remember(isUnauthorizedNode, onNodeSelected, nodeViewModel) {
                {
                    // Authorized nodes report the selection to the caller. Unauthorized ones never
                    // call onNodeSelected and ask the view model to show its dialog instead.
                    if (isUnauthorizedNode == false) {
                        onNodeSelected()
                    } else {
                        nodeViewModel.showUnauthorizedDialog()
                    }
                }
            }


            /////////////////////////////////////////////////Country Details///////////////////////////////////////////////////////////
            Box(
                modifier = Modifier
                    .clickable(onClick = onClick)
            ) {
                // The horizontal padding is applied after the background, so the shaded area still
                // spans the full width while the content is inset.
                Row ( modifier = Modifier
                    .fillMaxWidth()
                    .background(if (isDarkTheme) Color(0xFF2B2723) else Color(0xFFEFEFEF), shape = RoundedCornerShape(2.dp))
                    .padding(horizontal = horizontalPadding, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                )
                {
                    // Left side content (expand icon + titles)
                    //----------------------------Left content------------------------------------------------------------------//
                    Row(
                        modifier = Modifier
                            .weight(weight = 1f) // Left side takes available space
                            .alpha(if (isUnauthorizedNode) 0.5f else 1f),

                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    )
                    {
                        // Color.Unspecified draws the flag in its own colours instead of tinting
                        // it.
                        Icon(
                            painter = expandIcon,
                    contentDescription = "Expand Region",
                            modifier = Modifier
                                .size(28.dp * scale),
                            tint = Color.Unspecified
                        )


                        Column() {
                            // A selected node's name takes the accent colour in both themes. Only
                            // unselected names follow the theme.
                            Text(
                                text = nodeName,
                                modifier = Modifier
                                    .padding(start = 10.dp * scale, top = 8.dp * scale),
                                color = if (isNodeSelected) Color(0xFFFF8C00) else if (isDarkTheme) Color.White else Color(
                                    0xFF1A1A1A
                                ),
                                fontSize = (20 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )

                            // This spacer, together with the top padding of the name and the
                            // bottom padding of the description, sets the row's height, since the
                            // outer Row adds no vertical padding.
                            Spacer(Modifier.height(3.dp * scale))

                            // The description always uses a muted colour and does not change on
                            // selection.
                            Text(
                                text = nodeDescription,
                                modifier = Modifier
                                    .padding(start = 10.dp * scale, bottom = 8.dp * scale),
                                color = if (isDarkTheme) Color(0xFF92908E) else Color(0xFF989898),
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                    }
                    // ------------------------------end left-----------------------------------------------------------------//

                    // ------------------------------Right content-----------------------------------------------------------------//
                    if (isUnauthorizedNode) {
                        // When nodeRole is exactly "VIP", one lock drawable is used. Any other
                        // role, including unexpected strings, gets the other one.
                        val unlockIcon = painterResource(
                            if (nodeRole == "VIP") Res.drawable.unauthorized_nodes
                            else Res.drawable.unauthorized_nodes_svip
                        )

                        Icon(
                            painter = unlockIcon,
                            contentDescription = "Expand Region",
                            modifier = Modifier
                                .size(22.dp * scale),
                            tint = Color.Unspecified
                        )
                    } else {
                        // The ping, status and favourite controls appear only for nodes the user
                        // is allowed to use. Unauthorized rows show just the lock icon, so they
                        // cannot be marked as favourites from here.
                        Row (
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Right side content: ping, status icon, favorite icon
                            // 1. Ping text
                            if (pingLatency != null) {
                                // A value under 4000 that is not -1 is shown in milliseconds, and
                                // anything else shows the localized timeout text. For example, 120
                                // shows "120 ms", while 4000 and -1 both show the timeout text.
                                Text(
                                    text = if (pingLatency < 4000 && pingLatency != -1L) "${pingLatency} ms" else Strings.timeout(currentLocale),
                                    modifier = Modifier
                                        .padding(end = 5.dp * scale),
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (18 * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }

                            // 2. Status icon (shown whether or not ping is available)
                            val statusIcon = when (nodeStatus) {
                                "ONLINE" -> painterResource(Res.drawable.healthy_status)
                                "WARNING1" -> painterResource(Res.drawable.warning1_status)
                                "WARNING2" -> painterResource(Res.drawable.warning2_status)
                                "HEALTHY" -> painterResource(Res.drawable.healthy_status)
                                else -> null
                            }
                            // "ONLINE" and "HEALTHY" share the same icon. Any other status,
                            // including an empty string, draws nothing and takes up no space.
                            if (statusIcon != null) {
                                Icon(
                                    painter = statusIcon,
                                    contentDescription = "Status: $nodeStatus",
                                    modifier = Modifier
                                        .padding(end = 5.dp * scale)
                                        .size(18.dp * scale),
                                    tint = Color.Unspecified
                                )
                            }

                            //3. Favorite icon
                            val favIcon = if (isFavorite) {
                                // A favourite always shows the filled icon, whatever the theme.
                                painterResource(Res.drawable.fav_filled_icon)
                            } else {
                                // Dark theme uses the drawable named light_fav_unfilled_icon and
                                // light theme uses dark_fav_unfilled_icon, so the outline
                                // contrasts with the background.
                                if (isDarkTheme) painterResource(Res.drawable.light_fav_unfilled_icon) else painterResource(
                                    Res.drawable.dark_fav_unfilled_icon
                                )
                            }

                            // State to track if clicked
                            val isClicked = remember { mutableStateOf(false) }


                            // Scale animation
                            val graphicScale = animateFloatAsState(
                                targetValue = if (isClicked.value) 1.6f else 1f, // Scale up to 1.6x and back to 1x
                                animationSpec = tween(durationMillis = 50),
                                finishedListener = { isClicked.value = false }    // Reset isClicked when animation finishes
                            )

                            // Click handler
                            val onFavoriteClick = remember(onFavoriteToggle) {
                                {
                                    // Setting the flag sends the scale toward 1.6 over 50 ms. When
                                    // that finishes, the listener sets it back to false and the
                                    // scale returns to 1 over another 50 ms, so one tap gives a
                                    // pop of about 100 ms.
                                    isClicked.value = true // Trigger the animation
                                    // The favourite state is not changed here. It only changes
                                    // once the caller updates isFavorite, so the icon keeps its
                                    // old look until then.
                                    onFavoriteToggle() // Toggle the favourite state
                                }
                            }


                            // The graphicsLayer scale only changes how the icon is drawn. Its
                            // layout size stays 18 dp at scale 1 and does not push the other
                            // controls aside.
                            Icon(
                                    painter = favIcon,
                                    contentDescription = "Toggle Favorite",
                                modifier = Modifier
                                        .size(18.dp * scale)
                                        .graphicsLayer(scaleX = graphicScale.value, scaleY = graphicScale.value)
                                        .clickable(onClick = onFavoriteClick)
                                        ,
                                    tint = Color.Unspecified // Maintain the image's original colors
                                )

                            }
                        }
                    }

                    //---------------------------------end right------------------------------------------------------------------//
                }
            //////////////////////////////////////////////////// End Node Details//////////////////////////////////////////////////////////////

        }
    }
}

// Decoration of the node search field: search icon, placeholder or input field,
// and the refresh icon.
@Composable
private fun SearchFieldContent(
    scale: Float,
    coroutineScope: CoroutineScope,
    nodeViewModel: NodeViewModel,
    isDarkTheme: Boolean,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    isRefreshing: State<Boolean>,
    innerTextField: @Composable () -> Unit
) {
    // Draws the inside of the search field: the search icon, the text area and the refresh icon.
    // BasicTextField passes innerTextField in so the actual editable text sits inside this layout.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 图标
        Icon(
            painter = painterResource(Res.drawable.node_system_search_icon),
            contentDescription = "Node Search Icon",
            modifier = Modifier.size(20.dp * scale),
            tint = Color.Unspecified
        )

        // An 8 dp gap at scale 1 separates the search icon from the text area.
        Spacer(modifier = Modifier.width(8.dp * scale))

        // 输入框区域
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            // The placeholder is shown only while the query is empty. It shares the Box with the
            // real field, so the two overlap at the same place.
            if (searchQuery.value.isEmpty()) {
                // The hint and its font are read from the locale state during composition, so a
                // locale change redraws the placeholder in the new language.
                val localizedSearchHint = Strings.search(currentLocale.value)
                val localeFont = getFontForLocale(currentLocale.value)
                // 自定义的 placeholder
                Text(
                    text = localizedSearchHint,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF989898),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = localeFont
                    )
                )
            }
            // 真正的输入框
            innerTextField()
        }

        // 刷新图标
        Icon(
            painter = painterResource(Res.drawable.refresh_all_nodes_icon),
            contentDescription = "Node Search Icon",
            modifier = Modifier
                .size(20.dp * scale)
                .clickable(enabled = !isRefreshing.value) {
                    // 一键刷新所有节点
                    coroutineScope.launch {
                        // The refresh icon is disabled while isRefreshing is true, which blocks a
                        // second refresh request until the first one clears that state. The
                        // suspend call runs in the scope passed in by the caller.
                        nodeViewModel.refreshAllLatencies()
                    }
                },
            tint = Color.Unspecified
        )
    }
}

/**
 * Draws one region header for the favourites block. Whether it is expanded comes from
 * expandedNodes, looked up by the region name. The toggle callback sends that same name to
 * nodeViewModel.toggleExpand.
 */
@Composable
private fun LazyItemScope.regionHeaderItem(
    isDarkTheme: Boolean,
    scale: Float,
    regionName: String,
    expandedNodes: Set<String>,
    nodeViewModel: NodeViewModel,
    isUnauthorized: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    userRole: State<String?>,
    selectedTab: MutableState<String?>
) {
    // The current locale, user role and selected tab values are read here, so this item recomposes
    // when any of those states changes.
    NodeRegionHeader(
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        regionName = regionName,
        isExpanded = expandedNodes.contains(regionName),
        // Toggle callback is kept across recompositions for the same view model and region
        onToggleExpanded = remember(nodeViewModel, regionName) { { nodeViewModel.toggleExpand(regionName) } },
        isUnauthorized = isUnauthorized,
        userRole = userRole.value,
        selectedCategory = selectedTab.value,
        horizontalPadding = responsivePadding.horizontalPadding
    )
}

/**
 * Draws the favourite nodes of one region under its header and animates them in and out as the
 * region expands or collapses.
 */
@Composable
private fun LazyItemScope.regionFavoritesItem(
    columnScope: ColumnScope,
    expandedNodes: Set<String>,
    regionName: String,
    regionFavNodes: List<AllNodes>,
    isDarkTheme: Boolean,
    scale: Float,
    nodeViewModel: NodeViewModel,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionState: State<ConnectionState>,
    navController: NavController,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>,
    latencyResults: State<Map<String, Long>>,
    userRole: State<String?>,
    selectedTab: MutableState<String?>
) {
    // The ColumnScope captured in NodeSystemMainContent is used to reach the ColumnScope version
    // of AnimatedVisibility, which offers the vertical expand and shrink transitions used here.
    with(columnScope) {
        // Entering combines a 300 ms expand from the top with a fade-in. Leaving reverses it with
        // a 300 ms shrink toward the top and a fade-out, so rows slide under the header instead of
        // jumping.
        AnimatedVisibility(
            visible = expandedNodes.contains(regionName),
            enter = expandVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                expandFrom = Alignment.Top
            ) + fadeIn(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            ),
            exit = shrinkVertically(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                shrinkTowards = Alignment.Top
            ) + fadeOut(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            )
        ) {
            // The State holders are passed through without being read here. The nested content
            // reads them itself and recomposes when they change.
            RegionFavoriteNodes(
                regionFavNodes = regionFavNodes,
                isDarkTheme = isDarkTheme,
                scale = scale,
                nodeViewModel = nodeViewModel,
                selectedNodeName = selectedNodeName,
                homeViewModel = homeViewModel,
                isLoggedIn = isLoggedIn,
                connectionState = connectionState,
                navController = navController,
                responsivePadding = responsivePadding,
                currentLocale = currentLocale,
                latencyResults = latencyResults,
                userRole = userRole,
                selectedTab = selectedTab
            )
        }
    }
}

/**
 * Title shown above the favourites block, in the localized favourites-tab text and the locale's
 * font.
 */
@Composable
private fun LazyItemScope.favoritesTabTitle(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>
) {
    // The same Strings.favoritesTab text is used by NodeListContent to decide whether the
    // favourites tab is active, so the title and that check always use the same string.
    Text(
        text = Strings.favoritesTab(currentLocale.value),
        modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        style = TextStyle(
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale.value)
        )
    )
}

/**
 * Title shown above the full region list, styled the same as the favourites title.
 */
@Composable
private fun LazyItemScope.regionsTabTitle(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    currentLocale: State<String>
) {
    // The horizontal padding comes from ResponsiveDimensions and the vertical padding scales: 20
    // dp at scale 1, 30 dp at scale 1.5.
    Text(
        text = Strings.regions(currentLocale.value),
        modifier = Modifier.padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        style = TextStyle(
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 22.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale.value)
        )
    )
}

// 主界面 Scaffold 的内容区域
@Composable
private fun NodeSystemMainContent(
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    items: List<RoleTabItem>,
    selectedTabState: MutableState<String?>,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    node: List<AllNodes>,
    nodeViewModel: NodeViewModel,
    searchQueryState: MutableState<String>,
    currentLocaleState: State<String>,
    isRefreshingState: State<Boolean>,
    isPingingState: MutableState<Boolean>,
    isRoleLoadedState: State<Boolean>,
    isRoleTransitioningState: State<Boolean>,
    bottomPadding: Dp,
    favNodes: List<FavNodes>,
    filteredNodes: List<AllNodes>,
    userRoleState: State<String?>,
    expandedNodes: Set<String>,
    latencyResultsState: State<Map<String, Long>>,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionStateState: State<ConnectionState>,
    navController: NavController,
    regions: List<String>,
    nodesByRegion: Map<String, List<AllNodes>>,
    paddingValues: PaddingValues
) {
    // The Scaffold padding is applied first, so the background and all content start below the top
    // bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
    ) {
        // The Column's scope is stored so that regionFavoritesItem, which runs inside a lazy list
        // item, can still call the ColumnScope version of AnimatedVisibility.
        val columnScope = this

        // 搜索栏与测速按钮
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale)
        ) {
            // Typing only writes to searchQueryState. The list below uses filteredNodes as it is
            // passed in, so this field changes the list only through whatever computes
            // filteredNodes from that state.
            BasicTextField(
                value = searchQueryState.value,
                onValueChange = { searchQueryState.value = it },
                modifier = Modifier
                    .weight(1f)
                    .border(
                        width = 1.dp,
                        color = if (isDarkTheme) Color(0xFF3A332B) else Color(0xFFD6D6D6),
                        shape = RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(
                    color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF989898),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocaleState.value)
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = { keyboardController?.hide() }
                ),
                singleLine = true,
                cursorBrush = SolidColor(if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF989898)),
                decorationBox = { innerTextField ->
                    SearchFieldContent(
                        scale = scale,
                        coroutineScope = coroutineScope,
                        nodeViewModel = nodeViewModel,
                        isDarkTheme = isDarkTheme,
                        searchQuery = searchQueryState,
                        currentLocale = currentLocaleState,
                        isRefreshing = isRefreshingState,
                        innerTextField = innerTextField
                    )
                }
            )

            // Horizontal gap between the search field and the ping button, 10 dp at scale 1.
            Spacer(modifier = Modifier.width(10.dp * scale))

            // 测速按钮，测速进行中不可点击
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isDarkTheme) Color(0xFF3A332B) else Color(0xFFEFEFEF))
                    .clickable(enabled = !isPingingState.value) {
                        // The button is disabled while isPingingState is true. startPingTest
                        // receives that state together with the full node list, not the filtered
                        // one, so a ping test covers every node whatever the search text.
                        startPingTest(coroutineScope, isPingingState, node, nodeViewModel)
                    }
            ) {
                // The icon is tinted by theme, unlike the other icons in this file, which keep
                // their own colours.
                Icon(
                    painter = painterResource(Res.drawable.ping_latency),
                    contentDescription = "Ping Latency Icon",
                    modifier = Modifier
                        .size(32.dp * scale)
                        .align(Alignment.Center),
                    tint = if (isDarkTheme) Color.White else Color(0xFF5D5D5D)
                )
            }
        }

        // A null selected tab becomes an empty string, which matches no tab, so no tab is
        // highlighted until a selection is made.
        NodeServerSelectionTab(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocaleState.value,
            scale = scale,
            items = items,
            selected = selectedTabState.value ?: "",
            onSelected = { selectedTabState.value = it },
            isRoleLoaded = isRoleLoadedState.value,
            horizontalPadding = responsivePadding.horizontalPadding
        )

        // Fixed gap between the tabs and the list, 20 dp at scale 1.
        Spacer(modifier = Modifier.height(20.dp * scale))

        // 根据角色加载状态切换内容
        val contentState = if (!isRoleLoadedState.value) {
            "loading"
        } else if (isRoleTransitioningState.value) {
            "transitioning"
        } else {
            "content"
        }

        // The crossfade is keyed on the state string, so it animates only when that string
        // changes. Loading takes precedence over transitioning: when roles are not loaded, the
        // state is "loading" even if a transition is also reported. Each change crossfades over
        // 250 ms.
        Crossfade(
            targetState = contentState,
            modifier = Modifier.fillMaxSize(),
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
        ) { state ->
            NodeListContent(
                scale = scale,
                bottomPadding = bottomPadding,
                favNodes = favNodes,
                filteredNodes = filteredNodes,
                currentLocaleState = currentLocaleState,
                isDarkTheme = isDarkTheme,
                responsivePadding = responsivePadding,
                userRoleState = userRoleState,
                expandedNodes = expandedNodes,
                nodeViewModel = nodeViewModel,
                selectedTabState = selectedTabState,
                columnScope = columnScope,
                latencyResultsState = latencyResultsState,
                selectedNodeName = selectedNodeName,
                homeViewModel = homeViewModel,
                isLoggedIn = isLoggedIn,
                connectionStateState = connectionStateState,
                navController = navController,
                regions = regions,
                nodesByRegion = nodesByRegion,
                state = state
            )
        }
    }
}

/**
 * The screen's Scaffold: the title bar on top and the search, tabs and node list below it.
 */
@Composable
fun NodeSystemMainScreenContent(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocaleState: State<String>,
    items: List<RoleTabItem>,
    selectedTabState: MutableState<String?>,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    node: List<AllNodes>,
    nodeViewModel: NodeViewModel,
    searchQueryState: MutableState<String>,
    isRefreshingState: State<Boolean>,
    isPingingState: MutableState<Boolean>,
    isRoleLoadedState: State<Boolean>,
    isRoleTransitioningState: State<Boolean>,
    bottomPadding: Dp,
    favNodes: List<FavNodes>,
    filteredNodes: List<AllNodes>,
    userRoleState: State<String?>,
    expandedNodes: Set<String>,
    latencyResultsState: State<Map<String, Long>>,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionStateState: State<ConnectionState>,
    navController: NavController,
    regions: List<String>,
    nodesByRegion: Map<String, List<AllNodes>>
) {
    // A CompositionLocal can only be read in a composable, so it is read once here.
    val responsive = LocalResponsiveDimensions.current
    // The Scaffold computes paddingValues around the top bar and passes them down. The arguments
    // to NodeSystemMainContent are positional and must stay in its parameter order, because
    // several neighbouring parameters share a type and would swap silently if reordered.
    Scaffold(
        topBar = {
            NodeSystemMainScreenTopBar(
                isDarkTheme,
                currentLocaleState.value,
                scale,
                Strings.nodeSystemMainScreenTopBarTitle(currentLocaleState.value)
            )
        },
        content = { paddingValues ->
            NodeSystemMainContent(
                isDarkTheme, scale, responsive, items, selectedTabState, keyboardController,
                coroutineScope, node, nodeViewModel, searchQueryState, currentLocaleState,
                isRefreshingState, isPingingState, isRoleLoadedState, isRoleTransitioningState,
                bottomPadding, favNodes, filteredNodes, userRoleState, expandedNodes,
                latencyResultsState, selectedNodeName, homeViewModel, isLoggedIn,
                connectionStateState, navController, regions, nodesByRegion, paddingValues
            )
        }
    )
}

/**
 * The node list under the tabs: a skeleton while the role loads or changes, else the user's
 * favourites among the shown nodes, then every region with its nodes.
 */
@Composable
private fun NodeListContent(
    scale: Float,
    bottomPadding: Dp,
    favNodes: List<FavNodes>,
    filteredNodes: List<AllNodes>,
    currentLocaleState: State<String>,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    userRoleState: State<String?>,
    expandedNodes: Set<String>,
    nodeViewModel: NodeViewModel,
    selectedTabState: MutableState<String?>,
    columnScope: ColumnScope,
    latencyResultsState: State<Map<String, Long>>,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionStateState: State<ConnectionState>,
    navController: NavController,
    regions: List<String>,
    nodesByRegion: Map<String, List<AllNodes>>,
    state: String
) {
    // Both "loading" and "transitioning" show the same skeleton, and the real list is only built
    // for "content".
    if (state != "content") {
        // The skeleton receives only the scale, so it looks the same in every state other than
        // "content".
        NodeSkeletonLoadingContent(scale)
        // Returning early means no LazyColumn is created, so the list's scroll position is not
        // kept across the skeleton phase.
        return
    }
    // Only nodes that pass the current filter and whose nodeId matches a FavNodes id are kept.
    // They are then grouped by regionNameEn when the locale is exactly "en", and by regionNameCn
    // for any other locale. For example, two matching favourites in the same region under "en"
    // become one group with two nodes. groupBy keeps the order in which regions first appear in
    // filteredNodes.
    val favoritesByRegion = filteredNodes
        .filter { nodeItem -> favNodes.any { it.id == nodeItem.nodeId } }
        .groupBy { if (currentLocaleState.value == "en") it.regionNameEn else it.regionNameCn }
    // Bottom content padding keeps the last rows clear of whatever overlays the bottom of the
    // screen, by the amount bottomPadding gives.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = bottomPadding)
    ) {
        // The favourites tab already lists only favourites, so the block is not repeated there.
        if (favoritesByRegion.isNotEmpty() && selectedTabState.value != Strings.favoritesTab(currentLocaleState.value)) {
            // The favourites title is added only when at least one favourite survives the filter,
            // so an empty favourites block never shows a lone heading.
            item { favoritesTabTitle(scale, isDarkTheme, responsivePadding, currentLocaleState) }
            // Each region group adds two list items, a header and its collapsible node block.
            // Adding more items per group changes the item indices that follow.
            favoritesByRegion.forEach { (regionName, regionFavNodes) ->
                item {
                    regionHeaderItem(
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        regionName = regionName,
                        expandedNodes = expandedNodes,
                        nodeViewModel = nodeViewModel,
                        isUnauthorized = regionFavNodes.any { checkUnauthorizedNodeBasedOnUserRole(userRoleState.value, it.nodeLevel) },
                        responsivePadding = responsivePadding,
                        currentLocale = currentLocaleState,
                        userRole = userRoleState,
                        selectedTab = selectedTabState
                    )
                }
                // The node block is always added as an item. AnimatedVisibility inside it decides
                // whether it takes up space, so collapsing it does not remove the item from the
                // list.
                item {
                    regionFavoritesItem(
                        columnScope = columnScope,
                        expandedNodes = expandedNodes,
                        regionName = regionName,
                        regionFavNodes = regionFavNodes,
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        nodeViewModel = nodeViewModel,
                        selectedNodeName = selectedNodeName,
                        homeViewModel = homeViewModel,
                        isLoggedIn = isLoggedIn,
                        connectionState = connectionStateState,
                        navController = navController,
                        responsivePadding = responsivePadding,
                        currentLocale = currentLocaleState,
                        latencyResults = latencyResultsState,
                        userRole = userRoleState,
                        selectedTab = selectedTabState
                    )
                }
            }
        }
        // The regions title and list are always added, even when the favourites block is shown, so
        // a favourite node can appear in both sections.
        item { regionsTabTitle(scale, isDarkTheme, responsivePadding, currentLocaleState) }
        // Items are created by index. NodeRegionItem receives the whole regions list and the
        // index, and looks up its own region and nodes from nodesByRegion.
        items(regions.size) { index ->
            NodeRegionItem(
                items = regions,
                index = index,
                nodesByRegion = nodesByRegion,
                responsivePadding = responsivePadding,
                nodeViewModel = nodeViewModel,
                selectedNodeName = selectedNodeName,
                favNodes = favNodes,
                expandedNodes = expandedNodes,
                isDarkTheme = isDarkTheme,
                imageScale = scale,
                homeViewModel = homeViewModel,
                isLoggedIn = isLoggedIn,
                connectionState = connectionStateState,
                navController = navController,
                currentLocale = currentLocaleState,
                latencyResults = latencyResultsState,
                userRole = userRoleState,
                selectedTab = selectedTabState
            )
        }
    }
}
