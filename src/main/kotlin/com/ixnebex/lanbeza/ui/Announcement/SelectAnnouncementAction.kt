/*
 * A no-argument callback that stores its announcement in the shared selection state and then sets
 * the bottom-sheet flag to true.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.Network.Announcement

// 类：选择公告操作
class SelectAnnouncementAction(
    private val announcement: Announcement,
    private val selectedAnnouncement: MutableState<Announcement?>,
    private val showBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedAnnouncement.value = announcement
        showBottomSheet.value = true
    }
}
