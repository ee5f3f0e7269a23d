package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.LightF5F5F5
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Title input: a tappable box that focuses the text field, plus a character counter.
@Composable
private fun TitleInputField(
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isCreating: Boolean = false
) {
    // Remembered so the click handler and the focusRequester modifier share one instance across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    
    // Taps anywhere in the box, padding included, focus the field; while creating they do nothing.
    val onClickBox: () -> Unit = {
        if (!isCreating) {
            focusRequester.requestFocus()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((100f * scale).dp)
            .background(if (isDarkTheme) Color(0xFF2A2A2A) else LightF5F5F5, RoundedCornerShape((12f).dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClickBox)
            .padding((10f * scale).dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            // Input is ignored while a ticket is being created
            val onValueChangeHandler: (TextFieldValue) -> Unit = if (isCreating) {
                { _ -> }
            } else { onTitleChange }
            
            val textStyle = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = (16f * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
            
            val keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Send,
                keyboardType = KeyboardType.Text
            )
            
            // Send fires only when not creating and the title has a non-space character; a blank
            // title leaves the keyboard action doing nothing.
            val keyboardActions = KeyboardActions(
                onSend = { if (!isCreating && titleState.text.isNotBlank()) onCreate() }
            )
            
            BasicTextField(
                value = titleState,
                onValueChange = onValueChangeHandler,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                enabled = !isCreating,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = SolidColor(Color(0xFFFF6F00)),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The hint sits under the inner text field in the same Box and shows only
                        // for empty text, so a title of just spaces hides it.
                        if (titleState.text.isEmpty()) {
                            Text(
                                text = if (currentLocale == "zh") "请输入您要提交的主题" else "Please enter the topic you want to submit",
                                color = Color.Gray,
                                fontSize = (16f * scale).sp,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                        innerTextField()
                    }
                }
            )

            // The weight takes the Column's leftover height inside the fixed-height box, pinning
            // the counter to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // String length counts UTF-16 units, so "abc" shows "3/20" and a surrogate-pair emoji
            // counts as 2.
            Text(
                text = "${titleState.text.length}/20",
                modifier = Modifier.align(Alignment.End),
                color = if (isDarkTheme) Color(0xFF999999) else Color.Gray,
                fontSize = (12f * scale).sp,
                fontFamily = getFontForLocale(currentLocale)
            )
        }
    }
}
