package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.Network.CreateTicketResponse

import kotlinx.coroutines.launch

/**
 * This dialog shows exactly one of four views: a loading spinner, a load error with retry, the
 * new-ticket form, or a list of active tickets with cancel-all. The choice is driven by the
 * loading flags and by whether any ticket has an active replyStatus.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTicketDialog(
    title: String,
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onDismiss: () -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    allTickets: List<CreateTicketResponse> = emptyList(),
    onCancelAllActiveTickets: () -> Unit = {},
    isLoadingTickets: Boolean = false,
    hasLoadingError: Boolean = false,
    onRetryLoad: () -> Unit = {}
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isHovered by interactionSource.collectIsHoveredAsState()
    // These busy flags are remembered state, so they survive recomposition but reset if the dialog
    // leaves composition.
    var isCreating by remember { mutableStateOf(false) }
    var isCancellingAll by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // 过滤出所有活动状态的工单
    val activeTickets = remember(allTickets) {
        allTickets.filter {
            // Only these four replyStatus values count as active. Any other value, including null,
            // is excluded, so such tickets never block the create form.
            it.replyStatus == "REPLIED" ||
                    it.replyStatus == "UNREPLIED" ||
                    it.replyStatus == "AI_UNREPLIED" ||
                    it.replyStatus == "AI_REPLIED"
        }
    }
    val hasActiveTickets = activeTickets.isNotEmpty()
    // The three flags cannot overlap. Loading hides both content states, an error hides both
    // create and cancel, and the presence of active tickets decides between cancel and create.
    // Whenever loading is false, exactly one of the three is true.
    val shouldShowCancelDialog = !isLoadingTickets && !hasLoadingError && hasActiveTickets
    val shouldShowCreateDialog = !isLoadingTickets && !hasLoadingError && !hasActiveTickets
    val shouldShowErrorState = !isLoadingTickets && hasLoadingError


    // 防抖动的提交方法
    val debouncedCreate = remember(titleState, coroutineScope, onCreate) {
        {
            // The trim happens before the length check, so "  abc  " counts as 3 characters and is
            // ignored, while "abcd" (4) up to 50 characters is accepted. The isCreating check
            // blocks a second tap from launching another submit while the first is still running
            // or in its cool-down.
            if (!isCreating && titleState.text.trim().length in 4..50) {
                isCreating = true
                coroutineScope.launch {
                    try {
                        // onCreate is a plain callback, so it runs to completion inside this
                        // coroutine. isCreating therefore stays true only for the callback's own
                        // duration plus the 500 ms wait, not for any work the callback starts
                        // elsewhere.
                        onCreate()
                    } finally {
                        // 确保按钮状态重置
                        kotlinx.coroutines.delay(500)
                        isCreating = false
                    }
                }
            }
        }
    }

    // 一键取消所有活动工单的方法
    val cancelAllActive = remember(hasActiveTickets, coroutineScope, onCancelAllActiveTickets) {
        {
            if (hasActiveTickets && !isCancellingAll) {
                isCancellingAll = true
                coroutineScope.launch {
                    try {
                        onCancelAllActiveTickets()
                    } finally {
                        // This wait is 1000 ms, twice the create wait. During that second the
                        // close, go-home and cancel buttons all stay disabled, even after
                        // onCancelAllActiveTickets has returned.
                        kotlinx.coroutines.delay(1000)
                        isCancellingAll = false
                    }
                }
            }
        }
    }

    // This parses as (!isPressed && !isHovered) || isCreating. Because of that, the grey creating
    // gradient wins over the pressed or hovered colours, and the resting orange applies only when
    // the button is neither pressed nor hovered.
    val gradient = if (!isPressed && !isHovered || isCreating) {
        if (isCreating) {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFCCCCCC),
                    Color(0xFFAAAAAA)
                )
            )
        } else {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFFF6F00),
                    Color(0xFFFF8C00)
                )
            )
        }
    } else {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFF55701),
                Color(0xFFFF6F00)
            )
        )
    }

    // Back press and outside taps call onDismiss in every state, including while a create or
    // cancel-all is still running. Only the in-dialog buttons check the busy flags.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
    {
        // The width range scales with scale. At 1.0 it is 280 to 500 dp, and at 0.8 it is 224 to
        // 400 dp.
        Surface(
            modifier = Modifier.widthIn(
                max = (500 * scale).dp,
                min = (280 * scale).dp
            ),
            color = Color(0xFFF8F0E8),
            shape = RoundedCornerShape((9 * scale).dp),
            tonalElevation = 4.dp,
            shadowElevation = 8.dp,
        ) {
            // Branch order matters. isLoadingTickets is tested first, so a retry that sets loading
            // while hasLoadingError is still true shows the spinner instead of the error.
            when {
                isLoadingTickets -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = (64 * scale).dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size((64 * scale).dp),
                            color = Color(0xFFFF8A00),
                            strokeWidth = (3 * scale).dp
                        )
                        Spacer(modifier = Modifier.height((12 * scale).dp))
                        Text(
                            text = getString(LocalStrings[currentLocale], "loadingTickets"),
                            color = Color(0xFF999999),
                            fontSize = (18 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                }
                shouldShowErrorState -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = (64 * scale).dp, horizontal = (24 * scale).dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Warning,
                            contentDescription = getString(LocalStrings[currentLocale], "warning_message"),
                            tint = Color(0xFFFF8A00),
                            modifier = Modifier.size((64 * scale).dp)
                        )
                        Spacer(modifier = Modifier.height((12 * scale).dp))
                        Text(
                            text = getString(LocalStrings[currentLocale], "load_tickets_failed_message"),
                            color = Color(0xFF666666),
                            fontSize = (14 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                        Text(
                            text = getString(LocalStrings[currentLocale], "check_network_message"),
                            color = Color(0xFF999999),
                            fontSize = (12 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height((16 * scale).dp))

                        // 重新加载按钮
                        Button(
                            onClick = { onRetryLoad() },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFF8A00),
                                contentColor = Color.White
                            ),
                            shape = RoundedCornerShape((6 * scale).dp),
                            modifier = Modifier
                                .widthIn(min = (180 * scale).dp, max = (220 * scale).dp)
                                .height((36 * scale).dp),
                            contentPadding = PaddingValues(horizontal = (12 * scale).dp)
                        ) {
                            Text(
                                text = getString(LocalStrings[currentLocale], "reload"),
                                fontSize = (16 * scale).sp,
                                fontFamily = FunSize,
                                fontWeight = FontWeight.SemiBold
                            )
                        }

                        Spacer(modifier = Modifier.height((12 * scale).dp))

                        // 关闭按钮
                        Button(
                            onClick = onDismiss,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFFE4B5),
                                contentColor = Color(0xFF666666)
                            ),
                            shape = RoundedCornerShape((6 * scale).dp),
                            modifier = Modifier
                                .widthIn(min = (180 * scale).dp, max = (220 * scale).dp)
                                .height((36 * scale).dp),
                            contentPadding = PaddingValues(horizontal = (12 * scale).dp)
                        ) {
                            Text(
                                text = getString(LocalStrings[currentLocale], "close"),
                                fontSize = (16 * scale).sp,
                                fontFamily = FunSize,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
                shouldShowCreateDialog -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = (24 * scale).dp)

                    ) {
                        HeaderSection(
                            title = title,
                            onDismiss = onDismiss,
                            isDarkTheme = isDarkTheme,
                            scale = scale
                        )
                        FormSection(
                            titleState = titleState,
                            onTitleChange = { newValue ->
                                val filteredText = TextUtils.filterTicketTitleWithLimit(
                                    newValue.text,
                                    newValue.selection,
                                    50
                                )
                                onTitleChange(filteredText)
                            },
                            currentLocale = currentLocale,
                            scale = scale
                        )
                        ButtonsSection(
                            debouncedCreate = debouncedCreate,
                            titleState = titleState,
                            onDismiss = onDismiss,
                            isCreating = isCreating,
                            gradient = gradient,
                            interactionSource = interactionSource,
                            currentLocale = currentLocale,
                            scale = scale,
                        )
                    }
                }
                shouldShowCancelDialog -> {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = (24 * scale).dp)
                    ) {
                        // 标题行 - 带倒计时和关闭按钮
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = title,
                                    fontSize = (18 * scale).sp,
                                    fontFamily = FunSize,
                                    fontWeight = FontWeight.ExtraBold,
                                    color = if (isDarkTheme) Color.White else Color.Black,
                                    modifier = Modifier.weight(1f)
                                )

                                Spacer(modifier = Modifier.width((8 * scale).dp))

                                // 倒计时显示
                                Text(
                                    text = "(5s)",
                                    fontSize = (16 * scale).sp,
                                    fontFamily = FunSize,
                                    fontWeight = FontWeight.Medium,
                                    color = Color(0xFFFF6A00),
                                    modifier = Modifier.padding(start = (4 * scale).dp)
                                )
                            }


                            // 关闭按钮
                            val closeInteractionSource = remember { MutableInteractionSource() }
                            val isCloseHovered by closeInteractionSource.collectIsHoveredAsState()

                            Box(
                                modifier = Modifier
                                    .size((28 * scale).dp)
                                    .border(
                                        width = ((if (isCloseHovered) 2.1f else 1.5f) * scale).dp,
                                        color = animateColorAsState(
                                            targetValue = if (isCloseHovered) {
                                                Color(0xFFFF8A00)
                                            } else {
                                                Color(0xFFE0E0E0)
                                            },
                                            animationSpec = tween(durationMillis = 0, easing = LinearEasing), label = ""
                                        ).value,
                                        shape = RoundedCornerShape((28 * scale).dp)
                                    )
                                    .clip(RoundedCornerShape((28 * scale).dp))
                                    .background(
                                        animateColorAsState(
                                            targetValue = if (isCloseHovered) {
                                                // On hover the background is the border orange at
                                                // 10% alpha, giving a faint tint behind the icon.
                                                Color(0xFFFF8A00).copy(alpha = 0.1f)
                                            } else {
                                                Color.Transparent
                                            },
                                            animationSpec = tween(durationMillis = 0, easing = LinearEasing), label = ""
                                        ).value
                                    )
                                    .clickable(
                                        interactionSource = closeInteractionSource,
                                        indication = null
                                    ) { onDismiss() },
                                contentAlignment = Alignment.Center
                            ){
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = getString(LocalStrings[currentLocale], "close"),
                                    tint = animateColorAsState(
                                        targetValue = if (isCloseHovered) {
                                            Color(0xFFFF8A00)
                                        } else {
                                            Color.Gray
                                        },
                                        animationSpec = tween(durationMillis = 0, easing = LinearEasing), label = ""
                                    ).value,
                                    modifier = Modifier
                                        .size((24 * scale).dp)
                                        .padding((6 * scale).dp)
                                )
                            }


                        }

                        Spacer(modifier = Modifier.height((16 * scale).dp))

                        // 描述文本
                        Text(
                            text = getString(LocalStrings[currentLocale], "hasActiveMessage"),
                            fontSize = (14 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF666666),
                            lineHeight = (18 * scale).sp
                        )
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                        Text(
                            text = getString(LocalStrings[currentLocale], "notRetryMessage"),
                            fontSize = (12 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.SemiBold,
                            color = Color(0xFF999999),
                            lineHeight = (10 * scale).sp
                        )

                        Spacer(modifier = Modifier.height((20 * scale).dp))

                        // 活动工单列表
                        Text(
                            text = "${getString(LocalStrings[currentLocale], "activeTicketsTitle")}: (${activeTickets.size})",
                            fontSize = (14 * scale).sp,
                            fontFamily = FunSize,
                            fontWeight = FontWeight.Bold,
                            color = if (isDarkTheme) Color.White else Color.Black
                        )

                        Spacer(modifier = Modifier.height((12 * scale).dp))

                        // 活动工单列表项
                        activeTickets.forEach { ticket ->
                            ActiveTicketItem(
                                ticket = ticket,
                                currentLocale = currentLocale,
                                scale = scale,
                                isLast = ticket == activeTickets.last()
                            )
                            // This uses the same equality test as isLast, so the spacer and the
                            // isLast flag always agree.
                            if (ticket != activeTickets.last()) {
                                Spacer(modifier = Modifier.height((8 * scale).dp))
                            }
                        }

                        Spacer(modifier = Modifier.height((24 * scale).dp))

                        // 按钮行
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy((12 * scale).dp),
                        ) {

                            // 关闭按钮
                            Button(
                                onClick = {
                                    if (!isCancellingAll) {
                                        // The check repeats enabled = !isCancellingAll. Even if a
                                        // click lands while a cancel is running, the dialog is not
                                        // dismissed.
                                        onDismiss()
                                    }
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFFFE4B5),
                                    contentColor = Color(0xFF666666)
                                ),
                                shape = RoundedCornerShape((9 * scale).dp),
                                modifier = Modifier
                                    .weight(1f)
                                    .height((42 * scale).dp),
                                enabled = !isCancellingAll
                            ) {
                                Text(
                                    text = getString(LocalStrings[currentLocale], "close"),
                                    fontSize = (16 * scale).sp,
                                    fontFamily = FunSize,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }

                            // 去首页按钮
                            Button(
                                onClick = {
                                    if (!isCancellingAll) {
                                        // This button only calls onDismiss, the same as the close
                                        // button. Any navigation has to come from the caller's
                                        // onDismiss.
                                        onDismiss()
                                    }
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.Transparent,
                                    contentColor = Color.White
                                ),
                                elevation = null,
                                shape = RoundedCornerShape((9 * scale).dp),
                                modifier = Modifier
                                    .weight(1f)
                                    .height((42 * scale).dp)
                                    .drawBehind {
                                        // The gradient is drawn behind a transparent container
                                        // with no elevation, so only this fill shows. Its corner
                                        // radius is a fixed 9 dp and is not multiplied by scale,
                                        // while the button shape uses 9 * scale.
                                        val gradient = Brush.horizontalGradient(
                                            listOf(Color(0xFFFF6B00), Color(0xFFFF8A00))
                                        )
                                        drawRoundRect(brush = gradient, cornerRadius = CornerRadius(9.dp.toPx()))
                                    },
                                contentPadding = PaddingValues(0.dp),
                                enabled = !isCancellingAll
                            ) {
                                Text(
                                    text = getString(LocalStrings[currentLocale], "gotoHome"),
                                    fontSize = (16 * scale).sp,
                                    fontFamily = FunSize,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }

                            // 一键取消按钮
                            Button(
                                onClick = cancelAllActive,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.Transparent,
                                    contentColor = Color.White
                                ),
                                elevation = null,
                                shape = RoundedCornerShape((9 * scale).dp),
                                modifier = Modifier
                                    .weight(1f)
                                    .height((42 * scale).dp)
                                    .drawBehind {
                                        // This fill is read inside drawBehind, so it redraws when
                                        // isCancellingAll changes. The lighter pair marks the busy
                                        // state.
                                        val gradient = Brush.horizontalGradient(
                                            if (isCancellingAll) {
                                                listOf(Color(0xFFFFAAAA), Color(0xFFFF8888))
                                            } else {
                                                listOf(Color(0xFFFF6B6B), Color(0xFFFF8A8A))
                                            }
                                        )
                                        drawRoundRect(
                                            brush = gradient,
                                            cornerRadius = CornerRadius(9.dp.toPx())
                                        )
                                    },
                                contentPadding = PaddingValues(0.dp),
                                enabled = !isCancellingAll && hasActiveTickets
                            ) {
                                Text(
                                    text = if (isCancellingAll) getString(LocalStrings[currentLocale], "canceling") else
                                        getString(LocalStrings[currentLocale], "cancelAll"),
                                    fontSize = (16 * scale).sp,
                                    fontFamily = FunSize,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
