/*
 * Shows a payment checkout page in an embedded WebView and closes the screen when the payment
 * ends. The URL comes from SubscriptionViewModel's paymentWebViewUrl. A request interceptor on the
 * navigator sorts every requested URL. App schemes go to the system URI handler and are rejected,
 * success or cancel/failure URLs pop the back stack, and other web URLs load. The view model's
 * paymentState and the back button can also close the screen, and all exits share the isNavigating
 * flag so only the first one pops. On desktop, when the WebView is not ready, the URL opens in the
 * system browser and only PaymentTopBar and a spinner are drawn.
 */
package com.ixnebex.lanbeza.ui.Payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.localResponsiveDimensions
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.Subscription.getThemedTextColor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.web.LoadingState
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Tag passed to every Napier log call in this file.
 */
private const val TAG = "[Payment]"
private val INTENT_SCHEME_REGEX = Regex("scheme=([^;]+)")

@Composable
fun PaymentWebViewScreen(
    navController: NavController,
    isDarkTheme: Boolean
) {
    val currentLocale by koinInject<LocaleManager>().currentLocale.collectAsState()
    val scaleFactor = localScaleFactor.current
    val subscriptionViewModel = koinInject<SubscriptionViewModel>()
    val uriHandler = LocalUriHandler.current
    // Set to true by the fallback load effect, so its explicit loadUrl runs at most once while
    // this screen stays composed.
    var manualLoadAttempted by remember { mutableStateOf(false) }

    val paymentState by subscriptionViewModel.paymentState.collectAsState()
    val paymentUrl by subscriptionViewModel.paymentWebViewUrl.collectAsState()

    // Prevents popping the back stack more than once.
    var isNavigating by remember { mutableStateOf(false) }

    // Once the system browser has been opened, stay on the fallback view.
    var systemBrowserOpened by remember { mutableStateOf(false) }

    // Desktop-specific: KCEF initializes asynchronously; wait for readiness
    // before deciding between embedded WebView and system-browser fallback.
    var isWebViewReady by remember {
        mutableStateOf(
            if (Platform.isDesktop) {
                // Read only when the state is first remembered; after that only the polling effect
                // below changes it.
                WebViewHelper.isWebViewReady()
            } else {
                true
            }
        )
    }

    // Poll WebViewHelper.isWebViewReady() for up to 10 seconds (desktop only);
    // until it reports ready, the system-browser fallback is shown.
    LaunchedEffect(Unit) {
        if (Platform.isDesktop && !isWebViewReady) {
            // 20 rounds of 500 ms give the 10-second bound; if readiness never comes,
            // isWebViewReady stays false and the fallback view remains.
            repeat(20) {
                delay(500)
                if (WebViewHelper.isWebViewReady()) {
                    isWebViewReady = true
                    return@LaunchedEffect
                }
            }
        }
    }

    // Back navigation: clears the payment URL and pops this screen.
    val navigateBack = remember(subscriptionViewModel, navController) {
        {
            // This guard lets repeated back presses, or a back press racing a success URL,
            // terminal URL or terminal state, pop the back stack only once.
            if (!isNavigating) {
                isNavigating = true
                // Leaving while the state is Pending sets the pending-dialog flag before the URL
                // is cleared and the screen is popped.
                if (subscriptionViewModel.paymentState.value is PaymentState.Pending) {
                    subscriptionViewModel.setShowPendingDialog(true)
                }
                subscriptionViewModel.setPaymentWebViewUrl(null)
                // Only the back path resets the view model's navigating flag; the other exit paths
                // leave it as it is.
                subscriptionViewModel.setNavigating(false)
                navController.popBackStack()
            }
        }
    }

    // A null URL falls back to about:blank, which the interceptor allows.
    val webViewState = rememberWebViewState(paymentUrl ?: "about:blank")

    val webViewNavigator = rememberWebViewNavigator(
        requestInterceptor = object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator
            ): WebRequestInterceptResult {
                val url = request.url

                // Both app schemes get the same handling: hand the URL to the URI handler, log the
                // result, reject the load.
                val isNativePaymentScheme = url.startsWith("alipays://") || url.startsWith("alipay://")

                if (isNativePaymentScheme) {
                    try {
                        uriHandler.openUri(url)
                        Napier.i("Alipay app launched", tag = TAG)
                    } catch (e: Exception) {
                        Napier.e("Failed to launch Alipay app", tag = TAG)
                    }
                    // Reject is returned whether or not the launch threw, so the WebView never
                    // tries to load a non-web scheme and the current page stays.
                    return WebRequestInterceptResult.Reject
                }

                val isWeChatScheme = url.startsWith("weixin://")

                if (isWeChatScheme) {
                    try {
                        uriHandler.openUri(url)
                        Napier.i("WeChat app launched", tag = TAG)
                    } catch (e: Exception) {
                        Napier.e("Failed to launch WeChat app", tag = TAG)
                    }
                    return WebRequestInterceptResult.Reject
                }

                // Android intent:// resolution: rewrite to the target scheme
                // given in the intent and launch it.
                if (url.startsWith("intent://")) {
                    // Android intent URLs carry their target scheme in the fragment, so the scheme
                    // is pulled out with the regex before anything is launched.
                    val schemeMatch = INTENT_SCHEME_REGEX.find(url)
                    val scheme = schemeMatch?.groupValues?.get(1)

                    val resolvedUrl = if (scheme != null) {
                        val afterScheme = url.replace("intent://", "$scheme://")
                        afterScheme.substringBefore("#Intent")
                    } else null

                    try {
                        if (resolvedUrl != null) {
                            uriHandler.openUri(resolvedUrl)
                            Napier.i("Intent URL resolved and launched: scheme=$scheme", tag = TAG)
                        } else {
                            // With no scheme= part nothing is opened, but the request is still
                            // rejected below.
                            Napier.w("Intent URL has no scheme, cannot resolve", tag = TAG)
                        }
                    } catch (e: Exception) {
                        Napier.e("Failed to launch app from Intent URL: scheme=$scheme", tag = TAG)
                    }
                    return WebRequestInterceptResult.Reject
                }

                val isHttpUrl = url.startsWith("http://") || url.startsWith("https://")
                val isAboutBlank = url.startsWith("about:")
                val isDataUrl = url.startsWith("data:")
                // Any other scheme is treated as an external app link. These checks come after the
                // specific schemes above, so those schemes keep their own log lines.
                val isOtherScheme = !isHttpUrl && !isAboutBlank && !isDataUrl

                if (isOtherScheme) {
                    try {
                        uriHandler.openUri(url)
                        Napier.i("External payment app launched", tag = TAG)
                    } catch (e: Exception) {
                        Napier.e("Failed to launch external payment app", tag = TAG)
                    }
                    return WebRequestInterceptResult.Reject
                }

                val urlPath = url.substringBefore('?')
                val isSuccessUrl = urlPath.contains("payment-success", ignoreCase = true) ||
                        urlPath.contains("/success", ignoreCase = true) ||
                        urlPath.contains("completed", ignoreCase = true) ||
                        url.contains("status=success", ignoreCase = true)

                // Success is tested before the terminal words, so a path containing both "success"
                // and "error" is handled as a success.
                if (isSuccessUrl) {
                    Napier.i("Payment completed successfully", tag = TAG)
                    // The success exit pops without touching the pending dialog, even if
                    // paymentState is still Pending.
                    if (!isNavigating) {
                        isNavigating = true
                        subscriptionViewModel.setPaymentWebViewUrl(null)
                        navController.popBackStack()
                    }
                    // Rejecting keeps the redirect page itself from loading while the screen
                    // closes.
                    return WebRequestInterceptResult.Reject
                }

                // "cancel" also matches "cancelled", and "error" matches "errors". Any http path
                // with these words closes the screen.
                val isTerminalUrl = urlPath.contains("cancel", ignoreCase = true) ||
                        urlPath.contains("failed", ignoreCase = true) ||
                        urlPath.contains("error", ignoreCase = true) ||
                        url.contains("status=failed", ignoreCase = true)

                if (isTerminalUrl) {
                    Napier.w("Payment cancelled or failed", tag = TAG)
                    if (!isNavigating) {
                        isNavigating = true
                        if (subscriptionViewModel.paymentState.value is PaymentState.Pending) {
                            subscriptionViewModel.setShowPendingDialog(true)
                        }
                        subscriptionViewModel.setPaymentWebViewUrl(null)
                        navController.popBackStack()
                    }
                    return WebRequestInterceptResult.Reject
                }

                // Only http, https, about: and data: URLs that match no success or terminal word
                // reach here and load.
                return WebRequestInterceptResult.Allow
            }
        }
    )

    // Fallback URL load: if the WebView is still initializing shortly after
    // the payment URL is set, load the payment URL explicitly (once).
    LaunchedEffect(paymentUrl, webViewState.loadingState) {
        // A local copy of the delegated state lets the null check smart-cast for loadUrl.
        val currentUrl = paymentUrl
        if (currentUrl != null &&
            webViewState.loadingState is LoadingState.Initializing &&
            !manualLoadAttempted
        ) {
            // The effect is keyed on loadingState, so if loading starts during this 500 ms wait
            // the effect restarts. The check after the wait then also skips the manual load.
            delay(500)
            if (webViewState.loadingState is LoadingState.Initializing) {
                // The flag is set before loadUrl, so a restart triggered by the load it causes
                // cannot load a second time.
                manualLoadAttempted = true
                webViewNavigator.loadUrl(currentUrl)
            }
        }
    }

    // Cross-platform WebView settings — JavaScript must be enabled for
    // payment checkout flows. Android-specific settings are wrapped in
    // try-catch since they are unavailable on Desktop.
    DisposableEffect(Unit) {
        Napier.i("Screen opened", tag = TAG)

        // Keyed on Unit, these settings are applied once, when the screen first enters
        // composition.
        webViewState.webSettings.apply {
            isJavaScriptEnabled = true
            supportZoom = true
        }

        try {
            webViewState.webSettings.androidWebSettings.apply {
                domStorageEnabled = true
                allowFileAccess = false
                mediaPlaybackRequiresUserGesture = false
                loadsImagesAutomatically = true
                safeBrowsingEnabled = false
                useWideViewPort = true
                textZoom = 100
            }
        } catch (e: Exception) {
            // Android WebView settings not available on Desktop/JCEF
            Napier.w("Android WebView settings unavailable on this platform", tag = TAG)
        }

        onDispose {
            // Runs on every exit, including the ones that already cleared the URL, so a later
            // visit does not start with this URL.
            subscriptionViewModel.setPaymentWebViewUrl(null)
        }
    }

    LaunchedEffect(paymentState) {
        // If an interceptor exit or the back path already started navigating, the state change is
        // ignored.
        if (isNavigating) return@LaunchedEffect
        // Pending and any state not listed here keep the screen open.
        val isTerminal = paymentState is PaymentState.Completed
                || paymentState is PaymentState.Failed
                || paymentState is PaymentState.Cancelled
                || paymentState is PaymentState.Timeout

        if (isTerminal) {
            Napier.i("Terminal payment state detected, closing WebView", tag = TAG)
            isNavigating = true
            subscriptionViewModel.setPaymentWebViewUrl(null)
            navController.popBackStack()
        }
    }

    // Passes !isNavigating as the first argument, which becomes false once any exit path has
    // begun.
    backHandler(!isNavigating, navigateBack)

    // If the URL is null, nothing below is composed and the screen stays blank until a URL is set.
    val currentUrl = paymentUrl

    if (currentUrl != null) {
        // This is always false off desktop. On desktop, if the browser opened at the start and
        // readiness arrives after 3 s, the fallback still shows because systemBrowserOpened is
        // true.
        val showFallback = Platform.isDesktop && (!isWebViewReady || systemBrowserOpened)

        if (showFallback) {
            // Desktop JCEF not ready yet — open system browser immediately
            LaunchedEffect(Unit) {
                Napier.w("Desktop WebView not ready, falling back to system browser", tag = TAG)
                systemBrowserOpened = true
                try {
                    uriHandler.openUri(currentUrl)
                } catch (e: Exception) {
                    Napier.e("Failed to open system browser", tag = TAG)
                }
            }

            ResponsiveUIProvider(scaleFactor = scaleFactor) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        PaymentTopBar(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            onBack = navigateBack,
                        )
                    }
                    // The spinner covers the whole box, top bar included, whenever webViewState
                    // reports loading.
                    if (webViewState.isLoading) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = Color(0xFFFF6F00))
                        }
                    }
                }
            }
        } else {
            // Embedded WebView
            ResponsiveUIProvider(scaleFactor = scaleFactor) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        PaymentTopBar(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            onBack = navigateBack,
                        )
                        // With captureBackPresses set to true, the WebView takes back presses for
                        // its own history before backHandler's navigateBack is reached.
                        WebView(
                            state = webViewState,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White),
                            captureBackPresses = true,
                            navigator = webViewNavigator,
                            onCreated = { ->
                                Napier.i("WebView created", tag = TAG)
                            },
                            onDispose = { ->
                                Napier.i("WebView disposed", tag = TAG)
                            },
                        )
                    }
                    if (webViewState.isLoading) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = Color(0xFFFF6F00))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PaymentTopBar(
    isDarkTheme: Boolean,
    currentLocale: String,
    onBack: () -> Unit,
) {
    // Every size below is multiplied by scaleFactor; at 1.5 the button is 54 dp and the icon is 36
    // dp.
    val scaleFactor = localScaleFactor.current
    val responsiveUI = localResponsiveDimensions.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = responsiveUI.horizontalPadding, vertical = 20.dp * scaleFactor)
            .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .size(36.dp * scaleFactor)
                    .offset(
                        x = -6.dp * scaleFactor,
                        y = 0.dp
                    )
            ) {
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp * scaleFactor),
                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                )
            }

            Spacer(modifier = Modifier.width(10.dp * scaleFactor))

            // The localized title stays on one line and ends with an ellipsis when it is wider
            // than the row.
            Text(
                text = Strings.payment(currentLocale),
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = 22.sp * scaleFactor,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}
