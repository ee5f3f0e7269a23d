/*
 * Declares one hundred image accessors on Res.drawable and a collector that registers all of them
 * by name. Each accessor is a lazily built DrawableResource with one ResourceItem that points at a
 * single file under MD. Reading an accessor builds its resource on first use and returns the same
 * instance after that. The collector reads every accessor, so calling it builds all one hundred
 * resources at once. Each resource id is "drawable:" plus the name, and the collector's key is
 * that same name without the prefix, so the id, the property, the file and the key must be renamed
 * together.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every path below is built as MD + "drawable/" + file name, so MD must keep its trailing slash.
 * Without it, the last folder name and "drawable" run together into one segment and no file
 * matches. For example, extensionStep2dark resolves to
 * "composeResources/lanbeza.composeapp.generated.resources/drawable/extensionStep2dark.png".
 * The folder segment is fixed text that repeats the package name. Renaming the package does not
 * update it.
 */
private val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"
/**
 * Every accessor in this file follows this shape. The by lazy delegate runs the block on first
 * read and caches the result, so no DrawableResource is built for an image nobody asks for. The id
 * is the name with a "drawable:" prefix. The set holds one ResourceItem with an empty qualifier
 * set, so this file is the only candidate whatever the environment. The path here comes out as MD
 * followed by "drawable/extensionStep1dark.webp".
 */
internal val Res.drawable.extensionStep1dark: DrawableResource by 
    lazy { DrawableResource("drawable:extensionStep1dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/extensionStep1dark.webp", -1, -1),
        )) }

/**
 * The property name carries no file extension, so the path must spell out the real one. This light
 * image is .webp while its dark counterpart below is .png. If an image file is converted to
 * another format, only its path string needs to change. The id, the accessor name and the
 * collector key stay the same.
 */
internal val Res.drawable.extensionStep2: DrawableResource by 
    lazy { DrawableResource("drawable:extensionStep2", setOf(
          ResourceItem(setOf(), "${MD}drawable/extensionStep2.webp", -1, -1),
        )) }

/**
 * This is one of only two entries whose path ends in .png; the other is huo_deregistration. If the
 * path names an extension that is not on disk, the accessor still builds without complaint. The
 * failure shows up only when the image bytes are loaded.
 */
internal val Res.drawable.extensionStep2dark: DrawableResource by 
    lazy { DrawableResource("drawable:extensionStep2dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/extensionStep2dark.png", -1, -1),
        )) }

/**
 * Light and dark versions are separate resources, not two qualified items inside one resource. The
 * active theme therefore does not switch between extensionStep3 and extensionStep3dark. The
 * calling code picks one by reading a different accessor.
 */
internal val Res.drawable.extensionStep3: DrawableResource by 
    lazy { DrawableResource("drawable:extensionStep3", setOf(
          ResourceItem(setOf(), "${MD}drawable/extensionStep3.webp", -1, -1),
        )) }

/**
 * Like every item in this file, the qualifier set is empty. Adding a dark-theme qualifier here
 * would not merge this resource with extensionStep3. The two ids differ, so they stay independent
 * resources.
 */
internal val Res.drawable.extensionStep3dark: DrawableResource by 
    lazy { DrawableResource("drawable:extensionStep3dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/extensionStep3dark.webp", -1, -1),
        )) }

/**
 * The fan_club entries are independent resources that only share a name prefix. Nothing in this
 * file groups or orders them. Code that needs all of them must name each accessor.
 */
internal val Res.drawable.fan_club_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fan_club_refer_button: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_refer_button", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_refer_button.webp", -1, -1),
        )) }

internal val Res.drawable.fan_club_tnc_content_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_tnc_content_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_tnc_content_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fan_club_tnc_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_tnc_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_tnc_icon.webp", -1, -1),
        )) }

/**
 * In this pair the unsuffixed name is one variant and the other carries _light. In the
 * extensionStep pairs above, the unsuffixed name is the light one and _dark is added instead. A
 * caller that builds a name from a theme suffix must know which convention each pair follows.
 */
internal val Res.drawable.fan_club_tnc_title_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_tnc_title_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_tnc_title_icon.webp", -1, -1),
        )) }

/**
 * Reading this accessor does not build fan_club_tnc_title_icon, and the reverse holds too. Each
 * lazy block is separate, so each of the pair is built only when it is read itself.
 */
internal val Res.drawable.fan_club_tnc_title_icon_light: DrawableResource by 
    lazy { DrawableResource("drawable:fan_club_tnc_title_icon_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_club_tnc_title_icon_light.webp", -1, -1),
        )) }

internal val Res.drawable.fan_metrics_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_metrics_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_metrics_icon.webp", -1, -1),
        )) }

/**
 * The tier icons are listed alphabetically, so "three" comes before "two". Neither the declaration
 * order nor the collector's insertion order matches tier order. Any code that ranks tiers has to
 * map them explicitly.
 */
internal val Res.drawable.fan_tier_one_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_tier_one_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_tier_one_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fan_tier_three_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_tier_three_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_tier_three_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fan_tier_two_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fan_tier_two_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fan_tier_two_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fav_filled_icon: DrawableResource by 
    lazy { DrawableResource("drawable:fav_filled_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/fav_filled_icon.webp", -1, -1),
        )) }

/**
 * feedback and feedbackIcon are two distinct files and two distinct keys, even though one name is
 * a prefix of the other. Lookups by key must use the exact, case-sensitive string.
 */
internal val Res.drawable.feedback: DrawableResource by 
    lazy { DrawableResource("drawable:feedback", setOf(
          ResourceItem(setOf(), "${MD}drawable/feedback.webp", -1, -1),
        )) }

internal val Res.drawable.feedbackIcon: DrawableResource by 
    lazy { DrawableResource("drawable:feedbackIcon", setOf(
          ResourceItem(setOf(), "${MD}drawable/feedbackIcon.webp", -1, -1),
        )) }

/**
 * feedbackRated and feedbackUnrated are separate files. Swapping between them means reading the
 * other accessor; nothing here toggles state.
 */
internal val Res.drawable.feedbackRated: DrawableResource by 
    lazy { DrawableResource("drawable:feedbackRated", setOf(
          ResourceItem(setOf(), "${MD}drawable/feedbackRated.webp", -1, -1),
        )) }

internal val Res.drawable.feedbackUnrated: DrawableResource by 
    lazy { DrawableResource("drawable:feedbackUnrated", setOf(
          ResourceItem(setOf(), "${MD}drawable/feedbackUnrated.webp", -1, -1),
        )) }

internal val Res.drawable.file_icon: DrawableResource by 
    lazy { DrawableResource("drawable:file_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/file_icon.webp", -1, -1),
        )) }

internal val Res.drawable.filter: DrawableResource by 
    lazy { DrawableResource("drawable:filter", setOf(
          ResourceItem(setOf(), "${MD}drawable/filter.webp", -1, -1),
        )) }

internal val Res.drawable.finland_region: DrawableResource by 
    lazy { DrawableResource("drawable:finland_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/finland_region.webp", -1, -1),
        )) }

internal val Res.drawable.forceUpdateIconNew: DrawableResource by 
    lazy { DrawableResource("drawable:forceUpdateIconNew", setOf(
          ResourceItem(setOf(), "${MD}drawable/forceUpdateIconNew.webp", -1, -1),
        )) }

internal val Res.drawable.force_close_tun: DrawableResource by 
    lazy { DrawableResource("drawable:force_close_tun", setOf(
          ResourceItem(setOf(), "${MD}drawable/force_close_tun.webp", -1, -1),
        )) }

internal val Res.drawable.forground: DrawableResource by 
    lazy { DrawableResource("drawable:forground", setOf(
          ResourceItem(setOf(), "${MD}drawable/forground.webp", -1, -1),
        )) }

internal val Res.drawable.france_region: DrawableResource by 
    lazy { DrawableResource("drawable:france_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/france_region.webp", -1, -1),
        )) }

internal val Res.drawable.free_tab_icon: DrawableResource by 
    lazy { DrawableResource("drawable:free_tab_icon", setOf(
          ResourceItem(setOf(), "${MD}drawable/free_tab_icon.webp", -1, -1),
        )) }

internal val Res.drawable.fullScreenDownload: DrawableResource by 
    lazy { DrawableResource("drawable:fullScreenDownload", setOf(
          ResourceItem(setOf(), "${MD}drawable/fullScreenDownload.webp", -1, -1),
        )) }

internal val Res.drawable.fullScreenShare: DrawableResource by 
    lazy { DrawableResource("drawable:fullScreenShare", setOf(
          ResourceItem(setOf(), "${MD}drawable/fullScreenShare.webp", -1, -1),
        )) }

internal val Res.drawable.gb: DrawableResource by 
    lazy { DrawableResource("drawable:gb", setOf(
          ResourceItem(setOf(), "${MD}drawable/gb.webp", -1, -1),
        )) }

internal val Res.drawable.germany_region: DrawableResource by 
    lazy { DrawableResource("drawable:germany_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/germany_region.webp", -1, -1),
        )) }

/**
 * The four gifts_nav entries cover the plain, alert, selected and selected_alert names as four
 * separate files. Nothing in this file derives one from another or chooses between them. That
 * choice belongs to the caller.
 */
internal val Res.drawable.gifts_nav: DrawableResource by 
    lazy { DrawableResource("drawable:gifts_nav", setOf(
          ResourceItem(setOf(), "${MD}drawable/gifts_nav.webp", -1, -1),
        )) }

internal val Res.drawable.gifts_nav_alert: DrawableResource by 
    lazy { DrawableResource("drawable:gifts_nav_alert", setOf(
          ResourceItem(setOf(), "${MD}drawable/gifts_nav_alert.webp", -1, -1),
        )) }

internal val Res.drawable.gifts_nav_selected: DrawableResource by 
    lazy { DrawableResource("drawable:gifts_nav_selected", setOf(
          ResourceItem(setOf(), "${MD}drawable/gifts_nav_selected.webp", -1, -1),
        )) }

internal val Res.drawable.gifts_nav_selected_alert: DrawableResource by 
    lazy { DrawableResource("drawable:gifts_nav_selected_alert", setOf(
          ResourceItem(setOf(), "${MD}drawable/gifts_nav_selected_alert.webp", -1, -1),
        )) }

internal val Res.drawable.greece_region: DrawableResource by 
    lazy { DrawableResource("drawable:greece_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/greece_region.webp", -1, -1),
        )) }

internal val Res.drawable.guatemala_region: DrawableResource by 
    lazy { DrawableResource("drawable:guatemala_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/guatemala_region.webp", -1, -1),
        )) }

internal val Res.drawable.healthy: DrawableResource by 
    lazy { DrawableResource("drawable:healthy", setOf(
          ResourceItem(setOf(), "${MD}drawable/healthy.webp", -1, -1),
        )) }

internal val Res.drawable.healthy_status: DrawableResource by 
    lazy { DrawableResource("drawable:healthy_status", setOf(
          ResourceItem(setOf(), "${MD}drawable/healthy_status.webp", -1, -1),
        )) }

internal val Res.drawable.helpCentreContact: DrawableResource by 
    lazy { DrawableResource("drawable:helpCentreContact", setOf(
          ResourceItem(setOf(), "${MD}drawable/helpCentreContact.webp", -1, -1),
        )) }

internal val Res.drawable.history: DrawableResource by 
    lazy { DrawableResource("drawable:history", setOf(
          ResourceItem(setOf(), "${MD}drawable/history.webp", -1, -1),
        )) }

/**
 * home, home1 and home2 are three unrelated resources with distinct ids, files and keys. The
 * numeric suffix is part of the name. It is not an index the library understands.
 */
internal val Res.drawable.home: DrawableResource by 
    lazy { DrawableResource("drawable:home", setOf(
          ResourceItem(setOf(), "${MD}drawable/home.webp", -1, -1),
        )) }

internal val Res.drawable.home1: DrawableResource by 
    lazy { DrawableResource("drawable:home1", setOf(
          ResourceItem(setOf(), "${MD}drawable/home1.webp", -1, -1),
        )) }

internal val Res.drawable.home2: DrawableResource by 
    lazy { DrawableResource("drawable:home2", setOf(
          ResourceItem(setOf(), "${MD}drawable/home2.webp", -1, -1),
        )) }

internal val Res.drawable.homeChat: DrawableResource by 
    lazy { DrawableResource("drawable:homeChat", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeChat.webp", -1, -1),
        )) }

internal val Res.drawable.homeClose: DrawableResource by 
    lazy { DrawableResource("drawable:homeClose", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeClose.webp", -1, -1),
        )) }

internal val Res.drawable.homeConnect: DrawableResource by 
    lazy { DrawableResource("drawable:homeConnect", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeConnect.webp", -1, -1),
        )) }

internal val Res.drawable.homeDealsClose: DrawableResource by 
    lazy { DrawableResource("drawable:homeDealsClose", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDealsClose.webp", -1, -1),
        )) }

/**
 * homeDealsD, homeDealsDCN, homeDealsL and homeDealsLCN differ only by name suffix. Since none of
 * them carries qualifiers, no theme or locale setting links them. Choosing among the four is left
 * entirely to the code that reads them.
 */
internal val Res.drawable.homeDealsD: DrawableResource by 
    lazy { DrawableResource("drawable:homeDealsD", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDealsD.webp", -1, -1),
        )) }

internal val Res.drawable.homeDealsDCN: DrawableResource by 
    lazy { DrawableResource("drawable:homeDealsDCN", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDealsDCN.webp", -1, -1),
        )) }

internal val Res.drawable.homeDealsL: DrawableResource by 
    lazy { DrawableResource("drawable:homeDealsL", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDealsL.webp", -1, -1),
        )) }

internal val Res.drawable.homeDealsLCN: DrawableResource by 
    lazy { DrawableResource("drawable:homeDealsLCN", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDealsLCN.webp", -1, -1),
        )) }

internal val Res.drawable.homeDisconnect: DrawableResource by 
    lazy { DrawableResource("drawable:homeDisconnect", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDisconnect.webp", -1, -1),
        )) }

internal val Res.drawable.homeDisconnectBanner: DrawableResource by 
    lazy { DrawableResource("drawable:homeDisconnectBanner", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeDisconnectBanner.webp", -1, -1),
        )) }

internal val Res.drawable.homeGPS: DrawableResource by 
    lazy { DrawableResource("drawable:homeGPS", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeGPS.webp", -1, -1),
        )) }

internal val Res.drawable.homeInfo: DrawableResource by 
    lazy { DrawableResource("drawable:homeInfo", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeInfo.webp", -1, -1),
        )) }

internal val Res.drawable.homeLove: DrawableResource by 
    lazy { DrawableResource("drawable:homeLove", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeLove.webp", -1, -1),
        )) }

internal val Res.drawable.homeSelectNode: DrawableResource by 
    lazy { DrawableResource("drawable:homeSelectNode", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeSelectNode.webp", -1, -1),
        )) }

internal val Res.drawable.homeWarning: DrawableResource by 
    lazy { DrawableResource("drawable:homeWarning", setOf(
          ResourceItem(setOf(), "${MD}drawable/homeWarning.webp", -1, -1),
        )) }

/**
 * home_nav and home_nav_selected are a pair of separate images. Showing a selected state means
 * reading the second accessor. No qualifier or state flag is attached here.
 */
internal val Res.drawable.home_nav: DrawableResource by 
    lazy { DrawableResource("drawable:home_nav", setOf(
          ResourceItem(setOf(), "${MD}drawable/home_nav.webp", -1, -1),
        )) }

internal val Res.drawable.home_nav_selected: DrawableResource by 
    lazy { DrawableResource("drawable:home_nav_selected", setOf(
          ResourceItem(setOf(), "${MD}drawable/home_nav_selected.webp", -1, -1),
        )) }

internal val Res.drawable.hong_kong_region: DrawableResource by 
    lazy { DrawableResource("drawable:hong_kong_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/hong_kong_region.webp", -1, -1),
        )) }

internal val Res.drawable.humanAgent1: DrawableResource by 
    lazy { DrawableResource("drawable:humanAgent1", setOf(
          ResourceItem(setOf(), "${MD}drawable/humanAgent1.webp", -1, -1),
        )) }

internal val Res.drawable.humanAgent2: DrawableResource by 
    lazy { DrawableResource("drawable:humanAgent2", setOf(
          ResourceItem(setOf(), "${MD}drawable/humanAgent2.webp", -1, -1),
        )) }

internal val Res.drawable.humanAgentLili: DrawableResource by 
    lazy { DrawableResource("drawable:humanAgentLili", setOf(
          ResourceItem(setOf(), "${MD}drawable/humanAgentLili.webp", -1, -1),
        )) }

internal val Res.drawable.hungary_region: DrawableResource by 
    lazy { DrawableResource("drawable:hungary_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/hungary_region.webp", -1, -1),
        )) }

internal val Res.drawable.huoAIManage: DrawableResource by 
    lazy { DrawableResource("drawable:huoAIManage", setOf(
          ResourceItem(setOf(), "${MD}drawable/huoAIManage.webp", -1, -1),
        )) }

internal val Res.drawable.huo_avatar: DrawableResource by 
    lazy { DrawableResource("drawable:huo_avatar", setOf(
          ResourceItem(setOf(), "${MD}drawable/huo_avatar.webp", -1, -1),
        )) }

/**
 * The second .png path in this file. Its name, id and key look like those of the .webp entries, so
 * the format is visible only in this path string.
 */
internal val Res.drawable.huo_deregistration: DrawableResource by 
    lazy { DrawableResource("drawable:huo_deregistration", setOf(
          ResourceItem(setOf(), "${MD}drawable/huo_deregistration.png", -1, -1),
        )) }

internal val Res.drawable.increase_data: DrawableResource by 
    lazy { DrawableResource("drawable:increase_data", setOf(
          ResourceItem(setOf(), "${MD}drawable/increase_data.webp", -1, -1),
        )) }

internal val Res.drawable.india_region: DrawableResource by 
    lazy { DrawableResource("drawable:india_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/india_region.webp", -1, -1),
        )) }

internal val Res.drawable.indicator: DrawableResource by 
    lazy { DrawableResource("drawable:indicator", setOf(
          ResourceItem(setOf(), "${MD}drawable/indicator.webp", -1, -1),
        )) }

internal val Res.drawable.indonesia_region: DrawableResource by 
    lazy { DrawableResource("drawable:indonesia_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/indonesia_region.webp", -1, -1),
        )) }

internal val Res.drawable.internet: DrawableResource by 
    lazy { DrawableResource("drawable:internet", setOf(
          ResourceItem(setOf(), "${MD}drawable/internet.webp", -1, -1),
        )) }

internal val Res.drawable.invalid_field: DrawableResource by 
    lazy { DrawableResource("drawable:invalid_field", setOf(
          ResourceItem(setOf(), "${MD}drawable/invalid_field.webp", -1, -1),
        )) }

internal val Res.drawable.invalid_region: DrawableResource by 
    lazy { DrawableResource("drawable:invalid_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/invalid_region.webp", -1, -1),
        )) }

/**
 * Here both members of the pair carry a suffix, _dark and _light, and neither name is unsuffixed.
 * This differs from the extensionStep and fan_club_tnc_title_icon pairs.
 */
internal val Res.drawable.invitation_history_icon_dark: DrawableResource by 
    lazy { DrawableResource("drawable:invitation_history_icon_dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/invitation_history_icon_dark.webp", -1, -1),
        )) }

internal val Res.drawable.invitation_history_icon_light: DrawableResource by 
    lazy { DrawableResource("drawable:invitation_history_icon_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/invitation_history_icon_light.webp", -1, -1),
        )) }

/**
 * Language variants are also separate resources chosen by the _cn or _en suffix. Because the
 * item's qualifier set is empty, the device language never redirects this accessor to the _en
 * file. The caller must read the matching accessor itself.
 */
internal val Res.drawable.invite_and_earn_cn: DrawableResource by 
    lazy { DrawableResource("drawable:invite_and_earn_cn", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_and_earn_cn.webp", -1, -1),
        )) }

/**
 * The _tab form is its own file and key. It is not a size or layout qualifier on
 * invite_and_earn_cn, so both must be kept if either is renamed.
 */
internal val Res.drawable.invite_and_earn_cn_tab: DrawableResource by 
    lazy { DrawableResource("drawable:invite_and_earn_cn_tab", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_and_earn_cn_tab.webp", -1, -1),
        )) }

internal val Res.drawable.invite_and_earn_en: DrawableResource by 
    lazy { DrawableResource("drawable:invite_and_earn_en", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_and_earn_en.webp", -1, -1),
        )) }

internal val Res.drawable.invite_and_earn_en_tab: DrawableResource by 
    lazy { DrawableResource("drawable:invite_and_earn_en_tab", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_and_earn_en_tab.webp", -1, -1),
        )) }

/**
 * The four invite_friends entries cover every combination of dark/light and cn/en as separate
 * files. Two independent choices are flattened into four names, so adding a third language would
 * need two more accessors.
 */
internal val Res.drawable.invite_friends_dark_cn: DrawableResource by 
    lazy { DrawableResource("drawable:invite_friends_dark_cn", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_friends_dark_cn.webp", -1, -1),
        )) }

internal val Res.drawable.invite_friends_dark_en: DrawableResource by 
    lazy { DrawableResource("drawable:invite_friends_dark_en", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_friends_dark_en.webp", -1, -1),
        )) }

internal val Res.drawable.invite_friends_light_cn: DrawableResource by 
    lazy { DrawableResource("drawable:invite_friends_light_cn", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_friends_light_cn.webp", -1, -1),
        )) }

internal val Res.drawable.invite_friends_light_en: DrawableResource by 
    lazy { DrawableResource("drawable:invite_friends_light_en", setOf(
          ResourceItem(setOf(), "${MD}drawable/invite_friends_light_en.webp", -1, -1),
        )) }

internal val Res.drawable.ios_news: DrawableResource by 
    lazy { DrawableResource("drawable:ios_news", setOf(
          ResourceItem(setOf(), "${MD}drawable/ios_news.webp", -1, -1),
        )) }

internal val Res.drawable.ios_setting: DrawableResource by 
    lazy { DrawableResource("drawable:ios_setting", setOf(
          ResourceItem(setOf(), "${MD}drawable/ios_setting.webp", -1, -1),
        )) }

internal val Res.drawable.ios_unable_update: DrawableResource by 
    lazy { DrawableResource("drawable:ios_unable_update", setOf(
          ResourceItem(setOf(), "${MD}drawable/ios_unable_update.webp", -1, -1),
        )) }

internal val Res.drawable.iraq_region: DrawableResource by 
    lazy { DrawableResource("drawable:iraq_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/iraq_region.webp", -1, -1),
        )) }

internal val Res.drawable.ireland_region: DrawableResource by 
    lazy { DrawableResource("drawable:ireland_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/ireland_region.webp", -1, -1),
        )) }

internal val Res.drawable.israel_region: DrawableResource by 
    lazy { DrawableResource("drawable:israel_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/israel_region.webp", -1, -1),
        )) }

internal val Res.drawable.italy_region: DrawableResource by 
    lazy { DrawableResource("drawable:italy_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/italy_region.webp", -1, -1),
        )) }

internal val Res.drawable.japan_region: DrawableResource by 
    lazy { DrawableResource("drawable:japan_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/japan_region.webp", -1, -1),
        )) }

internal val Res.drawable.kazakhstan_region: DrawableResource by 
    lazy { DrawableResource("drawable:kazakhstan_region", setOf(
          ResourceItem(setOf(), "${MD}drawable/kazakhstan_region.webp", -1, -1),
        )) }

internal val Res.drawable.kr: DrawableResource by 
    lazy { DrawableResource("drawable:kr", setOf(
          ResourceItem(setOf(), "${MD}drawable/kr.webp", -1, -1),
        )) }

internal val Res.drawable.language: DrawableResource by 
    lazy { DrawableResource("drawable:language", setOf(
          ResourceItem(setOf(), "${MD}drawable/language.webp", -1, -1),
        )) }

/**
 * Here the language code sits in the middle of the name rather than at the end, unlike the invite_
 * entries. Code that builds names from a language code must follow each entry's own layout.
 */
internal val Res.drawable.lg_cn_invitebanner: DrawableResource by 
    lazy { DrawableResource("drawable:lg_cn_invitebanner", setOf(
          ResourceItem(setOf(), "${MD}drawable/lg_cn_invitebanner.webp", -1, -1),
        )) }

/**
 * This is the last accessor declared. Any accessor added to this file is reachable only through
 * Res.drawable until a matching put line is added to the collector below.
 */
internal val Res.drawable.lg_en_invitebanner: DrawableResource by 
    lazy { DrawableResource("drawable:lg_en_invitebanner", setOf(
          ResourceItem(setOf(), "${MD}drawable/lg_en_invitebanner.webp", -1, -1),
        )) }

@InternalResourceApi
internal fun _collectCommonMainDrawable2Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are plain strings with no "drawable:" prefix. Lookups against this map therefore use the
  // bare name, not the resource id.
  map.put("extensionStep1dark", Res.drawable.extensionStep1dark)
  map.put("extensionStep2", Res.drawable.extensionStep2)
  map.put("extensionStep2dark", Res.drawable.extensionStep2dark)
  map.put("extensionStep3", Res.drawable.extensionStep3)
  map.put("extensionStep3dark", Res.drawable.extensionStep3dark)
  map.put("fan_club_icon", Res.drawable.fan_club_icon)
  map.put("fan_club_refer_button", Res.drawable.fan_club_refer_button)
  map.put("fan_club_tnc_content_icon", Res.drawable.fan_club_tnc_content_icon)
  map.put("fan_club_tnc_icon", Res.drawable.fan_club_tnc_icon)
  map.put("fan_club_tnc_title_icon", Res.drawable.fan_club_tnc_title_icon)
  map.put("fan_club_tnc_title_icon_light", Res.drawable.fan_club_tnc_title_icon_light)
  map.put("fan_metrics_icon", Res.drawable.fan_metrics_icon)
  map.put("fan_tier_one_icon", Res.drawable.fan_tier_one_icon)
  map.put("fan_tier_three_icon", Res.drawable.fan_tier_three_icon)
  map.put("fan_tier_two_icon", Res.drawable.fan_tier_two_icon)
  map.put("fav_filled_icon", Res.drawable.fav_filled_icon)
  // The key "feedback" and the key "feedbackIcon" are both stored, because put compares whole keys
  // and not prefixes.
  map.put("feedback", Res.drawable.feedback)
  map.put("feedbackIcon", Res.drawable.feedbackIcon)
  map.put("feedbackRated", Res.drawable.feedbackRated)
  map.put("feedbackUnrated", Res.drawable.feedbackUnrated)
  map.put("file_icon", Res.drawable.file_icon)
  map.put("filter", Res.drawable.filter)
  map.put("finland_region", Res.drawable.finland_region)
  map.put("forceUpdateIconNew", Res.drawable.forceUpdateIconNew)
  map.put("force_close_tun", Res.drawable.force_close_tun)
  map.put("forground", Res.drawable.forground)
  map.put("france_region", Res.drawable.france_region)
  map.put("free_tab_icon", Res.drawable.free_tab_icon)
  map.put("fullScreenDownload", Res.drawable.fullScreenDownload)
  map.put("fullScreenShare", Res.drawable.fullScreenShare)
  map.put("gb", Res.drawable.gb)
  map.put("germany_region", Res.drawable.germany_region)
  map.put("gifts_nav", Res.drawable.gifts_nav)
  map.put("gifts_nav_alert", Res.drawable.gifts_nav_alert)
  map.put("gifts_nav_selected", Res.drawable.gifts_nav_selected)
  map.put("gifts_nav_selected_alert", Res.drawable.gifts_nav_selected_alert)
  map.put("greece_region", Res.drawable.greece_region)
  map.put("guatemala_region", Res.drawable.guatemala_region)
  map.put("healthy", Res.drawable.healthy)
  map.put("healthy_status", Res.drawable.healthy_status)
  map.put("helpCentreContact", Res.drawable.helpCentreContact)
  map.put("history", Res.drawable.history)
  // "home", "home1" and "home2" are three separate entries. Adding a key that collides with one of
  // them would silently replace that earlier value in the map.
  map.put("home", Res.drawable.home)
  map.put("home1", Res.drawable.home1)
  map.put("home2", Res.drawable.home2)
  map.put("homeChat", Res.drawable.homeChat)
  map.put("homeClose", Res.drawable.homeClose)
  map.put("homeConnect", Res.drawable.homeConnect)
  map.put("homeDealsClose", Res.drawable.homeDealsClose)
  map.put("homeDealsD", Res.drawable.homeDealsD)
  map.put("homeDealsDCN", Res.drawable.homeDealsDCN)
  map.put("homeDealsL", Res.drawable.homeDealsL)
  map.put("homeDealsLCN", Res.drawable.homeDealsLCN)
  map.put("homeDisconnect", Res.drawable.homeDisconnect)
  map.put("homeDisconnectBanner", Res.drawable.homeDisconnectBanner)
  map.put("homeGPS", Res.drawable.homeGPS)
  map.put("homeInfo", Res.drawable.homeInfo)
  map.put("homeLove", Res.drawable.homeLove)
  map.put("homeSelectNode", Res.drawable.homeSelectNode)
  map.put("homeWarning", Res.drawable.homeWarning)
  map.put("home_nav", Res.drawable.home_nav)
  map.put("home_nav_selected", Res.drawable.home_nav_selected)
  map.put("hong_kong_region", Res.drawable.hong_kong_region)
  map.put("humanAgent1", Res.drawable.humanAgent1)
  map.put("humanAgent2", Res.drawable.humanAgent2)
  map.put("humanAgentLili", Res.drawable.humanAgentLili)
  map.put("hungary_region", Res.drawable.hungary_region)
  map.put("huoAIManage", Res.drawable.huoAIManage)
  map.put("huo_avatar", Res.drawable.huo_avatar)
  // The key gives no hint that this resource is a .png. Only the path inside the accessor records
  // the format.
  map.put("huo_deregistration", Res.drawable.huo_deregistration)
  map.put("increase_data", Res.drawable.increase_data)
  map.put("india_region", Res.drawable.india_region)
  map.put("indicator", Res.drawable.indicator)
  map.put("indonesia_region", Res.drawable.indonesia_region)
  map.put("internet", Res.drawable.internet)
  map.put("invalid_field", Res.drawable.invalid_field)
  map.put("invalid_region", Res.drawable.invalid_region)
  map.put("invitation_history_icon_dark", Res.drawable.invitation_history_icon_dark)
  map.put("invitation_history_icon_light", Res.drawable.invitation_history_icon_light)
  map.put("invite_and_earn_cn", Res.drawable.invite_and_earn_cn)
  map.put("invite_and_earn_cn_tab", Res.drawable.invite_and_earn_cn_tab)
  map.put("invite_and_earn_en", Res.drawable.invite_and_earn_en)
  map.put("invite_and_earn_en_tab", Res.drawable.invite_and_earn_en_tab)
  map.put("invite_friends_dark_cn", Res.drawable.invite_friends_dark_cn)
  map.put("invite_friends_dark_en", Res.drawable.invite_friends_dark_en)
  map.put("invite_friends_light_cn", Res.drawable.invite_friends_light_cn)
  map.put("invite_friends_light_en", Res.drawable.invite_friends_light_en)
  map.put("ios_news", Res.drawable.ios_news)
  map.put("ios_setting", Res.drawable.ios_setting)
  map.put("ios_unable_update", Res.drawable.ios_unable_update)
  map.put("iraq_region", Res.drawable.iraq_region)
  map.put("ireland_region", Res.drawable.ireland_region)
  map.put("israel_region", Res.drawable.israel_region)
  map.put("italy_region", Res.drawable.italy_region)
  map.put("japan_region", Res.drawable.japan_region)
  map.put("kazakhstan_region", Res.drawable.kazakhstan_region)
  // Each put passes the accessor's cached instance. Reading Res.drawable.kr later returns the same
  // object that is stored here.
  map.put("kr", Res.drawable.kr)
  map.put("language", Res.drawable.language)
  map.put("lg_cn_invitebanner", Res.drawable.lg_cn_invitebanner)
  // This is the last entry in the collector. A new accessor left out of this list can still be
  // read directly, but any lookup by name through the filled map will not find it.
  map.put("lg_en_invitebanner", Res.drawable.lg_en_invitebanner)
}
