/*
 * Builds the backend URL for each server call the app makes, each as a string returned by a custom
 * getter. Because every property is a get() rather than a stored value, each read calls
 * UrlManager.getBackendUrl() again, so a base URL set or changed at runtime is used by the next
 * read. Callers read a property right before a request and may add their own path or query parts.
 * The paths fall into groups by prefix, such as /v1/plans, /v1/payment, /api/nodes, /users,
 * /v1/referral and /v1/credits.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.UrlManager

object APIConstants {
    val GET_PLAN_ENABLED_ENDPOINT get() =  "${UrlManager.getBackendUrl()}/v1/plans/enabled-status"

    val GET_SUBSCRIPTION_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/plans/all"

    val PAYMENT_OPTION_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/payment/available-method"

    val PAYMENT_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/payment/make-payment"

    val CHECK_PAYMENT_STATUS_ENDPOINT get()= "${UrlManager.getBackendUrl()}/v1/payment/check-payment-status"

    /**
     * Unlike the payment paths around it, this one has no /v1 prefix and sits directly under the
     * base URL.
     */
    val TICKET_ENDPOINT get() = "${UrlManager.getBackendUrl()}/workOrder"

    val PAYMENT_HISTORY_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/payment/payment-history"

    /**
     * Node paths use the /api prefix rather than /v1.
     */
    val RETRIEVE_ALL_NODES_ENDPOINT get() =  "${UrlManager.getBackendUrl()}/api/nodes/info"

    val RETRIEVE_FAVORITE_NODE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/api/nodes/favourite"

    val REMOVE_FAVORITE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/api/nodes/unfavourite"

    val UPDATE_CONNECTION_HISTORY get() = "${UrlManager.getBackendUrl()}/api/nodes/connection-history"

    val RETRIEVE_USER_INFO_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/userDetailsInfo"

    val GENERATE_DEVICE_INFO_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/devices/register"

    val RETRIEVE_DEVICE_INFO_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/devices"

    val REMOVE_DEVICE_INFO_ENDPOINT get() ="${UrlManager.getBackendUrl()}/users/devices/remove"

    val MANUAL_REMOVE_DEVICE_INFO_ENDPOINT get() ="${UrlManager.getBackendUrl()}/users/devices/manual-remove"

    val CHECK_USER_ROLE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/role"

    val UPDATE_USER_PROFILE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/update-username"

    val SET_EMAIL_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/set-email"

    val FORGOT_PASSWORD_ENDPOINT get() = "${UrlManager.getBackendUrl()}/users/forgot-password"

    val LOGIN_DEVICE_INFO get() =  "${UrlManager.getBackendUrl()}/users/loginDeviceInfo"

    val UPDATE_TRAFFIC_USAGE get()= "${UrlManager.getBackendUrl()}/v1/traffic/record"

    val RETRIEVE_ALL_ANNOUNCEMENT_ENDPOINT get() = "${UrlManager.getBackendUrl()}/announcements"

    val RETRIEVE_ACTIVE_ANNOUNCEMENT_ENDPOINT get() = "${UrlManager.getBackendUrl()}/announcements/active"

    val RETRIEVE_TRIAL_STATUS_ENDPOINT get() = "${UrlManager.getBackendUrl()}/api/role/remaining-days"

    val RETRIEVE_ACTIVE_FREQUENTLY_ASKED_QUESTIONS get() = "${UrlManager.getBackendUrl()}/faq"

    val RETRIEVE_USER_REFERRAL_CODE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral"

    val CHECK_REFERRAL_CODE_ELIGIBILITY_ENDPOINT get()= "${UrlManager.getBackendUrl()}/v1/referral/eligibility"

    val SUBMIT_REFERRAL_CODE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/referral/submit-referral"

    val CHECK_REFERRAL_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referees"

    val GET_CURRENT_REFERRAL_CONFIGURATION get() = "${UrlManager.getBackendUrl()}/v1/referral/config/template"

    val RETRIEVE_POSTER_NAMES get() = "${UrlManager.getBackendUrl()}/v1/posters/names"

    /**
     * The name mentions posters, but the path is the referral QR route under /v1/referral, not
     * under /v1/posters like the entry above.
     */
    val RETRIEVE_POSTER_BY_NAME get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral-qr"

    val FORCE_UPDATE_MIN_SUPPORTED_VER get() = "${UrlManager.getBackendUrl()}/applicationVersion/min"

    val FORCED_UPDATE_LATEST_DOWNLOAD_INFO get() = "${UrlManager.getBackendUrl()}/applicationVersion/download"

    val FEEDBACK_ACTIVE_PASSING get() = "${UrlManager.getBackendUrl()}/feedback"

    val  FEEDBACK_CONFIG get() = "${UrlManager.getBackendUrl()}/config/feedback"

    /**
     * Registration uses the bare /users collection, while the other /users entries add a sub-path.
     */
    val REGISTER get() = "${UrlManager.getBackendUrl()}/users"

    val SEND_OTP get() = "${UrlManager.getBackendUrl()}/users/send-otp"

    val VERIFY_OTP get()= "${UrlManager.getBackendUrl()}/users/verify-otp"

    val RESET_PASSWORD get() = "${UrlManager.getBackendUrl()}/users/reset-password"

    val UPDATE_EMAIL_IN_KEYCLOAK get() = "${UrlManager.getBackendUrl()}/users/verify-email"

    val RETRIEVE_CREDIT_BALANCE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/credits/balance/check"

    val RETRIEVE_CREDIT_REDEEMABLE_ITEMS_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/credits/redeem/all"

    val CLAIM_CREDIT_REDEEMABLE_ITEMS_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/credits/redeem"

    val RETRIEVE_REFUND_AMOUNT_ENDPOINT get() = "${UrlManager.getBackendUrl()}/v1/credits/refund"

    val RETRIEVE_RECAPTCHA_IMAGE get() = "${UrlManager.getBackendUrl()}/captcha/generate"

    val VERIFY_RECAPTCHA get() = "${UrlManager.getBackendUrl()}/captcha/validate"

    /**
     * The referrer path uses a plural segment and the referee path below uses a singular one, so
     * the two cannot be built from one shared pattern.
     */
    val RETRIEVE_REFERRAL_ALERT get() = "${UrlManager.getBackendUrl()}/v1/alert/get-referrer-alerts"

    val RETRIEVE_REFEREE_ALERT get() = "${UrlManager.getBackendUrl()}/v1/alert/get-referee-alert"
}
