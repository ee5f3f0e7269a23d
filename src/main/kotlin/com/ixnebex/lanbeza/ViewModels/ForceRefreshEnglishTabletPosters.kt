/*
 * Reloads English tablet posters through loadPostersByFilterIndividually with
 * PosterFilter.ENGLISH_TABLET, with no checks first.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 强制刷新英文平板海报（扩展函数）
 */
fun PosterViewModel.forceRefreshEnglishTabletPosters() {
    loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET)
}
