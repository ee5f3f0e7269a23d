package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionUiState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel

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
    // A page past the end of validRoles gives a null role. That role, or any role with no entry,
    // yields an empty list, so the page renders no cards.
    val rolePlans = uiState.plansPerRole[currentRole] ?: emptyList()

    // 过滤掉没有 planId 的套餐并排序
    val currentPlans = rolePlans
        .filter { it.planId != null }
        .sortedBy { it.planId }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp * scale, vertical = 4.dp * scale)
    ) {
        // Passing this BoxWithConstraints scope lets the content size cards from the measured
        // constraints.
        subscriptionPlansPagerContent(
            scale = scale,
            plans = currentPlans,
            isNavigating = isNavigating,
            subscriptionViewModel = subscriptionViewModel,
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            scope = this,
        )
    }
}

private fun onSubscriptionCardClick(
    globalDialogViewModel: GlobalDialogViewModel,
    currentRole: String,
    onClick: () -> Unit,
    isNetworkConnected: Boolean,
    userRole: String,
    setShowIosDisableDialog: (Boolean) -> Unit,
) {
    // Network is checked before the iOS role rule, so an offline user sees only the no-network
    // dialog, even for a VIP choosing SVIP. The mouse and alt click handlers skip this check.
    if (!isNetworkConnected) {
        globalDialogViewModel.showNoNetwork()
        return
    }

    // On iOS, a VIP user choosing an SVIP plan gets a dialog instead of the click action.
    if (Platform.isIOS) {
        // Roles must match exactly. Any other pair, including an SVIP user choosing VIP, reaches
        // onClick.
        val isVipUpgradeToSvip = (userRole == "VIP" && currentRole == "SVIP")
        if (isVipUpgradeToSvip) {
            setShowIosDisableDialog(true)
            return
        }
    }

    onClick()
}

private fun onSubscriptionCardMouseClick(
    currentRole: String,
    onClick: () -> Unit,
    userRole: String,
    setShowIosDisableDialog: (Boolean) -> Unit,
) {
    // Outside iOS the click always goes straight to onClick, with no role check.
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

private fun onSubscriptionCardAltClick(
    currentRole: String,
    onClick: () -> Unit,
    userRole: String,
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
 * When called during composition, reading .value subscribes the caller to recomposition on change.
 */
private fun subscriptionCardCurrentLocale(currentLocale: State<String>): String = currentLocale.value

private fun subscriptionCardUserRole(userRole: State<String>): String = userRole.value

private fun subscriptionCardShowIosDialog(showIosDisableDialog: MutableState<Boolean>): Boolean =
    showIosDisableDialog.value

private fun setSubscriptionCardShowIosDialog(showIosDisableDialog: MutableState<Boolean>, value: Boolean) {
    showIosDisableDialog.value = value
}

private fun subscriptionCardIsPressed(isPressed: State<Boolean>): Boolean = isPressed.value

private fun subscriptionCardIsNetworkConnected(isNetworkConnected: State<Boolean>): Boolean = isNetworkConnected.value
