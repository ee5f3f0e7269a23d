/*
 * Shows a popup around ticket creation that switches between three panels: a load error with
 * retry, a list of existing tickets with a cancel-all action, or a title input for creating a
 * ticket. The caller owns the title text, the loading and error flags and the ticket list; this
 * code only derives which panel to show from them. Local flags block repeated taps and are reset
 * after a short delay. TitleInputField is the input used by the create panel and gets the
 * debounced create callback and the creating flag from the parent. Each Cancel button and the
 * close icon first clear a non-blank title through onTitleChange, then call onDismiss.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.ixnebex.lanbeza.ui.theme.*
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.ticketClose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/**
 * Both title and titleState describe the title. The plain title string is only used to decide
 * whether to clear the text on dismiss, while titleState is what the field shows and what the Done
 * key checks. If the two disagree, clearing follows title.
 */
@Composable
fun CreateTicketDialog(
    title: String,
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onDismiss: () -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean = false,
    scale: Float = 1.0f,
    currentLocale: String = "en-US",
    allTickets: List<Ticket> = emptyList(),
    onCancelAllActiveTickets: () -> Unit = {},
    isLoadingTickets: Boolean = false,
    hasLoadingError: Boolean = false,
    onRetryLoad: () -> Unit = {}
) {
    // Every ticket passed in is treated as active, with no filtering. Once loading has finished
    // without error, an empty list leads to the create panel and a non-empty list leads to the
    // cancel panel.
    val activeTickets = allTickets

    // 防抖：拦截重复点击
    var isCreating by remember { mutableStateOf(false) }
    // Disables the Cancel All button and swaps its label to the loading text for 300 ms after a
    // tap. This stops the cancel-all callback from running twice in a row.
    var isCancellingAll by remember { mutableStateOf(false) }
    // The lambda is rebuilt only when a different onCreate is passed. It reads the delegated
    // isCreating state, so it always sees the current flag. Example: taps at 0 ms and 100 ms call
    // onCreate once, because the second tap finds the flag still true. A tap at 250 ms calls it
    // again, since the flag was reset at 200 ms.
    val debouncedCreate = remember(onCreate) {
        {
            if (!isCreating) {
                isCreating = true
                onCreate.invoke()
                // The reset runs in a standalone scope on the main dispatcher. It is not tied to
                // this composable's lifetime, so the 200 ms reset happens even if the dialog has
                // already left the screen.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(200)
                    isCreating = false
                }
            }
        }
    }
    
    // 判断当前应该显示哪个弹窗
    val shouldShowErrorState by remember(hasLoadingError, isLoadingTickets) { derivedStateOf { hasLoadingError && !isLoadingTickets } }
    // Each flag is remembered with its inputs as keys, so a new derived state is built whenever a
    // parameter changes. The cancel panel needs at least one ticket, no loading in progress and no
    // error.
    val shouldShowCancelDialog by remember(activeTickets, isLoadingTickets, hasLoadingError) { derivedStateOf { activeTickets.isNotEmpty() && !isLoadingTickets && !hasLoadingError } }
    // This flag is only read by the debug log below. While isLoadingTickets is true, all three
    // flags are false, and the Crossfade's else branch picks panel 2. Example: isLoading=true and
    // hasError=true give showError=false and showCancel=false, so the create panel is shown during
    // loading.
    val shouldShowCreateDialog by remember(activeTickets, isLoadingTickets, hasLoadingError) { derivedStateOf { activeTickets.isEmpty() && !isLoadingTickets && !hasLoadingError } }
    
    // PopupProperties
    val dialogProperties = remember {
        // A focusable popup receives IME input for the title field and key presses such as back.
        PopupProperties(focusable = true)
    }
    
    // 调试信息（仅在状态变化时输出）
    LaunchedEffect(isLoadingTickets, hasLoadingError, activeTickets.size, shouldShowErrorState, shouldShowCancelDialog, shouldShowCreateDialog) {
        // Prints again only when one of the keys changes. Because the list is keyed by its size, a
        // list with different tickets but the same count does not trigger a new line.
        println("p&l CreateTicketDialog状态: isLoading=$isLoadingTickets, hasError=$hasLoadingError, activeTickets=${activeTickets.size}, showError=$shouldShowErrorState, showCancel=$shouldShowCancelDialog, showCreate=$shouldShowCreateDialog")
    }

    // The dismiss request is ignored, so back presses and outside taps leave the popup open. It
    // closes only through the Cancel buttons or the close icon, which call onDismiss.
    Popup(
        onDismissRequest = { },
        properties = dialogProperties
    ) {
        // Dialog 与底部居中的关闭按钮
        Box {
            // Dialog 主体
            Surface(
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 50.dp), // 底部留白
                shape = RoundedCornerShape(20.dp),
                color = if (isDarkTheme) Color(0xFF1E1E1E) else Color.White,
                tonalElevation = 6.dp
            ) {
                // Crossfade动画过渡
                Crossfade(
                    targetState = when {
                        // The order of the checks gives the error panel priority over the cancel
                        // panel. Every other case, including loading, maps to 2, the create panel.
                        // Crossfade fades over 200 ms whenever this number changes.
                        shouldShowErrorState -> 0
                        shouldShowCancelDialog -> 1  
                        else -> 2
                    },
                    animationSpec = tween(200),
                    modifier = Modifier.fillMaxWidth()
                ) { targetState ->
                    when (targetState) {
                        // Retry only calls onRetryLoad. The panel changes once the caller updates
                        // hasLoadingError and isLoadingTickets.
                        0 -> {
                            // Failed to fetch ticket info 弹窗
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(27.dp, vertical = 40.dp)
                            ) {
                                // 错误信息
                                Text(text = Strings.loadFailed(currentLocale), style = TextStyle(
                                    color = primary,
                                    fontSize = 16.sp * scale,
                                ))
                                
                                // Retry Load 按钮
                                PrimaryButton(modifier = Modifier.padding(top = 48.dp), onClick = onRetryLoad, text = Strings.reLoad(currentLocale))
                                
                                // Cancel 按钮
                                SecondaryButton(
                                    modifier = Modifier.padding(top = 20.dp),
                                    enabled = true,
                                    text = Strings.cancel(currentLocale),
                                    onClick = {
                                        if(title.isNotBlank()) onTitleChange("".toTextFieldValue())
                                        onDismiss()
                                    }
                                )
                            }
                        }
                        // Lists the tickets that block creation and offers to cancel them all. The
                        // caller is expected to empty allTickets afterwards, which switches the
                        // popup to the create panel.
                        1 -> {
                            // Cancel All Active Tickets 弹窗
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(27.dp, vertical = 40.dp)
                            ) {
                                // 说明文字
                                Text(text = Strings.createTicketToCancelAllDescription(currentLocale), style = TextStyle(
                                    color = primary,
                                    fontSize = 14.sp * scale,
                                    lineHeight = 20.sp
                                ))
                                
                                // 显示活跃工单列表
                                LazyColumn(
                                    modifier = Modifier.padding(top = 20.dp).heightIn(max = 120.dp).clip(
                                        RoundedCornerShape(20.dp)
                                    ).background(TicketCardBackground),
                                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                                    verticalArrangement = Arrangement.spacedBy(12.dp),
                                ) {
                                    // Rows are given no key, so they are tracked by position in
                                    // the list. The list is limited to 120 dp in height and
                                    // scrolls past that.
                                    items(activeTickets) { ticket ->
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Shows the ticket id after a bullet as the
                                            // fixed-width left part of the row.
                                            Text(
                                                text = "• ${ticket.ticket_id}",
                                                style = TextStyle(
                                                    fontFamily = roboto_medium,
                                                    color = primary,
                                                    fontSize = 12.sp * scale,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            )
                                            // Takes the remaining width with weight 1 and aligns
                                            // the creation time to the right end of the row.
                                            Text(
                                                text = ticket.createdAt,
                                                modifier = Modifier.weight(1f).padding(start = 8.dp),
                                                style = TextStyle(
                                                    fontFamily = roboto_regular,
                                                    color = primary,
                                                    fontSize = 10.sp * scale,
                                                ),
                                                textAlign = TextAlign.End
                                            )
                                        }
                                    }
                                }
                                
                                // Cancel All 按钮
                                PrimaryButton(
                                    modifier = Modifier.padding(top = 48.dp),
                                    enabled = !isCancellingAll && !isLoadingTickets,
                                    text = if (isCancellingAll) Strings.loading(currentLocale) else Strings.cancelAll(currentLocale),
                                    onClick = {
                                        if (!isCancellingAll) {
                                            // Set before calling the callback, so a second tap in
                                            // the same frame finds the guard closed. The button is
                                            // also disabled while tickets are loading.
                                            isCancellingAll = true
                                            // 调用取消全部工单的回调
                                            onCancelAllActiveTickets()
                                            // 延迟后重置状态
                                            CoroutineScope(Dispatchers.Main).launch {
                                                // This delay only unlocks the button. It does not
                                                // wait for the cancellation to finish, so after 300
                                                // ms the button can be pressed again even if the
                                                // tickets are still present.
                                                delay(300)
                                                // Resets from the same standalone main-thread scope
                                                // as the create debounce, independent of whether
                                                // this panel is still shown.
                                                isCancellingAll = false
                                            }
                                        }
                                    }
                                )
                                
                                // Cancel 按钮
                                SecondaryButton(
                                    modifier = Modifier.padding(top = 20.dp),
                                    enabled = true,
                                    text = Strings.cancel(currentLocale),
                                    onClick = {
                                        if(title.isNotBlank()) onTitleChange("".toTextFieldValue())
                                        onDismiss()
                                    }
                                )
                            }
                        }
                        // The Create button is always enabled. Its click is skipped while
                        // isCreating is true, and debouncedCreate checks the flag again. Unlike
                        // the Done key, the button does not check that the title is non-blank
                        // before creating.
                        2 -> {
                            // Create Ticket 弹窗
                            // 输入模式
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(start = 27.dp, end = 27.dp, top = 40.dp)
                            ) {
                                // 说明文字
                                Text(text = Strings.enterYourIssue(currentLocale), style = TextStyle(
                                    fontFamily = roboto_regular,
                                    color = primary,
                                    fontSize = 14.sp * scale,
                                    lineHeight = 20.sp
                                ))

                                // 问题标题输入框
                                TitleInputField(
                                    titleState = titleState,
                                    onTitleChange = onTitleChange,
                                    onCreate = debouncedCreate,
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    currentLocale = currentLocale,
                                    isCreating = isCreating
                                )
                                
                                // Create Ticket 按钮
                                PrimaryButton(
                                    modifier = Modifier.padding(top = 48.dp),
                                    enabled = true,
                                    text = if (isCreating) Strings.loading(currentLocale) else Strings.create(currentLocale),
                                    onClick = { if (!isCreating) debouncedCreate.invoke() }
                                )
                                
                                // Cancel 按钮
                                SecondaryButton(
                                    modifier = Modifier.padding(vertical = 20.dp).fillMaxWidth(),
                                    enabled = true,
                                    text = Strings.cancel(currentLocale),
                                    onClick = { if(title.isNotBlank()) onTitleChange("".toTextFieldValue()); onDismiss() }
                                )
                            }
                        }
                    }
                }
            }

            // 关闭按钮放在底部居中
            Icon(
                painter = painterResource(Res.drawable.ticketClose),
                contentDescription = "Close",
                modifier = Modifier.align(Alignment.BottomCenter).size(
                    size = 40.dp * scale
                ).clickable(
                    enabled = !isCreating && !isLoadingTickets,
                    onClick = {
                        if(title.isNotBlank()) onTitleChange(TextFieldValue(""))
                        onDismiss()
                    }
                ),
                tint = Color.White
            )
        }
    }
}

/**
 * A single-line title field with a locale-dependent font and a placeholder. The Done key submits
 * the title, and input is frozen while a create is in progress.
 */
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
    // Adds 20 dp above the field to separate it from the description text and stretches it to the
    // full dialog width.
    Box(
        modifier = Modifier.padding(top = 20.dp).fillMaxWidth()
    ) {
        // While creating, onValueChange is replaced by a no-op. Keystrokes are then dropped and
        // the field keeps showing the titleState it was given.
        BasicTextField(
            value = titleState,
            // 创建中时忽略输入
            onValueChange = if (isCreating) { _: TextFieldValue -> } else onTitleChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = if (isDarkTheme) Color.White else primary,
                fontSize = 16.sp * scale,
                fontFamily = getFontForLocale(currentLocale)
            ),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                if (titleState.text.isNotBlank() && !isCreating) {
                    // Reached only when the text is not blank and no create is running. Example: "
                    // " is blank, so Done does nothing, while "a" calls the debounced create.
                    onCreate()
                }
            }),
            decorationBox = { innerTextField ->
                // 输入为空时显示提示文字
                if (titleState.text.isEmpty()) {
                    // The hint appears only when the text is empty, not merely blank, so a single
                    // space hides it. It uses a fixed grey and the same size and font as the typed
                    // text.
                    Text(
                        text = Strings.enterYourTitle(currentLocale),
                        style = TextStyle(
                            color = Color(0xFF9BA8BA),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
                innerTextField()
            }
        )
    }
}
