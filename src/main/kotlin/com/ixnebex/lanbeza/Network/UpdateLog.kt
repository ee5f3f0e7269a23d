/*
 * Pairs a version string with English and Chinese changelog text, serializable through
 * kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateLog(val version: String, val englishChangelog: String, val chineseChangelog: String)
