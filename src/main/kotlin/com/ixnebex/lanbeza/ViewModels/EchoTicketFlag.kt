package com.ixnebex.lanbeza.ViewModels

// Identity predicate: passes the boolean flag through unchanged
internal suspend fun echoTicketFlag(value: Boolean): Boolean = value
