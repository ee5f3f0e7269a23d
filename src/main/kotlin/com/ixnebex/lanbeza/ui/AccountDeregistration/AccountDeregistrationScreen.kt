/*
 * Shows the first step of account deletion: an illustration, a title and description, a list of
 * selectable reasons, and Next and Skip actions that both lead to the "readDeregistration" route.
 * Both composables inject AccountDeregistrationViewModel and read its selectedReason and
 * otherReason flows; user input goes back through selectReason, setOtherReason and
 * validateOtherReason. SelectReason draws one card per REASON constant and, under the OTHERS card
 * only, a three-line text field. When OTHERS is picked, the field is focused after a short delay,
 * and gaining focus launches a scroll of the shared ScrollState. A remembered flag tells the
 * dispose handler whether leaving the screen should reset the reason.
 */
package com.ixnebex.lanbeza.ui.AccountDeregistration

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.REASON
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.reasonAccountDeregistration
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.RadioButtonOnly
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.theme.BG_DARK
import com.ixnebex.lanbeza.ui.theme.BG_LIGHT
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huo_deregistration

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun AccountDeregistrationScreen(
    isDarkTheme: Boolean,
    navController: NavController
) {
    // currentLocale is collected as Compose state, so every Strings lookup and getFontForLocale
    // call below recomposes with the new locale when it changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()

    // Capture the scale factor here, closest point to root
    val scale = LocalScaleFactor.current
    // The Next check below reads selectedReason and otherReason from this injection, while
    // SelectReason injects its own; the two stay in step only when both koinInject calls return
    // the same instance.
    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()
    val selected by accountDeregistrationViewModel.selectedReason.collectAsState()
    val otherReason by accountDeregistrationViewModel.otherReason.collectAsState()

    val keyboardController = LocalSoftwareKeyboardController.current
    // This uses plain remember, not rememberSaveable, so the flag lives only as long as this
    // composition; a new composition of the screen starts it at false again.
    val isNavigatingForward = remember { mutableStateOf(false) }

    val isEnabled = selected != null && (selected != REASON.OTHERS || otherReason.isNotBlank())
    val scrollState = rememberScrollState()

    // Keyed on Unit, so onDispose runs once, when the screen leaves composition. If Next or Skip
    // set the flag first, the chosen reason survives for the next route; any other exit leaves the
    // flag false and resets it.
    DisposableEffect(Unit) {
        onDispose {
            if (!isNavigatingForward.value) {
                accountDeregistrationViewModel.resetReasonToDefault()
            }
        }
    }

    // responsivePadding is read inside the provider's content lambda, so it picks up the
    // dimensions supplied for this scale rather than any outer value.
    ResponsiveUIProvider(scale = scale) {
        val responsivePadding = LocalResponsiveDimensions.current
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // A clickable with a null indication fills the background, so a tap outside the text
            // field draws no ripple and only hides the keyboard.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) BG_DARK else BG_LIGHT)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // keyboardController is nullable; where no software keyboard controller
                        // exists, the tap does nothing.
                        keyboardController?.hide()
                    },
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The top bar receives the NavController directly; leaving through it does not
                    // set isNavigatingForward, so the reason is reset on dispose.
                    TopBarBack(
                        navController = navController,
                        isDarkTheme = isDarkTheme,
                        currentLocale = currentLocale,
                        title = Strings.deleteAccount(currentLocale)
                    )

                    // Only the inner column scrolls. The top bar stays fixed above it, and this
                    // column applies the horizontal padding from the responsive dimensions.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(horizontal = responsivePadding.horizontalPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // The IME and navigation-bar insets are applied to the scrolled content.
                        // The last buttons and the bottom spacer can then be scrolled clear of the
                        // keyboard while the OTHERS field is being edited.
                        Column(
                            modifier = Modifier
                                .verticalScroll(scrollState)
                                .imePadding()
                                .navigationBarsPadding(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            // Sizes scale linearly with the scale factor, e.g. scale 1.5 gives a
                            // 135 × 132 dp image.
                            Image(
                                painter = painterResource(Res.drawable.huo_deregistration),
                                contentDescription = "Delete Account Illustration",
                                modifier = Modifier.size(width = (90 * scale).dp, height = (88 * scale).dp)
                            )
                            Spacer(modifier = Modifier.height((6 * scale).dp))
                            Text(
                                text = Strings.deleteAccountTitle(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                    fontSize = (24 * scale).sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                                textAlign = TextAlign.Center
                            )
                            // Each spacer height is the base value times scale, e.g. 18 at scale
                            // 1.5 gives 27 dp.
                            Spacer(modifier = Modifier.height((18 * scale).dp))
                            Text(
                                text = Strings.deleteAccountDesc(currentLocale),
                                style = TextStyle(
                                    color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                    fontSize = (18 * scale).sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                ),
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height((22 * scale).dp))
                            // The scroll state is passed down so the OTHERS text field can scroll
                            // this same column when it gains focus.
                            SelectReason(
                                isDarkTheme = isDarkTheme,
                                currentLocale = currentLocale,
                                scrollState = scrollState
                            )
                            Spacer(modifier = Modifier.height((22 * scale).dp))
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color(0xFFFF6F00))
                                    .clickable {
                                        // Next is blocked only when OTHERS is chosen with blank
                                        // text, e.g. otherReason "   " calls validateOtherReason
                                        // and stays here. Every other state, including no
                                        // selection at all, navigates.
                                        if (selected == REASON.OTHERS && otherReason.isBlank()) {
                                            accountDeregistrationViewModel.validateOtherReason()
                                        } else {
                                            // Signal that we are navigating forward so resources are not reset
                                            isNavigatingForward.value = true
                                            navController.navigate("readDeregistration")
                                        }
                                    }
                                    .padding(vertical = (14 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.next(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color(0xFF24201B) else Color.White,
                                        fontSize = (18 * scale).sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                )
                            }
                            // The Skip button below sits 12 dp × scale below Next.
                            Spacer(modifier = Modifier.height((12 * scale).dp))
                            // Skip always navigates, whatever the selection or text. Like Next, it
                            // sets the flag first so the dispose handler keeps the current reason.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable {
                                        // Signal that we are navigating forward so resources are not reset
                                        isNavigatingForward.value = true
                                        navController.navigate("readDeregistration")
                                    }
                                    .background(if (isDarkTheme) Color(0xFF3F342E) else Color(0xFFEBEBEB))
                                    .padding(vertical = (14 * scale).dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = Strings.skip(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686),
                                        fontSize = (18 * scale).sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale)
                                    )
                                )
                            }
                            // The trailing spacer leaves 40 dp × scale of scrollable room under
                            // Skip.
                            Spacer(modifier = Modifier.height((40 * scale).dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the reason list and the optional free-text field, writing every choice and keystroke
 * back to the view model and reading them back through its flows.
 */
@Composable
fun SelectReason(
    isDarkTheme: Boolean,
    currentLocale: String,
    scrollState: ScrollState
) {
    val accountDeregistrationViewModel = koinInject<AccountDeregistrationViewModel>()
    val selected by accountDeregistrationViewModel.selectedReason.collectAsState()
    val otherReason by accountDeregistrationViewModel.otherReason.collectAsState()
    // isOtherReasonError drives the text field's border color below.
    val isOtherReasonError by accountDeregistrationViewModel.isOtherReasonError.collectAsState()
    val scale = LocalScaleFactor.current

    // Ensure focus is properly handled when "Others" is selected
    val focusRequester = remember { FocusRequester() }
    // Scroll jobs launched from this scope are cancelled when SelectReason leaves composition,
    // e.g. when the screen is disposed mid-scroll.
    val coroutineScope = rememberCoroutineScope()

    Column(
        verticalArrangement = Arrangement.spacedBy((12 * scale).dp),
        horizontalAlignment = Alignment.Start
    ) {
        // One card is drawn per REASON constant, in declaration order, so adding a constant adds a
        // card with no further change here.
        REASON.entries.forEach { reason ->
            val isSelected = selected == reason

            // The four branches cover every selected/theme combination; the else branch is the
            // unselected light-theme case.
            val cardBackgroundColor = when {
                isSelected && isDarkTheme -> Color(0xFF3A2C18)
                isSelected && !isDarkTheme -> Color(0xFFFAF1E9)
                !isSelected && isDarkTheme -> Color(0xFF2E2723)
                else -> Color.White
            }

            // The selected border is twice the width of the unselected one, e.g. at scale 2 it is
            // 2 dp against 1 dp, so the selection shows even where the fill colors are close.
            val cardBorder = when {
                isSelected -> BorderStroke((1 * scale).dp, Color(0xFFFF8C00))
                else -> BorderStroke((0.5f * scale).dp, if (isDarkTheme) Color(0xFF3E312A) else Color(0xFFE7E7E7))
            }

            // Clicking anywhere on the card selects its reason; the locale is passed along with it
            // to selectReason.
            Card(
                onClick = {
                    accountDeregistrationViewModel.selectReason(
                        reason,
                        currentLocale
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = cardBackgroundColor),
                border = cardBorder
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = (16 * scale).dp,
                            vertical = (12 * scale).dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The label text comes from reasonAccountDeregistration for this reason and
                    // locale, not from the enum name.
                    Text(
                        text = reasonAccountDeregistration(reason, currentLocale),
                        style = TextStyle(
                            color = if (isSelected) {
                                if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                            } else {
                                if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                            },
                            fontSize = (18 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                    // The radio indicator only mirrors isSelected; the selection itself is made by
                    // the card's onClick.
                    RadioButtonOnly(
                        selected = isSelected,
                        isDarkTheme = isDarkTheme,
                        size = (18 * scale).dp
                    )
                }
            }

            // Show other reason text field when Others is selected
            if (reason == REASON.OTHERS && isSelected) {
                // The field is controlled: each keystroke goes to setOtherReason and comes back
                // through the otherReason flow. minLines and maxLines are both 3, so its height is
                // fixed at three lines. isError is not passed, so the red border comes from the
                // focused and unfocused colors chosen by isOtherReasonError.
                OutlinedTextField(
                    value = otherReason,
                    onValueChange = { accountDeregistrationViewModel.setOtherReason(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            // Handle focus changes to ensure scrolling happens when focused
                            if (focusState.isFocused) {
                                // Scroll to make the field visible when focused
                                coroutineScope.launch {
                                    // A scroll is launched on every focus gain, both the automatic
                                    // focus below and later taps, so the shared scroll state can
                                    // be moved repeatedly.
                                    scrollToBottomDelayed(scrollState)
                                }
                            }
                        },
                    placeholder = {
                        Text(
                            text = Strings.tellReason(currentLocale),
                            style = TextStyle(
                                color = if (isDarkTheme) Color(0xFF868686) else Color(0xFFAEAEAE),
                                fontSize = (18 * scale).sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        )
                    },
                    singleLine = false,
                    minLines = 3,
                    maxLines = 3,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        unfocusedTextColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        focusedContainerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        unfocusedContainerColor = if (isDarkTheme) Color(0xFF2E2723) else Color.White,
                        focusedBorderColor = if (isOtherReasonError) Color.Red else Color(0xFFFF8C00),
                        unfocusedBorderColor = if (isOtherReasonError) Color.Red else if (isDarkTheme) Color(0xFF3E312A) else Color(0xFFE7E7E7),
                        errorBorderColor = Color.Red,
                        focusedPlaceholderColor = if (isDarkTheme) Color(0xFFAAAAAA) else Color(0xFF888888),
                        unfocusedPlaceholderColor = if (isDarkTheme) Color(0xFFAAAAAA) else Color(0xFF888888)
                    )
                )


                // Request focus when "Others" is selected
                LaunchedEffect(isSelected) {
                    // This effect is composed only inside the OTHERS-selected branch. It starts
                    // each time OTHERS becomes selected and is cancelled when another reason is
                    // picked and the branch leaves composition, so the check here is always true
                    // when it runs.
                    if (isSelected) {
                        // Add a small delay to ensure the view is laid out before requesting focus
                        delay(100)
                        // Gaining focus triggers onFocusChanged on the field, which launches the
                        // scroll, so selecting OTHERS both focuses the field and scrolls to it.
                        focusRequester.requestFocus()
                    }
                }
            }
        }
    }
}
