/*
 * Common contract for playing the notification sound, implemented on desktop by
 * rememberNotificationSoundPlayer.
 */
package com.ixnebex.lanbeza.ui.InAppNotification

/**
 * [通知] 平台通知音效播放器接口
 */
interface NotificationSoundPlayer {
    fun play()
}
