/*
 * Maps bare image names to DrawableResource handles for the common image set and exposes each
 * image as a typed property. A collector function copies every image handle into a map supplied by
 * the caller, keyed by name. Each public property on Res.drawable forwards to the member of
 * CommonMainDrawable0 that has the same name. Each internal init_ function builds a
 * DrawableResource whose id is "drawable:" followed by that name, with one variant pointing at a
 * PNG of the same name in the drawable folder of the composeResources tree. The map key, property
 * name, id suffix and file stem use one identical string per image, so renaming an image means
 * changing all of them together.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Puts one entry per image into the map it is given, 209 in all, keyed by the bare name with no
 * "drawable:" prefix. For example, key "Attach" receives the resource whose id is
 * "drawable:Attach". The function only adds entries: keys it does not write are left alone, and a
 * key already present is overwritten because put replaces the old value. Nothing is returned, so
 * the caller reads the result from its own map. Callers must opt in to InternalResourceApi before
 * they can call it.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys are written in code-point order, so every capitalised name comes before every lowercase
  // one. A hash map ignores this order. An insertion-ordered map would iterate in it, which is the
  // only effect the order can have.
  map.put("Attach", CommonMainDrawable0.Attach)
  map.put("Blocked", CommonMainDrawable0.Blocked)
  // The key is two capital letters, stored exactly as written. String keys compare
  // case-sensitively, so a lookup of "cs" in the filled map returns null rather than this entry.
  map.put("CS", CommonMainDrawable0.CS)
  map.put("ConnectionFailed", CommonMainDrawable0.ConnectionFailed)
  map.put("Disconnect", CommonMainDrawable0.Disconnect)
  // The CN and EN ellipse images are separate keys, not language variants of one key. Every
  // resource here has an empty qualifier set, so the library never picks between them by locale; a
  // caller must choose the key or property itself.
  map.put("EllipseConnectCN", CommonMainDrawable0.EllipseConnectCN)
  map.put("EllipseConnectEN", CommonMainDrawable0.EllipseConnectEN)
  map.put("EllipseDisconnectCN", CommonMainDrawable0.EllipseDisconnectCN)
  map.put("EllipseDisconnectEN", CommonMainDrawable0.EllipseDisconnectEN)
  map.put("EllipseInner", CommonMainDrawable0.EllipseInner)
  map.put("EllipseOut", CommonMainDrawable0.EllipseOut)
  map.put("HomeServerRowIcon", CommonMainDrawable0.HomeServerRowIcon)
  map.put("LeftArrowIcon", CommonMainDrawable0.LeftArrowIcon)
  // "Payment2" and the lowercase "payment" further down are distinct keys and point at distinct
  // files. Only the case of the first letter and the digit separate them, so they must not be
  // merged or lowercased.
  map.put("Payment2", CommonMainDrawable0.Payment2)
  // The ST-prefixed names sort ahead of "SendIcon" because 'T' has a lower code point than 'e'.
  // This explains the order only and changes nothing about lookups.
  map.put("STAdd", CommonMainDrawable0.STAdd)
  map.put("STApps", CommonMainDrawable0.STApps)
  map.put("STCollapse", CommonMainDrawable0.STCollapse)
  map.put("STExpand", CommonMainDrawable0.STExpand)
  map.put("STRemove", CommonMainDrawable0.STRemove)
  map.put("STWebsite", CommonMainDrawable0.STWebsite)
  map.put("SendIcon", CommonMainDrawable0.SendIcon)
  map.put("ServerInfoRowIcon", CommonMainDrawable0.ServerInfoRowIcon)
  map.put("TicketClose", CommonMainDrawable0.TicketClose)
  map.put("TicketRight", CommonMainDrawable0.TicketRight)
  // First lowercase key. Every key after this one starts with a lowercase letter and keeps the
  // same code-point ordering.
  map.put("about_app", CommonMainDrawable0.about_app)
  map.put("account2", CommonMainDrawable0.account2)
  map.put("add", CommonMainDrawable0.add)
  map.put("addTicket", CommonMainDrawable0.addTicket)
  map.put("alert", CommonMainDrawable0.alert)
  map.put("alipay", CommonMainDrawable0.alipay)
  map.put("announcementLaba", CommonMainDrawable0.announcementLaba)
  map.put("announcements", CommonMainDrawable0.announcements)
  map.put("arrowrightblack", CommonMainDrawable0.arrowrightblack)
  map.put("authentication_background", CommonMainDrawable0.authentication_background)
  map.put("background1", CommonMainDrawable0.background1)
  // "background1" and "background1_onlyline" are unrelated entries as far as this map is
  // concerned. The shorter name sorts first, and a lookup by prefix is not supported.
  map.put("background1_onlyline", CommonMainDrawable0.background1_onlyline)
  map.put("battery1", CommonMainDrawable0.battery1)
  map.put("battery2", CommonMainDrawable0.battery2)
  map.put("batteryUp", CommonMainDrawable0.batteryUp)
  map.put("bind_email", CommonMainDrawable0.bind_email)
  map.put("botAvatar", CommonMainDrawable0.botAvatar)
  map.put("chat", CommonMainDrawable0.chat)
  map.put("check", CommonMainDrawable0.check)
  map.put("clipboard", CommonMainDrawable0.clipboard)
  map.put("close", CommonMainDrawable0.close)
  // The role cards come in four per language prefix: free, invalid, svip and vip under "cn_", with
  // the same four under "en_" further down. Code that builds a key from a language and a tier must
  // produce one of these exact eight strings, or the map returns null.
  map.put("cn_free_role_card", CommonMainDrawable0.cn_free_role_card)
  map.put("cn_invalid_role_card", CommonMainDrawable0.cn_invalid_role_card)
  map.put("cn_svip_role_card", CommonMainDrawable0.cn_svip_role_card)
  map.put("cn_vip_role_card", CommonMainDrawable0.cn_vip_role_card)
  map.put("collapse_nodes", CommonMainDrawable0.collapse_nodes)
  map.put("confirm_redeem_credit_item", CommonMainDrawable0.confirm_redeem_credit_item)
  map.put("confirm_update", CommonMainDrawable0.confirm_update)
  map.put("connection", CommonMainDrawable0.connection)
  map.put("copy", CommonMainDrawable0.copy)
  map.put("copy_referral", CommonMainDrawable0.copy_referral)
  map.put("copy_to_clipboard", CommonMainDrawable0.copy_to_clipboard)
  // "creditStar" sorts before "credit_button" because 'S' has a lower code point than '_'. This is
  // the same ordering rule used everywhere in this map.
  map.put("creditStar", CommonMainDrawable0.creditStar)
  map.put("credit_button", CommonMainDrawable0.credit_button)
  map.put("credit_plans_invalid", CommonMainDrawable0.credit_plans_invalid)
  map.put("crownCredit", CommonMainDrawable0.crownCredit)
  map.put("dark_mode", CommonMainDrawable0.dark_mode)
  map.put("delete", CommonMainDrawable0.delete)
  map.put("diamond", CommonMainDrawable0.diamond)
  // "diamond" and "diamond_icon" are two separate images, each with its own file. Neither one
  // falls back to the other.
  map.put("diamond_icon", CommonMainDrawable0.diamond_icon)
  map.put("domainsError", CommonMainDrawable0.domainsError)
  map.put("domainsInit", CommonMainDrawable0.domainsInit)
  map.put("download", CommonMainDrawable0.download)
  map.put("dropdownicon", CommonMainDrawable0.dropdownicon)
  map.put("edit", CommonMainDrawable0.edit)
  map.put("edit_profile", CommonMainDrawable0.edit_profile)
  map.put("email_verified", CommonMainDrawable0.email_verified)
  map.put("email_verified_badge", CommonMainDrawable0.email_verified_badge)
  map.put("empty_history", CommonMainDrawable0.empty_history)
  map.put("empty_payment_history", CommonMainDrawable0.empty_payment_history)
  map.put("empty_referee", CommonMainDrawable0.empty_referee)
  // The four empty_ keys are distinct images, not one image reused. A screen showing an empty list
  // looks up its own key.
  map.put("empty_ticket", CommonMainDrawable0.empty_ticket)
  map.put("en_free_role_card", CommonMainDrawable0.en_free_role_card)
  map.put("en_invalid_role_card", CommonMainDrawable0.en_invalid_role_card)
  map.put("en_svip_role_card", CommonMainDrawable0.en_svip_role_card)
  map.put("en_vip_role_card", CommonMainDrawable0.en_vip_role_card)
  map.put("error", CommonMainDrawable0.error)
  map.put("expand", CommonMainDrawable0.expand)
  map.put("expand_nodes", CommonMainDrawable0.expand_nodes)
  map.put("expired_warning", CommonMainDrawable0.expired_warning)
  map.put("feedback", CommonMainDrawable0.feedback)
  map.put("filter", CommonMainDrawable0.filter)
  map.put("free_user", CommonMainDrawable0.free_user)
  map.put("go_to_subscriptions", CommonMainDrawable0.go_to_subscriptions)
  map.put("healthy", CommonMainDrawable0.healthy)
  map.put("help2", CommonMainDrawable0.help2)
  map.put("history", CommonMainDrawable0.history)
  map.put("history2", CommonMainDrawable0.history2)
  map.put("home", CommonMainDrawable0.home)
  map.put("humanSupportAvatar", CommonMainDrawable0.humanSupportAvatar)
  map.put("illustration1", CommonMainDrawable0.illustration1)
  map.put("illustration_trila", CommonMainDrawable0.illustration_trila)
  map.put("illustration_with_crown", CommonMainDrawable0.illustration_with_crown)
  map.put("incompatible_nodes", CommonMainDrawable0.incompatible_nodes)
  map.put("indicator", CommonMainDrawable0.indicator)
  map.put("internet", CommonMainDrawable0.internet)
  map.put("invalid_field", CommonMainDrawable0.invalid_field)
  map.put("language", CommonMainDrawable0.language)
  map.put("link_email", CommonMainDrawable0.link_email)
  map.put("link_email_complete", CommonMainDrawable0.link_email_complete)
  map.put("lock", CommonMainDrawable0.lock)
  map.put("logo3", CommonMainDrawable0.logo3)
  // logoCN and logoEN work like the ellipse pair: the choice is made by name, because neither
  // carries a language qualifier.
  map.put("logoCN", CommonMainDrawable0.logoCN)
  map.put("logoEN", CommonMainDrawable0.logoEN)
  map.put("logout", CommonMainDrawable0.logout)
  // Filled and outlined hearts are two keys. Switching between the states means swapping which key
  // or property is read, not changing a parameter.
  map.put("love_filled", CommonMainDrawable0.love_filled)
  map.put("love_outlined", CommonMainDrawable0.love_outlined)
  map.put("magnifer", CommonMainDrawable0.magnifer)
  map.put("mail", CommonMainDrawable0.mail)
  map.put("menu2", CommonMainDrawable0.menu2)
  map.put("noInternetConnection", CommonMainDrawable0.noInternetConnection)
  map.put("notification2", CommonMainDrawable0.notification2)
  map.put("paste", CommonMainDrawable0.paste)
  map.put("payment", CommonMainDrawable0.payment)
  map.put("payment_fail", CommonMainDrawable0.payment_fail)
  map.put("payment_loading", CommonMainDrawable0.payment_loading)
  // The "_light" suffix is part of the name, not a theme qualifier. The library never substitutes
  // this image for "payment_loading" on its own when the theme changes.
  map.put("payment_loading_light", CommonMainDrawable0.payment_loading_light)
  map.put("payment_success", CommonMainDrawable0.payment_success)
  map.put("paypal", CommonMainDrawable0.paypal)
  map.put("ping_latency", CommonMainDrawable0.ping_latency)
  map.put("privacy_policy", CommonMainDrawable0.privacy_policy)
  map.put("promotion", CommonMainDrawable0.promotion)
  map.put("rated_star", CommonMainDrawable0.rated_star)
  map.put("redeemPointsIcon", CommonMainDrawable0.redeemPointsIcon)
  map.put("redeem_credit_item_successful", CommonMainDrawable0.redeem_credit_item_successful)
  map.put("redeem_failed", CommonMainDrawable0.redeem_failed)
  map.put("redeem_success", CommonMainDrawable0.redeem_success)
  // The region_ block holds 42 consecutive keys, region_invalid among them. A key built from a
  // region string that is not in this list gets null from the map, and region_invalid is returned
  // only when asked for by name, never as an automatic fallback.
  map.put("region_africa", CommonMainDrawable0.region_africa)
  map.put("region_argentina", CommonMainDrawable0.region_argentina)
  map.put("region_australia", CommonMainDrawable0.region_australia)
  map.put("region_bolivia", CommonMainDrawable0.region_bolivia)
  map.put("region_brazil", CommonMainDrawable0.region_brazil)
  map.put("region_canada", CommonMainDrawable0.region_canada)
  map.put("region_chile", CommonMainDrawable0.region_chile)
  map.put("region_colombia", CommonMainDrawable0.region_colombia)
  map.put("region_ecuador", CommonMainDrawable0.region_ecuador)
  map.put("region_egypt", CommonMainDrawable0.region_egypt)
  map.put("region_france", CommonMainDrawable0.region_france)
  map.put("region_germany", CommonMainDrawable0.region_germany)
  map.put("region_guatemala", CommonMainDrawable0.region_guatemala)
  map.put("region_hong_kong", CommonMainDrawable0.region_hong_kong)
  map.put("region_india", CommonMainDrawable0.region_india)
  map.put("region_indonesia", CommonMainDrawable0.region_indonesia)
  // region_invalid sits in alphabetical position between indonesia and israel, like any other
  // entry. Its name gives it no special place or role in the map.
  map.put("region_invalid", CommonMainDrawable0.region_invalid)
  map.put("region_israel", CommonMainDrawable0.region_israel)
  map.put("region_italy", CommonMainDrawable0.region_italy)
  map.put("region_japan", CommonMainDrawable0.region_japan)
  map.put("region_korea", CommonMainDrawable0.region_korea)
  map.put("region_malaysia", CommonMainDrawable0.region_malaysia)
  map.put("region_mexico", CommonMainDrawable0.region_mexico)
  map.put("region_morocco", CommonMainDrawable0.region_morocco)
  map.put("region_netherlands", CommonMainDrawable0.region_netherlands)
  map.put("region_nigeria", CommonMainDrawable0.region_nigeria)
  map.put("region_peru", CommonMainDrawable0.region_peru)
  map.put("region_philippines", CommonMainDrawable0.region_philippines)
  map.put("region_poland", CommonMainDrawable0.region_poland)
  map.put("region_russia", CommonMainDrawable0.region_russia)
  map.put("region_singapore", CommonMainDrawable0.region_singapore)
  map.put("region_spain", CommonMainDrawable0.region_spain)
  map.put("region_sweden", CommonMainDrawable0.region_sweden)
  map.put("region_switzerland", CommonMainDrawable0.region_switzerland)
  map.put("region_taiwan", CommonMainDrawable0.region_taiwan)
  map.put("region_thailand", CommonMainDrawable0.region_thailand)
  map.put("region_turkey", CommonMainDrawable0.region_turkey)
  map.put("region_uae", CommonMainDrawable0.region_uae)
  map.put("region_ukraine", CommonMainDrawable0.region_ukraine)
  map.put("region_united_kingdom", CommonMainDrawable0.region_united_kingdom)
  map.put("region_united_states", CommonMainDrawable0.region_united_states)
  map.put("region_vietnam", CommonMainDrawable0.region_vietnam)
  // The three remove_device keys share a prefix but point at three different files. Only an exact
  // string matches.
  map.put("remove_device", CommonMainDrawable0.remove_device)
  map.put("remove_device_fail", CommonMainDrawable0.remove_device_fail)
  map.put("remove_device_success", CommonMainDrawable0.remove_device_success)
  map.put("reportProblem1", CommonMainDrawable0.reportProblem1)
  map.put("reportProblem2", CommonMainDrawable0.reportProblem2)
  map.put("rocket", CommonMainDrawable0.rocket)
  map.put("searchAnnouncement", CommonMainDrawable0.searchAnnouncement)
  map.put("security", CommonMainDrawable0.security)
  map.put("setting2", CommonMainDrawable0.setting2)
  map.put("share", CommonMainDrawable0.share)
  // "share", "share2" and "share_icon" are three separate images. "share2" sorts before
  // "share_icon" because '2' has a lower code point than '_'.
  map.put("share2", CommonMainDrawable0.share2)
  map.put("share_icon", CommonMainDrawable0.share_icon)
  map.put("signal", CommonMainDrawable0.signal)
  map.put("smallCrownCredit", CommonMainDrawable0.smallCrownCredit)
  map.put("smartphone", CommonMainDrawable0.smartphone)
  map.put("split2", CommonMainDrawable0.split2)
  map.put("stripe", CommonMainDrawable0.stripe)
  map.put("support", CommonMainDrawable0.support)
  map.put("svip", CommonMainDrawable0.svip)
  map.put("terms_of_service", CommonMainDrawable0.terms_of_service)
  // "terms_of_service" and "tos" are two keys with two files. Nothing here links them or makes one
  // stand in for the other.
  map.put("tos", CommonMainDrawable0.tos)
  map.put("trojan", CommonMainDrawable0.trojan)
  map.put("unrated_star", CommonMainDrawable0.unrated_star)
  map.put("update_node_list", CommonMainDrawable0.update_node_list)
  map.put("upgrade_for_nodes", CommonMainDrawable0.upgrade_for_nodes)
  map.put("upload", CommonMainDrawable0.upload)
  map.put("verify_email", CommonMainDrawable0.verify_email)
  map.put("verify_otp_email", CommonMainDrawable0.verify_otp_email)
  map.put("vip", CommonMainDrawable0.vip)
  map.put("vless", CommonMainDrawable0.vless)
  map.put("vmess", CommonMainDrawable0.vmess)
  map.put("warning1", CommonMainDrawable0.warning1)
  map.put("warning2", CommonMainDrawable0.warning2)
  map.put("wechat_pay", CommonMainDrawable0.wechat_pay)
  map.put("welcome", CommonMainDrawable0.welcome)
  // The single-letter key sorts last because 'x' has the highest first character of all the keys.
  // It maps to the resource built from x.png.
  map.put("x", CommonMainDrawable0.x)
}

/**
 * A read-only extension property with no backing field, so each read runs the getter and returns
 * whatever CommonMainDrawable0.Attach holds at that moment. Callers write Res.drawable.Attach and
 * never need to name CommonMainDrawable0 directly. The map entry for "Attach" reads the same
 * member, so both routes yield the same value.
 */
public val Res.drawable.Attach: DrawableResource
  get() = CommonMainDrawable0.Attach

/**
 * Builds a new DrawableResource on every call, so two calls give two separate objects. The id is
 * "drawable:Attach", and the single ResourceItem has an empty qualifier set, which makes it the
 * only candidate for every locale, theme and density. The last two arguments are offset and size;
 * at -1 they tell the library to read the whole file rather than a byte range.
 */
internal fun init_Attach(): DrawableResource =
    DrawableResource(
  "drawable:Attach",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/Attach.png", -1, -1),
    )
)

/**
 * Reads CommonMainDrawable0.Blocked on each access. The property is public while the builder below
 * is internal, so code outside the module reaches the image only through this property.
 */
public val Res.drawable.Blocked: DrawableResource
  get() = CommonMainDrawable0.Blocked

/**
 * The id "drawable:Blocked" and the file stem "Blocked" match the property name letter for letter.
 * Resource paths are matched exactly, so a file saved as "blocked.png" would not be found under
 * this path.
 */
internal fun init_Blocked(): DrawableResource =
    DrawableResource(
  "drawable:Blocked",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/Blocked.png", -1, -1),
    )
)

public val Res.drawable.CS: DrawableResource
  get() = CommonMainDrawable0.CS

/**
 * Same pattern with a two-letter stem: the id is "drawable:CS" and the path ends in
 * drawable/CS.png. setOf() takes its element type from ResourceItem's qualifier parameter, so the
 * set is empty rather than untyped.
 */
internal fun init_CS(): DrawableResource =
    DrawableResource(
  "drawable:CS",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/CS.png", -1, -1),
    )
)

public val Res.drawable.ConnectionFailed: DrawableResource
  get() = CommonMainDrawable0.ConnectionFailed

/**
 * The path is relative to the packaged resources, starting at composeResources and ending at
 * drawable/ConnectionFailed.png. The platform resource reader resolves it, so the file has to be
 * shipped at exactly that location.
 */
internal fun init_ConnectionFailed(): DrawableResource =
    DrawableResource(
  "drawable:ConnectionFailed",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/ConnectionFailed.png", -1, -1),
    )
)

public val Res.drawable.Disconnect: DrawableResource
  get() = CommonMainDrawable0.Disconnect

/**
 * A single variant means nothing changes with screen density. Adding a second ResourceItem with
 * density or theme qualifiers to this set would give the library variants to choose between, and
 * this item would remain the unqualified default.
 */
internal fun init_Disconnect(): DrawableResource =
    DrawableResource(
  "drawable:Disconnect",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/Disconnect.png", -1, -1),
    )
)

public val Res.drawable.EllipseConnectCN: DrawableResource
  get() = CommonMainDrawable0.EllipseConnectCN

/**
 * The CN ellipse resource. Its id "drawable:EllipseConnectCN" keeps the CN suffix, and because the
 * qualifier set is empty, the suffix plays no part in locale matching.
 */
internal fun init_EllipseConnectCN(): DrawableResource =
    DrawableResource(
  "drawable:EllipseConnectCN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseConnectCN.png", -1, -1),
    )
)

public val Res.drawable.EllipseConnectEN: DrawableResource
  get() = CommonMainDrawable0.EllipseConnectEN

/**
 * Mirror of the CN builder above, differing only in the EN suffix in the id and in the file name
 * EllipseConnectEN.png.
 */
internal fun init_EllipseConnectEN(): DrawableResource =
    DrawableResource(
  "drawable:EllipseConnectEN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseConnectEN.png", -1, -1),
    )
)

public val Res.drawable.EllipseDisconnectCN: DrawableResource
  get() = CommonMainDrawable0.EllipseDisconnectCN

internal fun init_EllipseDisconnectCN(): DrawableResource =
    DrawableResource(
  "drawable:EllipseDisconnectCN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseDisconnectCN.png", -1, -1),
    )
)

public val Res.drawable.EllipseDisconnectEN: DrawableResource
  get() = CommonMainDrawable0.EllipseDisconnectEN

internal fun init_EllipseDisconnectEN(): DrawableResource =
    DrawableResource(
  "drawable:EllipseDisconnectEN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseDisconnectEN.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.EllipseInner. This property and the "EllipseInner" map entry
 * both resolve through that one member.
 */
public val Res.drawable.EllipseInner: DrawableResource
  get() = CommonMainDrawable0.EllipseInner

internal fun init_EllipseInner(): DrawableResource =
    DrawableResource(
  "drawable:EllipseInner",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseInner.png", -1, -1),
    )
)

public val Res.drawable.EllipseOut: DrawableResource
  get() = CommonMainDrawable0.EllipseOut

internal fun init_EllipseOut(): DrawableResource =
    DrawableResource(
  "drawable:EllipseOut",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseOut.png", -1, -1),
    )
)

/**
 * Typed access for the server row icon. The compiler checks the property name, unlike the string
 * key used in the map, so a typo here fails at build time instead of returning null at run time.
 */
public val Res.drawable.HomeServerRowIcon: DrawableResource
  get() = CommonMainDrawable0.HomeServerRowIcon

internal fun init_HomeServerRowIcon(): DrawableResource =
    DrawableResource(
  "drawable:HomeServerRowIcon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeServerRowIcon.png", -1, -1),
    )
)

public val Res.drawable.LeftArrowIcon: DrawableResource
  get() = CommonMainDrawable0.LeftArrowIcon

internal fun init_LeftArrowIcon(): DrawableResource =
    DrawableResource(
  "drawable:LeftArrowIcon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/LeftArrowIcon.png", -1, -1),
    )
)

/**
 * Capital-P property, distinct from the lowercase payment property further down. Kotlin
 * identifiers are case-sensitive, so both can exist side by side in the same package.
 */
public val Res.drawable.Payment2: DrawableResource
  get() = CommonMainDrawable0.Payment2

/**
 * Builds the resource for Payment2.png. The -1 offset and -1 size make the library read the whole
 * file; a non-negative pair would make it read only that slice of the file.
 */
internal fun init_Payment2(): DrawableResource =
    DrawableResource(
  "drawable:Payment2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/Payment2.png", -1, -1),
    )
)

/**
 * First of the ST-prefixed properties. Each one forwards to a same-named member of
 * CommonMainDrawable0 and adds no logic of its own.
 */
public val Res.drawable.STAdd: DrawableResource
  get() = CommonMainDrawable0.STAdd

internal fun init_STAdd(): DrawableResource =
    DrawableResource(
  "drawable:STAdd",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STAdd.png", -1, -1),
    )
)

public val Res.drawable.STApps: DrawableResource
  get() = CommonMainDrawable0.STApps

/**
 * Worked example of the naming rule: the name STApps gives map key "STApps", id "drawable:STApps"
 * and path ending drawable/STApps.png. Changing any one of these alone breaks the link between
 * them.
 */
internal fun init_STApps(): DrawableResource =
    DrawableResource(
  "drawable:STApps",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STApps.png", -1, -1),
    )
)

public val Res.drawable.STCollapse: DrawableResource
  get() = CommonMainDrawable0.STCollapse

internal fun init_STCollapse(): DrawableResource =
    DrawableResource(
  "drawable:STCollapse",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STCollapse.png", -1, -1),
    )
)

public val Res.drawable.STExpand: DrawableResource
  get() = CommonMainDrawable0.STExpand

internal fun init_STExpand(): DrawableResource =
    DrawableResource(
  "drawable:STExpand",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STExpand.png", -1, -1),
    )
)

public val Res.drawable.STRemove: DrawableResource
  get() = CommonMainDrawable0.STRemove

internal fun init_STRemove(): DrawableResource =
    DrawableResource(
  "drawable:STRemove",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STRemove.png", -1, -1),
    )
)

public val Res.drawable.STWebsite: DrawableResource
  get() = CommonMainDrawable0.STWebsite

internal fun init_STWebsite(): DrawableResource =
    DrawableResource(
  "drawable:STWebsite",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/STWebsite.png", -1, -1),
    )
)

/**
 * Read-only, with no setter. The image behind the name cannot be swapped at run time through this
 * property.
 */
public val Res.drawable.SendIcon: DrawableResource
  get() = CommonMainDrawable0.SendIcon

internal fun init_SendIcon(): DrawableResource =
    DrawableResource(
  "drawable:SendIcon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/SendIcon.png", -1, -1),
    )
)

public val Res.drawable.ServerInfoRowIcon: DrawableResource
  get() = CommonMainDrawable0.ServerInfoRowIcon

internal fun init_ServerInfoRowIcon(): DrawableResource =
    DrawableResource(
  "drawable:ServerInfoRowIcon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/ServerInfoRowIcon.png", -1, -1),
    )
)

public val Res.drawable.TicketClose: DrawableResource
  get() = CommonMainDrawable0.TicketClose

internal fun init_TicketClose(): DrawableResource =
    DrawableResource(
  "drawable:TicketClose",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/TicketClose.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.TicketRight. It is the last capitalised property in the file;
 * all properties after it start with a lowercase letter.
 */
public val Res.drawable.TicketRight: DrawableResource
  get() = CommonMainDrawable0.TicketRight

internal fun init_TicketRight(): DrawableResource =
    DrawableResource(
  "drawable:TicketRight",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/TicketRight.png", -1, -1),
    )
)

/**
 * First lowercase property, about_app. Underscores in the name are kept unchanged in the key, the
 * id and the file name.
 */
public val Res.drawable.about_app: DrawableResource
  get() = CommonMainDrawable0.about_app

/**
 * Builds "drawable:about_app" from about_app.png. The underscore is not turned into a path
 * separator or any other character.
 */
internal fun init_about_app(): DrawableResource =
    DrawableResource(
  "drawable:about_app",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/about_app.png", -1, -1),
    )
)

public val Res.drawable.account2: DrawableResource
  get() = CommonMainDrawable0.account2

internal fun init_account2(): DrawableResource =
    DrawableResource(
  "drawable:account2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/account2.png", -1, -1),
    )
)

/**
 * The property name "add" is an ordinary identifier here. Using it as an extension property on
 * Res.drawable does not clash with functions of the same name on other receivers.
 */
public val Res.drawable.add: DrawableResource
  get() = CommonMainDrawable0.add

/**
 * Builds the resource for add.png with one unqualified item. This builder is internal, so only
 * this module can call it directly.
 */
internal fun init_add(): DrawableResource =
    DrawableResource(
  "drawable:add",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/add.png", -1, -1),
    )
)

public val Res.drawable.addTicket: DrawableResource
  get() = CommonMainDrawable0.addTicket

internal fun init_addTicket(): DrawableResource =
    DrawableResource(
  "drawable:addTicket",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/addTicket.png", -1, -1),
    )
)

public val Res.drawable.alert: DrawableResource
  get() = CommonMainDrawable0.alert

internal fun init_alert(): DrawableResource =
    DrawableResource(
  "drawable:alert",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/alert.png", -1, -1),
    )
)

public val Res.drawable.alipay: DrawableResource
  get() = CommonMainDrawable0.alipay

internal fun init_alipay(): DrawableResource =
    DrawableResource(
  "drawable:alipay",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/alipay.png", -1, -1),
    )
)

public val Res.drawable.announcementLaba: DrawableResource
  get() = CommonMainDrawable0.announcementLaba

internal fun init_announcementLaba(): DrawableResource =
    DrawableResource(
  "drawable:announcementLaba",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/announcementLaba.png", -1, -1),
    )
)

public val Res.drawable.announcements: DrawableResource
  get() = CommonMainDrawable0.announcements

internal fun init_announcements(): DrawableResource =
    DrawableResource(
  "drawable:announcements",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/announcements.png", -1, -1),
    )
)

public val Res.drawable.arrowrightblack: DrawableResource
  get() = CommonMainDrawable0.arrowrightblack

internal fun init_arrowrightblack(): DrawableResource =
    DrawableResource(
  "drawable:arrowrightblack",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/arrowrightblack.png", -1, -1),
    )
)

public val Res.drawable.authentication_background: DrawableResource
  get() = CommonMainDrawable0.authentication_background

internal fun init_authentication_background(): DrawableResource =
    DrawableResource(
  "drawable:authentication_background",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/authentication_background.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.background1. The digit is part of the name, so this property and
 * background1_onlyline reach different members.
 */
public val Res.drawable.background1: DrawableResource
  get() = CommonMainDrawable0.background1

internal fun init_background1(): DrawableResource =
    DrawableResource(
  "drawable:background1",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/background1.png", -1, -1),
    )
)

public val Res.drawable.background1_onlyline: DrawableResource
  get() = CommonMainDrawable0.background1_onlyline

/**
 * Builds "drawable:background1_onlyline" from background1_onlyline.png. Apart from sharing a
 * prefix, it has no tie to the background1 resource.
 */
internal fun init_background1_onlyline(): DrawableResource =
    DrawableResource(
  "drawable:background1_onlyline",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/background1_onlyline.png", -1, -1),
    )
)

public val Res.drawable.battery1: DrawableResource
  get() = CommonMainDrawable0.battery1

internal fun init_battery1(): DrawableResource =
    DrawableResource(
  "drawable:battery1",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/battery1.png", -1, -1),
    )
)

public val Res.drawable.battery2: DrawableResource
  get() = CommonMainDrawable0.battery2

internal fun init_battery2(): DrawableResource =
    DrawableResource(
  "drawable:battery2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/battery2.png", -1, -1),
    )
)

public val Res.drawable.batteryUp: DrawableResource
  get() = CommonMainDrawable0.batteryUp

internal fun init_batteryUp(): DrawableResource =
    DrawableResource(
  "drawable:batteryUp",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/batteryUp.png", -1, -1),
    )
)

public val Res.drawable.bind_email: DrawableResource
  get() = CommonMainDrawable0.bind_email

internal fun init_bind_email(): DrawableResource =
    DrawableResource(
  "drawable:bind_email",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/bind_email.png", -1, -1),
    )
)

/**
 * Avatar image for a bot, read through CommonMainDrawable0.botAvatar. It follows the camel-case
 * stem of its file, botAvatar.png, exactly.
 */
public val Res.drawable.botAvatar: DrawableResource
  get() = CommonMainDrawable0.botAvatar

internal fun init_botAvatar(): DrawableResource =
    DrawableResource(
  "drawable:botAvatar",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/botAvatar.png", -1, -1),
    )
)

public val Res.drawable.chat: DrawableResource
  get() = CommonMainDrawable0.chat

internal fun init_chat(): DrawableResource =
    DrawableResource(
  "drawable:chat",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/chat.png", -1, -1),
    )
)

public val Res.drawable.check: DrawableResource
  get() = CommonMainDrawable0.check

internal fun init_check(): DrawableResource =
    DrawableResource(
  "drawable:check",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/check.png", -1, -1),
    )
)

public val Res.drawable.clipboard: DrawableResource
  get() = CommonMainDrawable0.clipboard

internal fun init_clipboard(): DrawableResource =
    DrawableResource(
  "drawable:clipboard",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/clipboard.png", -1, -1),
    )
)

/**
 * Returns CommonMainDrawable0.close. The name is only a property identifier and performs no action
 * when read.
 */
public val Res.drawable.close: DrawableResource
  get() = CommonMainDrawable0.close

internal fun init_close(): DrawableResource =
    DrawableResource(
  "drawable:close",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/close.png", -1, -1),
    )
)

/**
 * First of the four cn_ role cards. The property encodes language and tier in its name, so callers
 * pick the card by choosing the property.
 */
public val Res.drawable.cn_free_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_free_role_card

/**
 * Builds "drawable:cn_free_role_card" with no qualifiers. An English-locale device still gets this
 * exact image if this property is read; the library does no locale redirection for it.
 */
internal fun init_cn_free_role_card(): DrawableResource =
    DrawableResource(
  "drawable:cn_free_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_free_role_card.png", -1, -1),
    )
)

public val Res.drawable.cn_invalid_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_invalid_role_card

internal fun init_cn_invalid_role_card(): DrawableResource =
    DrawableResource(
  "drawable:cn_invalid_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_invalid_role_card.png", -1, -1),
    )
)

public val Res.drawable.cn_svip_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_svip_role_card

internal fun init_cn_svip_role_card(): DrawableResource =
    DrawableResource(
  "drawable:cn_svip_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_svip_role_card.png", -1, -1),
    )
)

public val Res.drawable.cn_vip_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_vip_role_card

internal fun init_cn_vip_role_card(): DrawableResource =
    DrawableResource(
  "drawable:cn_vip_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_vip_role_card.png", -1, -1),
    )
)

/**
 * collapse_nodes and expand_nodes are two separate resources. A toggle in the interface swaps
 * between the two properties.
 */
public val Res.drawable.collapse_nodes: DrawableResource
  get() = CommonMainDrawable0.collapse_nodes

internal fun init_collapse_nodes(): DrawableResource =
    DrawableResource(
  "drawable:collapse_nodes",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/collapse_nodes.png", -1, -1),
    )
)

public val Res.drawable.confirm_redeem_credit_item: DrawableResource
  get() = CommonMainDrawable0.confirm_redeem_credit_item

internal fun init_confirm_redeem_credit_item(): DrawableResource =
    DrawableResource(
  "drawable:confirm_redeem_credit_item",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/confirm_redeem_credit_item.png", -1, -1),
    )
)

public val Res.drawable.confirm_update: DrawableResource
  get() = CommonMainDrawable0.confirm_update

internal fun init_confirm_update(): DrawableResource =
    DrawableResource(
  "drawable:confirm_update",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/confirm_update.png", -1, -1),
    )
)

public val Res.drawable.connection: DrawableResource
  get() = CommonMainDrawable0.connection

internal fun init_connection(): DrawableResource =
    DrawableResource(
  "drawable:connection",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/connection.png", -1, -1),
    )
)

public val Res.drawable.copy: DrawableResource
  get() = CommonMainDrawable0.copy

internal fun init_copy(): DrawableResource =
    DrawableResource(
  "drawable:copy",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/copy.png", -1, -1),
    )
)

public val Res.drawable.copy_referral: DrawableResource
  get() = CommonMainDrawable0.copy_referral

internal fun init_copy_referral(): DrawableResource =
    DrawableResource(
  "drawable:copy_referral",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/copy_referral.png", -1, -1),
    )
)

public val Res.drawable.copy_to_clipboard: DrawableResource
  get() = CommonMainDrawable0.copy_to_clipboard

internal fun init_copy_to_clipboard(): DrawableResource =
    DrawableResource(
  "drawable:copy_to_clipboard",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/copy_to_clipboard.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.creditStar. Its map key "creditStar" sorts before
 * "credit_button", although the properties themselves have no order.
 */
public val Res.drawable.creditStar: DrawableResource
  get() = CommonMainDrawable0.creditStar

internal fun init_creditStar(): DrawableResource =
    DrawableResource(
  "drawable:creditStar",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/creditStar.png", -1, -1),
    )
)

public val Res.drawable.credit_button: DrawableResource
  get() = CommonMainDrawable0.credit_button

internal fun init_credit_button(): DrawableResource =
    DrawableResource(
  "drawable:credit_button",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/credit_button.png", -1, -1),
    )
)

public val Res.drawable.credit_plans_invalid: DrawableResource
  get() = CommonMainDrawable0.credit_plans_invalid

internal fun init_credit_plans_invalid(): DrawableResource =
    DrawableResource(
  "drawable:credit_plans_invalid",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/credit_plans_invalid.png", -1, -1),
    )
)

public val Res.drawable.crownCredit: DrawableResource
  get() = CommonMainDrawable0.crownCredit

internal fun init_crownCredit(): DrawableResource =
    DrawableResource(
  "drawable:crownCredit",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/crownCredit.png", -1, -1),
    )
)

/**
 * The dark_mode image is an ordinary unqualified resource. The library does not select it
 * automatically when the system theme is dark.
 */
public val Res.drawable.dark_mode: DrawableResource
  get() = CommonMainDrawable0.dark_mode

/**
 * Builds "drawable:dark_mode" from dark_mode.png. There is no dark-theme qualifier in the set, so
 * this image is used under light and dark themes alike.
 */
internal fun init_dark_mode(): DrawableResource =
    DrawableResource(
  "drawable:dark_mode",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/dark_mode.png", -1, -1),
    )
)

public val Res.drawable.delete: DrawableResource
  get() = CommonMainDrawable0.delete

internal fun init_delete(): DrawableResource =
    DrawableResource(
  "drawable:delete",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/delete.png", -1, -1),
    )
)

public val Res.drawable.diamond: DrawableResource
  get() = CommonMainDrawable0.diamond

internal fun init_diamond(): DrawableResource =
    DrawableResource(
  "drawable:diamond",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/diamond.png", -1, -1),
    )
)

public val Res.drawable.diamond_icon: DrawableResource
  get() = CommonMainDrawable0.diamond_icon

internal fun init_diamond_icon(): DrawableResource =
    DrawableResource(
  "drawable:diamond_icon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/diamond_icon.png", -1, -1),
    )
)

public val Res.drawable.domainsError: DrawableResource
  get() = CommonMainDrawable0.domainsError

internal fun init_domainsError(): DrawableResource =
    DrawableResource(
  "drawable:domainsError",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/domainsError.png", -1, -1),
    )
)

/**
 * domainsInit and domainsError are separate images. Nothing in this file switches between them;
 * that choice belongs to whichever code reads the properties.
 */
public val Res.drawable.domainsInit: DrawableResource
  get() = CommonMainDrawable0.domainsInit

internal fun init_domainsInit(): DrawableResource =
    DrawableResource(
  "drawable:domainsInit",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/domainsInit.png", -1, -1),
    )
)

public val Res.drawable.download: DrawableResource
  get() = CommonMainDrawable0.download

internal fun init_download(): DrawableResource =
    DrawableResource(
  "drawable:download",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/download.png", -1, -1),
    )
)

public val Res.drawable.dropdownicon: DrawableResource
  get() = CommonMainDrawable0.dropdownicon

internal fun init_dropdownicon(): DrawableResource =
    DrawableResource(
  "drawable:dropdownicon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/dropdownicon.png", -1, -1),
    )
)

public val Res.drawable.edit: DrawableResource
  get() = CommonMainDrawable0.edit

internal fun init_edit(): DrawableResource =
    DrawableResource(
  "drawable:edit",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/edit.png", -1, -1),
    )
)

public val Res.drawable.edit_profile: DrawableResource
  get() = CommonMainDrawable0.edit_profile

internal fun init_edit_profile(): DrawableResource =
    DrawableResource(
  "drawable:edit_profile",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/edit_profile.png", -1, -1),
    )
)

public val Res.drawable.email_verified: DrawableResource
  get() = CommonMainDrawable0.email_verified

internal fun init_email_verified(): DrawableResource =
    DrawableResource(
  "drawable:email_verified",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/email_verified.png", -1, -1),
    )
)

public val Res.drawable.email_verified_badge: DrawableResource
  get() = CommonMainDrawable0.email_verified_badge

internal fun init_email_verified_badge(): DrawableResource =
    DrawableResource(
  "drawable:email_verified_badge",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/email_verified_badge.png", -1, -1),
    )
)

/**
 * First of the empty_ properties. Each one forwards to its own member and shares nothing with the
 * others.
 */
public val Res.drawable.empty_history: DrawableResource
  get() = CommonMainDrawable0.empty_history

internal fun init_empty_history(): DrawableResource =
    DrawableResource(
  "drawable:empty_history",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_history.png", -1, -1),
    )
)

public val Res.drawable.empty_payment_history: DrawableResource
  get() = CommonMainDrawable0.empty_payment_history

internal fun init_empty_payment_history(): DrawableResource =
    DrawableResource(
  "drawable:empty_payment_history",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_payment_history.png", -1, -1),
    )
)

public val Res.drawable.empty_referee: DrawableResource
  get() = CommonMainDrawable0.empty_referee

internal fun init_empty_referee(): DrawableResource =
    DrawableResource(
  "drawable:empty_referee",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_referee.png", -1, -1),
    )
)

public val Res.drawable.empty_ticket: DrawableResource
  get() = CommonMainDrawable0.empty_ticket

internal fun init_empty_ticket(): DrawableResource =
    DrawableResource(
  "drawable:empty_ticket",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_ticket.png", -1, -1),
    )
)

/**
 * English counterpart of the cn_free role card, reached by a different property and backed by a
 * different file.
 */
public val Res.drawable.en_free_role_card: DrawableResource
  get() = CommonMainDrawable0.en_free_role_card

/**
 * Builds "drawable:en_free_role_card" from en_free_role_card.png. The en_ prefix is plain text in
 * the name and is not read as a locale qualifier.
 */
internal fun init_en_free_role_card(): DrawableResource =
    DrawableResource(
  "drawable:en_free_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/en_free_role_card.png", -1, -1),
    )
)

public val Res.drawable.en_invalid_role_card: DrawableResource
  get() = CommonMainDrawable0.en_invalid_role_card

internal fun init_en_invalid_role_card(): DrawableResource =
    DrawableResource(
  "drawable:en_invalid_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/en_invalid_role_card.png", -1, -1),
    )
)

public val Res.drawable.en_svip_role_card: DrawableResource
  get() = CommonMainDrawable0.en_svip_role_card

internal fun init_en_svip_role_card(): DrawableResource =
    DrawableResource(
  "drawable:en_svip_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/en_svip_role_card.png", -1, -1),
    )
)

public val Res.drawable.en_vip_role_card: DrawableResource
  get() = CommonMainDrawable0.en_vip_role_card

internal fun init_en_vip_role_card(): DrawableResource =
    DrawableResource(
  "drawable:en_vip_role_card",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/en_vip_role_card.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.error. Reading this property never throws on its own account; it
 * only returns the stored resource.
 */
public val Res.drawable.error: DrawableResource
  get() = CommonMainDrawable0.error

internal fun init_error(): DrawableResource =
    DrawableResource(
  "drawable:error",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/error.png", -1, -1),
    )
)

public val Res.drawable.expand: DrawableResource
  get() = CommonMainDrawable0.expand

internal fun init_expand(): DrawableResource =
    DrawableResource(
  "drawable:expand",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/expand.png", -1, -1),
    )
)

public val Res.drawable.expand_nodes: DrawableResource
  get() = CommonMainDrawable0.expand_nodes

internal fun init_expand_nodes(): DrawableResource =
    DrawableResource(
  "drawable:expand_nodes",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/expand_nodes.png", -1, -1),
    )
)

/**
 * Returns the resource for expired_warning. It has no link to warning1 or warning2 apart from the
 * shared word in the name.
 */
public val Res.drawable.expired_warning: DrawableResource
  get() = CommonMainDrawable0.expired_warning

internal fun init_expired_warning(): DrawableResource =
    DrawableResource(
  "drawable:expired_warning",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/expired_warning.png", -1, -1),
    )
)

public val Res.drawable.feedback: DrawableResource
  get() = CommonMainDrawable0.feedback

internal fun init_feedback(): DrawableResource =
    DrawableResource(
  "drawable:feedback",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/feedback.png", -1, -1),
    )
)

public val Res.drawable.filter: DrawableResource
  get() = CommonMainDrawable0.filter

internal fun init_filter(): DrawableResource =
    DrawableResource(
  "drawable:filter",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/filter.png", -1, -1),
    )
)

public val Res.drawable.free_user: DrawableResource
  get() = CommonMainDrawable0.free_user

internal fun init_free_user(): DrawableResource =
    DrawableResource(
  "drawable:free_user",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/free_user.png", -1, -1),
    )
)

public val Res.drawable.go_to_subscriptions: DrawableResource
  get() = CommonMainDrawable0.go_to_subscriptions

internal fun init_go_to_subscriptions(): DrawableResource =
    DrawableResource(
  "drawable:go_to_subscriptions",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/go_to_subscriptions.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.healthy. It returns the same member that the map entry "healthy"
 * holds.
 */
public val Res.drawable.healthy: DrawableResource
  get() = CommonMainDrawable0.healthy

internal fun init_healthy(): DrawableResource =
    DrawableResource(
  "drawable:healthy",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/healthy.png", -1, -1),
    )
)

public val Res.drawable.help2: DrawableResource
  get() = CommonMainDrawable0.help2

internal fun init_help2(): DrawableResource =
    DrawableResource(
  "drawable:help2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/help2.png", -1, -1),
    )
)

public val Res.drawable.history: DrawableResource
  get() = CommonMainDrawable0.history

internal fun init_history(): DrawableResource =
    DrawableResource(
  "drawable:history",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/history.png", -1, -1),
    )
)

public val Res.drawable.history2: DrawableResource
  get() = CommonMainDrawable0.history2

internal fun init_history2(): DrawableResource =
    DrawableResource(
  "drawable:history2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/history2.png", -1, -1),
    )
)

public val Res.drawable.home: DrawableResource
  get() = CommonMainDrawable0.home

internal fun init_home(): DrawableResource =
    DrawableResource(
  "drawable:home",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/home.png", -1, -1),
    )
)

public val Res.drawable.humanSupportAvatar: DrawableResource
  get() = CommonMainDrawable0.humanSupportAvatar

internal fun init_humanSupportAvatar(): DrawableResource =
    DrawableResource(
  "drawable:humanSupportAvatar",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/humanSupportAvatar.png", -1, -1),
    )
)

/**
 * The digit suffix in illustration1 is part of the identifier, file name and id alike.
 */
public val Res.drawable.illustration1: DrawableResource
  get() = CommonMainDrawable0.illustration1

internal fun init_illustration1(): DrawableResource =
    DrawableResource(
  "drawable:illustration1",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration1.png", -1, -1),
    )
)

/**
 * Name kept exactly as spelled, illustration_trila. The key, id and file all use this same
 * spelling, so changing it in one place alone would break the lookup.
 */
public val Res.drawable.illustration_trila: DrawableResource
  get() = CommonMainDrawable0.illustration_trila

internal fun init_illustration_trila(): DrawableResource =
    DrawableResource(
  "drawable:illustration_trila",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration_trila.png", -1, -1),
    )
)

public val Res.drawable.illustration_with_crown: DrawableResource
  get() = CommonMainDrawable0.illustration_with_crown

internal fun init_illustration_with_crown(): DrawableResource =
    DrawableResource(
  "drawable:illustration_with_crown",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration_with_crown.png", -1, -1),
    )
)

public val Res.drawable.incompatible_nodes: DrawableResource
  get() = CommonMainDrawable0.incompatible_nodes

internal fun init_incompatible_nodes(): DrawableResource =
    DrawableResource(
  "drawable:incompatible_nodes",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/incompatible_nodes.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.indicator. No state is kept on this side; each read goes through
 * the getter again.
 */
public val Res.drawable.indicator: DrawableResource
  get() = CommonMainDrawable0.indicator

internal fun init_indicator(): DrawableResource =
    DrawableResource(
  "drawable:indicator",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/indicator.png", -1, -1),
    )
)

public val Res.drawable.internet: DrawableResource
  get() = CommonMainDrawable0.internet

internal fun init_internet(): DrawableResource =
    DrawableResource(
  "drawable:internet",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/internet.png", -1, -1),
    )
)

public val Res.drawable.invalid_field: DrawableResource
  get() = CommonMainDrawable0.invalid_field

internal fun init_invalid_field(): DrawableResource =
    DrawableResource(
  "drawable:invalid_field",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/invalid_field.png", -1, -1),
    )
)

public val Res.drawable.language: DrawableResource
  get() = CommonMainDrawable0.language

internal fun init_language(): DrawableResource =
    DrawableResource(
  "drawable:language",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/language.png", -1, -1),
    )
)

public val Res.drawable.link_email: DrawableResource
  get() = CommonMainDrawable0.link_email

internal fun init_link_email(): DrawableResource =
    DrawableResource(
  "drawable:link_email",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/link_email.png", -1, -1),
    )
)

public val Res.drawable.link_email_complete: DrawableResource
  get() = CommonMainDrawable0.link_email_complete

internal fun init_link_email_complete(): DrawableResource =
    DrawableResource(
  "drawable:link_email_complete",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/link_email_complete.png", -1, -1),
    )
)

public val Res.drawable.lock: DrawableResource
  get() = CommonMainDrawable0.lock

internal fun init_lock(): DrawableResource =
    DrawableResource(
  "drawable:lock",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/lock.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.logo3. The digit belongs to the name, as it does for the other
 * numbered images.
 */
public val Res.drawable.logo3: DrawableResource
  get() = CommonMainDrawable0.logo3

internal fun init_logo3(): DrawableResource =
    DrawableResource(
  "drawable:logo3",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/logo3.png", -1, -1),
    )
)

/**
 * Chinese-suffixed logo property. Together with logoEN, the caller's choice of property decides
 * which logo appears.
 */
public val Res.drawable.logoCN: DrawableResource
  get() = CommonMainDrawable0.logoCN

internal fun init_logoCN(): DrawableResource =
    DrawableResource(
  "drawable:logoCN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/logoCN.png", -1, -1),
    )
)

public val Res.drawable.logoEN: DrawableResource
  get() = CommonMainDrawable0.logoEN

internal fun init_logoEN(): DrawableResource =
    DrawableResource(
  "drawable:logoEN",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/logoEN.png", -1, -1),
    )
)

public val Res.drawable.logout: DrawableResource
  get() = CommonMainDrawable0.logout

internal fun init_logout(): DrawableResource =
    DrawableResource(
  "drawable:logout",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/logout.png", -1, -1),
    )
)

/**
 * Filled-heart property. The outlined form is a separate property and resource.
 */
public val Res.drawable.love_filled: DrawableResource
  get() = CommonMainDrawable0.love_filled

internal fun init_love_filled(): DrawableResource =
    DrawableResource(
  "drawable:love_filled",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/love_filled.png", -1, -1),
    )
)

public val Res.drawable.love_outlined: DrawableResource
  get() = CommonMainDrawable0.love_outlined

internal fun init_love_outlined(): DrawableResource =
    DrawableResource(
  "drawable:love_outlined",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/love_outlined.png", -1, -1),
    )
)

/**
 * The property name keeps the spelling magnifer, matching key "magnifer" and file magnifer.png.
 */
public val Res.drawable.magnifer: DrawableResource
  get() = CommonMainDrawable0.magnifer

/**
 * Builds "drawable:magnifer" from magnifer.png. A corrected spelling would need the file, id, key
 * and property to change together.
 */
internal fun init_magnifer(): DrawableResource =
    DrawableResource(
  "drawable:magnifer",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/magnifer.png", -1, -1),
    )
)

public val Res.drawable.mail: DrawableResource
  get() = CommonMainDrawable0.mail

internal fun init_mail(): DrawableResource =
    DrawableResource(
  "drawable:mail",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/mail.png", -1, -1),
    )
)

public val Res.drawable.menu2: DrawableResource
  get() = CommonMainDrawable0.menu2

internal fun init_menu2(): DrawableResource =
    DrawableResource(
  "drawable:menu2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/menu2.png", -1, -1),
    )
)

public val Res.drawable.noInternetConnection: DrawableResource
  get() = CommonMainDrawable0.noInternetConnection

internal fun init_noInternetConnection(): DrawableResource =
    DrawableResource(
  "drawable:noInternetConnection",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/noInternetConnection.png", -1, -1),
    )
)

public val Res.drawable.notification2: DrawableResource
  get() = CommonMainDrawable0.notification2

internal fun init_notification2(): DrawableResource =
    DrawableResource(
  "drawable:notification2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/notification2.png", -1, -1),
    )
)

public val Res.drawable.paste: DrawableResource
  get() = CommonMainDrawable0.paste

internal fun init_paste(): DrawableResource =
    DrawableResource(
  "drawable:paste",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/paste.png", -1, -1),
    )
)

/**
 * Lowercase payment property, separate from Payment2. Reading one never returns the other's
 * resource.
 */
public val Res.drawable.payment: DrawableResource
  get() = CommonMainDrawable0.payment

internal fun init_payment(): DrawableResource =
    DrawableResource(
  "drawable:payment",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/payment.png", -1, -1),
    )
)

public val Res.drawable.payment_fail: DrawableResource
  get() = CommonMainDrawable0.payment_fail

internal fun init_payment_fail(): DrawableResource =
    DrawableResource(
  "drawable:payment_fail",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_fail.png", -1, -1),
    )
)

public val Res.drawable.payment_loading: DrawableResource
  get() = CommonMainDrawable0.payment_loading

internal fun init_payment_loading(): DrawableResource =
    DrawableResource(
  "drawable:payment_loading",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_loading.png", -1, -1),
    )
)

/**
 * The light-named payment loading image. Because the library does no theme substitution for it,
 * the caller decides when to use it instead of payment_loading.
 */
public val Res.drawable.payment_loading_light: DrawableResource
  get() = CommonMainDrawable0.payment_loading_light

/**
 * Builds "drawable:payment_loading_light" with an empty qualifier set. To make it a real theme
 * variant of payment_loading, both items would have to live in one DrawableResource with
 * qualifiers.
 */
internal fun init_payment_loading_light(): DrawableResource =
    DrawableResource(
  "drawable:payment_loading_light",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_loading_light.png", -1, -1),
    )
)

public val Res.drawable.payment_success: DrawableResource
  get() = CommonMainDrawable0.payment_success

internal fun init_payment_success(): DrawableResource =
    DrawableResource(
  "drawable:payment_success",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_success.png", -1, -1),
    )
)

public val Res.drawable.paypal: DrawableResource
  get() = CommonMainDrawable0.paypal

internal fun init_paypal(): DrawableResource =
    DrawableResource(
  "drawable:paypal",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/paypal.png", -1, -1),
    )
)

public val Res.drawable.ping_latency: DrawableResource
  get() = CommonMainDrawable0.ping_latency

internal fun init_ping_latency(): DrawableResource =
    DrawableResource(
  "drawable:ping_latency",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/ping_latency.png", -1, -1),
    )
)

public val Res.drawable.privacy_policy: DrawableResource
  get() = CommonMainDrawable0.privacy_policy

internal fun init_privacy_policy(): DrawableResource =
    DrawableResource(
  "drawable:privacy_policy",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/privacy_policy.png", -1, -1),
    )
)

public val Res.drawable.promotion: DrawableResource
  get() = CommonMainDrawable0.promotion

internal fun init_promotion(): DrawableResource =
    DrawableResource(
  "drawable:promotion",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/promotion.png", -1, -1),
    )
)

/**
 * rated_star and unrated_star are two properties. A rating widget picks one per position.
 */
public val Res.drawable.rated_star: DrawableResource
  get() = CommonMainDrawable0.rated_star

internal fun init_rated_star(): DrawableResource =
    DrawableResource(
  "drawable:rated_star",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/rated_star.png", -1, -1),
    )
)

public val Res.drawable.redeemPointsIcon: DrawableResource
  get() = CommonMainDrawable0.redeemPointsIcon

internal fun init_redeemPointsIcon(): DrawableResource =
    DrawableResource(
  "drawable:redeemPointsIcon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/redeemPointsIcon.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.redeem_credit_item_successful. It is the longest name in the
 * file and is still stored unchanged as key, id and file stem.
 */
public val Res.drawable.redeem_credit_item_successful: DrawableResource
  get() = CommonMainDrawable0.redeem_credit_item_successful

internal fun init_redeem_credit_item_successful(): DrawableResource =
    DrawableResource(
  "drawable:redeem_credit_item_successful",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/redeem_credit_item_successful.png", -1, -1),
    )
)

public val Res.drawable.redeem_failed: DrawableResource
  get() = CommonMainDrawable0.redeem_failed

internal fun init_redeem_failed(): DrawableResource =
    DrawableResource(
  "drawable:redeem_failed",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/redeem_failed.png", -1, -1),
    )
)

public val Res.drawable.redeem_success: DrawableResource
  get() = CommonMainDrawable0.redeem_success

internal fun init_redeem_success(): DrawableResource =
    DrawableResource(
  "drawable:redeem_success",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/redeem_success.png", -1, -1),
    )
)

/**
 * First region property. All region_ properties follow the same forwarding getter and differ only
 * in the member they name.
 */
public val Res.drawable.region_africa: DrawableResource
  get() = CommonMainDrawable0.region_africa

internal fun init_region_africa(): DrawableResource =
    DrawableResource(
  "drawable:region_africa",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_africa.png", -1, -1),
    )
)

public val Res.drawable.region_argentina: DrawableResource
  get() = CommonMainDrawable0.region_argentina

internal fun init_region_argentina(): DrawableResource =
    DrawableResource(
  "drawable:region_argentina",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_argentina.png", -1, -1),
    )
)

public val Res.drawable.region_australia: DrawableResource
  get() = CommonMainDrawable0.region_australia

internal fun init_region_australia(): DrawableResource =
    DrawableResource(
  "drawable:region_australia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_australia.png", -1, -1),
    )
)

public val Res.drawable.region_bolivia: DrawableResource
  get() = CommonMainDrawable0.region_bolivia

internal fun init_region_bolivia(): DrawableResource =
    DrawableResource(
  "drawable:region_bolivia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_bolivia.png", -1, -1),
    )
)

public val Res.drawable.region_brazil: DrawableResource
  get() = CommonMainDrawable0.region_brazil

internal fun init_region_brazil(): DrawableResource =
    DrawableResource(
  "drawable:region_brazil",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_brazil.png", -1, -1),
    )
)

public val Res.drawable.region_canada: DrawableResource
  get() = CommonMainDrawable0.region_canada

internal fun init_region_canada(): DrawableResource =
    DrawableResource(
  "drawable:region_canada",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_canada.png", -1, -1),
    )
)

public val Res.drawable.region_chile: DrawableResource
  get() = CommonMainDrawable0.region_chile

internal fun init_region_chile(): DrawableResource =
    DrawableResource(
  "drawable:region_chile",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_chile.png", -1, -1),
    )
)

public val Res.drawable.region_colombia: DrawableResource
  get() = CommonMainDrawable0.region_colombia

internal fun init_region_colombia(): DrawableResource =
    DrawableResource(
  "drawable:region_colombia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_colombia.png", -1, -1),
    )
)

public val Res.drawable.region_ecuador: DrawableResource
  get() = CommonMainDrawable0.region_ecuador

internal fun init_region_ecuador(): DrawableResource =
    DrawableResource(
  "drawable:region_ecuador",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_ecuador.png", -1, -1),
    )
)

public val Res.drawable.region_egypt: DrawableResource
  get() = CommonMainDrawable0.region_egypt

internal fun init_region_egypt(): DrawableResource =
    DrawableResource(
  "drawable:region_egypt",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_egypt.png", -1, -1),
    )
)

public val Res.drawable.region_france: DrawableResource
  get() = CommonMainDrawable0.region_france

internal fun init_region_france(): DrawableResource =
    DrawableResource(
  "drawable:region_france",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_france.png", -1, -1),
    )
)

public val Res.drawable.region_germany: DrawableResource
  get() = CommonMainDrawable0.region_germany

internal fun init_region_germany(): DrawableResource =
    DrawableResource(
  "drawable:region_germany",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_germany.png", -1, -1),
    )
)

public val Res.drawable.region_guatemala: DrawableResource
  get() = CommonMainDrawable0.region_guatemala

internal fun init_region_guatemala(): DrawableResource =
    DrawableResource(
  "drawable:region_guatemala",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_guatemala.png", -1, -1),
    )
)

public val Res.drawable.region_hong_kong: DrawableResource
  get() = CommonMainDrawable0.region_hong_kong

internal fun init_region_hong_kong(): DrawableResource =
    DrawableResource(
  "drawable:region_hong_kong",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_hong_kong.png", -1, -1),
    )
)

public val Res.drawable.region_india: DrawableResource
  get() = CommonMainDrawable0.region_india

internal fun init_region_india(): DrawableResource =
    DrawableResource(
  "drawable:region_india",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_india.png", -1, -1),
    )
)

public val Res.drawable.region_indonesia: DrawableResource
  get() = CommonMainDrawable0.region_indonesia

internal fun init_region_indonesia(): DrawableResource =
    DrawableResource(
  "drawable:region_indonesia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_indonesia.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.region_invalid. Reading it gives only this image; the other
 * region properties never redirect to it.
 */
public val Res.drawable.region_invalid: DrawableResource
  get() = CommonMainDrawable0.region_invalid

/**
 * Builds "drawable:region_invalid" from region_invalid.png. It is an ordinary single-item resource
 * like the other region images.
 */
internal fun init_region_invalid(): DrawableResource =
    DrawableResource(
  "drawable:region_invalid",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_invalid.png", -1, -1),
    )
)

public val Res.drawable.region_israel: DrawableResource
  get() = CommonMainDrawable0.region_israel

internal fun init_region_israel(): DrawableResource =
    DrawableResource(
  "drawable:region_israel",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_israel.png", -1, -1),
    )
)

public val Res.drawable.region_italy: DrawableResource
  get() = CommonMainDrawable0.region_italy

internal fun init_region_italy(): DrawableResource =
    DrawableResource(
  "drawable:region_italy",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_italy.png", -1, -1),
    )
)

public val Res.drawable.region_japan: DrawableResource
  get() = CommonMainDrawable0.region_japan

internal fun init_region_japan(): DrawableResource =
    DrawableResource(
  "drawable:region_japan",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_japan.png", -1, -1),
    )
)

public val Res.drawable.region_korea: DrawableResource
  get() = CommonMainDrawable0.region_korea

internal fun init_region_korea(): DrawableResource =
    DrawableResource(
  "drawable:region_korea",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_korea.png", -1, -1),
    )
)

public val Res.drawable.region_malaysia: DrawableResource
  get() = CommonMainDrawable0.region_malaysia

internal fun init_region_malaysia(): DrawableResource =
    DrawableResource(
  "drawable:region_malaysia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_malaysia.png", -1, -1),
    )
)

public val Res.drawable.region_mexico: DrawableResource
  get() = CommonMainDrawable0.region_mexico

internal fun init_region_mexico(): DrawableResource =
    DrawableResource(
  "drawable:region_mexico",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_mexico.png", -1, -1),
    )
)

public val Res.drawable.region_morocco: DrawableResource
  get() = CommonMainDrawable0.region_morocco

internal fun init_region_morocco(): DrawableResource =
    DrawableResource(
  "drawable:region_morocco",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_morocco.png", -1, -1),
    )
)

public val Res.drawable.region_netherlands: DrawableResource
  get() = CommonMainDrawable0.region_netherlands

internal fun init_region_netherlands(): DrawableResource =
    DrawableResource(
  "drawable:region_netherlands",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_netherlands.png", -1, -1),
    )
)

public val Res.drawable.region_nigeria: DrawableResource
  get() = CommonMainDrawable0.region_nigeria

internal fun init_region_nigeria(): DrawableResource =
    DrawableResource(
  "drawable:region_nigeria",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_nigeria.png", -1, -1),
    )
)

public val Res.drawable.region_peru: DrawableResource
  get() = CommonMainDrawable0.region_peru

internal fun init_region_peru(): DrawableResource =
    DrawableResource(
  "drawable:region_peru",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_peru.png", -1, -1),
    )
)

public val Res.drawable.region_philippines: DrawableResource
  get() = CommonMainDrawable0.region_philippines

internal fun init_region_philippines(): DrawableResource =
    DrawableResource(
  "drawable:region_philippines",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_philippines.png", -1, -1),
    )
)

public val Res.drawable.region_poland: DrawableResource
  get() = CommonMainDrawable0.region_poland

internal fun init_region_poland(): DrawableResource =
    DrawableResource(
  "drawable:region_poland",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_poland.png", -1, -1),
    )
)

public val Res.drawable.region_russia: DrawableResource
  get() = CommonMainDrawable0.region_russia

internal fun init_region_russia(): DrawableResource =
    DrawableResource(
  "drawable:region_russia",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_russia.png", -1, -1),
    )
)

public val Res.drawable.region_singapore: DrawableResource
  get() = CommonMainDrawable0.region_singapore

internal fun init_region_singapore(): DrawableResource =
    DrawableResource(
  "drawable:region_singapore",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_singapore.png", -1, -1),
    )
)

public val Res.drawable.region_spain: DrawableResource
  get() = CommonMainDrawable0.region_spain

internal fun init_region_spain(): DrawableResource =
    DrawableResource(
  "drawable:region_spain",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_spain.png", -1, -1),
    )
)

public val Res.drawable.region_sweden: DrawableResource
  get() = CommonMainDrawable0.region_sweden

internal fun init_region_sweden(): DrawableResource =
    DrawableResource(
  "drawable:region_sweden",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_sweden.png", -1, -1),
    )
)

public val Res.drawable.region_switzerland: DrawableResource
  get() = CommonMainDrawable0.region_switzerland

internal fun init_region_switzerland(): DrawableResource =
    DrawableResource(
  "drawable:region_switzerland",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_switzerland.png", -1, -1),
    )
)

public val Res.drawable.region_taiwan: DrawableResource
  get() = CommonMainDrawable0.region_taiwan

internal fun init_region_taiwan(): DrawableResource =
    DrawableResource(
  "drawable:region_taiwan",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_taiwan.png", -1, -1),
    )
)

public val Res.drawable.region_thailand: DrawableResource
  get() = CommonMainDrawable0.region_thailand

internal fun init_region_thailand(): DrawableResource =
    DrawableResource(
  "drawable:region_thailand",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_thailand.png", -1, -1),
    )
)

public val Res.drawable.region_turkey: DrawableResource
  get() = CommonMainDrawable0.region_turkey

internal fun init_region_turkey(): DrawableResource =
    DrawableResource(
  "drawable:region_turkey",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_turkey.png", -1, -1),
    )
)

public val Res.drawable.region_uae: DrawableResource
  get() = CommonMainDrawable0.region_uae

internal fun init_region_uae(): DrawableResource =
    DrawableResource(
  "drawable:region_uae",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_uae.png", -1, -1),
    )
)

public val Res.drawable.region_ukraine: DrawableResource
  get() = CommonMainDrawable0.region_ukraine

internal fun init_region_ukraine(): DrawableResource =
    DrawableResource(
  "drawable:region_ukraine",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_ukraine.png", -1, -1),
    )
)

public val Res.drawable.region_united_kingdom: DrawableResource
  get() = CommonMainDrawable0.region_united_kingdom

internal fun init_region_united_kingdom(): DrawableResource =
    DrawableResource(
  "drawable:region_united_kingdom",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_united_kingdom.png", -1, -1),
    )
)

/**
 * Multi-word region names keep their underscores, so this property reads region_united_states and
 * not a camel-case form.
 */
public val Res.drawable.region_united_states: DrawableResource
  get() = CommonMainDrawable0.region_united_states

/**
 * Builds "drawable:region_united_states" whose path ends drawable/region_united_states.png. The
 * whole name, underscores included, must match the packaged file exactly.
 */
internal fun init_region_united_states(): DrawableResource =
    DrawableResource(
  "drawable:region_united_states",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_united_states.png", -1, -1),
    )
)

public val Res.drawable.region_vietnam: DrawableResource
  get() = CommonMainDrawable0.region_vietnam

internal fun init_region_vietnam(): DrawableResource =
    DrawableResource(
  "drawable:region_vietnam",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/region_vietnam.png", -1, -1),
    )
)

/**
 * remove_device is the base image, and its _fail and _success siblings are independent resources
 * rather than states of this one.
 */
public val Res.drawable.remove_device: DrawableResource
  get() = CommonMainDrawable0.remove_device

internal fun init_remove_device(): DrawableResource =
    DrawableResource(
  "drawable:remove_device",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device.png", -1, -1),
    )
)

public val Res.drawable.remove_device_fail: DrawableResource
  get() = CommonMainDrawable0.remove_device_fail

internal fun init_remove_device_fail(): DrawableResource =
    DrawableResource(
  "drawable:remove_device_fail",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device_fail.png", -1, -1),
    )
)

public val Res.drawable.remove_device_success: DrawableResource
  get() = CommonMainDrawable0.remove_device_success

internal fun init_remove_device_success(): DrawableResource =
    DrawableResource(
  "drawable:remove_device_success",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device_success.png", -1, -1),
    )
)

/**
 * The numbered report-problem images are two separate resources. Reading reportProblem1 never
 * yields reportProblem2.
 */
public val Res.drawable.reportProblem1: DrawableResource
  get() = CommonMainDrawable0.reportProblem1

internal fun init_reportProblem1(): DrawableResource =
    DrawableResource(
  "drawable:reportProblem1",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/reportProblem1.png", -1, -1),
    )
)

public val Res.drawable.reportProblem2: DrawableResource
  get() = CommonMainDrawable0.reportProblem2

internal fun init_reportProblem2(): DrawableResource =
    DrawableResource(
  "drawable:reportProblem2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/reportProblem2.png", -1, -1),
    )
)

public val Res.drawable.rocket: DrawableResource
  get() = CommonMainDrawable0.rocket

internal fun init_rocket(): DrawableResource =
    DrawableResource(
  "drawable:rocket",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/rocket.png", -1, -1),
    )
)

public val Res.drawable.searchAnnouncement: DrawableResource
  get() = CommonMainDrawable0.searchAnnouncement

internal fun init_searchAnnouncement(): DrawableResource =
    DrawableResource(
  "drawable:searchAnnouncement",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/searchAnnouncement.png", -1, -1),
    )
)

public val Res.drawable.security: DrawableResource
  get() = CommonMainDrawable0.security

internal fun init_security(): DrawableResource =
    DrawableResource(
  "drawable:security",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/security.png", -1, -1),
    )
)

public val Res.drawable.setting2: DrawableResource
  get() = CommonMainDrawable0.setting2

internal fun init_setting2(): DrawableResource =
    DrawableResource(
  "drawable:setting2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/setting2.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.share. Its siblings share2 and share_icon each read their own
 * member.
 */
public val Res.drawable.share: DrawableResource
  get() = CommonMainDrawable0.share

internal fun init_share(): DrawableResource =
    DrawableResource(
  "drawable:share",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/share.png", -1, -1),
    )
)

public val Res.drawable.share2: DrawableResource
  get() = CommonMainDrawable0.share2

internal fun init_share2(): DrawableResource =
    DrawableResource(
  "drawable:share2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/share2.png", -1, -1),
    )
)

public val Res.drawable.share_icon: DrawableResource
  get() = CommonMainDrawable0.share_icon

/**
 * Builds "drawable:share_icon" from share_icon.png, distinct from the ids "drawable:share" and
 * "drawable:share2".
 */
internal fun init_share_icon(): DrawableResource =
    DrawableResource(
  "drawable:share_icon",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/share_icon.png", -1, -1),
    )
)

public val Res.drawable.signal: DrawableResource
  get() = CommonMainDrawable0.signal

internal fun init_signal(): DrawableResource =
    DrawableResource(
  "drawable:signal",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/signal.png", -1, -1),
    )
)

public val Res.drawable.smallCrownCredit: DrawableResource
  get() = CommonMainDrawable0.smallCrownCredit

internal fun init_smallCrownCredit(): DrawableResource =
    DrawableResource(
  "drawable:smallCrownCredit",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/smallCrownCredit.png", -1, -1),
    )
)

public val Res.drawable.smartphone: DrawableResource
  get() = CommonMainDrawable0.smartphone

internal fun init_smartphone(): DrawableResource =
    DrawableResource(
  "drawable:smartphone",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/smartphone.png", -1, -1),
    )
)

public val Res.drawable.split2: DrawableResource
  get() = CommonMainDrawable0.split2

internal fun init_split2(): DrawableResource =
    DrawableResource(
  "drawable:split2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/split2.png", -1, -1),
    )
)

public val Res.drawable.stripe: DrawableResource
  get() = CommonMainDrawable0.stripe

internal fun init_stripe(): DrawableResource =
    DrawableResource(
  "drawable:stripe",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/stripe.png", -1, -1),
    )
)

public val Res.drawable.support: DrawableResource
  get() = CommonMainDrawable0.support

internal fun init_support(): DrawableResource =
    DrawableResource(
  "drawable:support",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/support.png", -1, -1),
    )
)

public val Res.drawable.svip: DrawableResource
  get() = CommonMainDrawable0.svip

internal fun init_svip(): DrawableResource =
    DrawableResource(
  "drawable:svip",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/svip.png", -1, -1),
    )
)

/**
 * Long-form terms image. The short tos property below points at a different file.
 */
public val Res.drawable.terms_of_service: DrawableResource
  get() = CommonMainDrawable0.terms_of_service

internal fun init_terms_of_service(): DrawableResource =
    DrawableResource(
  "drawable:terms_of_service",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/terms_of_service.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.tos. Sharing a topic with terms_of_service does not make the two
 * properties interchangeable.
 */
public val Res.drawable.tos: DrawableResource
  get() = CommonMainDrawable0.tos

internal fun init_tos(): DrawableResource =
    DrawableResource(
  "drawable:tos",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/tos.png", -1, -1),
    )
)

public val Res.drawable.trojan: DrawableResource
  get() = CommonMainDrawable0.trojan

internal fun init_trojan(): DrawableResource =
    DrawableResource(
  "drawable:trojan",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/trojan.png", -1, -1),
    )
)

/**
 * Counterpart of rated_star, backed by unrated_star.png.
 */
public val Res.drawable.unrated_star: DrawableResource
  get() = CommonMainDrawable0.unrated_star

internal fun init_unrated_star(): DrawableResource =
    DrawableResource(
  "drawable:unrated_star",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/unrated_star.png", -1, -1),
    )
)

public val Res.drawable.update_node_list: DrawableResource
  get() = CommonMainDrawable0.update_node_list

internal fun init_update_node_list(): DrawableResource =
    DrawableResource(
  "drawable:update_node_list",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/update_node_list.png", -1, -1),
    )
)

public val Res.drawable.upgrade_for_nodes: DrawableResource
  get() = CommonMainDrawable0.upgrade_for_nodes

internal fun init_upgrade_for_nodes(): DrawableResource =
    DrawableResource(
  "drawable:upgrade_for_nodes",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/upgrade_for_nodes.png", -1, -1),
    )
)

public val Res.drawable.upload: DrawableResource
  get() = CommonMainDrawable0.upload

internal fun init_upload(): DrawableResource =
    DrawableResource(
  "drawable:upload",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/upload.png", -1, -1),
    )
)

public val Res.drawable.verify_email: DrawableResource
  get() = CommonMainDrawable0.verify_email

internal fun init_verify_email(): DrawableResource =
    DrawableResource(
  "drawable:verify_email",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/verify_email.png", -1, -1),
    )
)

public val Res.drawable.verify_otp_email: DrawableResource
  get() = CommonMainDrawable0.verify_otp_email

internal fun init_verify_otp_email(): DrawableResource =
    DrawableResource(
  "drawable:verify_otp_email",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/verify_otp_email.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.vip. svip is a separate property, and neither name is a
 * prefix-match of the other for lookups.
 */
public val Res.drawable.vip: DrawableResource
  get() = CommonMainDrawable0.vip

internal fun init_vip(): DrawableResource =
    DrawableResource(
  "drawable:vip",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/vip.png", -1, -1),
    )
)

/**
 * Lowercase protocol-style name used unchanged, vless, as property, key and file stem.
 */
public val Res.drawable.vless: DrawableResource
  get() = CommonMainDrawable0.vless

internal fun init_vless(): DrawableResource =
    DrawableResource(
  "drawable:vless",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/vless.png", -1, -1),
    )
)

public val Res.drawable.vmess: DrawableResource
  get() = CommonMainDrawable0.vmess

internal fun init_vmess(): DrawableResource =
    DrawableResource(
  "drawable:vmess",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/vmess.png", -1, -1),
    )
)

public val Res.drawable.warning1: DrawableResource
  get() = CommonMainDrawable0.warning1

internal fun init_warning1(): DrawableResource =
    DrawableResource(
  "drawable:warning1",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/warning1.png", -1, -1),
    )
)

/**
 * Second numbered warning image, independent of warning1 and expired_warning.
 */
public val Res.drawable.warning2: DrawableResource
  get() = CommonMainDrawable0.warning2

internal fun init_warning2(): DrawableResource =
    DrawableResource(
  "drawable:warning2",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/warning2.png", -1, -1),
    )
)

public val Res.drawable.wechat_pay: DrawableResource
  get() = CommonMainDrawable0.wechat_pay

internal fun init_wechat_pay(): DrawableResource =
    DrawableResource(
  "drawable:wechat_pay",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/wechat_pay.png", -1, -1),
    )
)

/**
 * Forwards to CommonMainDrawable0.welcome. It is the last multi-letter name before the
 * single-letter entry.
 */
public val Res.drawable.welcome: DrawableResource
  get() = CommonMainDrawable0.welcome

internal fun init_welcome(): DrawableResource =
    DrawableResource(
  "drawable:welcome",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/welcome.png", -1, -1),
    )
)

/**
 * Single-letter property. Its getter returns CommonMainDrawable0.x, the same member that map key
 * "x" holds.
 */
public val Res.drawable.x: DrawableResource
  get() = CommonMainDrawable0.x

/**
 * Builds "drawable:x" with one unqualified item read in full from x.png. The id and path follow
 * the same name rule as every other builder in this file.
 */
internal fun init_x(): DrawableResource =
    DrawableResource(
  "drawable:x",
    setOf(
      ResourceItem(setOf(), "composeResources/lanbeza.composeapp.generated.resources/drawable/x.png", -1, -1),
    )
)
