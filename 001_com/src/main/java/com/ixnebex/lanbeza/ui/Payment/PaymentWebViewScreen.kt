/*
 * Shows a payment page inside an embedded web view and closes the screen once the payment ends,
 * the user backs out, or the page can't be shown. The URL and payment state come from the injected
 * subscription view model. A request interceptor sends app-scheme links to external apps and
 * closes on result-looking URLs, while a separate effect closes on terminal payment states. The
 * remembered isClosing flag is shared by every close path, so only the first one clears the URL
 * and pops the back stack. On desktop, the web view appears only once the KCEF status is Ready;
 * until then a download or startup screen is shown, and a failure opens the system browser.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import com.ixnebex.lanbeza.ViewModels.PaymentState
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.Subscription.getThemedTextColor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.web.LoadingState
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

private const val TAG = "[Payment]"

private val INTENT_SCHEME_REGEX = Regex("scheme=([^;]+)")

@Composable
fun PaymentWebViewScreen(
    navController: NavController,
    isDarkTheme: Boolean
) {
    // The locale is collected as state, so the title and the texts recompose in the new language
    // when the locale changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current

    val subscriptionViewModel: SubscriptionViewModel = koinInject()
    val uriHandler = LocalUriHandler.current
    // This is remembered for the life of the screen, so the manual load fallback below can fire at
    // most once even if its effect restarts many times.
    var hasManuallyLoadedUrl by remember { mutableStateOf(false) }

    val paymentState by subscriptionViewModel.paymentState.collectAsState()
    val paymentUrl by subscriptionViewModel.paymentWebViewUrl.collectAsState()

    // Guard against closing the WebView more than once.
    var isClosing by remember { mutableStateOf(false) }

    val kcefStatus by WebViewHelper.status.collectAsState()
    // On every platform except desktop this is always true. On desktop the web view is shown only
    // once KCEF reports Ready, and the loading screen covers Downloading and any other state.
    val kcefReady = !Platform.isDesktop() || kcefStatus is KcefInitStatus.Ready

    // The user-driven close path, used by the back button, the back gesture and KCEF failure.
    // Unlike the success branch of the interceptor, it also shows the pending dialog if the
    // payment is still Pending and resets the navigating flag. The lambda reads isClosing through
    // state, so remembering it with only these keys still sees the current flag.
    val closeWebView: () -> Unit = remember(subscriptionViewModel, navController) {
        {
            if (!isClosing) {
                isClosing = true
                // The state is read from the view model at call time, not from the collected
                // paymentState, so the check uses the latest value even inside this remembered
                // lambda.
                if (subscriptionViewModel.paymentState.value is PaymentState.Pending) {
                    subscriptionViewModel.setShowPendingDialog(true)
                }
                // Clearing the URL makes the body below render nothing, because it draws only
                // while paymentUrl is non-null.
                subscriptionViewModel.setPaymentWebViewUrl(null)
                subscriptionViewModel.setNavigating(false)
                navController.popBackStack()
            }
        }
    }

    // When no URL is set yet, a blank page is used so the state can still be created.
    val webViewState = rememberWebViewState(url = paymentUrl ?: "about:blank")

    val webViewNavigator = rememberWebViewNavigator(
        requestInterceptor = object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator
            ): WebRequestInterceptResult {
                val url = request.url

                // Hand app schemes to external apps; close on payment result URLs
                when {
                    // The launch is wrapped in try/catch so that a missing handler app only logs.
                    // The request is rejected either way, so the web view never tries to load the
                    // custom scheme itself.
                    url.startsWith("alipays://") || url.startsWith("alipay://") -> {
                        try {
                            uriHandler.openUri(url)
                            Napier.i("Alipay app launched", tag = TAG)
                        } catch (e: Exception) {
                            Napier.e("Failed to launch Alipay app", tag = TAG)
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    url.startsWith("weixin://") -> {
                        try {
                            uriHandler.openUri(url)
                            Napier.i("WeChat app launched", tag = TAG)
                        } catch (e: Exception) {
                            Napier.e("Failed to launch WeChat app", tag = TAG)
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    url.startsWith("intent://") -> {
                        val intentScheme = INTENT_SCHEME_REGEX.find(url)?.groupValues?.get(1)
                        val launchUrl = intentScheme?.let {
                            url.replace("intent://", "$it://").substringBefore("#Intent")
                        }
                        try {
                            // Without a scheme parameter there is nothing to open. The request is
                            // still rejected below, so the page stays where it was.
                            if (launchUrl != null) {
                                uriHandler.openUri(launchUrl)
                                Napier.i("Intent URL resolved and launched: scheme=$intentScheme", tag = TAG)
                            } else {
                                Napier.w("Intent URL has no scheme, cannot resolve", tag = TAG)
                            }
                        } catch (e: Exception) {
                            Napier.e("Failed to launch app from Intent URL: scheme=$intentScheme", tag = TAG)
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    // A catch-all for any other non-web scheme. The about and data schemes are
                    // left out so that the blank page and inline content still load.
                    !url.startsWith("http://") && !url.startsWith("https://")
                        && !url.startsWith("about:") && !url.startsWith("data:") -> {
                        try {
                            uriHandler.openUri(url)
                            Napier.i("External payment app launched", tag = TAG)
                        } catch (e: Exception) {
                            Napier.e("Failed to launch external payment app", tag = TAG)
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    url.contains("payment-success", ignoreCase = true)
                        || url.contains("/success", ignoreCase = true)
                        || url.contains("completed", ignoreCase = true)
                        || url.contains("status=success", ignoreCase = true) -> {
                        Napier.i("Payment completed successfully", tag = TAG)
                        // The isClosing check stops a second pop when the terminal-state effect or
                        // the back button has already closed the screen. This path neither shows
                        // the pending dialog nor resets the navigating flag.
                        if (!isClosing) {
                            isClosing = true
                            subscriptionViewModel.setPaymentWebViewUrl(null)
                            navController.popBackStack()
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    url.contains("cancel", ignoreCase = true)
                        || url.contains("failed", ignoreCase = true)
                        || url.contains("error", ignoreCase = true)
                        || url.contains("status=failed", ignoreCase = true) -> {
                        Napier.w("Payment cancelled or failed", tag = TAG)
                        if (!isClosing) {
                            isClosing = true
                            // This branch mirrors closeWebView except for the navigating flag. A
                            // Pending payment gets the pending dialog so the user learns the
                            // outcome is still unknown.
                            if (subscriptionViewModel.paymentState.value is PaymentState.Pending) {
                                subscriptionViewModel.setShowPendingDialog(true)
                            }
                            subscriptionViewModel.setPaymentWebViewUrl(null)
                            navController.popBackStack()
                        }
                        return WebRequestInterceptResult.Reject
                    }

                    else -> return WebRequestInterceptResult.Allow
                }
            }
        }
    )

    // If the WebView is still initializing after a short delay, load the URL manually once.
    val loadingState = webViewState.loadingState
    // This restarts whenever the URL or the loading state changes, and a restart cancels any
    // running delay. The state is read again after 500 ms, so the URL is loaded by hand only if
    // the web view stayed in Initializing for the whole wait.
    LaunchedEffect(paymentUrl, loadingState) {
        // With no URL there is nothing to load. The effect runs again once the view model sets
        // one.
        val url = paymentUrl ?: return@LaunchedEffect
        if (webViewState.loadingState is LoadingState.Initializing && !hasManuallyLoadedUrl) {
            delay(500)
            if (webViewState.loadingState is LoadingState.Initializing) {
                hasManuallyLoadedUrl = true
                webViewNavigator.loadUrl(url)
            }
        }
    }

    // WebView settings
    DisposableEffect(Unit) {
        Napier.i("Screen opened", tag = TAG)

        // This runs once, when the screen enters composition. JavaScript and zoom are common
        // settings, while the block below touches the Android-only settings object.
        webViewState.webSettings.apply {
            isJavaScriptEnabled = true
            supportZoom = true
            try {
                // Access to the Android-specific settings is wrapped in try/catch, so on other
                // targets the failure is only logged and the common settings above still apply.
                androidWebSettings.apply {
                    domStorageEnabled = true
                    allowFileAccess = false
                    mediaPlaybackRequiresUserGesture = false
                    loadsImagesAutomatically = true
                    safeBrowsingEnabled = false
                    useWideViewPort = true
                    // A value of 100 keeps page text at its own size, whatever the system font
                    // scale.
                    textZoom = 100
                }
            } catch (_: Exception) {
                // Platform does not support Android WebView settings (e.g., Desktop, iOS)
                Napier.w("Android WebView settings unavailable on this platform", tag = TAG)
            }
        }

        onDispose {
            Napier.i("Screen closing", tag = TAG)
        }
    }

    // Monitor payment state changes and auto-close on terminal states
    LaunchedEffect(paymentState) {
        // If another path has already started closing, this one does nothing, so the back stack is
        // popped only once.
        if (isClosing) return@LaunchedEffect

        // Only Completed, Failed, Cancelled and Timeout close the screen. Every other state,
        // Pending included, leaves the page open.
        when (paymentState) {
            is PaymentState.Completed,
            is PaymentState.Failed,
            is PaymentState.Cancelled,
            is PaymentState.Timeout -> {
                Napier.i("Terminal payment state detected, closing WebView", tag = TAG)
                isClosing = true
                subscriptionViewModel.setPaymentWebViewUrl(null)
                navController.popBackStack()
            }
            else -> Unit
        }
    }

    // Intercept system back key / gesture
    backHandler(enabled = !isClosing, onBack = closeWebView)

    // The URL is copied to a local value so that the smart cast to non-null holds inside the
    // effect and the branches below.
    val currentUrl = paymentUrl
    if (currentUrl != null) {
        // Desktop: open the system browser instead when KCEF has failed
        LaunchedEffect(kcefStatus) {
            if (Platform.isDesktop() && kcefStatus is KcefInitStatus.Failed) {
                Napier.w("KCEF failed after all retries, opening system browser", tag = TAG)
                try {
                    // The system browser is tried first and closeWebView runs whether or not it
                    // opens. This keeps the screen from staying on the loading view after a
                    // failure.
                    uriHandler.openUri(currentUrl)
                } catch (e: Exception) {
                    Napier.e("Failed to open system browser", tag = TAG)
                }
                closeWebView()
            }
        }

        if (!kcefReady) {
            ResponsiveUIProvider(scaleFactor = scaleFactor) {
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White)
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        WebViewTopBar(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            onBackClick = closeWebView
                        )
                        // Downloading 显示下载中+进度，其他状态显示启动中
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            val status = kcefStatus
                            // The local status lets the Downloading smart cast expose progress.
                            // Every other non-ready state falls to the spinner branch.
                            if (status is KcefInitStatus.Downloading) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    Text(
                                        text = Strings.kcefDownloadingTitle(currentLocale),
                                        style = TextStyle(
                                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // 进度条：固定宽度，让百分比能跟在条的下方显示
                                    LinearProgressIndicator(
                                        progress = { status.progress },
                                        modifier = Modifier.fillMaxWidth(0.55f),
                                        color = Color(0xFFFF6F00),
                                        trackColor = Color(0x33FF6F00)
                                    )
                                    Row(
                                        modifier = Modifier.fillMaxWidth(0.55f),
                                        // 文案和百分比分两端
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        Text(
                                            text = Strings.kcefDownloadingSubtitle(currentLocale),
                                            style = TextStyle(
                                                color = if (isDarkTheme) Color(0xFFAAAAAA) else Color(0xFF888888),
                                                fontSize = 12.sp,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        )
                                        // The progress fraction is shown as a whole percent, cut
                                        // off rather than rounded, so a progress of 0.4279 shows
                                        // as 42%.
                                        Text(
                                            text = "${(status.progress * 100).toInt()}%",
                                            style = TextStyle(
                                                color = Color(0xFFFF6F00),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                        )
                                    }
                                }
                            } else {
                                // 其他状态 → 启动中
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(16.dp)
                                ) {
                                    CircularProgressIndicator(color = Color(0xFFFF6F00))
                                    Text(
                                        text = Strings.kcefInitializingTitle(currentLocale),
                                        style = TextStyle(
                                            color = if (isDarkTheme) Color(0xFFAAAAAA) else Color(0xFF888888),
                                            fontSize = 14.sp,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ResponsiveUIProvider(scaleFactor = scaleFactor) {
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White)
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        WebViewTopBar(
                            isDarkTheme = isDarkTheme,
                            currentLocale = currentLocale,
                            onBackClick = closeWebView
                        )
                        // captureBackPresses is on, so the library can handle back inside the
                        // page's own history, alongside the screen-level backHandler above.
                        com.multiplatform.webview.web.WebView(
                            state = webViewState,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White),
                            captureBackPresses = true,
                            navigator = webViewNavigator,
                            onCreated = { -> Napier.i("WebView created", tag = TAG) },
                            onDispose = { -> Napier.i("WebView disposed", tag = TAG) }
                        )
                    }

                    // This box is declared after the column inside the same Box, so the spinner is
                    // drawn over the web content while a page is loading.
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

/**
 * The title bar used by both the loading view and the web view view. The back icon calls
 * onBackClick, and the localized title is cut to one line with an ellipsis. All sizes are
 * multiplied by the scale factor from the composition local.
 */
@Composable
private fun WebViewTopBar(
    isDarkTheme: Boolean,
    currentLocale: String,
    onBackClick: () -> Unit
) {
    val scaleFactor = LocalScaleFactor.current
    val responsive = LocalResponsiveDimensions.current

    // The padding comes before the background, so the background fills only the inner area. The
    // padding band shows whatever the parent draws.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(
                horizontal = responsive.horizontalPadding,
                vertical = 20.dp * scaleFactor
            )
            .background(if (isDarkTheme) Color(0xFF2A2421) else Color.White)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button is shifted 6 dp, scaled, to the left, so its hit area reaches into the
            // horizontal padding while the 24 dp icon stays inside the 36 dp button.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp * scaleFactor)
                    .offset(x = (-6).dp * scaleFactor)
            ) {
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    modifier = Modifier.size(24.dp * scaleFactor),
                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                )
            }

            Spacer(modifier = Modifier.width(10.dp * scaleFactor))

            // The font size scales with the layout factor. A factor of 1.2 gives 22 × 1.2 = 26.4
            // sp.
            Text(
                text = Strings.payment(currentLocale),
                style = TextStyle(
                    color = getThemedTextColor(isDarkTheme),
                    fontSize = (22 * scaleFactor).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
