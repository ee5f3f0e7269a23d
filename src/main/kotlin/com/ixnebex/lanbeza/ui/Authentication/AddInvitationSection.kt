/*
 * Renders the optional part of registration: a labelled divider, then either a single expand
 * button or the email and promo code inputs, with an animated switch between the two. The only
 * local state is the expanded flag. The field values, the interaction flag and the loading flag
 * all come from authenticationViewModel flows, and each edit goes back to it through
 * onRegisterEmailChange or onRegisterPromoCode. RegisterOptionalInputField draws both inputs. It
 * removes spaces from each edit before the callback sees it, and it turns red with an alert icon
 * when the caller passes isError.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.alert
import lanbeza.composeapp.generated.resources.auth_email
import lanbeza.composeapp.generated.resources.auth_promocode
import lanbeza.composeapp.generated.resources.registerPlus
import lanbeza.composeapp.generated.resources.registerUp

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * This is the optional email and promo code block of the registration screen. It is collapsed to a
 * single button until the user opens it. All input state is read from and written to
 * authenticationViewModel.
 */
@Composable
fun AddInvitationSection(
    isDarkTheme: Boolean,
    authenticationViewModel: AuthenticationViewModel,
    modifier: Modifier = Modifier
) {
    // The locale is collected as state so the labels and fonts recompose when the language
    // changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp and sp size below is multiplied by this factor, except the corner radii, the border
    // widths and the divider thickness, which stay fixed.
    val scale = LocalScaleFactor.current

    // Held with remember, so the section starts collapsed each time it enters composition. The
    // typed values live in the view model, not here.
    var isExpanded by remember { mutableStateOf(false) }
    // The email is used both as the field's value and as the input to the validity check further
    // down.
    val email by authenticationViewModel.registerEmail.collectAsState()
    // An email error can show only once this flag is true, so an untouched field stays neutral
    // even if its content is invalid.
    val isEmailInteracted by authenticationViewModel.isRegisterEmailInteracted.collectAsState()
    // While true, both text fields are disabled. The expand and collapse buttons have no enabled
    // argument and stay clickable.
    val isLoadingRegister by authenticationViewModel.isLoadingRegister.collectAsState()
    // The promo code is only shown and forwarded. It is never checked, so its field always gets
    // isError = false.
    val promoCode by authenticationViewModel.registerPromoCode.collectAsState()

    // fillMaxWidth is chained onto the caller's modifier, so the caller can add padding but the
    // column still takes the full available width.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Sizes are multiplied by LocalScaleFactor. For example, at scale 1.5 this gap is 27dp and
        // text at 14.sp becomes 21.sp.
        Spacer(modifier = Modifier.height(18.dp * scale))

        // 2. 分割线
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both dividers take weight 1f, so they split the width left after the label equally
            // and keep the label centred.
            HorizontalDivider(
                modifier = Modifier.weight(1f),
                thickness = 1.dp,
                color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFD2D2D2)
            )

            // The label colour is the same grey in both themes. Only the divider colour on each
            // side follows isDarkTheme.
            Text(
                text = Strings.optionalInfo(currentLocale),
                color = Color(0xFF989898),
                fontSize = 14.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )

            HorizontalDivider(
                modifier = Modifier.weight(1f),
                thickness = 1.dp,
                color = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFD2D2D2)
            )
        }

        // 3. Add Button
        Spacer(modifier = Modifier.height(10.dp * scale))

        // 动态切换逻辑
        AnimatedContent(
            targetState = isExpanded,
            transitionSpec = {
                if (targetState) {
                    (fadeIn(animationSpec = tween(300, 100)) + slideInVertically(
                        animationSpec = tween(400, easing = FastOutSlowInEasing)
                    ) { it / 3 }) togetherWith (fadeOut(animationSpec = tween(200)) + slideOutVertically(
                        animationSpec = tween(200)
                    ) { -it / 3 })
                } else {
                    (fadeIn(animationSpec = tween(300, 100)) + slideInVertically(
                        animationSpec = tween(400, easing = FastOutSlowInEasing)
                    ) { -it / 3 }) togetherWith (fadeOut(animationSpec = tween(200)) + slideOutVertically(
                        animationSpec = tween(200)
                    ) { it / 3 })
                }
            }, label = "invitation_expansion"
        ) { targetExpanded ->
            if (!targetExpanded) {
                // Shown while collapsed. Tapping it only flips local state and does not touch the
                // view model.
                OutlinedButton(
                    onClick = { isExpanded = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp * scale)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = Color.Transparent, contentColor = Color(0xFFFF8C00)
                    ),
                    border = BorderStroke(0.5.dp, Color(0xFFFF8C00))
                ) {
                    // The icon has no content description, so the label text beside it carries the
                    // button's meaning. Its orange tint matches the border and the text.
                    Icon(
                        painter = painterResource(lanbeza.composeapp.generated.resources.Res.drawable.registerPlus),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp * scale),
                        tint = Color(0xFFFF8C00)
                    )
                    // This gap between icon and label scales, e.g. 10dp at scale 1 or 15dp at
                    // scale 1.5.
                    Spacer(modifier = Modifier.width(10.dp * scale))
                    // The label is 16sp * scale, one step larger than the 14sp divider label above
                    // it.
                    Text(
                        text = Strings.addEmailReferralCode(currentLocale),
                        color = Color(0xFFFF8C00),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
            } else {
                // When expanding, this column fades in over 300 ms after a 100 ms delay and slides
                // up from a third of its height below over 400 ms. Meanwhile the button fades and
                // slides upward out in 200 ms. Collapsing uses the opposite slide directions. Both
                // branches start 8 * scale dp below the spacer above.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp * scale),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Email Input
                    RegisterOptionalInputField(
                        value = email,
                        onValueChange = { filteredInput -> authenticationViewModel.onRegisterEmailChange(filteredInput) },
                        placeholder = "${Strings.email(currentLocale)} ${Strings.optional(currentLocale)}",
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next,
                        isError = isEmailInteracted && email.isNotEmpty() && !authenticationViewModel.isEmailAddressValid(
                            email
                        ),
                        enabled = !isLoadingRegister,
                        isDarkTheme = isDarkTheme,
                        leadingIcon = lanbeza.composeapp.generated.resources.Res.drawable.auth_email,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // Email Field Error Message
                    if (isEmailInteracted && email.isNotEmpty() && !authenticationViewModel.isEmailAddressValid(
                            email
                        )
                    ) {
                        // The condition here is the same one passed as isError above, so the red
                        // border, the alert icon and this message always appear together. With the
                        // error shown, the spacing around the message is 18 * scale dp above and
                        // 18 * scale dp below.
                        Spacer(modifier = Modifier.height(18.dp * scale))
                        // The colour matches the alert icon's tint inside the field, not the plain
                        // Color.Red used for the error border.
                        Text(
                            text = Strings.invalidEmailFormat(currentLocale),
                            color = Color(0xFFFF2929),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }

                    // This gap is always present. Without an error the promo field sits 18 * scale
                    // dp below the email field. With an error it sits below the message, with the
                    // same 18 * scale dp gap.
                    Spacer(modifier = Modifier.height(18.dp * scale))

                    // Promo Code Input
                    RegisterOptionalInputField(
                        value = promoCode,
                        onValueChange = { filteredInput -> authenticationViewModel.onRegisterPromoCode(filteredInput) },
                        placeholder = "${Strings.promoCode(currentLocale)} ${Strings.optional(currentLocale)}",
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done,
                        isError = false,
                        enabled = !isLoadingRegister,
                        isDarkTheme = isDarkTheme,
                        leadingIcon = lanbeza.composeapp.generated.resources.Res.drawable.auth_promocode,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    // Collapsing only hides the inputs. Email and promo code stay in the view
                    // model and remain part of registration state.
                    TextButton(
                        onClick = { isExpanded = false },
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    ) {
                        // The collapse icon uses the same size, tint and empty description as the
                        // expand icon, so the two states look like one toggle.
                        Icon(
                            painter = painterResource(lanbeza.composeapp.generated.resources.Res.drawable.registerUp),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp * scale),
                            tint = Color(0xFFFF8C00)
                        )
                        // The gap matches the expand button's, so the icon and text keep the same
                        // spacing in both states.
                        Spacer(modifier = Modifier.width(10.dp * scale))
                        // The text is 16sp * scale like the expand label. The button is centred in
                        // the column even though the column aligns its other children to the
                        // start.
                        Text(
                            text = Strings.registerUpdateLater(currentLocale),
                            color = Color(0xFFFF8C00),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is a single-line bordered text field with an optional leading icon and a trailing alert
 * icon when isError is set. onValueChange receives text with spaces already removed. Sizes follow
 * LocalScaleFactor; the corner radius and border width do not.
 */
@Composable
fun RegisterOptionalInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    isError: Boolean = false,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = false,
    leadingIcon: DrawableResource? = null
) {
    // The field looks up the locale itself rather than taking it as a parameter. It needs the
    // locale for the font family of both the typed text and the placeholder.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Scale is read again here, so the padding, icon sizes and font sizes scale the same way as in
    // the section that hosts this field.
    val scale = LocalScaleFactor.current

    // The caller's modifier sizes this column. Here it is fillMaxWidth, so the bordered box inside
    // stretches to the full width.
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        // The border turns red on error and uses the brand orange otherwise. Padding is applied
        // after the border, so it insets the content, not the outline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                // 1. 给输入框自身包一层极其柔和的半透明背景，衬托出边框厚度
                .background(
                    color = (if (isDarkTheme) Color(0xFF3F342E) else Color.White).copy(alpha = 0.6f),
                    shape = RoundedCornerShape(10.dp)
                )
                // 2. 使用标准的 Compose 描边
                .border(
                    width = 0.5.dp,
                    // 如果出错显示红色，正常状态显示极细的品牌色
                    color = if (isError) Color.Red else Color(0xFFFF8C00),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 14.dp * scale, vertical = 8.dp * scale)
        ) {
            // Items are centred vertically, so the 26dp leading icon, the 16sp text and the 20dp
            // alert icon share one centre line at any scale.
            Row(
                modifier = Modifier.fillMaxSize(), // 占满 Box
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no icon, the text starts right at the left padding.
                leadingIcon?.let {
                    // Padding is applied after size, so it eats into the 26dp box. At scale 1 the
                    // glyph is drawn in a 16dp-wide area with a 10dp gap before the text.
                    Icon(
                        painter = painterResource(it),
                        contentDescription = null,
                        tint = Color(0xFFFF8C00),
                        modifier = Modifier
                            .size(26.dp * scale)
                            .padding(end = 10.dp * scale)
                    )
                }

                val fontFamily = getFontForLocale(currentLocale)
                // weight(1f) lets the text take the width left between the leading and trailing
                // icons.
                BasicTextField(
                    value = value,
                    onValueChange = { onValueChange(it.replace(" ", "")) },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    textStyle = TextStyle(
                        color = if (isDarkTheme) Color(0xFFDBD6CE) else Color(0xFF291C0A),
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = fontFamily
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    cursorBrush = SolidColor(if (isDarkTheme) Color.White else Color.Black),
                    decorationBox = { innerTextField ->
                        if (value.isEmpty()) {
                            // The placeholder is drawn only while value is empty, so it disappears
                            // on the first accepted character. It uses the same 16sp * scale size
                            // and locale font as the typed text but stays grey in both themes.
                            Text(
                                text = placeholder,
                                style = TextStyle(
                                    color = Color(0xFF989898),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                        innerTextField()
                    }
                )

                // The trailing alert icon appears only on error, and the text field narrows to
                // make room for it.
                if (isError) {
                    // This icon has a content description, unlike the leading icon. Its 20 * scale
                    // dp size takes width from the text field, because the text field is weighted
                    // to fill whatever space remains.
                    Icon(
                        painter = painterResource(lanbeza.composeapp.generated.resources.Res.drawable.alert),
                        contentDescription = "Indicator",
                        modifier = Modifier.size(20.dp * scale),
                        tint = Color(0xFFFF2929)
                    )
                }
            }
        }
    }
}
