/*
 * Returns its Boolean argument unchanged, through a suspend invoke call.
 */
package com.ixnebex.lanbeza.ViewModels

internal class BooleanIdentity {
    suspend operator fun invoke(value: Boolean): Boolean = value
}
