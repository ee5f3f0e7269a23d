package com.ixnebex.lanbeza.ViewModels

/**
 * Identity function for Boolean type.
 */
suspend fun identityBoolean(value: Boolean): Boolean = value
