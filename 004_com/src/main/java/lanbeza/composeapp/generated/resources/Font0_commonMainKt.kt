/*
 * Registers sixteen Roboto font variants as Compose Multiplatform FontResource values and makes
 * each one reachable in two ways. Each variant has three pieces: a key in the collector map, a
 * Res.font extension property that reads the matching CommonMainFont0 member, and a private
 * builder that describes the bundled .ttf file. The collector supports lookup by name, while the
 * properties give typed access. Both read the same CommonMainFont0 member, so adding or renaming a
 * font means updating all three pieces with matching names.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Callers must opt in to InternalResourceApi to call this. It fills the map in place and returns
 * nothing. Keys are the resource id without its "font:" prefix, so id "font:roboto_bold" is stored
 * under "roboto_bold". put replaces any entry already under a key, so running this twice, or
 * alongside another collector that uses the same name, keeps whichever value was written last.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Keys are listed alphabetically. A font left out of this list still has its Res.font property
  // but cannot be found by name.
  map.put("roboto_black", CommonMainFont0.roboto_black)
  map.put("roboto_blackitalic", CommonMainFont0.roboto_blackitalic)
  map.put("roboto_bold", CommonMainFont0.roboto_bold)
  map.put("roboto_boldcondensed", CommonMainFont0.roboto_boldcondensed)
  map.put("roboto_boldcondenseditalic", CommonMainFont0.roboto_boldcondenseditalic)
  map.put("roboto_bolditalic", CommonMainFont0.roboto_bolditalic)
  map.put("roboto_condensed", CommonMainFont0.roboto_condensed)
  map.put("roboto_condenseditalic", CommonMainFont0.roboto_condenseditalic)
  map.put("roboto_italic", CommonMainFont0.roboto_italic)
  map.put("roboto_light", CommonMainFont0.roboto_light)
  map.put("roboto_lightitalic", CommonMainFont0.roboto_lightitalic)
  map.put("roboto_medium", CommonMainFont0.roboto_medium)
  map.put("roboto_mediumitalic", CommonMainFont0.roboto_mediumitalic)
  map.put("roboto_regular", CommonMainFont0.roboto_regular)
  map.put("roboto_thin", CommonMainFont0.roboto_thin)
  map.put("roboto_thinitalic", CommonMainFont0.roboto_thinitalic)
}

/**
 * The getter runs on every read and returns CommonMainFont0.roboto_black rather than building a
 * new resource, so whether the same instance comes back each time depends on that holder.
 */
internal val Res.font.roboto_black: FontResource
  get() = CommonMainFont0.roboto_black

/**
 * The id is "font:" plus the file's base name, and the single ResourceItem points at the .ttf
 * under composeResources in this package's folder. The empty qualifier set makes it the default
 * variant for any locale, theme or density. An offset and size of -1 mean the whole file is read
 * rather than a byte range within it.
 */
private fun init_roboto_black(): FontResource = FontResource(
  id = "font:roboto_black",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_black.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_blackitalic: FontResource
  get() = CommonMainFont0.roboto_blackitalic

private fun init_roboto_blackitalic(): FontResource = FontResource(
  id = "font:roboto_blackitalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_blackitalic.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_bold: FontResource
  get() = CommonMainFont0.roboto_bold

private fun init_roboto_bold(): FontResource = FontResource(
  id = "font:roboto_bold",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_bold.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_boldcondensed: FontResource
  get() = CommonMainFont0.roboto_boldcondensed

private fun init_roboto_boldcondensed(): FontResource = FontResource(
  id = "font:roboto_boldcondensed",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_boldcondensed.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_boldcondenseditalic: FontResource
  get() = CommonMainFont0.roboto_boldcondenseditalic

private fun init_roboto_boldcondenseditalic(): FontResource = FontResource(
  id = "font:roboto_boldcondenseditalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_boldcondenseditalic.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_bolditalic: FontResource
  get() = CommonMainFont0.roboto_bolditalic

private fun init_roboto_bolditalic(): FontResource = FontResource(
  id = "font:roboto_bolditalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_bolditalic.ttf", -1, -1),
  )
,
)

/**
 * Condensed variants follow the same pattern. Their names put width after weight, as in
 * roboto_boldcondenseditalic, and the id and file name must match the key exactly.
 */
internal val Res.font.roboto_condensed: FontResource
  get() = CommonMainFont0.roboto_condensed

private fun init_roboto_condensed(): FontResource = FontResource(
  id = "font:roboto_condensed",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_condensed.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_condenseditalic: FontResource
  get() = CommonMainFont0.roboto_condenseditalic

private fun init_roboto_condenseditalic(): FontResource = FontResource(
  id = "font:roboto_condenseditalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_condenseditalic.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_italic: FontResource
  get() = CommonMainFont0.roboto_italic

private fun init_roboto_italic(): FontResource = FontResource(
  id = "font:roboto_italic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_italic.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_light: FontResource
  get() = CommonMainFont0.roboto_light

private fun init_roboto_light(): FontResource = FontResource(
  id = "font:roboto_light",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_light.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_lightitalic: FontResource
  get() = CommonMainFont0.roboto_lightitalic

private fun init_roboto_lightitalic(): FontResource = FontResource(
  id = "font:roboto_lightitalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_lightitalic.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_medium: FontResource
  get() = CommonMainFont0.roboto_medium

private fun init_roboto_medium(): FontResource = FontResource(
  id = "font:roboto_medium",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_medium.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_mediumitalic: FontResource
  get() = CommonMainFont0.roboto_mediumitalic

private fun init_roboto_mediumitalic(): FontResource = FontResource(
  id = "font:roboto_mediumitalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_mediumitalic.ttf", -1, -1),
  )
,
)

/**
 * Regular is the upright, normal-weight entry. There is no plain "roboto" key, so code that wants
 * the base face must ask for roboto_regular.
 */
internal val Res.font.roboto_regular: FontResource
  get() = CommonMainFont0.roboto_regular

private fun init_roboto_regular(): FontResource = FontResource(
  id = "font:roboto_regular",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_regular.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_thin: FontResource
  get() = CommonMainFont0.roboto_thin

private fun init_roboto_thin(): FontResource = FontResource(
  id = "font:roboto_thin",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_thin.ttf", -1, -1),
  )
,
)

internal val Res.font.roboto_thinitalic: FontResource
  get() = CommonMainFont0.roboto_thinitalic

/**
 * This is the last builder. Like the others, it holds exactly one item, so there is no other file
 * to choose if roboto_thinitalic.ttf is absent from the packaged resources.
 */
private fun init_roboto_thinitalic(): FontResource = FontResource(
  id = "font:roboto_thinitalic",
  items = setOf(
    ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/font/roboto_thinitalic.ttf", -1, -1),
  )
,
)
