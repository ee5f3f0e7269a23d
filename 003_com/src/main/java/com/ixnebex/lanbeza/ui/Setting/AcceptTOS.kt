package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.localScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import org.koin.compose.koinInject

@Composable
 fun AcceptTOS(
    isDarkTheme: Boolean,
    preferencesStorage: PreferencesStorage,
    termsOfServiceViewModel: TermsOfServiceViewModel,
    onFinish: () -> Unit
){
    val localeManager: LocaleManager = koinInject()
    // Collecting the flow recomposes this screen whenever the locale changes.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scaleFactor = localScaleFactor.current
    // This scope is cancelled when AcceptTOS leaves the composition.
    val coroutineScope = rememberCoroutineScope()
}
