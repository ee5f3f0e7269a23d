package com.ixnebex.lanbeza

object GcHelper {
    fun suggestGc() {
        // This is only a hint, and the JVM may ignore it.
        System.gc()  // Suggest garbage collection
    }
}
