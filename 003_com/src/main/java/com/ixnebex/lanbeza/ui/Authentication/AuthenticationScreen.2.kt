package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.RecaptchaFlow
import kotlin.math.abs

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

@Composable
private fun PagerScope.PagerPageContent(
    pagerState: PagerState,
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    navController: NavController,
    preferencesStorage: PreferencesStorage,
    page: Int
) {
    // Signed distance from the settled page, e.g. current page 0 dragged 0.3 toward page 1 gives
    // -0.7 for page 1.
    val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
    // Fades linearly and reaches 0 at one page away or more; offset -0.7 gives alpha 0.3.
    val alpha = (1f - abs(pageOffset).coerceIn(0f, 1f)).coerceAtLeast(0f)
    // Scale stays between 0.95 and 1; at offset -0.7 it is 0.95 + 0.05 * 0.3 = 0.965.
    val pageScale = lerp(0.95f, 1f, 1f - abs(pageOffset).coerceIn(0f, 1f))
    // Keyed on all three values so the layer block is rebuilt whenever the page moves.
    val layerBlock = remember(alpha, pageScale, pageOffset) {
        graphicsLayerBlock(alpha, pageScale, pageOffset)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer(layerBlock)
    ) {
        // The pager's page count must not exceed the number of AuthenticationTab entries, or this
        // index throws.
        when (AuthenticationTab.entries[page]) {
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

private fun onRecaptchaAnswer(authenticationViewModel: AuthenticationViewModel, answer: String) {
    authenticationViewModel.verifyRecaptcha(answer)
}

// Retries the action that asked for the captcha once it has been solved.
private fun onRecaptchaCompleted(
    authenticationViewModel: AuthenticationViewModel,
    currentCaptchaFlow: State<RecaptchaFlow>
) {
    // Any flow other than LOGIN retries registration.
    if (currentCaptchaFlowOf(currentCaptchaFlow) == RecaptchaFlow.LOGIN) {
        authenticationViewModel.performLogin()
    } else {
        authenticationViewModel.performRegister()
    }
}
