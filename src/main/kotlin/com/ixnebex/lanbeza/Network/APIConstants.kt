/*
 * Builds the full URL of each backend endpoint the app's network code calls, each as a read-only
 * property of one object. Every property has a custom getter, so each read calls
 * UrlManager.getBackendUrl() again and joins the result to a fixed path. Nothing is stored, and a
 * base URL changed at runtime applies from the next read on. The object holds no state and needs
 * no call order, but UrlManager must be able to answer getBackendUrl() whenever a property is
 * read. A few values end in a query key, a trailing slash or a fixed query string, and these shape
 * what callers may append.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.Core.UrlManager

object APIConstants {
    /**
     * Each template writes its own leading slash, so the base from UrlManager should not end in
     * one. A base of B/ would give B//api/header-test.
     */
    val BLOCKING_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/header-test"

    /**
     * The version segment v1.1 sits after the base, so moving to another API version means editing
     * this path, not the base URL.
     */
    val DEVICE_BLOCKING_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1.1/blocking/devices"

    val GET_PLAN_ENABLED_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/plans/enabled-status"

    val GET_SUBSCRIPTION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/plans/me"

    val PAYMENT_OPTION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/payment/config/method/available"

    val PAYMENT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/payment"

    val CHECK_PAYMENT_STATUS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/payment/status"

    val PAYMENT_HISTORY_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/payment/transaction/history"

    /**
     * This value is only a prefix of the two image constants that follow. Those repeat /ticket in
     * full, as QUICK_MESSAGES_ENDPOINT near the end also does, so renaming the segment here leaves
     * them unchanged.
     */
    val TICKET_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ticket"

    val TICKET_IMAGE_UPLOAD_URL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ticket/messages/image-upload-url"

    val TICKET_IMAGE_DOWNLOAD_URL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ticket/messages/images"

    val RETRIEVE_TICKET_UNREAD_MESSAGE_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/check-unseen-message-alert"

    /**
     * This path ends in an alert type under the same /v1/alert prefix that ALERT_ENDPOINT returns.
     * DELETE_POINT_HISTORY_ALERT follows the same pattern with POINT_HISTORY.
     */
    val REMOVE_TICKET_UNREAD_MESSAGE_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/UNSEEN_MESSAGE"

    val RETRIEVE_NODES_REGION: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/region"

    val RETRIEVE_ALL_NODES_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/user/nodeList"

    /**
     * Favourite paths come in two families: this one under /api/nodesystem and an add and remove
     * pair under /api/nodes further down. Each caller reaches whichever family its constant names.
     */
    val FAVORITE_NODE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/node/favourite"

    val RETRIEVE_CONFIG_OUTBOUND_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/user/clientConfig"

    val UPLOAD_NODE_LATENCIES_PING_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/user/nodePingResult"

    val UPDATE_CONNECTION_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/api/nodesystem/user/connectionHistory"

    val RETRIEVE_USER_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/userDetailsInfo"

    val RETRIEVE_USER_LOCATION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/ipDistribution/ipLocation"

    val GENERATE_DEVICE_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/devices/register"

    val RETRIEVE_DEVICE_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/devices"

    val REMOVE_DEVICE_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/devices/remove"

    val MANUAL_REMOVE_DEVICE_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/devices/manual-remove"

    val CHECK_USER_ROLE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/role"

    val SEND_PROXY_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/proxyInfo"

    val UPDATE_USER_PROFILE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/update-username"

    val SET_EMAIL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/set-email"

    val REMOVE_EMAIL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/remove-email"

    val FORGOT_PASSWORD_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/forgot-password"

    val LOGIN_DEVICE_INFO: String
        get() = "${UrlManager.getBackendUrl()}/users/loginDeviceInfo"

    val UPDATE_TRAFFIC_USAGE: String
        get() = "${UrlManager.getBackendUrl()}/v1/traffic/record"

    val SEND_TRACKING_INFO_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/users/trackInfo"

    /**
     * ANNOUNCEMENTS_ENDPOINT and ANNOUNCEMENTS_ACTIVE_ENDPOINT further down build exactly these
     * two paths. A path change here must be repeated there to keep both names on one resource.
     */
    val RETRIEVE_ALL_ANNOUNCEMENT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/announcements"

    val RETRIEVE_ACTIVE_ANNOUNCEMENT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/announcements/active"

    val RETRIEVE_TRIAL_STATUS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/role/remaining-days"

    val RETRIEVE_ACTIVE_FREQUENTLY_ASKED_QUESTIONS: String
        get() = "${UrlManager.getBackendUrl()}/faq"

    val RETRIEVE_USER_REFERRAL_CODE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral"

    val CHECK_REFERRAL_CODE_ELIGIBILITY_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/eligibility"

    val SUBMIT_REFERRAL_CODE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/submit-referral"

    val CHECK_REFERRAL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referees"

    /**
     * The language is fixed inside the query string, so each language needs its own constant. With
     * a base B, the English value reads
     * B/v1/referral/my-referral-share?language=REFERRAL_SHARE_MESSAGE_EN, and any added parameter
     * must start with an ampersand.
     */
    val GET_REFERRAL_SYSTEM_ENGLISH_CLIPBOARD_TEXT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral-share?language=REFERRAL_SHARE_MESSAGE_EN"

    val GET_REFERRAL_SYSTEM_CHINESE_CLIPBOARD_TEXT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral-share?language=REFERRAL_SHARE_MESSAGE_ZH"

    val GET_DEEP_LINK_CONFIGURATION: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/config/template/REFERRAL_DEEP_LINK_TEMPLATE"

    val RETRIEVE_POSTER_LIST: String
        get() = "${UrlManager.getBackendUrl()}/v1/posters/list"

    val RETRIEVE_ALL_POSTERS_V2: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/v1.2/referral-poster"

    val RETRIEVE_POSTER_BY_NAME: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-referral-qr"

    /**
     * limit=10 is built into the URL, so another count needs a new constant. Further parameters
     * must be joined with an ampersand because the question mark is already present.
     */
    val RETRIEVE_LEADERBOARD_STATS: String
        get() = "${UrlManager.getBackendUrl()}/leaderboard/top?limit=10"

    val RETRIEVE_MY_RANK_STATS: String
        get() = "${UrlManager.getBackendUrl()}/leaderboard/me"

    /**
     * FORCE_UPDATE_MIN_SUPPORTED_VER near the end builds the identical path, so both names reach
     * the same endpoint.
     */
    val APP_VERSION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/applicationVersion/min"

    /**
     * The value stops right after platform=, so callers append the platform name. Read as it
     * stands, it sends an empty platform value.
     */
    val APP_VERSION_CHANGELOG_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/applicationVersion/changelog?platform="

    /**
     * Ends in a slash so a final path segment can be appended directly.
     * FORCED_UPDATE_LATEST_DOWNLOAD_INFO builds the same path without the slash, so the two are
     * not interchangeable when something is appended.
     */
    val APP_UPDATE_DOWNLOAD_LINK_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/applicationVersion/download/"

    val APP_UPDATE_CONFIRMATION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/applicationVersion/v1/update/confirmation"

    val FEEDBACK_ACTIVE_PASSING: String
        get() = "${UrlManager.getBackendUrl()}/feedback"

    val FEEDBACK_CONFIG: String
        get() = "${UrlManager.getBackendUrl()}/config/feedback"

    //---------------register/login---------------

    val REGISTER: String
        get() = "${UrlManager.getBackendUrl()}/users"

    val SEND_OTP: String
        get() = "${UrlManager.getBackendUrl()}/users/send-otp"

    val VERIFY_OTP: String
        get() = "${UrlManager.getBackendUrl()}/users/verify-otp"

    val RESET_PASSWORD: String
        get() = "${UrlManager.getBackendUrl()}/users/reset-password"

    val UPDATE_EMAIL_IN_KEYCLOAK: String
        get() = "${UrlManager.getBackendUrl()}/users/verify-email"


    val RETRIEVE_CREDIT_BALANCE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/balance/check"

    val RETRIEVE_CREDIT_REDEEMABLE_ITEMS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/redeem/me"

    val CLAIM_CREDIT_REDEEMABLE_ITEMS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/redeem"

    val RETRIEVE_REFUND_AMOUNT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/refund"

    val RETRIEVE_CREDIT_POINT_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/history"

    val RETRIEVE_TOTAL_POINT_SPENT: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/history/spent"

    val RETRIEVE_TOTAL_POINT_EARNED: String
        get() = "${UrlManager.getBackendUrl()}/v1/credits/history/earned"

    val RETRIEVE_CREDIT_LIMIT: String
        get() = "${UrlManager.getBackendUrl()}/v1/limits/me"

    val RETRIEVE_POINT_HISTORY_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/get-point-history-alert"

    val DELETE_POINT_HISTORY_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/POINT_HISTORY"

    val RETRIEVE_TOTAL_FANS: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/fans"

    val RETRIEVE_INVITEE_NAME: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/my-applied-referral"

    /**
     * Tier constants come in three sets of three that differ only in the T1, T2 or T3 segment. No
     * getter takes the tier as input, so a caller holding a tier number must map it to one of
     * these names.
     */
    val RETRIEVE_TIER_ONE_METRICS: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T1/metrics"

    val RETRIEVE_TIER_TWO_METRICS: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T2/metrics"

    val RETRIEVE_TIER_THREE_METRICS: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T3/metrics"

    val RETRIEVE_TIER_ONE_INVITATION_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T1/invitation"

    val RETRIEVE_TIER_TWO_INVITATION_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T2/invitation"

    val RETRIEVE_TIER_THREE_INVITATION_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T3/invitation"

    val RETRIEVE_TIER_ONE_EARNINGS_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T1/earnings"

    val RETRIEVE_TIER_TWO_EARNINGS_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T2/earnings"

    val RETRIEVE_TIER_THREE_EARNINGS_HISTORY: String
        get() = "${UrlManager.getBackendUrl()}/v1/tier/T3/earnings"

    /**
     * Generate and validate are separate reads of the base. If the base changes between the two
     * requests, they go to different servers.
     */
    val RETRIEVE_RECAPTCHA_IMAGE: String
        get() = "${UrlManager.getBackendUrl()}/captcha/generate"

    val VERIFY_RECAPTCHA: String
        get() = "${UrlManager.getBackendUrl()}/captcha/validate"

    val RETRIEVE_REFERRAL_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/get-referrer-alerts"

    val RETRIEVE_REFEREE_ALERT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/get-referee-alert"

    val REQUEST_PASSWORD_CHANGE: String
        get() = "${UrlManager.getBackendUrl()}/users/change-password/request"

    val CONFIRM_PASSWORD_CHANGE: String
        get() = "${UrlManager.getBackendUrl()}/users/change-password/confirm"

    // AI-Chat APIs
    val GET_PRESET_PROMPTS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ai-chat/preset-prompts"

    /**
     * AI_CHAT_ENDPOINT is a prefix of the three constants after it, but each of those writes
     * /ai-chat in full. Changing the segment here does not change them.
     */
    val AI_CHAT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ai-chat"

    val AI_IMAGE_UPLOAD_URL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ai-chat/messages/image-upload-url"

    val AI_IMAGE_DOWNLOAD_URL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ai-chat/messages/images"

    val IMAGE_GEN_CONFIRM_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/imageGen/confirm"

    val ANNOUNCEMENTS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/announcements"

    val ANNOUNCEMENTS_ACTIVE_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/announcements/active"

    /**
     * Shares the /v1/referral/config prefix with GET_DEEP_LINK_CONFIGURATION and
     * GET_CURRENT_REFERRAL_CONFIGURATION, which end in template segments instead of simple/all.
     */
    val RETRIEVE_ALL_CONFIGURATION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/referral/config/simple/all"

    val ALERT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert"

    /**
     * Request and cancel sit under the same deregistration/v1.1 segment, with the version placed
     * after the resource name rather than right after the base as in the /v1 paths.
     */
    val REQUEST_ACCOUNT_DEREGISTRATION: String
        get() = "${UrlManager.getBackendUrl()}/deregistration/v1.1/request"

    val CANCEL_ACCOUNT_DEREGISTRATION: String
        get() = "${UrlManager.getBackendUrl()}/deregistration/v1.1/cancel"

    val GET_NOTIFICATION_CONFIGURATION_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/polling-interval"

    val USER_BANNERS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/v1/banners/user"

    // Older paths kept from the other part's copy of this object.
    val RETRIEVE_FAVORITE_NODE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/api/nodes/favourite"

    /**
     * These getters omit the declared type. Kotlin infers String from the template, so callers see
     * the same type as the declared constants above.
     */
    val REMOVE_FAVORITE_ENDPOINT get() = "${UrlManager.getBackendUrl()}/api/nodes/unfavourite"

    val GET_CURRENT_REFERRAL_CONFIGURATION get() = "${UrlManager.getBackendUrl()}/v1/referral/config/template"

    val RETRIEVE_POSTER_NAMES get() = "${UrlManager.getBackendUrl()}/v1/posters/names"

    val FORCE_UPDATE_MIN_SUPPORTED_VER get() = "${UrlManager.getBackendUrl()}/applicationVersion/min"

    /**
     * Matches APP_UPDATE_DOWNLOAD_LINK_ENDPOINT except for the trailing slash, so a caller
     * appending a segment here must supply the slash itself.
     */
    val FORCED_UPDATE_LATEST_DOWNLOAD_INFO get() = "${UrlManager.getBackendUrl()}/applicationVersion/download"

    // Work-order API of the older ticket screens.
    val WORK_ORDER_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/workOrder"

    // Paths that had no constant; the local server serves the same ones.
    val ISP_DETAILS_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/ipDistribution/isp"

    val CURRENT_TIME_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/time"

    val QUICK_MESSAGES_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/ticket/quick-messages"

    val EXPIRED_ROLE_ALERT_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/v1/alert/check-expired-role-alert"

    /**
     * Shares the /api/v1/banners prefix with USER_BANNERS_ENDPOINT. That prefix differs from the
     * bare /v1 most other paths use, so one version prefix cannot be factored out across them.
     */
    val EXPIRED_ROLE_BANNER_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/api/v1/banners/expired-role"

    /**
     * Like the ticket and AI image constants, this names only the endpoint path. Nothing about a
     * particular file is part of the value.
     */
    val ANNOUNCEMENT_DOWNLOAD_URL_ENDPOINT: String
        get() = "${UrlManager.getBackendUrl()}/announcements/files/download-url"
}
