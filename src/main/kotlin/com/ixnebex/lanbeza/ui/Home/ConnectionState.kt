/*
 * Four connection statuses, with no data or behaviour attached.
 */
package com.ixnebex.lanbeza.ui.Home

enum class ConnectionState {
    CONNECTED, CONNECTING, DISCONNECTED, ERROR
}
