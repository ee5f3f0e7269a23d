/*
 * Makes the same call as forceRefreshEnglishTabletPosters, loading through
 * PosterFilter.ENGLISH_TABLET.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 加载所有英文平板海报（扩展函数）
 */
fun PosterViewModel.loadAllEnglishTabletPosters() {
    loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET)
}
