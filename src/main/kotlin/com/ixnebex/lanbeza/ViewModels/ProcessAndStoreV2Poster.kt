/*
 * Turns a poster's raw bytes into a PosterWithOverlay by detecting the QR and referral positions.
 * It files the poster under the type derived from its name and then refreshes that type's state.
 * Any exception is logged, and the poster is then left out.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.detectQRPosition
import com.ixnebex.lanbeza.detectReferralPosition
import com.ixnebex.lanbeza.Network.PosterResponseV2

import io.github.aakira.napier.Napier

private suspend fun processAndStoreV2Poster(viewModel: PosterSystemViewModel, posterBody: ByteArray, posterName: String, posterResponse: PosterResponseV2) {
    try {
        // Detect QR and referral positions
        val qrPosition = detectQRPosition(posterBody)
        // Either detector may return null, and the matching overlay position then stays null.
        val referralPosition = detectReferralPosition(posterBody)

        // Retrieve type of this poster
        val posterType = viewModel.retrievePosterType(posterName)

        // Store the processed poster with its overlay positions
        val posterWithOverlay = PosterWithOverlay(
            id = posterName,
            poster = posterResponse,
            posterBody = posterBody,
            overlay = OverlayPositions(
                qrPosition = qrPosition?.position,
                referralCodePosition = referralPosition?.position,
                copyButtonPosition = null
            ),
            cachedBitmap = null
        )

        // A type with no entry starts from an empty list. The poster is appended without checking
        // for an existing id.
        val currentList = viewModel._postersByType.value[posterType] ?: emptyList()
        viewModel._postersByType.value = viewModel._postersByType.value +
                (posterType to (currentList + posterWithOverlay))

        Napier.d("[PosterSystemViewModel] - V2 Poster processed: $posterName, type: $posterType")
        // This runs after the map update, so the refreshed state includes the new poster.
        viewModel.updatePostersState(posterType)

    } catch (e: Exception) {
        Napier.e("[PosterSystemViewModel] - Error processing V2 poster: $posterName", e)
    }
}
