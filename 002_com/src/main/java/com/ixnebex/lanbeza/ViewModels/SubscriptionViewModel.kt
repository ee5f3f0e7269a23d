/*
 * Holds the state behind a subscription purchase screen: it loads plans and payment options from
 * APIService, groups the plans by category, tracks the plan and payment method the user picked,
 * and drives a payment and its status check. Plan data lives in the uiState flow, while most
 * selections and payment results are Compose State values. Every method here that changes the plan
 * sets both selectedPlanId and uiState.selectedPlan. A payment follows a fixed order: pick a plan
 * and a method, call makePayment to get a session URL and transaction ID, then call
 * checkPaymentStatus, which needs that ID. resetPaymentState clears the result fields between
 * attempts.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.PaymentOption
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import io.github.aakira.napier.Napier
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SubscriptionViewModel(
    private val apiService: APIService,
) : BaseApiViewModel(apiService) {

    /**
     * Carries the grouped plans, the sorted category list, the selected category index and the
     * selected plan object; it is written only through update, so each change copies the previous
     * state.
     */
    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState

    /**
     * Flat list of every fetched plan except those with planId 0, in the order the server returned
     * them.
     */
    private val _subscriptionPlans = MutableStateFlow<List<SubscriptionPlan>>(emptyList())
    val subscriptionPlans: StateFlow<List<SubscriptionPlan>> = _subscriptionPlans

    private val _selectedPlanId = mutableStateOf<Int?>(null)
    val selectedPlanId: State<Int?> = _selectedPlanId

    private val _paymentOptions = MutableStateFlow<List<PaymentOption>>(emptyList())
    val paymentOptions: StateFlow<List<PaymentOption>> = _paymentOptions

    /**
     * An empty string means no payment method has been chosen, which keeps the payment button
     * disabled and makes makePayment refuse to run.
     */
    private val _selectedPaymentOption = mutableStateOf("")
    val selectedPaymentOption: State<String> = _selectedPaymentOption

    private val _showDialog = mutableStateOf(false)
    val showDialog: State<Boolean> = _showDialog

    private val _isPaymentButtonEnabled = mutableStateOf(false)
    val isPaymentButtonEnabled: State<Boolean> = _isPaymentButtonEnabled

    private val _isLoading = mutableStateOf(false)
    val isLoading: State<Boolean> = _isLoading

    private val _paymentError = mutableStateOf<String?>(null)
    val paymentError: State<String?> = _paymentError

    private val _sessionUrl = mutableStateOf<String?>(null)
    val sessionUrl: State<String?> = _sessionUrl

    /**
     * Set by a successful makePayment; checkPaymentStatus does nothing while it is null.
     */
    private val _transactionId = mutableStateOf<Int?>(null)
    val transactionId: State<Int?> = _transactionId

    private val _paymentStatusId = mutableStateOf<Int?>(null)
    val paymentStatusId: State<Int?> = _paymentStatusId

    /**
     * Starts true so the screen shows loading until the first plan fetch ends, whether it succeeds
     * or fails; separate from _isLoading, which covers the payment calls.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    val isRefreshing = mutableStateOf(false)

    /**
     * Both fetches only launch their own coroutines and return at once, so the completion log is
     * written before any data arrives, and network errors are caught inside each launch rather
     * than by this catch.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [SubscriptionViewModel] - CALLED")
        try {
            fetchSubscriptionPlans()
            fetchPaymentOptions()
            Napier.i("initializeWithApi [SubscriptionViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    fun setSelectedPlanId(id: Int?) {
        _selectedPlanId.value = id
        updateButtonState()

        // The plan is searched across all categories, so an id from any category works; a null or
        // unknown id leaves selectedPlan null, and selectedIndex is not changed here.
        val plan = _uiState.value.plansPerCategory.values.flatten().find { it.planId == id }
        _uiState.update {
            it.copy(selectedPlan = plan)
        }
    }


    private fun fetchSubscriptionPlans() {
        viewModelScope.launch {
            try {
                _isLoadingViewModel.value = true
                val subscriptionPlans = apiService.getSubscriptionPlans()
                val plans = subscriptionPlans ?: emptyList()
                // Plans with planId 0 are dropped before grouping, so they are never shown or
                // selected.
                val filteredPlans = plans.filter { it.planId != 0 }
                _subscriptionPlans.value = filteredPlans

                // Sorting and grouping logic
                val groupedPlans = filteredPlans
                    .groupBy { it.categories }
                    .mapValues { (_, plansInCategory) ->
                        plansInCategory.sortedWith(
                            compareByDescending<SubscriptionPlan> { it.role == "SVIP" }
                                .thenBy { it.price }
                        )
                    }

                // Within each category SVIP plans come first, because true sorts before false
                // under descending order, then cheaper before dearer: VIP at 5, SVIP at 20 and
                // SVIP at 10 become SVIP 10, SVIP 20, VIP 5. The category keys are sorted in
                // natural order.
                val availableCategories = groupedPlans.keys.sorted()

                _uiState.update {
                    it.copy(
                        plansPerCategory = groupedPlans,
                        availableCategories = availableCategories
                    )
                }

                // Set first plan as selected by default
                val firstCategory = availableCategories.firstOrNull()
                // The default is the first plan of the first sorted category; with no plans both
                // are null and selectedPlanId is cleared, while selectedIndex keeps its old value.
                val firstPlan = groupedPlans[firstCategory]?.firstOrNull()
                _selectedPlanId.value = firstPlan?.planId
                _uiState.update {
                    it.copy(selectedPlan = firstPlan)
                }

            } catch (e: Exception) {
                Napier.e("[SubscriptionViewModel] - Error fetching subscription plans: ${e.message}")
            } finally {
                // Runs after success and failure alike, so the loading flag always ends false once
                // a fetch finishes.
                _isLoadingViewModel.value = false
            }
        }
    }



    // When the user selects a category index
    fun selectIndex(index: Int) {
        // For an index outside availableCategories, getOrNull yields no category, no plan is
        // found, and both selectedPlanId and selectedPlan become null; otherwise the category's
        // first plan, its cheapest SVIP plan if it has one, is selected.
        _uiState.update { it.copy(selectedIndex = index) }

        val selectedCategory = _uiState.value.availableCategories.getOrNull(index)
        val selectedPlan = _uiState.value.plansPerCategory[selectedCategory]?.firstOrNull()
        _selectedPlanId.value = selectedPlan?.planId
        _uiState.update {
            it.copy(selectedPlan = selectedPlan)
        }
    }



    private fun fetchPaymentOptions() {
        viewModelScope.launch {
            try {
                val paymentOptions = apiService.getPaymentOptions()
                // A null response and an exception both leave an empty list.
                _paymentOptions.value = paymentOptions ?: emptyList()
            } catch (e: Exception) {
                Napier.e("Error fetching payment options: ${e.message}")
                _paymentOptions.value = emptyList()
            }
        }
    }

    fun updateSelectedPaymentOption(option: String) {
        _selectedPaymentOption.value = option
        updateButtonState()
    }

    private fun updateButtonState() {
        // True only when both a non-empty method and a plan id are present; a chosen method with a
        // null id gives false.
        _isPaymentButtonEnabled.value =
            _selectedPaymentOption.value.isNotEmpty() && _selectedPlanId.value != null

        Napier.i("${selectedPaymentOption} ${_selectedPlanId}")
    }

    fun makePayment() {
        val paymentMethod = _selectedPaymentOption.value
        val planId = _selectedPlanId.value

        // Repeats the button rule so that a call without both choices sets an error instead of
        // reaching the API.
        if (paymentMethod.isEmpty() || planId == null) {
            _paymentError.value = "Please select a payment method and plan"
            return
        }

        viewModelScope.launch {
            try {
                // Results of any earlier attempt are cleared first, so a failed call cannot leave
                // an old session URL or transaction ID for checkPaymentStatus to use.
                _isLoading.value = true
                _paymentError.value = null
                _sessionUrl.value = null
                _transactionId.value = null
                _paymentStatusId.value = null

                val payment = apiService.makePayment(paymentMethod, planId)
                // isLoading is cleared both here and in the catch, so it does not stay true after
                // a failure.
                _isLoading.value = false


                if (payment != null) {
                    _sessionUrl.value = payment.sessionUrl
                    _transactionId.value = payment.transactionId
                    Napier.i("Transaction ID set: ${payment.transactionId}")
                } else {
                    _paymentError.value = "Failed to initiate payment. Please try again."
                }

            } catch (e: Exception) {
                _isLoading.value = false
                _paymentError.value = "Payment error: ${e.message}"
            }
        }
    }

    fun checkPaymentStatus() {
        // Without a transaction ID from makePayment there is nothing to check, so the call returns
        // without touching state.
        val transactionId = _transactionId.value ?: return

        viewModelScope.launch {
            try {
                _isLoading.value = true
                _paymentError.value = null

                val statusId = apiService.checkPaymentStatus(transactionId)
                _isLoading.value = false


                _paymentStatusId.value = statusId

                // Status 3 leaves paymentError null and opens no dialog; 2 sets a pending message
                // without a dialog; 1, a null result and any other code set an error and open the
                // dialog, so 7 gives Unknown payment status: 7. The dialog is never closed here.
                when (statusId) {
                    1 -> {
                        _paymentError.value = "Payment failed"
                        _showDialog.value = true
                    }
                    2 -> {
                        _paymentError.value = "Payment is still pending"
                    }
                    3 -> {
                    }
                    null -> {
                        _paymentError.value = "Failed to retrieve payment status"
                        _showDialog.value = true
                    }
                    else -> {
                        _paymentError.value = "Unknown payment status: $statusId"
                        _showDialog.value = true
                    }
                }

            } catch (e: Exception) {
                _isLoading.value = false
                _paymentError.value = "Status check error: ${e.message}"
                _showDialog.value = true
            }
        }
    }



    /**
     * Clears every payment result field and closes the dialog, but keeps the selected plan, the
     * payment method and isLoading as they are.
     */
    fun resetPaymentState() {
        _paymentError.value = null
        _showDialog.value = false
        _sessionUrl.value = null
        _transactionId.value = null
        _paymentStatusId.value = null
    }

    /**
     * fetchSubscriptionPlans only launches a coroutine, so the finally runs as soon as that launch
     * returns and isRefreshing drops back before the plans arrive; isLoadingViewModel is the flag
     * that follows the fetch itself.
     */
    fun refreshData() {
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                fetchSubscriptionPlans()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /**
     * Cancelling the scope stops any fetch, payment or status coroutine still running, so none of
     * them writes state after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

}
