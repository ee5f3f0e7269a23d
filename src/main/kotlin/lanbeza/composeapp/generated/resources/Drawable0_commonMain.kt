/*
 * Declares one lazily built DrawableResource for each image file under the drawable folder of this
 * module's resource directory, and one function that registers them all in a map keyed by name.
 * Each property is an extension on Res.drawable, so callers write Res.drawable.Blocked. Each
 * property's body joins the shared private prefix MD with "drawable/" and the file name to form
 * the path of a single ResourceItem, and builds an id of the form "drawable:" plus the property
 * name. No resource object exists until its property is first read.
 * _collectCommonMainDrawable0Resources reads every property in turn, so calling it builds all of
 * them and hands them to the caller's map under keys equal to their property names.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every path in this file starts with this prefix, so the folder that holds the packaged images
 * can be moved in one place. Its last character is a slash, which is why each path goes on with
 * "drawable/" and no separator of its own. Being private and const, it is inlined into each string
 * template and cannot be read outside this file.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * Worked example: reading Res.drawable.Blocked for the first time evaluates this block and yields
 * a resource with id "drawable:Blocked" and one item at
 * "composeResources/lanbeza.composeapp.generated.resources/drawable/Blocked.webp". Later reads
 * return that same object without building it again. An extension property cannot store a field
 * per receiver, so the lazy delegate is held once at top level, and every access shares one
 * instance.
 */
internal val Res.drawable.Blocked: DrawableResource by lazy {
      // The id repeats the property name after the "drawable:" prefix, and the same name is the
      // map key further down. Renaming an image therefore means changing the property name, the
      // id, the file name in the path and the key together. If any one of them is left behind,
      // lookups by name and loads by path stop agreeing.
      DrawableResource("drawable:Blocked", setOf(
        ResourceItem(setOf(), "${MD}drawable/Blocked.webp", -1, -1),
      ))
    }

/**
 * The id "drawable:CS" and the key "CS" below are case-sensitive strings. A lookup with "cs" would
 * not find this entry, and the file name in the path must also match in case on file systems that
 * distinguish it.
 */
internal val Res.drawable.CS: DrawableResource by lazy {
      DrawableResource("drawable:CS", setOf(
        ResourceItem(setOf(), "${MD}drawable/CS.webp", -1, -1),
      ))
    }

internal val Res.drawable.ChatAddImage: DrawableResource by lazy {
      DrawableResource("drawable:ChatAddImage", setOf(
        ResourceItem(setOf(), "${MD}drawable/ChatAddImage.webp", -1, -1),
      ))
    }

/**
 * The default mode of by lazy synchronizes the first evaluation, so if two threads read this
 * property at once, only one DrawableResource is built and both get it.
 */
internal val Res.drawable.ChatSendIcon: DrawableResource by lazy {
      DrawableResource("drawable:ChatSendIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/ChatSendIcon.webp", -1, -1),
      ))
    }

/**
 * HZCSDark and HZCSLight are two independent resources, each with an empty qualifier set, not two
 * variants of one resource. Nothing in this file picks between them, so the calling code must name
 * the one it wants.
 */
internal val Res.drawable.HZCSDark: DrawableResource by lazy {
      DrawableResource("drawable:HZCSDark", setOf(
        ResourceItem(setOf(), "${MD}drawable/HZCSDark.webp", -1, -1),
      ))
    }

internal val Res.drawable.HZCSLight: DrawableResource by lazy {
      DrawableResource("drawable:HZCSLight", setOf(
        ResourceItem(setOf(), "${MD}drawable/HZCSLight.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre2: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre2", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre2.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre3: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre3", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre3.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre4: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre4", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre4.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre6: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre6", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre6.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre7: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre7", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre7.webp", -1, -1),
      ))
    }

internal val Res.drawable.HelpCentre8: DrawableResource by lazy {
      DrawableResource("drawable:HelpCentre8", setOf(
        ResourceItem(setOf(), "${MD}drawable/HelpCentre8.webp", -1, -1),
      ))
    }

/**
 * This property and the next differ only by the suffix _en or _zh, and the same holds for the
 * other suffixed pairs that follow. Each one points at its own file and has its own id, so
 * choosing between them is left entirely to the caller.
 */
internal val Res.drawable.Huawei_en: DrawableResource by lazy {
      DrawableResource("drawable:Huawei_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/Huawei_en.webp", -1, -1),
      ))
    }

internal val Res.drawable.Huawei_zh: DrawableResource by lazy {
      DrawableResource("drawable:Huawei_zh", setOf(
        ResourceItem(setOf(), "${MD}drawable/Huawei_zh.webp", -1, -1),
      ))
    }

internal val Res.drawable.LeftArrowIcon: DrawableResource by lazy {
      DrawableResource("drawable:LeftArrowIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/LeftArrowIcon.webp", -1, -1),
      ))
    }

/**
 * MyAccArrow and MyAccArrow2 point at different files, MyAccArrow.webp and MyAccArrow2.webp. The
 * trailing digit is part of the resource name, id and key, not a variant index.
 */
internal val Res.drawable.MyAccArrow: DrawableResource by lazy {
      DrawableResource("drawable:MyAccArrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/MyAccArrow.webp", -1, -1),
      ))
    }

internal val Res.drawable.MyAccArrow2: DrawableResource by lazy {
      DrawableResource("drawable:MyAccArrow2", setOf(
        ResourceItem(setOf(), "${MD}drawable/MyAccArrow2.webp", -1, -1),
      ))
    }

internal val Res.drawable.MyAccUserIcon: DrawableResource by lazy {
      DrawableResource("drawable:MyAccUserIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/MyAccUserIcon.webp", -1, -1),
      ))
    }

internal val Res.drawable.NoNetwork: DrawableResource by lazy {
      DrawableResource("drawable:NoNetwork", setOf(
        ResourceItem(setOf(), "${MD}drawable/NoNetwork.webp", -1, -1),
      ))
    }

internal val Res.drawable.NoNetworkIcon: DrawableResource by lazy {
      DrawableResource("drawable:NoNetworkIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/NoNetworkIcon.webp", -1, -1),
      ))
    }

internal val Res.drawable.Oneplus_en: DrawableResource by lazy {
      DrawableResource("drawable:Oneplus_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/Oneplus_en.webp", -1, -1),
      ))
    }

internal val Res.drawable.Oneplus_zh: DrawableResource by lazy {
      DrawableResource("drawable:Oneplus_zh", setOf(
        ResourceItem(setOf(), "${MD}drawable/Oneplus_zh.webp", -1, -1),
      ))
    }

internal val Res.drawable.Oppo_en: DrawableResource by lazy {
      DrawableResource("drawable:Oppo_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/Oppo_en.webp", -1, -1),
      ))
    }

internal val Res.drawable.Oppo_zh: DrawableResource by lazy {
      DrawableResource("drawable:Oppo_zh", setOf(
        ResourceItem(setOf(), "${MD}drawable/Oppo_zh.webp", -1, -1),
      ))
    }

/**
 * This path is the only one in this file ending in .png rather than .webp. The id and the map key
 * carry no extension, so callers are unaffected, but the path must keep naming the file as it is
 * packaged, or loading it fails at read time.
 */
internal val Res.drawable.PlanExpiredIcon: DrawableResource by lazy {
      DrawableResource("drawable:PlanExpiredIcon", setOf(
        ResourceItem(setOf(), "${MD}drawable/PlanExpiredIcon.png", -1, -1),
      ))
    }

/**
 * The STAdd through STWebsite group follows the same pattern: each is a single-file resource whose
 * path suffix equals its property name plus ".webp".
 */
internal val Res.drawable.STAdd: DrawableResource by lazy {
      DrawableResource("drawable:STAdd", setOf(
        ResourceItem(setOf(), "${MD}drawable/STAdd.webp", -1, -1),
      ))
    }

internal val Res.drawable.STApps: DrawableResource by lazy {
      DrawableResource("drawable:STApps", setOf(
        ResourceItem(setOf(), "${MD}drawable/STApps.webp", -1, -1),
      ))
    }

internal val Res.drawable.STCollapse: DrawableResource by lazy {
      DrawableResource("drawable:STCollapse", setOf(
        ResourceItem(setOf(), "${MD}drawable/STCollapse.webp", -1, -1),
      ))
    }

internal val Res.drawable.STExpand: DrawableResource by lazy {
      DrawableResource("drawable:STExpand", setOf(
        ResourceItem(setOf(), "${MD}drawable/STExpand.webp", -1, -1),
      ))
    }

internal val Res.drawable.STRemove: DrawableResource by lazy {
      DrawableResource("drawable:STRemove", setOf(
        ResourceItem(setOf(), "${MD}drawable/STRemove.webp", -1, -1),
      ))
    }

internal val Res.drawable.STWebsite: DrawableResource by lazy {
      DrawableResource("drawable:STWebsite", setOf(
        ResourceItem(setOf(), "${MD}drawable/STWebsite.webp", -1, -1),
      ))
    }

internal val Res.drawable.TicketClose: DrawableResource by lazy {
      DrawableResource("drawable:TicketClose", setOf(
        ResourceItem(setOf(), "${MD}drawable/TicketClose.webp", -1, -1),
      ))
    }

internal val Res.drawable.TicketRight: DrawableResource by lazy {
      DrawableResource("drawable:TicketRight", setOf(
        ResourceItem(setOf(), "${MD}drawable/TicketRight.webp", -1, -1),
      ))
    }

internal val Res.drawable.Vivo_en: DrawableResource by lazy {
      DrawableResource("drawable:Vivo_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/Vivo_en.webp", -1, -1),
      ))
    }

internal val Res.drawable.Vivo_zh: DrawableResource by lazy {
      DrawableResource("drawable:Vivo_zh", setOf(
        ResourceItem(setOf(), "${MD}drawable/Vivo_zh.webp", -1, -1),
      ))
    }

internal val Res.drawable.Xiaomi_en: DrawableResource by lazy {
      DrawableResource("drawable:Xiaomi_en", setOf(
        ResourceItem(setOf(), "${MD}drawable/Xiaomi_en.webp", -1, -1),
      ))
    }

internal val Res.drawable.Xiaomi_zh: DrawableResource by lazy {
      DrawableResource("drawable:Xiaomi_zh", setOf(
        ResourceItem(setOf(), "${MD}drawable/Xiaomi_zh.webp", -1, -1),
      ))
    }

/**
 * Names with underscores are used unchanged as Kotlin identifiers, ids, keys and file names. A
 * file renamed to something that is not a valid identifier could not keep this one-to-one mapping.
 */
internal val Res.drawable.about_privacy: DrawableResource by lazy {
      DrawableResource("drawable:about_privacy", setOf(
        ResourceItem(setOf(), "${MD}drawable/about_privacy.webp", -1, -1),
      ))
    }

internal val Res.drawable.about_rate: DrawableResource by lazy {
      DrawableResource("drawable:about_rate", setOf(
        ResourceItem(setOf(), "${MD}drawable/about_rate.webp", -1, -1),
      ))
    }

internal val Res.drawable.about_tos: DrawableResource by lazy {
      DrawableResource("drawable:about_tos", setOf(
        ResourceItem(setOf(), "${MD}drawable/about_tos.webp", -1, -1),
      ))
    }

internal val Res.drawable.about_update: DrawableResource by lazy {
      DrawableResource("drawable:about_update", setOf(
        ResourceItem(setOf(), "${MD}drawable/about_update.webp", -1, -1),
      ))
    }

internal val Res.drawable.adb: DrawableResource by lazy {
      DrawableResource("drawable:adb", setOf(
        ResourceItem(setOf(), "${MD}drawable/adb.webp", -1, -1),
      ))
    }

internal val Res.drawable.add: DrawableResource by lazy {
      DrawableResource("drawable:add", setOf(
        ResourceItem(setOf(), "${MD}drawable/add.webp", -1, -1),
      ))
    }

internal val Res.drawable.addTicket: DrawableResource by lazy {
      DrawableResource("drawable:addTicket", setOf(
        ResourceItem(setOf(), "${MD}drawable/addTicket.webp", -1, -1),
      ))
    }

/**
 * Among the ai-prefixed icons, aiDislike/aiDislikeFilled and aiLike/aiLikeFilled are separate
 * resources. Showing a filled or outline state means switching which property is read, since no
 * single resource carries both.
 */
internal val Res.drawable.aiAge: DrawableResource by lazy {
      DrawableResource("drawable:aiAge", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiAge.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiDislike: DrawableResource by lazy {
      DrawableResource("drawable:aiDislike", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiDislike.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiDislikeFilled: DrawableResource by lazy {
      DrawableResource("drawable:aiDislikeFilled", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiDislikeFilled.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiEmpty: DrawableResource by lazy {
      DrawableResource("drawable:aiEmpty", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiEmpty.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiEye: DrawableResource by lazy {
      DrawableResource("drawable:aiEye", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiEye.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiHuoPreset: DrawableResource by lazy {
      DrawableResource("drawable:aiHuoPreset", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiHuoPreset.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiHuoStar: DrawableResource by lazy {
      DrawableResource("drawable:aiHuoStar", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiHuoStar.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiLike: DrawableResource by lazy {
      DrawableResource("drawable:aiLike", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiLike.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiLikeFilled: DrawableResource by lazy {
      DrawableResource("drawable:aiLikeFilled", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiLikeFilled.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiTime: DrawableResource by lazy {
      DrawableResource("drawable:aiTime", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiTime.webp", -1, -1),
      ))
    }

internal val Res.drawable.aiUnlock: DrawableResource by lazy {
      DrawableResource("drawable:aiUnlock", setOf(
        ResourceItem(setOf(), "${MD}drawable/aiUnlock.webp", -1, -1),
      ))
    }

/**
 * ai_nav and ai_nav_selected, like buy_nav and buy_nav_selected below, are two unrelated resources
 * as far as this file is concerned. Any selected or unselected swap has to happen where they are
 * used.
 */
internal val Res.drawable.ai_nav: DrawableResource by lazy {
      DrawableResource("drawable:ai_nav", setOf(
        ResourceItem(setOf(), "${MD}drawable/ai_nav.webp", -1, -1),
      ))
    }

internal val Res.drawable.ai_nav_selected: DrawableResource by lazy {
      DrawableResource("drawable:ai_nav_selected", setOf(
        ResourceItem(setOf(), "${MD}drawable/ai_nav_selected.webp", -1, -1),
      ))
    }

internal val Res.drawable.alert: DrawableResource by lazy {
      DrawableResource("drawable:alert", setOf(
        ResourceItem(setOf(), "${MD}drawable/alert.webp", -1, -1),
      ))
    }

internal val Res.drawable.alipay: DrawableResource by lazy {
      DrawableResource("drawable:alipay", setOf(
        ResourceItem(setOf(), "${MD}drawable/alipay.webp", -1, -1),
      ))
    }

internal val Res.drawable.announcementRightArrow: DrawableResource by lazy {
      DrawableResource("drawable:announcementRightArrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/announcementRightArrow.webp", -1, -1),
      ))
    }

internal val Res.drawable.announcementSearch: DrawableResource by lazy {
      DrawableResource("drawable:announcementSearch", setOf(
        ResourceItem(setOf(), "${MD}drawable/announcementSearch.webp", -1, -1),
      ))
    }

internal val Res.drawable.announcements: DrawableResource by lazy {
      DrawableResource("drawable:announcements", setOf(
        ResourceItem(setOf(), "${MD}drawable/announcements.webp", -1, -1),
      ))
    }

internal val Res.drawable.argentina_region: DrawableResource by lazy {
      DrawableResource("drawable:argentina_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/argentina_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.armenia_region: DrawableResource by lazy {
      DrawableResource("drawable:armenia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/armenia_region.webp", -1, -1),
      ))
    }

/**
 * au and australia_region have distinct ids, keys and files (au.webp and australia_region.webp),
 * and nothing here links them. The same is true of br and brazil_region.
 */
internal val Res.drawable.au: DrawableResource by lazy {
      DrawableResource("drawable:au", setOf(
        ResourceItem(setOf(), "${MD}drawable/au.webp", -1, -1),
      ))
    }

internal val Res.drawable.australia_region: DrawableResource by lazy {
      DrawableResource("drawable:australia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/australia_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.austria_region: DrawableResource by lazy {
      DrawableResource("drawable:austria_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/austria_region.webp", -1, -1),
      ))
    }

/**
 * The auth_ group shares a prefix only by name. Each resource is still built on its own first
 * read, so showing one of them does not build the others.
 */
internal val Res.drawable.auth_email: DrawableResource by lazy {
      DrawableResource("drawable:auth_email", setOf(
        ResourceItem(setOf(), "${MD}drawable/auth_email.webp", -1, -1),
      ))
    }

internal val Res.drawable.auth_newpassword: DrawableResource by lazy {
      DrawableResource("drawable:auth_newpassword", setOf(
        ResourceItem(setOf(), "${MD}drawable/auth_newpassword.webp", -1, -1),
      ))
    }

internal val Res.drawable.auth_password: DrawableResource by lazy {
      DrawableResource("drawable:auth_password", setOf(
        ResourceItem(setOf(), "${MD}drawable/auth_password.webp", -1, -1),
      ))
    }

internal val Res.drawable.auth_promocode: DrawableResource by lazy {
      DrawableResource("drawable:auth_promocode", setOf(
        ResourceItem(setOf(), "${MD}drawable/auth_promocode.webp", -1, -1),
      ))
    }

internal val Res.drawable.auth_username: DrawableResource by lazy {
      DrawableResource("drawable:auth_username", setOf(
        ResourceItem(setOf(), "${MD}drawable/auth_username.webp", -1, -1),
      ))
    }

internal val Res.drawable.bahrain_region: DrawableResource by lazy {
      DrawableResource("drawable:bahrain_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/bahrain_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.bangladesh_region: DrawableResource by lazy {
      DrawableResource("drawable:bangladesh_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/bangladesh_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.battery_saver: DrawableResource by lazy {
      DrawableResource("drawable:battery_saver", setOf(
        ResourceItem(setOf(), "${MD}drawable/battery_saver.webp", -1, -1),
      ))
    }

internal val Res.drawable.belgium_region: DrawableResource by lazy {
      DrawableResource("drawable:belgium_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/belgium_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.bolivia_region: DrawableResource by lazy {
      DrawableResource("drawable:bolivia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/bolivia_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.br: DrawableResource by lazy {
      DrawableResource("drawable:br", setOf(
        ResourceItem(setOf(), "${MD}drawable/br.webp", -1, -1),
      ))
    }

internal val Res.drawable.brazil_region: DrawableResource by lazy {
      DrawableResource("drawable:brazil_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/brazil_region.webp", -1, -1),
      ))
    }

/**
 * Like every entry here, this resource only describes where its bytes live. Whether the file
 * exists and decodes is only found out when the library reads the path, not when this object is
 * created.
 */
internal val Res.drawable.brokenImage: DrawableResource by lazy {
      DrawableResource("drawable:brokenImage", setOf(
        ResourceItem(setOf(), "${MD}drawable/brokenImage.webp", -1, -1),
      ))
    }

internal val Res.drawable.buy_nav: DrawableResource by lazy {
      DrawableResource("drawable:buy_nav", setOf(
        ResourceItem(setOf(), "${MD}drawable/buy_nav.webp", -1, -1),
      ))
    }

internal val Res.drawable.buy_nav_selected: DrawableResource by lazy {
      DrawableResource("drawable:buy_nav_selected", setOf(
        ResourceItem(setOf(), "${MD}drawable/buy_nav_selected.webp", -1, -1),
      ))
    }

internal val Res.drawable.cambodia_region: DrawableResource by lazy {
      DrawableResource("drawable:cambodia_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/cambodia_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.canada_region: DrawableResource by lazy {
      DrawableResource("drawable:canada_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/canada_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.cancelTicket: DrawableResource by lazy {
      DrawableResource("drawable:cancelTicket", setOf(
        ResourceItem(setOf(), "${MD}drawable/cancelTicket.webp", -1, -1),
      ))
    }

internal val Res.drawable.chat: DrawableResource by lazy {
      DrawableResource("drawable:chat", setOf(
        ResourceItem(setOf(), "${MD}drawable/chat.webp", -1, -1),
      ))
    }

internal val Res.drawable.chatRemoveX: DrawableResource by lazy {
      DrawableResource("drawable:chatRemoveX", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRemoveX.webp", -1, -1),
      ))
    }

internal val Res.drawable.chatRoomStack: DrawableResource by lazy {
      DrawableResource("drawable:chatRoomStack", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRoomStack.webp", -1, -1),
      ))
    }

/**
 * chatRoomStack and its four suffixed forms are five separate resources with five separate files.
 * The suffix is part of each name and is not read as a qualifier, because every qualifier set in
 * this file is empty.
 */
internal val Res.drawable.chatRoomStackEND: DrawableResource by lazy {
      DrawableResource("drawable:chatRoomStackEND", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRoomStackEND.webp", -1, -1),
      ))
    }

internal val Res.drawable.chatRoomStackENL: DrawableResource by lazy {
      DrawableResource("drawable:chatRoomStackENL", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRoomStackENL.webp", -1, -1),
      ))
    }

internal val Res.drawable.chatRoomStackZHD: DrawableResource by lazy {
      DrawableResource("drawable:chatRoomStackZHD", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRoomStackZHD.webp", -1, -1),
      ))
    }

internal val Res.drawable.chatRoomStackZHL: DrawableResource by lazy {
      DrawableResource("drawable:chatRoomStackZHL", setOf(
        ResourceItem(setOf(), "${MD}drawable/chatRoomStackZHL.webp", -1, -1),
      ))
    }

/**
 * check and check1, and close and close1 further on, are distinct keys. A map filled by the
 * function below holds both entries of each pair with no collision.
 */
internal val Res.drawable.check: DrawableResource by lazy {
      DrawableResource("drawable:check", setOf(
        ResourceItem(setOf(), "${MD}drawable/check.webp", -1, -1),
      ))
    }

internal val Res.drawable.check1: DrawableResource by lazy {
      DrawableResource("drawable:check1", setOf(
        ResourceItem(setOf(), "${MD}drawable/check1.webp", -1, -1),
      ))
    }

internal val Res.drawable.checkCircle: DrawableResource by lazy {
      DrawableResource("drawable:checkCircle", setOf(
        ResourceItem(setOf(), "${MD}drawable/checkCircle.webp", -1, -1),
      ))
    }

internal val Res.drawable.chile_region: DrawableResource by lazy {
      DrawableResource("drawable:chile_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/chile_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.china_region: DrawableResource by lazy {
      DrawableResource("drawable:china_region", setOf(
        ResourceItem(setOf(), "${MD}drawable/china_region.webp", -1, -1),
      ))
    }

internal val Res.drawable.close: DrawableResource by lazy {
      DrawableResource("drawable:close", setOf(
        ResourceItem(setOf(), "${MD}drawable/close.webp", -1, -1),
      ))
    }

internal val Res.drawable.close1: DrawableResource by lazy {
      DrawableResource("drawable:close1", setOf(
        ResourceItem(setOf(), "${MD}drawable/close1.webp", -1, -1),
      ))
    }

/**
 * This is the last resource declared here, and its key is the last one the function below inserts.
 * Adding a resource means adding a property like this and a matching put line, or the name-keyed
 * map will not contain it.
 */
internal val Res.drawable.cn_dark_lg_expired_rolecard: DrawableResource by lazy {
      DrawableResource("drawable:cn_dark_lg_expired_rolecard", setOf(
        ResourceItem(setOf(), "${MD}drawable/cn_dark_lg_expired_rolecard.webp", -1, -1),
      ))
    }

/**
 * Callers must opt in to InternalResourceApi to call this function, which marks it as plumbing for
 * the resources library rather than for screens.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys go in ASCII order, with upper case first, which is why "Blocked", "CS" and "HelpCentre2"
  // come before "about_privacy". If the caller's map keeps insertion order, its iteration follows
  // this order; a hashed map does not.
  map.put("Blocked", Res.drawable.Blocked)
  map.put("CS", Res.drawable.CS)
  map.put("ChatAddImage", Res.drawable.ChatAddImage)
  map.put("ChatSendIcon", Res.drawable.ChatSendIcon)
  map.put("HZCSDark", Res.drawable.HZCSDark)
  map.put("HZCSLight", Res.drawable.HZCSLight)
  map.put("HelpCentre2", Res.drawable.HelpCentre2)
  map.put("HelpCentre3", Res.drawable.HelpCentre3)
  map.put("HelpCentre4", Res.drawable.HelpCentre4)
  map.put("HelpCentre6", Res.drawable.HelpCentre6)
  map.put("HelpCentre7", Res.drawable.HelpCentre7)
  map.put("HelpCentre8", Res.drawable.HelpCentre8)
  map.put("Huawei_en", Res.drawable.Huawei_en)
  map.put("Huawei_zh", Res.drawable.Huawei_zh)
  map.put("LeftArrowIcon", Res.drawable.LeftArrowIcon)
  map.put("MyAccArrow", Res.drawable.MyAccArrow)
  map.put("MyAccArrow2", Res.drawable.MyAccArrow2)
  map.put("MyAccUserIcon", Res.drawable.MyAccUserIcon)
  map.put("NoNetwork", Res.drawable.NoNetwork)
  map.put("NoNetworkIcon", Res.drawable.NoNetworkIcon)
  map.put("Oneplus_en", Res.drawable.Oneplus_en)
  map.put("Oneplus_zh", Res.drawable.Oneplus_zh)
  map.put("Oppo_en", Res.drawable.Oppo_en)
  map.put("Oppo_zh", Res.drawable.Oppo_zh)
  // The key is "PlanExpiredIcon" without ".png", matching the property name. A lookup by file name
  // with its extension would find nothing.
  map.put("PlanExpiredIcon", Res.drawable.PlanExpiredIcon)
  map.put("STAdd", Res.drawable.STAdd)
  map.put("STApps", Res.drawable.STApps)
  map.put("STCollapse", Res.drawable.STCollapse)
  map.put("STExpand", Res.drawable.STExpand)
  map.put("STRemove", Res.drawable.STRemove)
  map.put("STWebsite", Res.drawable.STWebsite)
  map.put("TicketClose", Res.drawable.TicketClose)
  map.put("TicketRight", Res.drawable.TicketRight)
  map.put("Vivo_en", Res.drawable.Vivo_en)
  map.put("Vivo_zh", Res.drawable.Vivo_zh)
  map.put("Xiaomi_en", Res.drawable.Xiaomi_en)
  map.put("Xiaomi_zh", Res.drawable.Xiaomi_zh)
  map.put("about_privacy", Res.drawable.about_privacy)
  map.put("about_rate", Res.drawable.about_rate)
  map.put("about_tos", Res.drawable.about_tos)
  map.put("about_update", Res.drawable.about_update)
  // "adb" and "add" differ by one letter and map to adb.webp and add.webp. A typo in a key here
  // would silently register the wrong name, because the compiler only checks the property
  // reference, not the string.
  map.put("adb", Res.drawable.adb)
  map.put("add", Res.drawable.add)
  map.put("addTicket", Res.drawable.addTicket)
  map.put("aiAge", Res.drawable.aiAge)
  map.put("aiDislike", Res.drawable.aiDislike)
  map.put("aiDislikeFilled", Res.drawable.aiDislikeFilled)
  map.put("aiEmpty", Res.drawable.aiEmpty)
  map.put("aiEye", Res.drawable.aiEye)
  map.put("aiHuoPreset", Res.drawable.aiHuoPreset)
  map.put("aiHuoStar", Res.drawable.aiHuoStar)
  map.put("aiLike", Res.drawable.aiLike)
  map.put("aiLikeFilled", Res.drawable.aiLikeFilled)
  map.put("aiTime", Res.drawable.aiTime)
  map.put("aiUnlock", Res.drawable.aiUnlock)
  map.put("ai_nav", Res.drawable.ai_nav)
  map.put("ai_nav_selected", Res.drawable.ai_nav_selected)
  map.put("alert", Res.drawable.alert)
  map.put("alipay", Res.drawable.alipay)
  map.put("announcementRightArrow", Res.drawable.announcementRightArrow)
  map.put("announcementSearch", Res.drawable.announcementSearch)
  map.put("announcements", Res.drawable.announcements)
  map.put("argentina_region", Res.drawable.argentina_region)
  map.put("armenia_region", Res.drawable.armenia_region)
  // The key "au" maps to the resource whose path ends in drawable/au.webp. A short key like this
  // is just as exact as the longer ones, and prefixes are not matched.
  map.put("au", Res.drawable.au)
  map.put("australia_region", Res.drawable.australia_region)
  map.put("austria_region", Res.drawable.austria_region)
  map.put("auth_email", Res.drawable.auth_email)
  map.put("auth_newpassword", Res.drawable.auth_newpassword)
  map.put("auth_password", Res.drawable.auth_password)
  map.put("auth_promocode", Res.drawable.auth_promocode)
  map.put("auth_username", Res.drawable.auth_username)
  map.put("bahrain_region", Res.drawable.bahrain_region)
  map.put("bangladesh_region", Res.drawable.bangladesh_region)
  map.put("battery_saver", Res.drawable.battery_saver)
  map.put("belgium_region", Res.drawable.belgium_region)
  map.put("bolivia_region", Res.drawable.bolivia_region)
  map.put("br", Res.drawable.br)
  map.put("brazil_region", Res.drawable.brazil_region)
  map.put("brokenImage", Res.drawable.brokenImage)
  map.put("buy_nav", Res.drawable.buy_nav)
  map.put("buy_nav_selected", Res.drawable.buy_nav_selected)
  map.put("cambodia_region", Res.drawable.cambodia_region)
  map.put("canada_region", Res.drawable.canada_region)
  map.put("cancelTicket", Res.drawable.cancelTicket)
  map.put("chat", Res.drawable.chat)
  map.put("chatRemoveX", Res.drawable.chatRemoveX)
  map.put("chatRoomStack", Res.drawable.chatRoomStack)
  // Each of the four suffixed chatRoomStack keys is put separately. Dropping one of these lines
  // leaves its property usable in code but unreachable by name.
  map.put("chatRoomStackEND", Res.drawable.chatRoomStackEND)
  map.put("chatRoomStackENL", Res.drawable.chatRoomStackENL)
  map.put("chatRoomStackZHD", Res.drawable.chatRoomStackZHD)
  map.put("chatRoomStackZHL", Res.drawable.chatRoomStackZHL)
  map.put("check", Res.drawable.check)
  map.put("check1", Res.drawable.check1)
  map.put("checkCircle", Res.drawable.checkCircle)
  map.put("chile_region", Res.drawable.chile_region)
  map.put("china_region", Res.drawable.china_region)
  map.put("close", Res.drawable.close)
  map.put("close1", Res.drawable.close1)
  // After this last put the map holds exactly the keys listed here, plus whatever it held before
  // under other keys. The function never removes entries, so it cannot clear names that no longer
  // exist.
  map.put("cn_dark_lg_expired_rolecard", Res.drawable.cn_dark_lg_expired_rolecard)
}
