/*
 * Shows an in-app banner for the newest ticket-reply notification while the app is in the
 * foreground. The host tracks resume and pause through a lifecycle observer. It plays a sound once
 * per new head-of-list id and renders only the first notification as a card. The card hides itself
 * after 3000 ms, or when swiped up past a threshold. It always flips `isDismissing` first and
 * calls `onDismiss` 300 ms later, so the exit animation finishes before the caller reacts.
 * `getRelativeTime` builds the short English or Chinese age label shown on the card.
 */
package com.ixnebex.lanbeza.ui.InAppNotification

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.rememberCoroutineScope
import com.ixnebex.lanbeza.Network.TicketReplyNotification
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.humanAgentLili
import kotlin.math.roundToInt
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * 工单回复通知宿主组件
 * 负责音效播放、生命周期管理和布局
 */
@Composable
fun TicketReplyNotificationHost(
    isDarkTheme: Boolean,
    notifications: List<TicketReplyNotification>,
    onDismiss: (String) -> Unit,
    onNotificationClick: (TicketReplyNotification) -> Unit,
    modifier: Modifier = Modifier
) {
    // Every padding and spacing below is multiplied by this factor, so the banner scales with the
    // rest of the UI.
    val scaleFactor = LocalScaleFactor.current
    val notificationSoundPlayer = rememberNotificationSoundPlayer()

    // 监听 App 生命周期
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts as true, so the first composition treats the app as foregrounded until an ON_PAUSE
    // event arrives.
    var isAppResumed by remember { mutableStateOf(true) }

    // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
    // removed in onDispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Only resume and pause change the flag; every other lifecycle event leaves it as
                // it is.
                Lifecycle.Event.ON_RESUME -> isAppResumed = true
                Lifecycle.Event.ON_PAUSE -> isAppResumed = false
                else -> {}
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Holds the id the sound was last played for, so the sound does not repeat for the same
    // notification when the effect reruns.
    var lastPlayedId by remember { mutableStateOf<String?>(null) }

    // 提取 currentId 作为 LaunchedEffect 的 key
    val currentId = notifications.firstOrNull()?.id

    // 音效播放逻辑
    LaunchedEffect(currentId, isAppResumed) {
        // The effect is keyed on the head id and the resume flag, so it reruns only when the first
        // notification changes or the app goes to or from the foreground. Other changes to the
        // list do not rerun it.
        val currentNotification = notifications.firstOrNull()
        // While paused, nothing plays and `lastPlayedId` stays unchanged. A notification that
        // arrives in the background therefore sounds on resume if it is still first. Example: head
        // "a" already played, then pause and resume: the ids match, so there is no sound.
        if (isAppResumed && currentNotification != null && currentNotification.id != lastPlayedId) {
            notificationSoundPlayer.play()
            lastPlayedId = currentNotification.id
        }
    }

    // 只在 APP 前台时显示通知
    if (!isAppResumed) return

    // Reached only while resumed; the early return above draws nothing while paused.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = (16 * scaleFactor).dp, vertical = (8 * scaleFactor).dp),
            verticalArrangement = Arrangement.spacedBy((8 * scaleFactor).dp)
        ) {
            // Only the first notification is shown; the rest wait until the list's first element
            // changes.
            val currentNotification = notifications.firstOrNull()
            if (currentNotification != null) {
                // The card's parameterless dismiss is bound to this notification's id before it is
                // passed up.
                TicketReplyNotificationCard(
                    isDarkTheme = isDarkTheme,
                    notification = currentNotification,
                    onDismiss = { onDismiss(currentNotification.id) },
                    onClick = { onNotificationClick(currentNotification) }
                )
            }
        }
    }
}

/**
 * 工单回复通知卡片
 */
@Composable
private fun TicketReplyNotificationCard(
    isDarkTheme: Boolean,
    notification: TicketReplyNotification,
    onDismiss: () -> Unit,
    onClick: () -> Unit
) {
    // The locale is collected as state, so a locale change recomposes the card with the matching
    // font.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current

    // 动画状态
    var offsetY by remember { mutableStateOf(0f) }
    // Drives AnimatedVisibility below; both the auto-dismiss timer and the swipe gesture set it to
    // true.
    var isDismissing by remember { mutableStateOf(false) }
    // Needed because onDragEnd is not a suspend lambda, so the delayed onDismiss after a swipe
    // must be launched on a scope.
    val scope = rememberCoroutineScope()

    // 计算相对时间
    val relativeTime = remember(notification.id) {
        // Computed once per notification id, so the label does not update while the card stays on
        // screen.
        getRelativeTime(notification.timestamp, currentLocale)
    }

    // 自动关闭定时器
    LaunchedEffect(notification.id) {
        // The card stays visible for 3000 ms, then 300 ms are left for the exit tween before the
        // caller is told. The timer restarts if the id changes and is cancelled if the card leaves
        // composition.
        delay(3000)
        isDismissing = true
        delay(300)
        onDismiss()
    }

    // Setting visible to false slides the card up by its full height (`-it`) and fades it out,
    // both over 300 ms.
    AnimatedVisibility(
        visible = !isDismissing,
        enter = slideInVertically(
            initialOffsetY = { -it },
            animationSpec = tween(300, easing = EaseOut)
        ) + fadeIn(animationSpec = tween(300)),
        exit = slideOutVertically(
            targetOffsetY = { -it },
            animationSpec = tween(300, easing = EaseIn)
        ) + fadeOut(animationSpec = tween(300))
    ) {
        // The offset is read inside the lambda, so dragging only moves the card without
        // recomposing it.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, offsetY.roundToInt()) }
                .pointerInput(Unit) {
                    //上滑关闭
                    detectVerticalDragGestures(
                        onVerticalDrag = { change, dragAmount ->
                            val newOffset = offsetY + dragAmount
                            if (newOffset <= 0) {
                                // Only offsets at or above the resting position are kept, so the
                                // card can be dragged up but not below its start. Example: at -20
                                // a drag of +30 gives +10, which is ignored, so the offset stays
                                // -20.
                                offsetY = newOffset
                            }
                            change.consume()
                        },
                        onDragEnd = {
                            val dismissThreshold = -50f
                            if (offsetY < dismissThreshold) {
                                // The threshold is in pixels. Releasing at -60 dismisses the card,
                                // while releasing at -40 snaps it back.
                                isDismissing = true
                                scope.launch {
                                    delay(300)
                                    onDismiss()
                                }
                            } else {
                                // The snap back happens at once, without animation.
                                offsetY = 0f
                            }
                        }
                    )
                }
                .border(
                    width = 0.5.dp,
                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFE8E8E8),
                    shape = RoundedCornerShape(14.dp)
                ),
            onClick = onClick,
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) {
                    // At 0.9 alpha, content behind the banner shows through slightly.
                    Color(0xFF2E2723).copy(alpha = 0.9f)
                } else {
                    Color.White.copy(alpha = 0.9f)
                }
            ),
            //阴影
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding((12 * scaleFactor).dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 左侧：图标 + 标题
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy((10 * scaleFactor).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 图标
                        Icon(
                            painter = painterResource(Res.drawable.humanAgentLili),
                            contentDescription = null,
                            modifier = Modifier.size((60 * scaleFactor).dp),
                            tint = Color.Unspecified
                        )
                        // The title is cut to one ellipsized line, and the parent row's weight(1f)
                        // keeps room for the time label on the right.
                        Text(
                            text = notification.ticketTitle,
                            style = TextStyle(
                                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                fontSize = (18 * scaleFactor).sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = getFontForLocale(currentLocale)
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // 右侧：时间
                    Text(
                        text = relativeTime,
                        style = TextStyle(
                            color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF868686),
                            fontSize = (16 * scaleFactor).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
        }
    }
}

/**
 * 获取相对时间描述
 */
private fun getRelativeTime(timestamp: Instant, locale: String): String {
    // The age is now minus the timestamp, with each unit truncated to whole values, and the first
    // matching bucket wins. Example: 5400 s gives 90 minutes, which is not under 60, then 1 hour,
    // which is under 24, so the result is "1h ago". Any locale other than "en" gets the Chinese
    // text.
    val now = Clock.System.now()
    val duration = now - timestamp

    val seconds = duration.inWholeSeconds
    val minutes = duration.inWholeMinutes
    val hours = duration.inWholeHours
    val days = duration.inWholeDays

    return when {
        // A timestamp in the future gives a negative duration, which lands here as "Now".
        seconds < 60 -> {
            when (locale) {
                "en" -> "Now"
                "zh" -> "现在"
                else -> "现在"
            }
        }
        minutes < 60 -> {
            when (locale) {
                "en" -> "${minutes}m ago"
                "zh" -> "${minutes}分钟前"
                else -> "${minutes}分钟前"
            }
        }
        hours < 24 -> {
            when (locale) {
                "en" -> "${hours}h ago"
                "zh" -> "${hours}小时前"
                else -> "${hours}小时前"
            }
        }
        days < 7 -> {
            when (locale) {
                "en" -> "${days}d ago"
                "zh" -> "${days}天前"
                else -> "${days}天前"
            }
        }
        else -> {
            // Whole weeks by integer division; for example, 20 days gives 2 weeks.
            val weeks = days / 7
            when (locale) {
                "en" -> "${weeks}w ago"
                "zh" -> "${weeks}周前"
                else -> "${weeks}周前"
            }
        }
    }
}
