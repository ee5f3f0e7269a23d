package com.ixnebex.lanbeza

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ViewModels.ReferralViewModel

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DeepLinkPromoHandler(
    private val isLoggedIn: Boolean,
    private val code: String,
    private val preferencesStorage: PreferencesStorage,
    private val referralViewModel: ReferralViewModel,
    private val coroutineScope: CoroutineScope,
    private val deeplinkPromoCode: State<String?>,
    private val navController: NavHostController
) {
    suspend operator fun invoke() {
        if (isLoggedIn) {
            // User is logged in - check where the code came from
            val isFromDeepLink = !deeplinkPromoCode.value.isNullOrEmpty()

            if (isFromDeepLink) {
                Napier.i("Applying promo code: $code (from deeplink)")
            } else {
                Napier.i("Applying promo code: $code (from storage)")
            }

            // Apply the promo code (whether from deeplink or storage)
            val storedCode = preferencesStorage.retrievePromoFromDeepLink()
            // Stored code is cleared before redemption starts, so it is not kept for a later
            // attempt.
            if (storedCode.isNotBlank()) {
                preferencesStorage.clearPromoFromDeepLink()
            }

            PromoSystem.clearPromoCode()
            referralViewModel.redeemReferralCode(
                code = code,
                context = ReferralRedeemContext.DEEPLINK
            )
        } else {
            // User not logged in - store the code
            coroutineScope.launch {
                DeepLinkPromoStorer(
                    preferencesStorage = preferencesStorage,
                    code = code,
                    navController = navController
                )()
            }
        }
    }
}
