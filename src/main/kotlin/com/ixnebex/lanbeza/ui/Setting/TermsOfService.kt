/*
 * Renders a full-screen terms-of-service page: a back top bar titled in the current locale, then a
 * scrolling list of sections fetched from the view model for that locale. The locale comes from an
 * injected LocaleManager flow collected as Compose state, so a locale change recomposes the screen
 * and fetches the sections again. Each row is built by TermsSectionItem from the whole section
 * list plus the row index.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.TopBarBack
import com.ixnebex.lanbeza.ui.rememberStatusBarHeight
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings

import org.koin.compose.koinInject

@Composable
fun TermsOfService(navController: NavController, isDarkTheme: Boolean, termsOfServiceViewModel: TermsOfServiceViewModel, preferencesStorage: PreferencesStorage) {
    val localeManager = koinInject<LocaleManager>()
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Every dp size on this screen is multiplied by this factor, so a scale of 1.5 turns the 24.dp
    // spacer into 36.dp.
    val scale = LocalScaleFactor.current

    var expandedIndices by remember { mutableStateOf<Set<Int>>(emptySet()) }

    val coroutineScope = rememberCoroutineScope()

    val statusBarHeight = rememberStatusBarHeight()

    BoxWithConstraints {

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            color = Color.Transparent
        ) {
            // On iOS the two bottom paddings add up, so with scale 1 the gap is 20 + 30 = 50dp; on
            // other platforms it is 20dp plus the system navigation bar inset.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 20.dp * scale)
                    .then(if (Platform.isIOS()) Modifier.padding(bottom = 30.dp * scale) else Modifier)
                    .then(if (!Platform.isIOS()) Modifier.navigationBarsPadding() else Modifier)
            ) {

                TopBarBack(navController, isDarkTheme, currentLocale,Strings.termOfService(currentLocale))
                Spacer(Modifier.height(24.dp * scale))


                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp * scale),

                    ){
                    // Runs inside the LazyColumn content lambda, so the sections are fetched again
                    // whenever currentLocale changes.
                    val sections = termsOfServiceViewModel.getTerms(localize = currentLocale)
                    // The section value is ignored here. TermsSectionItem returns a lambda that is
                    // invoked with this item scope and the index, and the locale is wrapped in
                    // rememberUpdatedState so the item reads the newest value.
                    itemsIndexed(sections) { index, _ ->
                        TermsSectionItem(sections, scale, isDarkTheme, rememberUpdatedState(currentLocale)).invoke(this, index)
                    }
                }

            }

        }

    }

}
