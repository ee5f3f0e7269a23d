/*
 * Shows a tabbed payment history screen with three parts: a row of tab chips, a banner that
 * explains the pending and completed status words, and a horizontal pager with one list per tab,
 * all fed by the same view model. The pager state alone decides which tab is selected. Chip taps
 * animate the pager, and the highlighted chip is derived from the pager's current page, so swiping
 * and tapping stay in step. The locale comes from an injected LocaleManager; it is passed to the
 * view model whenever it changes and also picks every string and font. When
 * shouldShowPaymentHistory() is false, the screen calls onFinish once and draws nothing.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.shouldShowPaymentHistory
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.payment_info
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import kotlinx.coroutines.launch

/**
 * The caller supplies the view model, the theme flag and navigation, and this function reads them
 * without changing them. The only state it owns is the pager state and a coroutine scope.
 */
@Composable
fun PaymentHistoryScreen(
    onFinish: () -> Unit,
    navController: NavController,
    isDarkTheme: Boolean,
    paymentHistoryViewModel: PaymentHistoryViewModel
) {
    // currentLocale is collected as Compose state, so each locale change recomposes the whole
    // screen and re-reads every Strings call and getFontForLocale below.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // scaleFactor multiplies almost every dp and sp size below. For example, a factor of 1.5 turns
    // the 8.dp chip spacing into 12.dp and the 12 sp chip label into 18 sp.
    val scaleFactor = localScaleFactor.current

    // Payment history is not available here: leave the screen right away
    if (!shouldShowPaymentHistory()) {
        // Keyed on Unit, the effect runs onFinish once while this branch stays in composition.
        // Calling it directly in the composable body would call it again on every recomposition.
        LaunchedEffect(Unit) {
            onFinish()
        }
        // Returning here skips the pager state, the effects and all layout below, so none of them
        // is created when the screen is leaving.
        return
    }

    // The scope is bound to this composition and is used by chip taps, because animateScrollToPage
    // suspends and cannot run directly inside an onClick lambda.
    val scope = rememberCoroutineScope()
    // There is one page per PaymentHistoryTab constant, in declaration order. The chip row and the
    // when inside the pager both index PaymentHistoryTab.entries the same way, so page n, chip n
    // and entries[n] always refer to the same tab.
    val pagerState = rememberPagerState(
        pageCount = { PaymentHistoryTab.entries.size }
    )
    // derivedStateOf makes chip colors recompose only when the page index actually changes, not on
    // every scroll offset update during a swipe.
    val selectedTabIndex by remember {
        derivedStateOf {
            pagerState.currentPage
        }
    }

    // The effect runs on first composition and again each time currentLocale changes; an earlier
    // run still in progress is cancelled when the key changes.
    LaunchedEffect(currentLocale){
        paymentHistoryViewModel.switchToLanguage(
            currentLocale
        )
    }

    // localResponsiveDimensions is read inside this provider, so the padding values come from the
    // scale factor given here.
    ResponsiveUIProvider(scaleFactor) {
        BoxWithConstraints {

            val responsivePadding = localResponsiveDimensions.current

            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                // The full-screen background switches between the two theme constants, so the
                // chips and banner below are drawn on a background that matches isDarkTheme.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = if (isDarkTheme) BG_DARK else BG_LIGHT
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                    ) {
                        // The title is re-read from Strings on each recomposition, so it follows
                        // locale changes. The top bar sits outside the padded column below, which
                        // keeps it at full width.
                        TopBarBack(navController, isDarkTheme, currentLocale, Strings.paymentHistory(currentLocale))

                        // The horizontal padding applies to the chip row, the banner and the pager
                        // alike, so their edges line up.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = responsivePadding.horizontalPadding
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // A LazyRow lets the chips scroll sideways when their combined width
                            // exceeds the screen, for example with longer translated labels or a
                            // large scale factor.
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp * scaleFactor),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The chip colors follow selectedTabIndex. The selected chip is
                                // blue; an unselected chip is dark navy in dark theme or white in
                                // light theme. Only an unselected chip in light theme gets the
                                // thin border, which outlines a white chip on the light
                                // background.
                                itemsIndexed(PaymentHistoryTab.entries) { index, paymentHistoryTab ->
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(10.dp))
                                            .background(
                                                if (selectedTabIndex == index) Color(0xFF4590ef) else if (isDarkTheme) Color(
                                                    0xFF252c45
                                                ) else Color.White
                                            )
                                            .then(if (!isDarkTheme && selectedTabIndex != index) Modifier.border(
                                                0.5.dp, Color(0xFFf0f0f9), RoundedCornerShape(10.dp)) else Modifier)
                                            .clickable {
                                                // The tap only starts the animation.
                                                // selectedTabIndex, and with it the highlight,
                                                // changes as the pager's current page moves to the
                                                // target, not at the moment of the tap.
                                                scope.launch { pagerState.animateScrollToPage(index) }
                                            }
                                            .padding(
                                                vertical = 8.dp * scaleFactor,
                                                horizontal = 16.dp * scaleFactor
                                            )
                                    ) {

                                        // In the Icon below, padding is applied after size and
                                        // counts inside it. At scale 1, the 20.dp box minus 8.dp
                                        // end padding leaves 12.dp of width for the painter.
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // The icon tint is white when the chip is selected or
                                            // in dark theme, and dark gray otherwise, matching the
                                            // label's color rule below.
                                            Icon(
                                                painter = painterResource(paymentHistoryTab.iconResId),
                                                contentDescription = null,
                                                modifier = Modifier
                                                    .size(20.dp * scaleFactor)
                                                    .padding(end = 8.dp * scaleFactor),
                                                tint = if(selectedTabIndex == index) Color.White else if(isDarkTheme) Color.White else Color(0xFF444554)
                                            )

                                            // The label text and font both come from
                                            // currentLocale, and the size is computed as a plain
                                            // number before conversion: 12 × scaleFactor sp.
                                            Text(
                                                paymentHistoryTab.getLocalizedText(currentLocale),
                                                fontWeight = FontWeight(500),
                                                fontFamily = getFontForLocale(currentLocale),
                                                fontSize = (12 * scaleFactor).sp,
                                                color = if (selectedTabIndex == index) Color.White else if (isDarkTheme) Color.White else Color(
                                                    0xFF444554
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // The same scaled gap is used above and below the banner.
                            Spacer(modifier = Modifier.height(18.dp * scaleFactor))
                            // The banner's background and border colors depend on the theme. Its
                            // border width scales, but the corner radius stays a fixed 10.dp, as
                            // on the chips.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(
                                        if (isDarkTheme) Color(0xFF362C27) else Color(0xFFE9E9E9)
                                    )
                                    .border(
                                        width = 0.5.dp * scaleFactor,
                                        color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFEC4C4C4),
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 12.dp * scaleFactor, vertical = 10.dp * scaleFactor),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // Size is applied before padding here as well. At scale 1, the
                                // 32.dp box minus 14.dp end padding leaves 18.dp for the info
                                // glyph.
                                Icon(
                                    painter = painterResource(Res.drawable.payment_info),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(32.dp * scaleFactor)
                                        .padding(end = 14.dp * scaleFactor),
                                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                                )
                                // Five localized pieces are joined into one sentence, in this
                                // order: lead text, pending word, connector, completed word, full
                                // stop. The spans differ only in color, so reordering the appends
                                // changes the sentence.
                                Text(
                                    buildAnnotatedString {
                                        // Plain text spans use white in dark theme or near-black
                                        // in light theme, the same as the info icon's tint.
                                        withStyle(
                                            style = SpanStyle(
                                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 16.sp * scaleFactor,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        ) {
                                            append(Strings.paymentHistoryDesc1(currentLocale))
                                        }
                                        // The pending status word is always orange, whatever the
                                        // theme.
                                        withStyle(
                                            style = SpanStyle(
                                                color = Color(0xFFFF8C00),
                                                fontSize = 16.sp * scaleFactor,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        ) {
                                            append(Strings.paymentPendingHistory(currentLocale))
                                        }
                                        withStyle(
                                            style = SpanStyle(
                                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 16.sp * scaleFactor,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale),
                                            )
                                        ) {
                                            append(Strings.paymentIs(currentLocale))
                                        }
                                        // The completed status word is always green, whatever the
                                        // theme.
                                        withStyle(
                                            style = SpanStyle(
                                                color = Color(0xFF0AC81E),
                                                fontSize = 16.sp * scaleFactor,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale),
                                            )
                                        ) {
                                            append(Strings.paymentCompleted(currentLocale))
                                        }
                                        withStyle(
                                            style = SpanStyle(
                                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                                fontSize = 16.sp * scaleFactor,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale),
                                            )
                                        ) {
                                            // The closing punctuation comes from Strings as well,
                                            // so locales can supply their own full stop.
                                            append(Strings.fullStop(currentLocale))
                                        }
                                    }
                                )
                            }

                            // This gap matches the one above the banner, which places the banner
                            // evenly between the chips and the pager.
                            Spacer(modifier = Modifier.height(18.dp * scaleFactor))

                            // Navigation bar padding is added only when Platform.isIOS() is false;
                            // on iOS the pager gets no extra bottom inset here.
                            HorizontalPager(
                                state = pagerState,
                                modifier = Modifier.fillMaxWidth().then(if(!Platform.isIOS()) Modifier.navigationBarsPadding() else Modifier)
                            ) { page ->
                                when (PaymentHistoryTab.entries[page]) {
                                    // Every page wraps its list in a full-size Column and passes
                                    // the same view model and theme flag. Which entries each tab
                                    // shows is decided inside the called composable.
                                    PaymentHistoryTab.AllHistory -> {
                                        Column(modifier = Modifier.fillMaxSize()) {
                                            AllHistory(paymentHistoryViewModel, isDarkTheme)
                                        }
                                    }

                                    // This is the completed tab's page. Its index matches its chip
                                    // because both follow the order of PaymentHistoryTab.entries.
                                    PaymentHistoryTab.CompletedHistory -> {
                                        Column(modifier = Modifier.fillMaxSize()) {
                                            CompletedHistory(paymentHistoryViewModel, isDarkTheme)
                                        }
                                    }

                                    // This is the pending tab's page. The when has a branch for
                                    // each enum constant, so a new PaymentHistoryTab constant
                                    // needs its own branch here.
                                    PaymentHistoryTab.PendingHistory -> {
                                        Column(modifier = Modifier.fillMaxSize()) {
                                            PendingHistory(paymentHistoryViewModel, isDarkTheme)
                                        }
                                    }

                                    // This is the failed tab's page. It receives the same view
                                    // model instance as the other three, so any state shared
                                    // through that view model is the same for every tab.
                                    PaymentHistoryTab.FailedHistory -> {
                                        Column(modifier = Modifier.fillMaxSize()) {
                                            FailedHistory(paymentHistoryViewModel, isDarkTheme)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
