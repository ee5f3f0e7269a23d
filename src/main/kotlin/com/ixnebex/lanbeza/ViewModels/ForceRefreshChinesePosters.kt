/*
 * Reloads Chinese posters by passing PosterFilter.CHINESE to loadPostersByFilterIndividually, with
 * no checks first.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

/**
 * 强制刷新中文海报（扩展函数）
 */
fun PosterViewModel.forceRefreshChinesePosters() {
    loadPostersByFilterIndividually(PosterFilter.CHINESE)
}
