/*
 * Declares string resources for the Compose resources library as lazily built StringResource
 * properties on Res.string and registers them under their bare keys in a map the caller supplies.
 * Each property points at a byte range of the single packed file strings.commonMain.cvr. A string
 * is read by taking size bytes from offset, so the numbers must match that file exactly and must
 * change whenever it changes.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Registers the string resources under their bare keys.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // The keys are in alphabetical order, and the offsets below rise in that same order; reading
  // each property here forces its lazy initializer.
  map.put("chat_input_placeholder", Res.string.chat_input_placeholder)
  map.put("chat_popout_not_tested", Res.string.chat_popout_not_tested)
  map.put("function", Res.string.function)
  map.put("icon_popout_chat", Res.string.icon_popout_chat)
  map.put("node_system_main_screen_default", Res.string.node_system_main_screen_default)
  map.put("node_system_main_screen_hbo", Res.string.node_system_main_screen_hbo)
  map.put("node_system_main_screen_random", Res.string.node_system_main_screen_random)
  map.put("node_system_main_screen_spotify", Res.string.node_system_main_screen_spotify)
  map.put("node_system_main_screen_youtube", Res.string.node_system_main_screen_youtube)
}

/**
 * Every string lives in one packed file; offset and size pick out its line.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * The second argument repeats the bare key, which equals both the map key and the part of the id
 * after "string:". The first record starts at the beginning of the file and spans 54 bytes, 0 to
 * 53.
 */
internal val Res.string.chat_input_placeholder: StringResource by lazy {
      StringResource("string:chat_input_placeholder", "chat_input_placeholder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 0, 54),
      ))
    }

/**
 * Each record starts one byte after the previous one ends: 0 + 54 + 1 = 55, and these 70 bytes
 * cover 55 to 124, so the next record starts at 126.
 */
internal val Res.string.chat_popout_not_tested: StringResource by lazy {
      StringResource("string:chat_popout_not_tested", "chat_popout_not_tested", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55, 70),
      ))
    }

/**
 * 126 + 28 + 1 = 155 gives the next offset; changing one size without shifting every later offset
 * makes each following string read the wrong bytes.
 */
internal val Res.string.function: StringResource by lazy {
      StringResource("string:function", "function", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 126, 28),
      ))
    }

internal val Res.string.icon_popout_chat: StringResource by lazy {
      StringResource("string:icon_popout_chat", "icon_popout_chat", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 155, 60),
      ))
    }

internal val Res.string.node_system_main_screen_default: StringResource by lazy {
      StringResource("string:node_system_main_screen_default", "node_system_main_screen_default", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 216, 51),
      ))
    }

internal val Res.string.node_system_main_screen_hbo: StringResource by lazy {
      StringResource("string:node_system_main_screen_hbo", "node_system_main_screen_hbo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 268, 39),
      ))
    }

internal val Res.string.node_system_main_screen_random: StringResource by lazy {
      StringResource("string:node_system_main_screen_random", "node_system_main_screen_random", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 308, 46),
      ))
    }

internal val Res.string.node_system_main_screen_spotify: StringResource by lazy {
      StringResource("string:node_system_main_screen_spotify", "node_system_main_screen_spotify", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 355, 51),
      ))
    }

/**
 * This is the last record: 407 + 51 = 458, so the packed file must hold at least 458 bytes.
 */
internal val Res.string.node_system_main_screen_youtube: StringResource by lazy {
      StringResource("string:node_system_main_screen_youtube", "node_system_main_screen_youtube", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 407, 51),
      ))
    }
