/*
 * Builds name-to-resource maps for drawables, strings, string arrays, plurals and fonts, and
 * exposes each one as an internal extension property on Res. Each map is filled lazily on first
 * access by collector functions that write entries into it. Later reads return that same instance.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Seven collectors fill this single map in the listed order, which is not their numeric order.
 */
private val allDrawableResourcesDelegate: Map<String, DrawableResource> by lazy {
  mutableMapOf<String, DrawableResource>().also { map ->
    _collectCommonMainDrawable0Resources(map)
    _collectCommonMainDrawable4Resources(map)
    _collectCommonMainDrawable5Resources(map)
    _collectCommonMainDrawable3Resources(map)
    _collectCommonMainDrawable1Resources(map)
    _collectCommonMainDrawable2Resources(map)
    _collectCommonMainDrawable6Resources(map)
  }
}

/**
 * Reading this property triggers the lazy delegate, so the first read runs the collectors. The
 * default synchronized lazy mode fills the map once even when first reads happen concurrently.
 */
@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesDelegate

/**
 * Filled from the one string collector on first access.
 */
private val allStringResourcesDelegate: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>().also { map ->
    _collectCommonMainString0Resources(map)
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesDelegate

/**
 * No collector fills this map, so allStringArrayResources is always empty. The plural map below is
 * empty in the same way.
 */
private val allStringArrayResourcesDelegate: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>().also { map ->
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>().also { map ->
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesDelegate

private val allFontResourcesDelegate: Map<String, FontResource> by lazy {
  mutableMapOf<String, FontResource>().also { map ->
    _collectCommonMainFont0Resources(map)
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesDelegate
