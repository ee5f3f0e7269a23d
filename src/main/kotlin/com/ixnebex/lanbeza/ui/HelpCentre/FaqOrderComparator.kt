/*
 * Compares AllFAQ entries by their order value, giving ascending order.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import com.ixnebex.lanbeza.Network.AllFAQ

val FaqOrderComparator = compareBy<AllFAQ> { it.order }
