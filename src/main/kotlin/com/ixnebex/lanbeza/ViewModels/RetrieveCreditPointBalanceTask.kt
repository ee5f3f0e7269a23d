package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

/**
 * Fetches the credit balance and stores it in _credit. A null reply clears the stored balance,
 * while an exception is only logged and keeps the previous value. The loading flag is reset after
 * either outcome.
 */
internal suspend fun UserViewModel.retrieveCreditPointBalanceTask(showLoading: Boolean) = run {
    if (showLoading) _isLoadingViewModel.value = true
    try {
        apiService.retrieveCreditBalance().let {
            if (it != null) {
                _credit.value = it
                Napier.i("[CreditViewModel] - Credit Point Balance: $it")
            } else {
                _credit.value = null
                Napier.w("[CreditViewModel] - Retrieved Credit Balance is null")
            }
        }
    } catch (e: Exception) {
        Napier.e("[UserViewModel] Failed to retrieve credit balance: ${e.message}")
    }
    if (showLoading) _isLoadingViewModel.value = false
}
