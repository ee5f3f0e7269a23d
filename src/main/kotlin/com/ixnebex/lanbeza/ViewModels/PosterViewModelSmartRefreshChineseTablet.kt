/*
 * Wraps a PosterViewModel so that invoking it reloads posters for the Chinese tablet filter alone.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

internal class PosterViewModelSmartRefreshChineseTablet(private val viewModel: PosterViewModel) {
    operator fun invoke() {
        viewModel.loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET)
    }
}
