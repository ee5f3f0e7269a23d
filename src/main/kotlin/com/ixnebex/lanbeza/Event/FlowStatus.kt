/*
 * Two outcomes a flow can end with: completed or abandoned.
 */
package com.ixnebex.lanbeza.Event

enum class FlowStatus {
    COMPLETED,
    ABANDONED
}
