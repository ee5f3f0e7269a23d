/*
 * Builds the account settings screen in Compose. AccountSettingScreen gets its view models and
 * storage through Koin, collects their flows as Compose state, and refreshes user and device data
 * once when it enters composition. It also reloads the stored e-mail and verification flag each
 * time the login flag changes, shows the add-email pop-up while its dialog flag is true, and hands
 * all this state to AccountSettingContent inside ResponsiveUIProvider.
 * AccountSettingScreenLayout.MainContent lays out the privacy card, the device and deletion cards
 * and a sign-out button, with sizes multiplied by the scale factor. Clicks either navigate by
 * route name or launch work in the caller's coroutine scope.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Dark1A1A1A
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.myAccArrow
import io.github.aakira.napier.Napier
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.*
import lanbeza.composeapp.generated.resources.email_verified_badge
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen. It reads injected services and view-model flows, owns the
 * remembered dialog and stored-value flags, and passes them all down as State or MutableState
 * holders rather than plain values. Children can then read or write them, and a change recomposes
 * only the readers.
 */
@Composable
fun AccountSettingScreen(
    coroutineScope: CoroutineScope,
    isDarkTheme: Boolean,
    onSignOut: () -> Unit,
    navController: NavController,
    userViewModel: UserViewModel,
    isLoggedIn: Boolean,
    verifyOtpViewModel: VerifyOtpViewModel
) {
    val localeManager = koinInject<LocaleManager>()
    // collectAsState turns the user-data flow into Compose state, so the screen recomposes
    // whenever the view model emits new user data.
    val userDataState = userViewModel.userData.collectAsState()
    val preferencesStorage = koinInject<PreferencesStorage>()
    val currentLocaleState = localeManager.currentLocale.collectAsState()
    // The device view model comes from koinViewModel here instead of being a parameter. Its device
    // list and signing-out flag are both collected from this one instance.
    val deviceViewModel: DeviceViewModel = koinViewModel()
    val devicesState = deviceViewModel.devices.collectAsState()
    val isSigningOutState = deviceViewModel.isSigningOut.collectAsState()
    val creditViewModel: CreditViewModel = koinInject()
    // Both dialog flags use remember, not rememberSaveable, so they survive recomposition but
    // start again at false when the screen leaves composition. The link-email flag is read here to
    // show the pop-up; the other flag is only passed down.
    val showLinkEmailDialogState = remember { mutableStateOf(false) }
    val showDialogState = remember { mutableStateOf(false) }
    val authenticationService: AuthenticationService = koinInject()
    // The scale factor comes from the localScaleFactor composition local. Every size below is
    // multiplied by it, so a scale of 1.2 turns a 20 sp label into 24 sp and 22 dp padding into
    // 26.4 dp.
    val scale = localScaleFactor.current
    val scrollState = rememberScrollState()
    // Stored e-mail starts as null and the verified flag as false until the login-keyed effect
    // below fills them. The first frame therefore renders the unlinked e-mail state unless the
    // user data already says verified.
    val storedUserEmailState = remember { mutableStateOf<String?>(null) }
    val storedIsVerifiedState = remember { mutableStateOf(false) }

    // Read from the collected user-data state during composition, so userInfo is recomputed on
    // every recomposition caused by a new emission.
    val userInfo = getUserData(userDataState)

    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition. resetApiState is called before refreshData on the user view model, and the
    // device refresh follows.
    LaunchedEffect(Unit) {
        userViewModel.apply {
            resetApiState()
            refreshData()
        }
        deviceViewModel.refreshDevices()
    }

    // Reload the stored e-mail and verification flag whenever the login state changes
    LaunchedEffect(isLoggedIn) {
        // Runs again whenever isLoggedIn changes, so the holders track a login or logout that
        // happens while the screen is shown.
        setStoredUserEmail(storedUserEmailState, preferencesStorage.getUserEmail())
        setStoredIsVerified(storedIsVerifiedState, preferencesStorage.getIsVerified())
    }

    // The pop-up is composed outside and before the ResponsiveUIProvider block. It appears only
    // while the link-email flag is true, and its dismiss handler is given the same flag holder,
    // the coroutine scope and the auth service.
    if (isLinkEmailDialogShown(showLinkEmailDialogState)) {
        AddEmailAddressPopUp(
            onDismissRequest = {
                onLinkEmailDialogDismiss(coroutineScope, showLinkEmailDialogState, authenticationService, userViewModel)
            },
            isDarkTheme = isDarkTheme,
            userViewModel = userViewModel,
            navController = navController,
            verifyOtpViewModel = verifyOtpViewModel,
            creditViewModel = creditViewModel
        )
    }

    // The arguments to AccountSettingContent are positional, so their order must match that
    // function's parameter list exactly. Two MutableState<Boolean> values sit side by side and
    // would still compile if swapped.
    ResponsiveUIProvider(scale = scale) {
        AccountSettingContent(
            isDarkTheme,
            navController,
            currentLocaleState,
            scrollState,
            scale,
            deviceViewModel,
            onSignOut,
            userInfo,
            coroutineScope,
            authenticationService,
            isLoggedIn,
            storedIsVerifiedState,
            showLinkEmailDialogState,
            showDialogState,
            storedUserEmailState,
            devicesState,
            isSigningOutState
        )
    }
}

// Card content: the delete-account label followed by an arrow icon.
@Composable
fun ColumnScope.DeleteAccountRow(
    scale: Float,
    isDarkTheme: Boolean,
    currentLocale: String
) {
    // SpaceBetween pushes the label to the start and the arrow to the end, with padding scaled the
    // same way as the other cards, for example 22 dp × 1.5 = 33 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp * scale),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = Strings.deleteAccount(currentLocale),
            style = TextStyle(
                color = if (isDarkTheme) Color.White else Dark1A1A1A,
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
        // Only counts when the label nearly fills the row: it keeps at least 6 dp (scaled) between
        // the text and the arrow.
        Spacer(modifier = Modifier.width(6.dp * scale))
        // A fixed grey tint is used in both themes, unlike the label, whose colour follows
        // isDarkTheme.
        Icon(
            painter = painterResource(Res.drawable.myAccArrow),
            contentDescription = "Arrow",
            tint = Color(0xFFB4B4B4),
            modifier = Modifier.size(12.dp * scale)
        )
    }
}

// Signs out even when the device handling step reported an error.
private fun signOutAfterDeviceError(onSignOut: () -> Unit, message: String) {
    Napier.w("[AccountSettingsScreen] Device handling failed, but proceeding with sign out")
    onSignOut()
}

// Sign-out button content: a progress indicator while signing out, otherwise the label.
@Composable
fun RowScope.SignOutButtonContent(
    scale: Float,
    isSigningOut: Boolean,
    currentLocale: String
) {
    // While signing out, the spinner replaces the label, and the enclosing button is disabled from
    // the same flag. The user sees progress and cannot start a second sign-out.
    if (isSigningOut) {
        // The spinner size scales, but its stroke stays at a fixed 2 dp.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp * scale),
            color = Color(0xFFFF2F2F),
            strokeWidth = 2.dp
        )
    } else {
        Text(
            text = Strings.signOut(currentLocale),
            style = TextStyle(
                fontSize = (20 * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}

// Main layout of the account settings screen: the privacy card, the device and
// account-deletion sections, and the sign-out button.
internal object AccountSettingScreenLayout {

    /**
     * Lays out the whole settings body. The privacy, device and deletion sections go in a
     * scrolling column, and the sign-out button sits below it, outside the scroll. Locale,
     * verification, e-mail, device and signing-out values arrive as state holders and are read
     * here, so changes recompose this layout.
     */
    @Composable
    fun MainContent(
        isDarkTheme: Boolean,
        storedUserEmail: MutableState<String?>,
        storedIsVerified: MutableState<Boolean>,
        currentUserData: UserInfo?,
        navController: NavController,
        scale: Float,
        responsivePadding: ResponsiveDimensions,
        currentLocale: State<String>,
        scrollState: ScrollState,
        onSignOut: () -> Unit,
        coroutineScope: CoroutineScope,
        authService: AuthenticationService,
        isLoggedIn: Boolean,
        deviceViewModel: DeviceViewModel,
        showLinkEmailDialog: MutableState<Boolean>,
        showDialog: MutableState<Boolean>,
        isSigningOut: State<Boolean>,
        devices: State<List<UserDeviceInfoResponse>>,
    ) {
        // Fills the screen with the theme background, so areas the column does not cover still
        // match the theme.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) BG_DARK else BG_LIGHT),
        ) {
            // navigationBarsPadding keeps the column, and with it the sign-out button, above the
            // system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The top bar's title and locale come from the same locale state as the rest of
                // the body, so a locale change relabels it too.
                TopBarBack(
                    navController = navController,
                    isDarkTheme = isDarkTheme,
                    currentLocale = currentLocaleText(currentLocale),
                    title = Strings.account(currentLocaleText(currentLocale)),
                )

                // fillMaxHeight gives this column the remaining screen height. Its weighted child
                // can then take all space above the button, which stays pinned at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(horizontal = responsivePadding.horizontalPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // weight(1f) gives the scrolling column a bounded height, so verticalScroll
                    // has room to scroll in. Without the weight the column would measure to its
                    // full content and push the sign-out button off screen.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Section title for the privacy card, built in the same style as the later
                        // device and deletion headings: 22 sp semibold, white in dark theme.
                        Text(
                            text = Strings.privacy(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFFFFFFF) else Dark1A1A1A,
                                fontSize = (22 * scale).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        // (10 * scale).dp scales the same way as 10.dp * scale used elsewhere;
                        // both give 15 dp at scale 1.5.
                        Spacer(modifier = Modifier.height((10 * scale).dp))
                        Text(
                            text = Strings.privacyDescription(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = GrayAEAEAE,
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        Spacer(modifier = Modifier.height((18 * scale).dp))

                        // Inside a vertical scroll the height constraint is unbounded, so
                        // fillMaxSize only fills the width here and the card's height wraps its
                        // content. Background and border use the same 14 dp shape so the outline
                        // follows the rounded fill.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = if (isDarkTheme) Dark3F342F else Color(0xFFFFFFFF), shape = RoundedCornerShape(14.dp))
                                .border(
                                    width = 0.5f.dp,
                                    color = if (isDarkTheme) Dark483D37 else LightE6E2E2,
                                    shape = RoundedCornerShape(14.dp),
                                ),
                        ) {
                            // Inner padding of 22 dp (scaled) matches the DeleteAccountRow
                            // padding, so text lines up across the privacy and deletion cards.
                            Column(
                                modifier = Modifier.fillMaxSize().padding((22 * scale).dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {

                                // E-mail row: it holds either the unlinked state with a link
                                // action or the verified badge, with the address underneath when
                                // one is known.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Stacks the status line above the optional address line.
                                    Column(
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start,
                                    ) {
                                        // Holds either the unverified label with its link action
                                        // or the verified badge with its label.
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.Start,
                                        ) {
                                            // Show email with proper styling
                                            if (currentUserData?.isVerified != true && storedIsVerifiedValue(storedIsVerified) != true) {
                                                // Plain e-mail label shown in the not-yet-verified
                                                // state, next to the link-to-earn-rewards action.
                                                Text(
                                                    text = Strings.email(currentLocaleText(currentLocale)),
                                                    style = TextStyle(
                                                        color = if (isDarkTheme) Color(0xFFFFFFFF) else Dark1A1A1A,
                                                        fontSize = (20 * scale).sp,
                                                        fontWeight = FontWeight.Medium,
                                                        fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                                                    ),
                                                )
                                                Spacer(modifier = Modifier.weight(1f))

                                                // The click lambda is rebuilt only when the scope,
                                                // auth service or login flag changes. The two
                                                // dialog-flag holders are not keys, so it keeps
                                                // whichever holders were passed when it was last
                                                // built.
                                                val onLinkClick: () -> Unit = remember(coroutineScope, authService, isLoggedIn) {
                                                    {
                                                        // The coroutine runs in the scope passed in from the
                                                        // caller, not in a composition-bound scope, so it is
                                                        // not cancelled when this Text leaves composition.
                                                        coroutineScope.launch {
                                                            refreshAccessAndUpdateDialogs(
                                                                    authService = authService,
                                                                    isLoggedIn = isLoggedIn,
                                                                    showLinkEmailDialog = showLinkEmailDialog,
                                                                    showDialog = showDialog
                                                                )
                                                        }
                                                    }
                                                }

                                                // Clickable text: tapping it runs onLinkClick, which
                                                // launches refreshAccessAndUpdateDialogs with the
                                                // two dialog-flag holders.
                                                Text(
                                                    text = Strings.linkToEarnRewards(currentLocaleText(currentLocale)),
                                                    modifier = Modifier.clickable(onClick = onLinkClick),
                                                    style = TextStyle(
                                                        color = if (isDarkTheme) DarkAEAEAE else Light858585,
                                                        fontSize = (18 * scale).sp,
                                                        fontWeight = FontWeight.Normal,
                                                        fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                                                    ),
                                                )
                                            } else {
                                                // The badge is tinted green, and its scaled end
                                                // padding separates it from the label in the same
                                                // row.
                                                Icon(
                                                    painter = painterResource(Res.drawable.email_verified_badge),
                                                    contentDescription = "Email Verified",
                                                    modifier = Modifier
                                                        .padding(end = (10 * scale).dp)
                                                        .size((20 * scale).dp),
                                                    tint = Green1DC069,
                                                )

                                                // Label shown in the verified state, in the same
                                                // green as the badge.
                                                Text(
                                                    text = Strings.linkedEmail(currentLocaleText(currentLocale)),
                                                    style = TextStyle(
                                                        color = Green1DC069,
                                                        fontSize = (20 * scale).sp,
                                                        fontWeight = FontWeight.Medium,
                                                        fontFamily = getFontForLocale(currentLocaleText(currentLocale))
                                                    ),
                                                )
                                            }
                                        }


                                        // Email address display - only show if with email
                                        if (currentUserData?.email != null || storedUserEmailValue(storedUserEmail) != null) {
                                            Spacer(modifier = Modifier.height((12 * scale).dp))
                                            // fontFamily is null here, unlike the other labels, so
                                            // the address does not switch to the locale font.
                                            Text(
                                                text = currentUserData?.email ?: storedUserEmailValue(storedUserEmail)?.takeIf { it != "-" } ?: "",
                                                style = TextStyle(
                                                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF858585),
                                                    fontSize = (18 * scale).sp,
                                                    fontWeight = FontWeight.Normal,
                                                    fontFamily = null
                                                ),
                                            )
                                        } else {
                                            // A zero-height spacer, so the else branch adds no
                                            // visible gap when no address is known.
                                            Spacer(modifier = Modifier.height(0.dp))
                                        }
                                    }
                                }

                                // Equal 20 dp (scaled) gaps above and below the divider separate
                                // the e-mail block from the password block.
                                Spacer(modifier = Modifier.height((20 * scale).dp))
                                // Divider colour follows the theme so it stays visible on both
                                // card backgrounds.
                                HorizontalDivider(
                                    thickness = 1.dp,
                                    color = if (isDarkTheme) Dark534741 else LightEDEDED,
                                )
                                Spacer(modifier = Modifier.height((20 * scale).dp))

                                // Password section
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Stacks the password label above the masked value.
                                    Column(
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start,
                                    ) {
                                        // Label for the password block, styled like the e-mail
                                        // label.
                                        Text(
                                            text = Strings.password(currentLocaleText(currentLocale)),
                                            style = TextStyle(
                                                color = if (isDarkTheme) Color(0xFFFFFFFF) else Dark1A1A1A,
                                                fontSize = (20 * scale).sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                                            ),
                                        )
                                        // A fixed run of dots is shown, not derived from any
                                        // stored value; it uses no locale font.
                                        Text(
                                            text = "...............",
                                            style = TextStyle(
                                                color = if (isDarkTheme) DarkAEAEAE else Light858585,
                                                fontSize = (18 * scale).sp,
                                                fontWeight = FontWeight.Medium,
                                            ),
                                        )
                                    }

                                    // Keyed on navController, so the lambda is rebuilt only if a
                                    // different controller is passed. The route string must match
                                    // a destination registered in the navigation graph.
                                    val onChangePassword = remember(navController) {
                                        {
                                            navController.navigate("changePassword")
                                        }
                                    }

                                    // The "change" text is the only clickable part of the password
                                    // row.
                                    Text(
                                        text = Strings.change(currentLocaleText(currentLocale)),
                                        modifier = Modifier.clickable(onClick = onChangePassword),
                                        style = TextStyle(
                                            color = if (isDarkTheme) DarkAEAEAE else Light858585,
                                            fontSize = (18 * scale).sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                                        ),
                                    )
                                }
                            }
                        }

                        // A 30 dp (scaled) gap separates the privacy card from the devices
                        // section.
                        Spacer(modifier = Modifier.height((30 * scale).dp))

                        // Devices section
                        Text(
                            text = Strings.manageDevices(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFFFFFFF) else Dark1A1A1A,
                                fontSize = (22 * scale).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        // Same title-to-description spacing as the privacy section.
                        Spacer(modifier = Modifier.height((10 * scale).dp))
                        // Description line below the manage-devices title, styled like the privacy
                        // description.
                        Text(
                            text = Strings.manageDevicesDesc(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = GrayAEAEAE,
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        // Same description-to-card spacing as the privacy section.
                        Spacer(modifier = Modifier.height((18 * scale).dp))

                        // Device list content
                        val onManageDevices = remember(navController) {
                            {
                                // Route name for the device management screen; it must match a
                                // destination in the navigation graph.
                                navController.navigate("manageDevices")
                            }
                        }

                        // The whole card is the click target for device management. The border is
                        // drawn through the modifier with the same 14 dp shape the card uses, so
                        // outline and fill corners match.
                        Card(
                            onClick = onManageDevices,
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(
                                    width = 0.5f.dp,
                                    color = if (isDarkTheme) Dark483D37 else LightE6E2E2,
                                    shape = RoundedCornerShape(14.dp),
                                ),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (isDarkTheme) Dark3F342F else Color(0xFFFFFFFF),
                            ),
                        ) {
                            // The device list is passed as its State holder, not as a value, so
                            // new device data reaches the card content directly.
                            LinkedDevicesCardContent(scale, isDarkTheme, currentLocale, devices)
                        }

                        // A 30 dp (scaled) gap separates the device card from the deletion
                        // section.
                        Spacer(modifier = Modifier.height((30 * scale).dp))

                        // Account deletion section
                        Text(
                            text = Strings.accountDeletion(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFFFFFFFF) else Dark1A1A1A,
                                fontSize = (22 * scale).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        // Same title-to-description spacing as the earlier sections.
                        Spacer(modifier = Modifier.height((10 * scale).dp))
                        // Description line below the deletion title, in the same style as the
                        // other section descriptions.
                        Text(
                            text = Strings.accountDeletionDesc(currentLocaleText(currentLocale)),
                            style = TextStyle(
                                color = GrayAEAEAE,
                                fontSize = (16 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocaleText(currentLocale)),
                            ),
                        )
                        // A slightly larger 20 dp (scaled) gap than the 18 dp before the other
                        // cards.
                        Spacer(modifier = Modifier.height((20 * scale).dp))

                        // Account deletion content
                        val onAccountDeregister = remember(navController) {
                            {
                                // Route name for the deregistration screen; it must match a
                                // destination in the navigation graph.
                                navController.navigate("accountDeregister")
                            }
                        }

                        // Modifiers apply outside-in: the bottom padding comes before the border,
                        // so the 30 dp gap lies outside the outline and the card background. This
                        // leaves empty space between the last card and the end of the scroll.
                        Card(
                            onClick = onAccountDeregister,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = (30 * scale).dp)
                                .border(
                                    width = 0.5f.dp,
                                    color = if (isDarkTheme) Dark483D37 else LightE6E2E2,
                                    shape = RoundedCornerShape(14.dp),
                                ),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (isDarkTheme) Dark3F342F else Color(0xFFFFFFFF),
                            ),
                        ) {
                            // The locale is passed as a plain string here, read from the state
                            // holder, unlike the device card, which gets the holder itself.
                            DeleteAccountRow(scale, isDarkTheme, currentLocaleText(currentLocale))
                        }
                    }

                    // Sign out button at the bottom
                    Button(
                        onClick = {
                            deviceViewModel.signOutCurrentDevice(
                                onSuccess = {
                                    Napier.i("[AccountSettingsScreen] Device generated and removed successfully")
                                    onSignOut()
                                },
                                onError = { error -> signOutFailed(onSignOut, error) }
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = (22 * scale).dp)
                            .align(Alignment.End),
                        enabled = !isSigningOutValue(isSigningOut),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5),
                            contentColor = Color(0xFFFF2F2F),
                        ),
                        border = BorderStroke(width = 1.dp, color = Color(0xFFFF2F2F)),
                        contentPadding = PaddingValues((10 * scale).dp),
                    ) {
                        // The enclosing button calls signOutCurrentDevice. On success it logs and
                        // calls onSignOut; on error it passes onSignOut and the error to
                        // signOutFailed. It is disabled while the signing-out flag is true, and
                        // the content below swaps to a spinner from the same flag.
                        SignOutButtonContent(scale, isSigningOutValue(isSigningOut), currentLocaleText(currentLocale))
                    }
                }
            }
        }
    }
}
