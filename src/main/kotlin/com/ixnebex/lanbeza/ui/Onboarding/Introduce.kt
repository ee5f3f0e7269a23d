/*
 * Shows the first-launch flow: a terms step, then three swipeable intro pages. Each page pairs a
 * localized illustration with a looping Lottie animation and a description. The locale comes from
 * a LocaleManager state flow, so switching language recomposes the page list, images, text and
 * fonts. Horizontal drags, the pager itself, the Skip button and the last-page button all drive
 * one shared pager state. Skip and the last-page button both end the flow through the same suspend
 * finish call, launched in the screen's coroutine scope.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.DotsIndicator
import com.ixnebex.lanbeza.ui.Setting.AcceptTOSScreen
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.onBoardingImage1
import com.ixnebex.lanbeza.ui.onBoardingImage2
import com.ixnebex.lanbeza.ui.onBoardingImage3
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.dark24201B
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.lightF5F5F5
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.onboarding_language
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject

/**
 * Builds the onboarding pager screen. Layout widths come from the available width bucket and the
 * global scale factor, and finishing is reported through onFinish once the button-driven finish
 * path completes.
 */
@Composable
fun IntroduceScreen(
    onFinish: () -> Unit,
    isDarkTheme: Boolean,
    preferencesStorage: PreferencesStorage
) {
    // 获取全局缩放倍数
    val scale = localScaleFactor.current
    // The LocaleManager is resolved from the current Koin scope and kept in remember keyed on that
    // scope. It is fetched again only if the scope itself changes, not on every recomposition.
    val koinScope = currentKoinScope()
    val localeManager = remember (koinScope){ koinScope.get<LocaleManager>() }
    // Collecting the locale as state means each setLocale call recomposes this whole screen. That
    // rebuilds introduceItems with the matching images and descriptions for the new locale.
    val locale by localeManager.currentLocale.collectAsState()
    // 准备引导页面的数据
    val introduceItems = listOf(
        IntroduceItem(
            animationJson = "files/onboarding_animation1.json",
            imageRes = onBoardingImage1(locale),
            description = Strings.securityDesc(locale)
        ),
        IntroduceItem(
            animationJson = "files/onboarding_animation2.json",
            imageRes = onBoardingImage2(locale),
            description = Strings.connectionDesc(locale)
        ),
        IntroduceItem(
            animationJson = "files/private_browsing_animation.json",
            imageRes = onBoardingImage3(locale),
            description = Strings.privateBrowsingDesc(locale)
        )

    )

    // 状态管理
    val pagerState = rememberPagerState { introduceItems.size }
    // This one scope is shared by the drag handler and both finish buttons. Their launched work is
    // therefore cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // 控制动画播放的状态
    val shouldPlayAnimations = remember { mutableStateOf(true) }
    // 在dispose时停止动画播放
    DisposableEffect(Unit) {
        // Turning playback off on dispose stops the animation and also hides the animated image,
        // since drawing it requires this flag to be true.
        onDispose {
            shouldPlayAnimations.value = false
        }
    }
    // BoxWithConstraints is needed here because maxWidth, read just below, picks the width bucket
    // for every width-dependent modifier in the screen.
    BoxWithConstraints {
        // Example: a maxWidth of 599dp is "small" and fills the width. 600dp and 1200dp are both
        // "medium", which gives widths of 452 or 450dp times scale. 1201dp is "large", which gives
        // 522 or 520dp times scale.
        val screenWidthCategory = when {
            maxWidth < 600.dp -> "small"
            maxWidth <= 1200.dp -> "medium"
            else -> "large"
        }
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        if (isDarkTheme) {
                            dark24201B
                        } else {
                            lightF5F5F5
                        }
                    )
                    .then(
                        if (Platform.isIOS) {
                            Modifier
                        } else {
                            Modifier.navigationBarsPadding()
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ){
                // The gradient fades to alpha 0 at its end, so the 246dp header strip blends into
                // the plain background below it. In light theme the colored part starts at 43% of
                // the strip's height.
                val brush = if (isDarkTheme) {
                    Brush.verticalGradient(
                        0.0f to Color(0xFFB67F00).copy(alpha = 0.3f), // Start color
                        1.0f to Color(0xFF24201B).copy(alpha = 0.0f), // End with transparency
                    )
                } else {
                    Brush.verticalGradient(
                        0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f), // Start color
                        1.0f to Color(0xFFFFFFFF).copy(alpha = 0.0f), // End with transparency
                    )
                }
                // 上方黄色渐变部分
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(246.dp * scale)
                        .background(brush)
                )

                // The Column applies systemBarsPadding on top of the outer box. The gradient strip
                // therefore stays behind the system bars while the content stays inside them.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .systemBarsPadding()
                        .padding(16.dp * scale)
                        // 左右滑动切换页面
                        .pointerInput(Unit) {
                            // This accumulator lives inside the pointerInput block, which is keyed
                            // on Unit and never restarts. It is reset at every drag end so each
                            // gesture is judged on its own total.
                            var dragTotal = 0f
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    val delta = dragTotal
                                    dragTotal = 0f
                                    coroutineScope.launch {
                                        // The sign of the summed drag picks the direction. For
                                        // example, moves of -80 and +20 sum to -60, which goes to
                                        // the next page unless this is already the last page. A
                                        // positive total goes back unless this is page 0, and a
                                        // total of exactly 0 does nothing.
                                        if (delta < 0 && pagerState.currentPage < introduceItems.lastIndex) {
                                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                        } else if (delta > 0 && pagerState.currentPage > 0) {
                                            pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                        }
                                    }
                                }
                            ) { change, dragAmount ->
                                change.consume()
                                // Only the horizontal total matters, so a slow drag and a fast
                                // drag of the same distance produce the same page change.
                                dragTotal += dragAmount
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // 顶部工具栏
                    Row(modifier = when (screenWidthCategory) {
                        "small" -> Modifier.fillMaxWidth()
                        "medium" -> Modifier.width(452.dp * scale)
                        else -> Modifier.width(522.dp * scale)
                    }, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // 语言切换
                        IconButton(onClick = {
                            if (locale == "en") {
                                // The toggle only swaps between two values. When the locale is
                                // "en" it switches to "cn", and for any other value, including an
                                // unexpected one, it switches to "en".
                                localeManager.setLocale("cn")
                            } else {
                                localeManager.setLocale("en")
                            }
                        }) {
                            Icon(
                                painter = painterResource(Res.drawable.onboarding_language),
                                contentDescription = "Language Selection",
                                modifier = Modifier.size(20.dp * scale),
                                tint = Color(0xFFFF8C00)
                            )
                        }
                        // The Skip button is always shown, so the flow can end from any page, not
                        // only from the last one.
                        TextButton(onClick = {
                            coroutineScope.launch {
                                // Skip and the final button both finish through the same suspend
                                // path. This needs the coroutine scope because finish()
                                // suspends.
                                FinishOnboardingByButton(preferencesStorage, onFinish).finish()
                            }
                        }) {
                            Text(
                                text =Strings.skip(locale),
                                color = Color(0xFFFF8C00),
                                fontSize = (18.sp * scale),
                            )
                        }
                    }

                    // 内容循环1~3
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.weight(1f)
                    ) { page ->
                        // 创建本地动画状态管理
                        val localAnimation = remember { mutableStateOf<LottieComposition?>(null) }

                        // 加载动画资源
                        LaunchedEffect(page) {
                            // The loader is given the shared page list, the page index and this
                            // page's own state holder. Keying the effect on page means the load
                            // runs again when this pager slot is reused for a different page.
                            CompositionLoader(
                                introduceItems = introduceItems,
                                page = page,
                                compositionState = localAnimation
                            ).load()
                        }

                        // Passing Int.MAX_VALUE iterations keeps the animation looping for as long
                        // as the page is shown. With restartOnPlay, it starts again from the
                        // beginning whenever playing is turned back on.
                        val localAnimState by animateLottieCompositionAsState(
                            composition = localAnimation.value,
                            isPlaying = shouldPlayAnimations.value,
                            restartOnPlay = true,
                            iterations = Int.MAX_VALUE
                        )

                        // 在页面不可见时清理动画资源
                        DisposableEffect(page) {
                            // Clearing the composition when the page leaves composition means a
                            // page that comes back must load its animation again through the
                            // LaunchedEffect above.
                            onDispose {
                                localAnimation.value = null
                            }
                        }

                        // The page content is centered inside the pager slot, and its width
                        // follows the same width buckets as the toolbar.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                modifier = when (screenWidthCategory) {
                                    "small" -> Modifier.fillMaxWidth()
                                    "medium" -> Modifier.width(452.dp * scale)
                                    else -> Modifier.width(522.dp * scale)
                                },
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                // 背景图和动画
                                Box(
                                    modifier = when (screenWidthCategory) {
                                        "small" -> Modifier.fillMaxWidth()
                                        "medium" -> Modifier.width(450.dp * scale)
                                        else -> Modifier.width(520.dp * scale)
                                    },
                                    contentAlignment = Alignment.TopCenter
                                ) {
                                    // The scale factor cancels out of the aspect ratio. In English
                                    // the ratio is 420/162 ≈ 2.59, so the image is about 162dp
                                    // tall at scale 1. In other locales it is 370/244 ≈ 1.52, so
                                    // the image is 244dp tall.
                                    Image(
                                        painter = painterResource(introduceItems[page].imageRes),
                                        contentDescription = "Onboarding Illustration",
                                        modifier = Modifier.width(if (locale == "en") (420.dp * scale) else (370.dp * scale))
                                            .aspectRatio(if(locale == "en")((420.0f * scale)/(162.0f * scale)) else ((370.0f * scale)/(244.0f * scale)))
                                    )
                                    // 顶部：动画 JSON 绝对定位在图片顶端
                                    Box(
                                        modifier = Modifier.padding(top = if(locale == "en") (100.dp * scale) else (160.dp * scale)),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // The animation is drawn only after its composition has
                                        // loaded and while playback is allowed. The `!!` below
                                        // relies on this same check.
                                        if (localAnimation.value != null && shouldPlayAnimations.value) {
                                            // The top padding of the surrounding box depends on
                                            // the locale, 100dp for "en" and 160dp otherwise. This
                                            // keeps the 260dp animation placed over the matching
                                            // illustration height.
                                            val animationWidth = 260.dp * scale
                                            Image(
                                                painter = rememberLottiePainter(
                                                    composition = localAnimation.value!!,
                                                    progress = { localAnimState }
                                                ),
                                                contentDescription = "Onboarding Animation",
                                                modifier = Modifier.align(
                                                    Alignment.Center
                                                )
                                                    .size(animationWidth)
                                            )
                                        }
                                    }
                                }
                                // 描述文字部分
                                Spacer(Modifier.height(14.dp * scale))
                                // 章节描述（随页面变化）
                                Text(
                                    text = introduceItems[page].description,
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (20.sp * scale),
                                    fontFamily = getFontForLocale(locale),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }


                    // DotsIndicator - 放到底部（不随页面移动）
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The indicator sits outside the pager, so it stays fixed while pages
                        // slide. It reads the same pager state for the current position.
                        DotsIndicator(introduceItems.size, pagerState)
                    }


                    // 最后一节的立即开始按钮（只在最后一页显示）
                    if (pagerState.currentPage == introduceItems.lastIndex) {
                        // This block appears only while currentPage equals the last index. Swiping
                        // back from the last page removes the button and its spacers again.
                        Spacer(Modifier.height(30.dp * scale))
                        // This button finishes through the same suspend path as Skip, launched in
                        // the shared scope.
                        Button(
                            onClick = {
                                coroutineScope.launch {
                                    FinishOnboardingByButton(preferencesStorage, onFinish).finish()
                                }
                            },
                            modifier = when (screenWidthCategory) {
                                "small" -> Modifier.fillMaxWidth()
                                "medium" -> Modifier.width(450.dp * scale)
                                else -> Modifier.width(520.dp * scale)
                            },
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFF8C00),
                                contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White
                            ),
                            contentPadding = PaddingValues(12.dp * scale)
                        ) {
                            // Bold text in the locale's font family keeps the label consistent
                            // with the page description.
                            Text(
                                text = Strings.getStarted(locale),
                                fontSize = (18.sp * scale),
                                fontWeight = FontWeight.Bold,
                                fontFamily = getFontForLocale(locale)
                            )
                        }
                        // The bottom spacer is also inside the last-page condition, so earlier
                        // pages end right below the dots.
                        Spacer(Modifier.height(10.dp * scale))
                    }
                }
            }
        }
    }
}

/**
 * First-launch content: the terms step, then the onboarding pages. Agree shows the pages, and
 * finishing them calls [onAgreeClick]; back and reject are handed on from the terms step.
 */
@Composable
fun introduceScreenContent(
    isDarkTheme: Boolean,
    onBackClick: () -> Unit,
    onAgreeClick: () -> Unit,
    onRejectClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit
) {
    // Using rememberSaveable keeps the agreed flag across configuration changes and saved-state
    // restoration. Without it, a rotation after agreeing would show the terms step again.
    var agreed by rememberSaveable { mutableStateOf(false) }
    if (agreed) {
        // PreferencesStorage is resolved from Koin at this point. The early return means the terms
        // step and its back button are not composed at all once agreement is given.
        IntroduceScreen(onFinish = onAgreeClick, isDarkTheme = isDarkTheme, preferencesStorage = koinInject())
        return
    }
    Box(Modifier.fillMaxSize()) {
        // The second argument is the agree action, which only flips the agreed flag. The remaining
        // actions are passed through unchanged from this function's parameters.
        AcceptTOSScreen(isDarkTheme, { agreed = true }, onPrivacyPolicyClick, onTermsClick, onRejectClick)
        // The back button is declared after the terms screen, so the Box draws it on top of that
        // screen. The system-bar padding keeps it out from under the status bar.
        IconButton(onClick = onBackClick, modifier = Modifier.systemBarsPadding().padding(8.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back", tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A))
        }
    }
}
