/*
 * Four singleton roles in a sealed hierarchy, so exhaustive when-expressions over UserRole need no
 * else branch.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

sealed interface UserRole {
    data object BASE : UserRole
    data object FREE : UserRole
    data object VIP : UserRole
    data object SVIP : UserRole

    companion object {
        /**
         * Case-sensitive exact match; null, lowercase or unknown text returns null.
         */
        fun fromString(userRole: String?): UserRole? = when(userRole) {
            "BASE" -> BASE
            "FREE" -> FREE
            "VIP" -> VIP
            "SVIP" -> SVIP
            else -> null
        }
    }
}
