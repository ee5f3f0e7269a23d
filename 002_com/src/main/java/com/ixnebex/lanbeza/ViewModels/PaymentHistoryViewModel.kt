/*
 * Keeps a list of payment history records, fetched from APIService, in a StateFlow, and tracks a
 * manual refresh with a Compose state flag. initializeWithApi and refreshData both run the shared
 * fetchPaymentHistory in viewModelScope. That method turns a null result or any exception into an
 * empty list.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.PaymentHistory

import io.github.aakira.napier.Napier

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PaymentHistoryViewModel(
    private val apiService: APIService
) : BaseApiViewModel(apiService) {

    private val _paymentHistory = MutableStateFlow<List<PaymentHistory>>(emptyList())
    val paymentHistory: StateFlow<List<PaymentHistory>> = _paymentHistory

    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [PaymentHistoryViewModel] - CALLED")
        try {
            // getPaymentHistory returns as soon as its coroutine is launched, so fetch errors are
            // handled inside fetchPaymentHistory rather than by this catch.
            getPaymentHistory()
            Napier.i("initializeWithApi [PaymentHistoryViewModel] - COMPLETED")

        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    private fun getPaymentHistory() {
        viewModelScope.launch {
            fetchPaymentHistory()
        }
    }

    private suspend fun fetchPaymentHistory() {
        try {
            val data = apiService.getPaymentHistory()
            // A null response or a failure both publish an empty list, so collectors never receive
            // null.
            _paymentHistory.value = data ?: emptyList()
        } catch (e: Exception) {
            Napier.e("[PaymentHistoryViewModel] - Error retrieving payment history: ${e.message}")
            _paymentHistory.value = emptyList()
        }
    }

    fun refreshData() {
        // Set before launching so observers see the refresh start at once.
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                fetchPaymentHistory()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any fetch still running when the view model is cleared.
        viewModelScope.cancel()
    }

}
