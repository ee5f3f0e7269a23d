/*
 * Suspending callback for reacting when a data limit has been reached.
 */
package com.ixnebex.lanbeza.VPN

interface DataLimitListener {
    suspend fun onLimitReached()
}
