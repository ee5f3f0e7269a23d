/*
 * Makes the same call as forceRefreshChineseTabletPosters, loading through
 * PosterFilter.CHINESE_TABLET.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 加载所有中文平板海报（扩展函数）
 */
fun PosterViewModel.loadAllChineseTabletPosters() {
    loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET)
}
