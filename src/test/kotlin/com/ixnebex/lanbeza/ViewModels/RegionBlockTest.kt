package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Core.AppStateManager
import com.ixnebex.lanbeza.Network.Blocking.ApiBlockingState
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

/** The region block: the start-up header test answered 403 raises the flag the blocking screen shows on. */
class RegionBlockTest {
    @Test
    fun anAddressTheServerRefusesGetsTheRegionBlock() = ScreenSession().use { s ->
        s.server.state.blockedAddresses = setOf("127.0.0.1")
        val blocking = s.get<DeviceBlockingViewModel>()
        val manager = s.get<AppStateManager>()
        try {
            awaitValue(true) { blocking.isRegionOrIPBlocked.value }
        } finally {
            // The block state is app-wide; later tests start unblocked.
            manager.cleanup()
            AppInitializationState.markBlocked(false)
            runBlocking { ApiBlockingState.reset() }
        }
    }
}
