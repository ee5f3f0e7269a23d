package com.ixnebex.lanbeza

import androidx.navigation.NavHostController

private class DeepLinkPromoStorer(
    private val preferencesStorage: PreferencesStorage,
    private val code: String,
    private val navController: NavHostController
) {
    /**
     * Saves the code before navigating to auth. The code is not checked here.
     */
    suspend operator fun invoke() {
        // Store the code and navigate to auth
        preferencesStorage.addPromoFromDeepLink(code)
        navController.navigate("auth")
    }
}
