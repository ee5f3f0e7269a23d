/*
 * Decides whether to show an expired-plan dialog and an expired-role banner by asking the API each
 * time post-auth initialization completes or the user's role changes. Two collectors in the view
 * model scope share currentSessionRole, so a role already checked in this session is not checked
 * again. Each completed initialization clears that field, so the current role is checked afresh.
 * Dismissing the dialog deletes the alert on the server. The banner flag is exposed as a StateFlow
 * and cleared by onUserLogout.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * 过期角色提醒 ViewModel
 * 管理弹窗提醒和Banner状态
 */
class ExpiredRoleAlertViewModel(
    private val apiService: APIService,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val userViewModel: UserViewModel
) : ViewModel() {

    companion object {
        private const val TAG = "[ExpiredRoleAlertVM]"
    }

    /**
     * Starts false and keeps its last value whenever a banner check throws.
     */
    private val _hasExpiredRoleBanner = MutableStateFlow(false)
    val hasExpiredRoleBanner: StateFlow<Boolean> = _hasExpiredRoleBanner.asStateFlow()

    // 当前会话中已处理过的用户角色
    private var currentSessionRole: String? = null

    init {
        // 监听APP init完成事件
        viewModelScope.launch {
            // Only true emissions pass. Storing the role here also makes the role collector below
            // skip it. For example, if "FREE" was stored and init completes again with "FREE", the
            // checks run once, from this collector.
            AppInitializationEvents.postAuthInitCompleted
                .filter { it }
                .collect {
                    // APP init完成后重置状态
                    currentSessionRole = null
                    Napier.d("Post-auth initialization completed", tag = TAG)
                    val role = userViewModel.userRole.value
                    if (role != null) {
                        currentSessionRole = role
                        checkExpiredRoleAlert()
                        // 仅在role不为null时检查banner
                        checkExpiredRoleBanner()
                    }
                }
        }

        // 监听UserViewModel的角色变化
        viewModelScope.launch {
            userViewModel.userRole
                .filterNotNull()
                .collect { newRole ->
                    if (newRole != currentSessionRole) {
                        Napier.d("User role changed: $currentSessionRole -> $newRole", tag = TAG)
                        currentSessionRole = newRole
                        checkExpiredRoleAlert()
                        checkExpiredRoleBanner()
                    }
                }
        }
    }

    /**
     * 检查并显示过期角色弹窗提醒
     * 由初始化管线和角色监听调用
     * 仅FREE/BASE用户可见，其他角色跳过
     */
    suspend fun checkExpiredRoleAlert() {
        try {
            val hasAlert = apiService.getExpiredRoleAlert()
            if (hasAlert) {
                // 检查用户角色：仅FREE/BASE显示弹窗
                val role = userViewModel.userRole.value
                // Reads the live role rather than currentSessionRole. Any other role, or null,
                // only logs, and the alert is left on the server.
                if (role == "FREE" || role == "BASE") {
                    Napier.i("Expired role alert detected, showing dialog", tag = TAG)
                    // The callback deletes the alert on the server. A failure there is only logged
                    // and is not retried.
                    globalDialogViewModel.showPlanExpired {
                        onAlertDismiss()
                    }
                } else {
                    Napier.d("Expired role alert detected but skipping dialog for role: $role", tag = TAG)
                }
            }
        } catch (e: Exception) {
            Napier.e("Failed to check expired role alert", e, tag = TAG)
        }
    }

    /**
     * 检查Banner提醒状态
     * 由APP init管线及角色切换时调用
     */
    suspend fun checkExpiredRoleBanner() {
        try {
            val hasBanner = apiService.getExpiredRoleBanner()
            // Written even when false, so the banner hides once the server reports none.
            _hasExpiredRoleBanner.value = hasBanner

            if (hasBanner) {
                Napier.i("Expired role banner active", tag = TAG)
            }
        } catch (e: Exception) {
            Napier.e("Failed to check expired role banner", e, tag = TAG)
            // 失败时保持当前状态不变
        }
    }

    private suspend fun onAlertDismiss() {
        try {
            apiService.deleteAlert("EXPIRED_ROLE")
            Napier.i("Expired role alert dismissed", tag = TAG)
        } catch (e: Exception) {
            Napier.e("Failed to dismiss expired role alert", e, tag = TAG)
        }
    }

    /**
     * 用户登出时调用
     */
    fun onUserLogout() {
        // Clearing the role lets the next login trigger both checks, even if the new role equals
        // the previous one.
        _hasExpiredRoleBanner.value = false
        currentSessionRole = null
        Napier.d("User logout - state cleared", tag = TAG)
    }
}
