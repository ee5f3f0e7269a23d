package com.ixnebex.lanbeza.ui

/**
 * Four values returned together, read by destructuring, e.g. the update button's label, colour
 * and two flags.
 */
data class Tuple4<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
