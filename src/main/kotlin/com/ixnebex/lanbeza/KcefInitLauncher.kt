/*
 * Runs initKcef on the IO dispatcher, which keeps its blocking file work off the caller's thread.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.State

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchKcefInit(kcefRetryKey: State<Int>) = withContext(Dispatchers.IO) {
    initKcef(kcefRetryKey)
}
