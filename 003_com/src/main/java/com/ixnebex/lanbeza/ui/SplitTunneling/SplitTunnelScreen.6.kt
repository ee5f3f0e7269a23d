@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ViewModels.AppInfoWithPainter
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import kotlinx.coroutines.CoroutineScope

/**
 * Each accessor reads or writes State.value, so a read still registers with whichever composition
 * or snapshot scope calls the helper, and recomposition tracking is unchanged.
 */
private fun currentLocaleValue(currentLocaleState: State<String>): String = currentLocaleState.value
private fun isCheckedValue(isCheckedState: State<Boolean>): Boolean = isCheckedState.value
private fun connectionStateValue(connectionStateState: State<ConnectionState>): ConnectionState = connectionStateState.value
private fun checkedAppsValue(checkedAppsState: State<List<AppInfo>>): List<AppInfo> = checkedAppsState.value
private fun selectedWebsitesValue(selectedWebsitesState: State<List<Domain>>): List<Domain> = selectedWebsitesState.value
private fun allAppsWithPaintersValue(allAppsWithPaintersState: State<List<AppInfoWithPainter>>): List<AppInfoWithPainter> = allAppsWithPaintersState.value
private fun isAppsExpandedValue(isAppsExpandedState: MutableState<Boolean>): Boolean = isAppsExpandedState.value
private fun setIsAppsExpanded(isAppsExpandedState: MutableState<Boolean>, newValue: Boolean) {
    isAppsExpandedState.value = newValue
}
private fun isWebsiteExpandedValue(isWebsiteExpandedState: MutableState<Boolean>): Boolean = isWebsiteExpandedState.value
private fun setIsWebsiteExpanded(isWebsiteExpandedState: MutableState<Boolean>, newValue: Boolean) {
    isWebsiteExpandedState.value = newValue
}
private fun websiteLinkValue(websiteLinkState: MutableState<String>): String = websiteLinkState.value
private fun setWebsiteLink(websiteLinkState: MutableState<String>, newValue: String) {
    websiteLinkState.value = newValue
}
private fun appsSearchQueryValue(appsSearchQueryState: MutableState<String>): String = appsSearchQueryState.value
private fun setAppsSearchQuery(appsSearchQueryState: MutableState<String>, newValue: String) {
    appsSearchQueryState.value = newValue
}
private fun websitesSearchQueryValue(websitesSearchQueryState: MutableState<String>): String = websitesSearchQueryState.value
private fun setWebsitesSearchQuery(websitesSearchQueryState: MutableState<String>, newValue: String) {
    websitesSearchQueryState.value = newValue
}

// Re-enters the screen when its recompose scope is invalidated.
private fun spiltTunnelScreenRecompose24(
    onFinish: () -> Unit,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    navController: NavController,
    changed: Int,
    composer: Composer,
    force: Int,
): Unit {
    // The low bit of changed is set so this re-entry counts as forced and the body is not skipped;
    // updateChangedFlags adjusts the remaining per-parameter bits before they are handed back.
    return SpiltTunnelScreen(
        onFinish = onFinish,
        coroutineScope = coroutineScope,
        isDarkTheme = isDarkTheme,
        homeViewModel = homeViewModel,
        splitTunnelingViewModel = splitTunnelingViewModel,
        navController = navController,
        composer = composer,
        changed = updateChangedFlags(changed or 0b0001),
    )
}
private fun optionItemAlphaValue(optionItemAlphaState: State<Float>): Float = optionItemAlphaState.value
private fun filteredAppsDataValue(filteredAppsDataState: State<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>>): Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>> = filteredAppsDataState.value
private fun filteredWebsitesValue(filteredWebsitesState: State<List<Domain>>): List<Domain> = filteredWebsitesState.value
fun isRefreshingValue(isRefreshingState: MutableState<Boolean>): Boolean = isRefreshingState.value
fun setIsRefreshing(isRefreshingState: MutableState<Boolean>, newValue: Boolean) {
    isRefreshingState.value = newValue
}
fun isDragTriggeredValue(dragTriggeredState: MutableState<Boolean>): Boolean = dragTriggeredState.value
fun setDragTriggered(dragTriggeredState: MutableState<Boolean>, newValue: Boolean) {
    dragTriggeredState.value = newValue
}



@Composable
private fun spiltTunnelScreenBody(
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    pullRefreshState: PullRefreshState,
    coroutineScope: CoroutineScope,
    isRefreshingState: MutableState<Boolean>,
    onRefresh: () -> Unit,
    currentLocaleState: State<String>,
    dragTriggeredState: MutableState<Boolean>,
    isCheckedState: State<Boolean>,
    homeViewModel: HomeViewModel,
    scale: Float,
    textColor: Long,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    selectedWebsitesState: State<List<Domain>>,
    connectionStateState: State<ConnectionState>,
    isAppsExpandedState: MutableState<Boolean>,
    appsSearchQueryState: MutableState<String>,
    filteredAppsDataState: State<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>>,
    isWebsiteExpandedState: MutableState<Boolean>,
    websiteLinkState: MutableState<String>,
    websitesSearchQueryState: MutableState<String>,
    filteredWebsitesState: State<List<Domain>>,
) {
    // The composition local is read here, outside the Surface content, and passed down as a plain
    // value.
    val responsivePadding = LocalResponsiveDimensions.current
    Surface(
        modifier = Modifier.fillMaxSize(),
    ) {
        // States are passed through unread, so their values are read only inside the content; this
        // body reads no .value and is not invalidated when any of them change.
        spiltTunnelScreenBodyContent(
            isDarkTheme = isDarkTheme,
            keyboardController = keyboardController,
            navController = navController,
            responsivePadding = responsivePadding,
            pullRefreshState = pullRefreshState,
            coroutineScope = coroutineScope,
            isRefreshingState = isRefreshingState,
            onRefresh = onRefresh,
            currentLocaleState = currentLocaleState,
            dragTriggeredState = dragTriggeredState,
            isCheckedState = isCheckedState,
            homeViewModel = homeViewModel,
            scale = scale,
            textColor = textColor,
            splitTunnelingViewModel = splitTunnelingViewModel,
            selectedWebsitesState = selectedWebsitesState,
            connectionStateState = connectionStateState,
            isAppsExpandedState = isAppsExpandedState,
            appsSearchQueryState = appsSearchQueryState,
            filteredAppsDataState = filteredAppsDataState,
            isWebsiteExpandedState = isWebsiteExpandedState,
            websiteLinkState = websiteLinkState,
            websitesSearchQueryState = websitesSearchQueryState,
            filteredWebsitesState = filteredWebsitesState,
        )
    }
}
private fun spiltTunnelScreenRecompose37(
    onFinish: () -> Unit,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    homeViewModel: HomeViewModel,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    navController: NavController,
    changed: Int,
    composer: Composer,
    force: Int,
): Unit {
    // Same re-entry as the other recompose helper: the forced low bit keeps the restarted call
    // from skipping its body.
    return SpiltTunnelScreen(
        onFinish = onFinish,
        coroutineScope = coroutineScope,
        isDarkTheme = isDarkTheme,
        homeViewModel = homeViewModel,
        splitTunnelingViewModel = splitTunnelingViewModel,
        navController = navController,
        composer = composer,
        changed = updateChangedFlags(changed or 0b0001),
    )
}
@Composable
private fun appsCardSearchFieldDecoration(
    appsSearchQuery: String,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    innerTextField: @Composable () -> Unit,
) {
    // Placeholder shown only while the query is empty
    if (appsSearchQuery.isEmpty()) {
        // Font size scales linearly, so a scale of 1.25 gives 20sp; the grey tone depends on the
        // theme.
        Text(
            text = Strings.searchApps(currentLocale),
            style = TextStyle(
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale),
                color = if (isDarkTheme) Color(0xFFA1A1A1) else Color(0xFF989898),
            ),
        )
    }
    // Called on every path, even when the placeholder is shown, because the decoration must place
    // the text field exactly once; it comes after the placeholder so the field follows it.
    innerTextField()
}
private fun appsCardIsLoading(isLoadingState: State<Boolean>): Boolean = isLoadingState.value
