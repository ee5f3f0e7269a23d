/*
 * Reloads Chinese tablet posters through loadPostersByFilterIndividually with
 * PosterFilter.CHINESE_TABLET, with no checks first.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 强制刷新中文平板海报（扩展函数）
 */
fun PosterViewModel.forceRefreshChineseTabletPosters() {
    loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET)
}
