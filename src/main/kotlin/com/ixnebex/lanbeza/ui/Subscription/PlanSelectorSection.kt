/*
 * Renders the subscription plan picker in Compose: a row of role tabs and a horizontal pager that
 * share one PagerState, so the highlighted tab is the tab whose index equals the current page.
 * Each pager page looks up its role's plans in SubscriptionUiState, drops plans without an id,
 * sorts the rest and lays them out as a grid of SubscriptionCard items sized from the available
 * width. A tap on a card first passes through guards for network state and for an iOS VIP-to-SVIP
 * purchase. Only then does it run the plan's onClick, which selects the plan in
 * SubscriptionViewModel and starts payment. The card, badge and title pill of one card share a
 * single interaction source, so a press on any of them shows the card's pressed styling.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Event.ButtonType
import com.ixnebex.lanbeza.Event.Events
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionUiState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.aakira.napier.Napier
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Wraps the other RoleSelectorCard overload in a rounded card with a themed background. The call
 * resolves to that overload because it uses the named argument roles, not validRoles.
 */
@Composable
fun RoleSelectorCard(
    validRoles: List<String>,
    pagerState: PagerState,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    onRoleSelected: (Int) -> Unit
) {
    // The 0.5dp outline comes from the border modifier and the card's own border parameter is
    // null, so only one outline is drawn. The elevation is 0.dp times scale, which is zero for any
    // scale.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = getThemedBorderColor(isDarkTheme),
                shape = RoundedCornerShape((14.dp))

            )
        ,
        shape = RoundedCornerShape((14.dp)),
        colors = CardDefaults.cardColors(
            containerColor = getThemedCardBackground(isDarkTheme)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = (0.dp * scale)
        ),
        border = null
    ){
        // onRoleSelected is passed through unchanged, so moving the pager to the tapped index is
        // up to the caller.
        RoleSelectorCard(
            roles = validRoles,
            pagerState = pagerState,
            scale = scale,
            onRoleSelected = onRoleSelected,
            isDarkTheme = isDarkTheme


        )
    }
}
/**
 * Each page index from pagerState is handed to subscriptionPlansPagerPage, which maps it to
 * validRoles[page]. The page order must therefore match the order of the role tabs driven by the
 * same pagerState.
 */
@Composable
fun SubscriptionPlansPager(
    pagerState: PagerState,
    validRoles: List<String>,
    uiState: SubscriptionUiState,
    isDarkTheme: Boolean,
    scale: Float,
    userViewModel: UserViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    isNavigating:Boolean
){
    // Swiping here changes pagerState.currentPage, and that value is what RoleSelectorCard
    // compares against to highlight a tab.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth()
    ) { page ->
        subscriptionPlansPagerPage(validRoles, uiState, scale, isNavigating, subscriptionViewModel, isDarkTheme, userViewModel, page)
    }
}

/**
 * 自定义价格行
 * 支持动态缩放，长数字自动缩小字体以显示完整
 */
@Composable
private fun AutoSizingPriceRow(
    price: Long,
    inflatedPrice: Long,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    // Both amounts go through toCurrencyString, and the font size below depends on the length of
    // the price string alone, not the struck-through one.
    val priceString = price.toCurrencyString()
    val inflatedString = inflatedPrice.toCurrencyString()

    // 基础尺寸 * 缩放系数
    val height = (48.dp * scale)
    val symbolSize = (18.sp * scale)
    val baseTextSize = (42.sp * scale)  // 基础字号
    val inflatedSize = (14.sp * scale)

    // 根据数字长度动态缩小字号，防止宽字符截断
    val digitCount = priceString.length
    // digitCount is the character count of priceString, so any non-digit characters in it are
    // counted too. With scale 1 and a 4-character price such as "1280", the factor is 0.75, giving
    // a 31.5sp price and a 13.5sp currency symbol.
    val sizeFactor = when {
        digitCount >= 7 -> 0.6f  // 7位数(8888888) -> 缩小到 60%
        digitCount >= 6 -> 0.55f // 6位数(888888)  -> 缩小到 55%
        digitCount >= 5 -> 0.7f  // 5位数(88888)   -> 缩小到 70%
        digitCount >= 4 -> 0.75f  // 4位数(8888)    -> 缩小到 75%
        digitCount >= 3 -> 0.80f  // 3位数(888)     -> 缩小到 80%
        else -> 1.0f             // ≤2位数          -> 保持原样 100%
    }

    // 应用动态缩放系数
    val dynamicPriceSize = baseTextSize * sizeFactor
    val dynamicSymbolSize = symbolSize * sizeFactor
    // The crossed-out price shrinks one step less and is capped at full size. For 4 characters it
    // is 14sp times 0.85, which is 11.9sp. For 2 characters, 1.0 plus 0.1 is capped back to 1.0,
    // so it stays 14sp.
    val dynamicInflatedSize = inflatedSize * (sizeFactor + 0.1f).coerceAtMost(1.0f) // 原价缩放轻一点

    // The fixed height of 48dp times scale keeps every card's price row the same height, whatever
    // font size was chosen.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .padding(horizontal = 4.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // The Row itself aligns to the bottom, but each child uses alignByBaseline, so the symbol,
        // the large price and the small old price sit on one shared text baseline despite their
        // different sizes.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = "¥",
                style = TextStyle(
                    fontSize = dynamicSymbolSize,
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Bold,
                    color = getThemedTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.alignByBaseline()
            )
            Text(
                text = priceString,
                style = TextStyle(
                    fontSize = dynamicPriceSize,  // 使用动态后的字号
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Bold,
                    color = getThemedTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Visible, // 允许内容超出框，但缩小字体后通常不会超
                modifier = Modifier.alignByBaseline()
            )
            // 关键：紧凑间距
            Spacer(modifier = Modifier.width(2.dp * scale))
            // The old price carries its own "¥" prefix inside one string, drawn light, struck
            // through and in the secondary text colour.
            Text(
                text = "¥$inflatedString",
                style = TextStyle(
                    fontSize = dynamicInflatedSize,
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Light,
                    textDecoration = TextDecoration.LineThrough,
                    color = getThemedSecondaryTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.alignByBaseline()
            )
        }
    }
}

/**
 * Reads the current value of an animated float state. Reading it during composition subscribes the
 * caller to its changes.
 */
private fun RoleSelectorCardAnimatedScale(animatedScale: State<Float>): Float = animatedScale.value

private fun RoleSelectorCardAnimatedTextColor(animatedTextColor: State<Color>): Color = animatedTextColor.value

/**
 * Shows one tab per entry of the filtered role list. A tab is selected when its index equals
 * pagerState.currentPage. A tap only reports the index through onRoleSelected and does not scroll
 * the pager itself.
 */
@Composable
fun RoleSelectorCard(
    scale: Float,
    roles: List<String>,
    pagerState: PagerState,
    isDarkTheme: Boolean,
    onRoleSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The locale comes from the Koin-provided LocaleManager and is collected as state, so a locale
    // change recomposes the tabs with the matching font.
    val currentLocale by koinInject<LocaleManager>().currentLocale.collectAsState()

    // 只保留VIP和SVIP选项
    val validRoles = roles.filter {
        it == "VIP" || it == "SVIP"
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 22.dp * scale, vertical = 8.dp * scale)
    ) {
        // The shadow is applied before clip and with clip = false, so its colour shows outside the
        // rounded card: a blue glow in dark theme and white in light theme.
        val cardModifier = Modifier
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(10.dp),
                clip = false,
                ambientColor = if (isDarkTheme) Color(0xFF00AAFF) else Color.White,
                spotColor = if (isDarkTheme) Color(0xFF00AAFF) else Color.White
            )
            .clip(RoundedCornerShape(10.dp))
            .background(color = if (isDarkTheme) Color(0xFF24262C) else Color.White)
            .heightIn(min = 84.dp * scale)

        Card(
            modifier = cardModifier,
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) Color(0xFF24262C) else Color.White
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = 8.dp * scale),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The animation states are created inside the loop, so each one belongs to a loop
                // position. Reordering or resizing validRoles reassigns which tab an animation
                // state follows.
                validRoles.forEachIndexed { index, role ->
                    val isSelected = index == pagerState.currentPage
                    // The selected tab grows to full size and the others rest at 95%. The spring
                    // with damping ratio 0.5 overshoots a little before it settles.
                    val animatedScale by animateFloatAsState(
                        targetValue = if (isSelected) 1f else 0.95f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
                        label = "scale_animation"
                    )
                    // Selected text turns dark or white to contrast with the orange selected
                    // background, and unselected text turns grey. The change takes 100ms.
                    val animatedTextColor by animateColorAsState(
                        targetValue = if (isSelected) {
                            if (isDarkTheme) Color(0xFF2A2421) else Color.White
                        } else {
                            if (isDarkTheme) Color(0xFFACA093) else Color(0xFF989898)
                        },
                        animationSpec = tween(durationMillis = 100, easing = FastOutSlowInEasing),
                        label = "text_color_animation"
                    )
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .scale(animatedScale)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    color = when {
                                        isSelected -> Color(0xFFFFA515) // 选中背景色
                                        else -> Color.Transparent
                                    },
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    onRoleSelected(index)
                                }
                                .padding(horizontal = 12.dp * scale),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val fontForLocale = getFontForLocale(currentLocale)
                            Text(
                                text = role,
                                modifier = Modifier.padding(vertical = 8.dp * scale),
                                style = TextStyle(
                                    fontFamily = fontForLocale,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = 18.sp * scale,
                                    color = animatedTextColor,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

// Lays out the subscription plan cards in a grid of rows and columns
// inside a BoxWithConstraints.
@Composable
private fun BoxWithConstraintsScope.SubscriptionPlansPagerContent(
    scale: Float,
    plans: List<SubscriptionPlan>,
    isNavigating: Boolean,
    subscriptionViewModel: SubscriptionViewModel,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel
) {
    // Define card width and spacing
    val cardWidth = 114.dp * scale
    // cardWidth and cardSpacing feed only the column count. The cards themselves take equal weight
    // in each row, so their drawn width is the row width shared out, not cardWidth.
    val cardSpacing = 14.dp * scale

    // Calculate optimal number of columns based on available width
    val columns = calculateGridColumns(maxWidth, cardWidth, cardSpacing)

    // Create rows by chunking plans into groups
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp * scale),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked requires a positive size, so calculateGridColumns must return at least 1 here.
        // With 5 plans and 3 columns, this yields one row of 3 and one row of 2.
        plans.chunked(columns).forEach { rowPlans ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp * scale),
                verticalAlignment = Alignment.Top
            ) {
                // Missing plan fields fall back to defaults: an empty title, which hides the title
                // pill, 0 for both prices, 0 for duration and an empty role.
                rowPlans.forEach { plan ->
                    Box(modifier = Modifier.weight(1f)) {
                        SubscriptionCard(
                            title = plan.title ?: "",
                            price = plan.price ?: 0L,
                            inflatedPrice = plan.inflatedPrice ?: 0L,
                            duration = plan.duration ?: 0,
                            role = plan.role ?: "",
                            onClick = remember(plan, isNavigating, subscriptionViewModel) {
                                {
                                    Napier.i("[SubscriptionPlansPager] Plan card tapped: planId=${plan.planId}, role=${plan.role}")
                                    // The button event is tracked before any platform or
                                    // navigation check, so taps that the isNavigating guard
                                    // ignores are still recorded.
                                    Events.trackButtonEvent("button_subscriptionPlan_${plan.planId}_dialogConfirm", "subscription_plan_screen", ButtonType.NAVIGATION, value = "payment_option")
                                    // On iOS, the plan id is set and the iOS payment method chosen
                                    // before initiatePayment is called, and isNavigating is not
                                    // consulted. On the other branch, payment starts only if
                                    // isNavigating is false and selectFirstAvailablePaymentOption
                                    // returns true.
                                    if (Platform.isIOS()) {
                                        // iOS: Select plan and set iOS payment method
                                        subscriptionViewModel.setSelectedPlanId(plan.planId)
                                        subscriptionViewModel.setIosPaymentMethod()
                                        subscriptionViewModel.initiatePayment()
                                    } else {
                                        // Android: Prevent multiple clicks during navigation
                                        if (!isNavigating) {
                                            subscriptionViewModel.setSelectedPlanId(plan.planId)
                                            // Auto-select the first available payment option and initiate payment immediately
                                            val success = subscriptionViewModel.selectFirstAvailablePaymentOption()
                                            if (success) {
                                                // Initiate payment with the selected option
                                                subscriptionViewModel.initiatePayment()
                                            }
                                        }
                                    }
                                }
                            },
                            isDarkTheme = isDarkTheme,
                            userViewModel = userViewModel
                        )
                    }
                }
                // Fill remaining columns with empty space if needed
                repeat(columns - rowPlans.size) {
                    // Pads a short last row with weighted spacers so its cards keep the same width
                    // as cards in full rows. For example, 2 plans in 3 columns get one spacer.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Only the main card surface passes through onSubscriptionCardClick with its network check. The
 * badge and the title pill use handlers that apply just the iOS VIP-to-SVIP guard. All three share
 * interactionSource, so pressing the badge or the pill also switches the card to its pressed
 * brushes.
 */
@Composable
fun SubscriptionCard(
    title: String,
    price: Long,
    inflatedPrice: Long,
    duration: Int,
    role: String,
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = localScaleFactor.current
    // The badge is shown whenever userRole is anything other than "FREE". badgeText is compared
    // with the card's own role to pick the renew or upgrade wording.
    val userRole by userViewModel.userRole.collectAsState()
    // Set to true by the click helpers when an iOS VIP user taps an SVIP card, and set back to
    // false only by the dialog's onDismiss.
    var showIosDisableDialog by remember { mutableStateOf(false) }

    // 时长显示（使用 Strings 国际化）
    val displayDuration = formatDuration(
        duration,
        Strings.day(currentLocale),
        Strings.subscriptionMonth(currentLocale),
        Strings.year(currentLocale)
    )
    val shouldShowBadge = userRole != "FREE"
    // A null badgeText hides the badge even when shouldShowBadge is true, and the 23dp spacer
    // further down is used instead.
    val badgeText = getSubscriptionBadgeText(
        userRole,
        role,
        Strings.subscriptionRenew(currentLocale),
        Strings.upgrade(currentLocale)
    )
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val networkStateCoordinator: NetworkStateCoordinator = koinInject()
    val isNetworkConnected by networkStateCoordinator.isConnected.collectAsState()
    val globalDialogViewModel: GlobalDialogViewModel = koinInject()

    // The dialog stays in composition for as long as the flag is true, independently of the card
    // layout below.
    if (showIosDisableDialog) {
        IosDisableDialog(onDismiss = { showIosDisableDialog = false }, isDarkTheme = isDarkTheme)
    }

    Box {
        // The 16dp bottom padding in the inner Box makes the outer Box taller than the card. The
        // title pill, aligned at BottomCenter of the outer Box, therefore overlaps the card's
        // lower edge.
        Box(
            modifier = Modifier
                .padding(bottom = (16f * scale).dp)
                .fillMaxWidth()
        ) {
            // The pressed state takes precedence over the theme for both the background and the
            // border brush.
            val backgroundBrush = if (isPressed)
                SubscriptionCardBrushes.pressedBackground()
            else if (isDarkTheme)
                SubscriptionCardBrushes.normalDarkBackground()
            else
                SubscriptionCardBrushes.normalBackground()

            val borderBrush = if (isPressed)
                SubscriptionCardBrushes.pressedBorder()
            else if (isDarkTheme)
                SubscriptionCardBrushes.normalDarkBorder()
            else
                SubscriptionCardBrushes.normalBorder()

            val borderWidth = if (isPressed) 1.dp else 0.5.dp
            // Keying remember on the network state, user role, role and onClick rebuilds the
            // handler when any of them changes. Without these keys, a tap would still use the
            // connectivity and role seen at first composition.
            val handleSubscriptionClick = remember(isNetworkConnected, globalDialogViewModel, userRole, role, onClick) {
                {
                    onSubscriptionCardClick(
                        globalDialogViewModel = globalDialogViewModel,
                        currentRole = role,
                        onClick = onClick,
                        isNetworkConnected = isNetworkConnected,
                        userRole = userRole,
                        setShowIosDisableDialog = { showIosDisableDialog = it }
                    )
                }
            }
            // When pressed, the shadow drops to 0 and the border thickens to 1dp. The shadow is
            // applied before clip so that it is not cut away by the rounded clip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(if (isPressed) 0.dp else 3.dp, RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .background(backgroundBrush)
                    .border(borderWidth, borderBrush, RoundedCornerShape(14.dp))
                    .clickable(interactionSource = interactionSource, indication = null) {
                        handleSubscriptionClick()
                    }
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = (10f * scale).dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = (10f * scale).dp),
                        horizontalArrangement = Arrangement.spacedBy((4f * scale).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 使用 getFontForLocale 获取字体
                        val fontFamily = getFontForLocale(currentLocale)

                        Text(
                            text = displayDuration,
                            style = TextStyle(
                                color = if (isDarkTheme) Color.White else Color(0xFF3D3D3D),
                                fontSize = (16.sp * scale),
                                fontWeight = FontWeight.Medium,
                                fontFamily = fontFamily
                            )
                        )

                        // The icon is looked up from the already localized duration text. A null
                        // result means no icon is drawn.
                        val durationIcon = getDurationIcon(displayDuration)
                        if (durationIcon != null) {
                            Icon(
                                painter = painterResource(durationIcon),
                                contentDescription = null,
                                modifier = Modifier.size((20f * scale).dp),
                                tint = Color.Unspecified
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height((20f * scale).dp))
                    // When no badge is shown, the spacer takes the badge's place so the price row
                    // sits at a comparable height on every card.
                    if (shouldShowBadge && badgeText != null) {
                        // Badge taps skip the network check and go straight to the iOS VIP-to-SVIP
                        // guard.
                        val handleBadgeClick = remember(userRole, role, onClick) {
                            { onSubscriptionCardMouseClick(role, onClick, userRole, { showIosDisableDialog = it }) }
                        }
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(horizontal = (10f * scale).dp)
                                .clip(RoundedCornerShape(12.dp))
                                .clickable(interactionSource = interactionSource, indication = null) {
                                    handleBadgeClick()
                                }
                                .border(
                                    (1f * scale).dp,
                                    SubscriptionCardBrushes.accentGradient(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                                .padding(
                                    horizontal = (6f * scale).dp,
                                    vertical = (4f * scale).dp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // 使用 getFontForLocale 获取字体
                            val fontFamily = getFontForLocale(currentLocale)

                            androidx.compose.material3.Text(
                                text = badgeText,
                                fontWeight = FontWeight.Bold,
                                fontFamily = fontFamily,
                                fontSize = (11.sp * scale),
                                style = androidx.compose.material3.LocalTextStyle.current.copy(
                                    brush = SubscriptionCardBrushes.accentGradient()
                                )
                            )
                        }
                    } else {
                        Spacer(modifier = Modifier.height((23f * scale).dp))
                    }
                    AutoSizingPriceRow(price, inflatedPrice, isDarkTheme, currentLocale, scale)
                    Spacer(modifier = Modifier.height((10f * scale).dp))
                }
            }
        }
        // The pill appears only for a non-blank title, so a plan whose title was null, and
        // defaulted to "", shows no pill.
        if (title.isNotBlank()) {
            val handleTitleClick = remember(userRole, role, onClick) {
                { onSubscriptionCardAltClick(role, onClick, userRole, { showIosDisableDialog = it }) }
            }
            // The background is applied before padding, so the pill colour fills the padded area.
            // clickable comes last, so the tap area matches that same padded area.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .background(SubscriptionCardBrushes.pressedBorder(), RoundedCornerShape(50.dp))
                    .clip(RoundedCornerShape(50.dp))
                    .padding(
                        horizontal = (6f * scale).dp,
                        vertical = (8f * scale).dp
                    )
                    .align(Alignment.BottomCenter) // 使用 Alignment.BottomCenter
                    .clickable(interactionSource = interactionSource, indication = null) {
                        handleTitleClick()
                    },
                contentAlignment = Alignment.Center
            ) {
                // 使用 getFontForLocale 获取字体
                val fontFamily = getFontForLocale(currentLocale)

                Text(
                    text = title,
                    color = if (isDarkTheme) Color(0xFF2A2421) else Color.White,
                    fontSize = (14.sp * scale),
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )
            }
        }
    }
}

/**
 * Maps a page index to a role and shows that role's plans.
 */
@Composable
private fun PagerScope.subscriptionPlansPagerPage(
    validRoles: List<String>,
    uiState: SubscriptionUiState,
    scale: Float,
    isNavigating: Boolean,
    subscriptionViewModel: SubscriptionViewModel,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    page: Int,
) {
    // 获取当前页面对应角色的套餐列表
    val currentRole = validRoles.getOrNull(page)
    // If page is outside validRoles, currentRole is null. The fallback empty list then gives a
    // grid with no rows instead of an error.
    val rolePlans = uiState.plansPerRole[currentRole] ?: emptyList()

    // 过滤掉没有 planId 的套餐并排序
    val currentPlans = rolePlans
        .filter { it.planId != null }
        .sortedBy { it.planId }

    // BoxWithConstraints supplies maxWidth, which the content uses to choose the number of grid
    // columns.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp * scale, vertical = 4.dp * scale)
    ) {
        SubscriptionPlansPagerContent(
            scale = scale,
            plans = currentPlans,
            isNavigating = isNavigating,
            subscriptionViewModel = subscriptionViewModel,
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
        )
    }
}

/**
 * The checks run in this order: connectivity, then the iOS VIP-to-SVIP guard, then onClick. An
 * offline iOS VIP user tapping an SVIP card therefore sees the no-network dialog, not the iOS
 * dialog.
 */
private fun onSubscriptionCardClick(
    globalDialogViewModel: GlobalDialogViewModel,
    currentRole: String,
    onClick: () -> Unit,
    isNetworkConnected: Boolean,
    userRole: String?,
    setShowIosDisableDialog: (Boolean) -> Unit,
) {
    if (!isNetworkConnected) {
        globalDialogViewModel.showNoNetwork()
        return
    }

    // On iOS, a VIP user choosing an SVIP plan gets a dialog instead of the click action.
    if (Platform.isIOS) {
        // Only the exact pair of user role "VIP" and card role "SVIP" is blocked. A null or "FREE"
        // user role, or a VIP user tapping a VIP card, falls through to onClick.
        val isVipUpgradeToSvip = (userRole == "VIP" && currentRole == "SVIP")
        if (isVipUpgradeToSvip) {
            setShowIosDisableDialog(true)
            return
        }
    }

    onClick()
}

/**
 * Makes the same platform and role decision as onSubscriptionCardClick but with no network check.
 * Outside iOS, it calls onClick directly.
 */
private fun onSubscriptionCardMouseClick(
    currentRole: String,
    onClick: () -> Unit,
    userRole: String?,
    setShowIosDisableDialog: (Boolean) -> Unit,
) {
    if (!Platform.isIOS) {
        onClick()
        return
    }
    val isVipUpgradeToSvip = (userRole == "VIP" && currentRole == "SVIP")
    if (isVipUpgradeToSvip) {
        setShowIosDisableDialog(true)
        return
    }

    onClick()
}

/**
 * Applies the same rules as onSubscriptionCardMouseClick: outside iOS it calls onClick directly,
 * and on iOS it blocks only a VIP user picking an SVIP card, by showing the dialog.
 */
private fun onSubscriptionCardAltClick(
    currentRole: String,
    onClick: () -> Unit,
    userRole: String?,
    setShowIosDisableDialog: (Boolean) -> Unit,
) {
    if (!Platform.isIOS) {
        onClick()
        return
    }
    val isVipUpgradeToSvip = (userRole == "VIP" && currentRole == "SVIP")
    if (isVipUpgradeToSvip) {
        setShowIosDisableDialog(true)
        return
    }
    onClick()
}

/**
 * Unwraps a locale State into a plain String. When it is called during composition, the caller
 * recomposes on locale changes.
 */
private fun subscriptionCardCurrentLocale(currentLocale: State<String>): String = currentLocale.value

private fun subscriptionCardUserRole(userRole: State<String>): String = userRole.value

private fun subscriptionCardShowIosDialog(showIosDisableDialog: MutableState<Boolean>): Boolean =
    showIosDisableDialog.value

/**
 * Writes the dialog flag straight into its MutableState. Setting it to true composes
 * IosDisableDialog on the next recomposition.
 */
private fun setSubscriptionCardShowIosDialog(showIosDisableDialog: MutableState<Boolean>, value: Boolean) {
    showIosDisableDialog.value = value
}

/**
 * Returns the current pressed flag of a State produced by collectIsPressedAsState.
 */
private fun subscriptionCardIsPressed(isPressed: State<Boolean>): Boolean = isPressed.value

/**
 * Returns the current connectivity flag of a collected network State.
 */
private fun subscriptionCardIsNetworkConnected(isNetworkConnected: State<Boolean>): Boolean = isNetworkConnected.value
