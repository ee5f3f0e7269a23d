/*
 * Seven singleton states form a sealed set, so a when expression over them can cover every case
 * without an else branch.
 */
package com.ixnebex.lanbeza.ui.Dialog

/**
 * 升级按钮展示状态。
 */
internal sealed class UpdateButtonState {
    data object ShowAppStore : UpdateButtonState()
    data object ShowUpdate : UpdateButtonState()
    data object ShowCancel : UpdateButtonState()
    data object ShowResume : UpdateButtonState()
    data object ShowExtracting : UpdateButtonState()
    data object ShowInstalling : UpdateButtonState()
    data object ShowInstall : UpdateButtonState()
}
