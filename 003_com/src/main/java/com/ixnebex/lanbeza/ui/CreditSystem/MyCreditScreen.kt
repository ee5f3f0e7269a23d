package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.CreditHistoryState
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.PointAlertsState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun MyCreditScreen(
  isDarkTheme: Boolean,
  navController: NavController,
  bottomPadding: Dp,
  fanClubViewModel: FanClubViewModel
) {
  val localeManager = koinInject<LocaleManager>()
  val currentLocaleState = localeManager.currentLocale.collectAsState()
  // 获取全局缩放因子
  val scale = LocalScaleFactor.current
  val filterStateManager: FilterStateManager = koinInject()

  val enCreditHistoryStateState = fanClubViewModel.enCreditHistoryState.collectAsState()
  val cnCreditHistoryStateState = fanClubViewModel.cnCreditHistoryState.collectAsState()

  val isRefreshingState = fanClubViewModel.isRefreshing.collectAsState()
  
  // 监听API点数警告状态，用于获取history_alerts
  val pointAlertsStatusState = fanClubViewModel.pointAlertStatus.collectAsState()
  val pointAlertsStatus = pointAlertsStatusState.value
  
  // 获取history_alerts值
  val hasHistoryAlerts = when (pointAlertsStatus) {
      is PointAlertsState.Success -> pointAlertsStatus.hasAlerts
      else -> false
  }
  
  // 获取当前选择的时间范围
  val selectedRangeState = filterStateManager.selectedRange.collectAsState()
  val selectedRange = selectedRangeState.value
  
  // 根据选择的时间范围获取对应的显示文本
  val selectedRangeOption = when (selectedRange) {
      0 -> Strings.paymentAll(currentLocaleState.value)
      7 -> Strings.lastSevenDays(currentLocaleState.value)
      30 -> Strings.lastThirtyDays(currentLocaleState.value)
      else -> Strings.paymentAll(currentLocaleState.value)
  }
  
  // 页面进入时检查history_alerts，如果为true则发送PointAlerts消除请求
  LaunchedEffect(hasHistoryAlerts) {
      // 如果history_alerts为true，发送PointAlerts消除请求
      if (hasHistoryAlerts) {
          Napier.w(message = "[MyCreditScreen] - Attempting to remove history alerts")
          fanClubViewModel.acknowledgePointAlerts()
      }
  }
  
  // 添加日志以帮助调试
  LaunchedEffect(enCreditHistoryStateState.value, cnCreditHistoryStateState.value, currentLocaleState.value) {
    val enState = enCreditHistoryStateState.value::class.simpleName
    val cnState = cnCreditHistoryStateState.value::class.simpleName
    val currentLocale = currentLocaleState.value
    
    Napier.d("[MyCreditScreen] - EN: $enState, CN: $cnState, currentLocale: '$currentLocale'")
  }
  
  // 根据当前语言选择正确的状态
  val creditHistoryState = if (currentLocaleState.value == "en") {
    Napier.d("[MyCreditScreen] - Selected EN state")
    enCreditHistoryStateState.value
  } else {
    Napier.d("[MyCreditScreen] - Selected CN state")
    cnCreditHistoryStateState.value
  }
  // Kept across recompositions and handed to the content so it can record that a back navigation
  // already happened.
  val hasNavigatedBack = remember { mutableStateOf(false) }

  val dropdownExpanded = remember { mutableStateOf(false) }
  // True only for a loaded, empty list; loading and error states never count as empty.
  val isEmptyList = creditHistoryState is CreditHistoryState.Success && creditHistoryState.data.isEmpty()



  val listState = rememberLazyListState()
  val coroutineScope = rememberCoroutineScope()


  // Drag state for refresh gestures lives here so it survives recomposition; the content reads and
  // updates it, with maxDragDistance as the limit.
  val dragTriggered = remember { mutableStateOf(false) }
  val desktopDragOffset = remember { mutableStateOf(0f) }
  val maxDragDistance = 100f

  // The refresh indicator follows the view model's isRefreshing flag rather than local state.
  val pullRefreshState = rememberPullRefreshState(
    refreshing = isRefreshingState.value,
    onRefresh = { fanClubViewModel.refreshAllData() }
  )

  // 监听列表最后一个可见项，滑动到底部时分页加载
  LaunchedEffect(listState, currentLocaleState.value, creditHistoryState) {
    // Emits only when the index of the last visible item changes. The effect restarts whenever the
    // locale or the credit history state changes, so the state checked below is always the one
    // from the latest composition.
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
      .collect { value ->
        Napier.d("[NetworkFlow] - MyCreditScreen lastVisibleItemIndex: $value")
        // Checks are skipped while a scroll is still moving, so only the index where scrolling
        // stops counts.
        if (!listState.isScrollInProgress) {
            val state = creditHistoryState
            // Loads the next page only when the list is a non-empty Success with hasNextPage set
            // and the last visible index has reached the final item; for example, with 20 items,
            // index 19 triggers a load and index 18 does not.
            if ((state as? CreditHistoryState.Success)?.data?.isNotEmpty() == true && 
                (state as? CreditHistoryState.Success)?.hasNextPage == true && 
                value != null && 
                value >= (state as? CreditHistoryState.Success)?.data?.size?.minus(1) ?: 0) {
                Napier.d("已经滑动到了最后一个元素，hasNextPage=true，执行分页加载")
                Napier.d("执行分页加载")
                // Passes the current locale and range so the next page matches the list already
                // shown.
                fanClubViewModel.loadMoreCreditHistory(currentLocaleState.value, selectedRangeState.value)
            }
        }
      }
  }

  // 使用 ResponsiveUIProvider 包装整个 MyCreditScreen
  ResponsiveUIProvider(scale = scale) {
    // --- Start: Structured Column layout ---
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .background(if (isDarkTheme) Color(0xFF121212) else Color.White)
        .statusBarsPadding() // Apply padding once for the whole screen content
    ) {
      // Top Bar - Always visible
      TopAppBar(
        modifier = Modifier
          .fillMaxWidth()
          .then(
            if (isDarkTheme) Modifier.shadow(2.dp)
            else Modifier.border(1.dp, Color(0xFFE0E0E0))
          ),
        title = { Text(Strings.addCredits(currentLocaleState.value), color = if (isDarkTheme) Color.White else Color.Black, modifier = Modifier.align(Alignment.CenterHorizontally)) },
        navigationIcon = {
          IconButton(onClick = { navController.popBackStack() }) {
            Icon(
              imageVector = Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = Strings.back(currentLocaleState.value),
              tint = if (isDarkTheme) Color.White else Color.Black
            )
          }
        },
        colors = TopAppBarDefaults.topAppBarColors(
          containerColor = if (isDarkTheme) Color(0xFF121212) else Color.White
        )
      )

      val creditBalanceState = fanClubViewModel.creditBalance.collectAsState()
      // A null balance shows loading text, in English only for the "en" locale.
      val balanceText = creditBalanceState.value?.formattedBalance ?: if (currentLocaleState.value == "en") "Loading..." else "正在加载..."

      // Balance Text section - Always visible but styled based on refreshing state
      Text(
        text = buildAnnotatedString {
          append(Strings.balance(currentLocaleState.value))
          withStyle(style = SpanStyle(
            color = if (isDarkTheme) Color(0xFFD4AF37) else Color(0xFF2196F3), // 蓝色
            fontWeight = FontWeight.Bold
          )) {
            append(balanceText)
          }
        },
        style = TextStyle(
          fontSize = 16.sp,
          lineHeight = 24.sp,
          fontWeight = FontWeight.Medium,
          color = if (isDarkTheme) Color.White else Color.Black,
          textAlign = TextAlign.Center
        ),
        modifier = Modifier
          .fillMaxWidth()
          .padding(vertical = 16.dp)
      )

      // The pull-refresh modifier sits on the container, so pulling works whatever state the
      // content is showing.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          // Apply pullRefresh modifier here so it works for both loading and content states
          .pullRefresh(pullRefreshState)
      ) {
        MyCreditScreenContent(
          isDarkTheme = isDarkTheme,
          scale = scale,
          navController = navController,
          fanClubViewModel = fanClubViewModel,
          isEmptyList = isEmptyList,
          selectedRange = selectedRangeOption,
          hasNavigatedBack = hasNavigatedBack,
          currentLocaleState = currentLocaleState,
          dragTriggered = dragTriggered,
          desktopDragOffset = desktopDragOffset,
          maxDragDistance = maxDragDistance,
          bottomPadding = bottomPadding,
          creditHistoryState = creditHistoryState,
          filterStateManager = filterStateManager
        )
      }
    }
    // --- End: Structured Column layout ---
  }
}
