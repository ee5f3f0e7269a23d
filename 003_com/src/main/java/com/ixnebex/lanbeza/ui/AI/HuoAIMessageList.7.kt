package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.reactCopy
import lanbeza.composeapp.generated.resources.reactDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource

@Composable
fun AIMessageItem(
    message: AIChatMessage,
    currentLocale: String,
    scale: Float,
    displayContent: String,
    isLatestMessage: Boolean,
    onRegenerate: (String) -> Unit,
    onEdit: (String) -> Unit,
    aiViewModel: AIViewModel,
    onPlayAudio: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // 图片右键选项弹窗
    var showImageMenu by remember { mutableStateOf(false) }
    // This stays 0 until the menu has been laid out and measured.
    var popupHeightPx by remember { mutableStateOf(0) }
    // 触发复制图片到剪贴板
    var copyImageTrigger by remember { mutableStateOf(false) }
    // 缓存已加载的图片字节数据
    var shareImageBytes by remember { mutableStateOf<ByteArray?>(null) }

}

/**
 * This takes MutableState holders instead of values so that closing the menu and setting the copy
 * trigger write straight into the caller's remembered state.
 */
@Composable
private fun AnimatedVisibilityScope.AIMessageItemMenu(
    popupHeightPxDelegate: MutableState<Int>,
    menuBgColor: Color,
    menuStrokeColor: Color,
    currentLocale: String,
    menuTextColor: Color,
    scale: Float,
    showImageMenuDelegate: MutableState<Boolean>,
    copyImageTriggerDelegate: MutableState<Boolean>,
    shareImageBytesDelegate: MutableState<ByteArray?>,
    coroutineScope: CoroutineScope,
    aiViewModel: AIViewModel,
    message: AIChatMessage
) {
    var popupHeightPx by popupHeightPxDelegate
    var showImageMenu by showImageMenuDelegate
    var copyImageTrigger by copyImageTriggerDelegate
    // This is read-only because the menu only uses the cached bytes and never replaces them.
    val shareImageBytes by shareImageBytesDelegate
    // IntrinsicSize.Max sizes the column to its widest item, so both rows share one width.
    // onSizeChanged reports the whole menu's height in pixels.
    return Column(
        Modifier
            .width(IntrinsicSize.Max)
            // 动态测量弹窗高度
            .onSizeChanged { popupHeightPx = it.height }
            .clip(RoundedCornerShape(9.dp))
            .background(color = menuBgColor)
            .border(
                width = 0.5.dp,
                color = menuStrokeColor,
                shape = RoundedCornerShape(9.dp)
            )
    ) {
        // Copy does no work here. It closes the menu and raises a flag that the owner of
        // copyImageTrigger reacts to.
        ImageMenuItem(
            text = Strings.copyImage(currentLocale),
            textColor = menuTextColor,
            scale = scale,
            iconRes = Res.drawable.reactCopy, // 使用复制图标
            onClick = {
                showImageMenu = false
                copyImageTrigger = true // 触发复制到剪贴板
            },
            currentLocale = currentLocale
        )
        ImageMenuItem(
            text = Strings.downloadImage(currentLocale),
            textColor = menuTextColor,
            scale = scale,
            iconRes = Res.drawable.reactDownload, // 直接下载图片
            onClick = {
                showImageMenu = false
                // 使用缓存的图片字节数据
                val imgBytes = shareImageBytes
                if (imgBytes != null) {
                    // The save runs in the composition-bound scope, so it is cancelled if the item
                    // leaves composition.
                    coroutineScope.launch {
                        saveSharedImage(imgBytes, aiViewModel, message, currentLocale)
                    }
                }
            },
            currentLocale = currentLocale
        )
    }
}

@Composable
private fun ImageMenuItem(
    text: String,
    textColor: Color,
    scale: Float,
    iconRes: DrawableResource,
    onClick: () -> Unit,
    currentLocale: String
) {
}
