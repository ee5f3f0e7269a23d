/*
 * Persists the onboarding-seen flag first; the finish callback runs only after that suspending
 * call completes.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import com.ixnebex.lanbeza.PreferencesStorage

class FinishOnboardingByPager(private val preferencesStorage: PreferencesStorage, private val onFinish: () -> Unit) {
    suspend fun finish() {
        preferencesStorage.setOnboardingSeen(true)
        onFinish()
    }
}
