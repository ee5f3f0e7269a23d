/*
 * Three limit statuses, with no data or behaviour attached.
 */
package com.ixnebex.lanbeza.ui.Home

enum class LimitState {
    NONE, LIMIT, LIMIT_WHEN_CONNECTED
}
