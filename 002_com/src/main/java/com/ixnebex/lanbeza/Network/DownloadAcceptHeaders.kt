package com.ixnebex.lanbeza.Network

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

/**
 * Appends, so any Accept value already present is kept alongside text/plain.
 */
object DownloadAcceptHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append(HttpHeaders.Accept, "text/plain")
    }
}
