package com.ixnebex.lanbeza.ui

/**
 * 系统 UI 控制接口 - 跨平台
 * 用于根据应用状态（如键盘显示）更新状态栏样式
 */
interface SystemUiManager {
    /**
     * 根据键盘显示/隐藏状态更新状态栏样式
     * @param isKeyboardVisible 键盘是否显示
     * @param useDarkIcons 是否使用深色图标文字
     */
    fun updateStatusBarForKeyboard(isKeyboardVisible: Boolean, useDarkIcons: Boolean)
}
