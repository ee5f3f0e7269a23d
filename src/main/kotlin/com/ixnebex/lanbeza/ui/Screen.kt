/*
 * Defines route strings for the bottom navigation tabs and maps any route to the tab it belongs
 * under. Screen holds the route, and BottomNav narrows it to the five tab destinations that
 * getBottomNavParent returns.
 */
package com.ixnebex.lanbeza.ui

sealed class Screen(val route: String) {

    sealed class BottomNav(route: String) : Screen(route) {
        data object Home : BottomNav("home")
        data object SubscriptionPlan : BottomNav("subscriptionPlan")
        /**
         * The route string differs from the object name, so lookups must go by route.
         */
        data object RedeemPoints : BottomNav("creditSystemMainScreen")
        data object MyAccount : BottomNav("myAccount")
        data object HuoAI : BottomNav("huoAI")
    }

    companion object {
        fun getBottomNavParent(route: String?): String {
            // Prefixes are tested in order and the first match wins, and null or unknown routes
            // fall back to Home; for example "paymentOption/42" maps to "subscriptionPlan".
            return when {
                route == null -> BottomNav.Home.route
                route.startsWith("home") -> BottomNav.Home.route
                route.startsWith("nodeSystemMainScreen") -> BottomNav.Home.route
                route.startsWith("subscriptionPlan") -> BottomNav.SubscriptionPlan.route
                route.startsWith("paymentOption") -> BottomNav.SubscriptionPlan.route
                route.startsWith("creditSystemMainScreen") -> BottomNav.RedeemPoints.route
                route.startsWith("myCreditScreen") -> BottomNav.RedeemPoints.route
                route.startsWith("fanClubScreen") -> BottomNav.RedeemPoints.route
                route.startsWith("myAccount") -> BottomNav.MyAccount.route
                route.startsWith("huoAI") -> BottomNav.HuoAI.route
                else -> BottomNav.Home.route
            }
        }
    }
}
