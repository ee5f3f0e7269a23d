/*
 * Represents a credit-plan fetch as one of four states, so a when over the sealed class must
 * handle each case.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.CreditPlans

sealed class CreditPlanState {
    data object Idle : CreditPlanState()
    /**
     * Loading and Error carry an earlier plan list when one exists, otherwise null by default.
     */
    data class Loading(
        val cachedCreditPlans: List<CreditPlans>? = null,
    ) :
        CreditPlanState()

    data class Success(val data: List<CreditPlans>) : CreditPlanState()
    data class Error(val message: String, val cachedCreditPlans: List<CreditPlans>? = null) :
        CreditPlanState()
}
