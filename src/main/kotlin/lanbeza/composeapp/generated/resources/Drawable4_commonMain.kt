/*
 * Declares one lazily built drawable descriptor per webp image as an extension property on
 * Res.drawable, plus a function that registers all of them by name in a map the caller supplies.
 * Each property pairs an id of the form "drawable:<name>" with a single ResourceItem that has no
 * qualifiers. That item's path is the shared prefix plus "drawable/<name>.webp". UI code can read
 * the properties directly, while code that holds only a string name can reach the same shared
 * instance through the collector's map. Reading a property builds its object once and caches it,
 * and the collector reads every property, so calling it creates all of them.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root prefix joined in front of every path below. For refresh it gives
 * composeResources/lanbeza.composeapp.generated.resources/drawable/refresh.webp. It is private, so
 * only entries in this file use it. Changing it moves every image lookup here at once, so it has
 * to match where the packaged webp files sit.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * Opting in at the declaration lets the property call the internal-marked constructors without
 * passing the opt-in requirement on. Screens can therefore read Res.drawable.referral_tnc_icon
 * with no annotation of their own. The collector at the bottom is marked differently and does pass
 * the requirement on.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.referral_tnc_icon: DrawableResource by lazy {
      // The id is "drawable:" plus the property name, and that same name is the file stem and the
      // key the collector uses. Renaming one of the three without the others makes them disagree,
      // for example a map key that no longer matches the id inside the object.
      DrawableResource("drawable:referral_tnc_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_tnc_icon.webp", -1, -1),
      ))
    }

/**
 * referral_tnc_title_one and referral_tnc_title_two are two independent resources with their own
 * files. Nothing here links or orders them, so any pairing is decided where they are displayed.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.referral_tnc_title_one: DrawableResource by lazy {
      DrawableResource("drawable:referral_tnc_title_one", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_tnc_title_one.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.referral_tnc_title_two: DrawableResource by lazy {
      DrawableResource("drawable:referral_tnc_title_two", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_tnc_title_two.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.refresh: DrawableResource by lazy {
      DrawableResource("drawable:refresh", setOf(
        ResourceItem(setOf(), "${MD}drawable/refresh.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.refresh_all_nodes_icon: DrawableResource by lazy {
      DrawableResource("drawable:refresh_all_nodes_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/refresh_all_nodes_icon.webp", -1, -1),
      ))
    }

/**
 * Names mix camelCase and snake_case, and the id, file name and map key all keep the exact
 * spelling. A string lookup for registerPlus must use that case; registerplus or register_plus
 * finds nothing in this file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.registerPlus: DrawableResource by lazy {
      DrawableResource("drawable:registerPlus", setOf(
        ResourceItem(setOf(), "${MD}drawable/registerPlus.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.registerUp: DrawableResource by lazy {
      DrawableResource("drawable:registerUp", setOf(
        ResourceItem(setOf(), "${MD}drawable/registerUp.webp", -1, -1),
      ))
    }

/**
 * remove_device, remove_device_fail and remove_device_success are three separate resources, not
 * states of one. Choosing which to show for an outcome happens outside these declarations.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.remove_device: DrawableResource by lazy {
      DrawableResource("drawable:remove_device", setOf(
        ResourceItem(setOf(), "${MD}drawable/remove_device.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.remove_device_fail: DrawableResource by lazy {
      DrawableResource("drawable:remove_device_fail", setOf(
        ResourceItem(setOf(), "${MD}drawable/remove_device_fail.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.remove_device_success: DrawableResource by lazy {
      DrawableResource("drawable:remove_device_success", setOf(
        ResourceItem(setOf(), "${MD}drawable/remove_device_success.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.review_success: DrawableResource by lazy {
      DrawableResource("drawable:review_success", setOf(
        ResourceItem(setOf(), "${MD}drawable/review_success.webp", -1, -1),
      ))
    }

/**
 * Each country image is its own resource, named in English snake_case and ending in _region.
 * Nothing here maps a country code to these names, so a lookup by string must build the exact key,
 * such as saudi_arabia_region or united_arab_emirates_region.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.romania_region: DrawableResource by lazy {
      DrawableResource("drawable:romania_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/romania_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.russia_region: DrawableResource by lazy {
      DrawableResource("drawable:russia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/russia_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.saudi_arabia_region: DrawableResource by lazy {
      DrawableResource("drawable:saudi_arabia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/saudi_arabia_region.webp", -1, -1),
      ))
    }

/**
 * Declarations follow plain character order, so the capital A of searchAnnouncement sorts before
 * the underscore of search_app. Keeping new entries in this order makes the collector list easy to
 * check line by line against the declarations, though nothing depends on the order at run time.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.searchAnnouncement: DrawableResource by lazy {
      DrawableResource("drawable:searchAnnouncement", setOf(
        ResourceItem(setOf(), "${MD}drawable/searchAnnouncement.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.search_app: DrawableResource by lazy {
      DrawableResource("drawable:search_app", setOf(
        ResourceItem(setOf(), "${MD}drawable/search_app.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.security: DrawableResource by lazy {
      DrawableResource("drawable:security", setOf(
        ResourceItem(setOf(), "${MD}drawable/security.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.service_unavailable: DrawableResource by lazy {
      DrawableResource("drawable:service_unavailable", setOf(
        ResourceItem(setOf(), "${MD}drawable/service_unavailable.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.settingArrow2: DrawableResource by lazy {
      DrawableResource("drawable:settingArrow2", setOf(
        ResourceItem(setOf(), "${MD}drawable/settingArrow2.webp", -1, -1),
      ))
    }

/**
 * settingDark has a single item with no theme qualifier, so the same file is served whichever
 * theme is active. The name alone does not make it a dark-mode variant of anything.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.settingDark: DrawableResource by lazy {
      DrawableResource("drawable:settingDark", setOf(
        ResourceItem(setOf(), "${MD}drawable/settingDark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.settingLanguage: DrawableResource by lazy {
      DrawableResource("drawable:settingLanguage", setOf(
        ResourceItem(setOf(), "${MD}drawable/settingLanguage.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.share: DrawableResource by lazy {
      DrawableResource("drawable:share", setOf(
        ResourceItem(setOf(), "${MD}drawable/share.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.share_icon: DrawableResource by lazy {
      DrawableResource("drawable:share_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/share_icon.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.signal: DrawableResource by lazy {
      DrawableResource("drawable:signal", setOf(
        ResourceItem(setOf(), "${MD}drawable/signal.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.singapore_region: DrawableResource by lazy {
      DrawableResource("drawable:singapore_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/singapore_region.webp", -1, -1),
      ))
    }

/**
 * Language versions are separate resources rather than locale-qualified items of one resource.
 * With empty qualifier sets, nothing switches between sm_cn_invitebanner and sm_en_invitebanner
 * automatically, so the key for the current language has to be chosen by the reader.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sm_cn_invitebanner: DrawableResource by lazy {
      DrawableResource("drawable:sm_cn_invitebanner", setOf(
        ResourceItem(setOf(), "${MD}drawable/sm_cn_invitebanner.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sm_en_invitebanner: DrawableResource by lazy {
      DrawableResource("drawable:sm_en_invitebanner", setOf(
        ResourceItem(setOf(), "${MD}drawable/sm_en_invitebanner.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.smallCrownCredit: DrawableResource by lazy {
      DrawableResource("drawable:smallCrownCredit", setOf(
        ResourceItem(setOf(), "${MD}drawable/smallCrownCredit.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.smartphone: DrawableResource by lazy {
      DrawableResource("drawable:smartphone", setOf(
        ResourceItem(setOf(), "${MD}drawable/smartphone.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.south_africa_region: DrawableResource by lazy {
      DrawableResource("drawable:south_africa_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/south_africa_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.south_korea_region: DrawableResource by lazy {
      DrawableResource("drawable:south_korea_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/south_korea_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.spain_region: DrawableResource by lazy {
      DrawableResource("drawable:spain_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/spain_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.spending_icon: DrawableResource by lazy {
      DrawableResource("drawable:spending_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/spending_icon.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.stablemode_help_center: DrawableResource by lazy {
      DrawableResource("drawable:stablemode_help_center", setOf(
        ResourceItem(setOf(), "${MD}drawable/stablemode_help_center.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.stablemode_payment_initiating: DrawableResource by lazy {
      DrawableResource("drawable:stablemode_payment_initiating", setOf(
        ResourceItem(setOf(), "${MD}drawable/stablemode_payment_initiating.webp", -1, -1),
      ))
    }

/**
 * Dark and light versions are likewise two resources, each with an empty qualifier set. The system
 * theme does not select between them; whoever reads them picks the _dark or the _light property.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.stablemode_share_dark: DrawableResource by lazy {
      DrawableResource("drawable:stablemode_share_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/stablemode_share_dark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.stablemode_share_light: DrawableResource by lazy {
      DrawableResource("drawable:stablemode_share_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/stablemode_share_light.webp", -1, -1),
      ))
    }

/**
 * Device size and theme are both part of the name, which gives four static map resources: phone
 * and tablet, each dark and light. None carries a qualifier, so screen size is also not used to
 * pick one automatically.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.static_map_phone_dark: DrawableResource by lazy {
      DrawableResource("drawable:static_map_phone_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/static_map_phone_dark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.static_map_phone_light: DrawableResource by lazy {
      DrawableResource("drawable:static_map_phone_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/static_map_phone_light.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.static_map_tablet_dark: DrawableResource by lazy {
      DrawableResource("drawable:static_map_tablet_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/static_map_tablet_dark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.static_map_tablet_light: DrawableResource by lazy {
      DrawableResource("drawable:static_map_tablet_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/static_map_tablet_light.webp", -1, -1),
      ))
    }

/**
 * staticmap_phone_dark and static_map_phone_dark differ only by one underscore, yet they have
 * different ids, paths and keys, and each needs its own webp file. A string lookup must use the
 * exact spelling to reach the intended one.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.staticmap_phone_dark: DrawableResource by lazy {
      DrawableResource("drawable:staticmap_phone_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/staticmap_phone_dark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.staticmap_phone_light: DrawableResource by lazy {
      DrawableResource("drawable:staticmap_phone_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/staticmap_phone_light.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.stripe: DrawableResource by lazy {
      DrawableResource("drawable:stripe", setOf(
        ResourceItem(setOf(), "${MD}drawable/stripe.webp", -1, -1),
      ))
    }

/**
 * sub1 to sub5 are independent resources, and the digit is part of the name only. It is not parsed
 * or ranged anywhere here, so building a key as "sub" plus a number only works for the exact names
 * declared.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.sub1: DrawableResource by lazy {
      DrawableResource("drawable:sub1", setOf(
        ResourceItem(setOf(), "${MD}drawable/sub1.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sub2: DrawableResource by lazy {
      DrawableResource("drawable:sub2", setOf(
        ResourceItem(setOf(), "${MD}drawable/sub2.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sub3: DrawableResource by lazy {
      DrawableResource("drawable:sub3", setOf(
        ResourceItem(setOf(), "${MD}drawable/sub3.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sub4: DrawableResource by lazy {
      DrawableResource("drawable:sub4", setOf(
        ResourceItem(setOf(), "${MD}drawable/sub4.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sub5: DrawableResource by lazy {
      DrawableResource("drawable:sub5", setOf(
        ResourceItem(setOf(), "${MD}drawable/sub5.webp", -1, -1),
      ))
    }

/**
 * subDown1, subDown2 and subDown3 and their v2 forms use a capital D, while subdown4 onward use a
 * lower-case d. Keys are case-sensitive, so subdown1 or subDown4 would match no entry in this
 * file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown1: DrawableResource by lazy {
      DrawableResource("drawable:subDown1", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown1.webp", -1, -1),
      ))
    }

/**
 * Each v2 form is a separate file alongside its original, not a replacement. subDown1 and
 * subDown1v2 both stay declared and registered, and either can be read.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown1v2: DrawableResource by lazy {
      DrawableResource("drawable:subDown1v2", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown1v2.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown2: DrawableResource by lazy {
      DrawableResource("drawable:subDown2", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown2.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown2v2: DrawableResource by lazy {
      DrawableResource("drawable:subDown2v2", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown2v2.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown3: DrawableResource by lazy {
      DrawableResource("drawable:subDown3", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown3.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subDown3v2: DrawableResource by lazy {
      DrawableResource("drawable:subDown3v2", setOf(
        ResourceItem(setOf(), "${MD}drawable/subDown3v2.webp", -1, -1),
      ))
    }

/**
 * String order puts subdown10, subdown11 and subdown12 before subdown4 here and in the collector.
 * This is character order, not numeric order, and lookups do not rely on it.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown10: DrawableResource by lazy {
      DrawableResource("drawable:subdown10", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown10.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown11: DrawableResource by lazy {
      DrawableResource("drawable:subdown11", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown11.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown12: DrawableResource by lazy {
      DrawableResource("drawable:subdown12", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown12.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown4: DrawableResource by lazy {
      DrawableResource("drawable:subdown4", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown4.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown5: DrawableResource by lazy {
      DrawableResource("drawable:subdown5", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown5.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown6: DrawableResource by lazy {
      DrawableResource("drawable:subdown6", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown6.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown8: DrawableResource by lazy {
      DrawableResource("drawable:subdown8", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown8.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subdown9: DrawableResource by lazy {
      DrawableResource("drawable:subdown9", setOf(
        ResourceItem(setOf(), "${MD}drawable/subdown9.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.subscriptionActivated: DrawableResource by lazy {
      DrawableResource("drawable:subscriptionActivated", setOf(
        ResourceItem(setOf(), "${MD}drawable/subscriptionActivated.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.success_email: DrawableResource by lazy {
      DrawableResource("drawable:success_email", setOf(
        ResourceItem(setOf(), "${MD}drawable/success_email.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.support: DrawableResource by lazy {
      DrawableResource("drawable:support", setOf(
        ResourceItem(setOf(), "${MD}drawable/support.webp", -1, -1),
      ))
    }

/**
 * svip, svip_purchase_icon, svip_purchase_icon_dark and svip_tab_icon are four resources. Only the
 * purchase icon has a _dark sibling, and since neither sibling has a theme qualifier, the reader
 * picks between them.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.svip: DrawableResource by lazy {
      DrawableResource("drawable:svip", setOf(
        ResourceItem(setOf(), "${MD}drawable/svip.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.svip_purchase_icon: DrawableResource by lazy {
      DrawableResource("drawable:svip_purchase_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/svip_purchase_icon.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.svip_purchase_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:svip_purchase_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/svip_purchase_icon_dark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.svip_tab_icon: DrawableResource by lazy {
      DrawableResource("drawable:svip_tab_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/svip_tab_icon.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sweden_region: DrawableResource by lazy {
      DrawableResource("drawable:sweden_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/sweden_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.switzerland_region: DrawableResource by lazy {
      DrawableResource("drawable:switzerland_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/switzerland_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.system_tray_dialog_icon: DrawableResource by lazy {
      DrawableResource("drawable:system_tray_dialog_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/system_tray_dialog_icon.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.taiwan_region: DrawableResource by lazy {
      DrawableResource("drawable:taiwan_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/taiwan_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.thailand_region: DrawableResource by lazy {
      DrawableResource("drawable:thailand_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/thailand_region.webp", -1, -1),
      ))
    }

/**
 * Ticket states come in Dark and Light pairs named in camelCase, with the suffix capitalised,
 * unlike the lower-case _dark suffix used by the stablemode and static map entries. A string
 * lookup must follow the spelling of each family.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketCancelledDark: DrawableResource by lazy {
      DrawableResource("drawable:ticketCancelledDark", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketCancelledDark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketCancelledLight: DrawableResource by lazy {
      DrawableResource("drawable:ticketCancelledLight", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketCancelledLight.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketClosedDark: DrawableResource by lazy {
      DrawableResource("drawable:ticketClosedDark", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketClosedDark.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketClosedLight: DrawableResource by lazy {
      DrawableResource("drawable:ticketClosedLight", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketClosedLight.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketStackError: DrawableResource by lazy {
      DrawableResource("drawable:ticketStackError", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketStackError.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ticketTick: DrawableResource by lazy {
      DrawableResource("drawable:ticketTick", setOf(
        ResourceItem(setOf(), "${MD}drawable/ticketTick.webp", -1, -1),
      ))
    }

/**
 * toolsCS and toolsNode1 to toolsNode3 are plain separate images. The trailing number is only part
 * of the key, as with the sub entries.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.toolsCS: DrawableResource by lazy {
      DrawableResource("drawable:toolsCS", setOf(
        ResourceItem(setOf(), "${MD}drawable/toolsCS.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.toolsNode1: DrawableResource by lazy {
      DrawableResource("drawable:toolsNode1", setOf(
        ResourceItem(setOf(), "${MD}drawable/toolsNode1.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.toolsNode2: DrawableResource by lazy {
      DrawableResource("drawable:toolsNode2", setOf(
        ResourceItem(setOf(), "${MD}drawable/toolsNode2.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.toolsNode3: DrawableResource by lazy {
      DrawableResource("drawable:toolsNode3", setOf(
        ResourceItem(setOf(), "${MD}drawable/toolsNode3.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.tos: DrawableResource by lazy {
      DrawableResource("drawable:tos", setOf(
        ResourceItem(setOf(), "${MD}drawable/tos.webp", -1, -1),
      ))
    }

/**
 * tun_notice and tun_notice_en follow the same scheme as the invite banners. Two files with no
 * locale qualifier mean the language choice is made by the reader of the property.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.tun_notice: DrawableResource by lazy {
      DrawableResource("drawable:tun_notice", setOf(
        ResourceItem(setOf(), "${MD}drawable/tun_notice.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.tun_notice_en: DrawableResource by lazy {
      DrawableResource("drawable:tun_notice_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/tun_notice_en.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.turkey_region: DrawableResource by lazy {
      DrawableResource("drawable:turkey_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/turkey_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ukraine_region: DrawableResource by lazy {
      DrawableResource("drawable:ukraine_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/ukraine_region.webp", -1, -1),
      ))
    }

/**
 * unauthorized_nodes and unauthorized_nodes_svip are distinct resources. The suffix does not tie
 * the second to the svip entries above in any way the code enforces.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.unauthorized_nodes: DrawableResource by lazy {
      DrawableResource("drawable:unauthorized_nodes", setOf(
        ResourceItem(setOf(), "${MD}drawable/unauthorized_nodes.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.unauthorized_nodes_svip: DrawableResource by lazy {
      DrawableResource("drawable:unauthorized_nodes_svip", setOf(
        ResourceItem(setOf(), "${MD}drawable/unauthorized_nodes_svip.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.united_arab_emirates_region: DrawableResource by lazy {
      DrawableResource("drawable:united_arab_emirates_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/united_arab_emirates_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.united_kingdom_region: DrawableResource by lazy {
      DrawableResource("drawable:united_kingdom_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/united_kingdom_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.united_states_region: DrawableResource by lazy {
      DrawableResource("drawable:united_states_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/united_states_region.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.upgrade_for_nodes: DrawableResource by lazy {
      DrawableResource("drawable:upgrade_for_nodes", setOf(
        ResourceItem(setOf(), "${MD}drawable/upgrade_for_nodes.webp", -1, -1),
      ))
    }

/**
 * upgrade_to_svip_image and upgrade_to_vip_image differ by one letter and point at separate files.
 * Swapping them by mistake compiles fine and only shows on screen.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.upgrade_to_svip_image: DrawableResource by lazy {
      DrawableResource("drawable:upgrade_to_svip_image", setOf(
        ResourceItem(setOf(), "${MD}drawable/upgrade_to_svip_image.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.upgrade_to_vip_image: DrawableResource by lazy {
      DrawableResource("drawable:upgrade_to_vip_image", setOf(
        ResourceItem(setOf(), "${MD}drawable/upgrade_to_vip_image.webp", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.upload: DrawableResource by lazy {
      DrawableResource("drawable:upload", setOf(
        ResourceItem(setOf(), "${MD}drawable/upload.webp", -1, -1),
      ))
    }

/**
 * Last declaration. It matches the last put in the collector, and the two lists line up one to one
 * in the same order.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.usdt: DrawableResource by lazy {
      DrawableResource("drawable:usdt", setOf(
        ResourceItem(setOf(), "${MD}drawable/usdt.webp", -1, -1),
      ))
    }

/**
 * This marker, unlike the OptIn on the properties, makes the function itself require opt-in. Any
 * caller must opt in to InternalResourceApi or carry the same marker.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable4Resources(map: MutableMap<String, DrawableResource>) {
  // Example: after this line, map["referral_tnc_icon"] is the very object held by
  // Res.drawable.referral_tnc_icon. Its id is drawable:referral_tnc_icon and its path ends in
  // drawable/referral_tnc_icon.webp. Every key below follows the same rule.
  map.put("referral_tnc_icon", Res.drawable.referral_tnc_icon)
  map.put("referral_tnc_title_one", Res.drawable.referral_tnc_title_one)
  map.put("referral_tnc_title_two", Res.drawable.referral_tnc_title_two)
  map.put("refresh", Res.drawable.refresh)
  map.put("refresh_all_nodes_icon", Res.drawable.refresh_all_nodes_icon)
  map.put("registerPlus", Res.drawable.registerPlus)
  map.put("registerUp", Res.drawable.registerUp)
  map.put("remove_device", Res.drawable.remove_device)
  map.put("remove_device_fail", Res.drawable.remove_device_fail)
  map.put("remove_device_success", Res.drawable.remove_device_success)
  map.put("review_success", Res.drawable.review_success)
  // Region keys are registered in the same order as their declarations, so romania_region through
  // united_states_region appear interleaved with the other names rather than grouped.
  map.put("romania_region", Res.drawable.romania_region)
  map.put("russia_region", Res.drawable.russia_region)
  map.put("saudi_arabia_region", Res.drawable.saudi_arabia_region)
  map.put("searchAnnouncement", Res.drawable.searchAnnouncement)
  map.put("search_app", Res.drawable.search_app)
  map.put("security", Res.drawable.security)
  map.put("service_unavailable", Res.drawable.service_unavailable)
  map.put("settingArrow2", Res.drawable.settingArrow2)
  map.put("settingDark", Res.drawable.settingDark)
  map.put("settingLanguage", Res.drawable.settingLanguage)
  map.put("share", Res.drawable.share)
  map.put("share_icon", Res.drawable.share_icon)
  map.put("signal", Res.drawable.signal)
  map.put("singapore_region", Res.drawable.singapore_region)
  // Both language versions of the invite banner are registered under their own keys. The map holds
  // no entry that resolves to one or the other by locale.
  map.put("sm_cn_invitebanner", Res.drawable.sm_cn_invitebanner)
  map.put("sm_en_invitebanner", Res.drawable.sm_en_invitebanner)
  map.put("smallCrownCredit", Res.drawable.smallCrownCredit)
  map.put("smartphone", Res.drawable.smartphone)
  map.put("south_africa_region", Res.drawable.south_africa_region)
  map.put("south_korea_region", Res.drawable.south_korea_region)
  map.put("spain_region", Res.drawable.spain_region)
  map.put("spending_icon", Res.drawable.spending_icon)
  // stablemode_help_center and stablemode_payment_initiating have no dark and light pair in this
  // file, unlike the two stablemode_share entries registered just after them.
  map.put("stablemode_help_center", Res.drawable.stablemode_help_center)
  map.put("stablemode_payment_initiating", Res.drawable.stablemode_payment_initiating)
  map.put("stablemode_share_dark", Res.drawable.stablemode_share_dark)
  map.put("stablemode_share_light", Res.drawable.stablemode_share_light)
  map.put("static_map_phone_dark", Res.drawable.static_map_phone_dark)
  map.put("static_map_phone_light", Res.drawable.static_map_phone_light)
  map.put("static_map_tablet_dark", Res.drawable.static_map_tablet_dark)
  map.put("static_map_tablet_light", Res.drawable.static_map_tablet_light)
  // Both the staticmap_ and static_map_ spellings are registered as distinct keys. Deleting either
  // property means deleting its line here too, or this function no longer compiles.
  map.put("staticmap_phone_dark", Res.drawable.staticmap_phone_dark)
  map.put("staticmap_phone_light", Res.drawable.staticmap_phone_light)
  map.put("stripe", Res.drawable.stripe)
  map.put("sub1", Res.drawable.sub1)
  map.put("sub2", Res.drawable.sub2)
  map.put("sub3", Res.drawable.sub3)
  map.put("sub4", Res.drawable.sub4)
  map.put("sub5", Res.drawable.sub5)
  // These capital-D keys sit before every lower-case subdown key because upper-case letters sort
  // first. The map treats subDown1 and a hypothetical subdown1 as different keys.
  map.put("subDown1", Res.drawable.subDown1)
  map.put("subDown1v2", Res.drawable.subDown1v2)
  map.put("subDown2", Res.drawable.subDown2)
  map.put("subDown2v2", Res.drawable.subDown2v2)
  map.put("subDown3", Res.drawable.subDown3)
  map.put("subDown3v2", Res.drawable.subDown3v2)
  // subdown10 to subdown12 come before subdown4 by character order, matching the declarations.
  // Reordering lines here changes nothing in the resulting map.
  map.put("subdown10", Res.drawable.subdown10)
  map.put("subdown11", Res.drawable.subdown11)
  map.put("subdown12", Res.drawable.subdown12)
  map.put("subdown4", Res.drawable.subdown4)
  map.put("subdown5", Res.drawable.subdown5)
  map.put("subdown6", Res.drawable.subdown6)
  map.put("subdown8", Res.drawable.subdown8)
  map.put("subdown9", Res.drawable.subdown9)
  map.put("subscriptionActivated", Res.drawable.subscriptionActivated)
  map.put("success_email", Res.drawable.success_email)
  map.put("support", Res.drawable.support)
  map.put("svip", Res.drawable.svip)
  map.put("svip_purchase_icon", Res.drawable.svip_purchase_icon)
  map.put("svip_purchase_icon_dark", Res.drawable.svip_purchase_icon_dark)
  map.put("svip_tab_icon", Res.drawable.svip_tab_icon)
  map.put("sweden_region", Res.drawable.sweden_region)
  map.put("switzerland_region", Res.drawable.switzerland_region)
  map.put("system_tray_dialog_icon", Res.drawable.system_tray_dialog_icon)
  map.put("taiwan_region", Res.drawable.taiwan_region)
  map.put("thailand_region", Res.drawable.thailand_region)
  // The four ticket Dark and Light keys all point at separate files. A theme switch does not
  // redirect any of them.
  map.put("ticketCancelledDark", Res.drawable.ticketCancelledDark)
  map.put("ticketCancelledLight", Res.drawable.ticketCancelledLight)
  map.put("ticketClosedDark", Res.drawable.ticketClosedDark)
  map.put("ticketClosedLight", Res.drawable.ticketClosedLight)
  map.put("ticketStackError", Res.drawable.ticketStackError)
  map.put("ticketTick", Res.drawable.ticketTick)
  map.put("toolsCS", Res.drawable.toolsCS)
  map.put("toolsNode1", Res.drawable.toolsNode1)
  map.put("toolsNode2", Res.drawable.toolsNode2)
  map.put("toolsNode3", Res.drawable.toolsNode3)
  map.put("tos", Res.drawable.tos)
  // tun_notice and tun_notice_en are two keys; looking up the base name never falls back to the
  // _en one or the reverse.
  map.put("tun_notice", Res.drawable.tun_notice)
  map.put("tun_notice_en", Res.drawable.tun_notice_en)
  map.put("turkey_region", Res.drawable.turkey_region)
  map.put("ukraine_region", Res.drawable.ukraine_region)
  map.put("unauthorized_nodes", Res.drawable.unauthorized_nodes)
  map.put("unauthorized_nodes_svip", Res.drawable.unauthorized_nodes_svip)
  // The three united_ keys share a prefix but are exact, separate entries. A prefix search over
  // the map is the only way to find them together.
  map.put("united_arab_emirates_region", Res.drawable.united_arab_emirates_region)
  map.put("united_kingdom_region", Res.drawable.united_kingdom_region)
  map.put("united_states_region", Res.drawable.united_states_region)
  map.put("upgrade_for_nodes", Res.drawable.upgrade_for_nodes)
  map.put("upgrade_to_svip_image", Res.drawable.upgrade_to_svip_image)
  map.put("upgrade_to_vip_image", Res.drawable.upgrade_to_vip_image)
  map.put("upload", Res.drawable.upload)
  // Last put. A new drawable added to this file needs both a property above and a line here;
  // without the line it can still be read directly but cannot be found by name through the map.
  map.put("usdt", Res.drawable.usdt)
}
