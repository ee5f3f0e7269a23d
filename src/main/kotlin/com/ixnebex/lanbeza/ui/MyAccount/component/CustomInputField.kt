/*
 * Draws a single-line rounded text input whose text is owned by the caller: it shows value, and
 * each edit is passed to onValueChange with every space removed. A local focus flag is set by the
 * text field's focus callback. That flag combines with the error and theme flags to pick the
 * border width and color. For password fields the caller holds the visibility flag, and the
 * trailing button only reports clicks through onPasswordToggle. The font comes from a
 * LocaleManager injected with Koin, whose locale flow is collected as state, so a locale change
 * redraws the text in the matching font.
 */
package com.ixnebex.lanbeza.ui.MyAccount.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.error1
import lanbeza.composeapp.generated.resources.visibility
import lanbeza.composeapp.generated.resources.visibilityOff
import lanbeza.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The scale parameter multiplies the 56dp height, the 16dp padding, the 18sp font and both icon
 * sizes; with scale 0.5 the box is 28dp high with 8dp padding and 9sp text. The enabled flag
 * reaches only the text field, not the toggle button.
 */
@Composable
fun CustomInputField(
    value: String,
    placeholder: String,
    modifier: Modifier = Modifier,
    scale: Float = 1f,
    isDarkTheme: Boolean = false,
    isError: Boolean = false,
    isNetworkError: Boolean = false,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit,
    onFocusChanged: ((FocusState) -> Unit)? = null,
    onPasswordToggle: (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // 获取当前语言
    val localeManager: LocaleManager = koinInject()
    // Because the flow is collected as state, each new locale recomposes this field, which
    // reapplies getFontForLocale to both the input text and the placeholder.
    val currentLocale by localeManager.currentLocale.collectAsState()

    // 焦点状态
    val textFieldFocusRequester = remember { FocusRequester() }
    // This flag is used only for styling; it starts false and changes only through the
    // onFocusChanged handler below.
    var isFocused by remember { mutableStateOf(false) }

    // 基础布局容器
    Column(
        modifier = modifier
    ) {
        // --- 输入框容器 ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp * scale)
                .border(
                    width = if (isError || isFocused) 1.dp else 0.5.dp,
                    color = when {
                        // This branch is checked first, so an error keeps the border red even
                        // while focused. A network error alone turns the border red but leaves it
                        // 0.5dp wide, because the width test reads only isError and isFocused.
                        isError || isNetworkError -> Color(0xFFFF2929)
                        // Orange applies only when neither error flag is set.
                        isFocused -> Color(0xFFFF8C00)
                        // The neutral dark and light borders are used only when the field is
                        // unfocused and has no error.
                        isDarkTheme -> Color(0xFF483D37)
                        else -> Color(0xFFE6E2E2)
                    },
                    shape = RoundedCornerShape(12.dp)
                )
                .background(
                    color = if (isDarkTheme) Color(0xFF3F342F) else Color.White,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(16.dp * scale)
        ) {
            // With 16dp times scale of padding on each side of a box 56dp times scale high, this
            // row gets 24dp times scale of height. That exactly fits the toggle button, for
            // example 24dp at scale 1.
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The font is resolved here for the input text; the placeholder calls
                // getFontForLocale again with the same locale.
                val font = getFontForLocale(currentLocale)

                // --- 输入框文字 ---
                BasicTextField(
                    value = value,
                    onValueChange = { onValueChange(it.replace(" ", "")) }, // 去除输入中的空格
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(textFieldFocusRequester)
                        .onFocusChanged {
                            // The local state is updated first, so the border follows focus even
                            // when the caller passes no onFocusChanged callback.
                            isFocused = it.isFocused
                            // The caller receives the same FocusState that set isFocused.
                            onFocusChanged?.invoke(it)
                        },
                    enabled = enabled,
                    textStyle = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = font
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
                    keyboardActions = keyboardActions,
                    singleLine = true,
                    visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
                    cursorBrush = SolidColor(if (isDarkTheme) Color.White else Color.Black),
                    decorationBox = { innerTextField ->
                        if (value.isEmpty()) {
                            // The placeholder is shown only while value is empty, so it disappears
                            // once the caller stores non-space text. Typing only spaces leaves it
                            // visible, because the spaces are removed before onValueChange
                            // receives the text.
                            Text(
                                text = placeholder,
                                style = TextStyle(
                                    color = Color(0xFFA1A1A1),
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            )
                        }
                        innerTextField()
                    }
                )

                // 密码显示/隐藏按钮
                if (isPassword && onPasswordToggle != null) {
                    // The button is shown only when the field is a password and a toggle handler
                    // exists. A click calls onPasswordToggle and nothing else, so the masking
                    // stays as it is until the caller passes a new passwordVisible.
                    IconButton(
                        onClick = { onPasswordToggle() },
                        modifier = Modifier.size(24.dp * scale)
                    ) {
                        // When either error flag is set on an empty field, the error icon replaces
                        // the eye icon, yet the button still triggers the toggle when clicked.
                        // Once text is entered, the eye icon returns.
                        if ((isError || isNetworkError) && value.isEmpty()) {
                            // 错误状态图标
                            Icon(
                                painter = painterResource(Res.drawable.error1),
                                contentDescription = "Error",
                                modifier = Modifier.size(20.dp * scale),
                                tint = Color(0xFFFF2929)
                            )
                        } else {
                            // 显示/隐藏密码图标
                            Icon(
                                painter = painterResource(if (passwordVisible) Res.drawable.visibility else Res.drawable.visibilityOff),
                                contentDescription = if (passwordVisible) "Hide Password" else "Show Password",
                                modifier = Modifier.size(20.dp * scale),
                                tint = if (isDarkTheme) Color(0xFF888888) else Color(0xFFAAAAAA)
                            )
                        }
                    }
                }
            }
        }
    }
}
