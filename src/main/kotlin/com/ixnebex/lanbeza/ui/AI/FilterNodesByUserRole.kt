package com.ixnebex.lanbeza.ui.AI

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ui.NodeSystem.checkUnauthorizedNodeBasedOnUserRole

/**
 * The nodes the user's role may use; the same rule that locks nodes on the node screen.
 */
fun filterNodesByUserRole(allNodes: List<AllNodes>, userRole: String?): List<AllNodes> =
    allNodes.filter { !checkUnauthorizedNodeBasedOnUserRole(userRole, it.nodeLevel) }
