/*
 * Implements SystemUiManager by ignoring every keyboard status-bar update.
 */
package com.ixnebex.lanbeza.ui

class NoOpSystemUiManager : SystemUiManager {
    override fun updateStatusBarForKeyboard(isKeyboardVisible: Boolean, useDarkIcons: Boolean) {
        // Desktop 平台暂时不需要特殊处理
    }
}
