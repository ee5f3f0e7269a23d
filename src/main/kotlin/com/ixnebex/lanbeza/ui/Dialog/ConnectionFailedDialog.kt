/*
 * Shows a modal dialog after a connection failure, offering to reconnect to another node
 * automatically or to contact support. The reconnect path marks the current node as failed,
 * refreshes the node list and filters it by user role, region and earlier failures. It then picks
 * a node by status tier and a fixed country order and hands that node's fields to
 * onProtocolSelected. While that runs, a local isLoading flag and homeViewModel._isLoading are
 * both true, which blocks dismissal and disables both buttons. If no candidate is left, the failed
 * set is cleared and control passes to onChangeServerClick.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.connectionFailedIcon
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Closing always goes through onDismiss. After a successful pick, onButtonClick runs next; when
 * nothing usable is found, onChangeServerClick runs next. A user who is not logged in is sent to
 * the "auth" route instead of reconnecting.
 */
@Composable
fun ConnectionFailedDialog(
    onContactSupport: () -> Unit,
    onDismiss: () -> Unit,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    navController: NavController,
    nodeViewModel: NodeViewModel,
    onProtocolSelected: (Long, String, String, String, String, String, String, String) -> Unit,
    userViewModel: UserViewModel,
    onChangeServerClick: () -> Unit,
    onButtonClick: () -> Unit,
    homeViewModel: HomeViewModel,
    currentNodeId: Long?
) {
    // LocaleManager comes from Koin, and currentLocale picks every string and font family below,
    // so a locale change recomposes all the dialog text.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp size in the layout is multiplied by this factor, so the whole dialog grows
    // or shrinks together.
    val scale = LocalScaleFactor.current
    // Coroutines launched here are cancelled when the composable leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // These are delegated State reads, so inside the coroutine each access returns the State's
    // value at that moment, not a copy taken when the button was pressed.
    val allNodes by nodeViewModel.allNodes.collectAsState()
    val userRole by userViewModel.userRole.collectAsState()
    val failedNodeIds by homeViewModel.failedNodeIds.collectAsState()

    // 创建一个本地状态来跟踪加载状态
    var isLoading by remember { mutableStateOf(false) }

    // Back presses and outside taps are ignored while a reconnect attempt is running, so the
    // attempt can't lose its dialog halfway through.
    Dialog(
        onDismissRequest = {
            if (!isLoading) {
                onDismiss()
            }
        }
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
            border = BorderStroke(
                width = 0.5.dp,
                color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFC4C4C4)
            )
        ) {
            // The 0.9 width fraction applies inside the scaled padding.
            Column(
                modifier = Modifier
                    .padding(24.dp * scale)
                    .fillMaxWidth(0.9f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Illustration
                Image(
                    painter = painterResource(Res.drawable.connectionFailedIcon),
                    contentDescription = "Connection Failed Illustration",
                    modifier = Modifier
                        .heightIn(max = (300.dp * scale))
                        .fillMaxWidth(),
                    contentScale = ContentScale.Fit
                )

                // First Text
                Text(
                    text = Strings.connectionFailed(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center // 添加文本居中
                    )
                )

                Spacer(modifier = Modifier.height(20.dp * scale))

                // Second Text
                Text(
                    text = Strings.tryReconnecting(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale),
                        textAlign = TextAlign.Center // 添加文本居中
                    )
                )

                Spacer(modifier = Modifier.height(30.dp * scale))

                // Button
                Button(
                    onClick = {
                        if (!isLoggedIn || isLoading) {
                            // A logged-out user gets no reconnect attempt: the dialog closes and
                            // navigation goes to the auth screen. Taps that arrive while loading
                            // fall through to the return and do nothing, which backs up the
                            // button's enabled flag.
                            if (!isLoggedIn) {
                                onDismiss()
                                navController.navigate("auth")
                            }
                            return@Button
                        }

                        // Set local loading state to true
                        isLoading = true
                        coroutineScope.launch {
                            // The local isLoading was set before launch, so the button disables on
                            // the next recomposition even before the coroutine starts running.
                            try {
                                // Start showing connecting animation
                                homeViewModel._isLoading.value = true

                                // Add current node to failed list
                                currentNodeId?.let { homeViewModel.addFailedNode(it) }
                                //delay get the lasted data
                                delay(100)
                                // The 100 ms pause after adding the failed node gives
                                // failedNodeIds and allNodes a chance to pick up new values before
                                // they are read for filtering.
                                nodeViewModel.refreshAllNodes()

                                // 2. Try priority countries with each status type in order
                                val priorityCountries = listOf("United States", "Hong Kong", "Japan", "Singapore")
                                // Candidates must match the user's role through nodeLevel, must
                                // not be in the "China" region and must not be in the failed set,
                                // which now includes currentNodeId when it is non-null.
                                val availableNodes = allNodes.filter {
                                    it.nodeLevel == userRole &&
                                            it.regionNameEn != "China" &&
                                            !failedNodeIds.contains(it.nodeId)
                                }

                                // If no available nodes, handle this case
                                if (availableNodes.isEmpty()) {
                                    // Every candidate was filtered out, so the failed set is
                                    // cleared to give the next round the full list again, and the
                                    // user is sent to pick a server by hand.
                                    Napier.w("[ConnectionFailedDialog] - All available nodes have failed")
                                    // Reset failed nodes
                                    homeViewModel.clearFailedNodes()
                                    homeViewModel._isLoading.value = false
                                    isLoading = false
                                    onDismiss()
                                    onChangeServerClick()
                                    return@launch
                                }

                                // Step 1: Try priority countries with HEALTHY status
                                var selectedNode = priorityCountries.firstNotNullOfOrNull { country ->
                                    availableNodes.firstOrNull {
                                        // Status tier outranks country order. For example, with
                                        // Japan HEALTHY and United States WARNING1 available, this
                                        // first pass returns the Japan node before any WARNING1
                                        // node is looked at. Within one tier, the country order
                                        // United States, Hong Kong, Japan, Singapore decides.
                                        it.regionNameEn == country && it.status == "HEALTHY" // HEALTHY
                                    }
                                } ?: // Step 2: Try priority countries with WARNING1 status
                                priorityCountries.firstNotNullOfOrNull { country ->
                                    availableNodes.firstOrNull {
                                        it.regionNameEn == country && it.status == "WARNING1" // WARNING1
                                    }
                                } ?: // Step 3: Try priority countries with WARNING2 status
                                priorityCountries.firstNotNullOfOrNull { country ->
                                    availableNodes.firstOrNull {
                                        // If no priority country has a node with any of the three
                                        // statuses, the same three tiers are tried over all
                                        // candidates regardless of region. Each pass takes the
                                        // first match in list order.
                                        it.regionNameEn == country && it.status == "WARNING2" // WARNING2
                                    }
                                } ?: // Step 4: Try any node with HEALTHY status
                                availableNodes.firstOrNull { it.status == "HEALTHY" } ?: // Step 5: Try any node with WARNING1 status
                                availableNodes.firstOrNull { it.status == "WARNING1" } ?: // Step 6: Try any node with WARNING2 status
                                availableNodes.firstOrNull { it.status == "WARNING2" }

                                // If we found a suitable node, connect to it
                                if (selectedNode != null) {
                                    // The logged exclusion set is the failedNodeIds value at the
                                    // time of this read.
                                    Napier.i("[ConnectionFailedDialog] - Selected new node: ${selectedNode.nodeId}, excluded nodes: $failedNodeIds")
                                    // The arguments go in a fixed order: nodeId, ip, regionNameCn,
                                    // regionNameEn, nameCn, nameEn, status, nodeLevel. The
                                    // callback's parameters are positional, so that order must
                                    // stay in step with it.
                                    onProtocolSelected(
                                        selectedNode.nodeId,
                                        selectedNode.ip,
                                        selectedNode.regionNameCn,
                                        selectedNode.regionNameEn,
                                        selectedNode.nameCn,
                                        selectedNode.nameEn,
                                        selectedNode.status,
                                        selectedNode.nodeLevel
                                    )
                                    // Both loading flags are cleared before the dialog closes so
                                    // the home screen isn't left showing the connecting animation.
                                    homeViewModel._isLoading.value = false
                                    isLoading = false
                                    onDismiss()
                                    onButtonClick()
                                } else {
                                    // If no node found after all attempts, reset failed nodes and let the user pick a server
                                    homeViewModel.clearFailedNodes()
                                    // This branch means candidates existed but none had status
                                    // HEALTHY, WARNING1 or WARNING2, so the failed set is cleared
                                    // here too and manual selection takes over.
                                    homeViewModel._isLoading.value = false
                                    isLoading = false
                                    onDismiss()
                                    onChangeServerClick()
                                }
                            } catch (e: Exception) {
                                // After an error, the dialog stays open with both flags cleared,
                                // so the user can press reconnect again. Any node already added to
                                // the failed set stays there.
                                Napier.e("[ConnectionFailedDialog] - Error during reconnection: ${e.message}")
                                // Ensure loading state is reset in case of any exception
                                homeViewModel._isLoading.value = false
                                isLoading = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp * scale)
                        .padding(horizontal = 10.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00),
                        disabledContainerColor = Color(0xFFFF6F00).copy(alpha = 0.6f)
                    ),
                    enabled = !isLoading // Disable button when loading
                ) {
                    // The spinner replaces the label while loading and is drawn on the faded
                    // disabled container.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp * scale),
                            color = Color.White,
                            strokeWidth = 2.dp * scale
                        )
                    } else {
                        Text(
                            text = Strings.reconnect(currentLocale),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale),
                                textAlign = TextAlign.Center // 添加文本居中
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp * scale))
                // The support button is disabled during a reconnect as well, and its click handler
                // checks isLoading again.
                Button(
                    onClick = {
                        if (!isLoading) {
                            onContactSupport()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 45.dp * scale)
                        .padding(horizontal = 10.dp * scale),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB),
                        disabledContainerColor = if (isDarkTheme) Color(0xFF3F342E).copy(alpha = 0.6f) else Color(0xFFEBEBEB).copy(alpha = 0.6f)
                    ),
                    enabled = !isLoading // 加载时禁用按钮
                ) {
                    // This label uses the same muted grey as the second line of body text.
                    Text(
                        text = Strings.havingTroubleContactSupport(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = TextAlign.Center // 添加文本居中
                        ),
                    )
                }
            }
        }
    }
}
