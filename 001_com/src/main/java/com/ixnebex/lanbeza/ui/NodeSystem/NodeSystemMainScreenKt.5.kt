/*
 * Builds the body of the node-selection screen: a search field with a ping button beside it, a
 * horizontal row of filter tabs, and a node list that crossfades between loading, transitioning
 * and loaded states. NodeSystemMainContent owns no state of its own. It reads the State and
 * MutableState holders its caller passes in and writes the search text and chosen tab back into
 * them. The tab row switches its tab set on whether the role has loaded, and it draws each tab as
 * a RadioTab pill. calculateNodeItemRatio turns a window type and a scale factor into a
 * width-to-height ratio.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.node_system_main_screen_default
import lanbeza.composeapp.generated.resources.node_system_main_screen_hbo
import lanbeza.composeapp.generated.resources.node_system_main_screen_random
import lanbeza.composeapp.generated.resources.node_system_main_screen_spotify
import lanbeza.composeapp.generated.resources.node_system_main_screen_youtube
import lanbeza.composeapp.generated.resources.ping_latency
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// 主界面 Scaffold 的内容区域
@Composable
private fun NodeSystemMainContent(
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    items: List<NodeBean>,
    selectedTabState: MutableState<String?>,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    node: List<NodeBean>,
    nodeViewModel: NodeViewModel,
    searchQueryState: MutableState<String>,
    currentLocaleState: State<String>,
    isRefreshingState: State<Boolean>,
    isPingingState: MutableState<Boolean>,
    isRoleLoadedState: State<Boolean>,
    isRoleTransitioningState: State<Boolean>,
    bottomPadding: Float,
    favNodes: List<NodeBean>,
    filteredNodes: List<NodeBean>,
    userRoleState: State<String?>,
    expandedNodes: Set<String>,
    latencyResultsState: State<Map<String, Long>>,
    selectedNodeName: Long?,
    homeViewModel: HomeViewModel,
    isLoggedIn: Boolean,
    connectionStateState: State<Any?>,
    navController: NavController,
    regions: List<String>,
    nodesByRegion: Map<String, List<NodeBean>>,
    paddingValues: PaddingValues
) {
    // Fills the space the enclosing Scaffold leaves, inset by its paddingValues, and paints a
    // theme-dependent background under every section below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
    ) {
        // Keeps the Column's receiver so that NodeListContent, a separate function called from
        // inside the Crossfade lambda, still gets this Column's scope.
        val columnScope = this

        // 搜索栏与测速按钮
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale)
        ) {
            // The text comes from searchQueryState and every keystroke writes straight back into
            // it, so there is no separate submit step. The Search IME action only hides the
            // keyboard. The decorationBox hands innerTextField to SearchFieldDecoration, which has
            // to place it for the field to show any text.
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
                    SearchFieldDecoration(
                        scale = scale,
                        coroutineScope = coroutineScope,
                        nodeViewModel = nodeViewModel,
                        isDarkTheme = isDarkTheme,
                        searchQueryState = searchQueryState,
                        currentLocaleState = currentLocaleState,
                        isRefreshingState = isRefreshingState,
                        innerTextField = innerTextField
                    )
                }
            )

            // The gap between field and button scales with the same factor as the text, so the
            // proportions hold on every screen size.
            Spacer(modifier = Modifier.width(10.dp * scale))

            // 测速按钮，测速进行中不可点击
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isDarkTheme) Color(0xFF3A332B) else Color(0xFFEFEFEF))
                    .clickable(enabled = !isPingingState.value) {
                        // While isPingingState is true the box ignores clicks, so a second test
                        // cannot start from here during a running one. The test gets the full node
                        // list, not the search-filtered one.
                        startPingTest(coroutineScope, isPingingState, node, nodeViewModel)
                    }
            ) {
                // The icon is sized by scale, but the box around it is square and as tall as the
                // search field's row, through fillMaxHeight with aspectRatio 1 under
                // IntrinsicSize.Max.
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

        // A null selection becomes an empty string, which matches none of the tab keys, so no pill
        // is shown as selected. Picking a tab writes its key into selectedTabState.
        NodeServerSelectionTab(
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocaleState.value,
            scale = scale,
            nodes = items,
            selectedTab = selectedTabState.value ?: "",
            onTabSelected = { selectedTabState.value = it },
            isRoleReady = isRoleLoadedState.value,
            horizontalPadding = responsivePadding.horizontalPadding
        )

        // This spacer separates the tab row from the list. Its height scales like the other gaps.
        Spacer(modifier = Modifier.height(20.dp * scale))

        // 根据角色加载状态切换内容
        val contentState = if (!isRoleLoadedState.value) {
            "loading"
        } else if (isRoleTransitioningState.value) {
            "transitioning"
        } else {
            "content"
        }

        // Role loading takes priority: if the role has not loaded, the state is "loading" even
        // when a transition is also flagged. Crossfade animates over 250 ms whenever this string
        // changes. It passes the current string to NodeListContent as state, which picks what to
        // draw.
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
 * Shows a single-select row of pill tabs in a LazyRow. The tab set depends on isRoleReady: when it
 * is true only "default" and "random" are offered, otherwise "default", "youtube", "spotify" and
 * "hbo". A selected key that is missing from the current set, such as "youtube" after the role
 * becomes ready, leaves no pill highlighted. Clicks only report the key through onTabSelected, and
 * the caller stores it.
 */
@Composable
private fun NodeServerSelectionTab(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    nodes: List<NodeBean>,
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    isRoleReady: Boolean,
    horizontalPadding: Dp
) {

    // The font is resolved once here and shared by every tab, instead of once per item.
    val fontFamily = getFontForLocale(currentLocale)

    // 2. 选中/未选中的主题色配置
    val selectedBg = if (isDarkTheme) Color(0xFF282828) else Color(0xFFF5F5F5)      // 选中背景
    // The selected background is a shade darker or lighter than the unselected one, depending on
    // the theme.
    val unselectedBg = if (isDarkTheme) Color(0xFF121212) else Color(0xFFFFFFFF)    // 未选中背景
    // The selected border matches the selected background, so a selected pill shows no visible
    // outline.
    val selectedBorder = if (isDarkTheme) Color(0xFF282828) else Color(0xFFF5F5F5)  // 选中边框（与背景同色）
    // Unselected pills use this same grey outline in both themes.
    val unselectedBorder = Color(0xFF6B6B6B)                                        // 通用边框颜色

    // 字体和图标颜色
    val selectedText = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF363636)    // 选中字体/图标
    // In both themes these two colours equal selectedText. Text and icon colour therefore look the
    // same either way, and only background and border mark the selection.
    val unselectedText = if (isDarkTheme) Color.White else Color(0xFF363636)        // 未选中字体/图标

    // 3. Tab 数据配置
    val tabs = if (isRoleReady) {
        // Two tabs are shown once the role is ready.
        listOf(
            TabItem(
                key = "default",
                titleRes = Res.string.node_system_main_screen_default
            ),
            TabItem(
                key = "random",
                titleRes = Res.string.node_system_main_screen_random
            )
        )
    } else {
        // Four tabs are shown until the role is ready, and only the YouTube tab carries an icon.
        listOf(
            TabItem(
                key = "default",
                titleRes = Res.string.node_system_main_screen_default
            ),
            TabItem(
                key = "youtube",
                titleRes = Res.string.node_system_main_screen_youtube,
                icon = AppIcon.YouTube
            ),
            TabItem(key = "spotify", titleRes = Res.string.node_system_main_screen_spotify),
            TabItem(key = "hbo", titleRes = Res.string.node_system_main_screen_hbo)
        )
    }

    // 4. 布局结构
    LazyRow(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp * scale)
            .padding(horizontal = horizontalPadding),
    ) {
        // Items are placed by list position with no explicit key. Selection is a plain string
        // comparison between selectedTab and each TabItem key.
        items(tabs) { tabItem ->
            val isSelected = selectedTab == tabItem.key

            // 给 Box 提供明确的尺寸和限制，避免无限约束
            Box(
                modifier = Modifier
                    .defaultMinSize(minWidth = 80.dp * scale)
                    .height(32.dp * scale), // 限制 Tab 高度
                contentAlignment = Alignment.Center,
            ) {
                RadioTab(
                    selected = isSelected,
                    onClick = { onTabSelected(tabItem.key) },
                    text = stringResource(tabItem.titleRes),
                    icon = tabItem.icon,
                    isDarkTheme = isDarkTheme,
                    selectedBg = selectedBg,
                    unselectedBg = unselectedBg,
                    selectedBorder = selectedBorder,
                    unselectedBorder = unselectedBorder,
                    selectedText = selectedText,
                    unselectedText = unselectedText,
                    fontFamily = fontFamily
                )
            }

        }
    }
}

/**
 * Describes one tab. key is both compared against the current selection and sent back through
 * onTabSelected. titleRes is resolved with stringResource when the tab is drawn. icon is optional
 * and defaults to none.
 */
private data class TabItem(
    val key: String,
    val titleRes: StringResource,
    val icon: AppIcon? = null
)

/**
 * Draws one pill-shaped tab from colours picked by its caller. It holds no selection state of its
 * own, and a click just calls onClick.
 */
@Composable
private fun RadioTab(
    selected: Boolean,
    onClick: () -> Unit,
    text: String,
    icon: AppIcon? = null,
    isDarkTheme: Boolean,
    selectedBg: Color,
    unselectedBg: Color,
    selectedBorder: Color,
    unselectedBorder: Color,
    selectedText: Color,
    unselectedText: Color,
    fontFamily: FontFamily
) {
    /**
     * Every colour is chosen from the selected flag alone.
     */
    val currentBg = if (selected) selectedBg else unselectedBg
    val currentBorder = if (selected) selectedBorder else unselectedBorder
    val currentContentColor = if (selected) selectedText else unselectedText

    /**
     * Border and background share the same fully rounded shape so they line up. Padding comes
     * after clickable, so the padded area also reacts to touch. Role.RadioButton tells
     * accessibility services that the tab behaves as one choice in a group. The pill's 32.dp
     * height, 60.dp minimum width and 16.sp text are not multiplied by scale, unlike the
     * surrounding Box's 32.dp × scale.
     */
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround,
        modifier = Modifier
            .border(
                width = 1.dp,
                color = currentBorder,
                shape = RoundedCornerShape(100.dp)
            )
            .background(
                color = currentBg,
                shape = RoundedCornerShape(100.dp)
            )
            .height(32.dp)
            .defaultMinSize(minWidth = 60.dp)
            .clickable(
                onClick = onClick,
                role = Role.RadioButton,
            )
            .padding(vertical = 4.dp, horizontal = 12.dp)
    ) {
        // The icon is drawn only when the tab has one. It is resolved through AppIcon's
        // drawableResource() and tinted with the same colour as the text.
        if (icon != null) {
            Icon(
                painter = painterResource(icon.drawableResource()),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = currentContentColor
            )
        }
        // The label is always drawn, and follows the icon when there is one.
        Text(
            text = text,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp,
            color = currentContentColor,
            fontFamily = fontFamily,
        )
    }
}

/**
 * Divides a base ratio per window type by scale, so a larger scale gives a smaller ratio. For
 * example, COMPACT at scale 1.25 gives 1.75 / 1.25 = 1.4, and EXPANDED at scale 1 gives 2.7. A
 * scale of 0 produces Float infinity, not an exception, because this is floating-point division.
 */
private fun calculateNodeItemRatio(
    windowType: WindowType,
    scale: Float
): Float {
    return when (windowType) {
        WindowType.ULTRA_COMPACT -> 1.8f / scale
        WindowType.COMPACT -> 1.75f / scale
        WindowType.EXPANDED -> 2.7f / scale
    }
}
