/*
 * Draws a row of subscription plan cards and tells the caller which plan is selected. The first
 * PlanSelectorSection takes a Voyager navigator and passes the second one lambdas that push
 * PaymentScreen. The second keeps the selected index, reports a starting plan whenever the plan
 * list changes, and creates one SubscriptionCard for each plan. Each card reads locale, user role
 * and connectivity from Koin-injected objects and sends card, badge and title taps to
 * subscriptionClick, badgeClick and titleClick. Those handlers can set a per-card flag that shows
 * IosDisableDialog.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Overload for callers inside a Voyager navigator; it only builds navigation lambdas and
 * delegates.
 */
@Composable
fun PlanSelectorSection(
    plans: List<PublicSubscriptionInfo>,
    defaultSkuIndex: Int,
    onPlanSelected: (PublicSubscriptionInfo) -> Unit,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
) {
    // currentOrThrow throws if no navigator is provided in the composition, so this overload
    // cannot be used outside one.
    val navigator = LocalNavigator.currentOrThrow
    
    // Renew and badge taps push PaymentScreen with the role, upgrade taps add isUpgrade = true,
    // and title taps do nothing.
    PlanSelectorSection(
        plans = plans,
        defaultSkuIndex = defaultSkuIndex,
        onPlanSelected = onPlanSelected,
        isDarkTheme = isDarkTheme,
        userViewModel = userViewModel,
        onRenewClick = { role ->
            navigator.push(PaymentScreen(role))
        },
        onUpgradeClick = { role ->
            navigator.push(PaymentScreen(role, isUpgrade = true))
        },
        onBadgeClick = { role ->
            navigator.push(PaymentScreen(role))
        },
        onTitleClick = {}
    )
}

@Composable
fun PlanSelectorSection(
    plans: List<PublicSubscriptionInfo>,
    defaultSkuIndex: Int,
    onPlanSelected: (PublicSubscriptionInfo) -> Unit,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    onRenewClick: (String) -> Unit = {},
    onUpgradeClick: (String) -> Unit = {},
    onBadgeClick: (String) -> Unit = {},
    onTitleClick: (String) -> Unit = {},
) {
    // The state is remembered without a key, so defaultSkuIndex is read only on first composition;
    // later resets come from the LaunchedEffect below.
    var selectedIndex by remember { mutableStateOf(defaultSkuIndex) }
    val scale = localScaleFactor.current
    // The gap between cards follows the UI scale, e.g. a scale of 1.5 gives 18.dp.
    val spacingDp = (12f * scale).dp

    // The effect is keyed on plans, so it runs again whenever a different list arrives, re-clamps
    // the index and reports the plan again.
    LaunchedEffect(plans) {
        // The index is clamped into the list's bounds: with 3 plans, 5 becomes 2 and -1 becomes 0;
        // with an empty list the range is 0..0, so the result is 0.
        val initialIndex = defaultSkuIndex.coerceIn(0, (plans.size - 1).coerceAtLeast(0))
        selectedIndex = initialIndex
        // This guard stops plans[0] from being read on an empty list, and no plan is reported in
        // that case.
        if (plans.isNotEmpty()) {
            val safeIndex = initialIndex
            val plan = plans[safeIndex]
            val role = plan.role
            onPlanSelected(plan)
        }
    }

    // Taps update the local index before notifying the caller, so both stay on the same plan.
    fun handlePlanSelection(index: Int, newPlan: PublicSubscriptionInfo) {
        selectedIndex = index
        onPlanSelected(newPlan)
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Each card's onClick captures its own index and plan, so a tap reports exactly that
        // card's plan.
        plans.forEachIndexed { index, plan ->
            SubscriptionCard(
                title = plan.title,
                price = plan.price,
                inflatedPrice = plan.inflatedPrice,
                duration = plan.duration,
                role = plan.role,
                onClick = { handlePlanSelection(index, plan) },
                isDarkTheme = isDarkTheme,
                userViewModel = userViewModel
            )
            // Spacers go only between cards, so n plans get n - 1 gaps, e.g. 3 plans get 2
            // spacers.
            if (index < plans.size - 1) {
                Spacer(modifier = Modifier.width(spacingDp))
            }
        }
    }
}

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
    // The locale is collected as state, so durations, badge text and fonts recompose when it
    // changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = localScaleFactor.current
    // userRole drives both badge visibility and the click handlers below.
    val userRole by userViewModel.userRole.collectAsState()
    // The dialog flag belongs to each card; badge and title handlers set it through lambdas.
    var showIosDisableDialog by remember { mutableStateOf(false) }

    // 时长显示（使用 Strings 国际化）
    val displayDuration = formatDuration(
        duration,
        Strings.day(currentLocale),
        Strings.subscriptionMonth(currentLocale),
        Strings.year(currentLocale)
    )
    // The badge is a candidate for every role except the exact string "FREE"; it also needs a
    // non-null badgeText.
    val shouldShowBadge = userRole != "FREE"
    // The label is chosen from the user's role and this card's role, using the localized renew and
    // upgrade words; null hides the badge.
    val badgeText = getSubscriptionBadgeText(
        userRole,
        role,
        Strings.subscriptionRenew(currentLocale),
        Strings.upgrade(currentLocale)
    )
    // One interaction source is shared by the card, badge and title clickables, so pressing the
    // badge or title also switches the card to its pressed look.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val networkStateCoordinator: NetworkStateCoordinator = koinInject()
    // Connectivity is passed to subscriptionClick on each card tap.
    val isNetworkConnected by networkStateCoordinator.isConnected().collectAsState()
    val globalDialogViewModel: GlobalDialogViewModel = koinInject()

    // The dialog is emitted whenever the flag is true, whichever of the three handlers set it.
    if (showIosDisableDialog) {
        IosDisableDialog(onDismiss = { showIosDisableDialog = false }, isDarkTheme = isDarkTheme)
    }

    // The outer Box lets the title pill overlap the card; the card's 16dp bottom padding leaves
    // room for the pill aligned to BottomCenter.
    Box {
        Box(
            modifier = Modifier
                .padding(bottom = (16f * scale).dp)
                .fillMaxWidth()
        ) {
            // The pressed state overrides the theme, so dark and light cards look the same while
            // pressed.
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

            // A thicker border while pressed is the only outline change; indication is null below,
            // so there is no ripple.
            val borderWidth = if (isPressed) 1.dp else 0.5.dp
            // Keying remember on these values rebuilds the lambda when any of them changes;
            // without the keys it would keep stale connectivity or role values.
            val handleSubscriptionClick = remember(isNetworkConnected, globalDialogViewModel, userRole, role, onClick) {
                {
                    subscriptionClick(
                        globalDialogViewModel = globalDialogViewModel,
                        role = role,
                        onClick = onClick,
                        isNetworkConnected = isNetworkConnected,
                        userRole = userRole,
                        setShowIosDisableDialog = { showIosDisableDialog = it }
                    )
                }
            }
            // Shadow comes before clip so it is drawn outside the rounded clip; background and
            // border are then drawn inside the same 14dp shape.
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

                        // The icon is looked up from the localized duration text; null means no
                        // icon is drawn.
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
                    // The badge appears only when both conditions hold; otherwise a spacer takes
                    // its place.
                    if (shouldShowBadge && badgeText != null) {
                        // Keyed like the card handler, so the lambda sees the current userRole.
                        val handleBadgeClick = remember(userRole, role, onClick) {
                            { badgeClick(role, onClick, userRole, { showIosDisableDialog = it }) }
                        }
                        // clickable comes before border and inner padding, so the whole padded
                        // badge, border included, accepts taps.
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

                            // The gradient brush in the text style paints the label with the same
                            // accent gradient as the border.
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
                        // Fills the space the badge would take, so the price row does not move up
                        // when there is no badge.
                        Spacer(modifier = Modifier.height((23f * scale).dp))
                    }
                    // The price row gets the raw prices, the locale and the scale and does its own
                    // sizing.
                    AutoSizingPriceRow(price, inflatedPrice, isDarkTheme, currentLocale, scale)
                    Spacer(modifier = Modifier.height((10f * scale).dp))
                }
            }
        }
        // A blank or whitespace-only title shows no pill.
        if (title.isNotBlank()) {
            val handleTitleClick = remember(userRole, role, onClick) {
                { titleClick(role, onClick, userRole, { showIosDisableDialog = it }) }
            }
            // clickable comes after the padding, so it covers only the area inside the 6dp and 8dp
            // insets; the background is drawn with the 50dp shape before clipping.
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

                // The text colour is the reverse of the card's, dark in dark theme and white in
                // light theme, to contrast with the pill's fill.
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
