/*
 * Renders the sign-in and registration screen: a card with a logo, a two-button tab row, a
 * horizontal pager holding the login and register forms, the matching action button, a captcha
 * dialog, the terms sentence and a footer. AuthenticationScreen gathers the view model's state,
 * picks the logo and shows the deregistration-cancel pop-up when asked.
 * AuthenticationScreenBoxContent turns the available width into a size class and wraps
 * AuthenticationContent in a Surface. The pager state is the only record of which tab is selected:
 * tab clicks and swipes both move it, and the selected index is derived from its current page. A
 * captcha answer goes to verifyRecaptcha, and the completion callback retries login or register
 * depending on which flow asked for the captcha.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.RecaptchaFlow
import com.ixnebex.lanbeza.ViewModels.RecaptchaStatus
import com.ixnebex.lanbeza.ui.DeregisterAccount.AccountDeregistrationCancelPopUp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.check1
import lanbeza.composeapp.generated.resources.logoCN
import lanbeza.composeapp.generated.resources.logoEN
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource as composeResourcePainter
import org.koin.compose.koinInject

/**
 * Collects the view model's flows into State holders here and hands the holders down, so only the
 * content that reads a value recomposes when it changes. The logo falls back to the Chinese one for any locale other
 * than "en".
 */
@Composable
fun AuthenticationScreen(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    initialTab: Int = 0,
    onSignOut: () -> Unit
) {
    // LocaleManager comes from the Koin container rather than a parameter, so a LocaleManager must
    // be registered there before this screen is composed.
    val localeManager = koinInject<LocaleManager>()
    // Nearly every size below, in dp and sp, is multiplied by this factor; at 1.0 the literal
    // numbers are the final sizes.
    val scaleFactor = LocalScaleFactor.current
    val currentLocale = localeManager.currentLocale.collectAsState()

    val isShowRecaptcha = authenticationViewModel.isShowCaptchaDialog.collectAsState()

    val scope = rememberCoroutineScope()
    // The page count comes from AuthenticationTab.entries.size. initialTab is only read when this
    // state is first remembered, so changing it later does not move the pager.
    val pagerState = rememberPagerState(initialPage = initialTab) { AuthenticationTab.entries.size }
    // 选中的标签页跟随 pagerState.currentPage
    val selectedTabIndex = remember { derivedStateOf { pagerState.currentPage } }

    // Login and register keep separate captcha statuses; AuthenticationContent passes the dialog
    // whichever one matches currentCaptchaFlow.
    val registerStatus = authenticationViewModel.recaptchaStatusRegister.collectAsState()
    val loginStatus = authenticationViewModel.recaptchaStatusLogin.collectAsState()
    // 监听iOS TOS状态
    val isIosTOSChecked = authenticationViewModel.isIosTOSChecked.collectAsState()
    // 添加加载状态收集
    val isLoading = authenticationViewModel.isLoading.collectAsState()
    // These three holders feed only the captcha dialog: the verifying flag, the image data as a
    // string, and which flow (login or register) opened the captcha.
    val isVerifying = authenticationViewModel.isVerifying.collectAsState()
    val imageBase64 = authenticationViewModel.recaptchaBase64Image.collectAsState()
    val getCurrentCaptchaFlow = authenticationViewModel.currentCaptchaFlow.collectAsState()

    // 添加键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current
    // 默认使用中文 LOGO
    val logoResId = when (readCurrentLocale(currentLocale)) {
        "en" -> Res.drawable.logoEN
        "cn" -> Res.drawable.logoCN
        else -> Res.drawable.logoCN
    }

    // 注销账户对话框
    val showDeregisterDialog = authenticationViewModel.showDeregisterDialog.collectAsState()
    // The pop-up is composed next to the screen body, not instead of it, and stays up while the
    // flag reads true. Dismissing it calls onDeregisterDialogDismiss; sign-out goes to the
    // caller's onSignOut.
    if (readShowDeregistrationDialog(showDeregisterDialog)) {
        AccountDeregistrationCancelPopUp(
            onDismissRequest = {
                authenticationViewModel.onDeregisterDialogDismiss()
            },
            isDarkTheme = isDarkTheme,
            navController = navController,
            onSignOut = onSignOut
        )
    }

    // 页面主体
    BoxWithConstraints {
        // The BoxWithConstraints receiver is passed on explicitly so the child can read maxWidth
        // and choose the layout size class.
        AuthenticationScreenBoxContent(
            isDarkTheme = isDarkTheme,
            keyboardController = keyboardController,
            scale = scaleFactor,
            logo = logoResId,
            selectedTabIndex = selectedTabIndex,
            authenticationViewModel = authenticationViewModel,
            currentCaptchaFlow = getCurrentCaptchaFlow,
            scope = scope,
            pagerState = pagerState,
            currentLocale = currentLocale,
            navController = navController,
            preferencesStorage = preferencesStorage,
            isShowRecaptcha = isShowRecaptcha,
            loginRecaptchaStatus = loginStatus,
            registerRecaptchaStatus = registerStatus,
            isLoading = isLoading,
            isVerifying = isVerifying,
            imageBase64 = imageBase64,
            isIosTOSChecked = isIosTOSChecked,
            boxWithConstraintsScope = this
        )
    }
}

private fun backgroundColorOf(backgroundColor: State<Color>) = backgroundColor.value

private fun textColorOf(textColor: State<Color>) = textColor.value

private fun fontWeightOf(fontWeight: State<Int>) = fontWeight.value

// Fades, scales and shifts a pager page depending on its distance from the current page.
private fun graphicsLayerBlock(
    alpha: Float,
    pageScale: Float,
    pageOffset: Float
): GraphicsLayerScope.() -> Unit = {
    this.alpha = alpha
    scaleX = pageScale
    scaleY = pageScale
    translationX = pageOffset * 50.dp.toPx() * 0.5f
}

/**
 * Composes one pager page and sets its transition from its distance to the scroll position.
 * Example: currentPage 0 and offset fraction 0.3 give page 1 a pageOffset of -0.7, an alpha of
 * 0.3, a scale of 0.965 and a shift of -17.5dp. Page 0 gets 0.3, alpha 0.7 and scale 0.985.
 */
@Composable
private fun PagerScope.PagerPageContent(
    pagerState: PagerState,
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    page: Int
) {
    // Positive when this page lies before the current scroll position and negative when it lies
    // after it. The fraction makes the value change smoothly while the user drags.
    val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
    // Alpha falls linearly from 1 at the current page to 0 one full page away. Pages farther away
    // stay fully transparent.
    val alpha = (1f - abs(pageOffset).coerceIn(0f, 1f)).coerceAtLeast(0f)
    // The scale shrinks to 95% at a distance of one page and is clamped there for farther pages.
    val pageScale = lerp(0.95f, 1f, 1f - abs(pageOffset).coerceIn(0f, 1f))
    // The block is keyed on all three floats, so a new one is built whenever the scroll position
    // changes any of them. During a swipe that means nearly every frame.
    val layerBlock = remember(alpha, pageScale, pageOffset) {
        graphicsLayerBlock(alpha, pageScale, pageOffset)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer(layerBlock)
    ) {
        // The page index is mapped through the enum's order. Login must stay at index 0 and
        // Register at index 1, because the action button below picks its composable by those same
        // hard-coded indices.
        when (AuthenticationTab.entries[page]) {
            // Only the login form gets the NavController; the register form does not take one.
            AuthenticationTab.Login -> SignInScreen(
                isDarkTheme,
                authenticationViewModel,
                navController,
                preferencesStorage
            )
            AuthenticationTab.Register -> RegisterScreen(
                isDarkTheme,
                authenticationViewModel,
                preferencesStorage
            )
        }
    }
}

/**
 * Forwards the user's typed answer unchanged. Whether it was right is reported back through the
 * view model's status flows.
 */
private fun onRecaptchaAnswer(authenticationViewModel: AuthenticationViewModel, answer: String) {
    authenticationViewModel.verifyRecaptcha(answer)
}

// Retries the action that asked for the captcha once it has been solved.
private fun onRecaptchaCompleted(
    authenticationViewModel: AuthenticationViewModel,
    currentCaptchaFlow: State<RecaptchaFlow>
) {
    // The flow is read when the callback runs, not when it was created, so the latest flow
    // decides. Any value other than LOGIN retries registration.
    if (readCurrentCaptchaFlow(currentCaptchaFlow) == RecaptchaFlow.LOGIN) {
        authenticationViewModel.performLogin()
    } else {
        authenticationViewModel.performRegister()
    }
}

// One equally weighted, animated button per tab; clicking it scrolls the pager to that tab.
@Composable
private fun AuthenticationTabContent(
    selectedTabIndex: State<Int>,
    isDarkTheme: Boolean,
    columnScope: ColumnScope,
    scale: Float,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentLocaleState: State<String>
) {
    // Each tab's three animations are remembered by their position in this loop, so the entries'
    // order must stay stable for each tab to keep its own animation state.
    AuthenticationTab.entries.forEachIndexed { index, tab ->
        val backgroundColor by animateColorAsState(
            targetValue = if (selectedTabIndex.value == index) Color(0xFFFF8C00) else Color.Transparent,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabBackgroundColor"
        )
        // The selected tab has dark text on orange in dark theme and white text in light theme.
        // Unselected tabs use a theme grey on a transparent background.
        val textColor by animateColorAsState(
            targetValue = if (selectedTabIndex.value == index) {
                if (isDarkTheme) Color(0xFF2A2421) else Color.White
            } else {
                if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
            },
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabTextColor"
        )
        // The numeric weight is animated, for example from 400 (Normal) to 700 (Bold), and each
        // in-between value is rebuilt as FontWeight(fontWeight).
        val fontWeight by animateIntAsState(
            targetValue = if (selectedTabIndex.value == index) FontWeight.Bold.weight else FontWeight.Normal.weight,
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            label = "tabFontWeight"
        )

        // Modifier.weight comes from the ColumnScope passed in, which is why this function takes
        // the caller's scope as a parameter.
        Box(
            modifier = with(columnScope) { Modifier.weight(1f) }
                .fillMaxHeight()
                .clip(RoundedCornerShape(12.dp * scale))
                .background(backgroundColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // animateScrollToPage suspends, so it runs in the screen's coroutine scope.
                    // The highlight then follows pagerState through selectedTabIndex rather than
                    // switching the moment the tab is clicked.
                    scope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
                .padding(vertical = 12.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // Both the label and the font family follow the current locale, so switching language
            // recomposes the tabs with new text and a new font.
            Text(
                text = tab.getLocalizedText(currentLocaleState.value),
                color = textColor,
                fontSize = 16.sp * scale,
                fontWeight = FontWeight(fontWeight),
                fontFamily = getFontForLocale(currentLocaleState.value)
            )
        }
    }
}

/**
 * Builds the visible page: a themed background with a top gradient, a scrollable centred card, and
 * a footer pinned to the bottom. screenSize must be "small" or "medium"; any other string gets the
 * large layout.
 */
@Composable
private fun AuthenticationContent(
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?,
    scale: Float,
    screenSize: String,
    logo: DrawableResource,
    selectedTabIndex: State<Int>,
    authenticationViewModel: AuthenticationViewModel,
    currentCaptchaFlow: State<RecaptchaFlow>,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentLocale: State<String>,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    isShowRecaptcha: State<Boolean>,
    loginRecaptchaStatus: State<RecaptchaStatus>,
    registerRecaptchaStatus: State<RecaptchaStatus>,
    isLoading: State<Boolean>,
    isVerifying: State<Boolean>,
    imageBase64: State<String>,
    isIosTOSChecked: State<Boolean>
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Tapping empty background hides the soft keyboard. The lambda is rebuilt only when the
    // controller changes, and a null controller makes the tap do nothing.
    val onBackgroundClick: () -> Unit = remember(keyboardController) { { keyboardController?.hide() } }

    Box(
        modifier = Modifier.fillMaxSize().background(if (isDarkTheme) BG_DARK else BG_LIGHT)
            .clickable(interactionSource, null, onClick = onBackgroundClick)
    ) {
        // Background gradient
        Box(
            modifier = Modifier.fillMaxWidth().height((246 * scale).dp).background(
                brush = if (isDarkTheme)
                    Brush.verticalGradient(colorStops = arrayOf(0.0f to Color(0xFFB67F00).copy(0.3f), 1.0f to Color(0xFF24201B).copy(0f)))
                else
                    Brush.verticalGradient(colorStops = arrayOf(0.43f to Color(0xFFFFBD2D).copy(0.3f), 1.0f to Color(0xFFFFFFFF).copy(0f)))
            )
        )

        // SpaceBetween combined with the weighted box below pushes the footer to the bottom. The
        // upper box takes all the remaining height.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            val contentInteractionSource = remember { MutableInteractionSource() }
            val onContentClick: () -> Unit = remember(keyboardController) { { keyboardController?.hide() } }
            // imePadding comes after verticalScroll, so the keyboard inset becomes extra padding
            // inside the scrolled content, letting the forms scroll clear of the keyboard. The
            // click handler sits outside the scroll and hides the keyboard.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f)
                    .clickable(contentInteractionSource, null, onClick = onContentClick)
                    .verticalScroll(rememberScrollState())
                    .imePadding()
                    .padding((20 * scale).dp),
                contentAlignment = Alignment.Center
            ) {
                // Width by size class: small fills the width; medium is 452 * scale dp; large is
                // 522 * scale dp. For example, an 800dp-wide window at a scale of 1.0 gets a 452dp
                // column.
                Column(
                    modifier = when (screenSize) {
                        "small" -> Modifier.fillMaxWidth().fillMaxSize()
                        "medium" -> Modifier.width((452 * scale).dp).fillMaxSize()
                        else -> Modifier.width((522 * scale).dp).fillMaxSize()
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The card's layers are drawn in modifier order: a shadow, a translucent black
                    // fill, the theme background over it, then the gradient border and the angled
                    // highlight. The padding comes last, so it insets only the content, by 28 *
                    // scale dp.
                    Box(
                        modifier = Modifier.wrapContentSize()
                            .shadow(2.dp, RoundedCornerShape((16).dp), clip = false)
                            .background(Color.Black.copy(0.2f), RoundedCornerShape((16).dp))
                            .background(if (isDarkTheme) BG_DARK else BG_LIGHT, RoundedCornerShape((16).dp))
                            .gradientBorder(listOf(0f to Color.White.copy(1f), 1f to (if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEDEDED)).copy(0f)), 43f, 1f, 16.dp)
                            .angledGradient(listOf(
                                0.0f to (if (isDarkTheme) Color(0xFFFFD970) else Color(0xFFFEF1B0)).copy(1.0f),
                                0.1f to (if (isDarkTheme) Color(0xFFEB9621) else Color(0xFFF9CC4D)).copy(1.0f),
                                0.36f to (if (isDarkTheme) Color(0xFF24201B) else Color.White).copy(0.0f),
                                0.5f to (if (isDarkTheme) Color.White else Color(0xFFD9D9D9)).copy(0.14f),
                                0.78f to (if (isDarkTheme) Color(0xFF24201B) else Color.White).copy(0.0f)
                            ), 44.0f, 0.4f, 16.dp)
                            .padding((28 * scale).dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Only the height is fixed, at 40 * scale dp; the width follows the
                            // image's aspect ratio.
                            Image(painter = composeResourcePainter(logo), contentDescription = "HuoZhong Logo",
                                modifier = Modifier.height((40 * scale).dp))

                            Spacer(Modifier.height((24 * scale).dp))

                            // The indicator and divider are replaced with empty or transparent
                            // ones, so the only sign of selection is each tab's own animated
                            // background.
                            TabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                    .background(if (isDarkTheme) Color(0xFF3F342E).copy(0.5f) else Color.White.copy(0.5f))
                                    .border((0.5 * scale).dp, if (isDarkTheme) Color(0xFF483D37) else Color(0xFFD2D2D2), RoundedCornerShape(12.dp)),
                                backgroundColor = Color.Transparent, contentColor = Color.Transparent,
                                indicator = emptyTabIndicator(), divider = transparentTabDivider()
                            ) { AuthenticationTabContent(selectedTabIndex, isDarkTheme, this, scale, scope, pagerState, currentLocale) }

                            // A spring with a damping ratio of 1.0 resizes the box without
                            // overshoot when the two forms differ in height.
                            Box(
                                modifier = Modifier.fillMaxWidth()
                                    .animateContentSize(spring(dampingRatio = 1.0f, stiffness = 1500.0f))
                                    .padding(top = (24 * scale).dp)
                            ) {
                                // beyondViewportPageCount = 1 keeps the neighbouring page
                                // composed. With only two pages, both forms stay composed and keep
                                // their state during swipes.
                                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize(),
                                    beyondViewportPageCount = 1, pageSpacing = 0.dp
                                ) { page ->
                                    PagerPageContent(pagerState, isDarkTheme, authenticationViewModel, navController, preferencesStorage, page)
                                }
                            }

                            // The button follows the selected index, not the page on screen
                            // mid-swipe. Indices other than 0 and 1 show no button.
                            when (selectedTabIndex.value) {
                                0 -> SignInButton(isDarkTheme, authenticationViewModel, currentLocale.value)
                                1 -> RegisterButton(isDarkTheme, authenticationViewModel, currentLocale.value)
                            }

                            // The dialog exists only while the flag is true. Its callbacks are
                            // remembered, keyed on the view model, so recompositions do not hand
                            // it new lambda instances.
                            if (isShowRecaptcha.value) {
                                RecaptchaDialog(
                                    remember(authenticationViewModel) { { authenticationViewModel.dismissCaptchaDialog() } },
                                    isDarkTheme,
                                    remember(authenticationViewModel) { { input: String -> onRecaptchaAnswer(authenticationViewModel, input) } },
                                    remember(authenticationViewModel) { { authenticationViewModel.getRecaptchaImage() } },
                                    if (currentCaptchaFlow.value == RecaptchaFlow.LOGIN) loginRecaptchaStatus.value else registerRecaptchaStatus.value,
                                    isLoading.value,
                                    isVerifying.value,
                                    imageBase64.value,
                                    remember(currentCaptchaFlow, authenticationViewModel) { { onRecaptchaCompleted(authenticationViewModel, currentCaptchaFlow) } }
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height((16 * scale).dp))
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The terms row has content only on the register tab (index 1). On the
                            // login tab its sole child is a zero-height spacer.
                            if (selectedTabIndex.value == 1) {
                                // The checkbox appears on iOS only. A click calls onTOSChecked,
                                // and the box shows an orange fill with a white check while
                                // isIosTOSChecked is true.
                                if (Platform.isIOS) {
                                    // Terms of service checkbox, shown on iOS only
                                    Box(
                                        modifier = Modifier.size((16 * scale).dp)
                                            .border(1.dp, if (isIosTOSChecked.value) Color(0xFFFF6F00) else Color(0xFFAFAFAF), RoundedCornerShape(2.dp))
                                            .background(if (isIosTOSChecked.value) Color(0xFFFF6F00) else Color.Transparent, RoundedCornerShape(2.dp))
                                            .clickable(onClick = remember(authenticationViewModel) { { authenticationViewModel.onTOSChecked() } }),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        if (isIosTOSChecked.value) {
                                            Icon(
                                                painter = composeResourcePainter(Res.drawable.check1),
                                                contentDescription = null,
                                                modifier = Modifier.size((12 * scale).dp),
                                                tint = Color.White
                                            )
                                        }
                                    }
                                    Spacer(Modifier.width((8 * scale).dp))
                                }
                                // The sentence is built from five spans in order: a lead-in (a
                                // different string on iOS), the terms link, a conjunction, the
                                // privacy link and a full stop. Each piece comes from Strings for
                                // the current locale.
                                val annotatedText = buildAnnotatedString {
                                    withStyle(SpanStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 14.sp * scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale.value)
                                    )) {
                                        append(if (Platform.isIOS) Strings.readAgreeIos(currentLocale.value) else Strings.readAgree(currentLocale.value))
                                    }
                                    // LinkAnnotation.Url spans make only the link text tappable,
                                    // and Text opens the URL through the platform's URI handler.
                                    // The link style sets the orange colour and medium weight.
                                    withLink(LinkAnnotation.Url(
                                        "https://vpn-app.example/terms_of_service",
                                        TextLinkStyles(SpanStyle(
                                            color = Color(0xFFFF6F00),
                                            fontSize = 14.sp * scale,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale.value)
                                        ))
                                    )) {
                                        append(Strings.termsOfServices(currentLocale.value))
                                    }
                                    withStyle(SpanStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 14.sp * scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale.value)
                                    )) {
                                        append(Strings.and(currentLocale.value))
                                    }
                                    withLink(LinkAnnotation.Url(
                                        "https://vpn-app.example/privacy_policy",
                                        TextLinkStyles(SpanStyle(
                                            color = Color(0xFFFF6F00),
                                            fontSize = 14.sp * scale,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale.value)
                                        ))
                                    )) {
                                        append(Strings.privacyPolicy(currentLocale.value))
                                    }
                                    withStyle(SpanStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 14.sp * scale,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale.value)
                                    )) {
                                        append(Strings.fullStop(currentLocale.value))
                                    }
                                }
                                // The TextStyle supplies the centre alignment and defaults, and
                                // each span overrides colour and weight for its own part.
                                Text(
                                    annotatedText,
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = 14.sp * scale,
                                        fontFamily = getFontForLocale(currentLocale.value),
                                        textAlign = TextAlign.Center
                                    )
                                )
                            } else {
                                Spacer(Modifier.height(0.dp))
                            }
                        }
                        // This spacer is always present, so the 12 * scale dp gap stays on the
                        // login tab too.
                        Spacer(Modifier.height((12 * scale).dp))
                        if (selectedTabIndex.value == 1) {
                            // This second line is shown on the register tab on every platform, not
                            // just iOS.
                            Text(
                                Strings.readAgreeIos2(currentLocale.value),
                                Modifier.fillMaxWidth(),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                    fontSize = 14.sp * scale,
                                    fontFamily = getFontForLocale(currentLocale.value),
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                }
            }
            // The footer sits outside the scrolling box, so it stays pinned at the bottom with (60
            // * scale) dp of padding below it.
            Text(
                text = Strings.footer(currentLocale.value),
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = (60 * scale).dp),
                color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        }
    }
}

/**
 * The indicator lambda ignores the tab positions and draws nothing.
 */
private fun emptyTabIndicator(): @Composable (List<TabPosition>) -> Unit = { }

/**
 * A transparent divider of zero thickness takes up no space and cannot be seen.
 */
private fun transparentTabDivider(): @Composable () -> Unit = {
    HorizontalDivider(color = Color.Transparent, thickness = 0.dp)
}

/**
 * Reading .value inside a composable subscribes that composable to the State. Used for the logo,
 * this makes AuthenticationScreen recompose when the locale changes.
 */
private fun readCurrentLocale(state: State<String>): String = state.value

private fun readIsShowRecaptcha(state: State<Boolean>): Boolean = state.value

private fun readRegisterRecaptchaStatus(state: State<RecaptchaStatus>): RecaptchaStatus = state.value

private fun readLoginRecaptchaStatus(state: State<RecaptchaStatus>): RecaptchaStatus = state.value

private fun readIsIosTosChecked(state: State<Boolean>): Boolean = state.value

private fun readIsLoading(state: State<Boolean>): Boolean = state.value

private fun readIsVerifying(state: State<Boolean>): Boolean = state.value

private fun readImageBase64(state: State<String>): String = state.value

/**
 * Called from onRecaptchaCompleted when the callback runs, not during composition, so here it just
 * returns the current flow.
 */
private fun readCurrentCaptchaFlow(state: State<RecaptchaFlow>): RecaptchaFlow = state.value

/**
 * Read in AuthenticationScreen to decide whether the deregistration-cancel pop-up is composed.
 */
private fun readShowDeregistrationDialog(state: State<Boolean>): Boolean = state.value

/**
 * Chooses the layout size class from the constraints and passes everything else through unchanged
 * to AuthenticationContent inside a full-size Surface.
 */
@Composable
private fun AuthenticationScreenBoxContent(
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?,
    scale: Float,
    logo: DrawableResource,
    selectedTabIndex: State<Int>,
    authenticationViewModel: AuthenticationViewModel,
    currentCaptchaFlow: State<RecaptchaFlow>,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentLocale: State<String>,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    isShowRecaptcha: State<Boolean>,
    loginRecaptchaStatus: State<RecaptchaStatus>,
    registerRecaptchaStatus: State<RecaptchaStatus>,
    isLoading: State<Boolean>,
    isVerifying: State<Boolean>,
    imageBase64: State<String>,
    isIosTOSChecked: State<Boolean>,
    boxWithConstraintsScope: BoxWithConstraintsScope
) {
    // Layout size class from the available width
    val screenSize = when {
        // Example: 599dp gives "small", 600dp and 1200dp give "medium" because the range includes
        // both ends, and 1201dp gives "large".
        boxWithConstraintsScope.maxWidth < 600.dp -> "small"
        boxWithConstraintsScope.maxWidth in 600.dp..1200.dp -> "medium"
        else -> "large"
    }

    // The Surface fills the space, and AuthenticationContent paints its own theme background over
    // it.
    Surface(modifier = Modifier.fillMaxSize()) {
        AuthenticationContent(
            isDarkTheme = isDarkTheme,
            keyboardController = keyboardController,
            scale = scale,
            screenSize = screenSize,
            logo = logo,
            selectedTabIndex = selectedTabIndex,
            authenticationViewModel = authenticationViewModel,
            currentCaptchaFlow = currentCaptchaFlow,
            scope = scope,
            pagerState = pagerState,
            currentLocale = currentLocale,
            navController = navController,
            preferencesStorage = preferencesStorage,
            isShowRecaptcha = isShowRecaptcha,
            loginRecaptchaStatus = loginRecaptchaStatus,
            registerRecaptchaStatus = registerRecaptchaStatus,
            isLoading = isLoading,
            isVerifying = isVerifying,
            imageBase64 = imageBase64,
            isIosTOSChecked = isIosTOSChecked
        )

    }
}
