/*
 * Declares three tier constants whose ordinals run 0 to 2 in declaration order.
 */
package com.ixnebex.lanbeza.ViewModels

enum class TierType {
    T1,
    T2,
    T3
}
