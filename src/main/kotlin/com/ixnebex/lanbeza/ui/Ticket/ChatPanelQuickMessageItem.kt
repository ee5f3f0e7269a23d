/*
 * Renders one quick-message chip as an item of a lazy list. The class is itself a composable
 * function of the item scope and index, so an instance can be handed to the list as item content.
 * Each call reads the locale, dark-theme flag, scale and sending state it was built with, and
 * picks the message text for that locale. It then draws the text inside a rounded, bordered box. A
 * click passes the text and the shared message field state to InsertReplyPrefixAction, and clicks
 * are ignored while a send is running.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

internal class ChatPanelQuickMessageItem(
    private val items: List<QuickMessage>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: State<String>,
    private val isSendingMessage: State<Boolean>,
    private val messageText: MutableState<TextFieldValue>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val quickMessage = items[index]
        // Only the exact string "en" selects English; any other value, including "EN" or "zh",
        // shows chineseMessage.
        val displayText = if (this.currentLocale.value == "en") quickMessage.englishMessage else quickMessage.chineseMessage
        // The clip comes first so the border and background follow the 8dp corners, and the
        // padding scales, e.g. scale 1.5 gives 24dp by 15dp. The click action is remembered per
        // displayText.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .border(0.5.dp, if (this.isDarkTheme) Color(4282924343L) else Color(4293321442L), RoundedCornerShape(8.dp))
                .background(if (this.isDarkTheme) Color(4282332207L) else Color.White)
                .clickable(
                    enabled = !this.isSendingMessage.value,
                    onClick = remember(displayText) { InsertReplyPrefixAction(displayText, this.messageText) }
                )
                .padding(horizontal = 16.dp * this@ChatPanelQuickMessageItem.scale, vertical = 10.dp * this@ChatPanelQuickMessageItem.scale),
        ) {
            // Font size scales from 14, e.g. scale 1.25 gives 17.5sp.
            Text(
                text = displayText,
                color = Color(4294937600L),
                fontSize = (14 * this@ChatPanelQuickMessageItem.scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(this@ChatPanelQuickMessageItem.currentLocale.value)
            )
        }
    }
}
