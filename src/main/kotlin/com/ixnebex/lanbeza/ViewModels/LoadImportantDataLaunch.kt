/*
 * Waits 100 ms, then has the home view model load its important data.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.delay

/** 稍后加载较重要的数据。 */
class LoadImportantDataLaunch(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        delay(100)
        viewModel.loadImportantData()
    }
}
