/*
 * Auto-picks a node through the view model, then connects on success or opens node selection on
 * failure.
 */
package com.ixnebex.lanbeza.ui.Home

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

// 自动连接
private suspend fun autoConnectOrChangeServer(
    homeViewModel: HomeViewModel,
    // 点击连接按钮
    onConnectClick: () -> Unit,
    // 点击选择节点按钮
    onChangeServerClick: () -> Unit
) {
    // 判断节点是否获取成功
    val getNodeSuccess = homeViewModel.autoNodeSelect()
    // Either branch hides loading only after its callback has returned.
    if (getNodeSuccess) {
        // 如果成功，调用连接逻辑
        onConnectClick()
        // 隐藏Loading
        homeViewModel._isLoading.value = false
    } else {
        // 如果获取失败，点击选择节点按钮
        onChangeServerClick()
        // 隐藏Loading
        homeViewModel._isLoading.value = false
    }
}
