/*
 * Builds the home screen's connection panel and a three-way app-mode toggle with Compose.
 * VPNConnectionButton reads its state from flows on HomeViewModel and on node, user, locale and
 * network objects it injects through Koin. It draws a node selector with a favorite star, a
 * two-item VPN mode switcher and a main button. A click on the main button is routed by login,
 * network, node selection and connection state, and the result leaves through the callbacks or the
 * view models. The favorite star shows a local optimistic value that is reset whenever the node's
 * real favorite state changes. AppModeToggle holds no state of its own: it maps an Int to a slot,
 * slides a highlight under that slot, and reports taps through its callback.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.Spring
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.NodeSystem.renderRegionFlagsInVPNConnectionButton
import com.ixnebex.lanbeza.ui.NodeSystem.renderRegionNameInVPNConnectionButton
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.favfilled
import lanbeza.composeapp.generated.resources.favoutline
import lanbeza.composeapp.generated.resources.home1
import lanbeza.composeapp.generated.resources.home2
import lanbeza.composeapp.generated.resources.homeConnect
import lanbeza.composeapp.generated.resources.homeDisconnect
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Connection panel: node selector with favorite toggle, VPN mode switcher and the connect/disconnect button.
@Composable
fun VPNConnectionButton(
    isDarkTheme: Boolean,
    isConnected: Boolean,
    onNodeSelectClick: () -> Unit,
    onConnectClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLoggedIn: Boolean,
    navController: NavController,
    onProtocolSelected: (Long, String, String, String, String, String, String, String) -> Unit,
    connectionState: ConnectionState,
    onChangeServerClick: () -> Unit,
    onVPNModeChangeClick: (VPNMode) -> Unit,
    homeViewModel: HomeViewModel,
) {
    // The locale flow is collected so every Strings lookup and font choice below recomposes when
    // the language changes; currentLang is just this value under another name.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scope = rememberCoroutineScope()
    // Every size, padding, border and font size below is multiplied by this factor; for example, a
    // factor of 1.5 turns the 20dp bottom padding into 30dp and the 18sp region text into 27sp.
    val scale = LocalScaleFactor.current
    
    // These view models are resolved from Koin instead of being passed in, so this composable only
    // works where the DI container can provide them.
    val nodeViewModel = koinInject<NodeViewModel>()
    val userViewModel = koinInject<UserViewModel>()
    val allNodes by nodeViewModel.allNodes.collectAsState()
    val favNodes by nodeViewModel.favNodes.collectAsState()
    val userRole by userViewModel.userRole.collectAsState()
    
    // These three flags are combined below into isAnyLoading, which disables the main button and
    // swaps its content for a spinner.
    val isLoading by homeViewModel.isLoading.collectAsState()
    val isDisconnecting by homeViewModel.isDisconnecting.collectAsState()
    
    // Compared against the 0 or 1 index of each mode triple to decide which mode bubble is
    // highlighted.
    val selectedModeIndex by homeViewModel.selectedIndex.collectAsState()
    
    // Both name variants are collected because the displayed one is picked from the locale at
    // render time.
    val selectedNodeEnglishName by homeViewModel.selectedNodeEnglishName.collectAsState()
    val selectedNodeChineseName by homeViewModel.selectedNodeChineseName.collectAsState()
    val selectedNodeEnglishRegion by homeViewModel.selectedNodeEnglishRegion.collectAsState()
    val selectedNodeServerID by homeViewModel.selectedNodeServerID.collectAsState()
    // A node counts as selected only by its server ID; the star's visibility and the main button's
    // routing both depend on this, not on the names or region.
    val isNodeSelected = selectedNodeServerID != null


    // While a favorite request is in flight this disables the star, so repeated taps cannot send
    // overlapping add or remove calls.
    val isFavoriteProcessing by nodeViewModel.isFavoriteProcessing.collectAsState()
    val isSwitchingMode by homeViewModel.isSwitchingMode.collectAsState()

    // Observe network state
    val networkStateCoordinator = koinInject<NetworkStateCoordinator>()
    // The network flag is consulted only when the main button is clicked; it does not change how
    // the panel looks.
    val isNetworkConnected by networkStateCoordinator.isConnected.collectAsState()

    // Used only to raise the no-network dialog from the main button.
    val globalDialogViewModel = koinInject<GlobalDialogViewModel>()

    // Logic for favorite state - optimistic update
    val isCurrentNodeFavorited = selectedNodeServerID?.let { nodeId ->
        favNodes.any { it.id == nodeId }
    } ?: false
    // The remember is keyed on the server ID, so choosing another node throws away the old
    // optimistic value and starts again from that node's real favorite state.
    var optimisticFavorite by remember(selectedNodeServerID) { mutableStateOf(isCurrentNodeFavorited) }

    // Sync optimistic state with real state when it changes
    LaunchedEffect(isCurrentNodeFavorited) {
        // The effect restarts only when the derived flag changes value, which is when the
        // favorites list confirms or reverses a tap; if the list comes back unchanged, the value
        // set by the click stays.
        optimisticFavorite = isCurrentNodeFavorited
    }
    
    var isDealsVisible by remember { mutableStateOf(true) }
    var isDealsClickEnabled by remember { mutableStateOf(true) }
    // This flag debounces the node selector: it is cleared on a tap and set again two seconds
    // later.
    var isNodeSelectClickEnabled by remember { mutableStateOf(true) }

    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }

    // currentLang is the same value as currentLocale.
    val currentLang = currentLocale
    
    // Mode items: index, icon, label
    val modes = listOf(
        Triple(0, Res.drawable.home1, Strings.global(currentLang)),
        Triple(1, Res.drawable.home2, Strings.smart(currentLang))
    )

    // Drives the star pulse. A tap sets this to true, the scale animates to 1.6 over 50ms, and the
    // finished listener sets it back to false, so the scale then animates back to 1.0.
    var isClicked by remember { mutableStateOf(false) }
    // star is applied as the favorite icon's graphicsLayer scale on both axes.
    val star by animateFloatAsState(
        targetValue = if (isClicked) 1.6f else 1.0f,
        animationSpec = tween(durationMillis = 50),
        finishedListener = { isClicked = false }
    )

    // Check if any loading state is active
    val isAnyLoading = isLoading || isDisconnecting || isSwitchingMode

    // The outer Box only bottom-aligns the panel; the caller's modifier is applied to the inner
    // Column, so external styling lands on the panel itself.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // The bottom padding comes before clip and background, so the 20dp gap stays outside the
        // rounded panel, while the last padding insets the content inside it.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = (20 * scale).dp)
                .clip(RoundedCornerShape(35.dp))
                .border(0.5f.dp * scale, if(isDarkTheme) Color(0xFF3E312A) else Color(0xFFDDDDDD), RoundedCornerShape(35.dp))
                .background(if(isDarkTheme) Color(0xFF2E2723) else Color(0xFFEDEDED))
                .padding(14.dp * scale)
        ) {
            // The node selector takes the remaining width through its weight, and the mode
            // switcher keeps only the width it needs.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy((10 * scale).dp)
            ) {
                 // On a tap the selector disables itself before calling onNodeSelectClick, then
                 // re-enables after a delay on the composition scope, so taps inside that window
                 // are ignored. If the panel leaves composition, the scope is cancelled together
                 // with the remembered flag.
                 Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(50.dp))
                        .border(0.5f.dp * scale, if(isDarkTheme) Color(0xFF453A34) else Color(0xFFE7E7E7), RoundedCornerShape(50.dp))
                        .background(if(isDarkTheme) Color(0xFF24201B) else Color(0xFFF6F6F6))
                        .clickable(
                            enabled = isNodeSelectClickEnabled, onClick = {
                            isNodeSelectClickEnabled = false
                            onNodeSelectClick()
                            scope.launch {
                                // With a 2000ms delay, a second tap at 1.5s does nothing and a tap
                                // at 2.1s opens the selector again.
                                delay(2000)
                                isNodeSelectClickEnabled = true
                            }
                        })
                        .padding(vertical = (8 * scale).dp)
                        .padding(horizontal = (24 * scale).dp),
                     horizontalArrangement = Arrangement.SpaceBetween,
                     verticalAlignment = Alignment.CenterVertically
                 ) {
                     // The inner Row takes weight 1f, so long region or node names are ellipsized
                     // before they can push the star out of the pill.
                     Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                     ) {
                         // The flag resource is always looked up from the English region, whatever
                         // the current locale and also when no node is chosen.
                         val selectedNodeLocationFlag = renderRegionFlagsInVPNConnectionButton(selectedNodeEnglishRegion)
                         Icon(
                             painter = painterResource(selectedNodeLocationFlag),
                             contentDescription = null,
                             modifier = Modifier
                                .size((32 * scale).dp)
                                .wrapContentHeight(),
                             tint = Color.Unspecified
                         )
                         Spacer(modifier = Modifier.width((10 * scale).dp))
                         Column {
                            // When the region name comes back empty, the select-node prompt is
                            // shown in its place.
                            val selectedNodeLocationRegion = renderRegionNameInVPNConnectionButton(selectedNodeEnglishRegion, currentLang)
                            Text(
                                text = selectedNodeLocationRegion.ifEmpty { Strings.selectNode(currentLang) },
                                color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLang),
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                            // Only the exact code "en" shows the English name; every other locale
                            // shows the Chinese name field.
                            val selectedNodeName = if (currentLang == "en") {
                                selectedNodeEnglishName
                            } else {
                                selectedNodeChineseName
                            }
                            // A null name shows the prompt to pick an available server.
                            Text(
                                text = selectedNodeName ?: Strings.selectAnAvailableServer(currentLang),
                                color = if(isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF868686),
                                fontSize = 16.sp * scale,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLang),
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                         }
                     }
                     
                     // The star appears only when a server ID is set, and fades and expands in
                     // 200ms; clearing the selection runs the reverse.
                     AnimatedVisibility(
                        visible = isNodeSelected,
                        enter = fadeIn(
                            animationSpec = tween(durationMillis = 200),
                            initialAlpha = 0f
                        ) + expandVertically(
                            animationSpec = tween(durationMillis = 200)
                        ),
                        exit = fadeOut(
                            animationSpec = tween(durationMillis = 200),
                            targetAlpha = 0f
                        ) + shrinkVertically(
                            animationSpec = tween(durationMillis = 200)
                        )
                     ) {
                         // The icon reads the optimistic value rather than the real flag, so a tap
                         // changes the star at once instead of waiting for the favorites flow. The
                         // click needs login, a selected node and no request in flight; indication
                         // is null, so the only feedback is the pulse.
                         Icon(
                            painter = painterResource(
                                if (optimisticFavorite) Res.drawable.favfilled else Res.drawable.favoutline
                            ),
                            contentDescription = "Favorite",
                            tint = if(isDarkTheme) Color.White else Color(0xFF1A1F26),
                            modifier = Modifier
                                .padding(start = (16 * scale).dp)
                                .graphicsLayer(
                                    scaleX = star,
                                    scaleY = star
                                )
                                .size((22 * scale).dp)
                                .clip(CircleShape)
                                .clickable(
                                    enabled = isLoggedIn && isNodeSelected && !isFavoriteProcessing,
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = {
                                        isClicked = true
                                        if (isLoggedIn) {
                                            // Optimistic update
                                            optimisticFavorite = !isCurrentNodeFavorited
                                            
                                            // Background synchronization
                                            if (isCurrentNodeFavorited) {
                                                // The branch is chosen from the real favorite state,
                                                // not the optimistic one. A favorited node goes
                                                // through removeFavoriteNode and any other through
                                                // toggleNodeFavorite, and the optimistic value is
                                                // set to the negation of that same real state.
                                                selectedNodeServerID?.let { nodeViewModel.removeFavoriteNode(it) }
                                            } else {
                                                selectedNodeServerID?.let { nodeViewModel.toggleNodeFavorite(it) }
                                            }
                                        }
                                    }
                                )
                        )
                     }
                 }
                 
                 // This pill holds the mode bubbles and has no click handler itself; each bubble
                 // handles its own taps.
                 Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .border(0.5f.dp * scale, if(isDarkTheme) Color(0xFF453A34) else Color(0xFFE7E7E7), RoundedCornerShape(50.dp))
                        .background(if(isDarkTheme) Color(0xFF24201B) else Color(0xFFF6F6F6))
                        .padding((4 * scale).dp),
                    horizontalArrangement = Arrangement.spacedBy((4 * scale).dp),
                    verticalAlignment = Alignment.CenterVertically
                 ) {
                     // Each triple is destructured into its index, which is matched against
                     // selectedModeIndex and mapped to a VPNMode, its icon and its localized
                     // label.
                     modes.forEach { (index, icon, label) ->
                         val isSelected = index == selectedModeIndex
                         
                         // The spring with damping ratio 0.5 overshoots a little past 1.05 before
                         // settling. The per-index label keeps each bubble's animation apart in
                         // tooling.
                         val animatedScale by animateFloatAsState(
                             targetValue = if (isSelected) 1.05f else 1f,
                             animationSpec = spring(
                                 dampingRatio = 0.5f,
                                 stiffness = 200f
                             ),
                             label = "mode_scale_$index"
                         )
                         
                         // The tint target depends only on the theme, not on selection, so both
                         // bubbles share it and it animates only when the theme flips; the text
                         // color below works the same way.
                         val iconTint by animateColorAsState(
                             targetValue = if (isDarkTheme) Color.White else Color(0xFF3D3D3D),
                             animationSpec = tween(200, easing = FastOutSlowInEasing),
                             label = "mode_icon_$index"
                         )
                         
                         val textColor by animateColorAsState(
                             targetValue = if (isDarkTheme) Color.White else Color(0xFF3D3D3D),
                             animationSpec = tween(200, easing = FastOutSlowInEasing),
                             label = "mode_text_$index"
                         )
                         
                         // The brush follows selection and theme. A selected bubble gets a
                         // vertical gradient in light theme and a flat horizontal gradient (two
                         // equal stops) in dark theme. An unselected bubble gets a transparent
                         // brush, so every branch passes a Brush of the same type.
                         Box(
                             modifier = Modifier
                                 .size((48 * scale).dp)
                                 .scale(animatedScale)
                                 .clip(CircleShape)
                                 .background(
                                     if (isSelected && !isDarkTheme) {
                                         // The gradient runs from top to bottom across the 48dp
                                         // bubble.
                                         Brush.verticalGradient(
                                             0F to Color(0xFFFFE09E),
                                             1F to Color(0xFFFFC74F)
                                         )
                                     } else if (isSelected && isDarkTheme) {
                                         Brush.horizontalGradient(
                                             0F to Color(0xFF3F342E),
                                             1F to Color(0xFF3F342E)
                                         )
                                     } else {
                                         // A fully transparent brush lets the pill background show
                                         // through behind an unselected bubble.
                                         Brush.horizontalGradient(
                                             0F to Color.Transparent,
                                             1F to Color.Transparent
                                         )

                                     }
                                 )
                                 .clickable(
                                     enabled = connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.DISCONNECTED,
                                     interactionSource = remember { MutableInteractionSource() },
                                     indication = null,
                                     onClick = {
                                         homeViewModel.updateSelectedIndex(index)
                                         when(index) {
                                             // The index is stored in HomeViewModel first, then
                                             // mapped to a mode: 0 gives GLOBAL and 1 gives
                                             // INTELLIGENT. Taps are accepted only in the
                                             // CONNECTED or DISCONNECTED state, so the mode cannot
                                             // change during a transition or an error.
                                             0 -> onVPNModeChangeClick(VPNMode.GLOBAL)
                                             1 -> onVPNModeChangeClick(VPNMode.INTELLIGENT)
                                         }
                                     }
                                 ),
                             contentAlignment = Alignment.Center
                         ) {
                             Column(
                                 verticalArrangement = Arrangement.Center,
                                 horizontalAlignment = Alignment.CenterHorizontally
                             ) {
                                 // The label doubles as the content description, so the icon is
                                 // announced in the current language.
                                 Icon(
                                     painter = painterResource(icon),
                                     contentDescription = label,
                                     modifier = Modifier.size((24 * scale).dp),
                                     tint = iconTint
                                 )
                                 
                                 Spacer(modifier = Modifier.height((2 * scale).dp))
                                 
                                 // At 8sp times scale, the label stays small enough to fit under
                                 // the 24dp icon inside a 48dp circle.
                                 Text(
                                     text = label,
                                     color = textColor,
                                     fontSize = 8.sp * scale,
                                     fontWeight = FontWeight.Black
                                 )
                             }
                         }
                     }
                 }
            }

            // This spacer separates the top row from the main button.
            Spacer(modifier = Modifier.height((12 * scale).dp))
            
            // --- Main Connect/Disconnect Button ---
            val buttonBrush = if (isAnyLoading) {
                // Gradient when loading (semi-transparent)
                Brush.horizontalGradient(
                    0F to Color(0xFFFF6F00).copy(alpha = 0.5f),
                    1F to Color(0xFFFF8C00).copy(alpha = 0.5f)
                )
            } else if (isConnected) {
                // Loading is checked before isConnected, so while a connected tunnel is being torn
                // down the button shows the faded orange brush and not the flat red one.
                Brush.horizontalGradient(
                    0F to Color(0xFFFF2D26),
                    1F to Color(0xFFFF2D26)
                )
            } else {
                // This default orange gradient is used when nothing is loading and the isConnected
                // parameter is false.
                Brush.horizontalGradient(
                    0F to Color(0xFFFF6F00),
                    1F to Color(0xFFFF8C00)
                )
            }

            // The button is disabled while anything loads. A click is routed in a fixed order:
            // login first, then network, then node selection, then connection state. So a
            // logged-out user goes to Login even when offline.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height((56 * scale).dp)
                    .clip(RoundedCornerShape(50.dp))
                    .background(buttonBrush, RoundedCornerShape(50.dp))
                    .clickable(
                        enabled = !isAnyLoading,
                        onClick = {
                            when {
                                isAnyLoading -> {}
                                !isLoggedIn -> {
                                    // navigate takes a route string, so this works only if a
                                    // destination is registered under exactly this name.
                                    navController.navigate("Login")
                                }
                                !isNetworkConnected -> {
                                    // With no network only the dialog is shown; no connection
                                    // attempt is made.
                                    globalDialogViewModel.showNoNetwork()
                                }
                                !isNodeSelected -> {
                                    // onChangeServerClick runs inside a coroutine on the
                                    // composition scope, so it is cancelled if the panel leaves
                                    // composition before the coroutine runs.
                                    scope.launch {
                                        onChangeServerClick()
                                    }
                                }
                                else -> {
                                    when (connectionState) {
                                        // CONNECTED and DISCONNECTED both go to onConnectClick,
                                        // which leaves the caller to decide between connecting and
                                        // disconnecting. ERROR retries through
                                        // homeViewModel.connect directly and skips the callback.
                                        // Any other state drops the click.
                                        ConnectionState.CONNECTED, ConnectionState.DISCONNECTED -> onConnectClick()
                                        ConnectionState.ERROR -> homeViewModel.connect()
                                        else -> {} // Ignore clicks in other states
                                    }
                                }
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The spinner text reads disconnecting only when isDisconnecting is set. Plain
                // loading and mode switching both show connecting.
                if (isAnyLoading) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The spinner is drawn at 20dp times scale, the same as the idle icon, so
                        // the button does not resize when it switches content.
                        CircularProgressIndicator(
                            modifier = Modifier.size((20 * scale).dp),
                            color = Color.White.copy(alpha = 0.7f),
                            strokeWidth = 2.dp * scale
                        )
                        Spacer(modifier = Modifier.width((12 * scale).dp))
                        Text(
                            text = if (isDisconnecting) Strings.disconnecting(currentLang) else Strings.connecting(currentLang),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLang)
                        )
                    }
                } else {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon and label follow the isConnected parameter, not
                        // connectionState, so the caller must keep the two in step for the button
                        // to match the routing above.
                        Icon(
                            painter = painterResource(
                                if (isConnected) Res.drawable.homeDisconnect
                                else Res.drawable.homeConnect
                            ),
                            contentDescription = null,
                            modifier = Modifier.size((20 * scale).dp),
                            tint = Color.White
                        )
                        Spacer(modifier = Modifier.width((12 * scale).dp))
                        Text(
                            text = if (isConnected) Strings.disconnect(currentLang) else Strings.connect(currentLang),
                            color = Color.White,
                            fontSize = 22.sp * scale,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = getFontForLocale(currentLang)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a three-slot pill with a highlight that slides under the slot whose VpnAppMode value
 * equals selectedAppModeFeatures. It keeps no selection of its own: a tap only calls
 * onAppModeFeaturesChange, and the highlight moves only when the caller passes the new value back
 * in. reducedAppModeColor and appModeDivider are not used in the drawing.
 */
@Composable
fun AppModeToggle(
    currentLocale: String,
    reducedAppModeColor: Color,
    primaryBrandColor: Color,
    appModeDivider: Color,
    selectedAppModeFeatures: Int,
    isDarkTheme: Boolean,
    onAppModeFeaturesChange: (Int) -> Unit
) {
    // The list order fixes the slot positions: REDUCED is slot 0, NORMAL slot 1 and ENHANCED slot
    // 2.
    val modes = listOf(
        VpnAppMode.REDUCED to Strings.minimalMode(currentLocale),
        VpnAppMode.NORMAL to Strings.normalMode(currentLocale),
        VpnAppMode.ENHANCED to Strings.fullMode(currentLocale)
    )

    // indexOfFirst returns -1 when no mode's value matches. Clamping turns that into 0, so the
    // highlight rests under the first slot while no label is marked as selected.
    val currentIndex = modes.indexOfFirst { it.first.value == selectedAppModeFeatures }.coerceAtLeast(0)

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(43.dp)
            .clip(RoundedCornerShape(21.5.dp))
            .background(if(isDarkTheme) Color(0xFF353A5A) else Color(0xFFCBDFF7))
            .padding(4.dp)
    ) {
        // maxWidth is measured inside the 4dp padding, so it is the usable width. For example,
        // 300dp gives 100dp slots, and index 2 offsets the highlight by 200dp.
        val thirdWidth = maxWidth / 3
        
        // The medium-bouncy, low-stiffness spring makes the highlight overshoot a little and
        // settle slowly when the mode changes.
        val offsetX by animateDpAsState(
            targetValue = thirdWidth * currentIndex,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            ),
            label = "mode_toggle_slide"
        )

        // Animated sliding background
        Box(
            modifier = Modifier
                .offset(x = offsetX)
                .width(thirdWidth)
                .fillMaxHeight()
                .clip(RoundedCornerShape(18.dp))
                .background(
                    brush = if (isDarkTheme) {
                        // In dark theme the highlight is one flat color, the same color the
                        // selected cell uses below.
                        Brush.horizontalGradient(
                            0F to Color(0xFF222E56),
                            1F to Color(0xFF222E56)
                        )
                    } else {
                        // In light theme the highlight fades from the brand color to 80% alpha of
                        // that color, left to right.
                        Brush.horizontalGradient(
                            0f to primaryBrandColor,
                            1f to primaryBrandColor.copy(alpha = 0.8f)
                        )
                    }
                )
        )

        // The cells are drawn over the highlight in the same padded box. Each cell has weight 1f,
        // so each takes the same third as the slider width computed above.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            modes.forEachIndexed { index, (mode, label) ->
                val isSelected = mode.value == selectedAppModeFeatures
                
                // A selected cell is transparent in light theme, so the sliding highlight shows
                // through. In dark theme it fills with the highlight's own color, so the selected
                // slot is colored even before the slider arrives.
                val backgroundColor by animateColorAsState(
                    targetValue = if (isSelected) {if (!isDarkTheme) Color.Transparent else Color(0xFF222E56)} else Color.Transparent,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy),
                    label = "mode_toggle_background"
                )
                
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(18.dp))
                        .background(backgroundColor)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // A tap on the slot that is already selected still fires the callback
                            // with the same value.
                            onAppModeFeaturesChange(mode.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // White marks the selected label. Unselected labels take a theme-dependent
                    // color, and one line with ellipsis keeps long localized names within a slot.
                    Text(
                        text = label,
                        color = if (isSelected) Color.White else if(!isDarkTheme) Color(0xFF4A618C) else Color(0xFFC2DBFF),
                        fontSize = 11.sp,
                        fontFamily = getFontForLocale(currentLocale),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
