/*
 * Reloads English posters by passing PosterFilter.ENGLISH to loadPostersByFilterIndividually, with
 * no checks first.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 强制刷新英文海报（扩展函数）
 */
fun PosterViewModel.forceRefreshEnglishPosters() {
    loadPostersByFilterIndividually(PosterFilter.ENGLISH)
}
