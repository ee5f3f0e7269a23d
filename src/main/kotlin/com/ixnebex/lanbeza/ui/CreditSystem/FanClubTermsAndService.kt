/*
 * Renders a fan club terms screen: a themed gradient header with a back button and a title, above
 * a scrolling list of three sections, each with an icon heading and a body text taken from Strings
 * for the current locale. FanClubTermsAndService gathers the shared state (the locale from the
 * injected LocaleManager and the scale factor from composition) and hands theme, locale, scale and
 * a back callback to FanClubTermsAndServiceTopBar as plain parameters. Every size, gap and font
 * size is multiplied by the scale factor, and every text picks its font family through
 * getFontForLocale. Back navigation runs at most once, popping the stack or falling back to the
 * "fanClubScreen" route.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.fan_club_tnc_content_icon
import lanbeza.composeapp.generated.resources.fan_club_tnc_title_icon
import lanbeza.composeapp.generated.resources.fan_club_tnc_title_icon_light
import lanbeza.composeapp.generated.resources.leftArrowIcon
import lanbeza.composeapp.generated.resources.mechanisms_icon
import lanbeza.composeapp.generated.resources.participants_icon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme only switches colors and the header artwork, while navController is used only inside
 * the back handler.
 */
@Composable
fun FanClubTermsAndService(isDarkTheme: Boolean, navController: NavController) {
    // Global State
    val localeManager: LocaleManager = koinInject() // ✅ Inject LocaleManager
    // Every Strings lookup and getFontForLocale call below reads currentLocale, so a locale change
    // recomposes and replaces all texts and fonts on the screen, header included.
    val currentLocale by localeManager.currentLocale.collectAsState() // ✅ Observe locale changes reactively
    // The scale is read here, outside ResponsiveUIProvider, and is also passed into it. All dp and
    // sp values below are multiplied by it; for example, scale 1.5 turns the 24.dp icons into
    // 36.dp.
    val scale = LocalScaleFactor.current
    // This is remembered across recompositions and acts as a one-shot guard for onBack. Without
    // it, a second tap before this screen leaves composition would pop one more back stack entry.
    var hasNavigatedBack by remember { mutableStateOf(false) }

    // LocalResponsiveDimensions is read inside this block, so the padding used by both the body
    // and the top bar comes from what this provider supplies.
    ResponsiveUIProvider(scale) {
        val responsivePadding = LocalResponsiveDimensions.current
        // Scaffold measures the top bar and passes its height back as paddingValues. That padding
        // is applied before the content padding, so the list starts below the header.
        Scaffold(
            topBar = {
                val onBack = remember(navController) {
                    {
                        // onBack is remembered per navController, so the lambda survives
                        // recomposition. It reads hasNavigatedBack through the state delegate when
                        // it is called, which means it sees the current value and not a captured
                        // copy.
                        if (!hasNavigatedBack) {
                            // popBackStack returns false when there is no entry to pop. Without
                            // the fallback, the tap would then do nothing.
                            val popped = navController.popBackStack()
                            if (!popped) {
                                val target = "fanClubScreen"
                                // This fallback leaves the screen by route name. That route must
                                // match a destination registered in this NavController's graph.
                                navController.navigate(target)
                            }
                            // The flag is set whichever branch ran and is never reset, so any
                            // later tap is ignored.
                            hasNavigatedBack = true
                        }
                    }
                }
                FanClubTermsAndServiceTopBar(
                    isDarkTheme,
                    onBack,
                    Strings.referralTnC(currentLocale),
                    currentLocale,
                    scale
                )
            },
        ) { paddingValues ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp*scale)
            ) {
                // Each item holds one whole section, a heading row followed by its body text, so
                // the list lays out and scrolls each section as a unit.
                item {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Color.Unspecified keeps the drawable's own colors. The null
                        // contentDescription marks the icon as decorative next to its text
                        // heading.
                        Icon(
                            painter = painterResource(Res.drawable.mechanisms_icon),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp*scale),
                            tint = Color.Unspecified
                        )
                        Spacer(Modifier.width(12.dp*scale))
                        // Headings use the same orange in both themes, at 20.sp times scale; at
                        // scale 1.2 that is 24.sp.
                        Text(

                            text = Strings.mechanisms(currentLocale),
                            style = TextStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = 20.sp*scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    Spacer(Modifier.height(12.dp*scale))
                    // Body text is white on the dark theme and mid grey on the light theme, at
                    // 18.sp times scale.
                    Text(
                        text = Strings.mechanismsContent(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF686868),
                            fontSize = 18.sp*scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                item {
                    // Only the second and third items start with this 32.dp gap, so space appears
                    // between sections but not above the first one.
                    Spacer(Modifier.height(32.dp*scale))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.fan_club_tnc_content_icon),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp*scale),
                            tint = Color.Unspecified
                        )
                        Spacer(Modifier.width(12.dp*scale))
                        // referralTnCTitle1 is also the large title inside the top bar, so the
                        // header and this section heading always show the same string.
                        Text(
                            text = Strings.referralTnCTitle1(currentLocale),
                            style = TextStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = 20.sp*scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    Spacer(Modifier.height(12.dp*scale))
                    // The body text is fanClubTnCContent, while the heading above it uses the
                    // referral title string.
                    Text(
                        text = Strings.fanClubTnCContent(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF686868),
                            fontSize = 18.sp*scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

                // This is the last item. It has no trailing spacer, so the gap below it comes from
                // the LazyColumn's vertical padding of 20.dp times scale.
                item {
                    Spacer(Modifier.height(32.dp*scale))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.participants_icon),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp*scale),
                            tint = Color.Unspecified
                        )
                        Spacer(Modifier.width(12.dp*scale))
                        Text(
                            text = Strings.participants(currentLocale),
                            style = TextStyle(
                                color = Color(0xFFFF6F00),
                                fontSize = 20.sp*scale,
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    }
                    Spacer(Modifier.height(12.dp*scale))
                    Text(
                        text = Strings.participantsContent(currentLocale),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF686868),
                            fontSize = 18.sp*scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }

            }
        }
    }
}

/**
 * Apart from LocalResponsiveDimensions, everything this header shows comes from its parameters.
 * Tapping the back arrow calls onClick, so any guard against repeated taps lives with the caller.
 */
@Composable
fun FanClubTermsAndServiceTopBar(isDarkTheme: Boolean, onClick: () -> Unit, title: String, currentLocale: String, scale: Float) {
    // The second color has alpha 0, so the brown fades to fully transparent at the bottom of the
    // header. This lets the header blend into the content below it.
    val darkBackgroundGradient = Brush.verticalGradient(
        listOf(Color(0xFF8B6845), Color(0xFF24201B).copy(alpha = 0f))
    )

    // The light variant fades from a pale cream to transparent in the same way.
    val lightBackgroundGradient = Brush.verticalGradient(
        listOf(Color(0xFFFFF1D4), Color(0xFFF3F2F2).copy(alpha = 0f))
    )

    // The gradient is picked on each recomposition, so a theme switch takes effect right away.
    val backgroundGradient = if (isDarkTheme) darkBackgroundGradient else lightBackgroundGradient
    val responsivePadding = LocalResponsiveDimensions.current

    // The modifier order matters. background comes before statusBarsPadding, so the gradient also
    // paints behind the status bar, while the padding afterwards keeps the content below the
    // status bar and inset like the list body.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundGradient)
            .statusBarsPadding()
            .padding(horizontal = responsivePadding.horizontalPadding, vertical = 20.dp*scale),
        verticalArrangement = Arrangement.Top, // Align content to the top
        horizontalAlignment = Alignment.Start // Align horizontally to the start
    ) {
        // Back button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, // Align items to the start
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 24.dp icon is centered in a 36.dp button, which leaves 6.dp on each side. The
            // offset of -6.dp times scale shifts the button left so that the arrow's edge lines up
            // with the padding edge the title and list use.
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(36.dp*scale).offset(x = -(6.dp*scale))
            ) {
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp*scale),
                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                )
            }

            // This is a fixed 16.dp gap, times scale, between the arrow button and the title text.
            Spacer(Modifier.width(16.dp*scale))

            // Title text
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start, // Align text to the start
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 24.sp*scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }

        // This 36.dp gap separates the navigation row from the larger section title row.
        Spacer(Modifier.height(36.dp*scale))

        // Section title with icon
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween, // Align text and image in the row
            verticalAlignment = Alignment.CenterVertically // Align vertically
        ) {
            // With SpaceBetween, this title sits at the start and the 60.dp artwork sits at the
            // far end. In the dark theme the artwork is fan_club_tnc_title_icon, and in the light
            // theme it is the _light variant.
            Text(
                text = Strings.referralTnCTitle1(currentLocale),
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 26.sp*scale,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

            // Image on the right
            Icon(
                painter = if(isDarkTheme) painterResource(Res.drawable.fan_club_tnc_title_icon) else painterResource(Res.drawable.fan_club_tnc_title_icon_light),
                contentDescription = null,
                modifier = Modifier.size(60.dp*scale),
                tint = Color.Unspecified
            )
        }

        // The header ends with 16.dp of space, which Scaffold includes in the top bar height it
        // passes to the list as padding.
        Spacer(Modifier.height(16.dp*scale))
    }
}
