/*
 * Three modes named global, direct and intelligent; the enum carries no data or behaviour.
 */
package com.ixnebex.lanbeza.ui.Home

enum class VPNMode {
    GLOBAL, DIRECT, INTELLIGENT
}
