/*
 * Builds the invite-and-earn screen: a scaffold with a back-button top bar, a bottom share button,
 * and a lazy list whose first item is a two-tab switcher and whose second item shows either the
 * referral guide with its FAQ or the leaderboard. InviteAndEarnScreen creates the screen-local
 * state (selected tab, back-navigation guard, desktop drag offset) and the refresh state, then
 * hands them down through InviteAndEarnScreenContent, InviteAndEarnBoxContent and
 * InviteAndEarnContent. That state lives in remembered MutableState objects passed by reference,
 * so any composable that writes one is seen by every reader. Refreshing calls the view model's
 * refreshAllData: on touch platforms through the pull-refresh modifier and indicator, on desktop
 * through a pointer-input drag handler and a custom indicator driven by the shared drag offset.
 * InviteAndEarnBoxContent picks the header image by orientation and locale and the padding of the
 * terms button by platform, screen size and orientation.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.getPaddingScales
import com.ixnebex.lanbeza.isLandscape
import com.ixnebex.lanbeza.isPortrait
import com.ixnebex.lanbeza.pullrefresh.rememberPullRefreshState
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Dark24201B
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.darkC2C2C2
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.myAccountPageGradientBrush
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow2
import lanbeza.composeapp.generated.resources.referral_step_one
import lanbeza.composeapp.generated.resources.referral_step_three
import lanbeza.composeapp.generated.resources.referral_step_two
import kotlin.ranges.coerceAtLeast
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import com.ixnebex.lanbeza.ui.Subscription.getThemedTextColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.ui.unit.Dp
import lanbeza.composeapp.generated.resources.collapse_nodes
import lanbeza.composeapp.generated.resources.expand_nodes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.Image
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.Scaffold
import lanbeza.composeapp.generated.resources.invite_and_earn_cn
import lanbeza.composeapp.generated.resources.invite_and_earn_cn_tab
import lanbeza.composeapp.generated.resources.invite_and_earn_en
import lanbeza.composeapp.generated.resources.invite_and_earn_en_tab
import androidx.compose.material3.HorizontalDivider
import com.ixnebex.lanbeza.ui.theme.DarkC2C2C2
import lanbeza.composeapp.generated.resources.LeftArrowIcon

/**
 * Entry composable that owns all screen state; each piece is remembered here so it survives
 * recomposition and is shared by reference with the nested content.
 */
@Composable
fun InviteAndEarnScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    leaderboardSystemViewModel: LeaderboardSystemViewModel
) {
    // Resolves the LocaleManager from the Koin container.
    val localeManager: LocaleManager = koinInject()
    // Kept as a State rather than a plain string so child composables read .value themselves and
    // recompose on a locale change.
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current
    val isLandscape = isLandscape()
    val isPortrait = isPortrait()
    // Guard flag for navigateBackOnce; once true, further back taps do nothing for as long as this
    // remembered state lives.
    val hasNavigatedBack = remember { mutableStateOf(false) }
    // Only the desktop branches of the terms-button padding use this factor; on other platforms it
    // stays 1f, which leaves any product unchanged.
    val desktopScaleFactor = if (Platform.isDesktop()) getPaddingScales() else 1f
    // Tab index: 0 shows the referral program, 1 shows the leaderboard; any other value would
    // select neither tab button and render no tab body, since the body's when has no else branch.
    val selectedTab = remember { mutableStateOf(0) }
    // Passed to InviteAndEarnDragHandler as dragTriggered, next to the drag offset and the refresh
    // state.
    val dragTriggeredThisGesture = remember { mutableStateOf(false) }
    // Desktop drag distance; the custom indicator is shown while it is above 0 and its progress is
    // this value divided by maxDragDistance.
    val dragOffset = remember { mutableStateOf(0f) }
    // Drag distance that counts as full indicator progress: an offset of 50 gives progress 0.5,
    // and 150 is clamped to 1.
    val maxDragDistance = 100f
    // Get the refreshing state from the leaderboardSystemViewModel
    val isRefreshingLeaderboard = leaderboardSystemViewModel.isRefreshing.collectAsState()
    // Use this for the pull-to-refresh state
    val isRefreshing = isRefreshingLeaderboard.value
    // Keyed on the view model so rememberPullRefreshState gets the same lambda on every
    // recomposition; a new lambda is built only if a different view model instance arrives.
    val onRefresh = remember(leaderboardSystemViewModel) {
        {
            leaderboardSystemViewModel.refreshAllData()
        }
    }
    // Built from the refreshing flag read just above, so each recomposition after the view model's
    // isRefreshing flow emits passes the new value.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )



    // Wrapping everything in ResponsiveUIProvider
    ResponsiveUIProvider(scaleFactor) {

        // Arguments are positional and must follow InviteAndEarnScreenContent's parameter order:
        // landscape, scale, desktop scale, theme, locale, navigation, back guard, refresh state,
        // refresh flag, view model, drag flag, drag offset, max distance, tab.
        InviteAndEarnScreenContent(isLandscape,scaleFactor,desktopScaleFactor, isDarkTheme, currentLocale, navController, hasNavigatedBack, pullRefreshState, isRefreshingLeaderboard, leaderboardSystemViewModel, dragTriggeredThisGesture, dragOffset, maxDragDistance, selectedTab)
    }
}

/**
 * Scaffold body: a full-size box holding the lazy list, with refresh gestures on the box and the
 * platform's refresh indicator drawn over the top of the list.
 */
@Composable
private fun InviteAndEarnContent(
    scale: Float, currentLocale: State<String>,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    pullRefreshState: PullRefreshState,
    isRefreshingLeaderboard: State<Boolean>,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    isDarkTheme: Boolean,
    navController: NavController,
    selectedTab: MutableState<Int>,
    imageResource: Painter,
    responsivePadding: ResponsiveDimensions,
    imagePaddingValues: PaddingValues,
    paddingValues: PaddingValues
) {
    // The pull-refresh modifier is attached on every platform; desktop adds pointer input on top
    // of it.
    val modifier = Modifier
        .fillMaxSize()
        .pullRefresh(pullRefreshState)

    // Desktop has no touch pull-to-refresh, so dragging is handled manually
    val gestureModifier = if (Platform.isDesktop()) {
        // The handler is remembered, keyed on the refresh State object and the view model, so the
        // same instance is reused across recompositions; it gets the shared drag flag and offset
        // by reference, which is how its writes reach the indicator below.
        modifier.pointerInput(
            Unit,
            remember(isRefreshingLeaderboard, leaderboardSystemViewModel) {
                InviteAndEarnDragHandler(
                    dragTriggered,
                    desktopDragOffset,
                    maxDragDistance,
                    leaderboardSystemViewModel,
                    isRefreshingLeaderboard
                )
            }
        )
    } else {
        // Touch platforms rely on the pull-refresh modifier alone.
        modifier
    }

    // Top-start box; both indicator variants use align(TopCenter) to overlay the top of the list
    // rather than push it down.
    Box(modifier = gestureModifier, contentAlignment = Alignment.TopStart) {
        // 主内容
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isDarkTheme) {
                        Dark24201B
                    } else {
                        Color(0xFFF3F2F2)
                    }
                )
                .padding(paddingValues)
        ) {
            // Receives the LazyColumn scope so it can add its items; it adds exactly two, the tab
            // row and the tab body.
            addInviteAndEarnItems(
                scale,
                isDarkTheme,
                responsivePadding,
                selectedTab,
                currentLocale,
                navController,
                leaderboardSystemViewModel,
                imageResource,
                imagePaddingValues,
                this
            )
        }

        // 桌面平台：显示自定义下拉刷新指示器
        if (Platform.isDesktop() && (desktopDragOffset.value > 0f || isRefreshingLeaderboard.value)) {
            // Progress is the drag offset over maxDragDistance, clamped to 0..1: an offset of 30
            // gives 0.3. While refreshing with no drag, the offset is 0 and progress is 0.
            val refreshProgress = (desktopDragOffset.value / maxDragDistance).coerceIn(0f, 1f)
            // 显示自定义刷新指示器
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .offset(y = (desktopDragOffset.value * 0.3f).dp) // 轻微跟随拖动
                    .padding(top = 16.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // Shown only on desktop while dragging or refreshing; the enclosing box is offset
                // down by 0.3 dp per unit of drag, so an offset of 100 moves it 30 dp.
                DesktopRefreshIndicator(
                    isRefreshing = isRefreshingLeaderboard.value,
                    progress = refreshProgress,
                    modifier = Modifier,
                    size = (40.dp * scale),
                    backgroundColor = Color(0xFFFF6F00),
                    color = Color.White
                )
            }
        }
        // Touch platforms draw the pull-refresh indicator bound to pullRefreshState; desktop never
        // does, so each platform shows one indicator kind.
        if (!Platform.isDesktop()) {
            PullRefreshIndicator(
                refreshing = isRefreshingLeaderboard.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = Color(0xFFFF6F00)
            )
        }
    }
}

/**
 * One guide step: an icon column on the left and title, body text and an optional redeem button on
 * the right. The step string picks the resources, with "stepOne" and "stepTwo" matched exactly and
 * any other string treated as step three. The measured text height positions the icon and sizes
 * the connector line, so the first composition uses fallbacks and a later one uses the measured
 * height.
 */
@Composable
fun ReferralGuideSteps(isDarkTheme: Boolean, navController: NavController, step: String, showButton: Boolean, isLastStep: Boolean = false) {
    // Locale is read as a plain value through delegation; every Strings call and font lookup below
    // uses it.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // 缩放比例因子
    val scale = LocalScaleFactor.current
    // 用于存储文字内容高度的状态
    var textContentHeight by remember { mutableStateOf(0) }
    // 获取响应式尺寸
    val dimensions = LocalResponsiveDimensions.current

    // Top alignment lets the icon column and the text column grow independently from the same top
    // edge.
    Row( // 步骤
        modifier =  Modifier.fillMaxWidth().padding(horizontal = dimensions.horizontalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Icon column: a spacer that centers the icon against the text, the icon, and unless this
        // is the last step a dashed line below it.
        Column( // 步骤icon
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            // 步骤icon
            val logoResource = when(step){
                "stepOne" -> Res.drawable.referral_step_one
                "stepTwo" -> Res.drawable.referral_step_two
                else -> Res.drawable.referral_step_three
            }

            // 步骤icon下移，与文字内容垂直居中
            val density = LocalDensity.current
            // Spacer height = half the text height minus half the icon height, clamped at 0.
            // Example at density 2: text 200 px gives 100 px − 36 px = 64 px, that is 32 dp. Text
            // shorter than 36 px would give a negative value, which the clamp turns into 0.
            val spacerHeight = if (textContentHeight > 0) {
                with(density) {
                    // 计算文字内容的中心点，扣除logo高度的居中偏移(18dp是logo高度的一半)
                    val logoOffset = 18.dp.toPx()
                    val contentCenterOffset = textContentHeight / 2f - logoOffset
                    contentCenterOffset.toDp().coerceAtLeast(0.dp)
                }
            } else {
                // 如果还没测量到，使用默认值
                0.dp
            }
            // Pushes the icon down so its center lines up with the center of the text block.
            Spacer(modifier = Modifier.height(spacerHeight))

            // An unspecified tint keeps the drawable's own colors.
            Icon(
                painter = painterResource(logoResource),
                contentDescription = "Logo",
                modifier = Modifier.size(36.dp * scale),
                tint = Color.Unspecified
            )
            // 步骤icon下方的垂直线
            if (!isLastStep) {
                // Gap between the icon and the top of the connector line.
                Spacer(modifier = Modifier.height(8.dp * scale))
                // Line length = half the text height + half the icon height + 3 dp. Example at
                // density 2: text 200 px gives 100 + 36 + 6 = 142 px, that is 71 dp. Before the
                // first measurement the line is a fixed 50 dp.
                val lineHeight = if (textContentHeight > 0) {
                    with(LocalDensity.current) {
                        val logoOffset = 18.dp.toPx()
                        val halfTextHeight = textContentHeight / 2f
                        // 垂直线长度 = 一半文字高度 + 一半logo高度 + 3dp
                        val lineLength = halfTextHeight + logoOffset + 3.dp.toPx()
                        lineLength.toDp()
                    }
                } else {
                    50.dp // 默认长度
                }
                // The canvas is 2 dp × scale wide and as tall as lineHeight; drawStepCanvas fills
                // it with the dashed stroke.
                Canvas(
                    modifier = Modifier.width(2.dp * scale).height(lineHeight),
                ) {
                    drawStepCanvas(isDarkTheme, this)
                }
            }
        }
        // Title and body use the same step mapping as the icon, so an unknown step string shows
        // step three's texts.
        val title = when(step){
            "stepOne" -> Strings.stepOne(currentLocale)
            "stepTwo" -> Strings.stepTwo(currentLocale)
            else -> Strings.stepThree(currentLocale)
        }
        val context = when(step){
            "stepOne" -> Strings.stepOneContent(currentLocale)
            "stepTwo" -> Strings.stepTwoContent(currentLocale)
            else -> Strings.stepThreeContent(currentLocale)
        }
        // Text and button row, indented from the icon column and vertically centered so the button
        // sits beside the middle of the text.
        Row( // 标题 / 内容 / 兑换按钮
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp * scale),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width the button leaves over. After each layout,
            // onGloballyPositioned stores the height in pixels; a change recomposes the icon
            // column, and it settles once the stored value no longer changes.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { coordinates ->
                        // 记录文字内容的实际高度
                        textContentHeight = coordinates.size.height
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ){
                Text(
                    text = title,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                    )
                )
                Spacer(modifier = Modifier.height(10.dp * scale))
                Text(
                    text = context,
                    style = TextStyle(
                        color = if (isDarkTheme) darkC2C2C2 else Color(0xFF4B4B4B),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        lineHeight = 24.sp * scale,
                    )
                )
            }
            // Only a step built with showButton gets the redeem button, which sits to the right of
            // the text.
            if (showButton) {
                Spacer(modifier = Modifier.width(8.dp * scale))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            myAccountPageGradientBrush
                        )
                        .clickable {
                            // Opens the credit system screen by its route string.
                            navController.navigate("creditSystemMainScreen")
                        }
                        .padding(horizontal = 16.dp * scale, vertical = 8.dp * scale),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Redeem label followed by a white arrow icon inside the gradient pill.
                        Text(
                            text = Strings.redeem(currentLocale),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale),
                            ),
                        )
                        // Arrow icon tinted white to match the label.
                        Icon(
                            painter = painterResource(Res.drawable.myAccArrow2),
                            contentDescription = "Arrow",
                            modifier = Modifier.size(24.dp * scale),
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}

// Dashed connector line under a guide step icon.
private fun drawStepCanvas(isDarkTheme: Boolean, drawScope: DrawScope) {
    // Draws one vertical line through the horizontal center of the canvas. The stroke width equals
    // the canvas width, so it fills the whole 2 dp column; the dash pattern is 10 px on and 10 px
    // off, starting with a dash at the top.
    with(drawScope) {
        drawLine(
            color = if (isDarkTheme) Color(0xFF666666) else Color(0xFFCCCCCC),
            start = Offset(size.width / 2, 0f),
            end = Offset(size.width / 2, size.height),
            strokeWidth = size.width,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        )
    }
}

// Label of the bottom bar button that opens the share poster screen.
@Composable
private fun InviteAndEarnButtonContent(scale: Float, currentLocale: String) {
    // Held to one line so the label never grows the fixed-height button.
    Text(
        text = Strings.shareToFriend(currentLocale),
        style = TextStyle(
            color = Color.White,
            fontSize = 18.sp * scale,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale)
        ),
        maxLines = 1
    )
}

/**
 * Bottom bar with one full-width button that opens the poster screen. The background comes before
 * all padding, so its color also covers the inset area.
 */
@Composable
fun InviteAndEarnBottomBar(
    navController: NavController
) {
    // Locale delegated to a plain string for the label's text and font.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // 统一的响应式系统：自动应用所有响应式尺寸
    val scale = LocalScaleFactor.current
    val responsivePadding = LocalResponsiveDimensions.current

    // Column wrapper around the single button row.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Button section 容器（统一使用响应式间距）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF2E2419))
                .then(if (Platform.isIOS()) Modifier.padding(bottom = (30f * scale).dp) else Modifier)
                .then(if (Platform.isIOS()) Modifier else Modifier.navigationBarsPadding())
                .padding(horizontal = responsivePadding.horizontalPadding, vertical = (12f * scale).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Main CTA Button（高度根据缩放调整）
            Button(
                onClick = { navController.navigate("posterSystemMainScreen") },
                modifier = Modifier
                    .fillMaxWidth()
                    .height((50f * scale).dp),
                shape = RoundedCornerShape((8.dp)),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFF6F00),
                    contentColor = Color.White
                ),
                border = BorderStroke(1.dp, Color(0xFFFF6F00))
            ) {
                // The label is a separate composable that gets the scale and locale.
                InviteAndEarnButtonContent(scale, currentLocale)
            }
        }
    }
}

/*
 * Top bar of the invite-and-earn screen: a back button that calls onClick,
 * followed by the single-line title. Sizes are multiplied by scale.
 */
@Composable
fun InviteAndEarnScreenTopBar(onClick: () -> Unit, currentLocale: String, scale: Float, title: String) {
    // Horizontal padding comes from the responsive dimensions provided by the enclosing
    // ResponsiveUIProvider.
    val responsivePadding = LocalResponsiveDimensions.current
    // The background is always the dark color whatever the app theme, which is why the back icon
    // below is forced to its dark-theme tint and the title is always white.
    Box(
        Modifier
            .fillMaxWidth().background(Dark24201B)
            .statusBarsPadding()
            .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // Back button, a fixed gap, then the title, all centered vertically.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,modifier = Modifier.fillMaxWidth()) {
            // Wraps onClick in a new lambda; with the screen's caller this ends in
            // navigateBackOnce.
            IconButton({ onClick() }, Modifier.size(36.dp * scale)) {
                // Always the dark-theme tint, matching the fixed dark background above.
                TopBarBackIcon(isDarkTheme = true, scale = scale)
            }
            Spacer(Modifier.width(10.dp * scale))
            // No soft wrap and one line with ellipsis, so a long localized title is cut off
            // instead of growing the bar.
            Text(title, style = TextStyle(
                    color = Color.White,
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ), overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                softWrap = false
            )
        }
    }
}

// Draws the top bar with a back button and a title.
@Composable
fun NewTopBarBack(
    onClick: () -> Unit,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    title : String

) {
    // Unlike InviteAndEarnScreenTopBar, this bar draws no background of its own and takes its icon
    // and text colors from the theme.
    val responsiveDimensions = LocalResponsiveDimensions.current
    val horizontalPadding = responsiveDimensions.horizontalPadding
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The 36 dp × scale touch target is shifted 6 dp × scale to the left, so the 18 dp
            // arrow inside sits closer to the padding edge.
            IconButton(
                onClick = { onClick() },
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = -6.dp * scale),

                ) {
                // The auto-mirrored arrow flips in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "chive_page_back",
                    modifier = Modifier.size(18.dp * scale),
                    tint = getThemedTextColor(isDarkTheme)
                )
            }

            Spacer(modifier = Modifier.width(10.dp * scale))

            // Font chosen by locale.
            val fontAlibaba = getFontForLocale(currentLocale)
            Text(
                text = title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = fontAlibaba
                )
            )
        }
    }
}

/**
 * Referral tab body: the guide heading, three guide steps, the FAQ heading and one collapsible FAQ
 * card. isExpanded is local, so the card starts collapsed each time this enters composition.
 */
@Composable
fun ReferralProgramContent(
    navController: NavController,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    horizontalPadding: Dp
) {
    var isExpanded by remember { mutableStateOf(false) }
    // The icon shows the action a tap will perform: the collapse icon while open, the expand icon
    // while closed.
    val iconResource = if (isExpanded) Res.drawable.collapse_nodes else Res.drawable.expand_nodes
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = Strings.referralGuide(currentLocale),
            modifier = Modifier.padding(
                start = horizontalPadding,
                end = horizontalPadding,
                bottom = 20.dp * scale,
                top = 20.dp * scale
            ),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 30.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // The first two steps have no button and keep their connector line; only the third shows
        // the redeem button and omits the line.
        ReferralGuideSteps(isDarkTheme, navController, "stepOne", false, false)
        ReferralGuideSteps(isDarkTheme, navController, "stepTwo", false, false)
        ReferralGuideSteps(isDarkTheme, navController, "stepThree", true, true)
        Text(
            text = Strings.faq(currentLocale),
            modifier = Modifier.padding(
                start = horizontalPadding,
                end = horizontalPadding,
                bottom = 20.dp * scale,
                top = 20.dp * scale
            ),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 30.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding)) {
            // The header's bottom corners go square when expanded so it joins the panel below,
            // whose bottom corners carry the rounding. The background color matches the panel's.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            topStart = 12.dp * scale,
                            topEnd = 12.dp * scale,
                            bottomEnd = if (isExpanded) 0.dp else 12.dp * scale,
                            bottomStart = if (isExpanded) 0.dp else 12.dp * scale
                        )
                    )
                    .background(if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFFAFAFA))
                    .clickable { isExpanded = !isExpanded },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // FAQ question text; the padding also sets the header's height.
                Text(
                    text = Strings.referralFAQTitle(currentLocale),
                    modifier = Modifier.padding(12.dp * scale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
                // Padding is applied before size, so the 18 dp icon keeps its size and the padding
                // is added at its end.
                Icon(
                    painter = painterResource(iconResource),
                    contentDescription = "Expand",
                    modifier = Modifier.padding(end = 10.dp * scale).size(18.dp * scale),
                    tint = if (isDarkTheme) Color.White else Color.Black
                )
            }
            // Uses AnimatedVisibility's default enter and exit animations; its scope is passed on
            // explicitly to referralFaqContent.
            AnimatedVisibility(visible = isExpanded) {
                referralFaqContent(scale, isDarkTheme, currentLocale, this)
            }
        }
        // Bottom spacing after the FAQ card.
        Spacer(modifier = Modifier.height(24.dp * scale))
    }
}

/**
 * Turns the explicit AnimatedVisibilityScope argument into the receiver that the extension
 * ReferralProgramFaqPanel needs.
 */
@Composable
fun referralFaqContent(scale: Float, isDarkTheme: Boolean, currentLocale: String, animatedVisibilityScope: AnimatedVisibilityScope) {
    with(animatedVisibilityScope) {
        ReferralProgramFaqPanel(scale, isDarkTheme, currentLocale)
    }
}

// Tab row switching between the referral program and the leaderboard,
// drawn with theme-dependent gradient background and stroke.
@Composable
fun ReferralProgramLeaderboardTabLayout(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    currentLocale: String,
    scale: Float,
    isDarkTheme: Boolean,
    horizontalPadding: Dp
) {
    // Every gradient stop is at 50 % alpha, so the backdrop shows through the pill.
    val gradientDark = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFF24201B).copy(alpha = 0.5f),
            Color(0xFF8A7B67).copy(alpha = 0.5f)
        )
    )

    val gradient = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFDF2DC).copy(alpha = 0.5f),
            Color(0xFFFFCC91).copy(alpha = 0.5f)
        )
    )

    // The stroke gradients run vertically while the fills run horizontally.
    val gradientStrokeDark = Brush.verticalGradient(
        colors = listOf(Color(0xFF24201B).copy(alpha = 0.5f),
            Color(0xFF8A7B67).copy(alpha = 0.5f))
    )

    val gradientStroke = Brush.verticalGradient(
        colors = listOf(Color.White.copy(alpha = 0.5f),
            Color(0xFFC1833B).copy(alpha = 0.5f))
    )

    // Pick the gradients for the current theme
    val selectedGradient: Brush = if (isDarkTheme) gradientDark else gradient

    val selectedGradientStroke: Brush = if (isDarkTheme) gradientStrokeDark else gradientStroke

    // Outer backdrop: while the program tab is selected it is always the dark color, even in light
    // theme; with the leaderboard selected it follows the theme.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                when (selectedTab) {
                    0 -> Dark24201B // Selected Referral Program
                    else -> if (isDarkTheme) Dark24201B else Color(0xFFF3F2F2) // Dark or light
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Order matters: outer padding, then a 24 dp rounded border, then clipping and the
        // gradient in the same shape, then the inner padding that insets the buttons from the
        // border.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = horizontalPadding,
                    vertical = 20.dp * scale
                )
                .wrapContentHeight()
                .border(
                    width = 0.5.dp,
                    brush = selectedGradientStroke,
                    shape = RoundedCornerShape(24.dp)
                )
                .clip(RoundedCornerShape(24.dp))
                .background(selectedGradient)
                .padding(6.dp * scale)
        ) {
            // Two equally weighted buttons; SpaceEvenly has no spare width to share once both take
            // weight 1f.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Index 0 is the referral program; clicking reports that index to onTabSelected,
                // which owns the actual state change.
                ReferralProgramLeaderboardTabButton(
                    isDarkTheme = isDarkTheme,
                    text = Strings.referralProgram(currentLocale),
                    isSelected = selectedTab == 0,
                    onClick = { onTabSelected(0) },
                    modifier = Modifier.weight(1f),
                    scale = scale
                )
                // Index 1 is the leaderboard.
                ReferralProgramLeaderboardTabButton(
                    isDarkTheme = isDarkTheme,
                    text = Strings.leaderboard(currentLocale),
                    isSelected = selectedTab == 1,
                    onClick = { onTabSelected(1) },
                    modifier = Modifier.weight(1f),
                    scale = scale
                )
            }
        }
    }
}

/**
 * One tab pill. The gradient is always drawn but at alpha 0 when unselected, so both states keep
 * the same shape and size.
 */
@Composable
fun ReferralProgramLeaderboardTabButton(
    isDarkTheme: Boolean,
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    scale: Float
) {
    // Selected-state gradient, rebuilt on every recomposition.
    val menuItemSelectedBackgroundColor = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFFFF6F00), Color(0xFFFF8C00)
        )
    )
    // Remembered so the same interaction source stays with this button; indication = null turns
    // off the press ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .wrapContentHeight()
            .clip(RoundedCornerShape(24.dp))
            .background(
                menuItemSelectedBackgroundColor,
                alpha = if (isSelected) 1f else 0f
            )
            .padding(vertical = 16.dp * scale)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ), contentAlignment = Alignment.Center
    ) {
        // Text color depends on theme and selection: dark theme uses white when unselected and the
        // dark brown when selected; light theme uses near-black when unselected and white when
        // selected.
        Text(
            text = text,
            color = if (isDarkTheme)
                if (!isSelected) Color.White else Color(0xFF24201B)
            else {
                if (!isSelected) Color(0xFF1A1A1A) else Color.White
            },
            fontSize = 20.sp * scale,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Reads selectedTab.value in this item's scope, so this item recomposes when the tab changes and
 * writes go back through selectTab.
 */
@Composable
private fun LazyItemScope.LeaderboardTabsItem(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    currentLocale: State<String>
) {
    val currentSelectedTab = selectedTab.value
    ReferralProgramLeaderboardTabLayout(
        selectedTab = currentSelectedTab,
        onTabSelected = { selectTab(selectedTab, it) },
        currentLocale = currentLocale.value,
        scale = scale,
        isDarkTheme = isDarkTheme,
        horizontalPadding = responsivePadding.horizontalPadding
    )
}

// Goes back only once; if there is nothing to pop, opens the invite screen route instead.
private fun navigateBackOnce(navController: NavController, hasNavigatedBack: MutableState<Boolean>) {
    // The flag is set whether the pop succeeded or the fallback navigation ran, so a second tap is
    // a no-op: the first tap pops or navigates and every later tap returns here at once.
    if (!hasNavigatedBack.value) {
        // popBackStack returns false when nothing was popped; only then is the route string
        // navigated to.
        if (!navController.popBackStack()) {
            navController.navigate("inviteAndEarn")
        }
        hasNavigatedBack.value = true
    }
}

/**
 * Writes the shared tab state; every reader of selectedTab.value recomposes.
 */
private fun selectTab(selectedTab: MutableState<Int>, tab: Int) {
    selectedTab.value = tab
}

// Content of the tab item: the referral panel with its terms button, or the leaderboard,
// depending on the selected tab.
@Composable
private fun LazyItemScope.InviteAndEarnTabContent(
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float,
    responsivePadding: ResponsiveDimensions,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    selectedTab: MutableState<Int>,
    imageResource: Painter,
    imagePaddingValues: PaddingValues,
    currentLocale: State<String>
) {
    // Switches on the shared tab value; values other than 0 and 1 render nothing.
    when (selectedTab.value) {
        0 -> {
            // fillParentMaxWidth sizes to the LazyColumn's width, which a plain fillMaxWidth
            // inside a vertical list item would also give but through the parent's constraints.
            Box(modifier = Modifier.fillParentMaxWidth()) {
                // FillWidth scales the header to the list's width, so its height follows the
                // image's aspect ratio.
                Image(
                    painter = imageResource,
                    contentDescription = null,
                    modifier = Modifier.fillParentMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
                // TnC button overlay
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(imagePaddingValues)
                        .background(
                            color = Color.Transparent,
                            shape = RoundedCornerShape(18.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.6f),
                            shape = RoundedCornerShape(18.dp)
                        )
                        .clip(RoundedCornerShape(18.dp))
                        .clickable {
                            // Opens the referral terms screen by its route string.
                            navController.navigate("referralTnC")
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Button label drawn in translucent white with the locale font.
                    Text(
                        text = Strings.referralTnC(currentLocale.value),
                        modifier = Modifier.padding(horizontal = 20.dp * scale, vertical = 8.dp * scale),
                        style = TextStyle(
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale.value)
                        )
                    )
                }
            }

            // Guide and FAQ below the header image, in the same list item.
            ReferralProgramContent(
                navController = navController,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale.value,
                scale = scale,
                horizontalPadding = responsivePadding.horizontalPadding
            )
        }
        1 -> {
            // The leaderboard gets the view model whose refresh the pull gesture triggers.
            ReferralLeaderboardScreen(
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale.value,
                scale = scale,
                horizontalPadding = responsivePadding.horizontalPadding,
                leaderboardSystemViewModel = leaderboardSystemViewModel
            )
        }
    }
}

/**
 * Adds two items without keys: the tab row first, then the whole tab body as one item, so the body
 * is composed and measured as a single block.
 */
private fun addInviteAndEarnItems(
    scale: Float,
    isDarkTheme: Boolean,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    currentLocale: State<String>,
    navController: NavController,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    imageResource: Painter,
    imagePaddingValues: PaddingValues,
    lazyListScope: LazyListScope
) {
    // Tab row item.
    lazyListScope.item {
        LeaderboardTabsItem(
            scale = scale,
            isDarkTheme = isDarkTheme,
            responsivePadding = responsivePadding,
            selectedTab = selectedTab,
            currentLocale = currentLocale
        )
    }

    // Tab body item; it recomposes on a tab change because it reads selectedTab.value.
    lazyListScope.item {
        InviteAndEarnTabContent(
            navController = navController,
            isDarkTheme = isDarkTheme,
            scale = scale,
            responsivePadding = responsivePadding,
            leaderboardSystemViewModel = leaderboardSystemViewModel,
            selectedTab = selectedTab,
            imageResource = imageResource,
            imagePaddingValues = imagePaddingValues,
            currentLocale = currentLocale
        )
    }
}

/**
 * Wires the top bar's back action to navigateBackOnce and takes the title from the locale.
 */
@Composable
private fun inviteAndEarnTopBarSection(
    navController: NavController,
    scale: Float,
    hasNavigatedBack: MutableState<Boolean>,
    currentLocale: State<String>
) {
    // Keyed only on navController; hasNavigatedBack is a remembered object, so the captured
    // reference stays valid while the key is unchanged.
    val onClick = remember(navController) {
        {
            navigateBackOnce(
                navController = navController,
                hasNavigatedBack = hasNavigatedBack
            )
        }
    }
    // Locale is read from the State here so the title and font update on a locale change.
    InviteAndEarnScreenTopBar(
        onClick = onClick,
        currentLocale = currentLocale.value,
        scale = scale,
        title = Strings.inviteToEarnMembership(currentLocale.value)
    )
}

@Composable
private fun inviteAndEarnBottomBarSection(navController: NavController) {
    InviteAndEarnBottomBar(navController = navController)
}

// Measures the screen and hands the box scope to InviteAndEarnBoxContent.
@Composable
private fun InviteAndEarnScreenContent(
    landscape: Boolean,
    scale: Float,
    desktopScale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    navController: NavController,
    hasNavigatedBack: MutableState<Boolean>,
    pullRefreshState: PullRefreshState,
    isRefreshingLeaderboard: State<Boolean>,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    selectedTab: MutableState<Int>
) {
    // Read outside BoxWithConstraints and passed down as a plain value.
    val responsivePadding = LocalResponsiveDimensions.current
    // Gives its scope's max width and height to the size checks in InviteAndEarnBoxContent.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Passes the BoxWithConstraints scope as the last argument; the other arguments follow
        // InviteAndEarnBoxContent's parameter order.
        InviteAndEarnBoxContent(
            landscape, scale, desktopScale, isDarkTheme, currentLocale, navController, hasNavigatedBack,
            pullRefreshState, isRefreshingLeaderboard, leaderboardSystemViewModel, dragTriggered,
            desktopDragOffset, maxDragDistance, responsivePadding, selectedTab, this
        )
    }
}

// Builds the invite-and-earn scaffold; the header art and its padding depend on
// platform, screen size, orientation and locale.
@Composable
private fun InviteAndEarnBoxContent(
    landscape: Boolean,
    scale: Float,
    desktopScale: Float,
    isDarkTheme: Boolean,
    currentLocale: State<String>,
    navController: NavController,
    hasNavigatedBack: MutableState<Boolean>,
    pullRefreshState: PullRefreshState,
    isRefreshingLeaderboard: State<Boolean>,
    leaderboardSystemViewModel: LeaderboardSystemViewModel,
    dragTriggered: MutableState<Boolean>,
    desktopDragOffset: MutableState<Float>,
    maxDragDistance: Float,
    responsivePadding: ResponsiveDimensions,
    selectedTab: MutableState<Int>,
    boxWithConstraints: BoxWithConstraintsScope
) {
    // A tablet is any layout whose smaller side is at least 600 dp: 800 × 1280 dp gives 800, a
    // tablet; 411 × 891 dp gives 411, not one. Recomputed only when the max width or height
    // changes.
    val isTablet = remember(boxWithConstraints.maxWidth, boxWithConstraints.maxHeight) {
        minOf(boxWithConstraints.maxWidth, boxWithConstraints.maxHeight) >= 600.dp
    }
    val isWideScreen = boxWithConstraints.maxWidth > 900.dp

    // The first matching branch wins: desktop branches come before the tablet checks, so desktop
    // never uses tablet values. Example for desktop landscape with scale 1 and desktop scale 1.2:
    // top 36 dp, end 42 dp.
    val imagePaddingValues = when {
        Platform.isDesktop() && landscape -> PaddingValues(
            top = 30.dp * scale * desktopScale,
            end = 35.dp * scale * desktopScale
        )
        Platform.isDesktop() -> PaddingValues(
            top = 40.dp * scale * desktopScale,
            end = 45.dp * scale * desktopScale
        )
        isTablet && landscape -> PaddingValues(
            top = 35.dp * scale,
            end = 48.dp * scale
        )
        isTablet -> PaddingValues(
            top = 50.dp * scale,
            end = 52.dp * scale
        )
        landscape -> PaddingValues(
            top = 20.dp * scale,
            end = 24.dp * scale
        )
        else -> PaddingValues(
            top = 20.dp * scale,
            end = 12.dp * scale
        )
    }

    // Only the exact locale string "en" selects the English art; every other locale uses the other
    // set. Landscape uses the tab-sized variants.
    val imageResource = if (landscape) {
        if (currentLocale.value == "en") {
            painterResource(Res.drawable.invite_and_earn_en_tab)
        } else {
            painterResource(Res.drawable.invite_and_earn_cn_tab)
        }
    } else {
        if (currentLocale.value == "en") {
            painterResource(Res.drawable.invite_and_earn_en)
        } else {
            painterResource(Res.drawable.invite_and_earn_cn)
        }
    }

    // The Scaffold's content padding is forwarded to the LazyColumn, so the list scrolls between
    // the top and bottom bars.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Dark24201B else Color(0xFFF3F2F2)),
        topBar = {
            inviteAndEarnTopBarSection(navController, scale, hasNavigatedBack, currentLocale)
        },
        bottomBar = {
            InviteAndEarnBottomBar(navController)
        },
        content = { paddingValues ->
            InviteAndEarnContent(
                pullRefreshState = pullRefreshState,
                isRefreshingLeaderboard = isRefreshingLeaderboard,
                leaderboardSystemViewModel = leaderboardSystemViewModel,
                dragTriggered = dragTriggered,
                desktopDragOffset = desktopDragOffset,
                maxDragDistance = maxDragDistance,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                scale = scale,
                responsivePadding = responsivePadding,
                imageResource = imageResource,
                imagePaddingValues = imagePaddingValues,
                navController = navController,
                selectedTab = selectedTab,
                paddingValues = paddingValues
            )
        }
    )
}

/**
 * Back arrow drawable: a white tint in dark theme, a near-black tint otherwise.
 */
@Composable
private fun TopBarBackIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter = painterResource(Res.drawable.LeftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF1A1A1A)
    )
}

/**
 * 邀请码FAQ面板组件
 */
@Composable
private fun AnimatedVisibilityScope.ReferralProgramFaqPanel(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: String
) {
    // Same color as the FAQ header row, so the panel reads as the lower part of that card.
    val backgroundColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFFAFAFA)
    
    // Only the bottom corners are rounded; the top edge meets the header's squared corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(
                bottomStart = 12.dp * scale,
                bottomEnd = 12.dp * scale
            ))
            .background(backgroundColor)
    ) {
        // Thin divider between the question header and the answer text, with a theme-dependent
        // color.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = if (isDarkTheme) Color(0xFF7C7171).copy(alpha = 0.3f) else Color(0xFFD2D2D2)
        )
        
        // Answer text, font and color all follow locale and theme.
        val faqText = Strings.referralFAQContent(currentLocale)
        val font = getFontForLocale(currentLocale)
        val textColor = if (isDarkTheme) DarkC2C2C2 else Color(0xFF6E6A6A)
        
        // Full-width answer text with 12 dp × scale padding and scaled size and line height.
        Text(
            text = faqText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp * scale),
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = font,
                lineHeight = 24.sp * scale
            )
        )
    }
}
