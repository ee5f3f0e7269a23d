/*
 * Holds the current ISP details as a read-only state flow that starts as null and is filled once
 * app initialization reports it is ready for API calls. Each fetch asks the API service first and
 * saves only the returned org to preferences storage. When the call returns null or throws, the
 * stored org is used to build a details object with every other field empty. If nothing is stored,
 * the value is set to null.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ISPDetails
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ISPViewModel(
    private val apiService: APIService,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {
    private val _ispDetails = MutableStateFlow<ISPDetails?>(null)
    val ispDetails: StateFlow<ISPDetails?> = _ispDetails.asStateFlow()

    init {
        viewModelScope.launch {
            // The collector runs for the ViewModel's whole lifetime, so every true emission starts
            // another fetch and false emissions are skipped.
            AppInitializationState.isReadyForApiCalls.collect { isReady ->
                if (isReady) {
                    retrieveISPDetails()
                }
            }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping calls can finish in any order and
     * whichever writes last sets the value.
     */
    fun retrieveISPDetails() {
        viewModelScope.launch {
            try {
                apiService.retrieveISPDetails()?.let {
                    _ispDetails.value = it
                    // Only org is saved, which is why both fallback paths can rebuild nothing but
                    // org.
                    preferencesStorage.storeISPDetails(it.org)
                    Napier.i("[ISPViewModel] - Successfully Retrieve ISP Details $it")
                } ?: run {
                    // API call succeeded but returned null, try to use stored data
                    val storedOrg = preferencesStorage.retrieveISPDetails()
                    // An empty stored string counts as no saved data.
                    if (storedOrg.isNotEmpty()) {
                        _ispDetails.value = ISPDetails(
                            query = "",
                            country = "",
                            countryCode = "",
                            city = "",
                            region = "",
                            org = storedOrg,
                            lat = "",
                            lon = ""
                        )
                        Napier.i("[ISPViewModel] - Using ISP Details stored in preference storage: $storedOrg")
                    } else {
                        // Setting null clears any value left by an earlier successful fetch.
                        _ispDetails.value = null
                        Napier.i("[ISPViewModel] - Failed to Retrieve ISP Details")
                    }
                }
            } catch (e: Exception) {
                // Exception occurred, try to use stored data as fallback
                val storedOrg = preferencesStorage.retrieveISPDetails()
                // This is the same fallback as the null-result branch, but it logs as an error
                // when nothing is stored.
                if (storedOrg.isNotEmpty()) {
                    _ispDetails.value = ISPDetails(
                        query = "",
                        country = "",
                        countryCode = "",
                        city = "",
                        region = "",
                        org = storedOrg,
                        lat = "",
                        lon = ""
                    )
                    Napier.i("[ISPViewModel] - Exception occurred, using stored ISP org: $storedOrg")
                } else {
                    _ispDetails.value = null
                    Napier.e("[ISPViewModel] - Failed to Retrieve ISP Details: ${e.message}, no stored data available")
                }
            }
        }
    }
}
