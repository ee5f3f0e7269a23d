package com.ixnebex.lanbeza.ui.Share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.sharePoster
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

/**
 * Poster pager of the share screen: a spinner while loading, a retry text when nothing came back,
 * otherwise the posters one per page with page dots and a save button for the shown poster.
 */
@Composable
fun PosterImage(
    posterBitmaps: List<ImageBitmap>,
    pagerState: PagerState,
    isWideScreen: Boolean,
    isLoading: Boolean,
    posterViewModel: PosterViewModel,
    scale: Float
) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    val fontFamily = getFontForLocale(currentLocale)
    val accent = Color(0xFFFF6F00)

    if (isLoading) {
        Box(modifier = Modifier.fillMaxWidth().padding(40.dp * scale), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = accent, modifier = Modifier.size(40.dp * scale))
        }
        return
    }

    if (posterBitmaps.isEmpty()) {
        // Nothing loaded: offer a reload of all poster categories.
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp * scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = Strings.noPostersAvailable(currentLocale),
                style = TextStyle(color = Color(0xFF6E6A6A), fontSize = 16.sp * scale, fontFamily = fontFamily)
            )
            Spacer(modifier = Modifier.height(12.dp * scale))
            Button(
                onClick = { posterViewModel.prefetchAllPosters() },
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White)
            ) {
                Text(text = Strings.loading(currentLocale), fontFamily = fontFamily)
            }
        }
        return
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
            pageSpacing = 12.dp * scale
        ) { page ->
            val bitmap = posterBitmaps.getOrNull(page)
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = "Poster ${page + 1}",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (isWideScreen) Modifier.fillMaxHeight() else Modifier)
                        .clip(RoundedCornerShape(12.dp * scale))
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp * scale))

        // Page dots
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp * scale)) {
            posterBitmaps.indices.forEach { index ->
                Box(
                    modifier = Modifier
                        .size(8.dp * scale)
                        .clip(CircleShape)
                        .background(if (index == pagerState.currentPage) accent else Color(0xFFD2D2D2))
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp * scale))

        // Saves the poster on the current page through the platform save dialog.
        Button(
            onClick = {
                posterBitmaps.getOrNull(pagerState.currentPage)?.let { sharePoster(it) }
            },
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = Color.White)
        ) {
            Text(text = Strings.sharePoster(currentLocale), fontFamily = fontFamily, fontSize = 16.sp * scale)
        }
    }
}
