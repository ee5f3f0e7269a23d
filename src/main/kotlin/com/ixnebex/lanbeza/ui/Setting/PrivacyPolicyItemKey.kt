/*
 * Adapts an (index, section) key function to a key lookup by index alone.
 */
package com.ixnebex.lanbeza.ui.Setting

import com.ixnebex.lanbeza.ViewModels.PolicySection

fun PrivacyPolicySectionKey(
    key: (index: Int, item: PolicySection) -> Any,
    items: List<PolicySection>
): (Int) -> Any = { index: Int ->
    key(index, items[index])
}
