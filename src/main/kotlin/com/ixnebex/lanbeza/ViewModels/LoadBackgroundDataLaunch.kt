/*
 * Waits 300 ms, then asks the home view model to load its background data.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.delay

/** 最后加载后台數據。 */
class LoadBackgroundDataLaunch(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        delay(300)
        viewModel.loadBackgroundData()
    }
}
