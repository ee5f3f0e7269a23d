/*
 * Requests the user's location each time the URL-ready flow emits true, and ignores false
 * emissions.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.flow.FlowCollector

/** URL 準備就緒時獲取用戶位置。 */
class UrlsReadyCollector(private val viewModel: HomeViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.getUserLocation()
        }
    }
}
