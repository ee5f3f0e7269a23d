/*
 * Builds the About screen in a Compose Multiplatform app: a logo, the app name with its version,
 * an update status card, a card of links to terms, privacy and rating, an optional website link
 * and a footer. State comes in from several view models through collectAsState, and the screen
 * rebuilds whenever the locale, update flag, developer flags or deep link template change. The
 * website address is made by handleURL from the poster system's deep link template. Taps lead out
 * through navController routes, the global dialog view model, a browser opener or the URI handler.
 * The optional update dialog is opened and closed only through a local remembered flag.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.DeveloperMode
import com.ixnebex.lanbeza.Network.DeepLinkTemplate
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.ui.BrowserOpener
import com.ixnebex.lanbeza.ui.Dialog.OptionalUpdateDialog
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.SettingsCard
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.Dark483D37
import com.ixnebex.lanbeza.ui.theme.LightE6E2E2
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.about_privacy
import lanbeza.composeapp.generated.resources.about_rate
import lanbeza.composeapp.generated.resources.about_tos
import lanbeza.composeapp.generated.resources.about_update
import lanbeza.composeapp.generated.resources.logo3
import lanbeza.composeapp.generated.resources.myAccArrow
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

// The website is the deep link template up to its promo path.
private fun handleURL(deepLinkTemplate: DeepLinkTemplate?): String {
    return deepLinkTemplate?.currentTemplate?.substringBefore("/applyPromo/") ?: "https://website.example"
}

/**
 * Draws the About screen from the given view models and flags and sends its taps out to navigation
 * or dialogs. isDarkTheme picks every background, text and border colour on the page. isLoggedIn
 * decides whether the rating row and the update dialog's login action go to feedback or to the
 * "auth" route. Nothing is returned; all output is UI, navigation and view model calls.
 */
@Composable
fun AboutApp(
    navController: NavController,
    homeViewModel: HomeViewModel,
    isDarkTheme: Boolean,
    isLoggedIn: Boolean,
    appUpdateViewModel: AppUpdateViewModel,
    posterSystemViewModel: PosterSystemViewModel
) {
    // The locale manager comes from Koin. Its currentLocale flow is collected, so a locale change
    // recomposes the screen and every Strings call and getFontForLocale call below picks up the
    // new language.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // This value is the scale factor from LocalScaleFactor, not a width. Every dp and sp size
    // below is multiplied by it, so at 1.5 the 156.dp logo is drawn at 234.dp.
    val scale = LocalScaleFactor.current
    // This is used only by the rate row, where a signed-in user is shown the feedback dialog
    // through it.
    val dialogViewModel: GlobalDialogViewModel = koinInject()
    // One flag drives three things in the update card: whether the row is clickable, which status
    // message it shows, and whether the update label is orange or grey.
    val updateAvailable by appUpdateViewModel.updateAvailable.collectAsState()
    // This flag belongs to this composition only. It becomes true from the update card's click and
    // false again from the dialog's dismiss or login callbacks.
    var showOptionalUpdateDialog by remember { mutableStateOf(false) }
    // This is kept as a State object, not read with by, so the tap handler gets the state itself
    // and can read its current value when a tap arrives.
    val isDevConfigMode = homeViewModel.isDevConfig.collectAsState()
    // This is passed unchanged as the first argument to DeveloperMode.dialogContent further down.
    // That dialog is drawn only if such content has been set.
    val showDevMode by homeViewModel.showDevMode.collectAsState()
    // The tap counter and timestamp belong to this composition. They survive recomposition but
    // start again at zero each time the screen is composed anew.
    val logoTapCount = remember { mutableStateOf(0) }
    // The timestamp starts at 0L, so the first tap after the screen opens is compared against zero
    // rather than a real earlier tap.
    val lastTapTime = remember { mutableStateOf(0L) }

    // Collecting the template here means a new value from the poster system recomposes the screen
    // and changes the website link shown.
    val deepLinkTemplate by posterSystemViewModel.deepLinkTemplate.collectAsState()
    // The URI handler is captured during composition so the click lambda can use it later, outside
    // composition, on platforms other than Android.
    val uriHandler = LocalUriHandler.current
    // This is recomputed on every recomposition, so the shown link follows the latest template
    // from the poster system.
    val websiteUrl = handleURL(deepLinkTemplate)

    // BrowserOpener is injected on every platform but is called only on Android, in the website
    // link's click handler.
    val browserOpener: BrowserOpener = koinInject()
    // Because the scroll state is remembered, the scroll position is kept when the screen
    // recomposes, for example after a locale or theme change.
    val scrollState = rememberScrollState()
    // Everything inside is composed under the given scale factor, so nested composables that read
    // the responsive locals see dimensions built for it.
    ResponsiveUIProvider(scale) {
        // BoxWithConstraints is the root that holds both the page Surface and the two dialogs. The
        // dialogs, composed after the Surface, are therefore layered above it.
        BoxWithConstraints {
            // The dimensions are read inside ResponsiveUIProvider's content, so they reflect the
            // scale factor passed to it.
            val dimensions = LocalResponsiveDimensions.current

            // The Surface fills the screen, and the Box inside it paints the theme's background
            // colour behind all of the content.
            Surface(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
                ) {
                    // The whole page scrolls as one column, with the top bar included, so it
                    // scrolls away with the content.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState)
                    ) {
                        // This column centres its children horizontally. The top bar therefore
                        // spans the top while the content column below keeps its horizontal
                        // padding.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Top Bar
                            TopBarBack(navController, isDarkTheme, currentLocale, Strings.aboutApp(currentLocale))

                            // Content Area
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = dimensions.horizontalPadding)
                            ) {
                                // Logo and Version Section
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The tap handler is remembered on isDevConfigMode,
                                    // navController and homeViewModel, so the same handler object
                                    // is reused across recompositions until one of those changes.
                                    // It is given the two remembered holders, so values it writes
                                    // to them last between separate gestures and are not reset by
                                    // recomposition.
                                    Image(
                                        painter = painterResource(Res.drawable.logo3),
                                        contentDescription = "Logo",
                                        modifier = Modifier
                                            .size(156.dp * scale)
                                            .fillMaxWidth()
                                            .pointerInput(
                                                Unit, remember(
                                                    isDevConfigMode, navController, homeViewModel
                                                ) {
                                                    AboutAppTapHandler(
                                                        navController = navController,
                                                        homeViewModel = homeViewModel,
                                                        lastTapTime = lastTapTime,
                                                        iconTaps = logoTapCount,
                                                        isDevConfigMode = isDevConfigMode
                                                    )
                                                }
                                            )
                                    )

                                    // The whole title is a single span with one style. Colour
                                    // follows the theme, and size is 20.sp times the scale factor,
                                    // so at 1.5 it is 30.sp.
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    color = if (isDarkTheme) Color.White else Color(
                                                        0xFF1A1A1A
                                                    ),
                                                    fontSize = 20.sp * scale,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale)
                                                )
                                            ) {
                                                // The title is the localized app name followed by
                                                // the version in parentheses, as in "<name>
                                                // (V<version>)".
                                                append(Strings.appName(currentLocale) + " (V${getCurrentAppVersion()})")
                                            }
                                        }
                                    )

                                    // The 40.dp gap is scaled like every other size, so at a scale
                                    // of 1.5 it becomes 60.dp.
                                    Spacer(modifier = Modifier.height(40.dp * scale))

                                    // Update Card
                                    Card(
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(14.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = if (isDarkTheme) Color(0xFF362C27) else Color.White
                                        ),
                                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                                        border = BorderStroke(
                                            width = 0.5.dp,
                                            color = if (isDarkTheme) Dark483D37 else LightE6E2E2
                                        )
                                    ) {
                                        // Because clickable comes after padding in the chain, only
                                        // the area inside the 18.dp times scale padding reacts to
                                        // taps. When no update is available the plain Modifier
                                        // adds nothing, so the row ignores taps altogether.
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(18.dp * scale)
                                                .then(
                                                    if (updateAvailable) {
                                                        Modifier.clickable {
                                                            // Setting the flag is all the click does. The dialog
                                                            // itself is composed below, outside the scrolling
                                                            // column, on the next recomposition.
                                                            showOptionalUpdateDialog = true
                                                        }
                                                    } else {
                                                        Modifier
                                                    }
                                                ),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The update icon is always orange, whatever the
                                            // update state. Only the label on the right changes
                                            // colour with that state.
                                            Icon(
                                                painter = painterResource(Res.drawable.about_update),
                                                contentDescription = "Update Icon",
                                                modifier = Modifier.size(26.dp * scale),
                                                tint = Color(0xFFFF8C00)
                                            )

                                            Spacer(modifier = Modifier.width(12.dp * scale))

                                            // weight(1f) lets this column take all the row width
                                            // left over once the fixed-size icon, label and arrow
                                            // are measured, which pushes the label and arrow to
                                            // the right edge.
                                            Column(modifier = Modifier.weight(1f)) {
                                                // Wording switches between an update-available
                                                // message and an up-to-date message, with the same
                                                // flag as the click handling.
                                                Text(
                                                    text = if (updateAvailable) "${Strings.aboutApp2(currentLocale)}" else "${Strings.aboutApp3(currentLocale)}",
                                                    style = TextStyle(
                                                        color = if (isDarkTheme) Color.White else Color(
                                                            0xFF1A1A1A
                                                        ),
                                                        fontSize = 20.sp * scale,
                                                        fontWeight = FontWeight.Normal,
                                                        fontFamily = getFontForLocale(currentLocale)
                                                    )
                                                )
                                                // The 6.dp gap between the status line and the
                                                // version line is scaled, so at a scale of 1.5 it is
                                                // 9.dp.
                                                Spacer(modifier = Modifier.height(6.dp * scale))
                                                // The current version is also repeated under the
                                                // status line, prefixed by the localized "version"
                                                // label.
                                                Text(
                                                    text = "${Strings.version(currentLocale)} ${getCurrentAppVersion()}",
                                                    style = TextStyle(
                                                        color = Color(0xFF9E9E9E),
                                                        fontSize = 18.sp * scale,
                                                        fontWeight = FontWeight.Medium,
                                                        fontFamily = getFontForLocale(currentLocale)
                                                    )
                                                )
                                            }
                                            // The label text is the same in both states. Only its
                                            // colour shows whether it can be acted on: orange
                                            // 0xFFFF8C00 when an update exists and grey 0xFF9E9E9E
                                            // otherwise.
                                            Text(
                                                text = Strings.aboutAppUpdate(currentLocale),
                                                style = TextStyle(
                                                    color = if (updateAvailable) Color(0xFFFF8C00) else Color(
                                                        0xFF9E9E9E
                                                    ),
                                                    fontSize = 20.sp * scale,
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = getFontForLocale(currentLocale)
                                                )
                                            )

                                            // This fixed gap separates the update label from the
                                            // trailing arrow and is scaled like the other spacers.
                                            Spacer(modifier = Modifier.width(8.dp * scale))
                                            // The arrow is drawn in both states, even when the row
                                            // does not respond to taps.
                                            Icon(
                                                painter = painterResource(Res.drawable.myAccArrow),
                                                contentDescription = "Arrow",
                                                modifier = Modifier.size(12.dp * scale),
                                                tint = Color(0xFFB4B4B4)
                                            )
                                        }
                                    }
                                    // This gap separates the update card from the card of links
                                    // below it and is scaled like the others.
                                    Spacer(modifier = Modifier.height(22.dp * scale))

                                    // The three rows share one card, in this order: terms of
                                    // service, privacy policy, rate us.
                                    SettingsCard(isDarkTheme) {
                                        // Each onClick is remembered on navController, so the rows
                                        // get the same lambda on every recomposition. A new one is
                                        // made only if the controller changes.
                                        SettingRow(
                                            Res.drawable.about_tos,
                                            title = Strings.termOfService(currentLocale),
                                            isDarkTheme = isDarkTheme,
                                            onClick = remember(navController) {
                                                { navController.navigate("termOfServiceInner") }
                                            },
                                        )
                                        // This goes to the "privacyPolicy" route. The terms row
                                        // above uses "termOfServiceInner", so the two routes are
                                        // named differently.
                                        SettingRow(
                                            Res.drawable.about_privacy,
                                            title = Strings.privacyPolicy(currentLocale),
                                            isDarkTheme = isDarkTheme,
                                            onClick = remember(navController) {
                                                { navController.navigate("privacyPolicy") }
                                            },
                                        )
                                        // isLoggedIn is a key of this remember. A change in login
                                        // state therefore builds a new lambda, and the choice
                                        // below never relies on an old login value.
                                        SettingRow(
                                            Res.drawable.about_rate,
                                            title = Strings.rateUs(currentLocale),
                                            isDarkTheme = isDarkTheme,
                                            onClick = remember(
                                                isLoggedIn, dialogViewModel, navController
                                            ) {
                                                {
                                                    // Rating needs a signed-in user. A guest is sent to
                                                    // the auth route instead of the feedback dialog.
                                                    if (isLoggedIn) {
                                                        // The feedback dialog is shown through the global
                                                        // dialog view model, not by this screen, so its
                                                        // visibility is not held here.
                                                        dialogViewModel.showFeedback()
                                                    } else {
                                                        // Guests are sent to the same "auth" route that the
                                                        // update dialog's login callback uses.
                                                        navController.navigate("auth")
                                                    }
                                                }
                                            },
                                        )
                                    }


                                    // This 50.dp gap, times the scale, separates the links card
                                    // from the website link, or from the footer on iOS where the
                                    // link is not shown.
                                    Spacer(modifier = Modifier.height(50.dp * scale))

                                    // The annotated string carries no styles or annotations. It
                                    // only wraps the URL so it can be passed to ClickableText.
                                    val annotatedWebsiteUrl = buildAnnotatedString {
                                        // The text shown is the full computed URL, so with the
                                        // fallback the visible link is the fallback address
                                        // itself.
                                        append(websiteUrl)
                                    }
                                    // The website link is not shown on iOS, and its spacer is
                                    // skipped with it. On Android the link opens through
                                    // BrowserOpener. On every other platform it goes through the
                                    // Compose URI handler.
                                    if (!Platform.isIOS()) {
                                        // Keyed on websiteUrl, so when the deep link template
                                        // changes a new lambda opens the new address.
                                        val onClick =
                                            remember(browserOpener, websiteUrl, uriHandler) {
                                                { offset: Int ->
                                                    if (Platform.isAndroid()) {
                                                        // On Android the URL is handed to the injected
                                                        // BrowserOpener instead of the Compose URI handler.
                                                        browserOpener.openUrl(websiteUrl)
                                                    } else {
                                                        // Any other platform that is not iOS opens the same
                                                        // URL through the URI handler captured during
                                                        // composition.
                                                        uriHandler.openUri(websiteUrl)
                                                    }
                                                }
                                            }
                                        // The offset parameter of the click lambda is never read,
                                        // so a tap anywhere in the text opens the same full
                                        // address.
                                        ClickableText(
                                            text = annotatedWebsiteUrl, style = TextStyle(
                                                color = Color(0xFFFF6F00),
                                                fontSize = 20.sp * scale,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale),
                                                textAlign = TextAlign.Center
                                            ), onClick = onClick
                                        )

                                        // This small gap belongs with the link and is skipped
                                        // along with it on iOS, so the footer then follows the
                                        // 50.dp spacer directly.
                                        Spacer(modifier = Modifier.height(6.dp * scale))
                                    }

                                    // The footer is shown on every platform, including iOS where
                                    // the website link above it is left out.
                                    Text(
                                        text = Strings.footer(currentLocale),
                                        style = TextStyle(
                                            color = Color(0xFF8B8C8E),
                                            fontSize = 18.sp * scale,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = getFontForLocale(currentLocale)
                                        ),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Developer Mode Dialog
            (DeveloperMode.dialogContent)?.invoke(
                showDevMode,
                remember(homeViewModel) { { homeViewModel.onDevModeDismiss() } },
                isDarkTheme,
                navController
            )

            // The dialog is placed after the Surface inside BoxWithConstraints, outside the
            // scrolling column. It therefore draws over the whole screen whatever the scroll
            // position.
            if (showOptionalUpdateDialog) {
                // isLoggedIn and the login callback follow the named arguments by position. The
                // callback is remembered on navController, so it stays the same lambda across
                // recompositions until the controller changes.
                OptionalUpdateDialog(
                    isDarkTheme = isDarkTheme,
                    appUpdateViewModel = appUpdateViewModel,
                    onDismissRequest = { showOptionalUpdateDialog = false },
                    isLoggedIn,
                    remember(navController) {
                        {
                            // The login path clears the flag itself, just as onDismiss does. The
                            // dialog's visibility is held only by this screen's state.
                            showOptionalUpdateDialog = false
                            // The flag is cleared before navigating, so the dialog is already
                            // hidden if the user comes back to this screen while it is still in
                            // the composition.
                            navController.navigate("auth")
                        }
                    }
                )
            }
        }
    }
}
