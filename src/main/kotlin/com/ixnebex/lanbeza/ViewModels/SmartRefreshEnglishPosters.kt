/*
 * Calls loadPostersByFilterIndividually with PosterFilter.ENGLISH, the same call as
 * forceRefreshEnglishPosters.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 智能刷新英文海报（扩展函数）
 */
fun PosterViewModel.smartRefreshEnglishPosters() {
    loadPostersByFilterIndividually(PosterFilter.ENGLISH)
}
