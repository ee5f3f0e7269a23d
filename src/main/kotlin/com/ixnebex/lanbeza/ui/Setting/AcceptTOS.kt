/*
 * Draws a terms agreement screen whose callbacks are supplied by the caller. AcceptTOSScreen reads
 * the current locale from a Koin-injected LocaleManager and the scale factor from a composition
 * local. It resolves every string and font through that locale, so a locale change recomposes the
 * screen in the new language. Every size except the button corner radius is multiplied by the
 * scale factor. The screen keeps no state of its own: each tap just calls one of the four
 * callbacks.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.dark24201B
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.lightF5F5F5
import org.koin.compose.koinInject

/**
 * Takes the same locale and scale sources that AcceptTOSScreen reads, plus the preferences
 * storage, the terms view model and a finish callback.
 */
@Composable
 fun AcceptTOS(
    isDarkTheme: Boolean,
    preferencesStorage: PreferencesStorage,
    termsOfServiceViewModel: TermsOfServiceViewModel,
    onFinish: () -> Unit
){
    val localeManager: LocaleManager = koinInject()
    // Collecting the flow recomposes this screen whenever the locale changes.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Comes from the nearest ancestor that provides localScaleFactor.
    val scaleFactor = localScaleFactor.current
    // This scope is cancelled when AcceptTOS leaves the composition.
    val coroutineScope = rememberCoroutineScope()
}

/**
 * Terms agreement step: the terms and privacy policy links, Agree, and an exit that rejects them.
 */
@Composable
fun AcceptTOSScreen(
    isDarkTheme: Boolean,
    onAgreeClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
    onRejectClick: () -> Unit
) {
    val localeManager: LocaleManager = koinInject()
    val locale by localeManager.currentLocale.collectAsState()
    // A single multiplier applied to padding, spacing, widths and font sizes below.
    val scale = localScaleFactor.current
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    // Both clickable spans share this orange, medium-weight style so the two links look alike.
    val linkStyle = TextLinkStyles(SpanStyle(color = Color(0xFFFF6F00), fontWeight = FontWeight.Medium))
    // Padding scales with the factor, so a scale of 1.5 gives 48dp on each side.
    Column(
        modifier = Modifier.fillMaxSize().background(if (isDarkTheme) dark24201B else lightF5F5F5).padding(32.dp * scale),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = Strings.agreeTOSTitle(locale),
            color = textColor,
            fontSize = 24.sp * scale,
            fontWeight = FontWeight.Bold,
            fontFamily = getFontForLocale(locale)
        )
        Spacer(Modifier.height(16.dp * scale))
        Text(
            text = buildAnnotatedString {
                append(Strings.agreeTOSContent1(locale))
                withLink(LinkAnnotation.Clickable("terms", linkStyle) { onTermsClick() }) { append(Strings.termsOfServices(locale)) }
                append(Strings.and(locale))
                withLink(LinkAnnotation.Clickable("privacy", linkStyle) { onPrivacyPolicyClick() }) { append(Strings.privacyPolicy(locale)) }
                append(Strings.agreeTOSContent2(locale))
            },
            color = textColor,
            fontSize = 16.sp * scale,
            fontFamily = getFontForLocale(locale),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(30.dp * scale))
        // Agree and the exit button below both use width 320dp times the scale, so they line up.
        // The 10dp corner radius is not scaled.
        Button(
            onClick = onAgreeClick,
            modifier = Modifier.width(320.dp * scale),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF8C00), contentColor = Color.White)
        ) {
            Text(Strings.agreeTOS(locale), fontSize = 18.sp * scale, fontWeight = FontWeight.Bold, fontFamily = getFontForLocale(locale))
        }
        Spacer(Modifier.height(10.dp * scale))
        // The reject action is labelled with the trayCloseApp string and drawn in muted grey as a
        // TextButton, so it stands out less than Agree.
        TextButton(onClick = onRejectClick, modifier = Modifier.width(320.dp * scale)) {
            Text(Strings.trayCloseApp(locale), color = Color(0xFF868686), fontSize = 16.sp * scale, fontFamily = getFontForLocale(locale))
        }
    }
}
