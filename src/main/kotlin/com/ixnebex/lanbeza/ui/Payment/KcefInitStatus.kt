/*
 * Closed set of KCEF setup states; only Downloading carries data, its progress value.
 */
package com.ixnebex.lanbeza.ui.Payment

sealed class KcefInitStatus {
    object Idle       : KcefInitStatus()
    data class  Downloading(val progress: Float) : KcefInitStatus()
    object Initializing : KcefInitStatus()
    object Ready      : KcefInitStatus()
    object Failed     : KcefInitStatus()
}
