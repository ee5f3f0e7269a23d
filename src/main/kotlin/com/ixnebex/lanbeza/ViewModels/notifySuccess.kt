/*
 * Runs the given success callback directly and does nothing else.
 */
package com.ixnebex.lanbeza.ViewModels

private fun notifySuccess(
    onSuccess: () -> Unit,
) {
    onSuccess()
}
