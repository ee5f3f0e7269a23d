/*
 * Records age verification, which confirmImageGeneration checks before any unlock request.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.PreferencesStorage

suspend fun markAgeVerified(preferencesStorage: PreferencesStorage) {
    preferencesStorage.setAgeVerified(true)
}
