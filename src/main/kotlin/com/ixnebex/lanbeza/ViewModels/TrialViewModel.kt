/*
 * Fetches the remaining trial days once the API is ready and exposes them as a nullable StateFlow,
 * which is null until a value arrives or after an error.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.APIService

import io.github.aakira.napier.Napier

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TrialViewModel(apiService: APIService) : BaseApiViewModel(apiService){

    private val _daysRemaining = MutableStateFlow<Int?>(null)
    val daysRemaining: StateFlow<Int?> get() = _daysRemaining
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [TrialViewModel] - CALLED")
        try {
            // 获取试用状态逻辑
            retrieveTrialStatus()

            Napier.i("initializeWithApi [TrialViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    // 获取试用状态
    private fun retrieveTrialStatus() {
        // initializeWithApi returns once this is launched, so its catch only sees launch failures;
        // request errors are handled inside this coroutine.
        viewModelScope.launch {
            try {
                val trialDays = apiService.getTrialStatus()
                _daysRemaining.value = trialDays

                Napier.i("[TrialViewModel] - Trial Days Remaining: ${_daysRemaining.value}")
            } catch (e: Exception) {
                Napier.e("[TrialViewModel] - Error retrieving trial status: ${_daysRemaining.value}")
                // A failed request resets the count to null.
                _daysRemaining.value = null // 确保状态在错误时重置
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
