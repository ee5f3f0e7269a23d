/*
 * Displays Strings.removeDeviceFailContent2 as a toast, choosing its language from
 * viewModel.getCurrentLocale() on each call.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.showToastMessage

/**
 * 发送消息失败时，以当前语言显示失败提示。
 */
internal class SendMessageFailToast5(private val viewModel: AIViewModel) {
    operator fun invoke() =
        showToastMessage(com.ixnebex.lanbeza.ui.theme.Strings.removeDeviceFailContent2(viewModel.getCurrentLocale()))
}
