package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.alexzhirkevich.compottie.LottieAnimationState
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * All state is hoisted to the caller. The screen shows a fixed title bar above a pull-to-refresh
 * list of FAQ and ticket content.
 */
@Composable
private fun SupportCentreContent(
    isDarkTheme: Boolean,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    pullRefreshState: PullRefreshState,
    coroutineScope: CoroutineScope,
    faqIsRefreshing: MutableState<Boolean>,
    ticketIsRefreshing: MutableState<Boolean>,
    onRefresh: () -> Unit,
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>,
    currentLocale: State<String>,
    dragTriggered: MutableState<Boolean>,
    listState: LazyListState,
    isStableMode: State<Boolean>,
    composition: MutableState<LottieComposition?>,
    animationState: LottieAnimationState,
    isLoadingTickets: State<Boolean>,
    allTickets: State<List<TicketListItem>?>,
    firstTicket: CreateTicketResponse?,
    statusInfo: TicketStatusInfo,
    isLoggedIn: Boolean,
    clipboardManager: ClipboardManager,
    isLoading: State<Boolean>,
    categories: List<String>,
    filterFAQByOrder: List<com.ixnebex.lanbeza.Network.FAQItem>,
    scope: CoroutineScope,
    faqViewModel: FAQViewModel,
    searchQuery: MutableState<String>,
    selectedCategoryIndex: MutableState<Int>,
    expandedIndex: MutableState<Int>,
) {
    // currentListState is the same object as listState, so the LazyColumn and the list content
    // share one scroll state.
    val currentListState = listState
    
    
    // The outer Box layers a gradient under the content column. The gradient box covers the top
    // 60% of the screen. With endY set to infinity, the fade from gradientTop to transparent runs
    // over that box's full height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SupportCentreColors.backgroundColor(isDarkTheme))
    ) {
        // 渐变背景（顶部60%高度）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.6f)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            SupportCentreColors.gradientTop(isDarkTheme),
                            Color.Transparent
                        ),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY
                    )
                )
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // 顶部标题栏
            val responsiveDimensions = LocalResponsiveDimensions.current
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(
                        horizontal = responsiveDimensions.horizontalPadding,
                        vertical = 20.dp * scale,
                    )
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 返回按钮
                    val onBackClick = remember(navController) {
                        {
                            // isNavigating and debounceJob are passed as state holders rather than
                            // values. handleNavigationClick can therefore work on them at click
                            // time, even though the lambda is keyed only on navController.
                            handleNavigationClick(navController, isNavigating, debounceJob)
                        }
                    }
                    // The button is 36dp times scale and is moved 6dp times scale to the left.
                    // This lines the icon up with the title's left padding.
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier.size(36.dp * scale).offset(x = -(6.dp * scale)) // 视觉纠偏：左移6dp
                    ) {
                        // 图标内容（缓存，不随语言变化）
                        SupportCentreIconContent(isDarkTheme = isDarkTheme, scale = scale)
                    }

                    Spacer(modifier = Modifier.width(10.dp * scale))

                    // 标题"客服中心"
                    val title = Strings.supportCentre(currentLocale.value)
                    // Reading currentLocale.value here recomposes the title when the locale
                    // changes, and it picks a font that fits that locale.
                    val fontFamily = getFontForLocale(currentLocale.value)
                    // A single line with an ellipsis keeps a long translated title from wrapping
                    // and making the header taller.
                    Text(
                        text = title,
                        style = TextStyle(
                            color = SupportCentreColors.textPrimary(isDarkTheme),
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = fontFamily
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

            }

            // 可滚动内容区
            // 使用 remember 避免重复创建 MutableInteractionSource
            val interactionSource = remember {
                MutableInteractionSource()
            }
            
            // 使用 remember 避免重复创建 keyboardController?.hide() lambda
            val onKeyboardHide: () -> Unit = remember(keyboardController) {
                {
                    // When no keyboard controller is available, this does nothing.
                    keyboardController?.hide()
                }
            }
            
            // Desktop平台拖拽检测修饰符（移动端不使用）
            // 使用 remember 确保 DragPointerHandler 在组件重组时保持引用稳定
            val dragHandler = if (Platform.isDesktop()) {
                // Remembering keeps one handler across recompositions, so the pointerInput below
                // gets the same block each time and keeps its drag tracking.
                remember(coroutineScope, faqIsRefreshing, ticketIsRefreshing, onRefresh) {
                    DragPointerHandler(
                        dragTriggered = dragTriggered,
                        coroutineScope = coroutineScope,
                        onRefresh = onRefresh,
                        faqIsRefreshing = faqIsRefreshing,
                        ticketIsRefreshing = ticketIsRefreshing
                    )
                }
            } else {
                // On non-desktop platforms there is no drag handler.
                null
            }
            // On mobile this is an empty Modifier, so pullRefresh alone handles drags there.
            val desktopModifier = if (Platform.isDesktop() && dragHandler != null) {
                Modifier.pointerInput(Unit, dragHandler)
            } else {
                Modifier
            }
            
            // weight(1f) gives this area all the height left under the title bar. A background tap
            // hides the keyboard with no ripple, because indication is null. A drag is passed to
            // pullRefresh and, on desktop, to the drag handler.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    // 点击背景区域隐藏键盘
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onKeyboardHide
                    )
                    // 下拉刷新修饰符
                    .pullRefresh(pullRefreshState)
                    // Desktop平台拖拽检测修饰符（移动端不使用）
                    .then(desktopModifier)
            ) {
                // The keys are the State holders themselves, not their values, so the lambda is
                // rebuilt only when a holder object or a plain argument is replaced; a change in a
                // held value alone leaves the same lambda in place.
                val contentBlock = remember(
                    scale,
                    isStableMode,
                    composition,
                    animationState,
                    isDarkTheme,
                    currentLocale,
                    isLoadingTickets,
                    allTickets,
                    firstTicket,
                    navController,
                    statusInfo,
                    isLoggedIn,
                    clipboardManager,
                    keyboardController,
                    isLoading,
                    categories,
                    filterFAQByOrder,
                    scope,
                    listState,
                    faqViewModel
                ) {
                    { listScope: LazyListScope ->
                        supportCentreListContent(
                            filterFAQByOrder = filterFAQByOrder,
                            scale = scale,
                            animationState = animationState,
                            isStableMode = isStableMode,
                            composition = composition,
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            isLoggedIn = isLoggedIn,
                            navController = navController,
                            allTickets = allTickets,
                            firstTicket = firstTicket,
                            isLoadingTickets = isLoadingTickets,
                            statusInfo = statusInfo,
                            clipboardManager = clipboardManager,
                            categories = categories,
                            keyboardController = keyboardController,
                            searchQuery = searchQuery,
                            isLoading = isLoading,
                            selectedCategoryIndex = selectedCategoryIndex,
                            scope = scope,
                            listState = listState,
                            faqViewModel = faqViewModel,
                            expandedIndex = expandedIndex,
                            listScope = listScope
                        )
                    }
                }
                
                // The LazyColumn comes before the indicator in this Box, so the indicator draws on
                // top. It spins while either the FAQ refresh or the ticket refresh is still
                // running. imePadding keeps the last items above the soft keyboard.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding()
                        .padding(horizontal = responsiveDimensions.horizontalPadding),
                    state = currentListState,
                    content = contentBlock
                )
                
                // 刷新指示器（在内容之上显示）
                PullRefreshIndicator(
                    refreshing = faqIsRefreshing.value || ticketIsRefreshing.value,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    contentColor = SupportCentreColors.accentColor
                )
            }

        }

    }
}
