/*
 * The three connection states held in the status field of ConnectivityState.
 */
package com.ixnebex.lanbeza.Core

enum class ConnectivityStatus {
    CONNECTED,
    DISCONNECTED,
    CHECKING
}
