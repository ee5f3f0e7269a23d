/*
 * Declares the four Roboto font resources and registers them by name into a caller's map. Each
 * property builds its FontResource lazily on first access. The collector reads all four, so
 * calling it forces every one of them to be built.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@InternalResourceApi
public fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("roboto_bold", Res.font.roboto_bold)
  map.put("roboto_italic", Res.font.roboto_italic)
  map.put("roboto_medium", Res.font.roboto_medium)
  map.put("roboto_regular", Res.font.roboto_regular)
}

private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * One file per font, for every configuration; the path resolves to
 * "composeResources/lanbeza.composeapp.generated.resources/font/roboto_bold.ttf".
 */
internal val Res.font.roboto_bold: FontResource by lazy {
      FontResource("font:roboto_bold", setOf(
        ResourceItem(setOf(), "${MD}font/roboto_bold.ttf", -1, -1),
      ))
    }

internal val Res.font.roboto_italic: FontResource by lazy {
      FontResource("font:roboto_italic", setOf(
        ResourceItem(setOf(), "${MD}font/roboto_italic.ttf", -1, -1),
      ))
    }

internal val Res.font.roboto_medium: FontResource by lazy {
      FontResource("font:roboto_medium", setOf(
        ResourceItem(setOf(), "${MD}font/roboto_medium.ttf", -1, -1),
      ))
    }

internal val Res.font.roboto_regular: FontResource by lazy {
      FontResource("font:roboto_regular", setOf(
        ResourceItem(setOf(), "${MD}font/roboto_regular.ttf", -1, -1),
      ))
    }
