package com.ixnebex.lanbeza

// Version of the running app, read when used.
val currentAppVersion: String get() = getCurrentAppVersion()
