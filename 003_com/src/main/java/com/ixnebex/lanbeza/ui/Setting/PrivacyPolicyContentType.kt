package com.ixnebex.lanbeza.ui.Setting

/**
 * items[index] only checks the bounds; every entry returns null, so all items share one content
 * type.
 */
fun PrivacyPolicyContentType(
    items: List<PolicyItem>
): (Int) -> Any? = { index: Int ->
    items[index]
    null
}
