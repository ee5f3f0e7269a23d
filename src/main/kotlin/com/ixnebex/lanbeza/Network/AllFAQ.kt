/*
 * Holds one FAQ entry in English and Chinese, with its category and an integer order.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so renaming one changes the expected format.
 */
@Serializable
data class AllFAQ(
    val faqId: String,
    val categoryId: String,
    val englishCategory: String,
    val chineseCategory: String,
    val englishTitle: String,
    val englishContent: String,
    val chineseTitle: String,
    val chineseContent: String,
    val order : Int,
)
