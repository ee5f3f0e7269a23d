/*
 * Makes the same call as forceRefreshChinesePosters, loading through PosterFilter.CHINESE.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 加载所有中文海报（扩展函数）
 */
fun PosterViewModel.loadAllChinesePosters() {
    loadPostersByFilterIndividually(PosterFilter.CHINESE)
}
