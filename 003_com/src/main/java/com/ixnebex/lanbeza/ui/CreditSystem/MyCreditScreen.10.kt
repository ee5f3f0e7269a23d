package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.CreditHistoryState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.localResponsiveDimensions

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.painterResource

// This part holds the content of the credit screen's top bar and body.
// The content functions are declared in the other parts and are only called from here.
//   @Composable fun screenTopBarContent(navController: NavController, isDarkTheme: Boolean, scale: Float, fanClubViewModel: FanClubViewModel, isEmptyList: Boolean, selectedRangeOption: String, hasNavigatedBack: MutableState<Boolean>, currentLocale: State<String>, dropdownExpanded: MutableState<Boolean>)
//   @Composable fun screenBodyContent(pullRefreshState: PullRefreshState, isRefreshing: State<Boolean>, coroutineScope: CoroutineScope, fanClubViewModel: FanClubViewModel, listState: LazyListState, dragTriggered: MutableState<Boolean>, desktopDragOffset: MutableState<Float>, maxDragDistance: Float, responsivePadding: ResponsiveDimensions, scale: Float, bottomPadding: Float, creditHistoryState: CreditHistoryState, currentLocale: State<String>, isDarkTheme: Boolean, isEmptyList: Boolean, selectedRangeOption: String, filterStateManager: FilterStateManager, dropdownExpanded: MutableState<Boolean>, paddingValues: PaddingValues)


@Composable
private fun screenContent(
isDarkTheme: Boolean,  // 是否为深色主题
navController: NavController,
scale: Float,
fanClubViewModel: FanClubViewModel,
isEmptyList: Boolean,  // 列表是否为空
selectedRangeOption: String,
hasNavigatedBack: MutableState<Boolean>,
currentLocale: State<String>,  // 语言状态
dropdownExpanded: MutableState<Boolean>,
pullRefreshState: PullRefreshState,
isRefreshing: State<Boolean>,
coroutineScope: CoroutineScope,
listState: LazyListState,
dragTriggered: MutableState<Boolean>,
desktopDragOffset: MutableState<Float>,
maxDragDistance: Float,
bottomPadding: Float,
creditHistoryState: CreditHistoryState,
filterStateManager: FilterStateManager
) {

    // Read once here and passed into the body only; the top bar does not receive these dimensions.
    val responsivePadding = localResponsiveDimensions.current

    // 主题响应的背景色
    val containerColor = when (isDarkTheme) {
        // Dark theme uses a near-black background rather than pure black.
        true -> Color(0xFF1A1A1A)
        // Light theme uses a light grey background rather than pure white.
        false -> Color(0xFFF5F5F5)
    }

    // The same dropdownExpanded, isEmptyList, selectedRangeOption and currentLocale objects go to
    // both the top bar and the body, so a change made on one side recomposes the other. Scaffold
    // hands the body paddingValues that account for the top bar's height; the body has to apply
    // them or its list starts under the bar.
    Scaffold(
        topBar = {
            screenTopBarContent(
                navController = navController,
                isDarkTheme = isDarkTheme,
                scale = scale,
                fanClubViewModel = fanClubViewModel,
                isEmptyList = isEmptyList, // 使用传递进来的列表是否为空
                selectedRangeOption = selectedRangeOption,
                hasNavigatedBack = hasNavigatedBack, // 传递参数
                currentLocale = currentLocale,
                dropdownExpanded = dropdownExpanded // 传递参数
            )
        },
        containerColor = containerColor,
        content = { paddingValues ->
            screenBodyContent(
                pullRefreshState = pullRefreshState,
                isRefreshing = isRefreshing,
                coroutineScope = coroutineScope,
                fanClubViewModel = fanClubViewModel,
                listState = listState,
                dragTriggered = dragTriggered,
                desktopDragOffset = desktopDragOffset,
                maxDragDistance = maxDragDistance,
                responsivePadding = responsivePadding,
                scale = scale,
                bottomPadding = bottomPadding,
                creditHistoryState = creditHistoryState, // 这里的 creditHistoryState 是对象类型，直接传递
                currentLocale = currentLocale,
                isDarkTheme = isDarkTheme,  // 是否为深色主题
                isEmptyList = isEmptyList, // 使用传递进来的列表是否为空
                selectedRangeOption = selectedRangeOption,
                filterStateManager = filterStateManager,
                dropdownExpanded = dropdownExpanded, // 传递参数
                paddingValues = paddingValues
            )
        }
    )
}

@Composable
private fun topBarBackIcon(
    isDarkTheme: Boolean,
    scale: Float
) {
    val backIcon = painterResource(Res.drawable.leftArrowIcon)
    // 主题响应的图标颜色
    val iconColor = when (isDarkTheme) {
        true -> Color.White
        // This is the same value as the dark-theme background, so in light theme the arrow is
        // drawn in that background color.
        false -> Color(0xFF1A1A1A)
    }
    // The tint is applied over the whole drawable, so the arrow's own colors never show, only
    // iconColor.
    Icon(
        painter = backIcon,
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = iconColor // 使用自适应颜色
    )
}
