/*
 * Wraps a PosterViewModel so that invoking it reloads posters for the English tablet filter alone.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.Share.PosterFilter

internal class PosterViewModelSmartRefreshEnglishTablet(private val viewModel: PosterViewModel) {
    operator fun invoke() {
        viewModel.loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET)
    }
}
