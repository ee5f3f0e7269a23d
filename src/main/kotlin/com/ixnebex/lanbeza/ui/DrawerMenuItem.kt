package com.ixnebex.lanbeza.ui

import androidx.compose.ui.graphics.painter.Painter

/**
 * 抽屉菜单项
 *
 * @param label 菜单标签
 * @param route 路由目标
 * @param icon 菜单图标
 */
data class DrawerMenuItem(
    val label: String,
    val route: String,
    val icon: Painter
)
