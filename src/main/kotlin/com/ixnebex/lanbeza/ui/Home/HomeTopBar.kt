/*
 * Builds the home screen's top bar as one Row. The Row shows the last entry of the unread
 * announcements as a tappable, dismissable banner, or a weighted spacer when there is none. On
 * platforms other than iOS it also shows an invite button and an AI button, and each navigates at
 * most once per second. The invite button plays a one-shot Lottie animation for the current theme,
 * loaded on Dispatchers.IO, and shows a static share icon once the animation has finished, before
 * it loads, or in stable mode. The lifecycle observer and two LaunchedEffects share the
 * hasPlayedOnce, isPlaying and composition state, and that state decides which icon is drawn.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.titleFor
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeChat
import lanbeza.composeapp.generated.resources.stablemode_share_dark
import lanbeza.composeapp.generated.resources.stablemode_share_light
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import kotlin.time.Clock

/**
 * Runs action only when at least 1000 ms have passed since lastTimeMs and returns the timestamp
 * the caller must store. A rejected click returns lastTimeMs unchanged, so it does not extend the
 * window. Example: last 5000, now 5600 gives a difference of 600, so the click is skipped and 5000
 * is returned; at now 6000 the difference is 1000, the action runs and 6000 is returned.
 */
private fun debouncedClick(
    lastTimeMs: Long,
    action: () -> Unit,
): Long {
    // Wall-clock epoch milliseconds, so with the starting value of 0L the first click passes.
    val now = Clock.System.now().toEpochMilliseconds()
    return if (now - lastTimeMs >= 1000) {
        action()
        now
    } else {
        lastTimeMs
    }
}

@Composable
fun HomeTopBar(
    navController: NavController,
    isLoggedIn: Boolean,
    isDarkTheme: Boolean,
    announcementListViewModel: AnnouncementListViewModel
) {

    val localeManager = koinInject<LocaleManager>()
    // Collected as state so that a locale change recomposes the banner title and the AI label
    // font.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale = LocalScaleFactor.current
    val unreadActiveAnnouncements by announcementListViewModel.unreadActiveAnnouncements.collectAsState()
    // The last element of the unread list is the one shown. An empty list gives null, and then no
    // banner is drawn.
    val currentAnnouncement = unreadActiveAnnouncements.lastOrNull()
    // Falls back to an empty string. The Row checks for that, so an announcement whose title is
    // empty also shows no banner.
    var bannerMessage = if (currentAnnouncement != null) {
        titleFor(currentAnnouncement, currentLocale)
    } else {
        ""
    }
    // Each button keeps its own timestamp, so tapping one never blocks the other. remember keeps
    // the values across recompositions.
    var lastClickTimeAI by remember { mutableStateOf(0L) }
    var lastClickTimeInvite by remember { mutableStateOf(0L) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // This key drives the loading LaunchedEffect, so switching theme loads the other animation.
    val animationKey = if (isDarkTheme) "home_referral_button_dark" else "home_referral_button_light"
    // Keyed on the theme, so a theme change resets it to false and the new theme's animation may
    // play once again.
    var hasPlayedOnce by remember(isDarkTheme) { mutableStateOf(false) }
    var isPlaying by remember { mutableStateOf(false) }
    // Also keyed on the theme. It starts as null until the load finishes, and it is set back to
    // null after playback or on dispose.
    var composition by remember(isDarkTheme) { mutableStateOf<LottieComposition?>(null) }
    val stableModeViewModel: StableModeViewModel = koinInject()
    val isStableMode by stableModeViewModel.isStableMode.collectAsState()

    // Re-registered when the lifecycle owner or the theme changes. onDispose then clears isPlaying
    // and composition for the previous setup.
    DisposableEffect(lifecycleOwner, isDarkTheme) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Pausing only freezes progress. Because restartOnPlay is false, a later resume
                // continues from the same point.
                Lifecycle.Event.ON_PAUSE -> isPlaying = false
                Lifecycle.Event.ON_RESUME -> {
                    // Resumes only when an animation is loaded and not yet finished. After
                    // completion the composition is null, so it never replays.
                    if (composition != null && !hasPlayedOnce) {
                        isPlaying = true
                    }
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Playback stops and the loaded composition is released when the top bar leaves
        // composition, the lifecycle owner changes or the theme changes.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            isPlaying = false
            composition = null
        }
    }

    // Runs on first composition and again whenever the theme-specific key changes. It is skipped
    // once the animation has already played for this theme.
    LaunchedEffect(animationKey) {
        if (!hasPlayedOnce) {
            // Loading happens off the main thread. If the key changes mid-load, the effect is
            // cancelled and restarted.
            composition = withContext(Dispatchers.IO) {
                loadHomeTopBarAnimation(animationKey)
            }
            // Playback starts only if loading produced a composition. A null result leaves the
            // static icon in place.
            if (composition != null) {
                isPlaying = true
            }
        }
    }

    // Produces progress from 0 to 1 for a single iteration. It only advances while isPlaying is
    // true.
    val animationState by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = false,
        iterations = 1
    )

    // Re-runs on every progress change. On the first reach of 1 while playing, it marks the
    // animation as played and drops the composition, which switches the button to the static icon.
    LaunchedEffect(animationState) {
        if (animationState >= 1f && isPlaying && !hasPlayedOnce) {
            isPlaying = false
            hasPlayedOnce = true
            composition = null
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Requires both a non-empty title and an announcement. Otherwise the spacer branch takes
        // the free width.
        if (bannerMessage.isNotEmpty() && currentAnnouncement != null) {
            MessageBanner(
                message = bannerMessage,
                isDarkTheme = isDarkTheme,
                currentLocale = currentLocale,
                onBannerClick = {
                    if (isLoggedIn) {
                        // Logged-in users go to the list route carrying the announcement id.
                        // Everyone else is sent to the auth route.
                        navController.navigate("announcementList/${currentAnnouncement.announcementId}")
                    } else {
                        navController.navigate("auth")
                    }
                },
                onDismiss = {
                    announcementListViewModel.markAnnouncementAsSeen(currentAnnouncement.announcementId)
                }
            )
        } else {
            // A weight of 1 fills the remaining width, so the buttons stay pushed to the end of
            // the Row.
            Spacer(modifier = Modifier.weight(1f))
        }
        // On iOS neither button is composed, and the Row holds only the banner or the spacer.
        if (!Platform.isIOS()) {
            // In the light theme the button gets 2dp elevation and is shifted up 2dp; the dark
            // theme has neither. Because clickable comes before padding, the whole 40dp square is
            // the tap target.
            Row(
                modifier = Modifier
                    .size(40.dp * scale)
                    .shadow(
                        elevation = if (isDarkTheme) 0.dp else 2.dp,
                        shape = RoundedCornerShape(8.dp),
                        ambientColor = Color.Black.copy(alpha = 0.5f),
                        spotColor = Color.Black.copy(alpha = 0.5f)
                    )
                    .offset(y = if (isDarkTheme) 0.dp else (-2).dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        brush = Brush.linearGradient(
                            colorStops = arrayOf(
                                0f to if (isDarkTheme) Color(0xFF3A291F) else Color(0xFFF4F4F4),
                                0.3f to if (isDarkTheme) Color(0xFF3A291F) else Color(0xFFF4F4F4),
                                1f to if (isDarkTheme) Color(0xFF764716) else Color(0xFFF5E0A2)
                            ),
                            start = Offset.Zero,
                            end = Offset.Infinite
                        ),
                    )
                    .clickable {
                        // The returned value is written back so that the debounce window advances
                        // only on accepted clicks.
                        lastClickTimeInvite = debouncedClick(lastClickTimeInvite) {
                            navController.navigate("inviteAndEarn")
                        }
                    }
                    .padding(8.dp * scale),
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Stable mode always draws the static icon. The animation state above still
                    // loads and updates, but it is not drawn.
                    if (isStableMode) {
                        Icon(
                            painter = painterResource(if (isDarkTheme) Res.drawable.stablemode_share_dark else Res.drawable.stablemode_share_light),
                            contentDescription = "Static Share Icon",
                            modifier = Modifier
                                .size(26.dp * scale)
                                .offset(x = (-1).dp, y = (1).dp),
                            tint = Color.Unspecified
                        )
                    } else if (!hasPlayedOnce && composition != null) {
                        // Progress is read through a lambda, so each change in animationState
                        // redraws the painter.
                        Image(
                            painter = rememberLottiePainter(
                                composition = composition,
                                progress = { animationState },
                            ),
                            contentDescription = "Share Animation",
                            modifier = Modifier.size(22.dp * scale)
                        )
                    } else {
                        // Covers the case before the composition loads and the case after the
                        // animation has finished or been released.
                        Icon(
                            painter = painterResource(if (isDarkTheme) Res.drawable.stablemode_share_dark else Res.drawable.stablemode_share_light),
                            contentDescription = "Share Icon",
                            modifier = Modifier
                                .size(26.dp * scale)
                                .offset(x = (-1).dp, y = (1).dp),
                            tint = Color.Unspecified
                        )
                    }
                }
            }

            // Sized to its content at 40dp high, with the same gradient and light-theme lift as
            // the invite button but 10dp corners.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 6.dp * scale)
                    .height(40.dp * scale)
                    .shadow(
                        elevation = if (isDarkTheme) 0.dp else 2.dp,
                        shape = RoundedCornerShape(10.dp),
                        ambientColor = Color.Black.copy(alpha = 0.5f),
                        spotColor = Color.Black.copy(alpha = 0.5f)
                    )
                    .offset(y = if (isDarkTheme) 0.dp else (-2).dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        brush = Brush.linearGradient(
                            colorStops = arrayOf(
                                0f to if (isDarkTheme) Color(0xFF3A291F) else Color(0xFFF4F4F4),
                                0.3f to if (isDarkTheme) Color(0xFF3A291F) else Color(0xFFF4F4F4),
                                1f to if (isDarkTheme) Color(0xFF764716) else Color(0xFFF5E0A2)
                            ),
                            start = Offset.Zero,
                            end = Offset.Infinite
                        ),
                    )
                    .clickable {
                        // Uses its own timestamp, separate from the invite button's.
                        lastClickTimeAI = debouncedClick(lastClickTimeAI) {
                            navController.navigate("huoAI")
                        }
                    }
                    .padding(vertical = 8.dp * scale)
                    .padding(start = 10.dp * scale, end = 14.dp * scale),
                horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(Res.drawable.homeChat),
                    contentDescription = null,
                    modifier = Modifier.height(22.dp * scale),
                    tint = Color.Unspecified
                )
                // The font family follows the collected locale, so the label restyles when the
                // locale changes.
                Text(
                    text = "AI",
                    color = if (isDarkTheme) Color(0xFFF5F5F5) else Color(0xFF1A1A1A),
                    fontSize = 18.sp * scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
        }
    }
}
