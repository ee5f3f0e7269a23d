/*
 * Shows the VPN connection history: it collects the history list, locale and refresh flag, filters
 * and reverses the list by the search text, and passes everything to historyScreenContent.
 * Pull-to-refresh calls onRefresh, which asks the view model to reload; on desktop, a downward
 * drag does the same, at most once per drag. Setting showConfirmDeleteDialog to a record's dbId
 * opens DeleteHistoryDialog for that record. A looping Lottie animation is loaded here and its
 * state is passed to the content.
 */
package com.ixnebex.lanbeza.ui.VPNHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import dev.materii.pullrefresh.pullRefresh
import dev.materii.pullrefresh.rememberPullRefreshState
import lanbeza.composeapp.generated.resources.Res
import io.github.aakira.napier.Napier
import io.github.alexzhirkevich.compottie.Compottie
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import kotlin.text.decodeToString

@Composable
fun HistoryScreen(
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    historyViewModel: HistoryViewModel
) {
    // 获取本地化环境
    val localeManager: LocaleManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 状态变量
    val historyList by historyViewModel.connectionHistory.collectAsState()
    val scaleFactor = LocalScaleFactor.current
    var searchQuery by remember { mutableStateOf("") }
    // This is read through delegation as a Compose State rather than collected as a flow, so each
    // change to it recomposes the screen and updates the pull-refresh indicator.
    val isRefreshing by historyViewModel.isRefreshing
    var dragTriggered by remember { mutableStateOf(false) }
    // Holds the dbId of the record waiting for delete confirmation, and null means no dialog is
    // shown; the content sets it through the callback passed below.
    var showConfirmDeleteDialog by remember { mutableStateOf<Int?>(null) }
    val safeInsetTop = rememberStatusBarHeight()

    // 数据处理
    val filteredHistoryList = historyList.filter {
        it.nodeName.contains(searchQuery, ignoreCase = true)
    }.reversed()

    // Keyed on the view model, so the same lambda is kept across recompositions and is shared by
    // pull-to-refresh and the desktop drag handler.
    val onRefresh = remember(historyViewModel) {
        {
            Napier.i("OnRefresh")
            historyViewModel.refreshData()
        }
    }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )
    val keyboardController = LocalSoftwareKeyboardController.current

    // Lottie 动画相关代码
    var isPlaying by remember { mutableStateOf(false) }
    // Reads the bundled JSON resource and decodes it as UTF-8 text before building the
    // composition.
    val composition by rememberLottieComposition {
        LottieCompositionSpec.JsonString(
            Res.readBytes("files/empty_connection_history.json").decodeToString()
        )
    }
    // restartOnPlay makes the animation start from the beginning when isPlaying turns true, and it
    // then loops without end.
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = true,
        iterations = Compottie.IterateForever
    )

    // 在组件首次加载时开始播放动画
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition, which starts the animation after the first
        // frame.
        isPlaying = true
    }

    // 删除确认对话框
    showConfirmDeleteDialog?.let { dbId ->
        val history = historyList.firstOrNull { it.dbId == dbId }
        // The id may no longer match a record, for example after a refresh removed it.
        if (history != null) {
            DeleteHistoryDialog(
                onDismiss = { showConfirmDeleteDialog = null },
                isDarkTheme = isDarkTheme,
                nodeCountry = history.regionName,
                nodeName = history.nodeName,
                connectDate = historyViewModel.formatDate(history.timeConnected),
                connectTime = historyViewModel.formatMilesToMin(history.connectionTime, currentLocale),
                closeTime = historyViewModel.formatTime(history.timeDisconnected),
                vpnHistoryId = history.dbId,
                historyViewModel = historyViewModel
            )
        } else {
            // Clearing the id stops the lookup from failing again on every recomposition.
            showConfirmDeleteDialog = null // 如果找不到对应记录，则关闭对话框
        }
    }

    // 主内容
    BoxWithConstraints {
        // Screens wider than 900dp use the extended layout in the content.
        val isExtendedScreen = maxWidth > 900.dp

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAF8F5))
                .pullRefresh(pullRefreshState)
                .then(
                    if (Platform.isDesktop()) {
                        // 桌面端：向下拖动触发刷新
                        Modifier.pointerInput(Unit) {
                            // dragTriggered acts as a latch: the first downward movement (positive
                            // dragAmount) starts one refresh, and further movement in the same
                            // gesture is ignored until onDragEnd resets it. No refresh starts
                            // while one is already running.
                            detectVerticalDragGestures(
                                onDragEnd = { dragTriggered = false },
                                onVerticalDrag = { _, dragAmount ->
                                    if (dragAmount > 0 && !dragTriggered && !isRefreshing) {
                                        dragTriggered = true
                                        // onRefresh is not a suspend function, so launching it
                                        // here only moves the call into the screen's coroutine
                                        // scope.
                                        coroutineScope.launch {
                                            onRefresh()
                                        }
                                    }
                                }
                            )
                        }
                    } else Modifier
                ),
            content =  {
                historyScreenContent(
                    filteredHistoryList,
                    isExtendedScreen,
                    coroutineScope,
                    drawerState,
                    scaleFactor,
                    safeInsetTop,
                    isDarkTheme,
                    keyboardController,
                    pullRefreshState,
                    currentLocale,
                    searchQuery,
                    { searchQuery = it },
                    animationState,
                    composition,
                    historyViewModel,
                    { showConfirmDeleteDialog = it },
                    isRefreshing
                )
            }
        )
    }
}
