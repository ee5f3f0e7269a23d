/*
 * Runs a plan-expired dialog state's delete callback, logging any failure, including a failed cast
 * from another state kind, while rethrowing coroutine cancellation.
 */
package com.ixnebex.lanbeza.ui.Dialog

import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun handlePlanExpired(state: GlobalDialogState) {
    try {
        (state as GlobalDialogState.PlanExpired).onProceedWithDelete()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Napier.e("[GlobalDialogHost] Failed to process plan expired: ${e.message}")
    }
}
