package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.painter.Painter
import com.ixnebex.lanbeza.Network.AppInfo

// 应用信息数据类，包含应用信息和图标Painter
data class AppInfoWithPainter (
    val appInfo: AppInfo,
    val painter: Painter?
    )
