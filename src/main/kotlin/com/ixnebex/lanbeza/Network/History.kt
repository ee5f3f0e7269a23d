/*
 * Holds one serializable history record: a protocol with start and end date and time strings.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class History(
    val id:String,
    val protocol:String,
    val startDate:String,
    val endDate:String,
    val startTime:String,
    val endTime:String
)
