package com.ixnebex.lanbeza.ui.Setting

/**
 * Adapts a key taking index and item to one taking only the index; an out-of-range index throws.
 */
fun PrivacyPolicyItemKey(
    key: (index: Int, item: PolicyItem) -> Any,
    items: List<PolicyItem>
): (Int) -> Any = { index: Int ->
    key(index, items[index])
}
