/*
 * Reacts to user changes. For a non-null user it clears in-memory poster data and then fetches the
 * English and Chinese referral clipboard texts and the deep-link template. For null (logout) it
 * only clears.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserInfo

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector

internal class PosterSystemViewModelUserCollector<T> (
    private val viewModel: PosterSystemViewModel
) : FlowCollector<UserInfo?> {
    override suspend fun emit(value: UserInfo?) {
        if (value != null) {
            Napier.w("[PosterSystemViewModel] - User changed to: ${value.id}")
            // Clearing runs before the fetches, so the previous user's posters never sit next to
            // the new user's data.
            viewModel.clearInMemoryPosterData()
            viewModel.retrieveReferralEnglishClipboardText()
            viewModel.retrieveReferralChineseClipboardText()
            viewModel.retrieveDeepLinkTemplate()
        } else {
            Napier.w("[PosterSystemViewModel] - User logged out")
            viewModel.clearInMemoryPosterData()
        }
    }
}
