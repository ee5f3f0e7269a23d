/*
 * Declares one hundred DrawableResource handles as extension properties on Res.drawable, plus a
 * collector that registers all of them in a map supplied by the caller. Each handle points at
 * exactly one .webp file under the shared MD prefix. Each property builds its DrawableResource on
 * first read and returns that same instance afterwards, so the id string and the path are built
 * once. The collector reads every property in turn, which forces all of them to initialise. It
 * then stores each one under a key equal to its id without the "drawable:" part. No property
 * depends on another, so reads can happen in any order, before or after the collector runs.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every asset path is this prefix plus "drawable/<name>.webp". For example, logo3 resolves to
 * "composeResources/lanbeza.composeapp.generated.resources/drawable/logo3.webp". The prefix is
 * a literal string, not derived from the package, so a package rename does not update it. It must
 * keep matching the folder the .webp files actually sit in.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * The name light_fav_unfilled_icon appears in four places: the property name, the "drawable:" id,
 * the file path and the collector key. A rename must change all four, or a lookup by key and a
 * lookup by file would point at different things. A direct read and a read through the collected
 * map both reach this one lazy instance, so they return the same object.
 */
internal val Res.drawable.light_fav_unfilled_icon: DrawableResource by lazy {
      // The first argument is the resource id, always "drawable:" followed by the file's base
      // name. The second is the set of candidate files, which here holds a single item.
      DrawableResource("drawable:light_fav_unfilled_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_fav_unfilled_icon.webp", -1, -1),
      ))
    }

/**
 * Only a light variant of this name is declared. mobile_leaderboard_dark further down is a
 * separate resource with its own id, not a qualified variant of this one, because every item here
 * has an empty qualifier set.
 */
internal val Res.drawable.light_leaderboard: DrawableResource by lazy {
      DrawableResource("drawable:light_leaderboard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_leaderboard.webp", -1, -1),
      ))
    }

/**
 * The six *_rolecard properties from here through light_sm_vip_rolecard differ only in the
 * lg/md/sm token and the svip/vip token in their names. None of them has qualifiers, so a caller
 * picks the size by reading a different property, not through screen density.
 */
internal val Res.drawable.light_lg_svip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_lg_svip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_lg_svip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.light_lg_vip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_lg_vip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_lg_vip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.light_md_svip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_md_svip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_md_svip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.light_md_vip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_md_vip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_md_vip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.light_sm_svip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_sm_svip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_sm_svip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.light_sm_vip_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:light_sm_vip_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/light_sm_vip_rolecard.webp", -1, -1),
      ))
    }

internal val Res.drawable.link_email: DrawableResource by lazy {
      DrawableResource("drawable:link_email", setOf(
        ResourceItem(setOf(), "${MD}drawable/link_email.webp", -1, -1),
      ))
    }

/**
 * The *_region entries are spread through the file because declarations follow plain character
 * order of the name, not any grouping. That is why lithuania_region sits between link_email and
 * logo3.
 */
internal val Res.drawable.lithuania_region: DrawableResource by lazy {
      DrawableResource("drawable:lithuania_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/lithuania_region.webp", -1, -1),
      ))
    }

/**
 * The first read of Res.drawable.logo3 runs this block once and produces the id "drawable:logo3"
 * and the path MD + "drawable/logo3.webp". Later reads return the cached object. Kotlin's default
 * lazy mode synchronizes that first read, so two threads reading at the same moment still get one
 * instance.
 */
internal val Res.drawable.logo3: DrawableResource by lazy {
      DrawableResource("drawable:logo3", setOf(
        ResourceItem(setOf(), "${MD}drawable/logo3.webp", -1, -1),
      ))
    }

/**
 * logoCN and logoEN are two distinct resources, not one resource with language qualifiers.
 * Switching language therefore means reading the other property; the loader cannot swap between
 * them by locale, because each holds only one unqualified item.
 */
internal val Res.drawable.logoCN: DrawableResource by lazy {
      DrawableResource("drawable:logoCN", setOf(
        ResourceItem(setOf(), "${MD}drawable/logoCN.webp", -1, -1),
      ))
    }

/**
 * The capital letters in logoEN are part of the path string, so the file on disk must be named
 * logoEN.webp with the same case for file systems and archives that match names case-sensitively.
 */
internal val Res.drawable.logoEN: DrawableResource by lazy {
      DrawableResource("drawable:logoEN", setOf(
        ResourceItem(setOf(), "${MD}drawable/logoEN.webp", -1, -1),
      ))
    }

internal val Res.drawable.logout: DrawableResource by lazy {
      DrawableResource("drawable:logout", setOf(
        ResourceItem(setOf(), "${MD}drawable/logout.webp", -1, -1),
      ))
    }

/**
 * love_filled and light_fav_unfilled_icon are independent resources. Neither a love_unfilled nor a
 * filled fav counterpart is declared among these entries.
 */
internal val Res.drawable.love_filled: DrawableResource by lazy {
      DrawableResource("drawable:love_filled", setOf(
        ResourceItem(setOf(), "${MD}drawable/love_filled.webp", -1, -1),
      ))
    }

internal val Res.drawable.luxembourg_region: DrawableResource by lazy {
      DrawableResource("drawable:luxembourg_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/luxembourg_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.macau_region: DrawableResource by lazy {
      DrawableResource("drawable:macau_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/macau_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.malaysia_region: DrawableResource by lazy {
      DrawableResource("drawable:malaysia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/malaysia_region.webp", -1, -1),
      ))
    }

/**
 * Mixed camelCase and snake_case names are copied exactly into the id, the path and the collector
 * key. A lookup for "manage_chats_bin" would not find this entry.
 */
internal val Res.drawable.manageChatsBin: DrawableResource by lazy {
      DrawableResource("drawable:manageChatsBin", setOf(
        ResourceItem(setOf(), "${MD}drawable/manageChatsBin.webp", -1, -1),
      ))
    }

internal val Res.drawable.manageChatsNewChat: DrawableResource by lazy {
      DrawableResource("drawable:manageChatsNewChat", setOf(
        ResourceItem(setOf(), "${MD}drawable/manageChatsNewChat.webp", -1, -1),
      ))
    }

/**
 * Like logoCN and logoEN, the cn and en banners are separate ids, and the caller chooses between
 * them by property.
 */
internal val Res.drawable.md_cn_invitebanner: DrawableResource by lazy {
      DrawableResource("drawable:md_cn_invitebanner", setOf(
        ResourceItem(setOf(), "${MD}drawable/md_cn_invitebanner.webp", -1, -1),
      ))
    }

internal val Res.drawable.md_en_invitebanner: DrawableResource by lazy {
      DrawableResource("drawable:md_en_invitebanner", setOf(
        ResourceItem(setOf(), "${MD}drawable/md_en_invitebanner.webp", -1, -1),
      ))
    }

/**
 * The me_ entries from here to me_usage_history are consecutive only because of sorting. Each one
 * is an independent lazy property.
 */
internal val Res.drawable.me_about_app: DrawableResource by lazy {
      DrawableResource("drawable:me_about_app", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_about_app.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_account: DrawableResource by lazy {
      DrawableResource("drawable:me_account", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_account.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_adblock: DrawableResource by lazy {
      DrawableResource("drawable:me_adblock", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_adblock.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_announcements: DrawableResource by lazy {
      DrawableResource("drawable:me_announcements", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_announcements.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_application_mode: DrawableResource by lazy {
      DrawableResource("drawable:me_application_mode", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_application_mode.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_download: DrawableResource by lazy {
      DrawableResource("drawable:me_download", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_download.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_fanclub: DrawableResource by lazy {
      DrawableResource("drawable:me_fanclub", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_fanclub.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_help_centre: DrawableResource by lazy {
      DrawableResource("drawable:me_help_centre", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_help_centre.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_manage_devices: DrawableResource by lazy {
      DrawableResource("drawable:me_manage_devices", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_manage_devices.webp", -1, -1),
      ))
    }

/**
 * me_nav, me_nav_alert, me_nav_selected and me_nav_selected_alert are four separate resources.
 * With no state qualifiers, the caller decides which combination of the names to read.
 */
internal val Res.drawable.me_nav: DrawableResource by lazy {
      DrawableResource("drawable:me_nav", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_nav.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_nav_alert: DrawableResource by lazy {
      DrawableResource("drawable:me_nav_alert", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_nav_alert.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_nav_selected: DrawableResource by lazy {
      DrawableResource("drawable:me_nav_selected", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_nav_selected.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_nav_selected_alert: DrawableResource by lazy {
      DrawableResource("drawable:me_nav_selected_alert", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_nav_selected_alert.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_other_settings: DrawableResource by lazy {
      DrawableResource("drawable:me_other_settings", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_other_settings.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_payment_history: DrawableResource by lazy {
      DrawableResource("drawable:me_payment_history", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_payment_history.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_stablemode: DrawableResource by lazy {
      DrawableResource("drawable:me_stablemode", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_stablemode.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_support: DrawableResource by lazy {
      DrawableResource("drawable:me_support", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_support.webp", -1, -1),
      ))
    }

internal val Res.drawable.me_usage_history: DrawableResource by lazy {
      DrawableResource("drawable:me_usage_history", setOf(
        ResourceItem(setOf(), "${MD}drawable/me_usage_history.webp", -1, -1),
      ))
    }

/**
 * mechanisms_icon sorts after me_usage_history because at the third character '_' (95) is less
 * than 'c' (99). The same comparison keeps all me_ entries ahead of it.
 */
internal val Res.drawable.mechanisms_icon: DrawableResource by lazy {
      DrawableResource("drawable:mechanisms_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/mechanisms_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.mexico_region: DrawableResource by lazy {
      DrawableResource("drawable:mexico_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/mexico_region.webp", -1, -1),
      ))
    }

/**
 * The dark suffix here is part of the resource name, not a theme qualifier, so it loads the same
 * file in every theme.
 */
internal val Res.drawable.mobile_leaderboard_dark: DrawableResource by lazy {
      DrawableResource("drawable:mobile_leaderboard_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/mobile_leaderboard_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.morocco_region: DrawableResource by lazy {
      DrawableResource("drawable:morocco_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/morocco_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.my_credit_icon: DrawableResource by lazy {
      DrawableResource("drawable:my_credit_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/my_credit_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.myanmar_region: DrawableResource by lazy {
      DrawableResource("drawable:myanmar_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/myanmar_region.webp", -1, -1),
      ))
    }

/**
 * The five navigate* entries share a prefix but nothing else. Each builds its own
 * DrawableResource, and reading one does not initialise the others.
 */
internal val Res.drawable.navigateChangePass: DrawableResource by lazy {
      DrawableResource("drawable:navigateChangePass", setOf(
        ResourceItem(setOf(), "${MD}drawable/navigateChangePass.webp", -1, -1),
      ))
    }

internal val Res.drawable.navigateRedeeming: DrawableResource by lazy {
      DrawableResource("drawable:navigateRedeeming", setOf(
        ResourceItem(setOf(), "${MD}drawable/navigateRedeeming.webp", -1, -1),
      ))
    }

internal val Res.drawable.navigateReferral: DrawableResource by lazy {
      DrawableResource("drawable:navigateReferral", setOf(
        ResourceItem(setOf(), "${MD}drawable/navigateReferral.webp", -1, -1),
      ))
    }

internal val Res.drawable.navigateSubscription: DrawableResource by lazy {
      DrawableResource("drawable:navigateSubscription", setOf(
        ResourceItem(setOf(), "${MD}drawable/navigateSubscription.webp", -1, -1),
      ))
    }

internal val Res.drawable.navigateUpdate: DrawableResource by lazy {
      DrawableResource("drawable:navigateUpdate", setOf(
        ResourceItem(setOf(), "${MD}drawable/navigateUpdate.webp", -1, -1),
      ))
    }

internal val Res.drawable.nepal_region: DrawableResource by lazy {
      DrawableResource("drawable:nepal_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/nepal_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.netherlands_region: DrawableResource by lazy {
      DrawableResource("drawable:netherlands_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/netherlands_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.nigeria_region: DrawableResource by lazy {
      DrawableResource("drawable:nigeria_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/nigeria_region.webp", -1, -1),
      ))
    }

/**
 * Like every property here, this one costs nothing until first read; only the collector below
 * forces all hundred to be built at once.
 */
internal val Res.drawable.no_history: DrawableResource by lazy {
      DrawableResource("drawable:no_history", setOf(
        ResourceItem(setOf(), "${MD}drawable/no_history.webp", -1, -1),
      ))
    }

internal val Res.drawable.no_increase_data: DrawableResource by lazy {
      DrawableResource("drawable:no_increase_data", setOf(
        ResourceItem(setOf(), "${MD}drawable/no_increase_data.webp", -1, -1),
      ))
    }

internal val Res.drawable.node_system_search_icon: DrawableResource by lazy {
      DrawableResource("drawable:node_system_search_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/node_system_search_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.norway_region: DrawableResource by lazy {
      DrawableResource("drawable:norway_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/norway_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.onboarding_language: DrawableResource by lazy {
      DrawableResource("drawable:onboarding_language", setOf(
        ResourceItem(setOf(), "${MD}drawable/onboarding_language.webp", -1, -1),
      ))
    }

internal val Res.drawable.optionalUpdateIconNew: DrawableResource by lazy {
      DrawableResource("drawable:optionalUpdateIconNew", setOf(
        ResourceItem(setOf(), "${MD}drawable/optionalUpdateIconNew.webp", -1, -1),
      ))
    }

internal val Res.drawable.pakistan_region: DrawableResource by lazy {
      DrawableResource("drawable:pakistan_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/pakistan_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.participants_icon: DrawableResource by lazy {
      DrawableResource("drawable:participants_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/participants_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.password_changed: DrawableResource by lazy {
      DrawableResource("drawable:password_changed", setOf(
        ResourceItem(setOf(), "${MD}drawable/password_changed.webp", -1, -1),
      ))
    }

/**
 * payment, paymentOptionSelect, paymentUnsuccessful and payment_info follow character order: 'O'
 * (79) < 'U' (85) < '_' (95). That is why payment_info comes after the camelCase names rather than
 * next to payment.
 */
internal val Res.drawable.payment: DrawableResource by lazy {
      DrawableResource("drawable:payment", setOf(
        ResourceItem(setOf(), "${MD}drawable/payment.webp", -1, -1),
      ))
    }

internal val Res.drawable.paymentOptionSelect: DrawableResource by lazy {
      DrawableResource("drawable:paymentOptionSelect", setOf(
        ResourceItem(setOf(), "${MD}drawable/paymentOptionSelect.webp", -1, -1),
      ))
    }

internal val Res.drawable.paymentUnsuccessful: DrawableResource by lazy {
      DrawableResource("drawable:paymentUnsuccessful", setOf(
        ResourceItem(setOf(), "${MD}drawable/paymentUnsuccessful.webp", -1, -1),
      ))
    }

internal val Res.drawable.payment_info: DrawableResource by lazy {
      DrawableResource("drawable:payment_info", setOf(
        ResourceItem(setOf(), "${MD}drawable/payment_info.webp", -1, -1),
      ))
    }

internal val Res.drawable.paypal: DrawableResource by lazy {
      DrawableResource("drawable:paypal", setOf(
        ResourceItem(setOf(), "${MD}drawable/paypal.webp", -1, -1),
      ))
    }

/**
 * This pair names both variants explicitly with _dark and _light. For redemption_trial_icon and
 * the ref_tier_* icons, only the dark variant has a suffix and the plain name is the other
 * variant.
 */
internal val Res.drawable.pc_download_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:pc_download_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/pc_download_icon_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.pc_download_icon_light: DrawableResource by lazy {
      DrawableResource("drawable:pc_download_icon_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/pc_download_icon_light.webp", -1, -1),
      ))
    }

internal val Res.drawable.peru_region: DrawableResource by lazy {
      DrawableResource("drawable:peru_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/peru_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.philippines_region: DrawableResource by lazy {
      DrawableResource("drawable:philippines_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/philippines_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.ping_latency: DrawableResource by lazy {
      DrawableResource("drawable:ping_latency", setOf(
        ResourceItem(setOf(), "${MD}drawable/ping_latency.webp", -1, -1),
      ))
    }

internal val Res.drawable.plan_expired: DrawableResource by lazy {
      DrawableResource("drawable:plan_expired", setOf(
        ResourceItem(setOf(), "${MD}drawable/plan_expired.webp", -1, -1),
      ))
    }

internal val Res.drawable.points_icon: DrawableResource by lazy {
      DrawableResource("drawable:points_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/points_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.poland_region: DrawableResource by lazy {
      DrawableResource("drawable:poland_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/poland_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.portugal_region: DrawableResource by lazy {
      DrawableResource("drawable:portugal_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/portugal_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.processingPayment: DrawableResource by lazy {
      DrawableResource("drawable:processingPayment", setOf(
        ResourceItem(setOf(), "${MD}drawable/processingPayment.webp", -1, -1),
      ))
    }

internal val Res.drawable.purchaseConfirmation: DrawableResource by lazy {
      DrawableResource("drawable:purchaseConfirmation", setOf(
        ResourceItem(setOf(), "${MD}drawable/purchaseConfirmation.webp", -1, -1),
      ))
    }

internal val Res.drawable.raise_credit_limit: DrawableResource by lazy {
      DrawableResource("drawable:raise_credit_limit", setOf(
        ResourceItem(setOf(), "${MD}drawable/raise_credit_limit.webp", -1, -1),
      ))
    }

/**
 * reachRetweet and reactRetweet differ in one letter and are separate ids, each mapped to its own
 * file. A lookup with either spelling finds only that one.
 */
internal val Res.drawable.reachRetweet: DrawableResource by lazy {
      DrawableResource("drawable:reachRetweet", setOf(
        ResourceItem(setOf(), "${MD}drawable/reachRetweet.webp", -1, -1),
      ))
    }

/**
 * reachRetweet comes before this entry because at the sixth character 'R' (82) < 'e' (101). Both
 * come before reactCopy because at the fifth character 'h' < 't'.
 */
internal val Res.drawable.reached_credit_limit_icon: DrawableResource by lazy {
      DrawableResource("drawable:reached_credit_limit_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/reached_credit_limit_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.reactCopy: DrawableResource by lazy {
      DrawableResource("drawable:reactCopy", setOf(
        ResourceItem(setOf(), "${MD}drawable/reactCopy.webp", -1, -1),
      ))
    }

internal val Res.drawable.reactDownload: DrawableResource by lazy {
      DrawableResource("drawable:reactDownload", setOf(
        ResourceItem(setOf(), "${MD}drawable/reactDownload.webp", -1, -1),
      ))
    }

internal val Res.drawable.reactRetweet: DrawableResource by lazy {
      DrawableResource("drawable:reactRetweet", setOf(
        ResourceItem(setOf(), "${MD}drawable/reactRetweet.webp", -1, -1),
      ))
    }

internal val Res.drawable.reactShare: DrawableResource by lazy {
      DrawableResource("drawable:reactShare", setOf(
        ResourceItem(setOf(), "${MD}drawable/reactShare.webp", -1, -1),
      ))
    }

internal val Res.drawable.reactTripleDot: DrawableResource by lazy {
      DrawableResource("drawable:reactTripleDot", setOf(
        ResourceItem(setOf(), "${MD}drawable/reactTripleDot.webp", -1, -1),
      ))
    }

internal val Res.drawable.redeem_credit_plan_fail: DrawableResource by lazy {
      DrawableResource("drawable:redeem_credit_plan_fail", setOf(
        ResourceItem(setOf(), "${MD}drawable/redeem_credit_plan_fail.webp", -1, -1),
      ))
    }

internal val Res.drawable.redeem_credit_successful_icon: DrawableResource by lazy {
      DrawableResource("drawable:redeem_credit_successful_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/redeem_credit_successful_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.redemption_trial_icon: DrawableResource by lazy {
      DrawableResource("drawable:redemption_trial_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/redemption_trial_icon.webp", -1, -1),
      ))
    }

/**
 * The dark variant is its own resource with its own path, MD +
 * "drawable/redemption_trial_icon_dark.webp". Nothing links it to redemption_trial_icon except the
 * name.
 */
internal val Res.drawable.redemption_trial_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:redemption_trial_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/redemption_trial_icon_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.ref_tier_one_icon: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_one_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_one_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.ref_tier_one_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_one_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_one_icon_dark.webp", -1, -1),
      ))
    }

/**
 * ref_tier_three comes before ref_tier_two because the ordering is alphabetical on the name ('h' <
 * 'w'), not numeric. The same holds for referral_step_three before referral_step_two.
 */
internal val Res.drawable.ref_tier_three_icon: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_three_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_three_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.ref_tier_three_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_three_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_three_icon_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.ref_tier_two_icon: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_two_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_two_icon.webp", -1, -1),
      ))
    }

internal val Res.drawable.ref_tier_two_icon_dark: DrawableResource by lazy {
      DrawableResource("drawable:ref_tier_two_icon_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/ref_tier_two_icon_dark.webp", -1, -1),
      ))
    }

internal val Res.drawable.referral_step_one: DrawableResource by lazy {
      DrawableResource("drawable:referral_step_one", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_step_one.webp", -1, -1),
      ))
    }

internal val Res.drawable.referral_step_three: DrawableResource by lazy {
      DrawableResource("drawable:referral_step_three", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_step_three.webp", -1, -1),
      ))
    }

/**
 * This is the last declaration; the collector below registers the same hundred names, one key for
 * each property.
 */
internal val Res.drawable.referral_step_two: DrawableResource by lazy {
      DrawableResource("drawable:referral_step_two", setOf(
        ResourceItem(setOf(), "${MD}drawable/referral_step_two.webp", -1, -1),
      ))
    }

/**
 * Any caller must itself opt in to InternalResourceApi before it can call this collector. The
 * function only adds entries to the map it is given and keeps no state of its own, so calling it
 * twice on the same map leaves the same contents.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable3Resources(map: MutableMap<String, DrawableResource>) {
  // Reading each property here runs its lazy initializer if it has not run yet, so once the
  // function returns all hundred handles exist. put replaces any entry already stored under the
  // same key, so if another collector registers the same name, whichever call runs later decides
  // the stored value.
  map.put("light_fav_unfilled_icon", Res.drawable.light_fav_unfilled_icon)
  map.put("light_leaderboard", Res.drawable.light_leaderboard)
  map.put("light_lg_svip_rolecard", Res.drawable.light_lg_svip_rolecard)
  map.put("light_lg_vip_rolecard", Res.drawable.light_lg_vip_rolecard)
  map.put("light_md_svip_rolecard", Res.drawable.light_md_svip_rolecard)
  map.put("light_md_vip_rolecard", Res.drawable.light_md_vip_rolecard)
  map.put("light_sm_svip_rolecard", Res.drawable.light_sm_svip_rolecard)
  map.put("light_sm_vip_rolecard", Res.drawable.light_sm_vip_rolecard)
  map.put("link_email", Res.drawable.link_email)
  map.put("lithuania_region", Res.drawable.lithuania_region)
  // The key drops the id's "drawable:" prefix: the resource id is "drawable:logo3" but the key is
  // "logo3".
  map.put("logo3", Res.drawable.logo3)
  map.put("logoCN", Res.drawable.logoCN)
  map.put("logoEN", Res.drawable.logoEN)
  map.put("logout", Res.drawable.logout)
  map.put("love_filled", Res.drawable.love_filled)
  map.put("luxembourg_region", Res.drawable.luxembourg_region)
  map.put("macau_region", Res.drawable.macau_region)
  map.put("malaysia_region", Res.drawable.malaysia_region)
  map.put("manageChatsBin", Res.drawable.manageChatsBin)
  map.put("manageChatsNewChat", Res.drawable.manageChatsNewChat)
  map.put("md_cn_invitebanner", Res.drawable.md_cn_invitebanner)
  map.put("md_en_invitebanner", Res.drawable.md_en_invitebanner)
  map.put("me_about_app", Res.drawable.me_about_app)
  map.put("me_account", Res.drawable.me_account)
  map.put("me_adblock", Res.drawable.me_adblock)
  map.put("me_announcements", Res.drawable.me_announcements)
  map.put("me_application_mode", Res.drawable.me_application_mode)
  map.put("me_download", Res.drawable.me_download)
  map.put("me_fanclub", Res.drawable.me_fanclub)
  map.put("me_help_centre", Res.drawable.me_help_centre)
  map.put("me_manage_devices", Res.drawable.me_manage_devices)
  map.put("me_nav", Res.drawable.me_nav)
  map.put("me_nav_alert", Res.drawable.me_nav_alert)
  map.put("me_nav_selected", Res.drawable.me_nav_selected)
  map.put("me_nav_selected_alert", Res.drawable.me_nav_selected_alert)
  map.put("me_other_settings", Res.drawable.me_other_settings)
  map.put("me_payment_history", Res.drawable.me_payment_history)
  map.put("me_stablemode", Res.drawable.me_stablemode)
  map.put("me_support", Res.drawable.me_support)
  map.put("me_usage_history", Res.drawable.me_usage_history)
  map.put("mechanisms_icon", Res.drawable.mechanisms_icon)
  map.put("mexico_region", Res.drawable.mexico_region)
  map.put("mobile_leaderboard_dark", Res.drawable.mobile_leaderboard_dark)
  map.put("morocco_region", Res.drawable.morocco_region)
  map.put("my_credit_icon", Res.drawable.my_credit_icon)
  map.put("myanmar_region", Res.drawable.myanmar_region)
  map.put("navigateChangePass", Res.drawable.navigateChangePass)
  map.put("navigateRedeeming", Res.drawable.navigateRedeeming)
  map.put("navigateReferral", Res.drawable.navigateReferral)
  map.put("navigateSubscription", Res.drawable.navigateSubscription)
  map.put("navigateUpdate", Res.drawable.navigateUpdate)
  map.put("nepal_region", Res.drawable.nepal_region)
  map.put("netherlands_region", Res.drawable.netherlands_region)
  map.put("nigeria_region", Res.drawable.nigeria_region)
  map.put("no_history", Res.drawable.no_history)
  map.put("no_increase_data", Res.drawable.no_increase_data)
  map.put("node_system_search_icon", Res.drawable.node_system_search_icon)
  map.put("norway_region", Res.drawable.norway_region)
  map.put("onboarding_language", Res.drawable.onboarding_language)
  map.put("optionalUpdateIconNew", Res.drawable.optionalUpdateIconNew)
  map.put("pakistan_region", Res.drawable.pakistan_region)
  map.put("participants_icon", Res.drawable.participants_icon)
  map.put("password_changed", Res.drawable.password_changed)
  // Keys are added in the same order as the declarations above. Whether the map keeps that order
  // depends on its type: a LinkedHashMap keeps insertion order, a HashMap does not.
  map.put("payment", Res.drawable.payment)
  map.put("paymentOptionSelect", Res.drawable.paymentOptionSelect)
  map.put("paymentUnsuccessful", Res.drawable.paymentUnsuccessful)
  map.put("payment_info", Res.drawable.payment_info)
  map.put("paypal", Res.drawable.paypal)
  map.put("pc_download_icon_dark", Res.drawable.pc_download_icon_dark)
  map.put("pc_download_icon_light", Res.drawable.pc_download_icon_light)
  map.put("peru_region", Res.drawable.peru_region)
  map.put("philippines_region", Res.drawable.philippines_region)
  map.put("ping_latency", Res.drawable.ping_latency)
  map.put("plan_expired", Res.drawable.plan_expired)
  map.put("points_icon", Res.drawable.points_icon)
  map.put("poland_region", Res.drawable.poland_region)
  map.put("portugal_region", Res.drawable.portugal_region)
  map.put("processingPayment", Res.drawable.processingPayment)
  map.put("purchaseConfirmation", Res.drawable.purchaseConfirmation)
  map.put("raise_credit_limit", Res.drawable.raise_credit_limit)
  // reachRetweet and reactRetweet each get their own key, so neither overwrites the other.
  map.put("reachRetweet", Res.drawable.reachRetweet)
  map.put("reached_credit_limit_icon", Res.drawable.reached_credit_limit_icon)
  map.put("reactCopy", Res.drawable.reactCopy)
  map.put("reactDownload", Res.drawable.reactDownload)
  map.put("reactRetweet", Res.drawable.reactRetweet)
  map.put("reactShare", Res.drawable.reactShare)
  map.put("reactTripleDot", Res.drawable.reactTripleDot)
  map.put("redeem_credit_plan_fail", Res.drawable.redeem_credit_plan_fail)
  map.put("redeem_credit_successful_icon", Res.drawable.redeem_credit_successful_icon)
  map.put("redemption_trial_icon", Res.drawable.redemption_trial_icon)
  map.put("redemption_trial_icon_dark", Res.drawable.redemption_trial_icon_dark)
  map.put("ref_tier_one_icon", Res.drawable.ref_tier_one_icon)
  map.put("ref_tier_one_icon_dark", Res.drawable.ref_tier_one_icon_dark)
  map.put("ref_tier_three_icon", Res.drawable.ref_tier_three_icon)
  map.put("ref_tier_three_icon_dark", Res.drawable.ref_tier_three_icon_dark)
  map.put("ref_tier_two_icon", Res.drawable.ref_tier_two_icon)
  map.put("ref_tier_two_icon_dark", Res.drawable.ref_tier_two_icon_dark)
  map.put("referral_step_one", Res.drawable.referral_step_one)
  map.put("referral_step_three", Res.drawable.referral_step_three)
  // This last entry closes the name range this function covers, from light_fav_unfilled_icon to
  // referral_step_two. A name outside that range is not added by this function.
  map.put("referral_step_two", Res.drawable.referral_step_two)
}
