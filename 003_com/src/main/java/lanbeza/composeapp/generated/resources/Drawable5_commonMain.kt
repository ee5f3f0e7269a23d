/*
 * Registers fourteen drawable resources, from vip_purchase_icon to za, so Compose Multiplatform
 * can look them up by name. Each one is an extension property on Res.drawable that builds its
 * DrawableResource lazily on first read, pointing at one .webp file under the MD folder. The
 * collector function copies every property into a map supplied by the caller, keyed by bare name.
 * Calling it therefore forces all fourteen lazy values to be built, while reading one property
 * directly builds only that one.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix joined to each item path, so visa is read from MD followed by drawable/visa.webp;
 * changing it moves where all fourteen files are read from.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"
/**
 * Map keys are bare names, while the resource ids below carry a drawable: prefix. A key already
 * present in the map is replaced by the value put here.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable5Resources(map: MutableMap<String, DrawableResource>) {
  map.put("vip_purchase_icon", Res.drawable.vip_purchase_icon)
  map.put("vip_purchase_icon_dark", Res.drawable.vip_purchase_icon_dark)
  map.put("vip_tab_icon", Res.drawable.vip_tab_icon)
  map.put("visa", Res.drawable.visa)
  map.put("visibility", Res.drawable.visibility)
  map.put("visibilityOff", Res.drawable.visibilityOff)
  map.put("warning1", Res.drawable.warning1)
  map.put("warning1_status", Res.drawable.warning1_status)
  map.put("warning2_status", Res.drawable.warning2_status)
  map.put("wechat_pay", Res.drawable.wechat_pay)
  map.put("welcome", Res.drawable.welcome)
  map.put("windows_outdated", Res.drawable.windows_outdated)
  map.put("x", Res.drawable.x)
  map.put("za", Res.drawable.za)
}

/**
 * The single ResourceItem has an empty qualifier set, so it serves every locale, theme and
 * density; the dark icon is therefore a separate key rather than a theme variant. An offset and
 * size of -1 tell the library to read the whole file rather than a slice.
 */
internal val Res.drawable.vip_purchase_icon: DrawableResource by 
    lazy { DrawableResource("drawable:vip_purchase_icon", setOf(
      ResourceItem(setOf(), "${MD}drawable/vip_purchase_icon.webp", -1, -1),
    )) }

internal val Res.drawable.vip_purchase_icon_dark: DrawableResource by 
    lazy { DrawableResource("drawable:vip_purchase_icon_dark", setOf(
      ResourceItem(setOf(), "${MD}drawable/vip_purchase_icon_dark.webp", -1, -1),
    )) }

internal val Res.drawable.vip_tab_icon: DrawableResource by 
    lazy { DrawableResource("drawable:vip_tab_icon", setOf(
      ResourceItem(setOf(), "${MD}drawable/vip_tab_icon.webp", -1, -1),
    )) }

internal val Res.drawable.visa: DrawableResource by 
    lazy { DrawableResource("drawable:visa", setOf(
      ResourceItem(setOf(), "${MD}drawable/visa.webp", -1, -1),
    )) }

internal val Res.drawable.visibility: DrawableResource by 
    lazy { DrawableResource("drawable:visibility", setOf(
      ResourceItem(setOf(), "${MD}drawable/visibility.webp", -1, -1),
    )) }

internal val Res.drawable.visibilityOff: DrawableResource by 
    lazy { DrawableResource("drawable:visibilityOff", setOf(
      ResourceItem(setOf(), "${MD}drawable/visibilityOff.webp", -1, -1),
    )) }

internal val Res.drawable.warning1: DrawableResource by 
    lazy { DrawableResource("drawable:warning1", setOf(
      ResourceItem(setOf(), "${MD}drawable/warning1.webp", -1, -1),
    )) }

internal val Res.drawable.warning1_status: DrawableResource by 
    lazy { DrawableResource("drawable:warning1_status", setOf(
      ResourceItem(setOf(), "${MD}drawable/warning1_status.webp", -1, -1),
    )) }

internal val Res.drawable.warning2_status: DrawableResource by 
    lazy { DrawableResource("drawable:warning2_status", setOf(
      ResourceItem(setOf(), "${MD}drawable/warning2_status.webp", -1, -1),
    )) }

internal val Res.drawable.wechat_pay: DrawableResource by 
    lazy { DrawableResource("drawable:wechat_pay", setOf(
      ResourceItem(setOf(), "${MD}drawable/wechat_pay.webp", -1, -1),
    )) }

internal val Res.drawable.welcome: DrawableResource by 
    lazy { DrawableResource("drawable:welcome", setOf(
      ResourceItem(setOf(), "${MD}drawable/welcome.webp", -1, -1),
    )) }

internal val Res.drawable.windows_outdated: DrawableResource by 
    lazy { DrawableResource("drawable:windows_outdated", setOf(
      ResourceItem(setOf(), "${MD}drawable/windows_outdated.webp", -1, -1),
    )) }

internal val Res.drawable.x: DrawableResource by 
    lazy { DrawableResource("drawable:x", setOf(
      ResourceItem(setOf(), "${MD}drawable/x.webp", -1, -1),
    )) }

internal val Res.drawable.za: DrawableResource by 
    lazy { DrawableResource("drawable:za", setOf(
      ResourceItem(setOf(), "${MD}drawable/za.webp", -1, -1),
    )) }
