package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.RenewUpgradeButton
import com.ixnebex.lanbeza.ui.convertToDate
import com.ixnebex.lanbeza.ui.identifyUserRoleCard
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

// Role card: background image with the expiry text and the renew/upgrade button on top.
@Composable
fun RoleCard(
    userRole: String?,
    isDarkTheme: Boolean,
    userViewModel: UserViewModel,
    navController: NavController,
    screenSize: String,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel
) {

    // ===================== 获取语言环境 =====================
    val localeManager: LocaleManager = koinInject()
    // Collected as state so a locale change recomposes the text, font and image.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val userDataState = userViewModel.userData.collectAsState()
    val userData = userDataState.value
    val scaleFactor = LocalScaleFactor.current // 获取当前的 Float 缩放因子

    // This one flag picks the card image, the text, its colour and the button state.
    val hasExpiredBanner by expiredRoleAlertViewModel.hasExpiredRoleBanner.collectAsState()

    Box {
        // ===================== 角色 Card 背景图 =====================
        val roleCardImage = identifyUserRoleCard(
            userRole = userRole,
            currentLocale = currentLocale,
            isDarkTheme = isDarkTheme,
            screenSize = screenSize,
            hasExpiredBanner = hasExpiredBanner
        )

        // ===================== 会员过期时间 =====================
        val membershipExpiry = userData?.membershipExpiry
        val expiresAt = convertToDate(membershipExpiry)
        // ===================== 最新剩余天数 =====================
        val daysLeft by userViewModel.daysRemaining.collectAsState()

        // 根据屏幕尺寸选择顶部距离
        val verticalPadding = when(screenSize) {
            "small" -> (38.dp * scaleFactor)
            "medium" -> 28.dp
            else -> (42.dp * scaleFactor)
        }

        // Drawn first in the Box, so the Row below overlays it.
        Image(
            painter = painterResource(roleCardImage),
            contentDescription = "Role Card",
            modifier = Modifier
                .then(
                    when (screenSize) {
                        "small" -> Modifier.width(406.dp)
                        "medium" -> Modifier.width(724.45.dp)
                        else -> Modifier.width(878.dp)
                    }
                )
        )

        // ===================== 层级 2：角色信息 =====================
        // 使用Box来重叠角色信息，确保它完全显示在图片上
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopStart) // 在图片上层对齐
                .padding(horizontal = 10.dp * scaleFactor, vertical = verticalPadding) // 增加内边距确保文字完全显示
            ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = when {
                    // 判断 VIP 是否过期
                    hasExpiredBanner -> Strings.planExpired(currentLocale)
                    // The expiry line shows only once user data has loaded and the role is VIP or
                    // SVIP; every other case shows empty text.
                    userData != null && (userRole == "VIP" || userRole == "SVIP") -> Strings.expiry(currentLocale, expiresAt)
                    else -> ""
                },
                color = when {
                    // The expired state always stays white, whatever the remaining days.
                    hasExpiredBanner -> Color.White
                    userRole == "VIP" || userRole == "SVIP" -> {
                        // A null day count falls back to 0, so a VIP or SVIP with unknown
                        // remaining days shows the red warning colour, as does anyone with 0 to 3
                        // days left.
                        val days = daysLeft ?: 0
                        if (days in 0..3) Color(0xFFC22400) else Color.White
                    }
                    else -> Color.White
                },
                fontSize = (16 * scaleFactor).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale),
            )

            // ===================== 层级 3：Renew / Upgrade 按钮 =====================
            // 使用Box来包装按钮，以便更好地处理点击事件
            val clickHandler = remember(navController) { { navController.navigate("subscriptionPlan") } }

            // Clipping before clickable keeps the touch and ripple area inside the circle.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .clip(shape = CircleShape)
                    .clickable(onClick = clickHandler)
            ) {
                RenewUpgradeButton(
                    userRole = userRole,
                    screenSize = screenSize,
                    currentLocale = currentLocale,
                    daysLeft = daysLeft ?: 4,
                    hasExpiredVip = hasExpiredBanner
                )
            }

        }

    }
}
