/*
 * Returns true only for VIP or SVIP roles with 3 or fewer days left, so 3 qualifies and 4 does
 * not; null days never qualify, while 0 or negative days do.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier

internal fun planExpiryShouldShow(role: String?, days: Int?): Boolean {
    Napier.i("[UserVM] Plan check - Role: $role, Days: $days")
    val isVipUser = role == "VIP" || role == "SVIP"
    val isExpiringSoon = days != null && days <= 3
    val shouldShow = isVipUser && isExpiringSoon
    Napier.i("[UserVM] isVipUser: $isVipUser, isExpiringSoon: $isExpiringSoon, shouldShow: $shouldShow")
    return shouldShow
}
