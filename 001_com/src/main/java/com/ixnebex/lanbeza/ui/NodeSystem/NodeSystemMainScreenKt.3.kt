package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.node_system_search_icon
import lanbeza.composeapp.generated.resources.refresh_all_nodes_icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

// Decoration of the node search field: search icon, placeholder or input field,
// and the refresh icon.
@Composable
private fun SearchFieldContent(
    scale: Float,
    coroutineScope: CoroutineScope,
    nodeViewModel: NodeViewModel,
    isDarkTheme: Boolean,
    searchQuery: MutableState<String>,
    currentLocale: State<String>,
    isRefreshing: State<Boolean>,
    innerTextField: @Composable () -> Unit
) {
    // Every size is multiplied by scale. For example, scale 1.5 gives 24dp padding, 30dp icons and
    // 27sp hint text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 图标
        Icon(
            painter = painterResource(Res.drawable.node_system_search_icon),
            contentDescription = "Node Search Icon",
            modifier = Modifier.size(20.dp * scale),
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(8.dp * scale))

        // 输入框区域
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            // The placeholder shows only while the query is empty and vanishes at the first typed
            // character. It sits in the same Box before innerTextField, so the input draws on top
            // and the cursor stays visible.
            if (searchQuery.value.isEmpty()) {
                // Hint text and font are read from currentLocale on each recomposition, so a
                // locale change updates both.
                val localizedSearchHint = Strings.search(currentLocale.value)
                val localeFont = getFontForLocale(currentLocale.value)
                // 自定义的 placeholder
                Text(
                    text = localizedSearchHint,
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFC2C2C2) else Color(0xFF989898),
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = localeFont
                    )
                )
            }
            // 真正的输入框
            innerTextField()
        }

        // 刷新图标
        Icon(
            painter = painterResource(Res.drawable.refresh_all_nodes_icon),
            contentDescription = "Node Search Icon",
            modifier = Modifier
                .size(20.dp * scale)
                .clickable(enabled = !isRefreshing.value) {
                    // 一键刷新所有节点
                    coroutineScope.launch {
                        // The click is disabled while isRefreshing is true, so repeated taps
                        // during a refresh start no second refreshAllLatencies call. The work runs
                        // in the caller's coroutineScope, so it ends with that scope, not with the
                        // click.
                        nodeViewModel.refreshAllLatencies()
                    }
                },
            tint = Color.Unspecified
        )
    }
}
