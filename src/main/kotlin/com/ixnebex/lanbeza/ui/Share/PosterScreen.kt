/*
 * Shows a swipeable set of poster images next to or below an instruction panel that can navigate
 * back. The locale from the Koin-injected LocaleManager and the 900 dp width breakpoint pick which
 * poster flow is read from PosterViewModel. Each poster's bytes are turned into an ImageBitmap,
 * and the results go to PosterImage together with a shared PagerState. A custom drag handler on
 * the Surface moves that pager one page per gesture, using the caller's coroutineScope. A delayed
 * check asks the view model to prefetch again when nothing has arrived, and back taps go through a
 * flag that allows only one pop.
 */
package com.ixnebex.lanbeza.ui.Share

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.toImageBitmap
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.core.annotation.KoinExperimentalAPI

/**
 * The opt-in annotations allow calls to APIs that Koin and Compose Foundation mark as
 * experimental.
 */
@OptIn(KoinExperimentalAPI::class, ExperimentalFoundationApi::class)
@Composable
fun PosterScreen(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    navController: NavController,
    posterViewModel: PosterViewModel
) {
    // 注入 LocaleManager
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale as state means a language switch recomposes this screen, which changes
    // isEnglish and so the poster flow requested below.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale is read once here for PosterInstructions, while the PosterImage calls read
    // LocalScaleFactor.current again inside the layout.
    val scale = LocalScaleFactor.current

    // 获取加载状态
    val isLoadingPosters by posterViewModel.isLoadingPosters.collectAsState()

    // 防反复触发标记
    var hasNavigatedBack by remember { mutableStateOf(false) }

    rememberStatusBarHeight()

    // 确保用户上下文已设置
    LaunchedEffect(Unit) {
        // Runs once per entry into this screen, before or alongside the poster checks below.
        posterViewModel.ensureUserContext()
    }

    // 响应式布局
    BoxWithConstraints() {
        // The 900 dp breakpoint picks both the side-by-side layout and the wide-screen poster set.
        val isWideScreen = maxWidth > 900.dp // 大屏幕断点
        // Any locale other than "en" gets the non-English posters.
        val isEnglish = currentLocale == "en"

        // 屏幕尺寸或语言变化时记录当前布局信息
        LaunchedEffect(isWideScreen, currentLocale) {
            // The log is keyed on the breakpoint result and the locale, not on maxWidth. A resize
            // that stays on the same side of 900 dp therefore logs nothing.
            Napier.i("Layout updated: maxWidth=$maxWidth, isWideScreen=$isWideScreen, locale=$currentLocale, isEnglish=$isEnglish")
        }

        // The poster list changes whenever isEnglish or isWideScreen changes, so rotating or
        // resizing across the breakpoint swaps the set.
        val posters by posterViewModel.getPostersForLanguageAndDevice(isEnglish, isWideScreen).collectAsState()

        // 监听 posters 列表变化,记录加载情况
        LaunchedEffect(posters) {
            // LaunchedEffect compares keys with equals, so a new emission whose list equals the
            // previous one does not log again.
            Napier.i("Posters state updated: ${posters.size} posters available")
        }

        // 数据加载 - 只在首次进入或详情返回时检查
        LaunchedEffect(Unit) {
            // This check runs only once per entry, one second in, and reads whatever posters and
            // loading state hold by then. Width or locale changes later do not re-run it.
            delay(1000)

            // 没有数据且未在加载,触发重新加载(兜底机制)
            if (!isLoadingPosters && posters.isEmpty()) {
                // Both flags are logged so the empty set can be identified, because the fallback
                // below does not reload just this combination.
                Napier.i("No posters available (isEnglish=$isEnglish, isWideScreen=$isWideScreen), reloading all posters...")
                // Reloaded posters reach this screen only through the posters flow collected
                // above. This call does not change the list directly.
                posterViewModel.prefetchAllPosters()
            }
        }

        // 转换为 ImageBitmap 并添加错误处理
        val posterBitmaps = posters.mapNotNull { poster ->
            try {
                // Each poster is decoded on its own. If one of three posters throws, the other two
                // still become pages.
                poster.data.toImageBitmap()
            } catch (e: Exception) {
                Napier.e("Error converting poster ${poster.name} to ImageBitmap: ${e.message}")
                // Returning null makes mapNotNull drop the poster, so the pager size counts only
                // posters that decoded.
                null
            }
        }

        // 使用 Pager 展示海报
        val pagerState = rememberPagerState(
            pageCount = { maxOf(posterBitmaps.size, 1) }
        )

        // 确保 pager state 在 posterBitmaps 变化时重置
        LaunchedEffect(posterBitmaps.size) {
            // When the list shrinks below the current page, jump back to the first page instead of
            // staying past the end.
            if (posterBitmaps.isNotEmpty() && pagerState.currentPage >= posterBitmaps.size) {
                // The jump is immediate rather than animated. For example, on index 4 with the
                // list shrinking to 3 bitmaps, 4 >= 3 sends the pager to index 0. An empty list is
                // skipped here, since pageCount then stays at 1 and page 0 is the only page.
                pagerState.scrollToPage(0)
            }
        }

        // pointerInput is keyed on the bitmap count, so the gesture block restarts and picks up
        // the new size whenever the number of decoded posters changes.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFAF8F5))
                .pointerInput(posterBitmaps.size) {
                    // 自定义水平滑动手势处理
                    var pageChanged = false
                    // dragAmount is the change in pixels of a single pointer event, not the total
                    // distance of the drag. A drag whose events move 20, 30 and 40 px never turns
                    // a page, while one event of 60 px does. onDragStart clears pageChanged, so
                    // each drag turns at most one page. Every event is consumed, even one that
                    // turns no page, so parents never see these horizontal drags.
                    detectHorizontalDragGestures(onDragStart = { pageChanged = false }) { change, dragAmount ->
                        if (posterBitmaps.isNotEmpty() && !pageChanged) {
                            // 滑动阈值判断
                            if (dragAmount > 50 && pagerState.currentPage > 0) {
                                // The flag is set before the animation is launched, so later
                                // events in the same drag cannot queue a second page change while
                                // the first is still animating.
                                pageChanged = true
                                // 向右滑动，显示上一张
                                coroutineScope.launch {
                                    // A positive delta means the finger moved right, which goes
                                    // back one page. The currentPage > 0 check keeps the target at
                                    // 0 or above.
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            } else if (dragAmount < -50 && pagerState.currentPage < posterBitmaps.size - 1) {
                                // For a negative delta the upper bound is the last index. With 3
                                // bitmaps, page 1 moves to page 2, and page 2 does nothing.
                                pageChanged = true
                                // 向左滑动，显示下一张
                                coroutineScope.launch {
                                    // The animation is launched on the coroutineScope passed in by
                                    // the caller, not on a scope tied to this composable.
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        }
                        // 消耗事件，防止父组件处理
                        change.consume()
                    }
                }
        ) {
            // The status bar height is added to the poster padding on all four sides in the wide
            // layout, and only to the top padding of the column in the narrow layout.
            val statusBarHeight = rememberStatusBarHeight()

            // The wide branch splits the width 6:4 between poster and text. The narrow branch
            // stacks them, and the poster box takes all height the instructions leave free.
            if (isWideScreen) {
                // 大屏幕布局 - 6:4比例(海报圈6/10宽,文字圈4/10宽)
                Row(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // 左侧海报区域 (6/10 = 60%宽度)
                    Box(
                        modifier = Modifier
                            .weight(6f)
                            .fillMaxHeight()
                            .padding(statusBarHeight + 10.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The spinner state is true only while posters are loading and none have
                        // decoded, so bitmaps already decoded stay visible during a reload.
                        PosterImage(
                            posterBitmaps,
                            pagerState,
                            isWideScreen = true,
                            isLoading = isLoadingPosters && posterBitmaps.isEmpty(),
                            posterViewModel = posterViewModel,
                            scale = LocalScaleFactor.current
                        )
                    }

                    // 右侧说明文字区域 (4/10 = 40%宽度)
                    Box(
                        modifier = Modifier
                            .weight(4f)
                            .fillMaxHeight()
                            .padding(0.dp, 100.dp, 120.dp, 200.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // navController is passed into PosterInstructions directly, and the
                        // guarded onBackClick wraps this screen's own pop.
                        PosterInstructions(
                            navController,
                            scale = scale,
                            onBackClick = {
                                if (!hasNavigatedBack) {
                                    // The flag is set before popping, so repeated taps pop the
                                    // back stack only once. It is never reset on this screen.
                                    hasNavigatedBack = true
                                    // The flag is set whether or not popBackStack actually removes
                                    // an entry, so later taps do nothing even if the first pop
                                    // found nothing to pop.
                                    navController.popBackStack()
                                }
                            },
                            isWideScreen = true
                        )
                    }
                }
            } else {
                // 窄屏单列布局（控制两侧边距）
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 20.dp, end = 20.dp, top = 20.dp + statusBarHeight),
                    horizontalAlignment = Alignment.CenterHorizontally, // 水平居中
                ) {
                    // 2. 海报容器 - 居中布局
                    Box(
                        modifier = Modifier
                            .fillMaxWidth() // 填满整行宽度
                            .weight(1f)    // 占用剩余可用空间，实现垂直居中
                            .wrapContentWidth(Alignment.CenterHorizontally) // 水平居中
                            .wrapContentHeight(), // 高度自适应内容
                        contentAlignment = Alignment.Center
                    ) {
                        // 海报图片内容
                        PosterImage(
                            posterBitmaps,
                            pagerState,
                            isWideScreen = false,
                            isLoading = isLoadingPosters && posterBitmaps.isEmpty(),
                            posterViewModel = posterViewModel,
                            scale = LocalScaleFactor.current
                        )
                    }

                    // 3. 文字区域（居中展示）
                    PosterInstructions(
                        navController,
                        scale = scale,
                        onBackClick = {
                            if (!hasNavigatedBack) {
                                // Same single-pop guard as the wide layout, sharing the one
                                // hasNavigatedBack flag.
                                hasNavigatedBack = true
                                // This is the narrow-layout pop. Because it shares
                                // hasNavigatedBack with the wide layout, a tap before a resize
                                // across the breakpoint still blocks taps after it.
                                navController.popBackStack()
                            }
                        },
                        isWideScreen = false
                    )
                }

            }
        }
    }
}
