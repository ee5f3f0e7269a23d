/*
 * A callback bound to one category index that, when invoked, passes that index to the view model's
 * updateSelectedCategory.
 */
package com.ixnebex.lanbeza.ui.Announcement

import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel

// 类：更新类别操作
class UpdateCategoryAction(
    private val announcementListViewModel: AnnouncementListViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        announcementListViewModel.updateSelectedCategory(index)
    }
}
