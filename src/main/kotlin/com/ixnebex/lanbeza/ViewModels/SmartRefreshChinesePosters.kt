/*
 * Calls loadPostersByFilterIndividually with PosterFilter.CHINESE, the same call as
 * forceRefreshChinesePosters.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 智能刷新中文海报（扩展函数）
 */
fun PosterViewModel.smartRefreshChinesePosters() {
    loadPostersByFilterIndividually(PosterFilter.CHINESE)
}
