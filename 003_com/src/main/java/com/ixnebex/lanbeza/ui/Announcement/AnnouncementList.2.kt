package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.painterResource

// Navigates back only once, even if the back action fires repeatedly.
private fun popBackIfNotNavigating(navController: NavController, isNavigating: MutableState<Boolean>) {
    // This function never clears the flag, so every later back action is ignored until it is
    // reset.
    if (!readIsNavigating(isNavigating)) {
        writeIsNavigating(isNavigating, true)
        navController.popBackStack()
    }
}

// Same guard as above, but also cancels a pending search debounce before leaving.
private fun popBackCancellingDebounce(
    navController: NavController,
    isNavigating: MutableState<Boolean>,
    debounceJob: MutableState<Job?>
) {
    // The flag is set before cancelling and popping, so a second back action during the pop does
    // nothing. Cancelling the debounce stops a pending search update from running after leaving. A
    // null job is skipped.
    if (!readIsNavigating(isNavigating)) {
        writeIsNavigating(isNavigating, true)
        readDebounceJob(debounceJob)?.cancel()
        navController.popBackStack()
    }
}

@Composable
private fun BackIcon(isDarkTheme: Boolean, scale: Float) {
    Icon(
        painter = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size((24 * scale).dp),
        tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

private fun hideKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    keyboardActionScope: KeyboardActionScope
) {
    // With a null keyboard controller, only focus is cleared.
    focusManager.clearFocus()
    keyboardController?.hide()
}

private fun updateSearchQueryFromField(announcementListViewModel: AnnouncementListViewModel, query: String) {
    announcementListViewModel.updateSearchQuery(query)
}

@Composable
private fun SearchInputDecoration(
    scale: Float,
    searchQuery: State<String>,
    currentLocale: State<String>,
    innerTextField: @Composable () -> Unit
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The placeholder shows only while the query is empty. innerTextField comes after it in
        // the same Box, so the field draws on top.
        if (readSearchQuery(searchQuery).isEmpty()) {
            Text(
                text = Strings.search(readCurrentLocale(currentLocale)),
                style = TextStyle(
                    color = Color(0xFFA1A1A1),
                    fontSize = (18 * scale).sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(readCurrentLocale(currentLocale))
                )
            )
        }
        innerTextField()
    }
}

fun animatedTextColorValue(animatedTextColor: State<Color>): Color = animatedTextColor.value

private fun LazyListScope.categoryRow(
    categories: State<List<String>>,
    scale: Float,
    announcementListViewModel: AnnouncementListViewModel,
    selectedCategoryIndex: State<Int>,
    isDarkTheme: Boolean,
    currentLocale: State<String>
) {
    itemsIndexed(readCategories(categories)) { index, category ->
        CategoryItem(
            category = category,
            index = index,
            scale = scale,
            isSelected = index == selectedCategoryIndex.value,
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            onClick = {
                announcementListViewModel.selectCategory(index)
            }
        )
    }
    // Trailing gap after the last category. At scale 1.5 it is 9dp.
    item {
        Spacer(modifier = Modifier.width((6 * scale).dp))
    }
}

/**
 * Keys come from announcementId alone and the index is ignored. Lazy list keys must be unique, so
 * two announcements with the same id would make the list throw.
 */
private fun announcementKey(index: Int, item: Announcement): Any = item.announcementId
