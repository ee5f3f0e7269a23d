package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Location the backend knows for one IP address.
 */
@Serializable
data class IpLocation(
    val ipAddress: String = "",
    val country: String = "",
    val countryCode: String = "",
    val region: String = "",
    val city: String = "",
    val isp: String = ""
)
