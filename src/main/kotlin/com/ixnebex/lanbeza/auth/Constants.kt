/*
 * Holds the client credentials and builds the token and logout endpoint URLs of the OpenID Connect
 * realm.
 */
package com.ixnebex.lanbeza.auth

import com.ixnebex.lanbeza.Core.UrlManager

/**
 * Constants for authentication.
 */

class Constants {
    companion object {
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        /**
         * These are getters, so each read rebuilds the URL from the current keyCloakUrl.
         */
        val URL_AUTHORIZATION: String get() = UrlManager.keyCloakUrl + "/realms/vpn_application/protocol/openid-connect/token"
        val URL_LOGOUT: String get() = UrlManager.keyCloakUrl + "/realms/vpn_application/protocol/openid-connect/logout"
    }
}
