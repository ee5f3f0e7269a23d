package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.dark_fav_unfilled_icon
import lanbeza.composeapp.generated.resources.fav_filled_icon
import lanbeza.composeapp.generated.resources.healthy_status
import lanbeza.composeapp.generated.resources.light_fav_unfilled_icon
import lanbeza.composeapp.generated.resources.unauthorized_nodes
import lanbeza.composeapp.generated.resources.unauthorized_nodes_svip
import lanbeza.composeapp.generated.resources.warning1_status
import lanbeza.composeapp.generated.resources.warning2_status
import org.jetbrains.compose.resources.painterResource

// Draws the detail card of a network node: its region flag, name, description,
// latency or timeout, status icon and favourite toggle.
@Composable
fun NodeDetails(
    isDarkTheme: Boolean,
    regionName: String,
    nodeName: String,
    nodeDescription: String,
    nodeStatus: String,
    nodeLatency: Long?,
    currentLocale: String,
    scale: Float,
    onFavoriteToggle: () -> Unit,
    isFavorite: Boolean,
    isNodeSelected: Boolean,
    onNodeSelected: () -> Unit,
    userRole: String?,
    nodeRole: String,
    nodeViewModel: NodeViewModel,
    navController: NavController,
    selectedTab: String?,
    horizontalPadding: Dp,
    ) {

    ///////////////////////////////////////////////For National Node////////////////////////////////////////////////////////////////////////
    val isUnauthorizedNode = checkUnauthorizedNodeBasedOnUserRole(userRole, nodeRole)
    // The flag resource is looked up from regionName and turned into a painter below. That painter
    // is drawn untinted so the flag keeps its own colours.
    val nationalIcon = renderRegionFlagsInNodeSystem(regionName)

    val expandIcon = painterResource(nationalIcon)


    // updatingLatency runs only when nodeLatency is non-null. With no latency, pingLatency stays
    // null and the ping text is left out, but the status and favourite icons still draw.
    val pingLatency = nodeLatency?.let {
        updatingLatency(it, nodeName)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Column() {

            // Handle clicking on national node
            val onClick = remember(isUnauthorizedNode, onNodeSelected, nodeViewModel) {
                {
                    // Locked nodes are never selected from here; a tap on one opens the
                    // unauthorized dialog instead. The lambda is keyed on the lock state, the
                    // callback and the view model, so a change in role rebuilds it rather than
                    // keeping an outdated branch.
                    if (isUnauthorizedNode == false) {
                        onNodeSelected()
                    } else {
                        nodeViewModel.showUnauthorizedDialog()
                    }
                }
            }


            /////////////////////////////////////////////////Country Details///////////////////////////////////////////////////////////
            Box(
                modifier = Modifier
                    .clickable(onClick = onClick)
            ) {
                // Locked nodes dim only the left content to 50% alpha. The lock icon on the right
                // keeps full opacity, and the whole row stays clickable so the dialog can open.
                Row ( modifier = Modifier
                    .fillMaxWidth()
                    .background(if (isDarkTheme) Color(0xFF2B2723) else Color(0xFFEFEFEF), shape = RoundedCornerShape(2.dp))
                    .padding(horizontal = horizontalPadding, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                )
                {
                    // Left side content (expand icon + titles)
                    //----------------------------Left content------------------------------------------------------------------//
                    Row(
                        modifier = Modifier
                            .weight(weight = 1f) // Left side takes available space
                            .alpha(if (isUnauthorizedNode) 0.5f else 1f),

                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    )
                    {
                        Icon(
                            painter = expandIcon,
                    contentDescription = "Expand Region",
                            modifier = Modifier
                                .size(28.dp * scale),
                            tint = Color.Unspecified
                        )


                        Column() {
                            // A selected node's name is drawn orange in both themes. Otherwise it
                            // takes the theme's text colour.
                            Text(
                                text = nodeName,
                                modifier = Modifier
                                    .padding(start = 10.dp * scale, top = 8.dp * scale),
                                color = if (isNodeSelected) Color(0xFFFF8C00) else if (isDarkTheme) Color.White else Color(
                                    0xFF1A1A1A
                                ),
                                fontSize = (20 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )

                            // Every size and font here is multiplied by scale. At a scale of 1.5,
                            // for example, the 20 sp name becomes 30 sp and the 28 dp flag becomes
                            // 42 dp.
                            Spacer(Modifier.height(3.dp * scale))

                            Text(
                                text = nodeDescription,
                                modifier = Modifier
                                    .padding(start = 10.dp * scale, bottom = 8.dp * scale),
                                color = if (isDarkTheme) Color(0xFF92908E) else Color(0xFF989898),
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                    }
                    // ------------------------------end left-----------------------------------------------------------------//

                    // ------------------------------Right content-----------------------------------------------------------------//
                    if (isUnauthorizedNode) {
                        // Only a node whose role is exactly "VIP" gets the unauthorized_nodes
                        // icon. Any other role, including an unrecognised one, falls through to
                        // the SVIP variant.
                        val unlockIcon = painterResource(
                            if (nodeRole == "VIP") Res.drawable.unauthorized_nodes
                            else Res.drawable.unauthorized_nodes_svip
                        )

                        Icon(
                            painter = unlockIcon,
                            contentDescription = "Expand Region",
                            modifier = Modifier
                                .size(22.dp * scale),
                            tint = Color.Unspecified
                        )
                    } else {
                        // The 10.dp gap between ping, status and favourite is not multiplied by
                        // scale, unlike the sizes and padding around it.
                        Row (
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Right side content: ping, status icon, favorite icon
                            // 1. Ping text
                            if (pingLatency != null) {
                                // A latency is shown as "N ms" only when it is under 4000 and not
                                // -1; -1 and anything from 4000 up read as the timeout text. For
                                // example, 350 shows "350 ms", while 4000 and -1 both show the
                                // timeout string.
                                Text(
                                    text = if (pingLatency < 4000 && pingLatency != -1L) "${pingLatency} ms" else Strings.timeout(currentLocale),
                                    modifier = Modifier
                                        .padding(end = 5.dp * scale),
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (18 * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }

                            // 2. Status icon (shown whether or not ping is available)
                            val statusIcon = when (nodeStatus) {
                                "ONLINE" -> painterResource(Res.drawable.healthy_status)
                                "WARNING1" -> painterResource(Res.drawable.warning1_status)
                                "WARNING2" -> painterResource(Res.drawable.warning2_status)
                                "HEALTHY" -> painterResource(Res.drawable.healthy_status)
                                else -> null
                            }
                            // Any status outside the four listed ones maps to null, so no status
                            // icon is drawn. "ONLINE" and "HEALTHY" share the same healthy icon.
                            if (statusIcon != null) {
                                Icon(
                                    painter = statusIcon,
                                    contentDescription = "Status: $nodeStatus",
                                    modifier = Modifier
                                        .padding(end = 5.dp * scale)
                                        .size(18.dp * scale),
                                    tint = Color.Unspecified
                                )
                            }

                            //3. Favorite icon
                            val favIcon = if (isFavorite) {
                                painterResource(Res.drawable.fav_filled_icon)
                            } else {
                                // The unfilled icons are picked across from the theme. The dark
                                // theme uses light_fav_unfilled_icon and the light theme uses
                                // dark_fav_unfilled_icon, so the outline stands out against the
                                // row background chosen below.
                                if (isDarkTheme) painterResource(Res.drawable.light_fav_unfilled_icon) else painterResource(
                                    Res.drawable.dark_fav_unfilled_icon
                                )
                            }

                            // State to track if clicked
                            val isClicked = remember { mutableStateOf(false) }


                            // Scale animation
                            val graphicScale = animateFloatAsState(
                                targetValue = if (isClicked.value) 1.6f else 1f, // Scale up to 1.6x and back to 1x
                                animationSpec = tween(durationMillis = 50),
                                finishedListener = { isClicked.value = false }    // Reset isClicked when animation finishes
                            )

                            // Click handler
                            val onFavoriteClick = remember(onFavoriteToggle) {
                                {
                                    // Setting isClicked raises the target scale to 1.6. When that
                                    // 50 ms tween ends, the finished listener clears the flag, and
                                    // the icon animates back to 1 over another 50 ms, about 100 ms
                                    // in all. Each new tap restarts the pop.
                                    isClicked.value = true // Trigger the animation
                                    onFavoriteToggle() // Toggle the favourite state
                                }
                            }


                            // This clickable sits inside the row's clickable, and the innermost
                            // one takes the tap. Toggling the favourite therefore does not also
                            // select the node.
                            Icon(
                                    painter = favIcon,
                                    contentDescription = "Toggle Favorite",
                                modifier = Modifier
                                        .size(18.dp * scale)
                                        .graphicsLayer(scaleX = graphicScale.value, scaleY = graphicScale.value)
                                        .clickable(onClick = onFavoriteClick)
                                        ,
                                    tint = Color.Unspecified // Maintain the image's original colors
                                )

                            }
                        }
                    }

                    //---------------------------------end right------------------------------------------------------------------//
                }
            //////////////////////////////////////////////////// End Node Details//////////////////////////////////////////////////////////////

        }
    }
}
