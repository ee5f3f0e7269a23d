/*
 * Shared Compose pieces for settings-style screens: a top bar with a back arrow, a rounded card, a
 * tappable row with a chevron, a row with a switch and a shimmering loading placeholder. Every
 * piece except the placeholder multiplies its dp and sp literals by LocalScaleFactor. Colors come
 * from the isDarkTheme flag passed in by each caller, not from a theme lookup. Both row kinds draw
 * their icon and text through one private label composable. The label is weighted to fill the
 * leftover width, so the chevron or switch keeps its own size at the row's right end.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Title and subtitle tones, one pair per theme, shared by the top bar and both row kinds so their
 * text matches.
 */
private val DarkTitle = Color.White
private val LightTitle = Color(0xFF1A1A1A)
private val DarkSubtitle = Color(0xFFAEAEAE)
private val LightSubtitle = Color(0xFF858585)

/**
 * Top bar with a back arrow and a one-line title. The arrow pops the back stack.
 */
@Composable
fun TopBarBack(
    navController: NavController,
    isDarkTheme: Boolean,
    currentLocale: String,
    title: String
) {
    // Each dp or sp literal below is multiplied by this factor; with a scale of 1.5 the 36.dp back
    // button becomes 54.dp.
    val scale = LocalScaleFactor.current
    // The padding from the dimensions is already scaled.
    val horizontalPadding = LocalResponsiveDimensions.current.horizontalPadding
    val textColor = if (isDarkTheme) DarkTitle else LightTitle
    // statusBarsPadding comes first, so the bar starts below the system status bar and its own
    // 20.dp vertical padding is added on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The negative offset shifts the button 6.dp left without changing layout, so the
            // spacer still measures from the unshifted edge. The visible gap to the title is
            // therefore 16.dp, not 10.dp.
            IconButton(
                onClick = { navController.popBackStack() },
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = -6.dp * scale)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "back",
                    modifier = Modifier.size(18.dp * scale),
                    tint = textColor
                )
            }
            Spacer(modifier = Modifier.width(10.dp * scale))
            // One line with an ellipsis keeps the bar a fixed height for long titles. Only this
            // title uses the locale-specific font; the row labels keep the default font.
            Text(
                text = title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = textColor,
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}

/**
 * Rounded card that groups setting rows.
 */
@Composable
fun SettingsCard(
    isDarkTheme: Boolean,
    content: @Composable ColumnScope.() -> Unit
) {
    val scale = LocalScaleFactor.current
    // The clip comes before the background, so the fill gets the rounded corners. Padding comes
    // after it, so the 4.dp inset sits inside the colored area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp * scale))
            .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
            .padding(vertical = 4.dp * scale),
        content = content
    )
}

// Icon, then title with an optional description under it.
@Composable
private fun SettingRowLabel(
    icon: DrawableResource?,
    title: String,
    description: String?,
    isDarkTheme: Boolean,
    modifier: Modifier
) {
    val scale = LocalScaleFactor.current
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // With a null icon, both the icon and its spacer are dropped, so the text starts at the
        // row's padding. Unspecified tint keeps the drawable's own colors.
        if (icon != null) {
            Icon(
                painter = painterResource(icon),
                contentDescription = title,
                modifier = Modifier.size(24.dp * scale),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(12.dp * scale))
        }
        Column {
            Text(
                text = title,
                style = TextStyle(
                    color = if (isDarkTheme) DarkTitle else LightTitle,
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Medium
                )
            )
            // Null and empty descriptions both skip the spacer and the subtitle. The check also
            // smart-casts description to a non-null String for the Text below.
            if (!description.isNullOrEmpty()) {
                Spacer(modifier = Modifier.size(2.dp * scale))
                Text(
                    text = description,
                    style = TextStyle(
                        color = if (isDarkTheme) DarkSubtitle else LightSubtitle,
                        fontSize = 12.sp * scale
                    )
                )
            }
        }
    }
}

/**
 * Setting row that opens something: icon, title, optional description and a chevron. A disabled
 * row is faded and ignores taps.
 */
@Composable
fun SettingRow(
    icon: DrawableResource?,
    title: String,
    description: String? = null,
    isDarkTheme: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val scale = LocalScaleFactor.current
    // Padding is applied after clickable, so the whole padded row is the touch and ripple area. A
    // disabled row drops to 40% opacity, and clickable(enabled = false) stops it from reacting to
    // taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.4f)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp * scale, vertical = 14.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the label all the width left after the 20.dp chevron, which pushes the
        // chevron to the right edge.
        SettingRowLabel(icon, title, description, isDarkTheme, Modifier.weight(1f))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(20.dp * scale),
            tint = if (isDarkTheme) DarkSubtitle else LightSubtitle
        )
    }
}

/**
 * Setting row with a switch. The switch starts at [initialChecked], flips on tap and reports the
 * new value; it follows [initialChecked] again when the caller's value changes.
 */
@Composable
fun SettingRowSwitch(
    icon: DrawableResource? = null,
    title: String,
    description: String? = null,
    isDarkTheme: Boolean,
    initialChecked: Boolean,
    onCheckChange: (Boolean) -> Unit
) {
    val scale = LocalScaleFactor.current
    // A local copy lets the switch flip at once on tap without waiting for the caller. The effect
    // is keyed on initialChecked, so a new value from the caller overwrites the local one. The
    // effect runs after composition, so that resync shows on the next recomposition.
    var checked by remember { mutableStateOf(initialChecked) }
    LaunchedEffect(initialChecked) { checked = initialChecked }
    // The row tap and the Switch's own callback both run this one lambda, so either path flips the
    // local state first and then reports the new value. The Switch's boolean argument is ignored.
    // It would be !checked anyway, so the result is the same.
    val toggle = {
        checked = !checked
        onCheckChange(checked)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = toggle)
            .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SettingRowLabel(icon, title, description, isDarkTheme, Modifier.weight(1f))
        // The thumb is white in both states, so only the track color shows whether the switch is
        // on. The unchecked border is transparent, so the off track has no outline.
        Switch(
            checked = checked,
            onCheckedChange = { toggle() },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = Color(0xFFFF6F00),
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = if (isDarkTheme) Color(0xFF534741) else Color(0xFFC8C8C8),
                uncheckedBorderColor = Color.Transparent
            )
        )
    }
}

/**
 * Grey placeholder with a light band sweeping across it, shown while content loads. Size and
 * shape come from [modifier].
 */
@Composable
fun SkeletonEffect(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean
) {
    // The placeholder body is the base tone, and the highlight is the lighter band that sweeps
    // across it.
    val base = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFE6E2E2)
    val highlight = if (isDarkTheme) Color(0xFF483D37) else Color(0xFFF5F5F5)
    val transition = rememberInfiniteTransition(label = "SkeletonEffect")
    // The shift moves linearly from -600 to 1200 pixels over 1200 ms, which is 1.5 px per ms, then
    // restarts. At -600 the band spans -600..0, just off the left edge. At 1200 it spans
    // 1200..1800.
    val shift by transition.animateFloat(
        initialValue = -600f,
        targetValue = 1200f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        label = "shimmer"
    )
    // The caller's modifier comes first, so its size applies before the fixed 4.dp corner clip.
    // The gradient runs horizontally, base to highlight to base, between shift and shift + 600.
    // Outside that span the brush shows the base color.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(base, highlight, base),
                    start = androidx.compose.ui.geometry.Offset(shift, 0f),
                    end = androidx.compose.ui.geometry.Offset(shift + 600f, 0f)
                )
            )
    )
}
