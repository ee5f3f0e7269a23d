/*
 * Shows a password-reset request form. The user enters an email, asks the view model to send a
 * one-time code, and is sent to the email verification route once the view model reports success.
 * Email, loading and enablement state come from view-model flows collected with collectAsState.
 * errorMessage and success are read as plain properties. Those values decide the button's
 * background, whether it is enabled, whether the spinner shows, and whether error styling appears.
 * Every size is multiplied by the shared scale factor, and every string and font follows the
 * current locale, so layout and language stay consistent with the app's other screens.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.ResetPasswordRequestViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.angledGradient
import com.ixnebex.lanbeza.ui.gradientBorder
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.auth_email
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun ResetPasswordRequestScreen(isDarkTheme: Boolean, navController: NavController, viewModel: ResetPasswordRequestViewModel) {

    // The locale manager is injected through Koin rather than passed in. Its currentLocale flow is
    // collected so that every Strings lookup and getFontForLocale call below recomposes when the
    // language changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Every dp and sp size on this screen is multiplied by this factor. For example, with a factor
    // of 1.5 the card padding of 28 becomes 42.dp and the title size of 22 becomes 33.sp.
    val scaleFactor = LocalScaleFactor.current

    val email by viewModel.email.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // Unlike the surrounding values, errorMessage and success are read directly from the view
    // model, not collected from a flow. They are captured as they stand at this composition.
    val errorMessage = viewModel.errorMessage
    val success = viewModel.success
    val isEmailInteracted by viewModel.isEmailInteracted.collectAsState()
    val isResetPasswordEnabled by viewModel.isResetPasswordEnabled.collectAsState()
    // This outer flag is true only when no request is running and the email contains at least one
    // non-whitespace character. It feeds only the background choice just below, because the
    // button's own enabled flag is redeclared inside the card with a different rule.
    val isButtonEnabled = !isLoading && email.isNotBlank()


    val createAccountGradientBackground = if (isButtonEnabled && !isLoading && isResetPasswordEnabled) {
        Modifier
            .angledGradient(
                colors = listOf(
                    0.0f to Color(0xFFFF6F00).copy(alpha = 1.0f),
                    1.0f to Color(0xFFFF8C01).copy(alpha = 1.0f)
                ),
                angle = 150f,
                cornerRadius = 10.dp
            )
    } else {
        // The flat fill uses a different shade for each theme and the same 10.dp corner radius as
        // the gradient and the button shape, so the disabled look keeps the button's outline.
        Modifier
            .background(
                if (isDarkTheme) {
                    Color(0xFF989898)
                } else {
                    Color(0xFFD9D9D9)
                },
                shape = RoundedCornerShape(10.dp)
            )
    }

    // The effect is keyed on success, so it runs again only when that value changes. It navigates
    // only when success is true. The email is put straight into the route string after being
    // trimmed by the input handler.
    LaunchedEffect(success) {
        if (success) navController.navigate("verify_email/$email")
    }


    // BoxWithConstraints exposes maxWidth, which picks the content width bucket. Both bounds of
    // the middle range are inclusive: 599.dp is small, 600.dp and 1200.dp are medium, and 1201.dp
    // is large.
    BoxWithConstraints {

        val screenSize = when {
            maxWidth < 600.dp -> "small"            // 手机屏幕
            maxWidth in 600.dp..1200.dp -> "medium" // 平板屏幕
            else -> "large"                         // 大屏或电脑
        }


        // The Surface fills the whole window and hosts everything. Its child Box repaints the
        // theme background so the decorative gradient band is drawn over a known colour.
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) BG_DARK else BG_LIGHT),
                contentAlignment = Alignment.TopStart
            ) {

                // The gradient is painted in a band of 246 scaled dp at the top of the screen,
                // behind the scrolling content, and fades to fully transparent at its bottom edge.
                val backgroundGradient = if (isDarkTheme) {
                    Brush.verticalGradient(
                        0.0f to (Color(0xFFB67F00).copy(alpha = 0.3f)),
                        1.0f to (Color(0xFF24201B).copy(alpha = 0.0f))
                    )
                } else {

                    // In the light theme the first stop sits at 0.43, so the upper 43 percent of
                    // the band is one solid tint before the fade begins. With a scale factor of 1
                    // that is about 106dp of the 246dp band.
                    Brush.verticalGradient(
                        0.43f to (Color(0xFFFFBD2D).copy(alpha = 0.3f)),
                        1.0f to (Color(0xFFFFFFFF).copy(alpha = 0.0f))

                    )
                }

                // 背景 Box
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((246 * scaleFactor).dp)
                        .background(backgroundGradient)
                )

                // 主内容区（自动居中）
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 居中内容容器
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .imePadding()
                            .padding((16 * scaleFactor).dp),
                        contentAlignment = Alignment.Center
                    ){
                        // 实际内容区域
                        val contentModifier = when (screenSize) {
                            "small" -> Modifier.fillMaxWidth()
                            "medium" -> Modifier.width((452 * scaleFactor).dp)
                            else -> Modifier.width((522 * scaleFactor).dp)
                        }

                        // The width chosen from the screen size bucket is applied first. On small
                        // screens the card spans the padded width. On medium and large screens it
                        // is fixed at 452 or 522 scaled dp and centred by the enclosing Box.
                        Column(
                            modifier = contentModifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Card with shadow, border and gradient
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .then(
                                        Modifier.shadow(
                                            elevation = 2.dp,
                                            shape = RoundedCornerShape(16.dp), // Define the shape of the shadow
                                            clip = false
                                        )
                                    )
                                    .background(
                                        color = Color.Black.copy(alpha = 0.2f),
                                        shape = RoundedCornerShape(16.dp)
                                    )
                                    .background(
                                        if (isDarkTheme) BG_DARK else BG_LIGHT,
                                        shape = RoundedCornerShape(16.dp)
                                    )
                                    .gradientBorder(
                                        colors = listOf(
                                            0f to Color.White.copy(alpha = 1.0f),
                                            1f to (if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEDEDED)).copy(alpha = 0f),
                                        ),
                                        angle = 43f,
                                        borderWidth = 1f,
                                        cornerRadius = 16.dp,
                                    )
                                    .angledGradient(
                                        colors = listOf(
                                            0.0f to (if (isDarkTheme) Color(0xFFFFD970) else Color(0xFFFEF1B0)).copy(alpha = 1.0f),
                                            0.1f to (if (isDarkTheme) Color(0xFFEB9621) else Color(0xFFF9CC4D)).copy(alpha = 1.0f),
                                            0.36f to (if (isDarkTheme) Color(0xFF24201B) else Color.White).copy(alpha = 0.0f),
                                            0.5f to (if (isDarkTheme) Color.White else Color(0xFFD9D9D9)).copy(alpha = 0.14f),
                                            0.78f to (if (isDarkTheme) Color(0xFF24201B) else Color.White).copy(alpha = 0.0f),
                                        ),
                                        angle = 44f,
                                        relativeSize = 0.4f,
                                        cornerRadius = 16.dp
                                    )
                                    .padding((28 * scaleFactor).dp),
                                contentAlignment = Alignment.TopStart // Align content inside the Box to the start
                            ) {
                                // Centring is applied here so the title, description, button and
                                // back link line up in the middle of the card. The nested input
                                // column below switches back to start alignment.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {

                                    // The title's size, weight and locale font are set explicitly
                                    // instead of coming from a shared text style, so theme
                                    // typography does not change it.
                                    Text(
                                        text = Strings.resetPassword(currentLocale),
                                        color = Color(0xFFFF6F00),
                                        fontSize = (22 * scaleFactor).sp, // Use adjusted font size
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                    // Spacer heights are scaled like every other size, so vertical
                                    // rhythm keeps the same proportions at any scale factor.
                                    Spacer(modifier = Modifier.height((12 * scaleFactor).dp))

                                    // The description is centred because it can wrap over several
                                    // lines. Its colour follows the theme, using the same pair as
                                    // the back link and footer.
                                    Text(
                                        text = Strings.resetPasswordContent(currentLocale),
                                        color = if (isDarkTheme) {
                                            Color(0xFFAEAEAE)
                                        } else {
                                            Color(0xFF868686)
                                        },
                                        fontSize = (16 * scaleFactor).sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale),
                                        textAlign = TextAlign.Center
                                    )

                                    // This larger gap separates the explanatory text from the
                                    // input area.
                                    Spacer(modifier = Modifier.height((26 * scaleFactor).dp))

                                    Column(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Error styling on the field needs both conditions. A
                                        // failure before the user has touched the field leaves the
                                        // field unstyled, although the error text below still
                                        // appears.
                                        val isEmailErrorVisible = isEmailInteracted && errorMessage != null
                                        // The input handler trims each new value before passing it
                                        // on. Leading and trailing spaces never reach the view
                                        // model, the blank check or the navigation route. The
                                        // field is disabled while a request is running, so the
                                        // email cannot change mid-request.
                                        RegisterCustomInputField(
                                            value = email,
                                            onValueChange = { viewModel.onEmailChange(it.trim()) },
                                            placeholder = Strings.email(currentLocale),
                                            isPassword = false,
                                            leadingIcon = Res.drawable.auth_email,
                                            keyboardType = KeyboardType.Email, // Email keyboard type
                                            imeAction = ImeAction.Next,
                                            isError = isEmailErrorVisible,
                                            enabled = !isLoading,
                                            modifier = Modifier.fillMaxWidth(),
                                            isDarkTheme = isDarkTheme
                                        )
                                    }
                                    // The message shown is a fixed localized string chosen only by
                                    // errorMessage being non-null. The actual text of errorMessage
                                    // is never displayed.
                                    if (errorMessage != null) {
                                        Spacer(modifier = Modifier.height((18 * scaleFactor).dp))
                                        Text(
                                            text = Strings.failedSendVerificationEmail(currentLocale),
                                            color = Color.Red,
                                            fontSize = (14 * scaleFactor).sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    } else {
                                        Modifier.height(0.dp)
                                    }
                                    // This spacer is added whether or not the error text is
                                    // present, so the button keeps its gap below whichever element
                                    // comes last.
                                    Spacer(modifier = Modifier.height((24 * scaleFactor).dp))

                                    // This redeclaration shadows the outer flag within this scope.
                                    // Clickability therefore depends on isResetPasswordEnabled and
                                    // isLoading, not on the blank check. The gradient, though,
                                    // also needs a non-blank email, so in principle an enabled
                                    // button can show the flat fill.
                                    val isButtonEnabled = !isLoading && isResetPasswordEnabled
                                    val buttonShape = RoundedCornerShape(10.dp)

                                    // Define button colors
                                    val buttonColors = ButtonDefaults.buttonColors(
                                        containerColor = Color.Transparent, // Transparent background for gradient
                                        contentColor = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                        disabledContainerColor = Color.Transparent, // Transparent when disabled
                                        disabledContentColor = if (isDarkTheme) Color(0xFF555555) else Color(0xFF989898)
                                    )

                                    // Empty content padding lets the inner Box's gradient reach
                                    // the button edges. The 12 scaled dp of spacing is applied
                                    // inside the gradient instead.
                                    val buttonPadding = PaddingValues() // Remove external padding

                                    // The click only starts the request. Its result returns
                                    // through isLoading, errorMessage and success, which drive the
                                    // spinner, the error text and the navigation effect.
                                    Button(
                                        onClick = {
                                            viewModel.sendOtp()
                                        },
                                        enabled = isButtonEnabled,
                                        shape = buttonShape,
                                        colors = buttonColors,
                                        contentPadding = buttonPadding,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    ) {
                                        // Inner Box for content layout and internal padding
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .then(createAccountGradientBackground)
                                                .padding((12 * scaleFactor).dp),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // While loading, the spinner replaces the label, and
                                            // the button is disabled because the inner enabled
                                            // flag requires isLoading to be false. This stops
                                            // repeated sends during one request.
                                            if (isLoading) {
                                                // The spinner uses the same per-theme colour as the
                                                // enabled button content, so it stays readable
                                                // against the gradient.
                                                CircularProgressIndicator(
                                                    modifier = Modifier.size((20 * scaleFactor).dp),
                                                    color = if (isDarkTheme) {
                                                        Color(0xFF24201B)
                                                    } else {
                                                        Color.White
                                                    }
                                                )
                                            } else {
                                                Text(
                                                    text = Strings.requestOTPButton(currentLocale),
                                                    style = TextStyle(
                                                        fontSize = (18 * scaleFactor).sp,
                                                        fontWeight = FontWeight.Medium,
                                                        fontFamily = getFontForLocale(currentLocale)
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    Spacer(modifier = Modifier.height((22 * scaleFactor).dp))

                                    // Tapping anywhere on the arrow or label pops the back stack,
                                    // returning to whichever screen pushed this one, without going
                                    // through the view model.
                                    Row(modifier = Modifier.clickable { navController.popBackStack() },
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.Top
                                    ){
                                        // The arrow icon is scaled to 24 dp times the factor,
                                        // matching the 18 sp label so the two stay in proportion.
                                        Icon(
                                            painter = painterResource(Res.drawable.leftArrowIcon),
                                            contentDescription = "Indicator",
                                            modifier = Modifier.size((24 * scaleFactor).dp),
                                            tint = if (isDarkTheme) {
                                                Color(0xFFAEAEAE)
                                            } else {
                                                Color(0xFF868686)
                                            }
                                        )
                                        // A small scaled gap separates the arrow from the back
                                        // label.
                                        Spacer(modifier = Modifier.width((6 * scaleFactor).dp))
                                        Text(
                                            text = Strings.back(currentLocale),
                                            style = TextStyle(
                                                color = if (isDarkTheme) {
                                                    Color(0xFFAEAEAE)
                                                } else {
                                                    Color(0xFF868686)
                                                },
                                                fontSize = (18 * scaleFactor).sp,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = getFontForLocale(currentLocale),
                                                textAlign = TextAlign.Center
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // 底部元素
                    Text(
                        text = Strings.footer(currentLocale),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(bottom = (60 * scaleFactor).dp),
                        color = if (isDarkTheme) {
                            // The footer stays at the bottom because the parent column uses
                            // SpaceBetween and the scrolling area above takes all the remaining
                            // weight. The footer is outside that scrolling area, so it does not
                            // scroll with the form and keeps its scaled 60dp bottom padding.
                            Color(0xFFAEAEAE)
                        } else {
                            Color(0xFF868686)
                        },
                        fontSize = (14 * scaleFactor).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
            }
        }
    }
}
