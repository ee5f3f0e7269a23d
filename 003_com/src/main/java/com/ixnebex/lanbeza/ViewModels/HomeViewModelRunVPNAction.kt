package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.Home.HistoryState
import io.github.aakira.napier.Napier
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Shared connect path: gets a config, runs vpnOperation with it, then records history. The failure
 * and success exits reset isConnecting and _isLoading.
 */
private suspend fun HomeViewModel.runVPNAction(vpnOperation: suspend (String) -> Boolean) {
    var errorMessage: String? = null

    // Check login status
    if (!authService.isLoggedIn().value) {
        Napier.i("[HomeViewModel] Not logged in, cannot perform VPN action")
        withContext(Dispatchers.Main) {
            notLoggedInAction()
        }
        return
    }

    // Get bypass data
    // Obtain the bypass list and the switch status.
    val excludeApps = if (isBypassSwitchChecked.value) bypassApps.value else emptyList()
    // With the bypass switch off, both lists are empty, so nothing is excluded from the tunnel.
    val excludeWebsites = if (isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

    // 设置excludeApps
    vpnManager.setExcludeApps(excludeApps)

    // Get configuration
    val configJson = if (_isDevConfig.value) {
        _devConfig.value
    } else {
        try {
            Napier.i("[HomeViewModel] Fetching API outbound...")

            // The fetch is capped at 10 seconds. A timeout falls into the
            // TimeoutCancellationException branch and yields "Invalid Config".
            val response = withTimeout(10000L) {
                fetchApiOutbound();
            }
            // Get config from Outbound
            val apiOutbound = response

            Napier.i("[HomeViewModel] Outbound: \n${apiOutbound.length}")
            // A literal "null" body is treated the same as an empty one.
            if (apiOutbound.isNotEmpty() && apiOutbound != "null") {
                val config = configBuilder.buildConfig(
                    apiOutbound,
                    excludeApps,
                    excludeWebsites,
                    _selectedVPNMode.value,
                    _isDevListenMode.value,
                    _isAdsBlock.value,
                    _desktopIsTunMode.value
                )
                Napier.i("[HomeViewModel] Generated config:\n${config.length}")
                config
            } else {
                Napier.e("[HomeViewModel] Empty API outbound response")
                "Invalid Config"
            }
        } catch (e: TimeoutCancellationException) {
            Napier.e("[HomeViewModel] Request timeout: ${e.message}")
            "Invalid Config"
        } catch (e: ClientRequestException) {                // 4xx error
            // errorMessage is set only for 4xx and 5xx responses. Other failures pass null to
            // handleConnectionFailure.
            errorMessage = parseErrorFromResponse(e.response.bodyAsText())
            Napier.e("[HomeViewModel] Client error: $errorMessage")
            "Invalid Config"
        } catch (e: ServerResponseException) {               // 5xx error
            errorMessage = parseErrorFromResponse(e.response.bodyAsText())
            Napier.e("[HomeViewModel] Server error: $errorMessage")
            "Invalid Config"
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Config generation failed: ${e.message}")
            "Invalid Config"
        }
    }

    // Failure
    if (configJson == "Invalid Config" || configJson.isEmpty()) {
        // "Invalid Config" is the marker every failure branch returns. An empty dev config also
        // fails here.
        handleConnectionFailure(errorMessage)
        isConnecting = false
        _isLoading.value = false
        return
    }

    // Execute and judgement
    val success = vpnOperation(configJson)
    if (!success) {
        handleConnectionFailure(errorMessage)
        isConnecting = false
        _isLoading.value = false
        return
    }

    //  Success
    connectionStartTime = getCorrectedTime()

    // connectionStartTime is already set when onVpnConnectedMain runs on the main thread.
    withContext(Dispatchers.Main) {
        onVpnConnectedMain()
    }

    // 这里代表historyDetails 取消掉
    recordHistoryJob?.cancel()
    clearFailedNodes()
    startDailyRestartTimer()

    // At connect time the entry's start and end are both connectionStartTime.
    val historyDetails =  UserConnectionHistory(
        0,
        userId,
        _selectedNodeServerID.value.toString(),
        _selectedNodeEnglishName.value ?: "Unknown Node",
        _selectedNodeEnglishRegion.value ?: "Unknown",
        connectionStartTime,
        connectionStartTime,
        0,
        HistoryState.Success,
    )

    _thisConnectionDetails.value = historyDetails

    // The earlier recordHistoryJob was cancelled above, so only one recorder runs.
    recordHistoryJob = viewModelScope.launch(Dispatchers.IO) {
        recordHistoryAsync()
    }

    // This job is not kept, so cancelling recordHistoryJob does not stop it.
    viewModelScope.launch(Dispatchers.IO) {
        saveConnectionDetails(historyDetails)
    }

    Napier.i("[HomeViewModel] VPN connected successfully")
    isConnecting = false
    _isLoading.value = false
}
