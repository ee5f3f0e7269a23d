/*
 * Renders the app's bottom navigation bar with four tabs whose labels, icons and colors follow the
 * current locale, theme, login status and two alert flags. The alert flags come from the two view
 * models' state flows, and they switch the Gifts and Me icons to their alert variants only while
 * the user is logged in. The selected tab comes from the back stack's current route mapped through
 * Screen.getBottomNavParent, so a nested screen highlights its parent tab. A tap sends a guest to
 * "auth", or it refreshes both alert sources and navigates single-top to the tab.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.PointAlertsState
import com.ixnebex.lanbeza.ViewModels.TicketAlertsState
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ai_nav
import lanbeza.composeapp.generated.resources.ai_nav_selected
import lanbeza.composeapp.generated.resources.buy_nav
import lanbeza.composeapp.generated.resources.buy_nav_selected
import lanbeza.composeapp.generated.resources.gifts_nav
import lanbeza.composeapp.generated.resources.gifts_nav_alert
import lanbeza.composeapp.generated.resources.gifts_nav_selected
import lanbeza.composeapp.generated.resources.gifts_nav_selected_alert
import lanbeza.composeapp.generated.resources.home_nav
import lanbeza.composeapp.generated.resources.home_nav_selected
import lanbeza.composeapp.generated.resources.me_nav
import lanbeza.composeapp.generated.resources.me_nav_alert
import lanbeza.composeapp.generated.resources.me_nav_selected
import lanbeza.composeapp.generated.resources.me_nav_selected_alert
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isLoggedIn and isDarkTheme are plain parameters, so the bar reflects them only when the caller
 * recomposes with new values. The view models are passed in, while LocaleManager is resolved
 * through Koin.
 */
@Composable
fun BottomNavigationBar(
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    fanClubViewModel: FanClubViewModel,
    alertSystemViewModel: AlertSystemViewModel
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale factor multiplies icon size, label padding and font size below. For example, 1.5
    // gives a 48dp icon and a 24sp label.
    val scaleFactor = LocalScaleFactor.current

    val pointAlertsState by fanClubViewModel.pointAlertStatus.collectAsState()
    // Any state other than PointAlertsState.Success counts as no alerts, so the Gifts badge
    // appears only after a successful fetch reports alerts.
    val hasHistoryAlerts = (pointAlertsState as? PointAlertsState.Success)?.hasAlerts ?: false

    val ticketAlertsState by alertSystemViewModel.ticketMessageAlertsStatus.collectAsState()
    // This works the same way for ticket messages and drives only the Me tab's icon.
    val hasTicketAlerts = (ticketAlertsState as? TicketAlertsState.Success)?.hasAlerts ?: false

    // 运行时动态构建导航项列表，确保标签和图标随语言切换自动更新
    val navItemList = buildList {
        // 首页 - 始终显示
        add(
            BottomNavigationBarItem(
                label = Strings.homeNavBar(currentLocale),
                icon = Res.drawable.home_nav,
                selectedIcon = Res.drawable.home_nav_selected,
                screen = Screen.BottomNav.Home
            )
        )

        // 购买订阅 - 始终显示
        add(
            BottomNavigationBarItem(
                label = Strings.buyNavBar(currentLocale),
                icon = Res.drawable.buy_nav,
                selectedIcon = Res.drawable.buy_nav_selected,
                screen = Screen.BottomNav.SubscriptionPlan
            )
        )

        // 按平台区分中间导航项
        if (Platform.isIOS) {
            // iOS：显示 HuoAI 导航
            add(
                BottomNavigationBarItem(
                    label = Strings.huoAI(currentLocale),
                    icon = Res.drawable.ai_nav,
                    selectedIcon = Res.drawable.ai_nav_selected,
                    screen = Screen.BottomNav.HuoAI
                )
            )
        } else {
            // 其他平台：显示 Gift 导航
            add(
                BottomNavigationBarItem(
                    label = Strings.giftsNavBar(currentLocale),
                    icon = when {
                        // The login check comes first, so a guest never sees the alert icon, even
                        // if the flow still holds a Success state with alerts.
                        !isLoggedIn -> Res.drawable.gifts_nav
                        hasHistoryAlerts -> Res.drawable.gifts_nav_alert
                        else -> Res.drawable.gifts_nav
                    },
                    selectedIcon = when {
                        // The selected icon follows the same order of checks as the unselected
                        // one, so the badge stays visible while the tab is active.
                        !isLoggedIn -> Res.drawable.gifts_nav_selected
                        hasHistoryAlerts -> Res.drawable.gifts_nav_selected_alert
                        else -> Res.drawable.gifts_nav_selected
                    },
                    screen = Screen.BottomNav.RedeemPoints
                )
            )
        }

        // 我的 - 始终显示
        add(
            BottomNavigationBarItem(
                label = Strings.meNavBar(currentLocale),
                icon = when {
                    // The Me tab keys its badge on ticket alerts rather than point alerts, with
                    // the same login-first order.
                    !isLoggedIn -> Res.drawable.me_nav
                    hasTicketAlerts -> Res.drawable.me_nav_alert
                    else -> Res.drawable.me_nav
                },
                selectedIcon = when {
                    !isLoggedIn -> Res.drawable.me_nav_selected
                    hasTicketAlerts -> Res.drawable.me_nav_selected_alert
                    else -> Res.drawable.me_nav_selected
                },
                screen = Screen.BottomNav.MyAccount
            )
        )
    }

    // 获取当前路由
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is null while the back stack has no destination, and that null is passed straight to
    // Screen.getBottomNavParent.
    val currentRoute = navBackStackEntry?.destination?.route

    // 确定当前选中的底部导航栏父级路由
    val selectedBottomNavRoute = Screen.getBottomNavParent(currentRoute)

    // Only the dark theme gets the dark container and the top divider below, and the light theme
    // uses a plain Modifier.
    val containerColor = if (isDarkTheme)
        Color(0xFF2E2723) else Color(0xFFEFEFEF)
    val modifier = if (isDarkTheme) {
        // drawWithContent runs drawContent first and then draws the line at y = 0, so the divider
        // sits on top of the container. A 0.5dp stroke is 1.5px at 3x density.
        Modifier.drawWithContent {
            drawContent() // 绘制原始 NavigationBar 内容

            // 在顶部绘制分隔线
            drawLine(
                color = Color(0xFF453A34),
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                strokeWidth = 0.5.dp.toPx()
            )
        }
    } else Modifier

    NavigationBar(
        modifier = modifier,
        containerColor = containerColor,
    ) {
        // A tab is selected when its route equals the parent route. If the current route maps to
        // no tab, no tab is highlighted.
        navItemList.forEach { navItem ->
            val selected = selectedBottomNavRoute == navItem.screen.route

            // 处理导航点击逻辑
            val onClick = remember(
                navItem,
                isLoggedIn,
                navController,
                currentRoute,
                fanClubViewModel,
                alertSystemViewModel
            ) {
                {
                    // 检查是否需要登录跳转
                    val requiresLogin =
                        navItem.screen != Screen.BottomNav.Home && navItem.screen != Screen.BottomNav.MyAccount

                    // The when has no else branch, so a tap on the tab already shown does nothing.
                    // The remember keys include currentRoute and isLoggedIn, so the lambda is
                    // rebuilt and never compares against a stale route or login state. Home and
                    // MyAccount are open to guests, while Buy, HuoAI and Gifts need login.
                    when {
                        // 未登录且不是 Guest 可访问的重定向到登录页
                        !isLoggedIn && requiresLogin -> {
                            // The tapped tab's route is not visited here, and the guest lands on
                            // the auth route instead.
                            navController.navigate("auth")
                        }
                        // 避免导航到当前页面
                        currentRoute != navItem.screen.route -> {
                            // 已登录：刷新告警状态
                            if (isLoggedIn) {
                                // Both fetches start before navigating, so the badge icons can
                                // update while the new tab opens. Guests skip them because their
                                // icons ignore alerts anyway.
                                fanClubViewModel.fetchPointAlerts()
                                alertSystemViewModel.fetchTicketAlerts(true)
                            }
                            // launchSingleTop avoids stacking a second copy of a destination that
                            // is already on top. restoreState brings back state saved for that
                            // route earlier, if any exists.
                            navController.navigate(navItem.screen.route) {
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    }
                }
            }

            // 根据状态确定颜色
            val itemColor = when {
                // Selection takes priority over theme, so the active tab is orange in both themes.
                // The unselected grey differs slightly between dark and light.
                selected -> Color(0xFFFF6F00)
                isDarkTheme -> Color(0xFFA5A5A5)
                else -> Color(0xFF989898)
            }

            // tint = Color.Unspecified keeps the drawables' own colors, so selection shows through
            // the swapped icon, not a tint. The indicator is transparent, so no pill appears. The
            // label's explicit TextStyle color takes precedence over the text colors set in
            // NavigationBarItemDefaults.
            NavigationBarItem(
                selected = selected,
                onClick = onClick,
                icon = {
                    Icon(
                        painter = painterResource(
                            resource = if (selected) navItem.selectedIcon else navItem.icon,
                        ),
                        contentDescription = navItem.label,
                        modifier = Modifier.size(32.dp * scaleFactor),
                        tint = Color.Unspecified,
                    )
                },
                label = {
                    Text(
                        text = navItem.label,
                        modifier = Modifier.padding(horizontal = 16.dp * scaleFactor, vertical = 2.dp * scaleFactor),
                        style = TextStyle(
                            color = itemColor,
                            fontSize = 16.sp * scaleFactor,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedTextColor = Color(0xFFFF6F00),
                    indicatorColor = Color.Transparent,
                    unselectedTextColor = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898)
                )
            )
        }
    }
}
