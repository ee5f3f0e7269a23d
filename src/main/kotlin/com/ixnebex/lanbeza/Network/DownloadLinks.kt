/*
 * Serializable bundle of a regular link, a paid link, an event id and a status; each of the three
 * strings may be null, but status is always required.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable data class DownloadLinks(
    val regularLink: String?,
    val paidLink: String?,
    val kafkaEventId: String?,
    val status: DownloadLinkStatus
)
