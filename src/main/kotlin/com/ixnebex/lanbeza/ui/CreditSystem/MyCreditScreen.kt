/*
 * Shows a user's credit point history: the balance, earned and spent totals, a date-range filter,
 * paging and pull-to-refresh. MyCreditScreen collects the view model, locale and filter flows,
 * picks the English or Chinese history by locale and hands everything to screenContent.
 * screenContent splits the work into a Scaffold top bar (MyCreditScreenTopBar) and a body
 * (screenBodyContent) that fills a LazyColumn with CreditHistoryList rows or loading and empty
 * items. The dropdown flag and the back-navigation flag are remembered once in MyCreditScreen and
 * passed down as MutableState, so the button in the header and the menu in the body share one
 * value. The chosen range is kept in FilterStateManager as a day count; the label shown and the
 * paging requests are both derived from it.
 */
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
import androidx.compose.foundation.lazy.LazyItemScope
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color.Companion.White
import com.ixnebex.lanbeza.Network.CreditHistory
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.points_icon
import org.jetbrains.compose.resources.painterResource
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Brush
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import lanbeza.composeapp.generated.resources.backicon_dark
import lanbeza.composeapp.generated.resources.backicon_light
import lanbeza.composeapp.generated.resources.earning_icon
import lanbeza.composeapp.generated.resources.spending_icon
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentWidth
import lanbeza.composeapp.generated.resources.dropdown_collapse
import lanbeza.composeapp.generated.resources.dropdown_expand
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import lanbeza.composeapp.generated.resources.empty_credit_history_icon
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Scaffold
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.input.pointer.pointerInput
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.CreditPointBalanceState
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/**
 * Entry composable of the screen. It holds all state and effects and leaves the drawing to
 * screenContent. New shared state should be created here and passed down: if a child remembered it
 * instead, the header and the body would each get their own copy.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun MyCreditScreen(
  isDarkTheme: Boolean,
  navController: NavController,
  bottomPadding: Dp,
  fanClubViewModel: FanClubViewModel
) {
  // The locale is kept as a State and read as currentLocaleState.value in many places, so a locale
  // change recomposes the screen and switches strings, fonts and the history source together.
  val localeManager = koinInject<LocaleManager>()
  // Collected once here and passed down as the State object, so the children read its latest
  // value.
  val currentLocaleState = localeManager.currentLocale.collectAsState()
  // 获取全局缩放因子
  val scale = LocalScaleFactor.current
  // The filter manager is resolved from Koin. Its selectedRange is the single day count behind the
  // label below, the paging call and the menu.
  val filterStateManager: FilterStateManager = koinInject()

  // Both language histories are collected at all times. Only the one that matches the locale is
  // shown, but both are named in the debug log below.
  val enCreditHistoryStateState = fanClubViewModel.enCreditHistoryState.collectAsState()
  val cnCreditHistoryStateState = fanClubViewModel.cnCreditHistoryState.collectAsState()

  // The refresh flag drives the pull-refresh state, the desktop indicator and the key of the
  // desktop pointer handler.
  val isRefreshingState = fanClubViewModel.isRefreshing.collectAsState()
  
  // 监听API点数警告状态，用于获取history_alerts
  val pointAlertsStatusState = fanClubViewModel.pointAlertStatus.collectAsState()
  // Read into a local so the when below can smart-cast it; a repeated property read could not be
  // cast.
  val pointAlertsStatus = pointAlertsStatusState.value
  
  // 获取history_alerts值
  val hasHistoryAlerts = when (pointAlertsStatus) {
      is PointAlertsState.Success -> pointAlertsStatus.hasAlerts
      else -> false
  }
  
  // 获取当前选择的时间范围
  val selectedRangeState = filterStateManager.selectedRange.collectAsState()
  // Day count from the filter. The menu only ever writes 0, 7 or 30.
  val selectedRange = selectedRangeState.value
  
  // 根据选择的时间范围获取对应的显示文本
  val selectedRangeOption = when (selectedRange) {
      // Any other day count falls through to the all-dates label. For example, a stored 14 shows
      // the same text as 0, while paging still sends 14.
      0 -> Strings.paymentAll(currentLocaleState.value)
      7 -> Strings.lastSevenDays(currentLocaleState.value)
      30 -> Strings.lastThirtyDays(currentLocaleState.value)
      else -> Strings.paymentAll(currentLocaleState.value)
  }
  
  // 页面进入时检查history_alerts，如果为true则发送PointAlerts消除请求
  LaunchedEffect(hasHistoryAlerts) {
      // 如果history_alerts为true，发送PointAlerts消除请求
      if (hasHistoryAlerts) {
          // The effect is keyed on the flag, so it runs on entry and on every change. If
          // acknowledging makes the alert state report false, the effect restarts and does
          // nothing.
          Napier.w(message = "[MyCreditScreen] - Attempting to remove history alerts")
          fanClubViewModel.acknowledgePointAlerts()
      }
  }
  
  // 添加日志以帮助调试
  LaunchedEffect(enCreditHistoryStateState.value, cnCreditHistoryStateState.value, currentLocaleState.value) {
    // Only the class names of the two states are logged, never the records themselves.
    val enState = enCreditHistoryStateState.value::class.simpleName
    val cnState = cnCreditHistoryStateState.value::class.simpleName
    val currentLocale = currentLocaleState.value
    
    Napier.d("[MyCreditScreen] - EN: $enState, CN: $cnState, currentLocale: '$currentLocale'")
  }
  
  // 根据当前语言选择正确的状态
  val creditHistoryState = if (currentLocaleState.value == "en") {
    // This log runs during composition, so it is written on every recomposition, not only when the
    // locale changes.
    Napier.d("[MyCreditScreen] - Selected EN state")
    enCreditHistoryStateState.value
  } else {
    // Any locale value other than exactly "en" selects the Chinese state.
    Napier.d("[MyCreditScreen] - Selected CN state")
    cnCreditHistoryStateState.value
  }
  // Remembered here so navigateBackOnce can ignore repeated back taps for the life of this screen.
  val hasNavigatedBack = remember { mutableStateOf(false) }

  // Shared open flag. The header button toggles it; the body menu reads it and clears it on select
  // or dismiss.
  val dropdownExpanded = remember { mutableStateOf(false) }
  // Only a loaded Success with no records counts as empty. Idle, Loading, LoadingMoreHistory and
  // Error all give false, which keeps the range dropdown visible in those states.
  val isEmptyList = creditHistoryState is CreditHistoryState.Success && creditHistoryState.data.isEmpty()



  // The list state is created here rather than in the body, so the paging effect below watches the
  // same list that the body scrolls.
  val listState = rememberLazyListState()
  // Coroutine scope tied to this composition; it is handed to the desktop pull handler.
  val coroutineScope = rememberCoroutineScope()


  // Drag state for the desktop pull-to-refresh handler. The offset also positions the desktop
  // indicator.
  val dragTriggered = remember { mutableStateOf(false) }
  val desktopDragOffset = remember { mutableStateOf(0f) }
  // The drag offset at which the desktop indicator's progress reaches 1.
  val maxDragDistance = 100f

  // Touch pull-to-refresh. A pull calls refreshAllData, and the indicator stays up while
  // isRefreshing is true.
  val pullRefreshState = rememberPullRefreshState(
    refreshing = isRefreshingState.value,
    onRefresh = { fanClubViewModel.refreshAllData() }
  )

  // 监听列表最后一个可见项，滑动到底部时分页加载
  LaunchedEffect(listState, currentLocaleState.value, creditHistoryState) {
    // Emits when the index of the last visible item or the scrolling flag changes. The effect restarts whenever the
    // locale or the credit history state changes, so the state checked below is always the one
    // from the latest composition.
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.isScrollInProgress }
      .collect { (value, scrolling) ->
        Napier.d("[NetworkFlow] - MyCreditScreen lastVisibleItemIndex: $value")
        // Paging is checked only once scrolling has stopped, so a fling past the end asks for data
        // when it settles, not on every frame.
        if (!scrolling) {
            // Copied to a local so all the casts below refer to one value.
            val state = creditHistoryState
            // Loads more only when the list is a non-empty Success, hasMoreHistoryData is true and
            // the last visible index reaches the last record. With 10 records, index 9 gives 9 >=
            // 9 and loads, while index 8 does not. If all records fit on screen, each restart into
            // a new Success with more data left asks for the next page at once.
            if ((state as? CreditHistoryState.Success)?.data?.isNotEmpty() == true && 
                (state as? CreditHistoryState.Success)?.hasMoreHistoryData == true && 
                value != null && 
                value >= (state as? CreditHistoryState.Success)?.data?.size?.minus(1) ?: 0) {
                Napier.d("已经滑动到了最后一个元素，hasNextPage=true，执行分页加载")
                Napier.d("执行分页加载")
                // Passes the current locale and the stored day count, so the next page follows the
                // range chosen in the menu.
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
            // This back arrow pops the back stack directly, without the once-only guard that the
            // header inside the Scaffold goes through.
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

      // The balance comes from the credit view model that also serves the credit main screen.
      val creditBalanceState = koinInject<CreditViewModel>().creditState.collectAsState()
      // Shows the balance from a Success state. Any other state, or a null anywhere in the chain,
      // shows the loading text: English when the locale is "en", Chinese otherwise.
      val balanceText = (creditBalanceState.value as? CreditPointBalanceState.Success)?.creditPointBalance?.currentBalance?.toString() ?: if (currentLocaleState.value == "en") "Loading..." else "正在加载..."

      // Balance Text section - Always visible but styled based on refreshing state
      Text(
        text = buildAnnotatedString {
          // The label keeps the base text style; only the number appended next gets the gold or
          // blue bold span.
          append(Strings.balance(currentLocaleState.value))
          withStyle(style = SpanStyle(
            color = if (isDarkTheme) Color(0xFFD4AF37) else Color(0xFF2196F3), // 蓝色
            fontWeight = FontWeight.Bold
          )) {
            // Appended inside withStyle so only the balance takes the span style.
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

      // The Box gives the Scaffold a refresh gesture area. The body inside applies the same
      // pullRefreshState again on its own Box.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          // Apply pullRefresh modifier here so it works for both loading and content states
          .pullRefresh(pullRefreshState)
      ) {
        // The mutable flags and the locale go down as State objects rather than plain values, so
        // the children read the latest value and can write back to it.
        screenContent(
          isDarkTheme = isDarkTheme,
          scale = scale,
          navController = navController,
          fanClubViewModel = fanClubViewModel,
          isEmptyList = isEmptyList,
          selectedRangeOption = selectedRangeOption,
          hasNavigatedBack = hasNavigatedBack,
          currentLocale = currentLocaleState,
          dropdownExpanded = dropdownExpanded,
          pullRefreshState = pullRefreshState,
          isRefreshing = isRefreshingState,
          coroutineScope = coroutineScope,
          listState = listState,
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

// Loading item of the credit list, sized by the given scale factor.
@Composable
private fun LazyItemScope.MyCreditScreenLoadingItem(scale: Float) {
    // Centred in a full-width box so the animation, 50dp times scale, sits in the middle of the
    // list width. The log line runs each time this item composes.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Napier.d("[MyCreditScreen] - Showing LoadingAnimation")
        LoadingAnimation(size = 50.dp * scale)
    }
}

/**
 * Draws one history row: an icon, then title and description on the left, points and time on the
 * right. Every row except the last gets a 24dp-times-scale gap below it. Helper calls turn the
 * record's category, tier, points and texts into what is shown.
 */
@Composable
fun CreditHistoryList(
    creditHistory: CreditHistory,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    isLastItem: Boolean
) {
    // The icon is chosen from the category and the referral tier, with the theme also passed in.
    val credIcons = identifyingCreditHistoryIcon(
        isDarkTheme = isDarkTheme,
        pointHistoryCategory = creditHistory.pointHistoryCategory,
        referralTier = creditHistory.referralTier
    )
    // The points text comes from identifyingPointAddition, which sets its format.
    val credRelatedPoints = identifyingPointAddition(creditHistory.relatedPoints)
    // Title and description are resolved from the category and the locale; the record's own title
    // and description are passed along as well.
    val credTitle = identifyingCreditHistoryTitle(
        pointHistoryCategory = creditHistory.pointHistoryCategory,
        currentLocale = currentLocale,
        title = creditHistory.title
    )
    val credDescription = identifyingCreditHistoryDescription(
        pointHistoryCategory = creditHistory.pointHistoryCategory,
        currentLocale = currentLocale,
        description = creditHistory.description
    )

    // The outer column lets the gap below the card sit outside the card's rounded background and
    // border.
    Column {
        // Clip comes before background and border so both follow the 8dp rounded corners. Padding
        // comes last, so the 16dp-times-scale inset falls inside the border.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape((8.dp)))
                .background(if (isDarkTheme) Color(0xFF3F342E) else White)
                .border(0.5.dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), RoundedCornerShape((8.dp)))
                .padding(16.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(
                painter = painterResource(credIcons),
                contentDescription = "Back",
                modifier = Modifier.size(40.dp * scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(8.dp * scale))
            // Both text columns have weight 1f, so they split the width left after the icon and
            // spacer evenly. For example, 300dp left gives 150dp to each.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = credTitle,
                    style = TextStyle(
                        color = if (isDarkTheme) White else Color(0xFF1A1A1A),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
                Spacer(modifier = Modifier.height(5.dp * scale))
                Text(
                    text = credDescription,
                    style = TextStyle(
                        color = Color(0xFFA1A1A1),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
            }
            // The right column aligns its children to End, so the points and the date line up on
            // the right edge.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The points number and the points icon use the same orange, so they read as
                    // one value.
                    Text(
                        text = credRelatedPoints,
                        style = TextStyle(
                            color = Color(0xFFFF6F00),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                        )
                    )
                    Spacer(modifier = Modifier.width(6.dp * scale))
                    Icon(
                        painter = painterResource(Res.drawable.points_icon),
                        contentDescription = "Back",
                        modifier = Modifier.size(20.dp * scale),
                        tint = Color(0xFFFF6F00)
                    )
                }
                Spacer(modifier = Modifier.height(5.dp * scale))
                // The timestamp is formatted by formatTimestampForCreditSystem from the record's
                // createdAt.
                Text(
                    text = formatTimestampForCreditSystem(creditHistory.createdAt),
                    modifier = Modifier.align(Alignment.End),
                    style = TextStyle(
                        color = Color(0xFFA1A1A1),
                        fontSize = 14.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
            }
        }
        // The gap is left off the last row, so the list ends at the content padding without extra
        // space.
        if (!isLastItem) {
            Spacer(modifier = Modifier.height(24.dp * scale))
        }
    }
}

// Top bar of the credit screen: title, the earned and spent point cards and the activity row with the dropdown.
@Composable
fun MyCreditScreenTopBar(
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String,
    fanClubViewModel: FanClubViewModel,
    isEmptyList: Boolean,
    dropdownExpanded: Boolean,
    onDropdownToggle: () -> Unit,
    selectedOption: String,
) {
    // Both totals are null until loaded; until then the cards below show pulsing placeholders.
    val totalPointEarned by fanClubViewModel.totalPointsEarned.collectAsState()
    val totalPointSpent by fanClubViewModel.totalPointsSpent.collectAsState()

    // Header background that fades from a tinted top to fully transparent. In the light theme the
    // fade ends at 86%, and everything below stays transparent.
    val backgroundGradient =
        if (isDarkTheme) {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color(0xFFC35B00).copy(alpha = 0.3f),     // 0%：透明度30%
                    1f to Color(0xFF24201B).copy(alpha = 0.0f)    // 100%：透明度0%
                )
            )
        } else {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color(0xFFFFBD2D).copy(alpha = 0.3f),     // 0%：透明度30%
                    0.86f to Color(0xFFFFFFFF).copy(alpha = 0.0f)    // 86%：白色全透明
                )
            )
        }
    // Card background
    val cardFillColor =
        if (isDarkTheme) {
            // Fill of the two cards. The dark stops at 13% and 69% hold their colours flat above
            // and below those points.
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0.13f to Color(0xFF362E29).copy(alpha = 0.5f),  // 13%停止点
                    0.69f to Color(0xFF574A42).copy(alpha = 0.5f)   // 69%停止点
                )
            )
        } else {
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0.00f to Color(0xFFFBFBFB),
                    1.00f to Color(0xFFFFFFFF)
                )
            )
        }
    // Placeholder pulse: alpha runs from 0.3 to 0.7 over 1000ms and back again, for as long as
    // this composable is shown.
    val infiniteTransition = rememberInfiniteTransition()
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // Horizontal padding comes from the responsive dimensions, so the header lines up with the
    // list, which uses the same value.
    val responsive = localResponsiveDimensions.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundGradient)
            .statusBarsPadding()
            .padding(horizontal = responsive.horizontalPadding, vertical = 20.dp * scale)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically // 垂直居中
        ) {
            // Remembered against onClick, so the button keeps one lambda for as long as the same
            // callback is passed in.
            val handleBackClick = remember(onClick) { { onClick() } }

            // The offset of -6dp times scale shifts the button left, bringing its icon closer to
            // the padded edge.
            IconButton(
                onClick = handleBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = (-6).dp * scale)
            ) {
                // 在IconButton内部调用Composable图标内容
                topBarIconContent(isDarkTheme, scale)
            }

            Spacer(modifier = Modifier.width(16.dp * scale))

            // fillMaxWidth lets the title take the rest of the row after the button and the
            // spacer.
            Text(
                text = title,
                textAlign = TextAlign.Start, // 左对齐
                style = TextStyle(
                    fontSize = (24 * scale).sp,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)  // 使用本地化字体
                ),
                modifier = Modifier.fillMaxWidth() // 宽度填满剩余空间
            )
        }

        Spacer(modifier = Modifier.height(24.dp * scale)) // 添加标题与数值行的间距

        // The earned and spent cards each have weight 1f, so they share the row evenly on either
        // side of the 12dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            //Point Earned
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(cardFillColor)
                    .creditSystemBorder(
                        firstColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        secondColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        roundedCornerDp = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A Box lets the image overlap the text column at the card's bottom-end corner.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                             .padding(horizontal = 16.dp * scale, vertical = 20.dp * scale)
                    ) {
                        //  带骨架屏的 Point Earned
                        if (totalPointEarned == null) {
                            // Placeholder of 100 by 32 dp times scale, in grey with the animated
                            // alpha.
                            Box(
                                modifier = Modifier
                                    .width(100.dp * scale)
                                    .height(32.dp * scale)
                                    .background(Color.Gray.copy(alpha = alpha), RoundedCornerShape(4.dp))
                            )
                        } else {
                            Row(verticalAlignment = Alignment.Top) {
                                // The !! is needed because totalPointEarned is a delegated
                                // property, which Kotlin cannot smart-cast after the null check.
                                Text(
                                    text = totalPointEarned!!.totalEarnedPoints.toString(),
                                    style = TextStyle(
                                        fontSize = (26 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                                // alignByBaseline on both texts puts the 26sp number and the 20sp
                                // unit on one baseline.
                                Text(
                                    text = Strings.pts(currentLocale),
                                    style = TextStyle(
                                        fontSize = (20 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(5.dp * scale))

                        Text(
                            text = Strings.totalEarnings(currentLocale),
                            style = TextStyle(
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                color = if (isDarkTheme) Color(0xFFFFE4BD) else Color(0xFFFF8C00),
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    // The 65dp-times-scale image is pinned to the bottom-end corner. It is drawn
                    // after the column, so it lies on top of the text.
                    Image(
                        painter = painterResource(Res.drawable.earning_icon),
                        contentDescription = "Earning Icon",
                        modifier = Modifier
                            .size(65.dp * scale) // 使用缩放因子调整大小
                            .align(Alignment.BottomEnd),
                    )
                }
            }

            Spacer(modifier = Modifier.width(12.dp * scale))

            //  Point Spent
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(cardFillColor)
                    .creditSystemBorder(
                        firstColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        secondColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        roundedCornerDp = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                             .padding(horizontal = 16.dp * scale, vertical = 20.dp * scale)
                    ) {
                        // Same placeholder rule as the earned card, driven here by the spent
                        // total.
                        if (totalPointSpent == null) {
                            Box(
                                modifier = Modifier
                                    .width(100.dp * scale)
                                    .height(32.dp * scale)
                                    .background(Color.Gray.copy(alpha = alpha), RoundedCornerShape(4.dp))
                            )
                        } else {
                            Row(verticalAlignment = Alignment.Top) {
                                // The !! is needed here for the same delegated-property reason as
                                // the earned total.
                                Text(
                                    text = totalPointSpent!!.totalSpentPoints.toString(),
                                    style = TextStyle(
                                        fontSize = (26 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                                Text(
                                    text = Strings.pts(currentLocale),
                                    style = TextStyle(
                                        fontSize = (20 * scale).sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontFamily = getFontForLocale(currentLocale)
                                    ),
                                    modifier = Modifier.alignByBaseline()
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(5.dp * scale))

                        Text(
                            text = Strings.totalSpending(currentLocale),
                            style = TextStyle(
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                color = if (isDarkTheme) Color(0xFFFFE4BD) else Color(0xFFFF8C00),
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }

                    // Placed like the earning image: bottom-end corner, drawn over the text.
                    Image(
                        painter = painterResource(Res.drawable.spending_icon),
                        contentDescription = "Spending Icon",
                        modifier = Modifier
                            .size(65.dp * scale) // 使用缩放因子调整大小
                            .align(Alignment.BottomEnd),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp * scale))
        // Activity heading on the left and the range dropdown on the right; SpaceBetween pushes
        // them to the two ends.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top, // 顶部对齐
            horizontalArrangement = Arrangement.SpaceBetween // 两端对齐
        ) {
            Text(
                text = Strings.creditPointsActivity(currentLocale), // 使用Strings函数获取本地化字符串
                style = TextStyle(
                    fontSize = (20 * scale).sp,
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // The dropdown shows when the list has entries or a shorter range is selected. With an
            // empty list for all dates there is no button to open it, though dropdownExpanded is still passed in.
            if (!isEmptyList || selectedOption != Strings.paymentAll(currentLocale)) {
                // The button only flips the open flag through onDropdownToggle. The menu itself is
                // drawn by the body, over the list.
                MyCreditDropdownButton(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    selectedOption = selectedOption,
                    expanded = dropdownExpanded,
                    onToggle = onDropdownToggle // 调用按钮的切换函数
                )
            }
        }
    }
}

// 返回按钮的图标内容
@Composable
private fun topBarIconContent(isDarkTheme: Boolean, scale: Float) {
    // Picks the dark or light back drawable from the theme, sized at 36dp times scale to fill the
    // 36dp button.
    Image(
        painter = painterResource(if (isDarkTheme) Res.drawable.backicon_dark else Res.drawable.backicon_light),
        contentDescription = "departure",
        modifier = Modifier.size(36.dp * scale)
    )
}

// Dropdown button: a tappable row with the selected option, a spacer and a chevron icon
// that flips with the expanded state.
@Composable
fun MyCreditDropdownButton(
        isDarkTheme: Boolean,
    scale: Float, currentLocale: String, selectedOption: String, expanded: Boolean, onToggle: () -> Unit) {

    // clickable comes after clip, so the ripple follows the 6dp corners, and before padding, so
    // the whole padded area responds to taps.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
            .clickable { onToggle() }
            .padding(horizontal = 10.dp * scale, vertical = 8.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 左侧选项文字
        Text(
            text = selectedOption,
            style = TextStyle(
                color = Color(0xFF949494),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )

        // The chevron after this gap shows the collapse drawable while the menu is open and the
        // expand drawable otherwise.
        Spacer(modifier = Modifier.width(5.dp * scale))

        // 下拉/收纳小箭头图标
        Icon(
            painter = if (expanded) painterResource(Res.drawable.dropdown_collapse) else painterResource(Res.drawable.dropdown_expand),
            contentDescription = "Dropdown",
            modifier = Modifier.size(16.dp * scale),
            tint = Color(0xFF949494)
        )
    }
}

// Draws the dropdown menu that lets the user pick a credit period, with the
// selected option listed first.
@Composable
fun MyCreditDropdownMenu(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    horizontalPadding: Dp
) {
    // Options are rebuilt from the current locale, so they match selectedOption only when both
    // come from the same locale. The full-size backdrop below has no ripple and closes the menu on
    // any tap outside the rows.
    val creditBillOptions = listOf(
        Strings.paymentAll(currentLocale),
        Strings.lastSevenDays(currentLocale),
        Strings.lastThirtyDays(currentLocale)
    )

    // 重新排序选项列表，将已选中的放到第一位
    val reorderedOptions = listOf(selectedOption) + creditBillOptions.filter { it != selectedOption }

    // 创建交互源，用于处理点击事件
    val interactionSource = remember { MutableInteractionSource() }

    // 全屏背景+点击关闭
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onDismiss
            )
    ) {
        // 菜单内容容器
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = (-16).dp * scale)  // 向上偏移
                .padding(end = horizontalPadding)
                .wrapContentWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(
                    if (isDarkTheme) Color(0xFF3F342E)
                    else Color.White
                )
                .padding(horizontal = 8.dp * scale, vertical = 8.dp * scale)  // 外边框padding
        ) {
            // The selected option comes first, then the rest in list order. With "last 30 days"
            // selected, the order is 30 days, all, 7 days. If selectedOption matched none of the
            // three, it would still come first, giving four rows.
            reorderedOptions.forEachIndexed { index, option ->
                val isSelected = option == selectedOption

                // 选项颜色
                val optionTextColor = if (isSelected) {
                    // Only the first row equals selectedOption, since the filter removed every
                    // other copy, so it alone gets the full-contrast colour.
                    if (isDarkTheme) Color.White else Color(0xFF1A1A1A) // 已选中
                } else {
                    // Colour for the rows that are not selected.
                    if (isDarkTheme) Color(0xFF858585) else Color(0xFFC2C2C2) // 未选中
                }

                // Each row's own clickable takes the tap, so choosing an option does not also
                // reach the backdrop's dismiss handler.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable { onOptionSelected(option) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 选项内容
                    val locale = currentLocale
                    // The font is looked up per row from the same locale as the option texts.
                    val fontForLocale = getFontForLocale(locale)
                    Text(
                        text = option,
                        modifier = Modifier
                            .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale),
                        style = TextStyle(
                            color = optionTextColor,
                            fontSize = (16).sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = fontForLocale,
                        )
                    )
                }
                // 分割线
                val dividerModifier = if (currentLocale == "en") {
                    // Divider width depends on the locale: 120dp for English, 100dp otherwise,
                    // both times scale.
                    Modifier.width(120.dp * scale)
                } else {
                    Modifier.width(100.dp * scale)
                }

                // 最后一项之后不画分割线
                if (index < reorderedOptions.size - 1) {
                    // With three options, dividers follow rows 0 and 1 only.
                    HorizontalDivider(
                        modifier = dividerModifier,
                        thickness = 0.5.dp,
                        color = if (isDarkTheme) Color(0xFF5A4D44) else Color(0xFFF0F0F0)
                    )
                }
            }
        }
    }
}

// Navigates back only once; falls back to the credit main screen when there is nothing to pop.
private fun navigateBackOnce(navController: NavController, hasNavigatedBack: MutableState<Boolean>) {
    // Guard so that a second tap, made while the first navigation is still running, does nothing.
    if (!hasNavigatedBack.value) {
        // popBackStack returns false when nothing could be popped; in that case the screen
        // navigates to the credit main screen route instead.
        if (!navController.popBackStack()) {
            navController.navigate("creditSystemMainScreen")
        }
        // The flag is set after either path and is never reset here, so the button works once per
        // screen instance.
        hasNavigatedBack.value = true
    }
}

/**
 * Empty-history item: it fills the list's viewport and centres a 60dp-times-scale icon above the
 * localized empty message.
 */
@Composable
private fun LazyItemScope.EmptyCreditHistoryItem(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // fillParentMaxSize makes this single item as large as the LazyColumn's viewport, so the
    // centred content sits in the middle of the screen.
    Box(
        modifier = Modifier.fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Color.Unspecified keeps the drawable's own colours.
            Icon(
                painter = painterResource(Res.drawable.empty_credit_history_icon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.height(16.dp * scale))
            // Both the message and its font follow the current locale value.
            Text(
                text = Strings.emptyCreditHistoryText(currentLocale.value),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )
        }
    }
}

// Composable item for the empty credit history state: a full-size box with a
// centred icon, a spacer and a localized message.
@Composable
private fun LazyItemScope.MyCreditScreenEmptyItem(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    // 空状态：填满父容器并居中
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 重要：使用适当的垂直居中布局，不要填满整个空间
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 空状态图标
            Icon(
                painter = painterResource(Res.drawable.empty_credit_history_icon),
                contentDescription = "Back",
                modifier = Modifier.size((60 * scale).dp),
                tint = Color.Unspecified
            )
            
            // (16 * scale).dp gives the same size as 16.dp * scale, so the spacing matches the
            // empty-history item.
            Spacer(modifier = Modifier.height((16 * scale).dp))
            
            // 空状态文字
            val emptyText = Strings.emptyCreditHistoryText(currentLocale.value)
            // The font is chosen from the same locale value as the text.
            val fontFamily = getFontForLocale(currentLocale.value)
            
            Text(
                text = emptyText,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily
                )
            )
        }
    }
}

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
bottomPadding: Dp,
creditHistoryState: CreditHistoryState,
filterStateManager: FilterStateManager
) {

    // Read once here; the same horizontal padding goes to the body for both the list and the menu.
    val responsivePadding = localResponsiveDimensions.current

    // 主题响应的背景色
    val containerColor = when (isDarkTheme) {
        // Scaffold background: a near-black grey in the dark theme and a light grey otherwise. The
        // rows' own backgrounds are drawn on top of it.
        true -> Color(0xFF1A1A1A)
        false -> Color(0xFFF5F5F5)
    }

    // The Scaffold places the header in topBar and passes the space it takes as paddingValues to
    // the body. The body pads its Box with them, so the list starts below the header.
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

// Top bar of the credit history: back button, earned/spent cards and the range dropdown button.
@Composable
private fun screenTopBarContent(
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float,
    fanClubViewModel: FanClubViewModel,
    isEmptyList: Boolean,
    selectedRangeOption: String,
    hasNavigatedBack: MutableState<Boolean>,
    currentLocale: State<String>,
    dropdownExpanded: MutableState<Boolean>
) {
    // The back tap goes through navigateBackOnce. The toggle lambda flips the shared
    // dropdownExpanded, which the body's menu reads.
    MyCreditScreenTopBar(
        onClick = { navigateBackOnce(navController, hasNavigatedBack) },
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        title = Strings.myCredit(currentLocale.value),
        fanClubViewModel = fanClubViewModel,
        isEmptyList = isEmptyList,
        dropdownExpanded = dropdownExpanded.value,
        onDropdownToggle = { dropdownExpanded.value = !dropdownExpanded.value },
        selectedOption = selectedRangeOption
    )
}

// Credit history list with paging footer, the range dropdown and the refresh indicators.
@Composable
private fun screenBodyContent(
    pullRefreshState: PullRefreshState,
    isRefreshing: State<Boolean>,
    coroutineScope: CoroutineScope,
    fanClubViewModel: FanClubViewModel,
    listState: LazyListState,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    responsivePadding: ResponsiveDimensions,
    scale: Float,
    bottomPadding: Dp,
    creditHistoryState: CreditHistoryState,
    currentLocale: State<String>,
    isDarkTheme: Boolean,
    isEmptyList: Boolean,
    selectedRangeOption: String,
    filterStateManager: FilterStateManager,
    dropdownExpanded: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // On desktop an extra pointer handler turns mouse drags into refreshes. It is keyed on
    // isRefreshing, so it restarts with the current value each time a refresh starts or ends.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .pullRefresh(pullRefreshState)
            .then(
                if (Platform.isDesktop()) Modifier.pointerInput(
                    isRefreshing.value,
                    PullToRefreshPointerHandler(
                        dragTriggered = dragTriggered,
                        desktopDragOffset = desktopDragOffset,
                        maxDragDistance = maxDragDistance,
                        isRefreshing = isRefreshing.value,
                        coroutineScope = coroutineScope,
                        onRefresh = { fanClubViewModel.refreshAllData() }
                    )
                ) else Modifier
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The top padding (20dp times scale) and the caller's bottom padding are content padding,
        // so they scroll with the list.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = responsivePadding.horizontalPadding),
            contentPadding = PaddingValues(top = 20.dp * scale, bottom = bottomPadding),
            state = listState
        ) {
            // Each history state maps to its own items. Idle and Loading get a loading item;
            // Success gets the records or an empty item. LoadingMoreHistory gets the records plus
            // a loading footer, and Error gets the empty item.
            when (creditHistoryState) {
                is CreditHistoryState.Idle, is CreditHistoryState.Loading -> {
                    item { MyCreditScreenLoadingItem(scale) }
                }
                is CreditHistoryState.Success -> {
                    val records = creditHistoryState.data
                    if (records.isEmpty()) {
                        // A Success with no records shows the empty-history item.
                        item { EmptyCreditHistoryItem(scale, isDarkTheme, currentLocale) }
                    } else {
                        // isLastItem is true only for records.lastIndex, which drops the trailing
                        // gap from the final row.
                        items(count = records.size, contentType = ItemContentTypeAt(NullContentType, records)) { index ->
                            CreditHistoryList(
                                creditHistory = records[index],
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale.value,
                                scale = scale,
                                isLastItem = index == records.lastIndex
                            )
                        }
                    }
                }
                is CreditHistoryState.LoadingMoreHistory -> {
                    // While the next page loads, the records loaded so far stay on screen. Every
                    // row keeps its gap because the loading item follows them.
                    val records = creditHistoryState.currentData
                    items(count = records.size, contentType = ItemContentTypeAt(NullContentType, records)) { index ->
                        CreditHistoryList(
                            creditHistory = records[index],
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale.value,
                            scale = scale,
                            isLastItem = false
                        )
                    }
                    // Footer loading item below the current records.
                    item { MyCreditScreenLoadingItem(scale) }
                }
                is CreditHistoryState.Error -> {
                    // Error reuses the empty layout, so a failed load looks the same as an empty
                    // history.
                    item { MyCreditScreenEmptyItem(scale, isDarkTheme, currentLocale) }
                }
            }
        }

        // Range menu: stores the new range and reloads the history of the shown language.
        if (dropdownExpanded.value && (!isEmptyList || selectedRangeOption != Strings.paymentAll(currentLocale.value))) {
            // The menu uses the same visibility condition as the dropdown button, so it cannot
            // appear while the button is hidden.
            MyCreditDropdownMenu(
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale.value,
                selectedOption = selectedRangeOption,
                onOptionSelected = { option ->
                    dropdownExpanded.value = false
                    val days = when (option) {
                        // The tapped label is mapped back to days using the current locale's
                        // strings. Anything else, including the all-dates label, gives 0.
                        Strings.lastSevenDays(currentLocale.value) -> 7
                        Strings.lastThirtyDays(currentLocale.value) -> 30
                        else -> 0
                    }
                    filterStateManager.updateSelectedRange(days)
                    if (currentLocale.value == "en") {
                        // Only the history of the shown language is reloaded here, with the new
                        // day count, the fixed 10 and the locale.
                        fanClubViewModel.refreshEnCreditHistory(days, 10, currentLocale.value)
                    } else {
                        fanClubViewModel.refreshCnCreditHistory(days, 10, currentLocale.value)
                    }
                },
                onDismiss = { dropdownExpanded.value = false },
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }

        // The desktop indicator shows while the user is dragging or a refresh is running.
        if (Platform.isDesktop() && (desktopDragOffset.value > 0f || isRefreshing.value)) {
            // Progress is the drag as a share of maxDragDistance, clamped to 0..1. With a maximum
            // of 100, an offset of 50 gives 0.5 and an offset of 150 gives 1.
            val progress = (desktopDragOffset.value / maxDragDistance).coerceIn(0f, 1f)
            // The indicator moves down 0.3dp per unit of offset, for example 30dp at an offset of
            // 100, plus the top padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .offset(y = (desktopDragOffset.value * 0.3f).dp)
                    .padding(top = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // Receives the clamped progress and the refresh flag, in white on orange.
                DesktopRefreshIndicator(
                    isRefreshing = isRefreshing.value,
                    progress = progress,
                    modifier = Modifier,
                    size = 40.dp * scale,
                    color = Color.White,
                    backgroundColor = Color(0xFFFF6F00)
                )
            }
        }

        // Other platforms use the library indicator tied to pullRefreshState instead.
        if (!Platform.isDesktop()) {
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00)
            )
        }
    }
}

/**
 * Left-arrow back icon at 24dp times scale, tinted white in the dark theme and near-black
 * otherwise.
 */
@Composable
private fun topBarBackIcon(
    isDarkTheme: Boolean,
    scale: Float
) {
    val backIcon = painterResource(Res.drawable.leftArrowIcon)
    // 主题响应的图标颜色
    val iconColor = when (isDarkTheme) {
        true -> Color.White
        false -> Color(0xFF1A1A1A)
    }
    Icon(
        painter = backIcon,
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = iconColor // 使用自适应颜色
    )
}
