package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.pullrefresh.PullRefreshIndicator
import com.ixnebex.lanbeza.pullrefresh.PullRefreshState
import com.ixnebex.lanbeza.pullrefresh.pullRefresh
import com.ixnebex.lanbeza.ui.CreditSystem.DesktopRefreshIndicator
import com.ixnebex.lanbeza.ui.ReferralSystem.HuoAvatar
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.freeCreditsButton
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.inviteBanner
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ios_news
import lanbeza.composeapp.generated.resources.ios_setting
import lanbeza.composeapp.generated.resources.logo3
import lanbeza.composeapp.generated.resources.me_account
import lanbeza.composeapp.generated.resources.me_download
import lanbeza.composeapp.generated.resources.me_fanclub
import lanbeza.composeapp.generated.resources.me_support
import lanbeza.composeapp.generated.resources.myAccUserIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

// ============================================================================
// MAIN UI
// ============================================================================
@Composable
private fun MyAccountScreenContent(
    isDarkTheme: Boolean,
    bottomPadding: Dp,
    pullRefreshState: PullRefreshState,
    userViewModel: UserViewModel,
    isRefreshingUserDataState: State<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    desktopDragOffsetState: MutableState<Float>,
    maxDragDistance: Float,
    scrollState: ScrollState,
    scale: Float,
    isLoggedIn: Boolean,
    statusBarHeight: Dp,
    fixedCardWidth: Dp,
    cardWidth: Dp,
    currentUserData: UserInfo?,
    navController: NavController,
    screenSize: String,
    expiredRoleAlertViewModel: ExpiredRoleAlertViewModel,
    userRoleState: State<String?>,
    userDataState: State<UserInfo?>,
    storedUsernameState: MutableState<String?>,
    currentLocaleState: State<String>,
    storedUserEmailState: MutableState<String?>,
    storedIsVerifiedState: MutableState<Boolean>,
    showLinkEmailDialogState: MutableState<Boolean>,
    storedUserRoleState: MutableState<String?>,
    responsivePadding: ResponsiveDimensions,
    closeBanner: MutableState<Boolean>,
    hasTicketAlerts: Boolean,
    homeViewModel: HomeViewModel,
    androidIsServiceModeState: State<Boolean>,
    desktopIsTunModeState: State<Boolean>,
    connectionStateState: State<*>,
    macIsProxyModeState: State<Boolean>,
    stableModeViewModel: StableModeViewModel,
    isAdsBlockEnabledState: State<Boolean>,
    isStableModeState: State<Boolean>
) {
    // These reads go through the State objects, so this composable recomposes when the caller's
    // state changes. The var delegates write straight back into the caller's MutableState.
    val isRefreshingUserData by isRefreshingUserDataState
    var desktopDragOffset by desktopDragOffsetState
    val userRole by userRoleState
    val userData by userDataState
    val storedUsername by storedUsernameState
    val currentLocale by currentLocaleState
    val storedUserEmail by storedUserEmailState
    val storedIsVerified by storedIsVerifiedState
    var showLinkEmailDialog by showLinkEmailDialogState
    val storedUserRole by storedUserRoleState

    // background comes before padding, so the colour also fills the area behind the bottom
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDarkTheme) Color(0xFF2A2421)
                else Color(0xFFF9F9F9)
            )
            .padding(bottom = bottomPadding)
    ) {
        // pullRefresh is applied on every platform. On desktop the pointerInput drag is added on
        // top of it, and this is the only route to a refresh there.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
                .then(
                    // Desktop has no touch pull gesture, so dragging the mouse drives the refresh
                    if (Platform.isDesktop) {
                        // Keyed on Unit, so the drag handler is installed once and survives
                        // recompositions. The delegated states are read fresh on each event.
                        // maxDragDistance, onRefresh and coroutineScope keep the values from the
                        // composition that installed it.
                        Modifier.pointerInput(Unit) {
                            detectVerticalDragGestures(
                                onDragEnd = {
                                    if (desktopDragOffset >= maxDragDistance && !isRefreshingUserData) {
                                        // This only fires when the drag reached the full
                                        // maxDragDistance, because the offset is clamped to that
                                        // maximum, and when no refresh is already running. The
                                        // offset resets to zero whether or not a refresh starts.
                                        coroutineScope.launch { onRefresh() }
                                    }
                                    desktopDragOffset = 0f
                                },
                                onVerticalDrag = { _, dragAmount ->
                                    desktopDragOffset = (desktopDragOffset + dragAmount).coerceIn(0f, maxDragDistance)
                                }
                            )
                        }
                    } else {
                        Modifier
                    }
                )
        ) {
            Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top section with user info/login
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(0f)
                    .wrapContentHeight()
                    .background(
                        brush = if (isDarkTheme) {
                            // The dark theme tint starts fading at the very top. The light theme
                            // holds the first colour down to 43% of the height before fading to
                            // transparent.
                            Brush.verticalGradient(
                                0.0f to Color(0xFFB67F00).copy(alpha = 0.3f),
                                1.0f to Color(0xFF24201B).copy(alpha = 0f)
                            )
                        } else {
                            Brush.verticalGradient(
                                0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
                                1.0f to Color(0xFFFFFFFF).copy(alpha = 0f)
                            )
                        }
                    )
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Content layer
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = statusBarHeight + 16.dp), // Dynamic responsive top spacing
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Fixed width content container
                        Column(
                            modifier = Modifier
                                .wrapContentHeight()
                                .width(fixedCardWidth)
                                .align(Alignment.CenterHorizontally),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // logged in
                            if (isLoggedIn) {

                                // The row uses cardWidth inside the fixedCardWidth column and is
                                // centred, so any difference between the two widths is split
                                // evenly on both sides.
                                Row(
                                    modifier = Modifier
                                        .width(cardWidth)
                                        .align(Alignment.CenterHorizontally),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Icon left-aligned with responsive sizing
                                    if (userRole == "BASE") {
                                        Icon(
                                            painter = painterResource(Res.drawable.myAccUserIcon),
                                            contentDescription = "User Avatar",
                                            modifier = Modifier
                                                .padding(8.dp * scale)
                                                .size(48.dp * scale),
                                            tint = Color.Unspecified // Use the image's original colors
                                        )
                                    } else {
                                        // Check user role and show appropriate avatar
                                        userData?.getId()?.let { userId ->
                                            HuoAvatar(
                                                userId,
                                                48.dp,
                                                8.dp
                                            )
                                        } ?: run {
                                            Icon(
                                                painter = painterResource(Res.drawable.myAccUserIcon),
                                                contentDescription = "User Avatar",
                                                modifier = Modifier
                                                    .padding(8.dp * scale)
                                                    .size(48.dp * scale),
                                                tint = Color.Unspecified
                                            )
                                        }
                                    }

                                    Spacer(modifier = Modifier.width(10.dp))

                                    // Center - User info with responsive widths
                                    Column(
                                        modifier = Modifier
                                            .weight(1f),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Name precedence is live user data, then the stored
                                        // username, then the localized default label.
                                        Text(
                                            text = (currentUserData?.getUsername() ?: storedUsername) ?: (Strings.drawerUser(currentLocale)),
                                            style = TextStyle(
                                                color = if(isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 24.sp * scale,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocale)
                                            ),
                                        )

                                        // Check for user email: use currentUserData if available, otherwise stored email
                                        val email = when {
                                            // Live email wins over the stored one. Small screens
                                            // get a truncated form, and "-" is the placeholder
                                            // when neither source has an email.
                                            currentUserData?.getEmail() != null -> {
                                                if (screenSize == "small") truncateEmailForDisplay(currentUserData.getEmail()) else currentUserData.getEmail()
                                            }
                                            storedUserEmail != null -> {
                                                if (screenSize == "small") truncateEmailForDisplay(storedUserEmail) else storedUserEmail
                                            }
                                            else -> "-"
                                        }

                                        email?.let {
                                            Text(
                                                text = it,
                                                style = TextStyle(
                                                    color = if(isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF555453),
                                                    fontSize = 18.sp * scale,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale)
                                                )
                                            )

                                        }

                                    }

                                    Spacer(modifier = Modifier.width(18.dp * scale))

                                    // Right side - Free Credits Button with responsive sizing
                                    // Shown unless the user is known to be verified, it opens the link-email dialog
                                    if (userData?.isVerified() == false || !storedIsVerified) {
                                        Image(
                                            painter = painterResource(freeCreditsButton(currentLocale)),
                                            contentDescription = "Free Credits",
                                            modifier = Modifier
                                                .width(72.73.dp * scale)
                                                .clickable {
                                                    // This only flips the caller's MutableState. Showing
                                                    // the dialog is left to whoever reads
                                                    // showLinkEmailDialogState.
                                                    showLinkEmailDialog = true
                                                },
                                            alignment = Alignment.CenterEnd
                                        )
                                    }
                                }


                                // The effective order is the live role, then the stored role, then
                                // "BASE" when both are null.
                                RoleCard(
                                    // Use currentUserData role if available, otherwise fallback to stored role or BASE
                                    role = currentUserData?.getRole() ?: (if (currentUserData?.getRole() == null && storedUserRole != null) storedUserRole else "BASE"),
                                    isDarkTheme = isDarkTheme,
                                    userViewModel = userViewModel,
                                    navController = navController,
                                    screenSize = screenSize,
                                    expiredRoleAlertViewModel = expiredRoleAlertViewModel,
                                )


                            } else {
                                // Guests get a fixed-height header instead of the user row, so the
                                // gradient still has height for the welcome card to overlap.
                                Spacer(modifier = Modifier.height(60f.dp * scale))
                            }
                        }
                    }
                }
            }

            // Welcome card with login and sign-up buttons for guests
            if (!isLoggedIn) {
                // The negative offset lifts the welcome card over the bottom of the gradient
                // header without changing its layout slot. zIndex 10 keeps it drawn above the
                // settings section, its sibling with zIndex 1, where the two overlap.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .zIndex(10f)
                        .offset(y = (-14).dp * scale)

                ) {
                    Column(
                        modifier = Modifier
                            .width(fixedCardWidth)
                            .background(
                                if (isDarkTheme) Color(0xFF3F342B) else Color.White,
                                RoundedCornerShape(20.dp)
                            )
                            .border(
                                1.dp,
                                if (isDarkTheme) Color(0xFF564444) else Color(0xFFEDEDED),
                                RoundedCornerShape(20.dp)
                            )
                            .padding(16.dp * scale)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(32.dp * scale)
                                    .background(Color(0xFFFF8C00), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = painterResource(Res.drawable.logo3),
                                    contentDescription = "Logo",
                                    tint = Color.White
                                )
                            }

                            Spacer(modifier = Modifier.width(12.dp * scale))

                            Text(
                                text = Strings.welcomeTitle(currentLocale),
                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = 18.sp * scale,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp * scale))

                        Text(
                            text = Strings.welcomeDesc(currentLocale),
                            color = Color(0xFFA1A0A0),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )

                        Spacer(modifier = Modifier.height(18.dp * scale))

                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .angledGradient(
                                        listOf(
                                            0.0f to Color(0xFFFF8C00).copy(alpha = 1f),
                                            1.0f to Color(0xFFFFAE00).copy(alpha = 1f)
                                        ),
                                        0f,
                                        cornerRadius = 10.dp
                                    )
                                    .clickable {
                                        // tab=0 opens the auth screen on the login tab, matching
                                        // this button. The sign-up button below uses tab=1.
                                        navController.navigate("auth?tab=0")
                                    }
                                    .padding(vertical = 8.dp * scale),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.login(currentLocale),
                                    color = if (isDarkTheme) Color(0xFF1A1A1A) else Color.White,
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }

                            Spacer(modifier = Modifier.width(10.dp * scale))

                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .gradientBorder(
                                        listOf(
                                            0.0f to Color(0xFFFF8C00).copy(alpha = 1f),
                                            1.0f to Color(0xFFFFAE00).copy(alpha = 1f)
                                        ),
                                        0f,
                                        1f,
                                        10.dp
                                    )
                                    .clickable {
                                        navController.navigate("auth?tab=1")
                                    }
                                    .padding(vertical = 8.dp * scale),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.signUp(currentLocale),
                                    color = Color(0xFFFF8C00),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            }
                        }
                    }
                }
            }

            // Settings section with responsive positioning - flows naturally with content
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(1f)
                    .offset(y = (-40).dp * scale)
                    .background(
                        if(isDarkTheme) {
                            // This matches the outer background colour, so the rounded section
                            // blends into the page below it.
                            Color(0xFF2A2421)
                        } else {
                            Color(0xFFF9F9F9)
                        },
                        shape = InnerRadiusShape(40f)
                    )
                    .drawWithContent {
                        // The content is drawn first so the border lines land on top of it. The
                        // lines follow the full box bounds, including the top padding, because
                        // this modifier comes before padding.
                        drawContent()

                        // Top border for dark mode - full width
                        if(isDarkTheme) {
                            val strokeWidth = 1.dp.toPx()
                            // Each stroke is centred on the edge, so half of its width falls
                            // outside the box. No bottom line is drawn, and light theme gets no
                            // border at all.
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(0f, 0f), // Start from absolute left edge
                                end = Offset(size.width, 0f), // End at absolute right edge
                                strokeWidth = strokeWidth
                            )
                            // Left border for dark mode only
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(0f, 0f), // Start from absolute top
                                end = Offset(0f, size.height), // End at absolute bottom
                                strokeWidth = strokeWidth
                            )
                            // Right border for dark mode only
                            drawLine(
                                color = Color(0xFF52617C),
                                start = Offset(size.width, 0f), // Start from absolute top
                                end = Offset(size.width, size.height), // End at absolute bottom
                                strokeWidth = strokeWidth
                            )
                        }

                    }
                    .padding(top = 16.dp)
            ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                    // Only guests on large screens get the extra 4dp. The zero-height branch keeps
                    // the structure the same on other sizes.
                    if (!isLoggedIn){
                        if (screenSize == "large") {
                            Spacer(modifier = Modifier.height(4.dp * scale))
                        } else {
                            Spacer(modifier = Modifier.height(0.dp))
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = responsivePadding.horizontalPadding)
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Quick action buttons aligned with responsive spacing
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {

                                // Support button (first) - always visible, left aligned
                                if (!isLoggedIn) {
                                    // Guests are sent to auth instead of the support centre.
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_support),
                                        Strings.support(currentLocale),
                                        isDarkTheme
                                    ) {
                                        navController.navigate("auth")
                                    }
                                } else {
                                    // With pending ticket alerts, the same button is drawn with a
                                    // red dot, and it still leads to supportCentre.
                                    if (hasTicketAlerts) {
                                        RadialButtonWithRedDotIndicator(
                                            painterResource(Res.drawable.me_support),
                                            Strings.support(currentLocale),
                                            isDarkTheme
                                        ) {
                                            navController.navigate("supportCentre")
                                        }
                                    } else {
                                        RadialButtonWithText(
                                            painterResource(Res.drawable.me_support),
                                            Strings.support(currentLocale),
                                            isDarkTheme
                                        ) {
                                            navController.navigate("supportCentre")
                                        }
                                    }
                                }

                                // The row always holds four buttons, and SpaceBetween spreads them
                                // across the full width. iOS swaps fan club and downloads for
                                // announcements and settings.
                                if (Platform.isIOS) {
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.ios_news),
                                        Strings.announcement2(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("announcementList")
                                        }
                                    }
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.ios_setting),
                                        Strings.otherSettings2(currentLocale),
                                        isDarkTheme
                                    ) {
                                        // Settings is the one quick action here that opens without
                                        // a login check.
                                        navController.navigate("setting")
                                    }
                                } else {
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_fanclub),
                                        Strings.fanClub(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("fanClubScreen")
                                        }
                                    }
                                    RadialButtonWithText(
                                        painterResource(Res.drawable.me_download),
                                        Strings.download(currentLocale),
                                        isDarkTheme
                                    ) {
                                        if (!isLoggedIn) {
                                            navController.navigate("auth")
                                        } else {
                                            navController.navigate("MultiPlatformDownloads")
                                        }
                                    }
                                }

                                RadialButtonWithText(
                                    painterResource(Res.drawable.me_account),
                                    Strings.account(currentLocale),
                                    isDarkTheme
                                ) {
                                    if (!isLoggedIn) {
                                        navController.navigate("auth")
                                    } else {
                                        navController.navigate("accountSettings")
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.height(24.dp * scale))

                            // On iOS both the invite banner and the referral settings card are
                            // skipped.
                            if (!Platform.isIOS) {
                                // closeBanner is held by the caller, so the banner stays hidden
                                // for as long as that state stays true.
                                if (!closeBanner.value) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                    ) {
                                        Image(
                                            painter = painterResource(inviteBanner(screenSize, currentLocale)),
                                            contentDescription = "Invite Banner",
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    // Guests tapping the banner go to auth instead of
                                                    // InviteAndEarn.
                                                    if (!isLoggedIn) {
                                                        navController.navigate("auth")
                                                    } else {
                                                        navController.navigate("InviteAndEarn")
                                                    }
                                                }
                                        )

                                        // The close button is placed after the image in the Box,
                                        // so it is drawn on top. A tap on it is handled here and
                                        // does not reach the banner's clickable.
                                        IconButton(
                                            onClick = { closeBanner.value = true },
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .padding(14.dp * scale)
                                                .size(22.dp * scale)
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.Close,
                                                contentDescription = "Close",
                                                tint = Color.White
                                            )
                                        }
                                    }
                                } else {
                                    Spacer(modifier = Modifier.height(0.dp))
                                }

                                Spacer(modifier = Modifier.height(18.dp * scale))

                                // The referral card sits inside the non-iOS branch, together with
                                // its trailing spacer, so iOS spacing doesn't gain an extra gap.
                                SettingsCard(isDarkTheme) {
                                    ReferralSettingsItems(
                                        isDarkTheme,
                                        isLoggedIn,
                                        navController,
                                        currentLocaleState
                                    )
                                }

                                Spacer(modifier = Modifier.height(18.dp * scale))
                            }

                            SettingsCard(isDarkTheme) {
                                // The mode states are passed through as State objects, so the
                                // items read current values when they recompose.
                                ConnectionSettingsItems(
                                    isDarkTheme,
                                    isLoggedIn,
                                    navController,
                                    coroutineScope,
                                    homeViewModel,
                                    currentLocaleState,
                                    androidIsServiceModeState,
                                    desktopIsTunModeState,
                                    connectionStateState,
                                    macIsProxyModeState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))

                            SettingsCard(isDarkTheme) {
                                FeatureSettingsItems(
                                    isDarkTheme,
                                    isLoggedIn,
                                    navController,
                                    coroutineScope,
                                    homeViewModel,
                                    stableModeViewModel,
                                    currentLocaleState,
                                    isAdsBlockEnabledState,
                                    isStableModeState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))

                            SettingsCard(isDarkTheme) {
                                AboutSettingsItems(
                                    isDarkTheme,
                                    navController,
                                    currentLocaleState
                                )
                            }

                            Spacer(modifier = Modifier.height(18.dp * scale))
                        }
                    }
                }
            }
            }

            // Desktop refresh indicator follows the mouse drag distance
            if (Platform.isDesktop && (desktopDragOffset > 0f || isRefreshingUserData)) {
                // progress maps the drag onto 0..1 for the indicator. For example, an offset of
                // 150 with a maxDragDistance of 300 gives 0.5.
                val progress = (desktopDragOffset / maxDragDistance).coerceIn(0f, 1f)
                // The raw drag value is scaled by 0.3 and used directly as a dp count. For
                // example, an offset of 300 moves the indicator down 90dp. After release the
                // offset is zero, so a running refresh shows at the top with progress 0.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .offset(y = (desktopDragOffset * 0.3f).dp)
                        .padding(top = 16.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    DesktopRefreshIndicator(
                        isRefreshingUserData,
                        progress,
                        Modifier,
                        40.dp * scale,
                        Color(0xFFFF6F00),
                        Color.White
                    )
                }
            }

            // This is drawn after the scrolling Column inside the same Box, so the indicator sits
            // above the content. Desktop uses its own indicator instead.
            if (!Platform.isDesktop) {
                PullRefreshIndicator(
                    isRefreshingUserData,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    contentColor = Color(0xFFFF6F00)
                )
            }
        }


    }
}
