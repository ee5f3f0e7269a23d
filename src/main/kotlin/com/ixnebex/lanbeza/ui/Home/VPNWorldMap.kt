package com.ixnebex.lanbeza.ui.Home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import com.ixnebex.lanbeza.Database.Cache.MapDataCache
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.isTablet
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.static_map_phone_dark
import lanbeza.composeapp.generated.resources.static_map_phone_light
import lanbeza.composeapp.generated.resources.static_map_tablet_dark
import lanbeza.composeapp.generated.resources.static_map_tablet_light
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/**
 * Main VPN World Map Component
 */
@Composable
fun VPNWorldMap(
    selectedNodeEnglishRegion: String?,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier,
    isConnected: Boolean = false,
    userCountry: String?,
    viewModel: HomeViewModel
) {
    // === STATE MANAGEMENT ===
    var cachedData by remember { mutableStateOf<Pair<WorldMapData, List<ParsedRegion>>?>(null) }
    // If the cache is already loaded, isLoading starts false while cachedData is still null. Until
    // the load effect runs, the empty fallback branch is rendered.
    var isLoading by remember { mutableStateOf(!MapDataCache.isLoaded()) }
    
    val mapState by viewModel.mapState.collectAsState()
    val isReconnecting by viewModel.isReconnecting.collectAsState()
    
    // Map transformation state
    var manualOffsetX by remember { mutableStateOf(mapState.offsetX) }
    var manualOffsetY by remember { mutableStateOf(mapState.offsetY) }
    // A stored scale of 0 is treated as "never set" and replaced by 1, so the map is never drawn
    // collapsed to nothing.
    var manualScale by remember { mutableStateOf(if (mapState.scale == 0f) 1f else mapState.scale) }
    var isUserInteracting by remember { mutableStateOf(false) }
    var isAnimating by remember { mutableStateOf(false) }
    // Icons start visible only if the map state was initialized earlier.
    var showIcons by remember { mutableStateOf(mapState.isInitialized) }
    
    // Store the effective region ID for icon rendering
    var effectiveRegionId by remember { mutableStateOf<String?>(null) }
    
    // Calculate effective region based on scenario
    effectiveRegionId = when {
        // Reconnecting takes precedence over the connected state, so during a reconnect the map
        // targets the user's country even if a node is still selected.
        isReconnecting -> userCountry // Scenario 2: Reconnecting, target user's country
        isConnected && selectedNodeEnglishRegion != null -> selectedNodeEnglishRegion // Connected, target selected node
        else -> userCountry // Scenario 1: Initial load or disconnected, target user's country
    }
    
    // Unpack the cached map data
    val mapData = cachedData?.first
    val parsedRegions = cachedData?.second
    
    // Region currently targeted by the map
    val selectedRegion = remember(effectiveRegionId, parsedRegions) { 
        parsedRegions?.find { it.id == effectiveRegionId } 
    }
    
    // ViewBox center used for coordinate mapping in Canvas
    val mapCenterX = remember(mapData) { mapData?.viewBox?.let { it.minX + it.width / 2 } ?: 0f }
    val mapCenterY = remember(mapData) { mapData?.viewBox?.let { it.minY + it.height / 2 } ?: 0f }
    
    // Offsets that center the selected region
    val targetOffsetX = remember(selectedRegion, mapCenterX) { 
        // Example: viewBox minX 0 and width 1000 give mapCenterX 500. A region centred at x 300
        // gives targetOffsetX 200, which shifts the region to the centre.
        selectedRegion?.let { -(it.bounds.centerX - mapCenterX) } ?: 0f
    }
    val targetOffsetY = remember(selectedRegion, mapCenterY) { 
        selectedRegion?.let { -(it.bounds.centerY - mapCenterY) } ?: 0f
    }
    
    // Scale that fits the selected region
    val targetScale = remember(selectedRegion) {
        // With no loaded or matching region, the target falls back to the world view: offset 0 and
        // scale 1.
        selectedRegion?.let { region ->
            val regionSize = maxOf(region.bounds.maxX - region.bounds.minX, region.bounds.maxY - region.bounds.minY)
            calculateRegionScale(regionSize)
        } ?: 1f
    }
    
    // === ANIMATION STATE ===
    val coroutineScope = rememberCoroutineScope()
    var gestureResetJob by remember { mutableStateOf<Job?>(null) }
    
    // For smooth connection flow, create intermediate animation state
    var animationPhase by remember { mutableStateOf(0) }
    // Intermediate targets start from the persisted map state, so the map reappears where it was
    // left rather than animating in from the world view.
    var intermediateOffsetX by remember { mutableStateOf(mapState.offsetX) }
    var intermediateOffsetY by remember { mutableStateOf(mapState.offsetY) }
    var intermediateScale by remember { mutableStateOf(if (mapState.scale == 0f) 1f else mapState.scale) }
    
    // Scale before the current region transition
    var previousScale by remember { mutableStateOf(if (mapState.scale == 0f) 1f else mapState.scale) }
    
    // === MAP STATE PERSISTENCE ===
    /**
     * Persist map state while the user pans or zooms
     */
    LaunchedEffect(manualOffsetX, manualOffsetY, manualScale) {
        // Only user gestures write offsets and scale here, and only after the map state is
        // initialized. Programmatic animations do not persist their positions through this effect.
        if (isUserInteracting && mapState.isInitialized) {
            viewModel.updateMapState(manualOffsetX, manualOffsetY, manualScale, effectiveRegionId)
        }
    }
    
    /**
     * Reset user interaction when the selected region or connection changes
     */
    LaunchedEffect(selectedNodeEnglishRegion, isConnected) {
        // A new node or connection change drops manual mode, so the display goes back to following
        // the intermediate targets.
        isUserInteracting = false
    }

    // === ANIMATION HANDLING ===
    /**
     * Monitor region changes and trigger smooth transitions
     */
    LaunchedEffect(parsedRegions) {
        // This effect restarts whenever parsedRegions changes and does nothing while it is null.
        // The collector below runs until that happens.
        val regions = parsedRegions ?: return@LaunchedEffect
        // Initialize lastAnimatedRegionId from persistent state to avoid redundant animations
        var lastAnimatedRegionId: String? = mapState.lastRegionId
        
        snapshotFlow { effectiveRegionId }
            .collect { newRegionId ->
                // Prevent redundant animation if region hasn't changed (based on persistent state)
                if (newRegionId == lastAnimatedRegionId) return@collect
                // The last animated region is seeded from the persisted map state, so re-entering
                // with the same region does not replay the transition.
                lastAnimatedRegionId = newRegionId
                
                // Reset animation state
                isAnimating = true
                animationPhase = 0
                // Only the region ID is persisted here; offset and scale are passed as null.
                viewModel.updateMapState(null, null, null, newRegionId) // Persist region ID change
                
                if (newRegionId != null) {
                    val targetRegion = regions.find { it.id == newRegionId }

                    
                    targetRegion?.let { region ->
                        val regionSize = maxOf(region.bounds.maxX - region.bounds.minX, region.bounds.maxY - region.bounds.minY)

                        
                        // Region size is in viewBox units. Regions under 100 skip the zoom-out
                        // phase and hide icons, then jump straight to the region's centre and
                        // scale.
                        if (regionSize < 100f) {
                            // Use pulse animation for very small shapes
                            showIcons = false // Hide icons during pulse animation
                            val pulseTargetOffsetX = -(region.bounds.centerX - mapCenterX)
                            val pulseTargetOffsetY = -(region.bounds.centerY - mapCenterY)
                            val jumpScale = calculateRegionScale(regionSize)
                            
                            // Set target position and scale for pulse
                            intermediateOffsetX = pulseTargetOffsetX
                            intermediateOffsetY = pulseTargetOffsetY
                            intermediateScale = jumpScale
                            
                            // Pulse scale will be handled by regular spring animation
                        } else {
                            // Zooming out from a zoomed-in view first targets the whole world
                            // (scale 1, offset 0) before any move toward the new region.
                            val isZoomingOut = intermediateScale > 1.0f && calculateRegionScale(regionSize) <= 1.0f
                            
                            if (isZoomingOut) {
                                // Two-phase animation: phase 0 = zoom out, phase 1 = fly to target
                                animationPhase = 0
                                // Offset 0,0 is the viewBox centre, because offsets are measured
                                // from mapCenterX and mapCenterY.
                                intermediateScale = 1f // Zoom out to world
                                intermediateOffsetX = 0f
                                intermediateOffsetY = 0f
                            } else {
                                // Single-phase animation for zoom in or same scale
                                animationPhase = 1
                                intermediateScale = calculateRegionScale(regionSize)
                                intermediateOffsetX = -(region.bounds.centerX - mapCenterX)
                                intermediateOffsetY = -(region.bounds.centerY - mapCenterY)
                            }
                        }
                    }
                } else {
                    // Return to world view when no region selected
                    val isZoomingOut = intermediateScale > 1.0f
                    intermediateScale = 1f
                    intermediateOffsetX = 0f
                    intermediateOffsetY = 0f
                    showIcons = false // Hide icons during world view
                    
                    if (isZoomingOut) {
                        animationPhase = 0
                    } else {
                        isAnimating = false
                    }
                }
            }
    }

    // === SPRING ANIMATIONS ===

    // While the user is dragging, follow the manual values
    val displayOffsetX = if (isUserInteracting) manualOffsetX else intermediateOffsetX
    val displayOffsetY = if (isUserInteracting) manualOffsetY else intermediateOffsetY
    val displayScale = if (isUserInteracting) manualScale else intermediateScale

    val animatedOffsetX by animateFloatAsState(
        targetValue = displayOffsetX,
        animationSpec = spring(
            dampingRatio = 0.75f,
            stiffness = 50f
        ),
        label = "offsetX"
    )

    val animatedOffsetY by animateFloatAsState(
        targetValue = displayOffsetY,
        animationSpec = spring(
            dampingRatio = 0.75f,
            stiffness = 50f
        ),
        label = "offsetY"
    )
    
    // Scale uses critical damping (1) so it does not overshoot. Offsets use 0.75 and may overshoot
    // slightly. The low stiffness of 50 gives a slow glide.
    val animatedScale by animateFloatAsState(
        targetValue = displayScale,
        animationSpec = spring(
            dampingRatio = 1f,
            stiffness = 50f
        ),
        label = "scale"
    )
    
    // === ICON VISIBILITY ===
    // Wait for map position AND scale animation to fully complete
    LaunchedEffect(animatedOffsetX, animatedOffsetY, animatedScale, targetOffsetX, targetOffsetY, targetScale) {
        // When a region transition reaches its current intermediate target, advance from the
        // zoom-out phase to the flight toward the region, or end the transition.
        if (isAnimating && !isUserInteracting &&
            kotlin.math.abs(animatedOffsetX - intermediateOffsetX) < 1f &&
            kotlin.math.abs(animatedOffsetY - intermediateOffsetY) < 1f &&
            kotlin.math.abs(animatedScale - intermediateScale) < 0.01f
        ) {
            if (animationPhase == 0 && (
                    kotlin.math.abs(intermediateOffsetX - targetOffsetX) >= 1f ||
                    kotlin.math.abs(intermediateOffsetY - targetOffsetY) >= 1f ||
                    kotlin.math.abs(intermediateScale - targetScale) >= 0.01f)
            ) {
                animationPhase = 1
                intermediateOffsetX = targetOffsetX
                intermediateOffsetY = targetOffsetY
                intermediateScale = targetScale
            } else {
                isAnimating = false
            }
        }
        // Icons appear only once no gesture or region transition is active and the animated values
        // are within 1 unit of offset and 0.01 of scale of the selected-region targets. After a
        // manual pan they usually stay hidden until the gesture timeout shows them.
        if (!isUserInteracting && !isAnimating && mapState.isInitialized) {
            val offsetThreshold = 1f // Position threshold in pixels
            val scaleThreshold = 0.01f // Scale threshold (1% difference)
            
            val positionXComplete = kotlin.math.abs(animatedOffsetX - targetOffsetX) < offsetThreshold
            val positionYComplete = kotlin.math.abs(animatedOffsetY - targetOffsetY) < offsetThreshold
            val scaleComplete = kotlin.math.abs(animatedScale - targetScale) < scaleThreshold
            
            // Show icons only when animation is fully stable (position + scale)
            if (positionXComplete && positionYComplete && scaleComplete && effectiveRegionId != null) {
                showIcons = true
            }
        }
    }

    // === LIFECYCLE MANAGEMENT ===
    /**
     * Initialize map data asynchronously
     */
    LaunchedEffect(Unit) {
        // On failure cachedData stays null, so the fallback branch renders nothing. isLoading is
        // cleared on both paths.
        try {
            cachedData = MapDataCache.getMapData()
            isLoading = false
        } catch (e: Exception) {
            Napier.e("[VPNWorldMap] Failed to load map data", e)
            isLoading = false
        }
    }

    // === RENDERING ===
    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Manual values are copied into the intermediate targets. When interaction ends,
                // the springs stay where the user left the map instead of snapping back to the
                // last animated target.
                detectTransformGestures(
                    onGesture = { _, pan, zoom, _ ->
                        isUserInteracting = true
                        showIcons = false // Hide icons during gesture interaction
                        manualOffsetX += pan.x
                        manualOffsetY += pan.y
                        manualScale = (manualScale * zoom).coerceIn(0.5f, 8f)
                        // Update all animation values to use manual values
                        intermediateOffsetX = manualOffsetX
                        intermediateOffsetY = manualOffsetY
                        intermediateScale = manualScale
                        
                        // Reset gesture after a delay
                        gestureResetJob?.cancel()
                        gestureResetJob = coroutineScope.launch {
                            // Every gesture event cancels the previous job, so interaction ends
                            // 500 ms after the last event. Icons are then shown without waiting
                            // for the stability check below.
                            kotlinx.coroutines.delay(500)
                            isUserInteracting = false
                            
                            // Show icons again once the interaction ends
                            showIcons = true
                        }
                    }
                )
            }
    ) {
        when {
            isLoading -> {
                // Loading state - show nothing during async load
            }
            parsedRegions != null && mapData != null -> {
                // The node highlight is passed only while connected; the user's country is always
                // passed as the current region.
                WorldMapCanvas(
                    regions = parsedRegions,
                    viewBox = mapData.viewBox,
                    selectedNodeEnglishRegion = if (isConnected) selectedNodeEnglishRegion else null,  // Only show selected region when connected
                    isDarkTheme = isDarkTheme,
                    animatedOffsetX = animatedOffsetX,
                    animatedOffsetY = animatedOffsetY,
                    animatedScale = animatedScale,
                    userCountry = userCountry,
                    isConnected = isConnected,
                    showIcons = showIcons
                )

            }
            else -> {
                // Error state - show nothing for graceful degradation
            }
        }
    }
}

/**
 * Static world map image, chosen by device type and theme
 */
@Composable
fun VPNStaticMap(isDarkTheme: Boolean) {
    // Device type picks the tablet or phone image, and the theme picks the dark or light variant.
    val staticMap = if (isTablet()) {
        painterResource(if (isDarkTheme) Res.drawable.static_map_tablet_dark else Res.drawable.static_map_tablet_light)
    } else {
        painterResource(if (isDarkTheme) Res.drawable.static_map_phone_dark else Res.drawable.static_map_phone_light)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = staticMap,
            contentDescription = "Stable Mode World Map",
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
    }
}
