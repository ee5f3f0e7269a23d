/*
 * Names two orientation values, Portrait and Landscape, that carry no data.
 */
package com.ixnebex.lanbeza

enum class Orientation {
    Portrait,
    Landscape
}
