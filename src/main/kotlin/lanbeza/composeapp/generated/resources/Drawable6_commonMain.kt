/*
 * Declares png drawables for the Compose resources library as lazily built DrawableResource
 * properties on Res.drawable, along with alias properties that forward to drawables under other
 * spellings. The collect function copies the directly declared ones into a map the caller
 * supplies, keyed by bare name, so lookup by string can find them. The aliases are reached only
 * through their properties and are never put in that map. Each direct resource has one
 * ResourceItem with no qualifiers, so the same file is used whatever the locale, theme or density.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Drawables the screens name that no other chunk declares. Each has its own png file.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable6Resources(map: MutableMap<String, DrawableResource>) {
  // Each key must match the name after "drawable:" in the resource's id and the png file name, or
  // the entry is found under the wrong name. Reading each property here forces its lazy
  // initializer, so all 25 resources are built once this runs. map.put replaces any earlier value
  // under the same key, so if another collector puts the same key, the map keeps whichever value
  // was put last.
  map.put("M3_Back_Button", Res.drawable.M3_Back_Button)
  map.put("arrow", Res.drawable.arrow)
  map.put("backicon_dark", Res.drawable.backicon_dark)
  map.put("backicon_light", Res.drawable.backicon_light)
  map.put("credit_card_share", Res.drawable.credit_card_share)
  map.put("ellipseConnectCN", Res.drawable.ellipseConnectCN)
  map.put("ellipseConnectEN", Res.drawable.ellipseConnectEN)
  map.put("ellipseDisconnectCN", Res.drawable.ellipseDisconnectCN)
  map.put("ellipseDisconnectEN", Res.drawable.ellipseDisconnectEN)
  map.put("fan_club_information_icon", Res.drawable.fan_club_information_icon)
  // favfilled and favoutline are two separate files with separate ids, and nothing here links them
  // to each other.
  map.put("favfilled", Res.drawable.favfilled)
  map.put("favoutline", Res.drawable.favoutline)
  map.put("global_jump_icon", Res.drawable.global_jump_icon)
  map.put("homeServerRowIcon", Res.drawable.homeServerRowIcon)
  map.put("ic_exclusive_server", Res.drawable.ic_exclusive_server)
  map.put("ic_experience", Res.drawable.ic_experience)
  map.put("ic_momentum_update", Res.drawable.ic_momentum_update)
  map.put("ic_ncn_13", Res.drawable.ic_ncn_13)
  map.put("ic_survivor", Res.drawable.ic_survivor)
  map.put("mail", Res.drawable.mail)
  map.put("menu2", Res.drawable.menu2)
  map.put("moment", Res.drawable.moment)
  map.put("subdown16", Res.drawable.subdown16)
  map.put("subdown17", Res.drawable.subdown17)
  map.put("subdown18", Res.drawable.subdown18)
}

/**
 * Root folder of the packaged resources for this package; each path below appends
 * drawable/<name>.png to it. It is private, so the string chunk declares its own MD, and the two
 * must name the same root.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * by lazy builds the DrawableResource on the first read and returns that same instance afterwards.
 * The default lazy mode synchronizes, so concurrent first reads still create only one. An offset
 * and size of -1 ask for no slice, so the whole png is read, unlike the strings, which are cut
 * from one packed file.
 */
internal val Res.drawable.M3_Back_Button: DrawableResource by lazy {
      DrawableResource("drawable:M3_Back_Button", setOf(
        ResourceItem(setOf(), "${MD}drawable/M3_Back_Button.png", -1, -1),
      ))
    }

internal val Res.drawable.arrow: DrawableResource by lazy {
      DrawableResource("drawable:arrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/arrow.png", -1, -1),
      ))
    }

internal val Res.drawable.backicon_dark: DrawableResource by lazy {
      DrawableResource("drawable:backicon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/backicon_dark.png", -1, -1),
      ))
    }

internal val Res.drawable.backicon_light: DrawableResource by lazy {
      DrawableResource("drawable:backicon_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/backicon_light.png", -1, -1),
      ))
    }

internal val Res.drawable.credit_card_share: DrawableResource by lazy {
      DrawableResource("drawable:credit_card_share", setOf(
        ResourceItem(setOf(), "${MD}drawable/credit_card_share.png", -1, -1),
      ))
    }

/**
 * As in every entry here, the id, the map key and the file name all repeat the property name, so
 * renaming one resource means changing all of them plus its map line above.
 */
internal val Res.drawable.ellipseConnectCN: DrawableResource by lazy {
      DrawableResource("drawable:ellipseConnectCN", setOf(
        ResourceItem(setOf(), "${MD}drawable/ellipseConnectCN.png", -1, -1),
      ))
    }

internal val Res.drawable.ellipseConnectEN: DrawableResource by lazy {
      DrawableResource("drawable:ellipseConnectEN", setOf(
        ResourceItem(setOf(), "${MD}drawable/ellipseConnectEN.png", -1, -1),
      ))
    }

internal val Res.drawable.ellipseDisconnectCN: DrawableResource by lazy {
      DrawableResource("drawable:ellipseDisconnectCN", setOf(
        ResourceItem(setOf(), "${MD}drawable/ellipseDisconnectCN.png", -1, -1),
      ))
    }

internal val Res.drawable.ellipseDisconnectEN: DrawableResource by lazy {
      DrawableResource("drawable:ellipseDisconnectEN", setOf(
        ResourceItem(setOf(), "${MD}drawable/ellipseDisconnectEN.png", -1, -1),
      ))
    }

internal val Res.drawable.fan_club_information_icon: DrawableResource by lazy {
      DrawableResource("drawable:fan_club_information_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/fan_club_information_icon.png", -1, -1),
      ))
    }

internal val Res.drawable.favfilled: DrawableResource by lazy {
      DrawableResource("drawable:favfilled", setOf(
        ResourceItem(setOf(), "${MD}drawable/favfilled.png", -1, -1),
      ))
    }

internal val Res.drawable.favoutline: DrawableResource by lazy {
      DrawableResource("drawable:favoutline", setOf(
        ResourceItem(setOf(), "${MD}drawable/favoutline.png", -1, -1),
      ))
    }

internal val Res.drawable.global_jump_icon: DrawableResource by lazy {
      DrawableResource("drawable:global_jump_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/global_jump_icon.png", -1, -1),
      ))
    }

internal val Res.drawable.homeServerRowIcon: DrawableResource by lazy {
      DrawableResource("drawable:homeServerRowIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/homeServerRowIcon.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_exclusive_server: DrawableResource by lazy {
      DrawableResource("drawable:ic_exclusive_server", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_exclusive_server.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_experience: DrawableResource by lazy {
      DrawableResource("drawable:ic_experience", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_experience.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_momentum_update: DrawableResource by lazy {
      DrawableResource("drawable:ic_momentum_update", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_momentum_update.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_ncn_13: DrawableResource by lazy {
      DrawableResource("drawable:ic_ncn_13", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_ncn_13.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_survivor: DrawableResource by lazy {
      DrawableResource("drawable:ic_survivor", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_survivor.png", -1, -1),
      ))
    }

internal val Res.drawable.mail: DrawableResource by lazy {
      DrawableResource("drawable:mail", setOf(
        ResourceItem(setOf(), "${MD}drawable/mail.png", -1, -1),
      ))
    }

internal val Res.drawable.menu2: DrawableResource by lazy {
      DrawableResource("drawable:menu2", setOf(
        ResourceItem(setOf(), "${MD}drawable/menu2.png", -1, -1),
      ))
    }

internal val Res.drawable.moment: DrawableResource by lazy {
      DrawableResource("drawable:moment", setOf(
        ResourceItem(setOf(), "${MD}drawable/moment.png", -1, -1),
      ))
    }

internal val Res.drawable.subdown16: DrawableResource by lazy {
      DrawableResource("drawable:subdown16", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown16.png", -1, -1),
      ))
    }

internal val Res.drawable.subdown17: DrawableResource by lazy {
      DrawableResource("drawable:subdown17", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown17.png", -1, -1),
      ))
    }

internal val Res.drawable.subdown18: DrawableResource by lazy {
      DrawableResource("drawable:subdown18", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown18.png", -1, -1),
      ))
    }

/**
 * Spellings the screens use for drawables declared in other chunks under another case or form;
 * each reads the same resource.
 */
internal val Res.drawable.AddTicket: DrawableResource
  get() = Res.drawable.addTicket

/**
 * Each alias is a getter with no backing field: it holds no resource of its own and returns
 * whatever the target property returns on every read, so any change to the target's file or
 * qualifiers shows through both names.
 */
internal val Res.drawable.Error1: DrawableResource
  get() = Res.drawable.error1

internal val Res.drawable.HelpCentreContact: DrawableResource
  get() = Res.drawable.helpCentreContact

internal val Res.drawable.NavigateChangePass: DrawableResource
  get() = Res.drawable.navigateChangePass

internal val Res.drawable.NavigateRedeeming: DrawableResource
  get() = Res.drawable.navigateRedeeming

internal val Res.drawable.NavigateReferral: DrawableResource
  get() = Res.drawable.navigateReferral

internal val Res.drawable.NavigateSubscription: DrawableResource
  get() = Res.drawable.navigateSubscription

internal val Res.drawable.NavigateUpdate: DrawableResource
  get() = Res.drawable.navigateUpdate

/**
 * The two spellings may differ only in letter case, as X and x do; Kotlin treats them as two
 * distinct properties, so both can exist side by side in this package.
 */
internal val Res.drawable.X: DrawableResource
  get() = Res.drawable.x

/**
 * The direction varies: here the lower-case name forwards to a capitalized target, the reverse of
 * the aliases above.
 */
internal val Res.drawable.blocked: DrawableResource
  get() = Res.drawable.Blocked

/**
 * Not only case differs here: the underscore form forwards to a camel-case target.
 */
internal val Res.drawable.broken_image: DrawableResource
  get() = Res.drawable.brokenImage

internal val Res.drawable.helpCentre2: DrawableResource
  get() = Res.drawable.HelpCentre2

internal val Res.drawable.helpCentre3: DrawableResource
  get() = Res.drawable.HelpCentre3

internal val Res.drawable.helpCentre4: DrawableResource
  get() = Res.drawable.HelpCentre4

internal val Res.drawable.helpCentre6: DrawableResource
  get() = Res.drawable.HelpCentre6

internal val Res.drawable.helpCentre7: DrawableResource
  get() = Res.drawable.HelpCentre7

internal val Res.drawable.helpCentre8: DrawableResource
  get() = Res.drawable.HelpCentre8

internal val Res.drawable.home_warning: DrawableResource
  get() = Res.drawable.homeWarning

internal val Res.drawable.huawei_en: DrawableResource
  get() = Res.drawable.Huawei_en

internal val Res.drawable.huawei_zh: DrawableResource
  get() = Res.drawable.Huawei_zh

internal val Res.drawable.leftArrowIcon: DrawableResource
  get() = Res.drawable.LeftArrowIcon

internal val Res.drawable.myAccArrow: DrawableResource
  get() = Res.drawable.MyAccArrow

internal val Res.drawable.myAccArrow2: DrawableResource
  get() = Res.drawable.MyAccArrow2

internal val Res.drawable.myAccUserIcon: DrawableResource
  get() = Res.drawable.MyAccUserIcon

internal val Res.drawable.noNetwork: DrawableResource
  get() = Res.drawable.NoNetwork

internal val Res.drawable.noNetworkIcon: DrawableResource
  get() = Res.drawable.NoNetworkIcon

internal val Res.drawable.oneplus_en: DrawableResource
  get() = Res.drawable.Oneplus_en

internal val Res.drawable.oneplus_zh: DrawableResource
  get() = Res.drawable.Oneplus_zh

internal val Res.drawable.oppo_en: DrawableResource
  get() = Res.drawable.Oppo_en

internal val Res.drawable.oppo_zh: DrawableResource
  get() = Res.drawable.Oppo_zh

internal val Res.drawable.planExpiredIcon: DrawableResource
  get() = Res.drawable.PlanExpiredIcon

internal val Res.drawable.ticketClose: DrawableResource
  get() = Res.drawable.TicketClose

internal val Res.drawable.ticketRight: DrawableResource
  get() = Res.drawable.TicketRight

internal val Res.drawable.vivo_en: DrawableResource
  get() = Res.drawable.Vivo_en

internal val Res.drawable.vivo_zh: DrawableResource
  get() = Res.drawable.Vivo_zh

internal val Res.drawable.xiaomi_en: DrawableResource
  get() = Res.drawable.Xiaomi_en

/**
 * This file adds no map key for any alias, so a lookup by string finds these drawables only under
 * their targets' spellings, not the alias names.
 */
internal val Res.drawable.xiaomi_zh: DrawableResource
  get() = Res.drawable.Xiaomi_zh
