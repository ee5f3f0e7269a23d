/*
 * Registers two Koin singletons: one shared Json configuration and the client returned by
 * HttpClientFactory.create().
 */
package com.ixnebex.lanbeza.di

import com.ixnebex.lanbeza.Network.HttpClientFactory
import kotlinx.serialization.json.Json
import org.koin.dsl.module

val networkModule = module {
    single {
        Json {
            // Extra fields in incoming JSON are skipped instead of failing decoding.
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
        }
    }

    // The HttpClient factory
    single {
        HttpClientFactory.create()
    }
}
