/*
 * Renders a chat card that lists recommended nodes and turns a row tap into a connect request.
 * Each row shows a status dot, the localized name and region, and one status slot on the right.
 * That slot is picked by a fixed priority: the selected node's connection progress first, then
 * ping progress, then measured latency. Only ConnectTarget.Node is built here, from the tapped
 * row's nodeId, and it is passed to onRequestConnect. The caller owns all state, and this
 * composable only reads it.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * What a node card asks to connect to: one node by id, a node by IP, or the first node of a region.
 */
sealed class ConnectTarget {
    data class Node(val id: Long) : ConnectTarget()
    data class Ip(val ip: String) : ConnectTarget()
    data class RegionQuery(val query: String) : ConnectTarget()
}

/**
 * Card of recommended nodes offered in a chat answer. Each row shows the node, its measured
 * latency and, for the selected node, the connection state; a tap asks to connect to that node.
 * Taps are ignored while a connect or disconnect is under way. useLiquidGlass makes the card
 * translucent; hazeState (a blur layer on other platforms) has no effect on the desktop.
 */
@Composable
fun NodeConnectionBubble(
    nodes: List<AllNodes>,
    latencies: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    isDark: Boolean,
    scale: Float,
    lang: String,
    selectedNodeId: Long?,
    isLoading: Boolean,
    isDisconnecting: Boolean,
    connectionState: ConnectionState,
    onRequestConnect: (ConnectTarget) -> Unit,
    useLiquidGlass: Boolean = false,
    hazeState: Boolean = false
) {
    // The match is exact, so any other value, such as "en-US" or "zh", gets the Chinese strings.
    val isEn = lang == "en"
    val titleColor = if (isDark) Color.White else Color(0xFF1A1A1A)
    val subColor = if (isDark) Color(0xFFA5A5A5) else Color(0xFF757575)
    // The translucent card keeps its hue and only drops to 85% alpha, so the dark colour
    // 0xFF2E2723 becomes 0xD92E2723.
    val cardColor = (if (isDark) Color(0xFF2E2723) else Color.White).let { if (useLiquidGlass) it.copy(alpha = 0.85f) else it }
    // busy disables every row at once, not just the selected one, while either a connect or a
    // disconnect is running.
    val busy = isLoading || isDisconnecting

    // The width is capped at 320 * scale dp, for example 480dp at scale 1.5. The clip comes before
    // background so that the fill takes the rounded corners.
    Column(
        modifier = Modifier
            .widthIn(max = (320 * scale).dp)
            .clip(RoundedCornerShape((14 * scale).dp))
            .background(cardColor)
            .border(0.5.dp, if (isDark) Color(0xFF453A34) else Color(0xFFE0E0E0), RoundedCornerShape((14 * scale).dp))
            .padding(vertical = (8 * scale).dp)
    ) {
        Text(
            text = if (isEn) "Recommended nodes" else "推荐节点",
            color = titleColor,
            fontSize = (15 * scale).sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = getFontForLocale(lang),
            modifier = Modifier.padding(horizontal = (14 * scale).dp, vertical = (6 * scale).dp)
        )
        // With an empty list the title and this message are all that show, because the loop below
        // draws nothing.
        if (nodes.isEmpty()) {
            Text(
                text = if (isEn) "No node available for your plan right now." else "当前没有可用的节点。",
                color = subColor,
                fontSize = (13 * scale).sp,
                fontFamily = getFontForLocale(lang),
                modifier = Modifier.padding(horizontal = (14 * scale).dp, vertical = (8 * scale).dp)
            )
        }
        nodes.forEachIndexed { index, node ->
            val isSelected = selectedNodeId == node.nodeId
            // The exact IP is tried first, then the trimmed one. A node IP of "host " therefore
            // still finds a latency stored under "host".
            val latency = latencies[node.ip] ?: latencies[node.ip.trim()]
            // clickable comes before padding, so the padded area is tappable too. The request
            // carries nodeId, not the IP.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !busy) { onRequestConnect(ConnectTarget.Node(node.nodeId)) }
                    .padding(horizontal = (14 * scale).dp, vertical = (10 * scale).dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(
                    Modifier
                        .size((8 * scale).dp)
                        .clip(CircleShape)
                        .background(statusColor(node.status))
                )
                Spacer(Modifier.width((10 * scale).dp))
                // weight(1f) takes all leftover width, which pushes the status slot to the row's
                // right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (isEn) node.nameEn else node.nameCn,
                        color = titleColor,
                        fontSize = (14 * scale).sp,
                        fontFamily = getFontForLocale(lang)
                    )
                    Text(
                        text = if (isEn) node.regionNameEn else node.regionNameCn,
                        color = subColor,
                        fontSize = (12 * scale).sp,
                        fontFamily = getFontForLocale(lang)
                    )
                }
                when {
                    // The first matching branch wins. isLoading alone puts the spinner on the
                    // selected row, even when connectionState is not CONNECTING.
                    isSelected && (connectionState == ConnectionState.CONNECTING || isLoading) ->
                        LoadingAnimation(size = (16 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
                    isSelected && isDisconnecting -> StateLabel(if (isEn) "Disconnecting" else "断开中", subColor, scale, lang)
                    // A selected node that is idle or disconnected falls through to the ping and
                    // latency branches like any other row.
                    isSelected && connectionState == ConnectionState.CONNECTED ->
                        StateLabel(if (isEn) "Connected" else "已连接", Color(0xFF43A047), scale, lang)
                    // While pinging, every row that no branch above caught shows this smaller
                    // spinner instead of a stale latency.
                    isPingingNodes -> LoadingAnimation(size = (14 * scale).dp, color = subColor, strokeWidth = 2.dp)
                    // A latency of 0 shows as "0 ms". A negative latency is treated like a missing
                    // one and falls to the else branch.
                    latency != null && latency >= 0 -> StateLabel("$latency ms", subColor, scale, lang)
                    else -> StateLabel(if (hasProbeAttempted) (if (isEn) "Timeout" else "超时") else "--", subColor, scale, lang)
                }
            }
            // Dividers go only between rows, so 3 nodes give 2 dividers.
            if (index < nodes.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = (14 * scale).dp),
                    color = if (isDark) Color(0xFF3C312B) else Color(0xFFF0F0F0)
                )
            }
        }
    }
}

@Composable
private fun StateLabel(text: String, color: Color, scale: Float, lang: String) {
    Text(text = text, color = color, fontSize = (12 * scale).sp, fontFamily = getFontForLocale(lang))
}

// Node status codes as the node list reports them.
private fun statusColor(status: String): Color = when (status) {
    "HEALTHY" -> Color(0xFF43A047)
    "WARNING1" -> Color(0xFFFFB300)
    "WARNING2" -> Color(0xFFE53935)
    else -> Color(0xFF9E9E9E)
}
