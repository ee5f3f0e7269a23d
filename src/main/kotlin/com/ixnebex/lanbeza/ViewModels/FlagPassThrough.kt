/*
 * Private suspend helper that returns its Boolean argument unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

private suspend fun flagPassThrough(flag: Boolean): Boolean {
    return flag
}
