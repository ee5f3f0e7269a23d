package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.DnsResolverService
import com.ixnebex.lanbeza.Core.HybridConnectivityManager
import com.ixnebex.lanbeza.Core.UrlManager
import io.github.aakira.napier.Napier
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChangeURLViewModel : BaseApiViewModel() {
    internal val _state = MutableStateFlow(ChangeURLState())
    val state: StateFlow<ChangeURLState> = _state.asStateFlow()

    // Assigned during construction
    private val connectivityManager: HybridConnectivityManager



    fun resolveAllDomains() {
        viewModelScope.launch {
            // Check connectivity before operation
            if (!checkConnectivityBeforeOperation()) {
                // Returns before isLoading is set, so a failed connectivity check leaves the state
                // unchanged.
                return@launch
            }
            
            _state.value = _state.value.copy(
                isLoading = true,
                statusMessage = getLocalizedText("正在解析备用域名...", "Resolving backup domains...")
            )

            val dnsResolver = DnsResolverService()
            val backendUrls = mutableListOf<ResolvedUrlInfo>()
            val keycloakUrls = mutableListOf<ResolvedUrlInfo>()

            try {
                // Resolve all backend domains
                UrlManager.getAllBackendDomains().forEach { domain ->
                    try {
                        // Each domain is resolved alone, in its own try, so one failing or
                        // unresolvable domain does not stop the others from being tried.
                        val result = dnsResolver.resolveBackupDomainsForBackend(
                            listOf(domain),
                            "/api/header-test"
                        )
                        // A null result or a null resolved URL skips the domain silently; it is
                        // not counted and gets no log line.
                        result?.second?.let { resolvedUrl ->
                            backendUrls.add(ResolvedUrlInfo(domain, resolvedUrl))
                            Napier.i("[DOMAINS_BACKEND] Resolved backend domain $domain -> $resolvedUrl")
                        }
                    } catch (e: Exception) {
                        Napier.e("[DOMAINS_BACKEND] Failed to resolve backend domain $domain: ${e.message}")
                    }
                }

                // Resolve all keycloak domains
                UrlManager.getAllKeycloakDomains().forEach { domain ->
                    try {
                        val result = dnsResolver.resolveBackupDomainsForKeycloak(
                            listOf(domain),
                            "/realms/vpn_application/.well-known/openid-configuration"
                        )
                        result?.second?.let { resolvedUrl ->
                            keycloakUrls.add(ResolvedUrlInfo(domain, resolvedUrl))
                            Napier.i("[DOMAINS_KEYCLOAK] Resolved keycloak domain $domain -> $resolvedUrl")
                        }
                    } catch (e: Exception) {
                        Napier.e("[DOMAINS_KEYCLOAK] Failed to resolve keycloak domain $domain: ${e.message}")
                    }
                }

                val totalResolved = backendUrls.size + keycloakUrls.size
                // The counts in the message are taken before duplicates are dropped, so they can
                // exceed the number of entries listed.
                _state.value = _state.value.copy(
                    resolvedBackendUrls = backendUrls.distinctBy { it.resolvedUrl },
                    resolvedKeycloakUrls = keycloakUrls.distinctBy { it.resolvedUrl },
                    statusMessage = getLocalizedText("已解析 $totalResolved 个域名 (${backendUrls.size} 个backend, ${keycloakUrls.size} 个keycloak)", "Resolved $totalResolved domains (${backendUrls.size} backend, ${keycloakUrls.size} keycloak)")
                )

            } catch (e: Exception) {
                // Reached only when listing the domains fails, since each domain's own failure is
                // caught inside the loop.
                _state.value = _state.value.copy(
                    statusMessage = getLocalizedText("解析域名失败: ${e.message}", "Failed to resolve domains: ${e.message}")
                )
                Napier.i(_state.value.statusMessage)
            } finally {
                // Runs on success and failure alike, so the resolver is always closed and the
                // loading flag always cleared.
                dnsResolver.close()
                _state.value = _state.value.copy(
                    isLoading = false
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clean up when ViewModel is destroyed
        disableDeveloperMode()
        // Reset UrlManager to initial state
        UrlManager.resetAll()
        // Replace UrlManager callbacks with no-ops
        UrlManager.setDeveloperModeChecker { false }
        UrlManager.setCustomUrlsCallback { _ -> }
        UrlManager.setLayerUpdateCallback { _, _ -> }
        UrlManager.setIndividualLayer2Callback { _, _ -> }
        
        // Clean up connectivity manager
        try {
            // A failure here is only logged, so it cannot escape onCleared after the UrlManager
            // cleanup above has run.
            connectivityManager.cleanup()
        } catch (e: Exception) {
            Napier.e("[CLEANUP] Error cleaning up connectivity manager: ${e.message}")
        }
    }

    // Stores whether custom URLs are active
    private fun onCustomActiveChanged(viewModel: ChangeURLViewModel, active: Boolean) {
        _state.value = _state.value.copy(customUrlsActive = active)
        Napier.i("[DEVELOPER] Custom URLs active: $active")
    }

    // Stores the current layer and refreshes the layer status
    private fun onLayerChanged(viewModel: ChangeURLViewModel, layer: Int, message: String) {
        // layer2Active is read from UrlManager when the callback fires, not taken from the
        // callback arguments.
        _state.value = _state.value.copy(
            currentLayer = layer,
            layerMessage = message,
            layer2Active = UrlManager.isLayer2Active()
        )
        viewModel.updateLayerStatus()
    }

    // Stores the individual Layer 2 flags and refreshes the layer status
    private fun onLayer2Changed(viewModel: ChangeURLViewModel, keycloakLayer2: Boolean, backendLayer2: Boolean) {
        _state.value = _state.value.copy(
            keycloakLayer2Active = keycloakLayer2,
            backendLayer2Active = backendLayer2
        )
        viewModel.updateLayerStatus()
        Napier.i("[LAYER2_CALLBACK] Keycloak Layer2: $keycloakLayer2, Backend Layer2: $backendLayer2")
    }
}
