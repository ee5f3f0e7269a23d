package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Launches the three refresh steps concurrently and returns the job of the last one
internal fun CoroutineScope.refreshSubscriptionPlans(viewModel: SubscriptionViewModel): Job {
    // The returned job covers only step 3, so joining or cancelling it leaves steps 1 and 2
    // running.
    launch(block = refreshStep1(viewModel))
    launch(block = refreshStep2(viewModel))
    return launch(block = refreshStep3(viewModel))
}
