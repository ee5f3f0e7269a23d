/*
 * Loads the home view model's critical data right away, with no delay.
 */
package com.ixnebex.lanbeza.ViewModels

/** 立即加载关键数据。 */
class LoadCriticalDataLaunch(private val viewModel: HomeViewModel) {
    suspend operator fun invoke() {
        viewModel.loadCriticalData()
    }
}
