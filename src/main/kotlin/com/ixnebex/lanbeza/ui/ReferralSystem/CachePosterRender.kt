/*
 * Passes a rendered poster bitmap to the view model's cache call, together with the poster's id
 * and referral data.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterType
import com.ixnebex.lanbeza.ViewModels.PosterWithOverlay

private suspend fun cachePosterRender(
    posterSystemViewModel: PosterSystemViewModel,
    posterToRender: PosterWithOverlay,
    bitmap: ImageBitmap,
    currentPosterType: PosterType
) {
    // The poster type is passed by its name, not as the type value.
    posterSystemViewModel.cacheRenderedPoster(
        posterToRender.poster.posterId,
        bitmap,
        posterToRender.poster.referralCode,
        posterToRender.poster.referralUrl,
        currentPosterType.name
    )
}
