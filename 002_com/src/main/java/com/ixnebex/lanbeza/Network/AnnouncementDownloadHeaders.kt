package com.ixnebex.lanbeza.Network

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

private object AnnouncementDownloadHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // append adds to any Accept value already present instead of replacing it.
        headers.append(HttpHeaders.Accept, "text/plain")
    }
}
