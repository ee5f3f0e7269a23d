/*
 * Holds five device and app description strings for kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Property names become keys; all five lack defaults, so decoding requires each.
 */
@Serializable
data class CreateAIChatRequest(
    val deviceModel: String,
    val deviceType: String,
    val appVersion: String,
    val osVersion: String,
    val deviceOS: String,
)
