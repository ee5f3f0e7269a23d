package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Network provider of the caller's address. org names the provider and drives the ISP type.
 */
@Serializable
data class ISPDetails(
    val query: String = "",
    val country: String = "",
    val countryCode: String = "",
    val city: String = "",
    val region: String = "",
    val org: String = "",
    val lat: String = "",
    val lon: String = ""
)
