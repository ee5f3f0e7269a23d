package com.ixnebex.lanbeza.VPN

/**
 * Desktop actual returns a new VPNManager instance on every call.
 */
actual fun provideVPNManager(): VPNManager = VPNManager()
