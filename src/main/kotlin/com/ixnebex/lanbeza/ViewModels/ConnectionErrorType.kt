/*
 * Names two connection failure kinds: an offline node, and any other error.
 */
package com.ixnebex.lanbeza.ViewModels

enum class ConnectionErrorType {
    NODE_OFFLINE,
    GENERAL_ERROR
}
