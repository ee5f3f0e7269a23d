/*
 * Builds the fan club screen: a header with the fan count, the user's inviter, an invite image,
 * three tier tabs, a fans card and a credits card, and two dropdown buttons, above a lazy list of
 * invitation or earnings history for the selected tier. FanClubScreen remembers the UI state
 * (selected tier, history-type option, dropdown flags, back flag) as MutableState objects and
 * hands the same objects to FanClubTopBarSection and FanClubContentSection, whose callbacks change
 * them and then ask loadDataForFanClub to load the tier view model's data. Records and metrics
 * arrive as StateFlows of FanClubViewModel and TierViewModel, collected as Compose state. The
 * day-range filter lives in the FilterStateManager owned by the fan club view model.
 * historyListContent turns the active history state into list items. Pull to refresh calls
 * refreshAllData on both view models, and desktop adds its own pointer handler and progress
 * indicator.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.TierEarningHistory
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.*
import org.jetbrains.compose.resources.painterResource
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.fan_club_tnc_icon
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.launch
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import com.ixnebex.lanbeza.ViewModels.InviteeNameState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.M3_Back_Button
import lanbeza.composeapp.generated.resources.fan_club_information_icon
import lanbeza.composeapp.generated.resources.fan_tier_one_icon
import lanbeza.composeapp.generated.resources.fan_tier_three_icon
import lanbeza.composeapp.generated.resources.fan_tier_two_icon
import lanbeza.composeapp.generated.resources.invite_friends_dark_cn
import lanbeza.composeapp.generated.resources.invite_friends_dark_en
import lanbeza.composeapp.generated.resources.invite_friends_light_cn
import lanbeza.composeapp.generated.resources.invite_friends_light_en
import org.jetbrains.compose.resources.DrawableResource
import com.ixnebex.lanbeza.Network.TierInvitationHistory
import com.ixnebex.lanbeza.ui.ReferralSystem.HuoAvatar
import lanbeza.composeapp.generated.resources.invitation_history_icon_dark
import lanbeza.composeapp.generated.resources.invitation_history_icon_light
import androidx.compose.foundation.layout.wrapContentWidth
import lanbeza.composeapp.generated.resources.dropdown_collapse
import lanbeza.composeapp.generated.resources.dropdown_expand
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.LazyItemScope
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import io.github.aakira.napier.Napier
import lanbeza.composeapp.generated.resources.empty_fan_club_record_icon
import lanbeza.composeapp.generated.resources.fan_club_refer_button
import androidx.compose.foundation.lazy.LazyListScope
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ViewModels.EarningsHistoryRecordsState
import com.ixnebex.lanbeza.ViewModels.InvitationHistoryRecordsState
import com.ixnebex.lanbeza.Network.TierMetrics
import lanbeza.composeapp.generated.resources.credit_metrics_icon
import lanbeza.composeapp.generated.resources.increase_data
import lanbeza.composeapp.generated.resources.no_increase_data
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.pointerInput
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import kotlinx.coroutines.CoroutineScope
import kotlin.ranges.coerceIn
import lanbeza.composeapp.generated.resources.fan_metrics_icon
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject
import com.ixnebex.lanbeza.ui.LocalScaleFactor

// One entry of a tier's earning history: tier icon, masked referee name, timestamp and earned points.
@Composable
fun TierEarningHistoryList(selectedTier:Int,isDarkTheme:Boolean,currentLocale:String,scale:Float,historyContent: TierEarningHistory,isLastItem:Boolean){
    // Tiers 1 and 2 map to their own icons. Every other value, 3 and also any out-of-range number,
    // falls to the tier three icon, so the row always has an icon. Each tier has a separate
    // dark-theme drawable instead of a tint, which is why the Icon below uses an unspecified tint.
    val refTierIcon = when(selectedTier){
        1-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_one_icon_dark) else painterResource(Res.drawable.ref_tier_one_icon)
        2-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_two_icon_dark) else painterResource(Res.drawable.ref_tier_two_icon)
        else-> if(isDarkTheme) painterResource(Res.drawable.ref_tier_three_icon_dark) else painterResource(Res.drawable.ref_tier_three_icon)
    }
    // The outer Column holds the card and the optional gap below it, so the spacing between list
    // entries belongs to the entry above and the last entry can drop it.
    Column {
        // clip comes before background so the fill is cut to the 12.dp rounded shape, and the
        // border is drawn with the same shape so outline and fill line up. Padding comes last so
        // it insets the content inside the border. With scale 1.5 the 16.dp padding becomes 24.dp
        // on every side.
        Row(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                if(isDarkTheme) Color(0xFF3F342E) else Color(0xFFFFFFFF)
            )
            .border(
                0.5.dp,
                if(isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 16.dp*scale, vertical = 16.dp*scale),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // Color.Unspecified keeps the drawable's own colours, because the tier icons differ by
            // tier and theme through separate resources.
            Icon(
                painter = refTierIcon,
                contentDescription = "Dropdown",
                modifier = Modifier.size(36.dp*scale),
                tint = Color.Unspecified
            )
            // This horizontal gap and every other size in the row are multiplied by scale, so the
            // whole entry grows and shrinks together with the screen's scale factor.
            Spacer(modifier = Modifier.width(16.dp*scale))
            // The name and the timestamp are stacked here and left-aligned, so both start at the
            // same x position right after the tier icon.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The referee name is shown exactly as it arrives in the history record. No
                // masking or trimming is applied here.
                Text(
                    text = historyContent.maskedRefereeUsername,
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                // The 5.dp gap between name and time is scaled like the rest, so at scale 2 the
                // two lines sit 10.dp apart.
                Spacer(modifier = Modifier.height(5.dp*scale))
                // createdAt is turned into display text by formatTimestampForCreditSystem. The row
                // shows whatever string that function returns.
                Text(
                    text = formatTimestampForCreditSystem(historyContent.createdAt),
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
            // A weighted spacer takes all width left over after the icon and text column, which
            // pushes the points group to the right edge of the card whatever the name length.
            Spacer(modifier = Modifier.weight(1f))
            // Points and the points icon are grouped in their own Row so they stay vertically
            // centred against each other while the spacer pushes them right.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ){
                // The plus sign is concatenated in front of pointsEarned unconditionally. A record
                // with 25 points reads "+25". The sign of the value itself is never checked here.
                Text(
                    text = "+"+historyContent.pointsEarned,
                    style = TextStyle(
                        color = Color(0xFFFF6F00),
                        fontSize = (18f*scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )

                // A small fixed gap, scaled, separates the number from the points icon.
                Spacer(modifier = Modifier.width(5.dp*scale))

                // The points icon is tinted with the same orange as the number, so both read as
                // one value.
                Icon(
                    painter = painterResource(Res.drawable.points_icon),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp*scale),
                    tint = Color(0xFFFF6F00)
                )
            }
        }
        // The 24.dp gap is added only between entries. The last entry leaves it out so the list's
        // bottom content padding alone sets the space after it.
        if(!isLastItem){
            Spacer(modifier = Modifier.height(24.dp*scale))
        }


    }

}

/**
 * Root composable of the screen. It collects locale, filter, history, metrics and refresh flows,
 * derives which history list and labels to show, wires pull to refresh, and passes the shared
 * state objects to the top bar section and the content section inside a Scaffold.
 */
@Composable
fun FanClubScreen(
    isDarkTheme: Boolean,
    navController: NavController,
    bottomPadding: Dp,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel
) {
    // These responsive dimensions supply the horizontal padding of the list and the left inset of
    // both dropdown menus in the content section.
    val responsivePadding = localResponsiveDimensions.current
    // The tier histories come from tierViewModel, the locale from the shared LocaleManager.
    val localeManager: LocaleManager = koinInject()

    // Collect the current locale to trigger recomposition on language change
    val currentLocale = localeManager.currentLocale.collectAsState()

    // Range filter state from the shared filter manager
    val filterStateManager = fanClubViewModel.filterStateManager
    // The State object itself is passed down, not its value, so callbacks created once read the
    // latest range whenever they run.
    val selectedRange = filterStateManager.selectedRange.collectAsState()
    // The range is a day count (0 = all); its label follows the current locale.
    val selectedRangeOption = when (selectedRange.value) {
        // The range is stored as a day count and the label is derived from it. For example 7 gives
        // the localised "last seven days" text. 0, or any count other than 7 and 30, shows the
        // "all" label.
        7 -> Strings.lastSevenDays(currentLocale.value)
        30 -> Strings.lastThirtyDays(currentLocale.value)
        else -> Strings.paymentAll(currentLocale.value)
    }

    // The guard is remembered for the life of this screen instance. After the first back action it
    // stays true and is never reset here, so later back taps on the same instance do nothing.
    val hasNavigatedBack = remember { mutableStateOf(false) }

    // Tier filter state and dropdown visibility
    val tierDropdownExpanded = remember { mutableStateOf(false) }
    // The tier menu and the range menu each have their own flag. The toggles built in
    // FanClubTopBarSection close one menu when the other opens, so at most one is shown.
    val rangeDropdownExpanded = remember { mutableStateOf(false) }
    // 1 selects tier one, the starting tier (the tier tabs number tiers 1 to 3).
    val selectedTier = remember { mutableStateOf(1) }
    // The option is stored as localised text, so it is keyed on the locale. A language change
    // re-runs the block and resets the option to invitation history in the new language. A user
    // who was viewing earnings history is then switched back to invitation history.
    val selectedTierOption = remember(currentLocale.value) { mutableStateOf(Strings.invitationHistory(currentLocale.value)) }

    // Controls whether invitation history or earnings history is shown; follows the history-type menu
    val isShowingInvitation = selectedTierOption.value == Strings.invitationHistory(currentLocale.value)

    // The scroll state is remembered here and passed to the LazyColumn, so the scroll position
    // survives recompositions of the content section.
    val listState = rememberLazyListState() // Scroll state for LazyColumn

    // History records of each tier
    val tierOneInvitationHistoryState by tierViewModel.tierOneInvitationHistoryRecordsState.collectAsState()
    // Each tier has its own record stream, and all six are collected at once. Switching tier or
    // history type only changes which already-collected state is read below.
    val tierTwoInvitationHistoryState by tierViewModel.tierTwoInvitationHistoryRecordsState.collectAsState()
    val tierThreeInvitationHistoryState by tierViewModel.tierThreeInvitationHistoryRecordsState.collectAsState()
    // The earnings streams are collected even while invitation history is shown, so switching to
    // earnings immediately shows whatever state that tier already holds.
    val tierOneEarningsHistoryState by tierViewModel.tierOneEarningsHistoryRecordsState.collectAsState()
    val tierTwoEarningsHistoryState by tierViewModel.tierTwoEarningsHistoryRecordsState.collectAsState()
    val tierThreeEarningsHistoryState by tierViewModel.tierThreeEarningsHistoryRecordsState.collectAsState()

    // History records of the selected tier
    val invitationHistoryState = when (selectedTier.value) {
        // 1 maps to tier one and 2 to tier two. Every other value falls through to tier three.
        1 -> tierOneInvitationHistoryState
        2 -> tierTwoInvitationHistoryState
        else -> tierThreeInvitationHistoryState
    }
    // The earnings state is picked by the same rule as the invitation state: 1 and 2 map directly
    // and every other tier number uses tier three.
    val earningsHistoryState = when (selectedTier.value) {
        1 -> tierOneEarningsHistoryState
        2 -> tierTwoEarningsHistoryState
        else -> tierThreeEarningsHistoryState
    }

    // The scope belongs to this composition, so a refresh launched from it is cancelled if the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // This flag is written during composition just below and passed to the top bar section.
    val updatedIsEmptyList = remember { mutableStateOf(false) }

    // The flag changes only while earnings history is shown. While invitation history is shown it
    // keeps the last earnings result.
    if (!isShowingInvitation) {
        // The safe cast makes every non-Success state false: Loading casts to null, and null ==
        // true is false. A Success with an empty list gives true. A Success with 3 records gives
        // false.
        updatedIsEmptyList.value = (earningsHistoryState as? EarningsHistoryRecordsState.Success)?.data?.isEmpty() == true   // Update the empty list state when earnings history is shown
    }

    // The flag and the offset below are shared between the desktop pointer handler and the desktop
    // progress indicator in the content section.
    val dragTriggered = remember { mutableStateOf(false) }

    // The desktop indicator draws a progress of this offset divided by maxDragDistance, and also
    // shifts itself down by a fraction of the offset.
    val desktopDragOffset = remember { mutableStateOf(0f) }

    // Use different max drag distance based on platform
    val maxDragDistance = if (Platform.isDesktop()) 80f else 120f

    // Refresh states of each ViewModel
    val isRefreshingFanClub by fanClubViewModel.isRefreshing.collectAsState()
    // Each view model reports its own refresh. The indicator shows refreshing while either of them
    // is busy.
    val isRefreshingTier by tierViewModel.isRefreshing.collectAsState()

    // Combined refreshing state
    val isRefreshing = isRefreshingFanClub || isRefreshingTier

    // Setup PullRefreshState
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            coroutineScope.launch {
                // Refresh all data sources
                fanClubViewModel.refreshAllData()
                // Both refreshes run from the same coroutine, the fan club data first and then the
                // tier data.
                tierViewModel.refreshAllData()
            }
        }
    )

    // One scale factor feeds every size in the screen, so padding, icons and text all grow or
    // shrink together.
    val scale = LocalScaleFactor.current

    // The top bar slot holds the whole header: navigation row, info card, tier tabs, metric cards
    // and dropdown buttons. The content lambda receives the padding needed to start below that
    // header, and the content section applies it.
    Scaffold(
        topBar = {
            FanClubTopBarSection(
                fanClubViewModel = fanClubViewModel,
                navController = navController,
                isDarkTheme = isDarkTheme,
                scale = scale,
                isShowingInvitation = isShowingInvitation,
                tierViewModel = tierViewModel,
                selectedRange = selectedRange,
                selectedRangeOption = selectedRangeOption,
                hasNavigatedBack = hasNavigatedBack,
                currentLocale = currentLocale,
                selectedTier = selectedTier,
                updatedIsEmptyList = updatedIsEmptyList,
                tierDropdownExpanded = tierDropdownExpanded,
                rangeDropdownExpanded = rangeDropdownExpanded,
                selectedTierOption = selectedTierOption
            )
        }
    ) { paddingValues ->
        FanClubContentSection(
            pullRefreshState = pullRefreshState,
            isRefreshing = isRefreshing,
            coroutineScope = coroutineScope,
            fanClubViewModel = fanClubViewModel,
            tierViewModel = tierViewModel,
            listState = listState,
            dragTriggered = dragTriggered,
            desktopDragOffset = desktopDragOffset,
            maxDragDistance = maxDragDistance,
            responsivePadding = responsivePadding,
            scale = scale,
            bottomPadding = bottomPadding,
            isShowingInvitation = isShowingInvitation,
            invitationHistoryState = invitationHistoryState,
            currentLocale = currentLocale,
            isDarkTheme = isDarkTheme,
            navController = navController,
            earningsHistoryState = earningsHistoryState,
            selectedRange = selectedRange,
            selectedRangeOption = selectedRangeOption,
            filterStateManager = filterStateManager,
            selectedTier = selectedTier,
            tierDropdownExpanded = tierDropdownExpanded,
            selectedTierOption = selectedTierOption,
            rangeDropdownExpanded = rangeDropdownExpanded,
            paddingValues = paddingValues
        )
    }
}

// ============ 顶部栏组件 ============
@Composable
fun FanClubScreenTopBar(
    fanClubViewModel: FanClubViewModel,
    navController: NavController,
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    title: String,
    selectedTier: Int,
    onTierSelected: (Int) -> Unit,
    isEmptyList: Boolean,
    tierDropdownExpanded: Boolean,
    rangeDropdownExpanded: Boolean,
    onTierDropdownToggle: () -> Unit,
    onRangeDropdownToggle: () -> Unit,
    selectedTierOption: String,
    selectedRangeOption: String,
) {
    // The dark gradient fades from a semi-transparent warm tone at the top to fully transparent at
    // the bottom. The light one reaches full transparency at 86% of the height, so its lower part
    // is clear.
    val darkModeBackgroundGradient = Brush.verticalGradient(
        0.0f to Color(0xFFC35B00).copy(alpha = 0.3f),
        1.0F to Color(0xFF24201B).copy(alpha = 0f)
    )

    // The light-theme header gradient uses its own colours and its own end stop, which is why it
    // is kept apart from the dark one.
    val lightModeBackgroundGradient = Brush.verticalGradient(
        0.0f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
        0.86F to Color(0xFFFFFFFF).copy(alpha = 0f)
    )

    // The chosen brush is drawn behind the whole header column, including the area behind the
    // status bar.
    val backgroundGradient = if (isDarkTheme) darkModeBackgroundGradient else lightModeBackgroundGradient

    // fan club general info fill style
    val darkModeFanClubGeneralInfoFillGradient = Brush.verticalGradient(
        0.0f to Color(0xFF362E29),
        1.0F to Color(0xFF4E423B)
    )

    // In the light theme the card fill is a subtle top-to-bottom gradient ending in white.
    val lightModeFanClubGeneralInfoFillGradient = Brush.verticalGradient(
        0.0f to Color(0xFFFBFBFB),
        1.0F to Color.White
    )

    // The same fill is used for both header cards, the info card and the tier-tab card, so they
    // always match.
    val fanClubGeneralInfoFillGradient = if (isDarkTheme) darkModeFanClubGeneralInfoFillGradient else lightModeFanClubGeneralInfoFillGradient

    // 添加动画效果
    val infiniteTransition = rememberInfiniteTransition()
    // The alpha moves between 0.3 and 0.7 over 1000 ms and then reverses, so one full pulse lasts
    // 2 seconds. It sets the grey of the skeleton boxes shown while the fan count or the inviter
    // is still loading.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )


    // A null totalFans means the count has not arrived yet, and a pulsing placeholder is drawn in
    // its place.
    val totalFans by fanClubViewModel.totalFans.collectAsState()
    // The inviter name state is matched below. Success shows the name, Error shows a dash, and
    // Idle and Loading show a skeleton.
    val inviteeNameState by fanClubViewModel.inviteeNameState.collectAsState()
    
    // ✅ 响应式尺寸支持
    val responsivePadding = LocalResponsiveDimensions.current

    // The outer column stacks three parts: the gradient header block, the row with the fans and
    // credits cards, and the row with the two dropdown buttons.
    Column {
        // statusBarsPadding comes after background, so the gradient is painted under the status
        // bar while the content starts below it.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundGradient)
                .statusBarsPadding()
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (20f * scale).dp)
        ) {
            // Back button, title and info button share one row. The title's weight keeps the two
            // icons at the ends.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The negative x offset pulls the back button 6.dp times scale to the left, so the
                // arrow lines up with the header padding edge instead of with the button's touch
                // box. The click goes through onClick, which FanClubTopBarSection wires to
                // navigateBackOnce.
                IconButton(
                    onClick = { onClick() },
                    modifier = Modifier.size((36f * scale).dp)
                        .offset(x = (-6f * scale).dp),
                ) {

                    // The tint follows the theme, and the same tint is used on the info button so
                    // both icons match.
                    Icon(
                        painter = painterResource(Res.drawable.M3_Back_Button),
                        contentDescription = "back button",
                        tint = if (isDarkTheme) Color.White else Color(0xFF355B24)
                    )
                }

                // A scaled gap sits between the back arrow and the title.
                Spacer(modifier = Modifier.width((16f * scale).dp))

                // weight(1f) lets the title take all width between the two icons. A long title
                // wraps instead of pushing the info button off screen.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = (24f * scale).sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale),
                    ),
                )

                // The info button opens the route "fanClubTnCScreen" with a plain navigate call,
                // with no back-stack options.
                IconButton(onClick = { navController.navigate("fanClubTnCScreen") }, modifier = Modifier.size((36f * scale).dp)) {
                    Icon(
                        painter = painterResource(Res.drawable.fan_club_information_icon),
                        contentDescription = "canvas",
                        tint = if (isDarkTheme) Color.White else Color(0xFF355B24)
                    )
                }
            }

            Spacer(modifier = Modifier.height((24f * scale).dp))

            // Info card with the fan count and inviter on the left and the invite image on the
            // right. clip and background come before the custom border so all three share the
            // 12.dp corner.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(fanClubGeneralInfoFillGradient)
                    .creditSystemBorder(
                        firstColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        secondColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        roundedCornerDp = 12.dp
                    )
                    .padding((16f * scale).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text column is weighted, so it takes the leftover width and the invite image
                // keeps its fixed size.
                Column(modifier = Modifier.weight(1f)) {
                    // 顺序：我的粉丝数
                    Row(verticalAlignment = Alignment.Top) {
                        // While the count is null a 50×36 box, scaled, pulses with the shared
                        // alpha in its place.
                        if (totalFans == null) {
                            Box(
                                Modifier
                                    .width((50f * scale).dp)
                                    .height((36f * scale).dp)
                                    .background(
                                        Color.Gray.copy(alpha = alpha),
                                        RoundedCornerShape(4.dp)
                                    )
                            )
                        } else {
                            // alignByBaseline on both texts lines up the 30.sp count and the 22.sp
                            // label on their text baseline, overriding the row's top alignment for
                            // these two children.
                            Text(
                                text = "${totalFans}",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (30f * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                                modifier = Modifier.alignByBaseline()
                            )
                            // The gap between the number and its "fans" label is 4.dp, scaled.
                            Spacer(modifier = Modifier.width((4f * scale).dp))
                            Text(
                                text = Strings.fans(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (22f * scale).sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                                modifier = Modifier.alignByBaseline()
                            )
                        }
                    }

                    // Fixed vertical gap, scaled, between the fan count line and the inviter line.
                    Spacer(modifier = Modifier.height((6f * scale).dp))

                    // 顺序：我的邀请者
                    when (inviteeNameState) {
                        is InviteeNameState.Success -> {
                            // The explicit cast is needed because inviteeNameState is a delegated
                            // property, and Kotlin does not smart-cast delegated locals even
                            // inside the matching when branch.
                            val inviter = (inviteeNameState as InviteeNameState.Success).data.referrerUsername
                            // The localised prefix and the referrer name are joined directly. Any
                            // separator must already be part of the prefix string.
                            Text(
                                text = Strings.myInviter(currentLocale) + inviter,
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (16f * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                            )
                        }
                        is InviteeNameState.Error -> {
                            // 出错时显示 -
                            Text(
                                text = Strings.myInviter(currentLocale) + "-",
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (16f * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale),
                                ),
                            )
                        }
                        is InviteeNameState.Idle, InviteeNameState.Loading -> {
                            // 加载中，显示骨架屏
                            Box(
                                Modifier
                                    .width((180f * scale).dp)
                                    .height((20f * scale).dp)
                                    .background(
                                        Color.Gray.copy(alpha = alpha),
                                        RoundedCornerShape(4.dp)
                                    )
                            )
                        }
                    }
                }

                // Only the locale code "en" selects the English images. Every other locale, not
                // just Chinese, gets the cn images.
                val inviteButton = if (isDarkTheme) {
                    if (currentLocale == "en") {
                        painterResource(Res.drawable.invite_friends_dark_en)
                    } else {
                        painterResource(Res.drawable.invite_friends_dark_cn)
                    }
                } else {
                    if (currentLocale == "en") {
                        painterResource(Res.drawable.invite_friends_light_en)
                    } else {
                        painterResource(Res.drawable.invite_friends_light_cn)
                    }
                }

                // The English images are drawn at 120×48 and all others at 110×40, both scaled.
                // The choice is made by comparing inviteButton with freshly obtained painters of
                // the two English images. Both branches open "posterSystemMainScreen" on click.
                Image(
                     painter = inviteButton,
                     contentDescription = "Invite Friends Button",
                     modifier = if (inviteButton == painterResource(Res.drawable.invite_friends_dark_en) || inviteButton == painterResource(Res.drawable.invite_friends_light_en)) Modifier
                         .width((120f * scale).dp)
                         .height((48f * scale).dp).clickable { navController.navigate("posterSystemMainScreen") } else Modifier
                         .width((110f * scale).dp)
                         .height((40f * scale).dp).clickable { navController.navigate("posterSystemMainScreen")} )
            }

            // Fixed gap, scaled, between the info card and the tier-tab card.
            Spacer(modifier = Modifier.height((24f * scale).dp))

            // The tier tab card uses the same fill and border as the info card. SpaceEvenly
            // spreads the three tabs and two dividers across the width.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(fanClubGeneralInfoFillGradient)
                    .creditSystemBorder(
                        firstColor = if (isDarkTheme) Color(0xFFAE9385) else Color(0xFFCAC8C8),
                        secondColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFF3F3F3),
                        roundedCornerDp = 12.dp
                    )
                    .padding((24f * scale).dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each tab is selected when selectedTier equals its number, and clicking it passes
                // that number to onTierSelected. For example, tapping the second tab calls
                // onTierSelected(2).
                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_one_icon, title = Strings.tierOneFan(currentLocale), isSelected = selectedTier == 1, onSelected = {  onTierSelected(1) })

                // The dividers are 20.dp tall with 32.dp of padding on each side, both scaled,
                // which also sets the minimum spacing between the tabs.
                VerticalDivider(
                    modifier = Modifier
                        .padding(
                            horizontal = (32f * scale).dp
                        )
                        .height((20f * scale).dp),
                    thickness = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF52443D) else Color(0xFFC8C8C8)
                )

                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_two_icon, title = Strings.tierTwoFan(currentLocale), isSelected = selectedTier == 2, onSelected = { onTierSelected(2) })

                VerticalDivider(
                    modifier = Modifier
                        .padding(
                            horizontal = (32f * scale).dp
                        )
                        .height((20f * scale).dp),
                    thickness = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF52443D) else Color(0xFFC8C8C8)
                )

                TierSelection(isDarkTheme = isDarkTheme, currentLocale = currentLocale, scale = scale, icon = Res.drawable.fan_tier_three_icon, title = Strings.tierThreeFan(currentLocale), isSelected = selectedTier == 3, onSelected = { onTierSelected(3) })
            }

            // A short scaled spacer closes the gradient header block before the metric cards
            // begin.
            Spacer(modifier = Modifier.height((4f * scale).dp))
        }

        // FANS / MY CREDITS 并排布局
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = responsivePadding.horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy((12f * scale).dp),
            verticalAlignment = Alignment.Top
        ) {
            // FANS 列表
            FansCard(
                fanClubViewModel = fanClubViewModel,
                modifier = Modifier.weight(1f),
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                selectedTier = selectedTier
            )

            // MY CREDITS 列表
            CreditsCard(
                fanClubViewModel = fanClubViewModel,
                modifier = Modifier.weight(1f),
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                selectedTier = selectedTier
            )
        }

        // The two buttons only toggle their flags. The menus themselves are drawn by
        // FanClubContentSection on top of the list, because this header sits in the Scaffold's top
        // bar slot.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (20f * scale).dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // First Part: Tier Category
            TierCategoryDropdownButton(
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                selectedOption = selectedTierOption,
                expanded = tierDropdownExpanded,
                onToggle = onTierDropdownToggle
            )
            // Second Part: My Credit
            MyCreditDropdownButton(
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                selectedOption = selectedRangeOption,
                expanded = rangeDropdownExpanded,
                onToggle = onRangeDropdownToggle
            )
        }

    }
}

// TierSelection draws a selectable tier entry; FansCard draws the fan club
// card with the metrics of the selected tier.
@Composable
fun TierSelection(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    icon: DrawableResource,
    title: String,
    isSelected: Boolean,
    onSelected: () -> Unit
) {

    // The whole column is clickable, so the icon, the gap and the title form one tap target.
    Column(modifier = Modifier.clickable(onClick = onSelected),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // A selected tab tints its icon orange. Unselected tabs keep the drawable's own colours
        // through Color.Unspecified.
        Icon(
            painter = painterResource(icon),
            contentDescription = "Tier 1",
            modifier = Modifier.size(28.dp * scale),
            tint = if (isSelected) Color(0xFFFF8C00) else Color.Unspecified
        )
        Spacer(Modifier.height(8.dp * scale))
        // The title colour has three cases: selected in dark theme, selected in light theme, and
        // unselected, which uses one grey in either theme.
        val textSelectedColor =
            if ((isSelected && isDarkTheme)) Color(0xFFFFFFFF)
            else if ((isSelected && !isDarkTheme)) Color(0xFF1A1A1A)
            else Color(0xFF989898)
        // FontWeight(500) is the same weight as FontWeight.Medium, so a selected title is one step
        // heavier than Normal.
        val textWeight =
            if (isSelected) FontWeight(500)
            else FontWeight.Normal
        val fontForLocale = getFontForLocale(currentLocale)
        // 16.sp * scale multiplies the TextUnit by the float. At scale 1.25 the title is 20.sp.
        Text(text = title, style = TextStyle(color = textSelectedColor, fontSize = 16.sp * scale, fontWeight = textWeight, fontFamily = fontForLocale))
    }
}

/**
 * The fans card for the selected tier. It builds a themed stroke gradient and a pulsing
 * placeholder alpha, picks that tier's metrics, and draws FansCardContent inside an
 * AngledGradientCard.
 */
@Composable
fun FansCard(
    fanClubViewModel: FanClubViewModel,
    modifier: Modifier,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedTier: Int
) {
    // The stroke is opaque at the top, fully transparent at the middle and 10% opaque at the
    // bottom, so the card edge fades out along its sides.
    val darkModeStrokeGradient = Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to androidx.compose.ui.graphics.Color(0xFFAE9385)
                .copy(alpha = 1.0f),
            0.5f to androidx.compose.ui.graphics.Color(0xFF483D37)
                .copy(alpha = 0.0f),
            1.0f to androidx.compose.ui.graphics.Color(0xFFAE9385)
                .copy(alpha = 0.1f)
        )
    )

    val lightModeStrokeGradient = Brush.verticalGradient(
        colorStops = arrayOf(
            0.0f to androidx.compose.ui.graphics.Color(0xFFCAC8C8)
                .copy(alpha = 1.0f),
            0.5f to androidx.compose.ui.graphics.Color(0xFFF8F6EA)
                .copy(alpha = 0.0f),
            1.0f to androidx.compose.ui.graphics.Color(0xFFCAC8C8)
                .copy(alpha = 0.1f)
        )
    )

    // The theme picks the stroke. Both variants share the same stop positions and differ only in
    // colour.
    val strokeGradient = if (isDarkTheme) darkModeStrokeGradient else lightModeStrokeGradient

    // 创建渐变透明度的动画
    val infiniteTransition = rememberInfiniteTransition()
    // The State object is passed down, not its value, so the pulsing value is read inside
    // FansCardContent where the placeholders use it.
    val alpha = infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // All three tiers' metrics are collected, so switching tabs swaps the data without starting a
    // new collection.
    val tierOneMetrics = fanClubViewModel.tierOneMetrics.collectAsState()
    val tierTwoMetrics = fanClubViewModel.tierTwoMetrics.collectAsState()
    val tierThreeMetrics = fanClubViewModel.tierThreeMetrics.collectAsState()

    // 根据选中的 Tab 选择对应的数据源
    val tierData = when (selectedTier) {
        // Tiers 1 to 3 pick their own metrics. Any other number gives null, which the content
        // draws as loading placeholders, exactly as for a tier whose metrics have not arrived yet.
        1 -> tierOneMetrics.value
        2 -> tierTwoMetrics.value
        3 -> tierThreeMetrics.value
        else -> null
    }

    // The card frame gets the computed stroke. The content lambda draws the numbers and the
    // placeholders inside it.
    AngledGradientCard(
        modifier = modifier,
        strokeGradient = strokeGradient,
        isDarkTheme = isDarkTheme,
        scale = scale
    ) {
        FansCardContent(scale, currentLocale, isDarkTheme, tierData, alpha)
    }

}

// One row of the tier invitation history: avatar, the referee's masked name and the
// formatted timestamp, followed by a gap unless it is the last item.
@Composable
fun TierInvitationHistoryList(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    historyContent: TierInvitationHistory,
    isLastItem: Boolean
) {
    val painter = if (isDarkTheme) {
        painterResource(Res.drawable.invitation_history_icon_dark)
    } else {
        painterResource(Res.drawable.invitation_history_icon_light)
    }

    // The entry's Column carries the card and, except after the last entry, a trailing gap.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card uses the same clip, background, border and padding as the earnings entry, so
        // the two lists look alike.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                .border(0.5.dp, 
                    if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2), 
                    RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The avatar is keyed by the referee's user id. Its size is a fixed 36.dp that is not
            // multiplied by scale, unlike the other sizes in the row.
            HuoAvatar(
                historyContent.refereeUserId,
                36.dp
            )
            Spacer(modifier = Modifier.width(16.dp * scale))
            Text(
                text = historyContent.maskedRefereeUsername,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer pushes the timestamp to the right edge, however long the name
            // is.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = formatTimestampForCreditSystem(historyContent.createdAt),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // The gap is placed only between entries, the same as in the earnings list.
        if (!isLastItem) {
            Spacer(modifier = Modifier.height(24.dp * scale))
        }
    }
}

// Tier category dropdown button: a clickable row with the selected option and an arrow icon.
@Composable
fun TierCategoryDropdownButton(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    expanded: Boolean,
    onToggle: () -> Unit
) {
    // Font and colour are computed once and shared by the label and the arrow icon.
    val fontFamily = getFontForLocale(currentLocale)
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // The arrow reflects the current menu state: the collapse icon while the menu is open, the
    // expand icon while it is closed.
    val dropdownIcon = if (expanded) {
        painterResource(Res.drawable.dropdown_collapse)
    } else {
        painterResource(Res.drawable.dropdown_expand)
    }

    // clip comes before clickable so the press ripple is rounded. Padding after clickable sits
    // inside the clickable area, which makes the tap target 8.dp taller above and below the text.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(6.dp))
            .clickable { onToggle() }
            .padding(horizontal = 0.dp, vertical = 8.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = selectedOption,
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily
            )
        )

        Spacer(modifier = Modifier.width(5.dp * scale))

        Icon(
            painter = dropdownIcon,
            contentDescription = "Dropdown",
            modifier = Modifier.size(16.dp * scale),
            tint = textColor
        )
    }
}

// 排行类别下拉菜单组件
@Composable
fun TierCategoryDropdownMenu(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    horizontalPadding: Dp
) {
    // The options are localised labels, and the selection is compared by text. The caller must
    // pass selectedOption in the same locale, or no option would match and the list would hold
    // three entries.
    val allOptions = listOf(
        Strings.invitationHistory(currentLocale),
        Strings.earningsHistory(currentLocale)
    )
    
    // 将选中的选项置顶
    val options = listOf(selectedOption) + allOptions.filter { it != selectedOption }

    // This full-size box catches taps outside the menu and calls onDismiss. indication = null
    // hides the ripple on that backdrop. Taps on an option row are taken by that row's own
    // clickable first.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                onClick = onDismiss
            )
    ) {
        // The menu is anchored top-start inside the content box, shifted 16.dp times scale upward
        // and inset by the screen's horizontal padding, so it appears just under the dropdown
        // button in the header.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(y = (-16).dp * scale)
                .padding(start = horizontalPadding)
                .wrapContentWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(if (isDarkTheme) Color(0xFF3F342E) else Color.White)
                .padding(horizontal = 8.dp * scale, vertical = 8.dp * scale)
        ) {
            // The current option is always first. It gets the full text colour and the others are
            // greyed. For example, with earnings selected the order is earnings, then invitation.
            options.forEachIndexed { index, option ->
                val textColor = if (option == selectedOption) {
                    if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                } else {
                    if (isDarkTheme) Color(0xFF858585) else Color(0xFFC2C2C2)
                }

                // The click lambda is remembered per option and callback, so the row receives the
                // same lambda across recompositions.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable(onClick = remember(onOptionSelected, option) { { onOptionSelected(option) } }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = option,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        modifier = Modifier
                            .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale)
                    )
                }
                // 为英语添加拉伸效果，让下拉菜单更宽
                val extraWidth = if (currentLocale == "en") 140.dp else 100.dp
                // Dividers go only between rows, not after the last one. Their width, 140.dp for
                // "en" or 100.dp for other locales, times scale, also sets how wide the menu is at
                // minimum.
                if (index < options.size - 1) {
                    HorizontalDivider(
                        modifier = Modifier.width(extraWidth * scale),
                        thickness = 0.5.dp,
                        color = if (isDarkTheme) Color(0xFF5A4D44) else Color(0xFFF0F0F0)
                    )
                }
            }
        }
    }
}

// 只返回一次：无法弹出返回栈时跳转到积分主页
private fun navigateBackOnce(
    navController: NavController,
    hasNavigatedBack: MutableState<Boolean>
) {
    // The first call pops the back stack. If popBackStack returns false because nothing can be
    // popped, it navigates to "creditSystemMainScreen" instead. The flag is set in both cases, so
    // every later call does nothing.
    if (!hasNavigatedBack.value) {
        if (!navController.popBackStack()) {
            navController.navigate("creditSystemMainScreen")
        }
        hasNavigatedBack.value = true
    }
}

// 切换等级并重新加载数据
private fun selectTier(
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    selectedTier: MutableState<Int>,
    selectedRange: State<Int>,
    tier: Int
) {
    // The tier is stored before loading, so the screen already reads the new tier's state while
    // the load runs. The range passed is the one currently collected.
    selectedTier.value = tier
    loadDataForFanClub(isShowingInvitation, tierViewModel, tier, selectedRange.value)
}

// Lazy list item that shows a centered loading animation, sized by the given scale factor.
@Composable
internal fun LazyItemScope.FanClubScreenLoadingItem(
    scale: Float
) {

    // Fills the item's width and centres a 50.dp loading animation, scaled.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // This debug log runs on every composition of the item, not just once per load.
        Napier.d("[FanClubScreen] - Showing LoadingAnimation")
        LoadingAnimation(
            size = 50.dp * scale,
        )
    }
}

/**
 * Empty-state item for an empty invitation list. fillParentMaxSize makes it as large as the
 * LazyColumn's viewport, so the icon, message and button sit in the middle of the visible area.
 */
@Composable
fun LazyItemScope.FanClubItemContent(scale: Float, isDarkTheme: Boolean, navController: NavController, currentLocale: State<String>) {
    Box(
        modifier = Modifier.fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 空记录图标和提示文字和按钮
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally){

            // The icon keeps its own colours and is 60.dp, scaled.
            val emptyIcon = painterResource(Res.drawable.empty_fan_club_record_icon)
            Icon(
                painter = emptyIcon,
                contentDescription = "Back",
                modifier = Modifier.size(60.dp*scale),
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.height(16.dp*scale))

            // The message is centred because it may wrap over several lines.
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if(isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value),
                ),
            )

            // Fixed scaled gap between the message and the invite button.
            Spacer(modifier = Modifier.height(16.dp*scale))

            // 邀请好友按钮
            Row(modifier = Modifier.wrapContentWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                .clickable { navController.navigate("inviteAndEarn") }
                .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                ){
                // The button's icon and text use the same tint, dark in dark theme and white in
                // light theme, against the orange background.
                val copyIcon = painterResource(Res.drawable.fan_club_refer_button)
                Icon(
                    painter = copyIcon,
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if(isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                Spacer(modifier = Modifier.width(5.dp*scale))

                // The label is localised from the current locale value. The whole orange row opens
                // the "inviteAndEarn" route on click.
                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if(isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value),
                    ),
                )
            }

        }

    }
}

// One lazy list item of the FanClub screen: a centred loading animation
// whose size is scaled by the given factor.
@Composable
private fun LazyItemScope.LoadingItem(scale: Float) {
    // Same centred 50.dp animation as FanClubScreenLoadingItem. This one is used for the row shown
    // below existing records while more are loading.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Logs with the same tag as the other loading item, on every composition.
        Napier.d("[FanClubScreen] - Showing LoadingAnimation")
        LoadingAnimation(
            size = 50.dp * scale
        )
    }
}

/*
 * Empty-state item of the fan club list: an icon, a message, and the refer button
 * that opens the invite screen.
 */
private fun LazyListScope.fanClubItemContent(
        scale: Float,
        isDarkTheme: Boolean,
        navController: NavController,
        currentLocale: State<String>
) {
    // A LazyListScope extension rather than a composable: calling it adds one item to the list,
    // and the item's content runs as a composable.
    item {
        // The item fills the parent's visible size, so the empty-state block is centred in the
        // viewport.
        Box(
                modifier = Modifier
                        .fillParentMaxSize()
                        ,
                contentAlignment = Alignment.Center
        ) {
            Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon keeps its own colours, as in the other empty-state items.
                Icon(
                        painter = painterResource(Res.drawable.empty_fan_club_record_icon),
                        contentDescription = "Back",
                        modifier = Modifier.size(60.dp * scale),
                        tint = Color.Unspecified
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // The message text comes from the current locale and is centred.
                Text(
                        Strings.emptyTierHistoryText(currentLocale.value),
                        textAlign = TextAlign.Center,
                        style = androidx.compose.ui.text.TextStyle(
                                color =
                                        if (isDarkTheme) Color(0xFFA5A5A5)
                                        else Color(0xFF989898),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale.value)
                        )
                )

                Spacer(modifier = Modifier.height(16.dp * scale))

                // The whole orange row is the button. clip comes before background and clickable,
                // so the ripple and the fill share the 8.dp corners.
                Row(
                        modifier = Modifier
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                        Color(0xFFFF6F00),
                                        RoundedCornerShape(8.dp)
                                )
                                .clickable {
                                    // A tap opens the "inviteAndEarn" route with a plain navigate
                                    // call.
                                    navController.navigate("inviteAndEarn")
                                }
                                .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                ) {
                    // The icon is tinted with the same colour as the button label.
                    Icon(
                            painter = painterResource(Res.drawable.fan_club_refer_button),
                            contentDescription = "Back",
                            modifier = Modifier.size(20.dp * scale),
                            tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                    )

                    Spacer(modifier = Modifier.width(5.dp * scale))

                    // The button label is localised and sized 18.sp times scale.
                    Text(
                            Strings.fanClubReferButton(currentLocale.value),
                            style = androidx.compose.ui.text.TextStyle(
                                    color =
                                            if (isDarkTheme) Color(0xFF2E2723)
                                            else Color.White,
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                            )
                    )
                }
            }
        }
    }
}

// Credits card beside the fans card: the selected tier's credit metrics, placeholders while loading.
@Composable
fun CreditsCard(
    fanClubViewModel: FanClubViewModel,
    modifier: Modifier,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    selectedTier: Int
) {
    // The stroke colours are chosen inline by theme, with the same stops as in FansCard: opaque at
    // the top, clear at the middle, 10% at the bottom.
    val strokeGradient = Brush.verticalGradient(
        colorStops = if (isDarkTheme) arrayOf(
            0.0f to Color(0xFFAE9385),
            0.5f to Color(0xFF483D37).copy(alpha = 0.0f),
            1.0f to Color(0xFFAE9385).copy(alpha = 0.1f)
        ) else arrayOf(
            0.0f to Color(0xFFCAC8C8),
            0.5f to Color(0xFFF8F6EA).copy(alpha = 0.0f),
            1.0f to Color(0xFFCAC8C8).copy(alpha = 0.1f)
        )
    )
    // Each card runs its own infinite transition, so the fans card and the credits card pulse
    // independently.
    val infiniteTransition = rememberInfiniteTransition()
    // The alpha runs 0.3 to 0.7 over 1000 ms and reverses. It is passed as State and read inside
    // creditsCardContent.
    val alpha = infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // The credits card reads the same per-tier metrics flows as the fans card.
    val tierOneMetrics = fanClubViewModel.tierOneMetrics.collectAsState()
    val tierTwoMetrics = fanClubViewModel.tierTwoMetrics.collectAsState()
    val tierThreeMetrics = fanClubViewModel.tierThreeMetrics.collectAsState()
    val tierData = when (selectedTier) {
        // Tiers 1 to 3 map to their own metrics. Any other number gives null and the placeholders
        // stay visible.
        1 -> tierOneMetrics.value
        2 -> tierTwoMetrics.value
        3 -> tierThreeMetrics.value
        else -> null
    }
    // Same card frame as the fans card, so the two cards side by side match.
    AngledGradientCard(
        modifier = modifier,
        strokeGradient = strokeGradient,
        isDarkTheme = isDarkTheme,
        scale = scale
    ) {
        // The content draws total points, the metrics title and today's change, or pulsing
        // placeholders while tierData is null.
        creditsCardContent(scale, currentLocale, isDarkTheme, tierData, alpha)
    }
}

// List items of the fan club history list, one per load state.
@Composable
private fun InvitationHistoryIdleItem(itemScope: LazyItemScope) {
    // The Idle state shows the same spinner as Loading, so a list that has not started loading
    // still shows the spinner.
    with(itemScope) { FanClubScreenLoadingItem(LocalScaleFactor.current) }
}

@Composable
private fun InvitationHistoryLoadingItem(itemScope: LazyItemScope) {
    // The loading state item reads the scale from LocalScaleFactor instead of taking it as a
    // parameter.
    with(itemScope) { FanClubScreenLoadingItem(LocalScaleFactor.current) }
}

@Composable
private fun InvitationHistoryEmptyItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    itemScope: LazyItemScope
) {
    // An empty invitation result shows the empty-state block with the invite button.
    with(itemScope) { FanClubItemContent(scale, isDarkTheme, navController, currentLocale) }
}

@Composable
private fun InvitationHistoryLoadingMoreItem(scale: Float, itemScope: LazyItemScope) {
    // The loading-more row for invitations uses LoadingItem with the passed-in scale.
    with(itemScope) { LoadingItem(scale) }
}

@Composable
private fun InvitationHistoryErrorItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    itemScope: LazyItemScope
) {
    // An error shows the same icon, message and invite button as an empty result.
    with(itemScope) { EmptyTierHistoryMessage(scale, isDarkTheme, navController, currentLocale) }
}

@Composable
private fun EarningsHistoryIdleItem(itemScope: LazyItemScope) {
    // Earnings Idle also shows the spinner, like invitation Idle.
    with(itemScope) { FanClubScreenLoadingItem(LocalScaleFactor.current) }
}

@Composable
private fun EarningsHistoryLoadingItem(itemScope: LazyItemScope) {
    // Earnings Loading shows the same spinner.
    with(itemScope) { FanClubScreenLoadingItem(LocalScaleFactor.current) }
}

@Composable
private fun EarningsHistoryEmptyItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    itemScope: LazyItemScope
) {
    // An empty earnings result uses EmptyTierHistoryItem, which draws the same content as the
    // other empty-state composables.
    with(itemScope) { EmptyTierHistoryItem(scale, isDarkTheme, navController, currentLocale) }
}

@Composable
private fun EarningsHistoryLoadingMoreItem(scale: Float, itemScope: LazyItemScope) {
    // The earnings loading-more row is the same spinner row used for invitations.
    with(itemScope) { LoadingItem(scale) }
}

@Composable
private fun EarningsHistoryErrorItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    itemScope: LazyItemScope
) {
    // An earnings error shows the same empty-state message as an invitation error.
    with(itemScope) { EmptyTierHistoryMessage(scale, isDarkTheme, navController, currentLocale) }
}

// Content types and rows of the history lists. Rows share one content type.
private fun invitationItemsContentType(data: List<TierInvitationHistory>): (Int) -> Any? =
    ItemContentTypeByIndex(NullContentType, data)

/**
 * While more invitation records load, the content types come from ItemContentTypeByIndexOther with
 * the loading-more marker and the rows already shown.
 */
private fun loadingMoreInvitationContentType(currentData: List<TierInvitationHistory>): (Int) -> Any? =
    ItemContentTypeByIndexOther(NullLoadingMoreContentType, currentData)

/**
 * Earnings rows get their content types from ItemContentTypeAt, built from NullContentType and the
 * record list.
 */
private fun earningItemsContentType(data: List<TierEarningHistory>): (Int) -> Any? =
    ItemContentTypeAt(NullContentType, data)

/**
 * While more earnings records load, the content types come from ItemContentTypeAt with the
 * loading-more marker.
 */
private fun loadingMoreEarningContentType(currentData: List<TierEarningHistory>): (Int) -> Any? =
    ItemContentTypeAt(NullLoadingMoreContentType, currentData)

// The last row drops its bottom gap once no further page will follow.
private fun invitationItemsContent(
    data: List<TierInvitationHistory>,
    isDarkTheme: Boolean,
    scale: Float,
    state: InvitationHistoryRecordsState.Success,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    TierInvitationHistoryList(
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        historyContent = data[index],
        isLastItem = index == data.lastIndex && !state.hasMoreHistoryData
    )
}

/**
 * Rows drawn while more records load never count as last, because a loading row follows them, so
 * every one keeps its bottom gap.
 */
private fun loadingMoreInvitationContent(
    currentData: List<TierInvitationHistory>,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    TierInvitationHistoryList(
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        historyContent = currentData[index],
        isLastItem = false
    )
}

/**
 * selectedTier.value is read inside the item lambda, so each row's tier icon follows the tier at
 * the time the row is composed.
 */
private fun earningItemsContent(
    data: List<TierEarningHistory>,
    isDarkTheme: Boolean,
    scale: Float,
    state: EarningsHistoryRecordsState.Success,
    selectedTier: MutableState<Int>,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    TierEarningHistoryList(
        selectedTier = selectedTier.value,
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        historyContent = data[index],
        isLastItem = index == data.lastIndex && !state.hasMoreHistoryData
    )
}

/**
 * As with invitations, rows shown during loading-more always keep their gap. isLastItem is fixed
 * to false.
 */
private fun loadingMoreEarningContent(
    currentData: List<TierEarningHistory>,
    isDarkTheme: Boolean,
    scale: Float,
    selectedTier: MutableState<Int>,
    currentLocale: State<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    TierEarningHistoryList(
        selectedTier = selectedTier.value,
        isDarkTheme = isDarkTheme,
        currentLocale = currentLocale.value,
        scale = scale,
        historyContent = currentData[index],
        isLastItem = false
    )
}

// Fills the history list for the selected tab according to its load state
private fun historyListContent(
    isShowingInvitation: Boolean,
    invitationHistoryState: InvitationHistoryRecordsState,
    earningsHistoryState: EarningsHistoryRecordsState,
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    lazyListScope: LazyListScope
) {
    // Only one history type is emitted per pass. isShowingInvitation decides which state is turned
    // into list items, and the other state is ignored.
    if (isShowingInvitation) {

        when (invitationHistoryState) {
            is InvitationHistoryRecordsState.Idle -> {
                // Each state adds exactly one item, except Success with data and loading-more. For
                // example, Idle adds one spinner item.
                lazyListScope.item {
                    InvitationHistoryIdleItem(this)
                }
            }

            is InvitationHistoryRecordsState.Loading -> {
                lazyListScope.item {
                    InvitationHistoryLoadingItem(this)
                }
            }

            is InvitationHistoryRecordsState.Success -> {

                // A successful but empty result becomes a single viewport-sized empty-state item,
                // not zero rows.
                if (invitationHistoryState.data.isEmpty()) {
                    lazyListScope.item {
                        InvitationHistoryEmptyItem(
                            scale,
                            isDarkTheme,
                            navController,
                            currentLocale,
                            this
                        )
                    }
                } else {

                    // With key = null the rows are keyed by position. count equals the data size,
                    // and each row reads data[index].
                    lazyListScope.items(
                        count = invitationHistoryState.data.size,
                        key = null,
                        contentType = invitationItemsContentType(invitationHistoryState.data),
                        itemContent = invitationItemsContent(
                            invitationHistoryState.data,
                            isDarkTheme,
                            scale,
                            invitationHistoryState,
                            currentLocale,
                        )
                    )
                }
            }

            is InvitationHistoryRecordsState.LoadingMoreInvitationHistoryRecords -> {

                // The records already loaded stay on screen, and one spinner row is added after
                // them. With 20 records the list holds 21 items.
                lazyListScope.items(
                    count = invitationHistoryState.currentData.size,
                    key = null,
                    contentType = loadingMoreInvitationContentType(invitationHistoryState.currentData),
                    itemContent = loadingMoreInvitationContent(
                        invitationHistoryState.currentData,
                        isDarkTheme,
                        scale,
                        currentLocale,
                    )
                )


                lazyListScope.item {
                    InvitationHistoryLoadingMoreItem(scale, this)
                }
            }

            is InvitationHistoryRecordsState.Error -> {
                // An error replaces the list with the single empty-state item. Records loaded
                // earlier are not shown in this state.
                lazyListScope.item {
                    InvitationHistoryErrorItem(
                        scale,
                        isDarkTheme,
                        navController,
                        currentLocale,
                        this
                    )
                }

            }
        }
    } else {

        // The earnings branch mirrors the invitation branch state for state, but uses the earnings
        // composables and passes selectedTier for the tier icons.
        when (earningsHistoryState) {
            is EarningsHistoryRecordsState.Idle -> {
                lazyListScope.item {
                    EarningsHistoryIdleItem(this)
                }
            }

            is EarningsHistoryRecordsState.Loading -> {
                lazyListScope.item {
                    EarningsHistoryLoadingItem(this)
                }
            }

            is EarningsHistoryRecordsState.Success -> {

                // An empty earnings Success adds one full-viewport empty-state item.
                if (earningsHistoryState.data.isEmpty()) {

                    lazyListScope.item {
                        EarningsHistoryEmptyItem(
                            scale,
                            isDarkTheme,
                            navController,
                            currentLocale,
                            this
                        )
                    }
                } else {

                    // Earnings rows are also keyed by position. The last row drops its gap when
                    // hasMoreHistoryData is false.
                    lazyListScope.items(
                        count = earningsHistoryState.data.size,
                        key = null,
                        contentType = earningItemsContentType(earningsHistoryState.data),
                        itemContent = earningItemsContent(
                            earningsHistoryState.data,
                            isDarkTheme,
                            scale,
                            earningsHistoryState,
                            selectedTier,
                            currentLocale,
                        )
                    )

                }
            }

            is EarningsHistoryRecordsState.LoadingMoreEarningsHistoryRecords -> {

                // Already-loaded earnings rows stay while the next page loads.
                lazyListScope.items(
                    count = earningsHistoryState.currentData.size,
                    key = null,
                    contentType = loadingMoreEarningContentType(earningsHistoryState.currentData),
                    itemContent = loadingMoreEarningContent(
                        earningsHistoryState.currentData,
                        isDarkTheme,
                        scale,
                        selectedTier,
                        currentLocale,
                    )
                )

                // The single spinner row follows the earnings rows already shown.
                lazyListScope.item {
                    EarningsHistoryLoadingMoreItem(scale, this)
                }
            }

            is EarningsHistoryRecordsState.Error -> {
                // An earnings error also shows the empty-state item in place of the list.
                lazyListScope.item {
                    EarningsHistoryErrorItem(
                        scale,
                        isDarkTheme,
                        navController,
                        currentLocale,
                        this
                    )


                }
            }
        }
    }
}






/**
 * Handles a choice in the history-type menu: stores the chosen label, closes the menu, and loads
 * the chosen history for the current tier and range.
 */
private fun onTierOptionSelected(
    tierViewModel: TierViewModel,
    selectedTierOption: MutableState<String>,
    tierDropdownExpanded: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    selectedRange: State<Int>,
    option: String
){


    // The flag is derived from the label. Only the localised invitation label means invitation,
    // and any other text, including the earnings label, means earnings.
    var updatedIsShowingInvitation:Boolean
    // The option is written first, so FanClubScreen derives isShowingInvitation from it on its
    // next recomposition. The load call below uses the locally derived flag, because that
    // recomposition has not happened yet.
    selectedTierOption.value = option
    tierDropdownExpanded.value = false


    updatedIsShowingInvitation = if (option == Strings.invitationHistory(currentLocale.value)) {
            true
        } else {
            false
        }


    // Tier and range are read from their State objects at call time, so the load uses the values
    // current when the option is tapped.
    loadDataForFanClub(
        isShowingInvitation = updatedIsShowingInvitation,
        tierViewModel = tierViewModel,
        selectedTier = selectedTier.value,
        selectedRange = selectedRange.value  // 使用状态变量
    )
}


// 处理区间选择
private fun onRangeOptionSelected(
    filterStateManager: FilterStateManager,
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    rangeDropdownExpanded: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    rangeOption: String
){

    // The menu is closed before the filter changes, so it disappears even if loading takes time.
    rangeDropdownExpanded.value = false

    //根据rangeOption选择filterDays的取值
    val filterDays = when (rangeOption) {
        // The localised label is mapped back to a day count. For example, in locale "en" the
        // seven-day label gives 7. A label matching none of the three falls back to 0, the same as
        // "all".
        Strings.paymentAll(currentLocale.value) -> 0
        Strings.lastSevenDays(currentLocale.value)-> 7
        Strings.lastThirtyDays(currentLocale.value) ->30
        else -> 0//全部
    }

    // The shared filter is updated here. The State collected from it changes only on a later
    // recomposition, which is why filterDays is passed to the load directly.
    filterStateManager.updateSelectedRange(filterDays)

    loadDataForFanClub(
        isShowingInvitation = isShowingInvitation,
        tierViewModel = tierViewModel,
        selectedTier = selectedTier.value,
        selectedRange = filterDays  // 使用更新后的值
    )
}

/**
 * Builds the top bar callbacks (back, tier change, dropdown toggles), reads the current flag
 * values, and calls FanClubScreenTopBar with them.
 */
@Composable
private fun FanClubTopBarSection(
    fanClubViewModel: FanClubViewModel,
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float,
    isShowingInvitation: Boolean,
    tierViewModel: TierViewModel,
    selectedRange: State<Int>,
    selectedRangeOption: String,
    hasNavigatedBack: MutableState<Boolean>,
    currentLocale: State<String>,
    selectedTier: MutableState<Int>,
    updatedIsEmptyList: MutableState<Boolean>,
    tierDropdownExpanded: MutableState<Boolean>,
    rangeDropdownExpanded: MutableState<Boolean>,
    selectedTierOption: MutableState<String>
) {


    // onBack is remembered per navController and closes over the shared hasNavigatedBack state, so
    // repeated taps hit the same guard.
    val onBack = remember(navController) {
        {
            navigateBackOnce(navController, hasNavigatedBack)
        }
    }

    // Selecting a tier always updates selectedTier. A load is started only while invitation
    // history is shown. In earnings mode only the tier changes, and the list reads whatever that
    // tier's earnings state already holds. The remember keys rebuild the lambda when the history
    // type changes.
    val onTierChanged = remember(isShowingInvitation, tierViewModel, selectedRange) {
        { tier: Int ->
            selectedTier.value = tier
            if (isShowingInvitation) {
                loadDataForFanClub(
                    isShowingInvitation = true,
                    tierViewModel = tierViewModel,
                    selectedTier = tier ,
                    selectedRange = selectedRange.value
                )
            }
        }
    }
    //状态
    val isEmptyList = updatedIsEmptyList.value
    // Reading the flag values here makes this section recompose when a menu opens or closes, so
    // the buttons show the right arrow.
    val isTierDropdownExpanded = tierDropdownExpanded.value
    val isRangeDropdownExpanded = rangeDropdownExpanded.value

    // The toggle holds only MutableState objects that are remembered for the whole screen, so it
    // needs no remember keys. Opening the tier menu closes the range menu: with range open, a tap
    // on the tier button leaves tier open and range closed.
    val toggleTier = remember {
        {
            tierDropdownExpanded.value = !tierDropdownExpanded.value
            if (tierDropdownExpanded.value) {
                rangeDropdownExpanded.value = false
            }
        }
    }

    // The mirror of the tier toggle: opening the range menu closes the tier menu, and closing it
    // leaves the tier menu as it was.
    val toggleRange = remember {
        {
            rangeDropdownExpanded.value = !rangeDropdownExpanded.value
            if (rangeDropdownExpanded.value) {
                tierDropdownExpanded.value = false
            }
        }
    }


    // The arguments are passed by position, so their order has to match FanClubScreenTopBar's
    // parameter list exactly. The title is the localised fan club name.
    FanClubScreenTopBar(
        fanClubViewModel,
        navController,
        onBack,
        isDarkTheme,
        currentLocale.value,
        scale,
        Strings.fanClub(currentLocale.value),
        selectedTier.value,
        onTierChanged,
        isEmptyList,
        isTierDropdownExpanded,
        isRangeDropdownExpanded,
        toggleTier,
        toggleRange,
        selectedTierOption.value,
        selectedRangeOption
    )





}

/**
 * Content of the credits card: total points, a metrics title and today's points, with pulsing
 * placeholders while tierData is null, and a decorative icon in the bottom-right corner.
 */
@Composable
private fun creditsCardContent(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    tierData: TierMetrics?,
    alpha: State<Float>
) {
    // A Box lets the corner icon overlap the text column instead of taking its own row.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // 总积分展示
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // While the data is null a 140×40 box, scaled, pulses in place of the total.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width((140f * scale).dp)
                            .height((40f * scale).dp)
                            .background(
                                color = Color.Gray.copy(alpha = alpha.value),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // The total is shown as its plain toString form, with no grouping separators.
                    Text(
                        text = tierData.totalPoints.toString(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                            fontSize = (32f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width((4f * scale).dp))
                    // The label is shifted down by 6.dp times scale so that, inside a top-aligned
                    // row, it sits near the bottom of the larger number.
                    Text(
                        text = Strings.totalCredits(currentLocale),
                        modifier = Modifier.offset(y = (6f * scale).dp),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                            fontSize = (14f * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }

            // A scaled gap separates the total from the metrics title.
            Spacer(modifier = Modifier.height((8f * scale).dp))

            // 积分信息标题
            Text(
                text = Strings.creditMetrics(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1a1a1a),
                    fontSize = (16f * scale).sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // Another scaled gap separates the title from today's figures.
            Spacer(modifier = Modifier.height((8f * scale).dp))

            // 今日收益积分信息展示
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While the data is null a smaller 74×20 placeholder stands in for the today line.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width((74f * scale).dp)
                            .height((20f * scale).dp)
                            .background(
                                color = Color.Gray.copy(alpha = alpha.value),
                                shape = RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // Only a positive value counts as an increase. Today's points of 5 show green
                    // with the increase icon. 0 or a negative value shows orange with the
                    // no-increase icon.
                    val textColor = if (tierData.todayPoints > 0) {
                        Color(0xFF71CB02)
                    } else {
                        Color(0xFFFF8C00)
                    }
                    // The icon follows the same positive test as the colour, so the two always
                    // agree.
                    val iconResource =
                        if (tierData.todayPoints > 0) Res.drawable.increase_data else Res.drawable.no_increase_data
                    // The localised "today" label takes the same colour as the number.
                    Text(
                        text = Strings.today(currentLocale),
                        style = TextStyle(
                            color = textColor,
                            fontSize = (16f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.width((4f * scale).dp))

                    // The number is printed as its raw value. No sign or plus prefix is added.
                    Text(
                        text = tierData.todayPoints.toString(),
                        style = TextStyle(
                            color = textColor,
                            fontSize = (16f * scale).sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )

                    Spacer(modifier = Modifier.width((4f * scale).dp))

                    // The icon keeps its drawable colours, since the resource itself already
                    // encodes increase or no increase.
                    Icon(
                        painter = painterResource(iconResource),
                        contentDescription = "Increase",
                        modifier = Modifier.size((18f * scale).dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }

        // 底部右下角图标
        Icon(
            painter = painterResource(Res.drawable.credit_metrics_icon),
            contentDescription = "Increase",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size((75f * scale).dp)
                .padding((3f * scale).dp),
            tint = Color.Unspecified
        )
    }
}

// Empty-state list item: icon, message text and a button leading to the invite screen.
@Composable
private fun LazyItemScope.EmptyTierHistoryMessage(
    scale: Float ,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // Empty-state item used by both error items. It fills the LazyColumn's viewport so its content
    // is centred in the visible area.
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only the resource reference is stored. The painter is obtained inside the Icon call.
            val emptyFanClubRecordIcon = Res.drawable.empty_fan_club_record_icon

            // Icon
            Icon(
                painter = painterResource(emptyFanClubRecordIcon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )

            // A scaled gap separates the icon and the message.
            Spacer(modifier = Modifier.height(16.dp * scale))

            // Message text
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = (16 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                textAlign = TextAlign.Center
            )

            // A scaled gap separates the message and the button.
            Spacer(modifier = Modifier.height(16.dp * scale))

            // Refer button with clickable functionality
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                    .clickable {
                        // The button opens the "inviteAndEarn" route, like the other empty-state
                        // buttons.
                        navController.navigate("inviteAndEarn")
                    }
                    .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon and text tints follow the theme so they contrast with the orange
                // background.
                val fanClubReferButton = Res.drawable.fan_club_refer_button
                // Icon on the left
                Icon(
                    painter = painterResource(fanClubReferButton),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                // A scaled gap sits between the icon and the label.
                Spacer(modifier = Modifier.width(5.dp * scale))

                // Refer button text
                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(
                            currentLocale.value
                        )
                    )
                )
            }
        }
    }
}

// Lazy item that draws the empty tier-history state: a centred column with an icon,
// a message and an invite button, all scaled by the given factor.
@Composable
private fun LazyItemScope.EmptyTierHistoryItem(
    scale: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    currentLocale: State<String>
) {
    // Empty-state item for an empty earnings list. Its layout and behaviour match the other
    // empty-state items.
    Box(
        modifier = Modifier
            .fillParentMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 空状态图标
            Icon(
                painter = painterResource(Res.drawable.empty_fan_club_record_icon),
                contentDescription = "Back",
                modifier = Modifier.size(60.dp * scale),
                tint = Color.Unspecified
            )

            // A scaled gap sits between the icon and the message.
            Spacer(modifier = Modifier.height(16.dp * scale))

            // 空状态文本
            Text(
                text = Strings.emptyTierHistoryText(currentLocale.value),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
            )

            // A scaled gap sits between the message and the button.
            Spacer(modifier = Modifier.height(16.dp * scale))

            // Invite button: opens the invite-and-earn screen
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFF6F00), RoundedCornerShape(8.dp))
                    .clickable {
                        // A plain navigate call to "inviteAndEarn".
                        navController.navigate("inviteAndEarn")
                    }
                    .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is tinted to match the button label for the current theme.
                Icon(
                    painter = painterResource(Res.drawable.fan_club_refer_button),
                    contentDescription = "Back",
                    modifier = Modifier.size(20.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF2E2723) else Color.White
                )

                // A scaled gap sits between the button icon and its label.
                Spacer(modifier = Modifier.width(5.dp * scale))

                // The label is localised and uses the font for the current locale.
                Text(
                    text = Strings.fanClubReferButton(currentLocale.value),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale.value)
                    )
                )
            }
        }
    }
}

/**
 * Body of the Scaffold: a box carrying the pull-refresh gesture (plus a desktop pointer handler),
 * the history LazyColumn, the two dropdown menus drawn over the list, and the refresh indicator
 * for the platform.
 */
@Composable
private fun FanClubContentSection(
    pullRefreshState: PullRefreshState,
    isRefreshing: Boolean,
    coroutineScope: CoroutineScope,
    fanClubViewModel: FanClubViewModel,
    tierViewModel: TierViewModel,
    listState: LazyListState,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    responsivePadding: ResponsiveDimensions,
    scale: Float,
    bottomPadding: Dp,
    isShowingInvitation: Boolean,
    invitationHistoryState: InvitationHistoryRecordsState,
    currentLocale: State<String>,
    isDarkTheme: Boolean,
    navController: NavController,
    earningsHistoryState: EarningsHistoryRecordsState,
    selectedRange: State<Int>,
    selectedRangeOption: String,
    filterStateManager: FilterStateManager,
    selectedTier: MutableState<Int>,
    tierDropdownExpanded: MutableState<Boolean>,
    selectedTierOption: MutableState<String>,
    rangeDropdownExpanded: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // Touch platforms use pullRefresh for the gesture. Desktop also gets its own pointer handler.
    // Keying pointerInput on isRefreshing restarts that handler whenever the refreshing state
    // changes, so it always sees the current value.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .pullRefresh(
                state = pullRefreshState
            )
            .then(if(Platform.isDesktop()) Modifier.pointerInput(
                isRefreshing
            ) {
                // A new handler is built each time pointerInput restarts, holding the current
                // isRefreshing. Its onRefresh calls refreshAllData on the fan club view model and
                // then on the tier view model. The coroutine scope is handed to the handler.
                with(PullToRefreshPointerHandler(
                    dragTriggered = dragTriggered,
                    desktopDragOffset = desktopDragOffset,
                    maxDragDistance = maxDragDistance,
                    isRefreshing = isRefreshing,
                    coroutineScope = coroutineScope,
                    onRefresh = {
                        fanClubViewModel.refreshAllData()
                        tierViewModel.refreshAllData()
                    }
                )) { invoke() }
            } else Modifier),
        contentAlignment = Alignment.TopStart
    ) {

        // The list fills the box inside the screen's horizontal padding. The top content padding
        // of 20.dp times scale and the bottom padding from the caller let the first and last rows
        // clear the header and any bottom UI.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = responsivePadding.horizontalPadding,
                    vertical = 0.dp
                ),
            contentPadding = PaddingValues(
                top = 20.dp * scale,
                bottom = bottomPadding,
                start = 0.dp,
                end = 0.dp
            ),
            state = listState,
        ) {
            // 使用提取的通用内容组件
            historyListContent(
                isShowingInvitation =isShowingInvitation,
                invitationHistoryState=invitationHistoryState,
                earningsHistoryState=earningsHistoryState,
                scale=scale,
                isDarkTheme=isDarkTheme,
                navController=navController,
                currentLocale=currentLocale,
                selectedTier = selectedTier,
                lazyListScope = this,
            )
        }

        // 分类下拉框
        if (tierDropdownExpanded.value) {
            // The menu is a later child of the Box, so it is drawn above the list and its backdrop
            // receives taps first. The selection callback is remembered against the locale,
            // tierViewModel and range State objects and reads their values when it runs.
            TierCategoryDropdownMenu(
                isDarkTheme=isDarkTheme,
                scale=scale,
                currentLocale = currentLocale.value,
                selectedOption = selectedTierOption.value,
                onOptionSelected = remember(currentLocale,tierViewModel,selectedRange) {
                    { value ->
                        onTierOptionSelected(
                            tierViewModel = tierViewModel,
                            selectedTierOption = selectedTierOption,
                            tierDropdownExpanded = tierDropdownExpanded,
                            currentLocale = currentLocale,
                            selectedTier = selectedTier,
                            selectedRange=selectedRange,
                            option = value
                        )
                    }
                },
                onDismiss = remember(tierDropdownExpanded) {
                    {
                        // Dismissing only clears the flag, and the next recomposition removes the
                        // menu.
                        tierDropdownExpanded.value = false
                    }
                },
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }

        // 范围下拉框
        if (rangeDropdownExpanded.value) {
            // The range menu's callback is keyed on isShowingInvitation, so it is rebuilt when the
            // history type changes and loads the history type currently shown.
            MyCreditDropdownMenu(
                isDarkTheme=isDarkTheme,
                scale=scale,
                currentLocale = currentLocale.value,
                selectedOption = selectedRangeOption,
                onOptionSelected = remember(currentLocale,filterStateManager,isShowingInvitation,tierViewModel) {
                    { value ->
                        onRangeOptionSelected(
                            filterStateManager = filterStateManager,
                            isShowingInvitation = isShowingInvitation,
                            tierViewModel = tierViewModel,
                            rangeDropdownExpanded = rangeDropdownExpanded,
                            currentLocale = currentLocale,
                            selectedTier = selectedTier,
                            rangeOption = value
                        )
                    }
                },
                onDismiss = remember(rangeDropdownExpanded) {
                    {
                        // Closes the range menu without changing the filter.
                        rangeDropdownExpanded.value = false
                    }
                },
                horizontalPadding =responsivePadding.horizontalPadding
            )
        }

        // 只在桌面平台显示拖拽进度指示器
        if (Platform.isDesktop() && (desktopDragOffset.value > 0 || isRefreshing)) {
            // Progress is the drag offset divided by maxDragDistance, clamped to 0 to 1. On
            // desktop, where the maximum is 80, an offset of 40 gives 0.5 and an offset of 120
            // gives 1.0.
            val indicatorProgress = (desktopDragOffset.value / maxDragDistance).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .offset(y = (desktopDragOffset.value * 0.3f).dp) // 轻微跟随拖拽，但不完全跟随
                    .padding(top = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // The indicator is shown while dragging or refreshing. It gets the refreshing flag
                // and the clamped progress, and is drawn on an orange background.
                DesktopRefreshIndicator(
                    isRefreshing = isRefreshing,
                    progress = indicatorProgress,
                    modifier = Modifier,
                    size = 40.dp * scale,
                    backgroundColor = Color(0xFFFF6F00),
                    color = Color.White
                )
            }
        }

        // 添加下拉刷新指示器
        if (!Platform.isDesktop()) {
            // On touch platforms the pull-refresh indicator is driven by pullRefreshState and
            // aligned top-centre over the list.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00)
            )
        }

    }
}

// Reads the animated alpha used by the loading placeholders of the cards
private fun fansCardAlpha(state: State<Float>) = state.value
private fun creditsCardAlpha(state: State<Float>) = state.value

// Content of the fans card: total fans, fan metrics and today's change;
// grey placeholders are shown while tierData is still null
@Composable
private fun FansCardContent(
    scale: Float,
    currentLocale: String,
    isDarkTheme: Boolean,
    tierData: TierMetrics?,
    alphaState: State<Float>
) {
    // A Box lets the corner icon overlay the metrics column, as in the credits card.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // While the metrics are null, the total and today's figures are replaced by
                // pulsing grey boxes.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width(140.dp * scale)
                            .height(40.dp * scale)
                            .background(
                                Color.Gray.copy(alpha = fansCardAlpha(alphaState)),
                                RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // The total fans value is printed with toString, with no grouping.
                    Text(
                        text = tierData.totalFans.toString(),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 32.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    // The label is pushed down by 6.dp times scale so it sits near the bottom of
                    // the 32.sp number in the top-aligned row.
                    Text(
                        text = Strings.totalFans(currentLocale),
                        modifier = Modifier.offset(y = 6.dp * scale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
            // A scaled gap sits between the total and the fan metrics title.
            Spacer(modifier = Modifier.height(8.dp * scale))
            Text(
                text = Strings.fanMetrics(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // A scaled gap sits between the title and today's figures.
            Spacer(modifier = Modifier.height(8.dp * scale))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 74×20 placeholder, scaled, stands in for the today line while the data is
                // null.
                if (tierData == null) {
                    Box(
                        modifier = Modifier
                            .width(74.dp * scale)
                            .height(20.dp * scale)
                            .background(
                                Color.Gray.copy(alpha = fansCardAlpha(alphaState)),
                                RoundedCornerShape(4.dp)
                            )
                    )
                } else {
                    // todayFans is compared with 0L. A value above zero is green with the increase
                    // icon, and zero or below is orange with the no-increase icon. For example, 3
                    // shows green and 0 shows orange.
                    val colorValue = if (tierData.todayFans > 0L) Color(0xFF71CB02) else Color(0xFFFF8C00)
                    val iconRes = if (tierData.todayFans > 0L) {
                        painterResource(Res.drawable.increase_data)
                    } else {
                        painterResource(Res.drawable.no_increase_data)
                    }
                    // The "today" label uses the same colour as the number that follows it.
                    Text(
                        text = Strings.today(currentLocale),
                        style = TextStyle(
                            color = colorValue,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    // The number is shown as is, without a sign.
                    Text(
                        text = tierData.todayFans.toString(),
                        style = TextStyle(
                            color = colorValue,
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp * scale))
                    // The icon keeps its own colours.
                    Icon(
                        painter = iconRes,
                        contentDescription = "Increase",
                        modifier = Modifier.size(18.dp * scale),
                        tint = Color.Unspecified
                    )
                }
            }
        }
        // The fan metrics icon is drawn in the bottom-right corner of the card at 75.dp, scaled,
        // with a small inset from the edge.
        Icon(
            painter = painterResource(Res.drawable.fan_metrics_icon),
            contentDescription = "Increase",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(75.dp * scale)
                .padding(3.dp * scale),
            tint = Color.Unspecified
        )
    }
}


