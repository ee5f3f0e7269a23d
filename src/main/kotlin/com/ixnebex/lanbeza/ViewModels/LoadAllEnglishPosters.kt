/*
 * Makes the same call as forceRefreshEnglishPosters, loading through PosterFilter.ENGLISH.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 加载所有英文海报（扩展函数）
 */
fun PosterViewModel.loadAllEnglishPosters() {
    loadPostersByFilterIndividually(PosterFilter.ENGLISH)
}
