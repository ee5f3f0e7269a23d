/*
 * Collects userLoggedOut with LoggedOutCollector and suspends the caller while that collection
 * runs.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializationEvents

suspend fun observeUserLoggedOut() {
    AppInitializationEvents.userLoggedOut.collect(LoggedOutCollector)
}
