/*
 * Renders a scrollable tutorial screen that walks the user through three illustrated steps and
 * then offers three actions. A gradient button calls
 * MacosNativeManager.openSystemExtensionSettings. An outlined continue button runs the caller's
 * onContinueClicked callback. A text link opens a help page through the platform URI handler.
 * Every visible string comes from a Strings function keyed by the locale collected from the
 * Koin-provided LocaleManager, so a locale change recomposes the screen with new text. The header,
 * step images and step text are multiplied by LocalScaleFactor, while the action buttons use fixed
 * dp and sp; the only local state, isChecking, disables the continue button and shows a progress
 * indicator while the callback runs.
 */
package com.ixnebex.lanbeza.MacosExtension

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale

import com.ixnebex.lanbeza.MacosNativeManager
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LightF5F5F5
import com.ixnebex.lanbeza.ui.theme.Dark24201B
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.announcementRightArrow
import lanbeza.composeapp.generated.resources.extensionStep1
import lanbeza.composeapp.generated.resources.extensionStep1dark
import lanbeza.composeapp.generated.resources.extensionStep2
import lanbeza.composeapp.generated.resources.extensionStep2dark
import lanbeza.composeapp.generated.resources.extensionStep3
import lanbeza.composeapp.generated.resources.extensionStep3dark

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme selects the page background, the header gradient, the step image variants and most
 * text colours. onContinueClicked is called from a coroutine launched by the continue button, and
 * that button stays disabled until the callback returns.
 */
@Composable
fun MacosExtensionTutorial(
    isDarkTheme: Boolean,
    onContinueClicked: () -> Unit
) {

    // The scope is tied to this composable, so coroutines launched from it are cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // 使用 'by' 委托简化状态的读取和更新
    var isChecking by remember { mutableStateOf(false) }

    // The handler is read here because CompositionLocal values can only be read during
    // composition, not inside the onClick lambda that later uses it.
    val uriHandler = LocalUriHandler.current
    // A plain local rebuilt on each recomposition; only the help link at the bottom of the column
    // reads it.
    val helpPageUrl = "https://support.example/faq/extension"

    // Remembering the scroll state keeps the scroll position across recompositions, for example
    // when the locale changes and all texts are rebuilt.
    val scrollState = rememberScrollState()

    // Multiplies most sizes below; with a scale of 1.25 the 28.sp title becomes 35.sp and the
    // 246.dp header band becomes 307.5.dp.
    val scale = LocalScaleFactor.current

    // Resolved from the Koin container; its currentLocale flow is collected below so every Strings
    // call receives the current value.
    val localeManager: LocaleManager = koinInject()
    // 订阅当前语言状态
    // 这会在语言切换时触发重组，让 UI 自动更新
    val currentLocale by localeManager.currentLocale.collectAsState()

    // BoxWithConstraints exposes maxWidth of the incoming constraints, which the width
    // classification below reads.
    BoxWithConstraints {
        // 你可以根据宽度定义几种屏幕大小
        val screenSize = when {
            // A width of 599.dp falls in the first branch and yields "small".
            maxWidth < 600.dp -> "small"
            // The range is closed at both ends, so exactly 600.dp and exactly 1200.dp are both
            // "medium"; anything wider than 1200.dp reaches the else branch.
            maxWidth in 600.dp..1200.dp -> "medium"
            else -> "large"
        }
        // The Surface fills the available area, but its own colour is fully covered by the inner
        // Box background.
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The page background switches between the two theme colours; TopStart pins the
            // gradient band to the top edge, while the Column fills the whole box anyway.
            Box(
                modifier = Modifier.fillMaxSize().background(if(!isDarkTheme) LightF5F5F5 else Dark24201B),
                contentAlignment = Alignment.TopStart
            ) {
                // The decorative band is declared before the Column in the same Box, so the Column
                // is drawn on top of it. Its height is 246.dp at scale 1 and grows with the scale.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(246.dp * scale)
                        .background(
                            brush = if (isDarkTheme) {
                                // In dark mode the band starts at the top with the amber colour at
                                // 30% alpha and fades linearly to fully transparent at the band's
                                // bottom edge.
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.0f to Color(0xFFB67F00).copy(alpha = 0.3f),
                                        1.0f to Color(0xFF24201B).copy(alpha = 0f)
                                    )
                                )
                            } else {
                                // Because the first stop sits at 0.43, the top 43% of the band
                                // keeps the start colour at 30% alpha before the fade begins. That
                                // is about 106dp of the 246dp band at scale 1.
                                Brush.verticalGradient(
                                    colorStops = arrayOf(
                                        0.43f to Color(0xFFFFBD2D).copy(alpha = 0.3f),
                                        1.0f to Color(0xFFFFFFFF).copy(alpha = 0f)
                                    )
                                )
                            }
                        )
                )
                // 页面主内容
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(48.dp * scale)
                        .verticalScroll(scrollState),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // 标题
                    Text(
                        text = Strings.extensionTutorialTitle(currentLocale),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 28.sp * scale,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(16.dp * scale))
                    // 副标题
                    Text(
                        text = Strings.extensionTutorialTitle2(currentLocale),
                        color = Color(0xFFB2B2B2),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // The step block's horizontal padding of 32dp*scale adds to the column's
                    // 48dp*scale padding, so at scale 1 the step rows are 2*(48+32) = 160dp
                    // narrower than the screen.
                    Spacer(modifier = Modifier.height(32.dp * scale))
                    // 步骤展示
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp *scale),
                        contentAlignment = Alignment.Center
                    ) {
                        // Three rows are stacked here: images, labels and descriptions. Their
                        // cells line up column by column only through matching weight(1f) cells
                        // and the fixed gaps between them.
                        Column {
                            // 横向图片展示
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Each image has weight 1f, so the three images split the width
                                // left after the fixed arrows and spacers, 2*32 + 2*8 =
                                // 80dp*scale. An 820dp row at scale 1 gives (820-80)/3 ≈ 246.7dp
                                // per image; Fit keeps the aspect ratio within that width and the
                                // 200dp*scale height cap.
                                Image(
                                    painter = painterResource(
                                        if (isDarkTheme) Res.drawable.extensionStep1dark else Res.drawable.extensionStep1
                                    ),
                                    contentDescription = "Step 01",
                                    modifier = Modifier.weight(1f).heightIn(max = 200.dp * scale),
                                    contentScale = ContentScale.Fit
                                )
                                // The arrow drawable is the same in both themes and only its tint
                                // changes; its 32dp*scale width is part of the fixed 80dp*scale
                                // total.
                                Icon(
                                    painter = painterResource(Res.drawable.announcementRightArrow),
                                    contentDescription = "Right Arrow",
                                    modifier = Modifier.size(32.dp * scale),
                                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                                )
                                // Here the spacer follows the first arrow, while the second pair
                                // puts the spacer before the arrow, so both gaps between images
                                // are 40dp*scale wide.
                                Spacer(modifier = Modifier.width(8.dp * scale))
                                // Each step picks its own dark or light drawable from isDarkTheme,
                                // like the first image.
                                Image(
                                    painter = painterResource(
                                        if (isDarkTheme) Res.drawable.extensionStep2dark else Res.drawable.extensionStep2
                                    ),
                                    contentDescription = "Step 02",
                                    modifier = Modifier.weight(1f).heightIn(max = 200.dp * scale),
                                    contentScale = ContentScale.Fit
                                )
                                // Mirrors the spacer after the first arrow, keeping the second gap
                                // at 8 + 32 = 40dp*scale.
                                Spacer(modifier = Modifier.width(8.dp * scale))
                                Icon(
                                    painter = painterResource(Res.drawable.announcementRightArrow),
                                    contentDescription = "Right Arrow",
                                    modifier = Modifier.size(32.dp * scale),
                                    tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                                )
                                // The third image takes the last weighted share of the row, the
                                // same width as the other two.
                                Image(
                                    painter = painterResource(
                                        if (isDarkTheme) Res.drawable.extensionStep3dark else Res.drawable.extensionStep3
                                    ),
                                    contentDescription = "Step 03",
                                    modifier = Modifier.weight(1f).heightIn(max = 200.dp * scale),
                                    contentScale = ContentScale.Fit
                                )
                            }
                            // 12dp*scale separates the image row from the label row.
                            Spacer(modifier = Modifier.height(12.dp * scale)) // Space between rows

                            // 第二排：三个标签，平均分布
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The labels use weight 1f with two 32dp*scale spacers, so each is
                                // (W-64)/3 wide; an 820dp row gives 252dp, slightly wider than the
                                // image above. The grey colour is the same in both themes.
                                Text(
                                    text = Strings.extensionStep1(currentLocale),
                                    modifier = Modifier.weight(1f),
                                    color = if (isDarkTheme) Color(0xFFA0A0A0) else Color(0xFFA0A0A0),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                                // 在Step 01和Step 02之间添加Spacer
                                Spacer(modifier = Modifier.size(32.dp * scale))
                                // The second label sits between the two 32dp*scale spacers, under
                                // the middle image.
                                Text(
                                    text = Strings.extensionStep2(currentLocale),
                                    modifier = Modifier.weight(1f),
                                    color = if (isDarkTheme) Color(0xFFA0A0A0) else Color(0xFFA0A0A0),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                                // This spacer repeats the first gap so the third label's cell
                                // matches the third image's position.
                                Spacer(modifier = Modifier.size(32.dp * scale))  // 再次添加间距
                                // Step 03
                                Text(
                                    text = Strings.extensionStep3(currentLocale),
                                    modifier = Modifier.weight(1f),
                                    color = if (isDarkTheme) Color(0xFFA0A0A0) else Color(0xFFA0A0A0),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // 文字描述展示
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each description is an AnnotatedString of a light,
                                // theme-coloured span followed by a bold orange span. Because the
                                // Strings results are appended in that order, the highlighted
                                // phrase ends the text for steps 1 and 3. The unscaled 36.dp
                                // horizontal padding sits inside the weighted cell, so the text
                                // wraps 72dp narrower than the cell at any scale.
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(style = SpanStyle(color = if(isDarkTheme)Color.White else Color.Black, fontWeight = FontWeight.Light)) {
                                            append(Strings.extensionStep1text1(currentLocale))
                                        }
                                        withStyle(style = SpanStyle(color = Color(0xFFFF6600), fontWeight = FontWeight.Bold)) {
                                            append(Strings.extensionStep1text2(currentLocale))
                                        }
                                    },
                                    modifier = Modifier.weight(1f).padding(horizontal = 36.dp),
                                    fontSize = 18.sp * scale,
                                    textAlign = TextAlign.Center
                                )
                                // 在Step 01和Step 02之间添加Spacer
                                Spacer(modifier = Modifier.size(32.dp * scale))
                                // Step 2 appends three spans: plain text, the bold orange
                                // highlight, then plain text again, so its highlight sits in the
                                // middle.
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(style = SpanStyle(color = if(isDarkTheme)Color.White else Color.Black, fontWeight = FontWeight.Light)) {
                                            append(Strings.extensionStep2text1(currentLocale))
                                        }
                                        withStyle(style = SpanStyle(color = Color(0xFFFF6600), fontWeight = FontWeight.Bold)) {
                                            append(Strings.extensionStep2text2(currentLocale))
                                        }
                                        withStyle(style = SpanStyle(color = if(isDarkTheme)Color.White else Color.Black, fontWeight = FontWeight.Light)) {
                                            append(Strings.extensionStep2text3(currentLocale))
                                        }
                                    },
                                    modifier = Modifier.weight(1f).padding(horizontal = 36.dp),
                                    fontSize = 18.sp * scale,
                                    textAlign = TextAlign.Center
                                )
                                // Uses the same 32dp*scale gap as the label row, keeping the
                                // description cells aligned with the labels above.
                                Spacer(modifier = Modifier.size(32.dp * scale))  // 再次添加间距
                                // Step 03
                                Text(
                                    text = buildAnnotatedString {
                                        // Step 3 uses the same two-span pattern as step 1: plain
                                        // text, then the bold orange highlight.
                                        withStyle(style = SpanStyle(color = if(isDarkTheme)Color.White else Color.Black, fontWeight = FontWeight.Light)) {
                                            append(Strings.extensionStep3text1(currentLocale))
                                        }
                                        withStyle(style = SpanStyle(color = Color(0xFFFF6600), fontWeight = FontWeight.Bold)) {
                                            append(Strings.extensionStep3text2(currentLocale))
                                        }
                                    },
                                    modifier = Modifier.weight(1f).padding(horizontal = 36.dp),
                                    fontSize = 18.sp * scale,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }

                    // From here down, the gaps and buttons use fixed dp and sp and do not follow
                    // the scale factor.
                    Spacer(modifier = Modifier.height(32.dp))

                    // The transparent container and zero contentPadding let the inner Box's
                    // gradient fill the whole button. height(50.dp) is applied before the
                    // horizontal padding, so the button is 50dp tall and 64dp narrower than the
                    // column. The click only calls MacosNativeManager.openSystemExtensionSettings
                    // and changes no state here.
                    Button(
                        onClick = {
                            MacosNativeManager.openSystemExtensionSettings()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .padding(horizontal = 32.dp)
                            ,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // The background uses the same 8dp rounded shape as the button, so the
                        // left-to-right orange gradient has the same corners as the button
                        // outline.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    brush = Brush.horizontalGradient(listOf(Color(0xFFFF8C00), Color(0xFFFF6F00))),
                                    shape = RoundedCornerShape(8.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label reuses Strings.extensionStep1text2, the same phrase
                            // highlighted in step 1's description.
                            Text(
                                text = Strings.extensionStep1text2(currentLocale),
                                color = if (isDarkTheme) Color.White else Color.Black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // A click sets isChecking to true, which disables the button through enabled =
                    // !isChecking and shows the indicator. The launched coroutine then calls
                    // onContinueClicked and clears the flag. Since the callback is a
                    // non-suspending () -> Unit, the flag returns to false as soon as it returns.
                    OutlinedButton(
                        onClick = {
                            isChecking = true
                            coroutineScope.launch {
                                // The callback runs inside the launched coroutine rather than
                                // directly in onClick.
                                onContinueClicked()
                                // Clearing the flag re-enables the button and removes the
                                // indicator on the next recomposition.
                                isChecking = false
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = 32.dp),
                        enabled = !isChecking,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        border = BorderStroke(1.dp, Color(0xFFFF6F00)),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // A Box stacks its children centred on top of one another, so the
                        // indicator and the label share the same centre.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // While isChecking is true, a white 24dp progress indicator is drawn
                            // in this centred Box together with the label.
                            if (isChecking) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            // The label keeps the same orange as the border in both themes.
                            Text(text = Strings.continueText(currentLocale), color = Color(0xFFFF6F00), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                    // A fixed 14dp gap separates the outlined button from the help link.
                    Spacer(modifier = Modifier.height(14.dp))
                    // The click opens helpPageUrl through the handler captured during composition.
                    TextButton(onClick = { uriHandler.openUri(helpPageUrl) }) {
                        // The link text uses one of two warm greys, chosen by isDarkTheme.
                        Text(
                            text = Strings.extensionGuide(currentLocale),
                            color = if (isDarkTheme) Color(0xFFA69B8F) else Color(0xFF756C63),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }
}
