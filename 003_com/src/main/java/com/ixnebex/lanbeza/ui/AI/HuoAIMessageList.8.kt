package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.theme.Strings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * TransformOrigin(1f, 1f) makes the menu grow from its bottom-right corner and shrink back toward
 * it.
 */
@Composable
private fun aiMessageItemImageMenu(
    isDarkTheme: Boolean,
    showImageMenu: MutableState<Boolean>,
    popupHeightPx: MutableState<Int>,
    currentLocale: String,
    scale: Float,
    copyImageTrigger: MutableState<Boolean>,
    shareImageBytes: MutableState<ByteArray?>,
    coroutineScope: CoroutineScope,
    aiViewModel: AIViewModel,
    message: AIChatMessage
) {
    // 根据主题设置菜单卡片背景色和边框色
    val menuBgColor = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA)
    val menuStrokeColor = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2)
    // 菜单文字颜色：深色模式白色，浅色模式深色
    val menuTextColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    // 使用 AnimatedVisibility 包裹菜单内容以支持淡入淡出动画
    // 动画配置：进入动画 150ms、退出动画 120ms、缩放范围 0.85-1.0
    AnimatedVisibility(
        visible = showImageMenu.value,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 150)
        ) + scaleIn(
            animationSpec = tween(durationMillis = 150),
            initialScale = 0.85f,
            transformOrigin = TransformOrigin(1f, 1f)
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 120)
        ) + scaleOut(
            animationSpec = tween(durationMillis = 120),
            targetScale = 0.85f,
            transformOrigin = TransformOrigin(1f, 1f)
        )
    ) {
        AIMessageItemImageMenuContent(
            popupHeightPx = popupHeightPx,
            menuBgColor = menuBgColor,
            menuStrokeColor = menuStrokeColor,
            currentLocale = currentLocale,
            menuTextColor = menuTextColor,
            scale = scale,
            showImageMenu = showImageMenu,
            copyImageTrigger = copyImageTrigger,
            shareImageBytes = shareImageBytes,
            coroutineScope = coroutineScope,
            aiViewModel = aiViewModel,
            message = message
        )
    }
}

private fun showImageCopiedToast(currentLocale: String, copyImageTrigger: MutableState<Boolean>) {
    // Resetting the trigger first lets a later copy set it to true again, so each copy shows the
    // toast once.
    copyImageTrigger.value = false
    showToastMessage(Strings.imageCopied(currentLocale))
}

/**
 * 处理功能页面点击，更新功能状态并跳转
 * @param message AI消息对象
 * @param pageName 目标页面名称
 * @param currentChatId 当前聊天ID
 * @param aiViewModel AI ViewModel
 * @param navController 导航控制器
 */
private fun onFunctionPageClick(
    message: AIChatMessage,
    pageName: String,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    navController: NavController
) {
    // 更新为已点击
    currentChatId?.let { chatId ->
        aiViewModel.updateFunctionStatus(
            chatId,
            message.chatMessageId,
            "CALLED"
        )
    }
    // 使用传入的页面名称进行导航
    navigateToPage(pageName, navController)
}

/**
 * 图片加载完成回调，分发 bitmap 和字节到 state
 */
private fun onShareImageLoaded(
    bitmap: ImageBitmap,
    bytes: ByteArray,
    shareImageBitmap: MutableState<ImageBitmap?>,
    shareImageBytes: MutableState<ByteArray?>,
    isNonBlurredDownloading: MutableState<Boolean>
) {
    shareImageBitmap.value = bitmap
    shareImageBytes.value = bytes
    // The downloading flag is cleared last, so whoever watches it sees both the bitmap and the
    // bytes already set.
    isNonBlurredDownloading.value = false
}

/**
 * 节点卡片点击处理：仅登录后生效，选择节点并按需发起连接
 */
private fun onNodeSelected(
    isLoggedIn: Boolean,
    selectedNode: AllNodes,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel
) {
    // When logged out the click does nothing, so neither the selection nor the connection changes.
    if (isLoggedIn) {
        // Selects the node when it differs from the current one or the connection is not
        // CONNECTED. When the same node is already connected, the click only goes to
        // onConnectButtonClick, inside coroutineScope.
        if (selectedNode.nodeId != selectedNodeId || connectionState != ConnectionState.CONNECTED) {
            // 选择的是不同节点，或当前未处于已连接状态
            homeViewModel.onProtocolSelected(
                selectedNode.nodeId,
                selectedNode.ip,
                selectedNode.regionNameCn,
                selectedNode.regionNameEn,
                selectedNode.nameCn,
                selectedNode.nameEn,
                selectedNode.status,
                selectedNode.nodeLevel
            )
            // Auto-connect starts only from DISCONNECTED and never for node id 0. In any other
            // non-connected state the node is selected without calling the connect handler.
            if (selectedNode.nodeId != 0L && connectionState == ConnectionState.DISCONNECTED) {
                homeViewModel.onConnectButtonClick()
            }
        } else {
            // 已连接的同一节点
            coroutineScope.launch {
                homeViewModel.onConnectButtonClick()
            }
        }
    }
}

/**
 * Int division truncates toward zero, so 7 gives 2 and -7 gives -2.
 */
private fun presetPromptThird(it: Int): Int = it / 3
private fun presetPromptNegate(it: Int): Int = -it
/**
 * Also truncates toward zero, so 5 gives 2 and -5 gives -2.
 */
private fun presetPromptHalf(it: Int): Int = it / 2
