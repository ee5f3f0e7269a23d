/*
 * Shows the privacy policy screen in English or Chinese, following the locale that a LocaleManager
 * from the current Koin scope publishes. English is used for any locale other than "zh". The
 * screen reads its titles and content from the view model. It keeps the set of expanded items and
 * a back-navigation flag in remembered state, then passes both to PrivacyPolicyContent. That call
 * also receives the scale factor and a tablet flag derived from the available width.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.currentKoinScope

@Composable
fun PrivacyPolicy(
    navController: NavController,
    isDarkTheme: Boolean,
    privacyPolicyViewModel: PrivacyPolicyViewModel
) {
    val koinScope = currentKoinScope()
    // Keyed on koinScope, so the LocaleManager is fetched again only when the scope instance
    // changes, not on every recomposition.
    val localeManager = remember(koinScope) { koinScope.get<LocaleManager>() }
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scaleFactor = LocalScaleFactor.current

    // Starts empty, so every item is collapsed; remember keeps it across recompositions only, so
    // it resets when the screen leaves composition.
    val expandedIndices = remember { mutableStateOf(setOf<Int>()) }

    val titleEnStates = privacyPolicyViewModel.englishTitle
    val contentEnStates = privacyPolicyViewModel.englishContent
    val titleZhStates = privacyPolicyViewModel.chineseTitle
    val contentZhStates = privacyPolicyViewModel.chineseContent

    // A locale such as "fr" falls through to else and shows the English lists, the same as "en".
    val titleStates = when (currentLocale) {
        "en" -> titleEnStates
        "zh" -> titleZhStates
        else -> titleEnStates
    }
    val contentStates = when (currentLocale) {
        "en" -> contentEnStates
        "zh" -> contentZhStates
        else -> contentEnStates
    }

    // 添加防抖动标志
    val hasNavigatedBack = remember { mutableStateOf(false) }

    // 获取状态栏高度
    val statusBarHeight = rememberStatusBarHeight()

    BoxWithConstraints {
        // The comparison is strict: at exactly 900dp the layout counts as a phone, and at 901dp as
        // a tablet.
        val isTablet = maxWidth > 900.dp

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            color = Color.Transparent
        ) {
            PrivacyPolicyContent(
                scaleFactor,
                isTablet,
                navController,
                titleStates,
                isDarkTheme,
                currentLocale,
                contentStates,
                hasNavigatedBack,
                expandedIndices
            )
        }
    }
}
