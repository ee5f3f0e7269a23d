/*
 * Declares eighteen drawable resources and a function that registers them by name. Each extension
 * property on Res.drawable builds its DrawableResource only on first read and then caches it. The
 * collector reads every property, which forces all eighteen to be built, and stores each one under
 * its bare name. The path prefix is kept in a private constant that matches the prefix Res
 * prepends when reading bytes.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Keys are the property names exactly, for example "visibilityOff" with its capital O, while the
 * resource id inside each value adds a "drawable:" prefix. Lookups by key are case-sensitive. Any
 * entry already in the map under one of these names is overwritten.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable5Resources(map: MutableMap<String, DrawableResource>) {
  map.put("usedUpIcon", Res.drawable.usedUpIcon)
  map.put("verify_email", Res.drawable.verify_email)
  map.put("verify_otp_email", Res.drawable.verify_otp_email)
  map.put("vietnam_region", Res.drawable.vietnam_region)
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
 * Private to this file, so other files can hold their own copy of the same name without a clash.
 * With it, Res.drawable.visa points at
 * "composeResources/lanbeza.composeapp.generated.resources/drawable/visa.webp".
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * Each declaration below follows one pattern: the id is "drawable:" plus the name, and the set
 * holds a single item whose empty first set ties it to no qualifier, so the same webp file serves
 * every configuration.
 */
internal val Res.drawable.usedUpIcon: DrawableResource by lazy {
      DrawableResource("drawable:usedUpIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/usedUpIcon.webp", -1, -1),
      ))
    }

internal val Res.drawable.verify_email: DrawableResource by lazy {
      DrawableResource("drawable:verify_email", setOf(
        ResourceItem(setOf(), "${MD}drawable/verify_email.webp", -1, -1),
      ))
    }

internal val Res.drawable.verify_otp_email: DrawableResource by lazy {
      DrawableResource("drawable:verify_otp_email", setOf(
        ResourceItem(setOf(), "${MD}drawable/verify_otp_email.webp", -1, -1),
      ))
    }

internal val Res.drawable.vietnam_region: DrawableResource by lazy {
      DrawableResource("drawable:vietnam_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/vietnam_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.vip_purchase_icon: DrawableResource by lazy {
      DrawableResource("drawable:vip_purchase_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/vip_purchase_icon.webp", -1, -1),
      ))
    }

/**
 * A separate resource from vip_purchase_icon, not a dark-theme variant of it. Its qualifier set is
 * empty too, so choosing between the two falls to whoever reads them.
 */
internal val Res.drawable.vip_purchase_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:vip_purchase_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/vip_purchase_icon_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.vip_tab_icon: DrawableResource by lazy {
      DrawableResource("drawable:vip_tab_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/vip_tab_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.visa: DrawableResource by lazy {
      DrawableResource("drawable:visa", setOf(
        ResourceItem(setOf(), "${MD}drawable/visa.webp", -1, -1),
      ))
    }

internal val Res.drawable.visibility: DrawableResource by lazy {
      DrawableResource("drawable:visibility", setOf(
        ResourceItem(setOf(), "${MD}drawable/visibility.webp", -1, -1),
      ))
    }

internal val Res.drawable.visibilityOff: DrawableResource by lazy {
      DrawableResource("drawable:visibilityOff", setOf(
        ResourceItem(setOf(), "${MD}drawable/visibilityOff.webp", -1, -1),
      ))
    }

internal val Res.drawable.warning1: DrawableResource by lazy {
      DrawableResource("drawable:warning1", setOf(
        ResourceItem(setOf(), "${MD}drawable/warning1.webp", -1, -1),
      ))
    }

internal val Res.drawable.warning1_status: DrawableResource by lazy {
      DrawableResource("drawable:warning1_status", setOf(
        ResourceItem(setOf(), "${MD}drawable/warning1_status.webp", -1, -1),
      ))
    }

internal val Res.drawable.warning2_status: DrawableResource by lazy {
      DrawableResource("drawable:warning2_status", setOf(
        ResourceItem(setOf(), "${MD}drawable/warning2_status.webp", -1, -1),
      ))
    }

internal val Res.drawable.wechat_pay: DrawableResource by lazy {
      DrawableResource("drawable:wechat_pay", setOf(
        ResourceItem(setOf(), "${MD}drawable/wechat_pay.webp", -1, -1),
      ))
    }

internal val Res.drawable.welcome: DrawableResource by lazy {
      DrawableResource("drawable:welcome", setOf(
        ResourceItem(setOf(), "${MD}drawable/welcome.webp", -1, -1),
      ))
    }

internal val Res.drawable.windows_outdated: DrawableResource by lazy {
      DrawableResource("drawable:windows_outdated", setOf(
        ResourceItem(setOf(), "${MD}drawable/windows_outdated.webp", -1, -1),
      ))
    }

/**
 * Even names as short as x and za are keys in the shared drawable map, so another collector adding
 * the same name would replace or be replaced by this entry, depending on call order.
 */
internal val Res.drawable.x: DrawableResource by lazy {
      DrawableResource("drawable:x", setOf(
        ResourceItem(setOf(), "${MD}drawable/x.webp", -1, -1),
      ))
    }

internal val Res.drawable.za: DrawableResource by lazy {
      DrawableResource("drawable:za", setOf(
        ResourceItem(setOf(), "${MD}drawable/za.webp", -1, -1),
      ))
    }
