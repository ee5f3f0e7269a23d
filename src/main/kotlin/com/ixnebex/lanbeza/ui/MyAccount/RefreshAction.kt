/*
 * Wraps a plain refresh callback as a suspending action.
 */
package com.ixnebex.lanbeza.ui.MyAccount

class RefreshAction(
    private val onRefresh: () -> Unit
) {
    suspend operator fun invoke() {
        onRefresh()
    }
}
