/*
 * Supplies a new VPNManager on each call using its no-argument constructor.
 */
package com.ixnebex.lanbeza.VPN

fun provideVPNManager(): VPNManager = VPNManager()
