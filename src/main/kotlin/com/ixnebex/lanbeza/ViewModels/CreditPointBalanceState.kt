/*
 * Represents a credit-point balance fetch as Idle, Loading, Success or Error.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Credit

sealed class CreditPointBalanceState {
    data object Idle : CreditPointBalanceState()
    data class Loading(
        val cachedCreditPointBalance: Long? = null,
    ) :
        CreditPointBalanceState()

    /**
     * Success holds a full Credit object, while Loading and Error carry only an optional cached
     * Long balance.
     */
    data class Success(val creditPointBalance: Credit) : CreditPointBalanceState()
    data class Error(
        val message: String,
        val cachedCreditPointBalance: Long? = null
    ) :
        CreditPointBalanceState()
}
