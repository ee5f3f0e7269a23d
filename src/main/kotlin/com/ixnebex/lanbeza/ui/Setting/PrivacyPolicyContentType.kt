/*
 * Gives every PolicySection row the same null content type.
 */
package com.ixnebex.lanbeza.ui.Setting

import com.ixnebex.lanbeza.ViewModels.PolicySection

fun PrivacyPolicyContentType(
    items: List<PolicySection>
): (Int) -> Any? = { index: Int ->
    items[index]
    null
}
