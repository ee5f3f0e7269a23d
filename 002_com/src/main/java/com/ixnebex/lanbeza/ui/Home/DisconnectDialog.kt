/*
 * Shows a modal disconnect confirmation. It takes the locale from an injected LocaleManager, the
 * size factor from LocalScaleFactor and the progress flag from HomeViewModel.isDisconnecting, and
 * passes them with both callbacks to DisconnectDialogCardContent inside a rounded card. Collected
 * flows recompose the open dialog when their values change.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

// 断开连接确认对话框组件
@Composable
fun DisconnectDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    isDarkTheme: Boolean,
    viewModel: HomeViewModel
) {
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    // Collected as state, so the card redraws whenever the view model's isDisconnecting value
    // flips.
    val isLoading by viewModel.isDisconnecting.collectAsState()
    
    // 使用 Dialog 实现全屏遮罩
    Dialog(onDismissRequest = { }) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp)
        ) {
            DisconnectDialogCardContent(
                isDarkTheme = isDarkTheme,
                scale = scale,
                isLoading = isLoading,
                currentLocale = currentLocale,
                onConfirm = onConfirm,
                onCancel = onCancel
            )
        }
    }
}
