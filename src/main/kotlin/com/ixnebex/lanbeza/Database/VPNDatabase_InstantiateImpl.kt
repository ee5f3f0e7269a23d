/*
 * Creates a new VPNDatabase_Impl instance from the VPNDatabase class reference.
 */
package com.ixnebex.lanbeza.Database

import kotlin.reflect.KClass

public fun KClass<VPNDatabase>.instantiateImpl(): VPNDatabase = VPNDatabase_Impl()
