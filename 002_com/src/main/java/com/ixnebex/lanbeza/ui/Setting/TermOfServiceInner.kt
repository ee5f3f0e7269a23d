/*
 * Shows the terms of service in the current language. It reads the locale from an injected
 * LocaleManager, picks the Chinese title and content when the locale is exactly "zh" and the
 * English ones otherwise, and passes them to TermOfServiceInnerContent with the theme flag, a
 * back-navigation flag and the set of expanded item indices. Both of those are remembered state,
 * so they survive recomposition but reset when the screen leaves composition.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

@Composable
fun TermOfServiceInner(
    navController: NavController,
    isDarkTheme: Boolean,
    termsOfServiceViewModel: TermsOfServiceViewModel
) {

    val localeManager: LocaleManager = koinInject<LocaleManager>()
    // Collected as state so that a locale change recomposes this screen and switches the title and
    // content.
    val currentLocale = localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current

    val navigateBack = remember { mutableStateOf(false) }
    
    val termEnglishTitle = termsOfServiceViewModel.englishTitle
    val termEnglishContent = termsOfServiceViewModel.englishContent
    val termChineseTitle = termsOfServiceViewModel.chineseTitle
    val termChineseContent = termsOfServiceViewModel.chineseContent

    // 根据当前语言选择标题和内容
    val currentTitles = if (currentLocale.value == "zh") termChineseTitle else termEnglishTitle
    val currentContents = if (currentLocale.value == "zh") termChineseContent else termEnglishContent

    // 使用 Set 来存储展开的问题索引
    val expandedFaqIndices = remember { mutableStateOf(setOf<Int>()) }
    rememberStatusBarHeight()

    BoxWithConstraints {
        // Widths above 900dp count as tablet: 1000dp gives true and 600dp gives false.
        val isTablet = maxWidth > 900.dp
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            color = androidx.compose.ui.graphics.Color.Transparent
        ) {
            // The locale is passed down as state rather than as its value, so the child reads it
            // by itself.
            TermOfServiceInnerContent(
                scaleFactor,
                isTablet,
                navController,
                currentTitles,
                isDarkTheme,
                currentLocale,
                currentContents,
                navigateBack,
                expandedFaqIndices
            )
        }
    }
}
