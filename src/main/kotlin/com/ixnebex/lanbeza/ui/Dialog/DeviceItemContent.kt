/*
 * Renders one row of a device selection list, built once with the shared data, theme, processing
 * flag, scale and locale state, then invoked for each index from a lazy list. Each call looks up
 * the device at that index and shows its icon, its model name and a selection circle. A tap on the
 * row or on the circle goes to click objects built from the row's selection, device and the shared
 * selected-id state, and the circle's drawing follows whether that id matches this device.
 */
package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.smartphone
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * items supplies each row's data, while devices only decides whether a divider follows the row.
 */
class DeviceItemContent(
    private val items: List<UserDeviceInfoResponse>,
    private val selectedDeviceIdState: MutableState<String?>,
    private val isDarkTheme: Boolean,
    private val isProcessing: Boolean,
    private val devices: List<UserDeviceInfoResponse>,
    private val scale: Float,
    private val currentLocaleState: State<String>
) {

    /**
     * index must lie within items, or items[index] throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        val device = items[index]
        // Reading selectedDeviceIdState.value here makes the row recompose whenever the shared
        // selection changes.
        val isCurrentSelected = device.deviceId == selectedDeviceIdState.value

        // Keying remember on both selection and device rebuilds the handler when either changes,
        // so it never keeps a stale isCurrentSelected.
        val onSelect = remember(isCurrentSelected, device) {
            DeviceSelectClick(isCurrentSelected, device, selectedDeviceIdState)
        }
        // The circle gets its own handler, remembered under the same keys as the row's handler.
        val onSelectIcon = remember(isCurrentSelected, device) {
            DeviceSelectIndicatorClick(isCurrentSelected, device, selectedDeviceIdState)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both this row and the circle ignore taps while isProcessing is true.
            Row(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isDarkTheme) Color.White.copy(alpha = 0.1f) else Color.White)
                    .clickable(
                        enabled = !isProcessing,
                        onClick = onSelect
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sizes scale linearly; for example, scale 1.5 gives 12dp of padding around a 33dp
                // icon.
                Image(
                    painter = painterResource(Res.drawable.smartphone),
                    contentDescription = "Device",
                    modifier = Modifier.Companion
                        .padding(8.dp * scale)
                        .size(22.dp * scale)
                        .align(Alignment.Companion.Top)
                )

                Spacer(Modifier.Companion.width(5.dp * scale))

                Text(
                    text = device.deviceModel,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.Companion.White else Color.Companion.Black,
                        fontSize = 16.sp * scale,
                        fontWeight = FontWeight.Companion.Normal,
                        fontFamily = getFontForLocale(currentLocaleState.value)
                    )
                )

                // The weighted spacer takes all leftover width, pushing the selection circle to
                // the row's end.
                Spacer(Modifier.weight(1.0f))

                // Modifier order matters: clipping before clickable keeps the ripple circular, and
                // the inner padding after it leaves the canvas 20·scale − 8·scale, which is 12dp
                // at scale 1.
                Box(
                    modifier = Modifier.Companion
                        .padding(end = 16.dp * scale)
                        .size(20.dp * scale)
                        .clip(CircleShape)
                        .clickable(
                            enabled = !isProcessing,
                            onClick = onSelectIcon
                        )
                        .padding(4.dp * scale),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The draw lambda is rebuilt only when the selection flips, so the circle
                    // redraws with the new state.
                    val canvasDraw = remember(isCurrentSelected) {
                        DrawSelectionCircle(isCurrentSelected)
                    }
                    Canvas(modifier = Modifier.Companion.fillMaxSize(), onDraw = canvasDraw)
                }
            }

            // A divider follows every row except the last index of devices; with three devices,
            // dividers appear after indices 0 and 1.
            if (index != devices.size - 1) {
                HorizontalDivider(
                    modifier = Modifier.Companion.padding(horizontal = 0.dp, vertical = 1.dp * scale),
                    color = Color(0xFFEBEBEB)
                )
            }
        }
    }
}
