package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.Announcement.CategoryTabsSkeleton
import com.ixnebex.lanbeza.ui.SupportCentre.SupportCentreColors
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * Draws the FAQ title, the search field and the category tabs as one item of an enclosing lazy
 * list. The State arguments are read through .value here, so this item recomposes when the locale,
 * loading flag, query or selected category changes.
 */
@Composable
private fun LazyItemScope.HelpCentreScreenSearchAndCategories(
    currentLocale: State<String>,
    categories: List<FAQCategory>,
    selectedCategoryIndex: MutableState<Int>,
    searchQuery: MutableState<String>,
    isLoading: State<Boolean>,
    scale: Float,
    isDarkTheme: Boolean,
    keyboardController: SoftwareKeyboardController?
) {
    val textPrimary = SupportCentreColors.textPrimary(isDarkTheme)
    val cardBg = if (isDarkTheme) Color(0xFF3F342E) else Color.White
    val cursor = SolidColor(SupportCentreColors.accentColor)

    // imePadding adds the keyboard height at the bottom, so the content is lifted while the soft
    // keyboard is open.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp * scale, bottom = 16.dp * scale)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Strings.faq(currentLocale.value),
            modifier = Modifier.padding(start = 8.dp * scale),
            style = TextStyle(
                color = textPrimary,
                fontSize = 22.sp * scale,
                fontWeight = FontWeight.SemiBold,
                fontFamily = getFontForLocale(currentLocale.value)
            )
        )
        Spacer(modifier = Modifier.height(16.dp * scale))

        // The corner radius stays at 14.dp and is not multiplied by scale, unlike the padding and
        // border width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp * scale)
                .background(color = cardBg, shape = RoundedCornerShape(14.dp))
                .border(width = 0.5.dp * scale, color = SupportCentreColors.cardBorder(isDarkTheme), shape = RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Every keystroke is written straight into searchQuery. The Search key only hides the
            // keyboard, since the query is already up to date.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { newValue -> searchQuery.value = newValue },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
                textStyle = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF2C3E50),
                    fontSize = 16.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale.value)
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    keyboardController?.hide()
                }),
                singleLine = true,
                cursorBrush = cursor,
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder shows only while the query is empty. It is placed before
                        // innerTextField so the editable text draws on top of it in the Box.
                        if (searchQuery.value.isEmpty()) {
                            Text(
                                text = Strings.searchQuestions(currentLocale.value),
                                style = TextStyle(
                                    color = Color(0xFF9CA3AF),
                                    fontSize = 16.sp * scale,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(16.dp * scale))

        // While loading, the skeleton replaces the tabs whatever the categories hold. Once loaded,
        // an empty list renders no tab row at all.
        if (isLoading.value) {
            CategoryTabsSkeleton(isDarkTheme, scale)
        } else if (categories.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp * scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each category gets its own item so that its index can be captured for the click
                // handler and the highlight.
                categories.forEachIndexed { index, category ->
                    item {
                        // Selection is by position, not by category. Reordering or replacing the
                        // list keeps the same index highlighted.
                        val selected = selectedCategoryIndex.value == index
                        val sel = SupportCentreColors.accentColor
                        val unsel = if (isDarkTheme) Color(0xFFE8E8E8) else Color(0xFF0F1010)
                        Box(
                            modifier = Modifier
                                .clickable { selectedCategoryIndex.value = index }
                                .padding(
                                    horizontal = 0.dp * scale,
                                    vertical = 6.dp * scale
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = getLocalizedCategoryName(category.name, currentLocale),
                                style = TextStyle(
                                    color = if (selected) sel else unsel,
                                    fontSize = 18.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale.value)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
