/*
 * Exposes the repository's device list and runs device removal, re-registration and sign-out as
 * coroutines in viewModelScope. Results go to caller-supplied onSuccess and onError callbacks
 * rather than return values. Plain removal and sign-out each toggle their own busy flow, while the
 * combined remove-and-register path drives the shared dialog's processing flag. That path then
 * either dismisses the device-limit dialog or shows it again with fresh counts. After a failed
 * step, a private helper retries registration only while the dialog is still in its device-limit
 * state, and every busy flag is reset in a finally block.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.Repository.DeviceRepository
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.Dialog.GlobalDialogState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeviceViewModel(
    private val deviceRepository: DeviceRepository,
    private val globalDialogViewModel: GlobalDialogViewModel
) : ViewModel() {

    companion object {
        private const val TAG = "[DeviceVM]"
    }

    /**
     * Reads straight from the repository, so it reflects whatever fetchDevices or clearDevices
     * last wrote there; the view model keeps no copy.
     */
    val devices: StateFlow<List<UserDeviceInfoResponse>> = deviceRepository.devices

    private val _isRemoving = MutableStateFlow(false)
    val isRemoving: StateFlow<Boolean> = _isRemoving.asStateFlow()

    private val _isSigningOut = MutableStateFlow(false)
    val isSigningOut: StateFlow<Boolean> = _isSigningOut.asStateFlow()

    fun removeDevice(
        deviceId: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
            _isRemoving.value = true
            try {
                // The list is refetched only after a successful removal, so on failure the shown
                // list stays as it was.
                if (deviceRepository.removeDevice(deviceId)) {
                    deviceRepository.fetchDevices()
                    onSuccess()
                } else {
                    Napier.e("Failed to remove device", tag = TAG)
                    onError("Failed to remove device")
                }
            } catch (e: Exception) {
                Napier.e("Remove device error", tag = TAG)
                // The exception becomes its message string, or "Unknown error" when it carries
                // none.
                onError(e.message ?: "Unknown error")
            } finally {
                _isRemoving.value = false
            }
        }
    }

    fun removeDeviceAndRegisterCurrent(
        deviceId: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
            // This path uses the dialog's processing flag instead of _isRemoving, so isRemoving
            // stays false throughout.
            globalDialogViewModel.setProcessing(true)

            try {
                // Step 1: Remove the specified device
                val removeSuccess = deviceRepository.removeDevice(deviceId)
                if (!removeSuccess) {
                    Napier.e("Failed to remove device", tag = TAG)
                    // Refetching before the retry means any dialog the helper shows again lists
                    // current devices.
                    deviceRepository.fetchDevices()
                    retryRegistrationOrUpdateDialog(onSuccess, onError)
                    // onError is reported after the helper runs, so if the retry succeeds the
                    // caller receives onSuccess followed by onError.
                    onError("Failed to remove device")
                    return@launch
                }

                // Step 2: Register current device
                val status = deviceRepository.registerDevice()
                // The refetch runs before the status check so devices.value passed to the dialog
                // below is current.
                deviceRepository.fetchDevices()

                when {
                    status == null -> {
                        retryRegistrationOrUpdateDialog(onSuccess, onError)
                        onError("Failed to register device")
                    }
                    // status is smart-cast to non-null here because the null branch is tested
                    // first.
                    status.limitExceeded -> {
                        Napier.w("Still exceeded limit after removal", tag = TAG)
                        globalDialogViewModel.showDeviceLimitExceeded(
                            devices = devices.value,
                            maxDevices = status.maxDevices,
                            currentDevices = status.currentDevices
                        )
                    }
                    else -> {
                        globalDialogViewModel.dismissDialog()
                        onSuccess()
                    }
                }

            } catch (e: Exception) {
                Napier.e("Remove and register error", tag = TAG)
                deviceRepository.fetchDevices()
                retryRegistrationOrUpdateDialog(onSuccess, onError)
                onError(e.message ?: "Unknown error")
            } finally {
                globalDialogViewModel.setProcessing(false)
            }
        }
    }

    private suspend fun retryRegistrationOrUpdateDialog(
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // If the dialog is in any other state, such as already dismissed, the helper does nothing
        // and only the caller's onError fires.
        val currentState = globalDialogViewModel.dialogState.value
        if (currentState is GlobalDialogState.DeviceLimitExceeded) {
            val retryStatus = deviceRepository.registerDevice()
            when {
                retryStatus == null -> {
                    Napier.e("Retry registration failed", tag = TAG)
                    globalDialogViewModel.showDeviceLimitExceeded(
                        devices = devices.value,
                        maxDevices = currentState.maxDevices,
                        currentDevices = devices.value.size
                    )
                    onError("Failed to register device")
                }
                retryStatus.limitExceeded -> {
                    Napier.w("Still exceeded after retry", tag = TAG)
                    globalDialogViewModel.showDeviceLimitExceeded(
                        devices = devices.value,
                        maxDevices = retryStatus.maxDevices,
                        currentDevices = retryStatus.currentDevices
                    )
                }
                else -> {
                    globalDialogViewModel.dismissDialog()
                    onSuccess()
                }
            }
        }
    }

    /**
     * Sign out from current device only (without removing other devices)
     */
    fun signOutCurrentDevice(
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
            _isSigningOut.value = true
            try {
                // Generate device info before signing out
                val generated = deviceRepository.registerDevice()
                if (generated == null){
                    Napier.w("Failed to generate device info before sign out", tag = TAG)
                }
                val success = deviceRepository.removeDevice(deviceInfo.deviceId)
                if (success) {
                    // On success the local list is emptied rather than refetched.
                    deviceRepository.clearDevices()
                    onSuccess()
                } else {
                    Napier.e("Failed to sign out device", tag = TAG)
                    onError("Failed to remove device")
                }
            } catch (e: Exception) {
                Napier.e("Sign out error", tag = TAG)
                onError(e.message ?: "Unknown error")
            } finally {
                _isSigningOut.value = false
            }
        }
    }

    /**
     * Sets no busy flag, invokes no callback, and catches no exception from fetchDevices.
     */
    fun refreshDevices() {
        viewModelScope.launch {
            deviceRepository.fetchDevices()
        }
    }

}
