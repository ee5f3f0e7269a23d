/*
 * Stores true through setAgeVerified, which unlockImageGeneration's check depends on.
 */
package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.PreferencesStorage

private suspend fun setAgeVerified(preferences: PreferencesStorage) {
    preferences.setAgeVerified(true)
}
