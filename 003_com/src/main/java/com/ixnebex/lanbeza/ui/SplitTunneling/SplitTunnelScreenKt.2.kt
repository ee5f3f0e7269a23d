package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Body of the split tunneling screen: top bar, pull-to-refresh area and the scrolling settings list.
@Composable
private fun SpiltTunnelScreenContent(
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    responsivePadding: ResponsiveDimensions,
    pullRefreshState: PullRefreshState,
    coroutineScope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    onRefresh: () -> Unit,
    currentLocale: State<String>,
    dragTriggered: MutableState<Boolean>,
    isChecked: State<Boolean>,
    homeViewModel: HomeViewModel,
    scale: Float,
    textColor: Color,
    splitTunnelingViewModel: SplitTunnelingViewModel,
    selectedWebsites: State<*>,
    connectionState: State<*>,
    isAppsExpanded: MutableState<Boolean>,
    appsSearchQuery: MutableState<String>,
    filteredAppsData: State<*>,
    isWebsiteExpanded: MutableState<Boolean>,
    websiteLink: MutableState<String>,
    websitesSearchQuery: MutableState<String>,
    filteredWebsites: State<*>,
) {
    // --- UI Composition ---
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
            .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = {
                keyboardController?.hide()
            })
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        TopBarBack(navController, isDarkTheme, currentLocale.value, Strings.applicationMode(currentLocale.value))

        // On desktop there is no touch pull gesture, so a downward mouse drag triggers the refresh
        val modifier = if (Platform.isDesktop()){
            // The handler is remembered against the scope, refresh flag and callback, so a new one
            // is built only when one of them changes.
            val desktopPointerHandler = remember(coroutineScope, isRefreshing, onRefresh) {
                PointerInputEventHandler {
                    // In Compose coordinates a positive dragAmount means the pointer moved down,
                    // which is the pull direction.
                    detectVerticalDragGestures(
                        onDragEnd = { dragTriggered.value = false },
                        onVerticalDrag = { _, dragAmount ->
                            if (dragAmount > 0 && !dragTriggered.value) {
                                // The flag latches after the first downward movement, so one drag
                                // starts at most one refresh however many drag events follow. It
                                // is cleared only in onDragEnd, and the next drag can trigger
                                // again after that.
                                dragTriggered.value = true
                                coroutineScope.launch {
                                    // isRefreshing is read inside the launched coroutine, so a
                                    // drag during a refresh that is already running does not call
                                    // onRefresh a second time.
                                    if (!isRefreshing.value) onRefresh()
                                }
                            }
                        }
                    )
                }
            }
            Modifier.pointerInput(Unit, desktopPointerHandler)
        }else{
            // On other platforms the plain Modifier makes then() below add nothing, and the touch
            // pullRefresh handles the gesture alone.
            Modifier
        }

        // pullRefresh comes before the desktop drag handler, so both see the same padded area and
        // the same indicator state.
        Box(modifier = Modifier.fillMaxSize()
            .padding(horizontal = responsivePadding.horizontalPadding)
            .pullRefresh(pullRefreshState)
            .then(modifier)
        ) {
            // The list state is remembered here, so the scroll position survives recomposition of
            // this screen.
            val lazyListState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState
            ) {
                splitTunnelListItems(
                    isDarkTheme = isDarkTheme,
                    homeViewModel = homeViewModel,
                    isChecked = isChecked,
                    currentLocale = currentLocale,
                    scale = scale,
                    textColor = textColor,
                    splitTunnelingViewModel = splitTunnelingViewModel,
                    isAppsExpanded = isAppsExpanded,
                    appsSearchQuery = appsSearchQuery,
                    filteredAppsData = filteredAppsData,
                    keyboardController = keyboardController,
                    isWebsiteExpanded = isWebsiteExpanded,
                    websiteLink = websiteLink,
                    websitesSearchQuery = websitesSearchQuery,
                    filteredWebsites = filteredWebsites,
                    selectedWebsites = selectedWebsites,
                    connectionState = connectionState
                )
            }

            // Declared after the LazyColumn, so the indicator is drawn on top of the list at the
            // top center.
            PullRefreshIndicator(
                state = pullRefreshState,
                modifier = Modifier
                    .align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00),
            )
        }
    }

}
