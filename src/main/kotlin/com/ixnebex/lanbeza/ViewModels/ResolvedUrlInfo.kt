/*
 * A value pair of an original domain and the URL it resolved to.
 */
package com.ixnebex.lanbeza.ViewModels

data class ResolvedUrlInfo(
    val originalDomain: String,
    val resolvedUrl: String
)
