/*
 * Maps 217 drawable names to DrawableResource descriptors and offers three routes to each one: a
 * name-keyed map filled by _collectCommonMainDrawable0Resources, a lazily initialised property on
 * the CommonMainDrawable0 object, and an extension property on Res.drawable that forwards to that
 * property. All three routes end in one private init_ function per name. That function builds a
 * descriptor whose id is "drawable:" plus the name, holding a single item that points to a PNG of
 * the same name in the drawable folder. The only shared state is the lazy cache inside
 * CommonMainDrawable0, so the first read of a name builds its descriptor and later reads by any
 * route return that same instance. No call order is required.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Fills the caller's map with one entry per drawable, keyed by the exact property name, so code
 * that holds only a string can reach the descriptor. Each put reads a CommonMainDrawable0
 * property, which runs that property's lazy initialiser, so one call builds all 217 descriptors
 * rather than only those used later. MutableMap.put replaces a value already stored under the same
 * key, so an existing entry with a matching name is overwritten and entries under other keys are
 * left alone. Because of the opt-in marker, callers must opt in to InternalResourceApi themselves.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // If nothing has touched CommonMainDrawable0 yet, this first read also initialises the object,
  // which allocates its 217 lazy holders. Only the Blocked holder is evaluated by this line, and
  // each later put evaluates one more.
  map.put("Blocked", CommonMainDrawable0.Blocked)
  // Keys follow code-point order, so every upper-case name comes before any lower-case one: "CS"
  // sorts ahead of "ConnectionFailed" because 'S' (83) is below 'o' (111). Since each key appears
  // once, put order does not change the final map; it shows up only when iterating an ordered map.
  map.put("CS", CommonMainDrawable0.CS)
  map.put("ConnectionFailed", CommonMainDrawable0.ConnectionFailed)
  map.put("Disconnect", CommonMainDrawable0.Disconnect)
  // EllipseConnectCN and EllipseConnectEN, like the two EllipseDisconnect keys after them, are
  // separate entries with one unqualified item each. A change of app language therefore swaps
  // nothing by itself, and the caller must pick the CN or EN key.
  map.put("EllipseConnectCN", CommonMainDrawable0.EllipseConnectCN)
  map.put("EllipseConnectEN", CommonMainDrawable0.EllipseConnectEN)
  map.put("EllipseDisconnectCN", CommonMainDrawable0.EllipseDisconnectCN)
  map.put("EllipseDisconnectEN", CommonMainDrawable0.EllipseDisconnectEN)
  // Lookups must use "EllipseInner" and "EllipseOut" exactly as written. Map.get returns null for
  // any key that was never put, so a near spelling fails quietly rather than throwing.
  map.put("EllipseInner", CommonMainDrawable0.EllipseInner)
  map.put("EllipseOut", CommonMainDrawable0.EllipseOut)
  map.put("HomeServerRowIcon", CommonMainDrawable0.HomeServerRowIcon)
  // HomeTop1 to HomeTop3 and HomeTopDark1 to HomeTopDark3 are six independent keys with no theme
  // qualifier linking them. Showing a dark-named image means asking for its own key; for example,
  // "HomeTopDark" followed by 2 gives "HomeTopDark2".
  map.put("HomeTop1", CommonMainDrawable0.HomeTop1)
  map.put("HomeTop2", CommonMainDrawable0.HomeTop2)
  map.put("HomeTop3", CommonMainDrawable0.HomeTop3)
  map.put("HomeTopDark1", CommonMainDrawable0.HomeTopDark1)
  map.put("HomeTopDark2", CommonMainDrawable0.HomeTopDark2)
  map.put("HomeTopDark3", CommonMainDrawable0.HomeTopDark3)
  // This pair and four more below differ only in an _en or _zh suffix. Each suffix is its own key,
  // so a lookup built from a base name must append the suffix, for example base + "_zh"; the base
  // name alone finds nothing.
  map.put("Huawei_en", CommonMainDrawable0.Huawei_en)
  map.put("Huawei_zh", CommonMainDrawable0.Huawei_zh)
  // Arrow keys are spelled in several styles: LeftArrowIcon, MyAccArrow, arrowrightblack and
  // settingArrow. Nothing here normalises case or word order, so each key matches only its exact
  // spelling.
  map.put("LeftArrowIcon", CommonMainDrawable0.LeftArrowIcon)
  map.put("MyAcc1", CommonMainDrawable0.MyAcc1)
  map.put("MyAccArrow", CommonMainDrawable0.MyAccArrow)
  // The trailing 2 in MyAccArrow2 is part of both the key and the file name. It selects nothing,
  // because every item in this file has an empty qualifier set.
  map.put("MyAccArrow2", CommonMainDrawable0.MyAccArrow2)
  map.put("MyAccUserIcon", CommonMainDrawable0.MyAccUserIcon)
  map.put("Oneplus_en", CommonMainDrawable0.Oneplus_en)
  map.put("Oneplus_zh", CommonMainDrawable0.Oneplus_zh)
  map.put("Oppo_en", CommonMainDrawable0.Oppo_en)
  map.put("Oppo_zh", CommonMainDrawable0.Oppo_zh)
  // String keys compare case by case, so "Payment2" here and "payment" further down are distinct
  // entries, and a lookup for "payment2" matches neither.
  map.put("Payment2", CommonMainDrawable0.Payment2)
  // The ST-prefixed keys sort before "ServerInfoRowIcon" because 'T' (84) is below 'e' (101) at
  // the second character. They are separate from the lower-case "expand", "expand_nodes" and
  // "collapse_nodes" entries.
  map.put("STAdd", CommonMainDrawable0.STAdd)
  map.put("STApps", CommonMainDrawable0.STApps)
  map.put("STCollapse", CommonMainDrawable0.STCollapse)
  map.put("STExpand", CommonMainDrawable0.STExpand)
  map.put("STRemove", CommonMainDrawable0.STRemove)
  map.put("STWebsite", CommonMainDrawable0.STWebsite)
  map.put("ServerInfoRowIcon", CommonMainDrawable0.ServerInfoRowIcon)
  // "TicketClose" and "ticketClosed" differ in the case of the first letter and in the final d, so
  // neither lookup finds the other. The same holds for "TicketRight" against the lower-case ticket
  // keys further down.
  map.put("TicketClose", CommonMainDrawable0.TicketClose)
  map.put("TicketRight", CommonMainDrawable0.TicketRight)
  map.put("Vivo_en", CommonMainDrawable0.Vivo_en)
  map.put("Vivo_zh", CommonMainDrawable0.Vivo_zh)
  map.put("Xiaomi_en", CommonMainDrawable0.Xiaomi_en)
  map.put("Xiaomi_zh", CommonMainDrawable0.Xiaomi_zh)
  // Lower-case keys start here. 'a' (97) is above every upper-case letter, so in code-point order
  // "account2" comes after every upper-case key above, even though a case-blind sort would mix
  // them.
  map.put("account2", CommonMainDrawable0.account2)
  map.put("add", CommonMainDrawable0.add)
  map.put("addTicket", CommonMainDrawable0.addTicket)
  map.put("alert", CommonMainDrawable0.alert)
  map.put("alipay", CommonMainDrawable0.alipay)
  // announcementLaba, announcements, searchAnnouncement and settingAnnouncement are four separate
  // keys. A startsWith("announcement") filter over the keys would return only the first two.
  map.put("announcementLaba", CommonMainDrawable0.announcementLaba)
  map.put("announcements", CommonMainDrawable0.announcements)
  map.put("arrowrightblack", CommonMainDrawable0.arrowrightblack)
  map.put("authentication_background", CommonMainDrawable0.authentication_background)
  // "background1" is a prefix of "background1_onlyline" and so sorts first. The shared prefix does
  // not group them: they are unrelated entries with separate files.
  map.put("background1", CommonMainDrawable0.background1)
  map.put("background1_onlyline", CommonMainDrawable0.background1_onlyline)
  map.put("batteryUp", CommonMainDrawable0.batteryUp)
  map.put("bind_email", CommonMainDrawable0.bind_email)
  map.put("botAvatar", CommonMainDrawable0.botAvatar)
  map.put("cancelTicket", CommonMainDrawable0.cancelTicket)
  map.put("chat", CommonMainDrawable0.chat)
  // chatRoomSend and the three chatRoomStack keys are separate entries. The plain "chatRoomStack"
  // is not a fallback for the EN or ZH key, because the map returns null for a missing key, not a
  // sibling.
  map.put("chatRoomSend", CommonMainDrawable0.chatRoomSend)
  map.put("chatRoomStack", CommonMainDrawable0.chatRoomStack)
  map.put("chatRoomStackEN", CommonMainDrawable0.chatRoomStackEN)
  map.put("chatRoomStackZH", CommonMainDrawable0.chatRoomStackZH)
  map.put("check", CommonMainDrawable0.check)
  map.put("close", CommonMainDrawable0.close)
  // Role-card keys put the language tag first, cn_ or en_, unlike the _en/_zh suffix pairs above.
  // Building these keys needs its own pattern; for example, "en_" + "vip" + "_role_card" gives
  // "en_vip_role_card".
  map.put("cn_free_role_card", CommonMainDrawable0.cn_free_role_card)
  map.put("cn_invalid_role_card", CommonMainDrawable0.cn_invalid_role_card)
  // "cn_invalid_role_card" precedes "collapse_nodes" because at the second character 'n' (110) is
  // below 'o' (111).
  map.put("collapse_nodes", CommonMainDrawable0.collapse_nodes)
  map.put("confirm_redeem_credit_item", CommonMainDrawable0.confirm_redeem_credit_item)
  map.put("confirm_update", CommonMainDrawable0.confirm_update)
  map.put("connection", CommonMainDrawable0.connection)
  map.put("copy", CommonMainDrawable0.copy)
  map.put("copy_referral", CommonMainDrawable0.copy_referral)
  // 'S' (83) is below '_' (95), so "creditStar" is put before "credit_plans_invalid", even though
  // the two share their first six letters.
  map.put("creditStar", CommonMainDrawable0.creditStar)
  map.put("credit_plans_invalid", CommonMainDrawable0.credit_plans_invalid)
  map.put("crownCredit", CommonMainDrawable0.crownCredit)
  map.put("delete", CommonMainDrawable0.delete)
  map.put("diamond", CommonMainDrawable0.diamond)
  map.put("diamond_icon", CommonMainDrawable0.diamond_icon)
  map.put("domainsError", CommonMainDrawable0.domainsError)
  map.put("download", CommonMainDrawable0.download)
  map.put("edit", CommonMainDrawable0.edit)
  // Five keys contain "email": bind_email, email_verified_badge, link_email, verify_email and
  // verify_otp_email. A contains("email") filter over the keys finds those five but not the plain
  // "mail" key.
  map.put("email_verified_badge", CommonMainDrawable0.email_verified_badge)
  map.put("empty_payment_history", CommonMainDrawable0.empty_payment_history)
  map.put("empty_referee", CommonMainDrawable0.empty_referee)
  // The en_ role cards come in four kinds, sorted after the prefix as free, invalid, svip and vip.
  // "en_svip_role_card" precedes "en_vip_role_card" because 's' comes before 'v'.
  map.put("en_free_role_card", CommonMainDrawable0.en_free_role_card)
  map.put("en_invalid_role_card", CommonMainDrawable0.en_invalid_role_card)
  map.put("en_svip_role_card", CommonMainDrawable0.en_svip_role_card)
  map.put("en_vip_role_card", CommonMainDrawable0.en_vip_role_card)
  // "error" follows the en_ keys because at the second character 'n' (110) is below 'r' (114).
  map.put("error", CommonMainDrawable0.error)
  map.put("expand", CommonMainDrawable0.expand)
  map.put("expand_nodes", CommonMainDrawable0.expand_nodes)
  map.put("feedback", CommonMainDrawable0.feedback)
  map.put("filter", CommonMainDrawable0.filter)
  map.put("go_to_subscriptions", CommonMainDrawable0.go_to_subscriptions)
  map.put("healthy", CommonMainDrawable0.healthy)
  map.put("help2", CommonMainDrawable0.help2)
  map.put("history", CommonMainDrawable0.history)
  map.put("history2", CommonMainDrawable0.history2)
  map.put("home", CommonMainDrawable0.home)
  map.put("humanSupportAvatar", CommonMainDrawable0.humanSupportAvatar)
  // '1' (49) is below '_' (95), so "illustration1" is put before "illustration_trila" and
  // "illustration_with_crown".
  map.put("illustration1", CommonMainDrawable0.illustration1)
  map.put("illustration_trila", CommonMainDrawable0.illustration_trila)
  map.put("illustration_with_crown", CommonMainDrawable0.illustration_with_crown)
  // A contains("nodes") filter over the keys finds collapse_nodes, expand_nodes,
  // incompatible_nodes and upgrade_for_nodes. It misses update_node_list, whose singular "node_"
  // does not contain "nodes".
  map.put("incompatible_nodes", CommonMainDrawable0.incompatible_nodes)
  map.put("indicator", CommonMainDrawable0.indicator)
  map.put("internet", CommonMainDrawable0.internet)
  map.put("invalid_field", CommonMainDrawable0.invalid_field)
  map.put("language", CommonMainDrawable0.language)
  map.put("link_email", CommonMainDrawable0.link_email)
  map.put("lock", CommonMainDrawable0.lock)
  // '3' (51), 'C' (67), 'E' (69) and 'u' (117) fix the order logo3, logoCN, logoEN, logout. A
  // startsWith("logo") filter over the keys therefore returns all four, logout included.
  map.put("logo3", CommonMainDrawable0.logo3)
  map.put("logoCN", CommonMainDrawable0.logoCN)
  map.put("logoEN", CommonMainDrawable0.logoEN)
  map.put("logout", CommonMainDrawable0.logout)
  map.put("love_filled", CommonMainDrawable0.love_filled)
  map.put("love_outlined", CommonMainDrawable0.love_outlined)
  // The key is spelled "magnifer", and Map.get matches only that exact string. Any other spelling
  // of this name returns null from the map.
  map.put("magnifer", CommonMainDrawable0.magnifer)
  map.put("mail", CommonMainDrawable0.mail)
  map.put("menu2", CommonMainDrawable0.menu2)
  map.put("multi1", CommonMainDrawable0.multi1)
  map.put("multi2", CommonMainDrawable0.multi2)
  map.put("noInternetConnection", CommonMainDrawable0.noInternetConnection)
  map.put("notification2", CommonMainDrawable0.notification2)
  map.put("paste", CommonMainDrawable0.paste)
  // "payment", "payment_fail" and "payment_success" share a prefix with each other but not with
  // "Payment2". That key differs in case and sorts among the upper-case keys far above.
  map.put("payment", CommonMainDrawable0.payment)
  map.put("payment_fail", CommonMainDrawable0.payment_fail)
  map.put("payment_success", CommonMainDrawable0.payment_success)
  map.put("paypal", CommonMainDrawable0.paypal)
  map.put("ping_latency", CommonMainDrawable0.ping_latency)
  map.put("promotion", CommonMainDrawable0.promotion)
  map.put("rated_star", CommonMainDrawable0.rated_star)
  map.put("redeemPointsIcon", CommonMainDrawable0.redeemPointsIcon)
  // Forty-two keys start with "region_", from region_africa to region_vietnam with region_invalid
  // among them. Multi-word names join their words with underscores, so a name such as "United
  // States" becomes a key only after lower-casing and replacing the space: "region_united_states".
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
  // region_invalid is an ordinary entry with its own file. The map does not substitute it when
  // another region key is missing, since Map.get simply returns null for an absent key.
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
  // region_uae is a three-letter name. A key built from a longer, written-out name would not match
  // it.
  map.put("region_uae", CommonMainDrawable0.region_uae)
  map.put("region_ukraine", CommonMainDrawable0.region_ukraine)
  // 'k' (107) is below 's' (115), so region_united_kingdom is put before region_united_states.
  map.put("region_united_kingdom", CommonMainDrawable0.region_united_kingdom)
  map.put("region_united_states", CommonMainDrawable0.region_united_states)
  map.put("region_vietnam", CommonMainDrawable0.region_vietnam)
  map.put("remove_device", CommonMainDrawable0.remove_device)
  map.put("remove_device_fail", CommonMainDrawable0.remove_device_fail)
  map.put("remove_device_success", CommonMainDrawable0.remove_device_success)
  map.put("reportProblem1", CommonMainDrawable0.reportProblem1)
  map.put("rocket", CommonMainDrawable0.rocket)
  map.put("searchAnnouncement", CommonMainDrawable0.searchAnnouncement)
  map.put("security", CommonMainDrawable0.security)
  // Eleven keys begin with "setting". setting2 comes first because '2' (50) is below every letter,
  // and settingTOS comes last because 'T' (84) is above the 'P' (80) of settingPlatform and
  // settingPrivacy.
  map.put("setting2", CommonMainDrawable0.setting2)
  map.put("settingAbout", CommonMainDrawable0.settingAbout)
  map.put("settingAnnouncement", CommonMainDrawable0.settingAnnouncement)
  map.put("settingArrow", CommonMainDrawable0.settingArrow)
  map.put("settingArrow2", CommonMainDrawable0.settingArrow2)
  map.put("settingBattery", CommonMainDrawable0.settingBattery)
  map.put("settingDark", CommonMainDrawable0.settingDark)
  map.put("settingLanguage", CommonMainDrawable0.settingLanguage)
  map.put("settingPlatform", CommonMainDrawable0.settingPlatform)
  map.put("settingPrivacy", CommonMainDrawable0.settingPrivacy)
  map.put("settingTOS", CommonMainDrawable0.settingTOS)
  map.put("share", CommonMainDrawable0.share)
  map.put("share_icon", CommonMainDrawable0.share_icon)
  map.put("signal", CommonMainDrawable0.signal)
  // "smallCrownCredit" precedes "smartphone" because at the fourth character 'l' (108) is below
  // 'r' (114). It is a separate entry from "crownCredit", with its own file.
  map.put("smallCrownCredit", CommonMainDrawable0.smallCrownCredit)
  map.put("smartphone", CommonMainDrawable0.smartphone)
  map.put("split2", CommonMainDrawable0.split2)
  map.put("stripe", CommonMainDrawable0.stripe)
  map.put("support", CommonMainDrawable0.support)
  map.put("svip", CommonMainDrawable0.svip)
  map.put("ticketCancelled", CommonMainDrawable0.ticketCancelled)
  map.put("ticketClosed", CommonMainDrawable0.ticketClosed)
  map.put("ticketImage", CommonMainDrawable0.ticketImage)
  map.put("ticketTick", CommonMainDrawable0.ticketTick)
  // "tos" and "settingTOS" are different keys. Because case matters, "TOS" on its own finds
  // neither.
  map.put("tos", CommonMainDrawable0.tos)
  map.put("unrated_star", CommonMainDrawable0.unrated_star)
  // "unrated_star" sorts before this key because 'n' (110) is below 'p' (112). This key sorts
  // before "upgrade_for_nodes" because 'd' is below 'g' at the third character.
  map.put("update_node_list", CommonMainDrawable0.update_node_list)
  map.put("upgrade_for_nodes", CommonMainDrawable0.upgrade_for_nodes)
  map.put("upload", CommonMainDrawable0.upload)
  // "verify_email" precedes "verify_otp_email" because, after the shared "verify_", 'e' (101) is
  // below 'o' (111).
  map.put("verify_email", CommonMainDrawable0.verify_email)
  map.put("verify_otp_email", CommonMainDrawable0.verify_otp_email)
  map.put("warning1", CommonMainDrawable0.warning1)
  map.put("warning2", CommonMainDrawable0.warning2)
  map.put("wechat_pay", CommonMainDrawable0.wechat_pay)
  map.put("welcome", CommonMainDrawable0.welcome)
  // "x" is put last because 'x' (120) is above every other first character used. Once this line
  // runs, the map holds all 217 names, alongside any keys the caller's map already had.
  map.put("x", CommonMainDrawable0.x)
}

/**
 * Holds one lazily built DrawableResource per name and is the only place those instances are
 * cached. The object is created on first access to any member, which only allocates the lazy
 * holders; each descriptor is built when its own property is first read. by lazy uses the
 * synchronized mode by default, so concurrent first reads run the initialiser once and all see the
 * same instance. If an initialiser throws, the property stays uninitialised and the next read
 * tries again. Being internal, the object is visible only within this module.
 */
internal object CommonMainDrawable0 {
  /**
   * Reading Blocked calls init_Blocked only once; later reads return the stored instance without
   * calling it again. That is why the map entry, this member and Res.drawable.Blocked all refer to
   * one object.
   */
  public val Blocked: DrawableResource by 
      lazy { init_Blocked() }

  /**
   * CS is declared public, but it lives inside an internal object, so its effective visibility is
   * still the module. The public modifier does not widen it.
   */
  public val CS: DrawableResource by 
      lazy { init_CS() }

  /**
   * The lambda only forwards to init_ConnectionFailed. That function is private to the file, and
   * within the file only this lazy block calls it, so no second ConnectionFailed descriptor is
   * ever built.
   */
  public val ConnectionFailed: DrawableResource by 
      lazy { init_ConnectionFailed() }

  /**
   * A val with a delegate has no setter, so Disconnect cannot be swapped at run time. Changing
   * what it shows means changing init_Disconnect or the file it names.
   */
  public val Disconnect: DrawableResource by 
      lazy { init_Disconnect() }

  /**
   * Each property has its own Lazy holder, so reading EllipseConnectCN builds nothing for
   * EllipseConnectEN. Which member of the language pair is shown depends only on which property
   * the caller reads.
   */
  public val EllipseConnectCN: DrawableResource by 
      lazy { init_EllipseConnectCN() }

  public val EllipseConnectEN: DrawableResource by 
      lazy { init_EllipseConnectEN() }

  public val EllipseDisconnectCN: DrawableResource by 
      lazy { init_EllipseDisconnectCN() }

  public val EllipseDisconnectEN: DrawableResource by 
      lazy { init_EllipseDisconnectEN() }

  /**
   * Member order here mirrors the key order in the map function. Reordering members changes
   * nothing at run time, because each property is reached by name, not by position.
   */
  public val EllipseInner: DrawableResource by 
      lazy { init_EllipseInner() }

  public val EllipseOut: DrawableResource by 
      lazy { init_EllipseOut() }

  public val HomeServerRowIcon: DrawableResource by 
      lazy { init_HomeServerRowIcon() }

  /**
   * The explicit DrawableResource type matches what the lazy delegate's getValue returns. The
   * property is therefore read-only and cannot be reassigned to point at another image.
   */
  public val HomeTop1: DrawableResource by 
      lazy { init_HomeTop1() }

  public val HomeTop2: DrawableResource by 
      lazy { init_HomeTop2() }

  public val HomeTop3: DrawableResource by 
      lazy { init_HomeTop3() }

  /**
   * The Dark members are ordinary properties like HomeTop1 to HomeTop3. No member of this object
   * chooses between them, so the choice stays with whoever reads them.
   */
  public val HomeTopDark1: DrawableResource by 
      lazy { init_HomeTopDark1() }

  public val HomeTopDark2: DrawableResource by 
      lazy { init_HomeTopDark2() }

  public val HomeTopDark3: DrawableResource by 
      lazy { init_HomeTopDark3() }

  public val Huawei_en: DrawableResource by 
      lazy { init_Huawei_en() }

  /**
   * Each _en and _zh property, this one included, has its own holder and its own file. Both
   * members of a pair can therefore be built and held at the same time once both are read.
   */
  public val Huawei_zh: DrawableResource by 
      lazy { init_Huawei_zh() }

  public val LeftArrowIcon: DrawableResource by 
      lazy { init_LeftArrowIcon() }

  public val MyAcc1: DrawableResource by 
      lazy { init_MyAcc1() }

  public val MyAccArrow: DrawableResource by 
      lazy { init_MyAccArrow() }

  public val MyAccArrow2: DrawableResource by 
      lazy { init_MyAccArrow2() }

  public val MyAccUserIcon: DrawableResource by 
      lazy { init_MyAccUserIcon() }

  public val Oneplus_en: DrawableResource by 
      lazy { init_Oneplus_en() }

  public val Oneplus_zh: DrawableResource by 
      lazy { init_Oneplus_zh() }

  public val Oppo_en: DrawableResource by 
      lazy { init_Oppo_en() }

  public val Oppo_zh: DrawableResource by 
      lazy { init_Oppo_zh() }

  public val Payment2: DrawableResource by 
      lazy { init_Payment2() }

  /**
   * If init_STAdd ever threw, the exception would surface at the read of STAdd that triggered it,
   * not when the object is created. The holder would stay empty, and the next read would call
   * init_STAdd again.
   */
  public val STAdd: DrawableResource by 
      lazy { init_STAdd() }

  public val STApps: DrawableResource by 
      lazy { init_STApps() }

  public val STCollapse: DrawableResource by 
      lazy { init_STCollapse() }

  public val STExpand: DrawableResource by 
      lazy { init_STExpand() }

  public val STRemove: DrawableResource by 
      lazy { init_STRemove() }

  public val STWebsite: DrawableResource by 
      lazy { init_STWebsite() }

  public val ServerInfoRowIcon: DrawableResource by 
      lazy { init_ServerInfoRowIcon() }

  public val TicketClose: DrawableResource by 
      lazy { init_TicketClose() }

  public val TicketRight: DrawableResource by 
      lazy { init_TicketRight() }

  public val Vivo_en: DrawableResource by 
      lazy { init_Vivo_en() }

  public val Vivo_zh: DrawableResource by 
      lazy { init_Vivo_zh() }

  public val Xiaomi_en: DrawableResource by 
      lazy { init_Xiaomi_en() }

  public val Xiaomi_zh: DrawableResource by 
      lazy { init_Xiaomi_zh() }

  public val account2: DrawableResource by 
      lazy { init_account2() }

  /**
   * add, close, copy, delete, edit and filter read like verbs, but they are plain values. Reading
   * them only builds or returns a descriptor and triggers no action.
   */
  public val add: DrawableResource by 
      lazy { init_add() }

  public val addTicket: DrawableResource by 
      lazy { init_addTicket() }

  public val alert: DrawableResource by 
      lazy { init_alert() }

  public val alipay: DrawableResource by 
      lazy { init_alipay() }

  public val announcementLaba: DrawableResource by 
      lazy { init_announcementLaba() }

  public val announcements: DrawableResource by 
      lazy { init_announcements() }

  public val arrowrightblack: DrawableResource by 
      lazy { init_arrowrightblack() }

  public val authentication_background: DrawableResource by 
      lazy { init_authentication_background() }

  public val background1: DrawableResource by 
      lazy { init_background1() }

  public val background1_onlyline: DrawableResource by 
      lazy { init_background1_onlyline() }

  public val batteryUp: DrawableResource by 
      lazy { init_batteryUp() }

  public val bind_email: DrawableResource by 
      lazy { init_bind_email() }

  public val botAvatar: DrawableResource by 
      lazy { init_botAvatar() }

  public val cancelTicket: DrawableResource by 
      lazy { init_cancelTicket() }

  public val chat: DrawableResource by 
      lazy { init_chat() }

  public val chatRoomSend: DrawableResource by 
      lazy { init_chatRoomSend() }

  /**
   * chatRoomStack, chatRoomStackEN and chatRoomStackZH hold three separate instances once read.
   * None is derived from another, so building one leaves the other two holders untouched.
   */
  public val chatRoomStack: DrawableResource by 
      lazy { init_chatRoomStack() }

  public val chatRoomStackEN: DrawableResource by 
      lazy { init_chatRoomStackEN() }

  public val chatRoomStackZH: DrawableResource by 
      lazy { init_chatRoomStackZH() }

  public val check: DrawableResource by 
      lazy { init_check() }

  public val close: DrawableResource by 
      lazy { init_close() }

  public val cn_free_role_card: DrawableResource by 
      lazy { init_cn_free_role_card() }

  public val cn_invalid_role_card: DrawableResource by 
      lazy { init_cn_invalid_role_card() }

  public val collapse_nodes: DrawableResource by 
      lazy { init_collapse_nodes() }

  public val confirm_redeem_credit_item: DrawableResource by 
      lazy { init_confirm_redeem_credit_item() }

  public val confirm_update: DrawableResource by 
      lazy { init_confirm_update() }

  public val connection: DrawableResource by 
      lazy { init_connection() }

  public val copy: DrawableResource by 
      lazy { init_copy() }

  public val copy_referral: DrawableResource by 
      lazy { init_copy_referral() }

  public val creditStar: DrawableResource by 
      lazy { init_creditStar() }

  public val credit_plans_invalid: DrawableResource by 
      lazy { init_credit_plans_invalid() }

  public val crownCredit: DrawableResource by 
      lazy { init_crownCredit() }

  public val delete: DrawableResource by 
      lazy { init_delete() }

  public val diamond: DrawableResource by 
      lazy { init_diamond() }

  public val diamond_icon: DrawableResource by 
      lazy { init_diamond_icon() }

  public val domainsError: DrawableResource by 
      lazy { init_domainsError() }

  public val download: DrawableResource by 
      lazy { init_download() }

  public val edit: DrawableResource by 
      lazy { init_edit() }

  public val email_verified_badge: DrawableResource by 
      lazy { init_email_verified_badge() }

  public val empty_payment_history: DrawableResource by 
      lazy { init_empty_payment_history() }

  public val empty_referee: DrawableResource by 
      lazy { init_empty_referee() }

  public val en_free_role_card: DrawableResource by 
      lazy { init_en_free_role_card() }

  public val en_invalid_role_card: DrawableResource by 
      lazy { init_en_invalid_role_card() }

  public val en_svip_role_card: DrawableResource by 
      lazy { init_en_svip_role_card() }

  public val en_vip_role_card: DrawableResource by 
      lazy { init_en_vip_role_card() }

  /**
   * The property error does not collide with the standard error() function. One is a property read
   * on this object; the other is a top-level function called with parentheses.
   */
  public val error: DrawableResource by 
      lazy { init_error() }

  public val expand: DrawableResource by 
      lazy { init_expand() }

  public val expand_nodes: DrawableResource by 
      lazy { init_expand_nodes() }

  public val feedback: DrawableResource by 
      lazy { init_feedback() }

  public val filter: DrawableResource by 
      lazy { init_filter() }

  public val go_to_subscriptions: DrawableResource by 
      lazy { init_go_to_subscriptions() }

  public val healthy: DrawableResource by 
      lazy { init_healthy() }

  public val help2: DrawableResource by 
      lazy { init_help2() }

  public val history: DrawableResource by 
      lazy { init_history() }

  public val history2: DrawableResource by 
      lazy { init_history2() }

  public val home: DrawableResource by 
      lazy { init_home() }

  public val humanSupportAvatar: DrawableResource by 
      lazy { init_humanSupportAvatar() }

  public val illustration1: DrawableResource by 
      lazy { init_illustration1() }

  public val illustration_trila: DrawableResource by 
      lazy { init_illustration_trila() }

  public val illustration_with_crown: DrawableResource by 
      lazy { init_illustration_with_crown() }

  public val incompatible_nodes: DrawableResource by 
      lazy { init_incompatible_nodes() }

  public val indicator: DrawableResource by 
      lazy { init_indicator() }

  public val internet: DrawableResource by 
      lazy { init_internet() }

  public val invalid_field: DrawableResource by 
      lazy { init_invalid_field() }

  public val language: DrawableResource by 
      lazy { init_language() }

  public val link_email: DrawableResource by 
      lazy { init_link_email() }

  /**
   * This property is only a value. The synchronized lazy delegate locks on its own holder by
   * default, not on this property or on the object.
   */
  public val lock: DrawableResource by 
      lazy { init_lock() }

  public val logo3: DrawableResource by 
      lazy { init_logo3() }

  public val logoCN: DrawableResource by 
      lazy { init_logoCN() }

  public val logoEN: DrawableResource by 
      lazy { init_logoEN() }

  public val logout: DrawableResource by 
      lazy { init_logout() }

  public val love_filled: DrawableResource by 
      lazy { init_love_filled() }

  public val love_outlined: DrawableResource by 
      lazy { init_love_outlined() }

  public val magnifer: DrawableResource by 
      lazy { init_magnifer() }

  public val mail: DrawableResource by 
      lazy { init_mail() }

  public val menu2: DrawableResource by 
      lazy { init_menu2() }

  public val multi1: DrawableResource by 
      lazy { init_multi1() }

  public val multi2: DrawableResource by 
      lazy { init_multi2() }

  public val noInternetConnection: DrawableResource by 
      lazy { init_noInternetConnection() }

  public val notification2: DrawableResource by 
      lazy { init_notification2() }

  public val paste: DrawableResource by 
      lazy { init_paste() }

  public val payment: DrawableResource by 
      lazy { init_payment() }

  public val payment_fail: DrawableResource by 
      lazy { init_payment_fail() }

  public val payment_success: DrawableResource by 
      lazy { init_payment_success() }

  public val paypal: DrawableResource by 
      lazy { init_paypal() }

  public val ping_latency: DrawableResource by 
      lazy { init_ping_latency() }

  public val promotion: DrawableResource by 
      lazy { init_promotion() }

  public val rated_star: DrawableResource by 
      lazy { init_rated_star() }

  public val redeemPointsIcon: DrawableResource by 
      lazy { init_redeemPointsIcon() }

  /**
   * Each of the forty-two region_ members is built when it is first read. Reading all of them, as
   * the map function does, builds all forty-two descriptors.
   */
  public val region_africa: DrawableResource by 
      lazy { init_region_africa() }

  public val region_argentina: DrawableResource by 
      lazy { init_region_argentina() }

  public val region_australia: DrawableResource by 
      lazy { init_region_australia() }

  public val region_bolivia: DrawableResource by 
      lazy { init_region_bolivia() }

  public val region_brazil: DrawableResource by 
      lazy { init_region_brazil() }

  public val region_canada: DrawableResource by 
      lazy { init_region_canada() }

  public val region_chile: DrawableResource by 
      lazy { init_region_chile() }

  public val region_colombia: DrawableResource by 
      lazy { init_region_colombia() }

  public val region_ecuador: DrawableResource by 
      lazy { init_region_ecuador() }

  public val region_egypt: DrawableResource by 
      lazy { init_region_egypt() }

  public val region_france: DrawableResource by 
      lazy { init_region_france() }

  public val region_germany: DrawableResource by 
      lazy { init_region_germany() }

  public val region_guatemala: DrawableResource by 
      lazy { init_region_guatemala() }

  public val region_hong_kong: DrawableResource by 
      lazy { init_region_hong_kong() }

  public val region_india: DrawableResource by 
      lazy { init_region_india() }

  public val region_indonesia: DrawableResource by 
      lazy { init_region_indonesia() }

  public val region_invalid: DrawableResource by 
      lazy { init_region_invalid() }

  public val region_israel: DrawableResource by 
      lazy { init_region_israel() }

  public val region_italy: DrawableResource by 
      lazy { init_region_italy() }

  public val region_japan: DrawableResource by 
      lazy { init_region_japan() }

  public val region_korea: DrawableResource by 
      lazy { init_region_korea() }

  public val region_malaysia: DrawableResource by 
      lazy { init_region_malaysia() }

  public val region_mexico: DrawableResource by 
      lazy { init_region_mexico() }

  public val region_morocco: DrawableResource by 
      lazy { init_region_morocco() }

  public val region_netherlands: DrawableResource by 
      lazy { init_region_netherlands() }

  public val region_nigeria: DrawableResource by 
      lazy { init_region_nigeria() }

  public val region_peru: DrawableResource by 
      lazy { init_region_peru() }

  public val region_philippines: DrawableResource by 
      lazy { init_region_philippines() }

  public val region_poland: DrawableResource by 
      lazy { init_region_poland() }

  public val region_russia: DrawableResource by 
      lazy { init_region_russia() }

  public val region_singapore: DrawableResource by 
      lazy { init_region_singapore() }

  public val region_spain: DrawableResource by 
      lazy { init_region_spain() }

  public val region_sweden: DrawableResource by 
      lazy { init_region_sweden() }

  public val region_switzerland: DrawableResource by 
      lazy { init_region_switzerland() }

  public val region_taiwan: DrawableResource by 
      lazy { init_region_taiwan() }

  public val region_thailand: DrawableResource by 
      lazy { init_region_thailand() }

  public val region_turkey: DrawableResource by 
      lazy { init_region_turkey() }

  public val region_uae: DrawableResource by 
      lazy { init_region_uae() }

  public val region_ukraine: DrawableResource by 
      lazy { init_region_ukraine() }

  public val region_united_kingdom: DrawableResource by 
      lazy { init_region_united_kingdom() }

  public val region_united_states: DrawableResource by 
      lazy { init_region_united_states() }

  public val region_vietnam: DrawableResource by 
      lazy { init_region_vietnam() }

  public val remove_device: DrawableResource by 
      lazy { init_remove_device() }

  public val remove_device_fail: DrawableResource by 
      lazy { init_remove_device_fail() }

  public val remove_device_success: DrawableResource by 
      lazy { init_remove_device_success() }

  public val reportProblem1: DrawableResource by 
      lazy { init_reportProblem1() }

  public val rocket: DrawableResource by 
      lazy { init_rocket() }

  public val searchAnnouncement: DrawableResource by 
      lazy { init_searchAnnouncement() }

  public val security: DrawableResource by 
      lazy { init_security() }

  public val setting2: DrawableResource by 
      lazy { init_setting2() }

  public val settingAbout: DrawableResource by 
      lazy { init_settingAbout() }

  public val settingAnnouncement: DrawableResource by 
      lazy { init_settingAnnouncement() }

  public val settingArrow: DrawableResource by 
      lazy { init_settingArrow() }

  public val settingArrow2: DrawableResource by 
      lazy { init_settingArrow2() }

  public val settingBattery: DrawableResource by 
      lazy { init_settingBattery() }

  public val settingDark: DrawableResource by 
      lazy { init_settingDark() }

  public val settingLanguage: DrawableResource by 
      lazy { init_settingLanguage() }

  public val settingPlatform: DrawableResource by 
      lazy { init_settingPlatform() }

  public val settingPrivacy: DrawableResource by 
      lazy { init_settingPrivacy() }

  public val settingTOS: DrawableResource by 
      lazy { init_settingTOS() }

  /**
   * share and share_icon are two properties with two holders. Reading one never initialises the
   * other.
   */
  public val share: DrawableResource by 
      lazy { init_share() }

  public val share_icon: DrawableResource by 
      lazy { init_share_icon() }

  public val signal: DrawableResource by 
      lazy { init_signal() }

  public val smallCrownCredit: DrawableResource by 
      lazy { init_smallCrownCredit() }

  public val smartphone: DrawableResource by 
      lazy { init_smartphone() }

  public val split2: DrawableResource by 
      lazy { init_split2() }

  public val stripe: DrawableResource by 
      lazy { init_stripe() }

  public val support: DrawableResource by 
      lazy { init_support() }

  public val svip: DrawableResource by 
      lazy { init_svip() }

  public val ticketCancelled: DrawableResource by 
      lazy { init_ticketCancelled() }

  public val ticketClosed: DrawableResource by 
      lazy { init_ticketClosed() }

  public val ticketImage: DrawableResource by 
      lazy { init_ticketImage() }

  public val ticketTick: DrawableResource by 
      lazy { init_ticketTick() }

  public val tos: DrawableResource by 
      lazy { init_tos() }

  public val unrated_star: DrawableResource by 
      lazy { init_unrated_star() }

  public val update_node_list: DrawableResource by 
      lazy { init_update_node_list() }

  public val upgrade_for_nodes: DrawableResource by 
      lazy { init_upgrade_for_nodes() }

  public val upload: DrawableResource by 
      lazy { init_upload() }

  public val verify_email: DrawableResource by 
      lazy { init_verify_email() }

  public val verify_otp_email: DrawableResource by 
      lazy { init_verify_otp_email() }

  public val warning1: DrawableResource by 
      lazy { init_warning1() }

  public val warning2: DrawableResource by 
      lazy { init_warning2() }

  public val wechat_pay: DrawableResource by 
      lazy { init_wechat_pay() }

  public val welcome: DrawableResource by 
      lazy { init_welcome() }

  /**
   * x is the last member. Adding a drawable means adding a member here, a map.put line, an
   * accessor and an init_ function, all with the same spelling, so that all three routes reach it.
   */
  public val x: DrawableResource by 
      lazy { init_x() }
}

/**
 * An extension property cannot have a backing field, so this getter stores nothing and reads
 * CommonMainDrawable0.Blocked on every call. The caching lives in that object's lazy holder.
 */
internal val Res.drawable.Blocked: DrawableResource
  get() = CommonMainDrawable0.Blocked

/**
 * Every call builds a fresh descriptor; only the lazy holder for Blocked calls it, and that is
 * what keeps a single instance. The id is "drawable:" followed by the key, here
 * "drawable:Blocked", and the set holds one item for Blocked.png.
 */
private fun init_Blocked(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Blocked",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Blocked.png", -1, -1),
    )
)

/**
 * Like the other accessors, this one is internal, so Res.drawable.CS is readable anywhere in this
 * module and nowhere outside it.
 */
internal val Res.drawable.CS: DrawableResource
  get() = CommonMainDrawable0.CS

/**
 * ResourceItem has no import at the top of the file, so it is written with its full package.
 * DrawableResource is imported, so its full name here resolves to the same class as the short name
 * in the property types.
 */
private fun init_CS(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:CS",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/CS.png", -1, -1),
    )
)

internal val Res.drawable.ConnectionFailed: DrawableResource
  get() = CommonMainDrawable0.ConnectionFailed

/**
 * The single ResourceItem takes an empty qualifier set. With only one item there is nothing to
 * choose between, so ConnectionFailed.png is the only candidate whatever the locale or theme.
 */
private fun init_ConnectionFailed(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ConnectionFailed",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ConnectionFailed.png", -1,
      -1),
    )
)

internal val Res.drawable.Disconnect: DrawableResource
  get() = CommonMainDrawable0.Disconnect

/**
 * setOf with one element gives a set of size one. The trailing comma after the item is allowed by
 * Kotlin and changes nothing.
 */
private fun init_Disconnect(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Disconnect",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Disconnect.png", -1, -1),
    )
)

internal val Res.drawable.EllipseConnectCN: DrawableResource
  get() = CommonMainDrawable0.EllipseConnectCN

/**
 * CN appears only in the name, the id and the file name; the qualifier set is empty. The library
 * is given no language to match, so the caller's choice of property decides when this image is
 * used.
 */
private fun init_EllipseConnectCN(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseConnectCN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseConnectCN.png", -1, -1),
    )
)

internal val Res.drawable.EllipseConnectEN: DrawableResource
  get() = CommonMainDrawable0.EllipseConnectEN

/**
 * Mirrors init_EllipseConnectCN, with EN in both the id and the path. The two differ in nothing
 * else, so swapping the files on disk swaps what each key shows.
 */
private fun init_EllipseConnectEN(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseConnectEN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseConnectEN.png", -1,
      -1),
    )
)

internal val Res.drawable.EllipseDisconnectCN: DrawableResource
  get() = CommonMainDrawable0.EllipseDisconnectCN

private fun init_EllipseDisconnectCN(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseDisconnectCN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseDisconnectCN.png", -1,
      -1),
    )
)

/**
 * Code in other packages must import this extension before writing
 * Res.drawable.EllipseDisconnectEN, because Kotlin resolves extension properties through imports,
 * not through the receiver.
 */
internal val Res.drawable.EllipseDisconnectEN: DrawableResource
  get() = CommonMainDrawable0.EllipseDisconnectEN

private fun init_EllipseDisconnectEN(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseDisconnectEN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseDisconnectEN.png", -1,
      -1),
    )
)

internal val Res.drawable.EllipseInner: DrawableResource
  get() = CommonMainDrawable0.EllipseInner

/**
 * Nothing here checks that EllipseInner.png exists. The function only records the path string, so
 * a missing or renamed file goes unnoticed when this descriptor is built.
 */
private fun init_EllipseInner(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseInner",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseInner.png", -1, -1),
    )
)

internal val Res.drawable.EllipseOut: DrawableResource
  get() = CommonMainDrawable0.EllipseOut

/**
 * The path keeps the capital E and O of EllipseOut.png. Where the packaged resources are matched
 * case-sensitively, a file saved as ellipseout.png would not be found.
 */
private fun init_EllipseOut(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:EllipseOut",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/EllipseOut.png", -1, -1),
    )
)

internal val Res.drawable.HomeServerRowIcon: DrawableResource
  get() = CommonMainDrawable0.HomeServerRowIcon

/**
 * The path is relative and starts at composeResources with no leading slash, like every other path
 * in this file.
 */
private fun init_HomeServerRowIcon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeServerRowIcon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeServerRowIcon.png", -1,
      -1),
    )
)

internal val Res.drawable.HomeTop1: DrawableResource
  get() = CommonMainDrawable0.HomeTop1

/**
 * HomeTop1.png and HomeTopDark1.png sit in separate descriptors, and neither has a theme
 * qualifier. Asking for HomeTop1 while a dark theme is active still yields HomeTop1.png.
 */
private fun init_HomeTop1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTop1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTop1.png", -1, -1),
    )
)

internal val Res.drawable.HomeTop2: DrawableResource
  get() = CommonMainDrawable0.HomeTop2

private fun init_HomeTop2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTop2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTop2.png", -1, -1),
    )
)

internal val Res.drawable.HomeTop3: DrawableResource
  get() = CommonMainDrawable0.HomeTop3

private fun init_HomeTop3(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTop3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTop3.png", -1, -1),
    )
)

/**
 * The getter performs no theme check. It returns the dark-named descriptor whenever
 * Res.drawable.HomeTopDark1 is read.
 */
internal val Res.drawable.HomeTopDark1: DrawableResource
  get() = CommonMainDrawable0.HomeTopDark1

private fun init_HomeTopDark1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTopDark1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTopDark1.png", -1, -1),
    )
)

internal val Res.drawable.HomeTopDark2: DrawableResource
  get() = CommonMainDrawable0.HomeTopDark2

private fun init_HomeTopDark2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTopDark2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTopDark2.png", -1, -1),
    )
)

internal val Res.drawable.HomeTopDark3: DrawableResource
  get() = CommonMainDrawable0.HomeTopDark3

/**
 * Only the name links HomeTopDark3.png to HomeTop3.png. No field in either descriptor refers to
 * the other.
 */
private fun init_HomeTopDark3(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:HomeTopDark3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/HomeTopDark3.png", -1, -1),
    )
)

internal val Res.drawable.Huawei_en: DrawableResource
  get() = CommonMainDrawable0.Huawei_en

/**
 * The _en suffix lives only in the file name. The qualifier set is empty, so nothing here ties
 * this item to a language.
 */
private fun init_Huawei_en(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Huawei_en",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Huawei_en.png", -1, -1),
    )
)

internal val Res.drawable.Huawei_zh: DrawableResource
  get() = CommonMainDrawable0.Huawei_zh

private fun init_Huawei_zh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Huawei_zh",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Huawei_zh.png", -1, -1),
    )
)

internal val Res.drawable.LeftArrowIcon: DrawableResource
  get() = CommonMainDrawable0.LeftArrowIcon

/**
 * Traced through: Res.drawable.LeftArrowIcon reads CommonMainDrawable0.LeftArrowIcon, whose first
 * read calls this function and stores a descriptor with id "drawable:LeftArrowIcon" and one item
 * for LeftArrowIcon.png. Later reads stop at the lazy holder.
 */
private fun init_LeftArrowIcon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:LeftArrowIcon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/LeftArrowIcon.png", -1, -1),
    )
)

internal val Res.drawable.MyAcc1: DrawableResource
  get() = CommonMainDrawable0.MyAcc1

private fun init_MyAcc1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:MyAcc1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/MyAcc1.png", -1, -1),
    )
)

internal val Res.drawable.MyAccArrow: DrawableResource
  get() = CommonMainDrawable0.MyAccArrow

private fun init_MyAccArrow(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:MyAccArrow",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/MyAccArrow.png", -1, -1),
    )
)

internal val Res.drawable.MyAccArrow2: DrawableResource
  get() = CommonMainDrawable0.MyAccArrow2

/**
 * The digit is part of the file name too: this is MyAccArrow2.png, not a second item under
 * MyAccArrow. The two descriptors share no items.
 */
private fun init_MyAccArrow2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:MyAccArrow2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/MyAccArrow2.png", -1, -1),
    )
)

internal val Res.drawable.MyAccUserIcon: DrawableResource
  get() = CommonMainDrawable0.MyAccUserIcon

/**
 * The folder between composeResources and drawable is spelled exactly like the package declared at
 * the top of the file. It is a literal here, so moving this file to another package leaves the
 * path unchanged.
 */
private fun init_MyAccUserIcon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:MyAccUserIcon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/MyAccUserIcon.png", -1, -1),
    )
)

internal val Res.drawable.Oneplus_en: DrawableResource
  get() = CommonMainDrawable0.Oneplus_en

private fun init_Oneplus_en(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Oneplus_en",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Oneplus_en.png", -1, -1),
    )
)

internal val Res.drawable.Oneplus_zh: DrawableResource
  get() = CommonMainDrawable0.Oneplus_zh

private fun init_Oneplus_zh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Oneplus_zh",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Oneplus_zh.png", -1, -1),
    )
)

internal val Res.drawable.Oppo_en: DrawableResource
  get() = CommonMainDrawable0.Oppo_en

private fun init_Oppo_en(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Oppo_en",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Oppo_en.png", -1, -1),
    )
)

internal val Res.drawable.Oppo_zh: DrawableResource
  get() = CommonMainDrawable0.Oppo_zh

private fun init_Oppo_zh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Oppo_zh",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Oppo_zh.png", -1, -1),
    )
)

internal val Res.drawable.Payment2: DrawableResource
  get() = CommonMainDrawable0.Payment2

/**
 * Payment2.png keeps the upper-case P, matching the key "Payment2". payment.png further down is a
 * separate file with its own id, "drawable:payment".
 */
private fun init_Payment2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Payment2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Payment2.png", -1, -1),
    )
)

internal val Res.drawable.STAdd: DrawableResource
  get() = CommonMainDrawable0.STAdd

/**
 * Worked example: the key "STAdd" yields the id "drawable:STAdd" and a path ending
 * drawable/STAdd.png, with both capitals kept in all three.
 */
private fun init_STAdd(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STAdd",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STAdd.png", -1, -1),
    )
)

internal val Res.drawable.STApps: DrawableResource
  get() = CommonMainDrawable0.STApps

private fun init_STApps(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STApps",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STApps.png", -1, -1),
    )
)

internal val Res.drawable.STCollapse: DrawableResource
  get() = CommonMainDrawable0.STCollapse

/**
 * STCollapse.png and collapse_nodes.png are different files. Nothing in this descriptor refers to
 * the other.
 */
private fun init_STCollapse(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STCollapse",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STCollapse.png", -1, -1),
    )
)

internal val Res.drawable.STExpand: DrawableResource
  get() = CommonMainDrawable0.STExpand

private fun init_STExpand(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STExpand",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STExpand.png", -1, -1),
    )
)

internal val Res.drawable.STRemove: DrawableResource
  get() = CommonMainDrawable0.STRemove

private fun init_STRemove(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STRemove",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STRemove.png", -1, -1),
    )
)

internal val Res.drawable.STWebsite: DrawableResource
  get() = CommonMainDrawable0.STWebsite

private fun init_STWebsite(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:STWebsite",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/STWebsite.png", -1, -1),
    )
)

/**
 * If the receiver type ever declared a member named ServerInfoRowIcon, Kotlin would pick that
 * member over this extension, and this getter would stop being reached.
 */
internal val Res.drawable.ServerInfoRowIcon: DrawableResource
  get() = CommonMainDrawable0.ServerInfoRowIcon

private fun init_ServerInfoRowIcon(): DrawableResource =
      org.jetbrains.compose.resources.DrawableResource(
  "drawable:ServerInfoRowIcon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ServerInfoRowIcon.png", -1,
      -1),
    )
)

internal val Res.drawable.TicketClose: DrawableResource
  get() = CommonMainDrawable0.TicketClose

/**
 * Both -1 arguments are the same in every item in this file. Changing them for one entry would
 * make it the only one that differs.
 */
private fun init_TicketClose(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:TicketClose",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/TicketClose.png", -1, -1),
    )
)

internal val Res.drawable.TicketRight: DrawableResource
  get() = CommonMainDrawable0.TicketRight

private fun init_TicketRight(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:TicketRight",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/TicketRight.png", -1, -1),
    )
)

internal val Res.drawable.Vivo_en: DrawableResource
  get() = CommonMainDrawable0.Vivo_en

private fun init_Vivo_en(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Vivo_en",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Vivo_en.png", -1, -1),
    )
)

internal val Res.drawable.Vivo_zh: DrawableResource
  get() = CommonMainDrawable0.Vivo_zh

private fun init_Vivo_zh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Vivo_zh",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Vivo_zh.png", -1, -1),
    )
)

internal val Res.drawable.Xiaomi_en: DrawableResource
  get() = CommonMainDrawable0.Xiaomi_en

private fun init_Xiaomi_en(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Xiaomi_en",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Xiaomi_en.png", -1, -1),
    )
)

internal val Res.drawable.Xiaomi_zh: DrawableResource
  get() = CommonMainDrawable0.Xiaomi_zh

private fun init_Xiaomi_zh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:Xiaomi_zh",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/Xiaomi_zh.png", -1, -1),
    )
)

internal val Res.drawable.account2: DrawableResource
  get() = CommonMainDrawable0.account2

/**
 * The body is a single expression with an explicit return type. That declared type is what lets
 * the lazy block for account2 infer Lazy<DrawableResource> without further annotation.
 */
private fun init_account2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:account2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/account2.png", -1, -1),
    )
)

internal val Res.drawable.add: DrawableResource
  get() = CommonMainDrawable0.add

/**
 * Short names need no special handling. The id is just "drawable:add", and ids and paths are
 * neither padded nor normalised.
 */
private fun init_add(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:add",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/add.png", -1, -1),
    )
)

internal val Res.drawable.addTicket: DrawableResource
  get() = CommonMainDrawable0.addTicket

/**
 * addTicket.png puts the word Ticket last, while cancelTicket, ticketClosed and TicketClose place
 * it and capitalise it differently. Each path must match its own file exactly.
 */
private fun init_addTicket(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:addTicket",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/addTicket.png", -1, -1),
    )
)

internal val Res.drawable.alert: DrawableResource
  get() = CommonMainDrawable0.alert

private fun init_alert(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:alert",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/alert.png", -1, -1),
    )
)

internal val Res.drawable.alipay: DrawableResource
  get() = CommonMainDrawable0.alipay

private fun init_alipay(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:alipay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/alipay.png", -1, -1),
    )
)

internal val Res.drawable.announcementLaba: DrawableResource
  get() = CommonMainDrawable0.announcementLaba

/**
 * announcementLaba.png is reached only through this descriptor. The similarly named
 * announcements.png has its own init function and is not an alternative item here.
 */
private fun init_announcementLaba(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:announcementLaba",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/announcementLaba.png", -1,
      -1),
    )
)

internal val Res.drawable.announcements: DrawableResource
  get() = CommonMainDrawable0.announcements

private fun init_announcements(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:announcements",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/announcements.png", -1, -1),
    )
)

internal val Res.drawable.arrowrightblack: DrawableResource
  get() = CommonMainDrawable0.arrowrightblack

/**
 * The name is all lower case, unlike its camelCase neighbours. The path arrowrightblack.png must
 * stay lower case for the same reason the key must.
 */
private fun init_arrowrightblack(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:arrowrightblack",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/arrowrightblack.png", -1, -1),
    )
)

internal val Res.drawable.authentication_background: DrawableResource
  get() = CommonMainDrawable0.authentication_background

/**
 * The declaration wraps after the equals sign only because the line is long. The body has the same
 * one-item shape as every other init function.
 */
private fun init_authentication_background(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:authentication_background",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/authentication_background.png", -1,
      -1),
    )
)

internal val Res.drawable.background1: DrawableResource
  get() = CommonMainDrawable0.background1

private fun init_background1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:background1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/background1.png", -1, -1),
    )
)

internal val Res.drawable.background1_onlyline: DrawableResource
  get() = CommonMainDrawable0.background1_onlyline

private fun init_background1_onlyline(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:background1_onlyline",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/background1_onlyline.png", -1,
      -1),
    )
)

internal val Res.drawable.batteryUp: DrawableResource
  get() = CommonMainDrawable0.batteryUp

/**
 * batteryUp.png and settingBattery.png are separate files with separate ids, "drawable:batteryUp"
 * and "drawable:settingBattery". Reading one builds nothing for the other.
 */
private fun init_batteryUp(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:batteryUp",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/batteryUp.png", -1, -1),
    )
)

internal val Res.drawable.bind_email: DrawableResource
  get() = CommonMainDrawable0.bind_email

/**
 * bind_email.png and link_email.png differ in their first word only. They are separate ids,
 * "drawable:bind_email" and "drawable:link_email", and building one leaves the other unbuilt.
 */
private fun init_bind_email(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bind_email",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/bind_email.png", -1, -1),
    )
)

internal val Res.drawable.botAvatar: DrawableResource
  get() = CommonMainDrawable0.botAvatar

/**
 * botAvatar.png and humanSupportAvatar.png are unrelated descriptors. Each has its own lazy holder
 * and is built only when its own property is read.
 */
private fun init_botAvatar(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:botAvatar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/botAvatar.png", -1, -1),
    )
)

internal val Res.drawable.cancelTicket: DrawableResource
  get() = CommonMainDrawable0.cancelTicket

/**
 * cancelTicket.png and ticketCancelled.png use the same two words in reverse order. They are
 * different ids, "drawable:cancelTicket" and "drawable:ticketCancelled", and different files.
 */
private fun init_cancelTicket(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:cancelTicket",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/cancelTicket.png", -1, -1),
    )
)

internal val Res.drawable.chat: DrawableResource
  get() = CommonMainDrawable0.chat

private fun init_chat(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:chat",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/chat.png", -1, -1),
    )
)

internal val Res.drawable.chatRoomSend: DrawableResource
  get() = CommonMainDrawable0.chatRoomSend

/**
 * The id "drawable:chatRoomSend" and the map key "chatRoomSend" differ only by the "drawable:"
 * prefix. Code comparing ids with map keys must strip or add that prefix.
 */
private fun init_chatRoomSend(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:chatRoomSend",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/chatRoomSend.png", -1, -1),
    )
)

internal val Res.drawable.chatRoomStack: DrawableResource
  get() = CommonMainDrawable0.chatRoomStack

private fun init_chatRoomStack(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:chatRoomStack",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/chatRoomStack.png", -1, -1),
    )
)

internal val Res.drawable.chatRoomStackEN: DrawableResource
  get() = CommonMainDrawable0.chatRoomStackEN

private fun init_chatRoomStackEN(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:chatRoomStackEN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/chatRoomStackEN.png", -1, -1),
    )
)

internal val Res.drawable.chatRoomStackZH: DrawableResource
  get() = CommonMainDrawable0.chatRoomStackZH

/**
 * ZH is part of the id "drawable:chatRoomStackZH" and of the file name. The qualifier set stays
 * empty, matching the EN sibling.
 */
private fun init_chatRoomStackZH(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:chatRoomStackZH",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/chatRoomStackZH.png", -1, -1),
    )
)

internal val Res.drawable.check: DrawableResource
  get() = CommonMainDrawable0.check

private fun init_check(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:check",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/check.png", -1, -1),
    )
)

internal val Res.drawable.close: DrawableResource
  get() = CommonMainDrawable0.close

/**
 * close.png is the lower-case entry. TicketClose.png is another file, and a case-sensitive match
 * on "close" does not reach it.
 */
private fun init_close(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:close",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/close.png", -1, -1),
    )
)

internal val Res.drawable.cn_free_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_free_role_card

/**
 * The cn_ prefix appears in the id "drawable:cn_free_role_card" and in the file name. As with the
 * suffix pairs, no language qualifier is attached.
 */
private fun init_cn_free_role_card(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:cn_free_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_free_role_card.png", -1, -1),
    )
)

internal val Res.drawable.cn_invalid_role_card: DrawableResource
  get() = CommonMainDrawable0.cn_invalid_role_card

private fun init_cn_invalid_role_card(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:cn_invalid_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_invalid_role_card.png", -1,
      -1),
    )
)

internal val Res.drawable.collapse_nodes: DrawableResource
  get() = CommonMainDrawable0.collapse_nodes

private fun init_collapse_nodes(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:collapse_nodes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/collapse_nodes.png", -1, -1),
    )
)

internal val Res.drawable.confirm_redeem_credit_item: DrawableResource
  get() = CommonMainDrawable0.confirm_redeem_credit_item

/**
 * This id, "drawable:confirm_redeem_credit_item", is one of the longest in the file. Length makes
 * no difference: ids and paths are plain string literals.
 */
private fun init_confirm_redeem_credit_item(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:confirm_redeem_credit_item",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/confirm_redeem_credit_item.png", -1,
      -1),
    )
)

internal val Res.drawable.confirm_update: DrawableResource
  get() = CommonMainDrawable0.confirm_update

private fun init_confirm_update(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:confirm_update",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/confirm_update.png", -1, -1),
    )
)

internal val Res.drawable.connection: DrawableResource
  get() = CommonMainDrawable0.connection

/**
 * "connection" is lower case and "ConnectionFailed" starts upper case. Their ids and files differ,
 * and a case-sensitive startsWith("connection") does not match the other key.
 */
private fun init_connection(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:connection",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/connection.png", -1, -1),
    )
)

internal val Res.drawable.copy: DrawableResource
  get() = CommonMainDrawable0.copy

/**
 * copy.png and copy_referral.png are two descriptors. The shorter name is not a fallback for the
 * longer one.
 */
private fun init_copy(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:copy",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/copy.png", -1, -1),
    )
)

internal val Res.drawable.copy_referral: DrawableResource
  get() = CommonMainDrawable0.copy_referral

private fun init_copy_referral(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:copy_referral",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/copy_referral.png", -1, -1),
    )
)

internal val Res.drawable.creditStar: DrawableResource
  get() = CommonMainDrawable0.creditStar

/**
 * The capital S inside creditStar.png must match the file as stored. This id is
 * "drawable:creditStar", not "drawable:creditstar".
 */
private fun init_creditStar(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:creditStar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/creditStar.png", -1, -1),
    )
)

internal val Res.drawable.credit_plans_invalid: DrawableResource
  get() = CommonMainDrawable0.credit_plans_invalid

private fun init_credit_plans_invalid(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:credit_plans_invalid",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/credit_plans_invalid.png", -1,
      -1),
    )
)

internal val Res.drawable.crownCredit: DrawableResource
  get() = CommonMainDrawable0.crownCredit

/**
 * crownCredit.png and smallCrownCredit.png are separate files. Only the name suggests they are
 * related; no field links them.
 */
private fun init_crownCredit(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:crownCredit",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/crownCredit.png", -1, -1),
    )
)

internal val Res.drawable.delete: DrawableResource
  get() = CommonMainDrawable0.delete

/**
 * Reading Res.drawable.delete only builds this descriptor. Nothing in this function has side
 * effects beyond creating the objects it returns.
 */
private fun init_delete(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:delete",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/delete.png", -1, -1),
    )
)

internal val Res.drawable.diamond: DrawableResource
  get() = CommonMainDrawable0.diamond

/**
 * diamond.png and diamond_icon.png are independent descriptors. The id "drawable:diamond" is a
 * prefix of "drawable:diamond_icon", but ids are compared whole.
 */
private fun init_diamond(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:diamond",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/diamond.png", -1, -1),
    )
)

internal val Res.drawable.diamond_icon: DrawableResource
  get() = CommonMainDrawable0.diamond_icon

private fun init_diamond_icon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:diamond_icon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/diamond_icon.png", -1, -1),
    )
)

internal val Res.drawable.domainsError: DrawableResource
  get() = CommonMainDrawable0.domainsError

/**
 * domainsError.png follows the camelCase pattern, so its id is "drawable:domainsError" with the
 * capital E kept.
 */
private fun init_domainsError(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:domainsError",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/domainsError.png", -1, -1),
    )
)

internal val Res.drawable.download: DrawableResource
  get() = CommonMainDrawable0.download

/**
 * download.png and upload.png further down are two descriptors. Neither is derived from the other.
 */
private fun init_download(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:download",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/download.png", -1, -1),
    )
)

internal val Res.drawable.edit: DrawableResource
  get() = CommonMainDrawable0.edit

/**
 * A single item with no qualifiers means edit.png is used for every configuration, because the set
 * offers no alternative.
 */
private fun init_edit(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:edit",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/edit.png", -1, -1),
    )
)

internal val Res.drawable.email_verified_badge: DrawableResource
  get() = CommonMainDrawable0.email_verified_badge

/**
 * Underscores pass unchanged into both the id and the path: the key email_verified_badge gives
 * "drawable:email_verified_badge" and email_verified_badge.png.
 */
private fun init_email_verified_badge(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:email_verified_badge",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/email_verified_badge.png", -1,
      -1),
    )
)

internal val Res.drawable.empty_payment_history: DrawableResource
  get() = CommonMainDrawable0.empty_payment_history

/**
 * empty_payment_history.png is unrelated to the payment, payment_fail and payment_success
 * descriptors. Only the word payment is shared.
 */
private fun init_empty_payment_history(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:empty_payment_history",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_payment_history.png", -1,
      -1),
    )
)

internal val Res.drawable.empty_referee: DrawableResource
  get() = CommonMainDrawable0.empty_referee

private fun init_empty_referee(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:empty_referee",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/empty_referee.png", -1, -1),
    )
)

internal val Res.drawable.en_free_role_card: DrawableResource
  get() = CommonMainDrawable0.en_free_role_card

/**
 * The en_ prefix is part of the id "drawable:en_free_role_card". The library receives no language
 * qualifier for it.
 */
private fun init_en_free_role_card(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:en_free_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/en_free_role_card.png", -1, -1),
    )
)

internal val Res.drawable.en_invalid_role_card: DrawableResource
  get() = CommonMainDrawable0.en_invalid_role_card

private fun init_en_invalid_role_card(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:en_invalid_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/en_invalid_role_card.png", -1,
      -1),
    )
)

internal val Res.drawable.en_svip_role_card: DrawableResource
  get() = CommonMainDrawable0.en_svip_role_card

private fun init_en_svip_role_card(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:en_svip_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/en_svip_role_card.png", -1, -1),
    )
)

internal val Res.drawable.en_vip_role_card: DrawableResource
  get() = CommonMainDrawable0.en_vip_role_card

private fun init_en_vip_role_card(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:en_vip_role_card",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/en_vip_role_card.png", -1, -1),
    )
)

internal val Res.drawable.error: DrawableResource
  get() = CommonMainDrawable0.error

/**
 * Traced through: the first read of Res.drawable.error runs this function once and stores a
 * descriptor with id "drawable:error". Each later read returns that stored instance.
 */
private fun init_error(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:error",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/error.png", -1, -1),
    )
)

internal val Res.drawable.expand: DrawableResource
  get() = CommonMainDrawable0.expand

/**
 * expand.png and expand_nodes.png are separate descriptors, as are STExpand.png and this file.
 * Exact names decide which one is read.
 */
private fun init_expand(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:expand",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/expand.png", -1, -1),
    )
)

internal val Res.drawable.expand_nodes: DrawableResource
  get() = CommonMainDrawable0.expand_nodes

private fun init_expand_nodes(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:expand_nodes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/expand_nodes.png", -1, -1),
    )
)

internal val Res.drawable.feedback: DrawableResource
  get() = CommonMainDrawable0.feedback

private fun init_feedback(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:feedback",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/feedback.png", -1, -1),
    )
)

internal val Res.drawable.filter: DrawableResource
  get() = CommonMainDrawable0.filter

/**
 * filter.png is the only item here. Adding a second item to this set would be the one change that
 * gives the library more than one file to pick from for this name.
 */
private fun init_filter(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:filter",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/filter.png", -1, -1),
    )
)

internal val Res.drawable.go_to_subscriptions: DrawableResource
  get() = CommonMainDrawable0.go_to_subscriptions

/**
 * The key go_to_subscriptions keeps its underscores in the id "drawable:go_to_subscriptions" and
 * in the file go_to_subscriptions.png.
 */
private fun init_go_to_subscriptions(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:go_to_subscriptions",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/go_to_subscriptions.png", -1,
      -1),
    )
)

internal val Res.drawable.healthy: DrawableResource
  get() = CommonMainDrawable0.healthy

private fun init_healthy(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:healthy",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/healthy.png", -1, -1),
    )
)

internal val Res.drawable.help2: DrawableResource
  get() = CommonMainDrawable0.help2

/**
 * The 2 in help2 belongs to the name, giving the id "drawable:help2" and the file help2.png. No
 * "help" key appears in the map.
 */
private fun init_help2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:help2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/help2.png", -1, -1),
    )
)

internal val Res.drawable.history: DrawableResource
  get() = CommonMainDrawable0.history

/**
 * history.png and history2.png are separate descriptors with separate lazy holders. Reading one
 * never builds the other.
 */
private fun init_history(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:history",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/history.png", -1, -1),
    )
)

internal val Res.drawable.history2: DrawableResource
  get() = CommonMainDrawable0.history2

private fun init_history2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:history2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/history2.png", -1, -1),
    )
)

internal val Res.drawable.home: DrawableResource
  get() = CommonMainDrawable0.home

/**
 * The lower-case "home" is unrelated to the HomeTop keys. A case-sensitive match on "home" does
 * not reach them.
 */
private fun init_home(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:home",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/home.png", -1, -1),
    )
)

internal val Res.drawable.humanSupportAvatar: DrawableResource
  get() = CommonMainDrawable0.humanSupportAvatar

private fun init_humanSupportAvatar(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:humanSupportAvatar",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/humanSupportAvatar.png", -1,
      -1),
    )
)

internal val Res.drawable.illustration1: DrawableResource
  get() = CommonMainDrawable0.illustration1

/**
 * The digit follows the word directly, giving "drawable:illustration1". The two underscored
 * illustration ids sort after it.
 */
private fun init_illustration1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:illustration1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration1.png", -1, -1),
    )
)

internal val Res.drawable.illustration_trila: DrawableResource
  get() = CommonMainDrawable0.illustration_trila

private fun init_illustration_trila(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:illustration_trila",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration_trila.png", -1,
      -1),
    )
)

internal val Res.drawable.illustration_with_crown: DrawableResource
  get() = CommonMainDrawable0.illustration_with_crown

private fun init_illustration_with_crown(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:illustration_with_crown",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/illustration_with_crown.png",
      -1, -1),
    )
)

internal val Res.drawable.incompatible_nodes: DrawableResource
  get() = CommonMainDrawable0.incompatible_nodes

/**
 * The path incompatible_nodes.png is fixed at compile time. Renaming the file means editing this
 * literal, because the code here does not search for it.
 */
private fun init_incompatible_nodes(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:incompatible_nodes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/incompatible_nodes.png", -1,
      -1),
    )
)

internal val Res.drawable.indicator: DrawableResource
  get() = CommonMainDrawable0.indicator

/**
 * indicator.png has one unqualified item, so every configuration receives the same file.
 */
private fun init_indicator(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:indicator",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/indicator.png", -1, -1),
    )
)

internal val Res.drawable.internet: DrawableResource
  get() = CommonMainDrawable0.internet

private fun init_internet(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:internet",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/internet.png", -1, -1),
    )
)

internal val Res.drawable.invalid_field: DrawableResource
  get() = CommonMainDrawable0.invalid_field

/**
 * invalid_field.png and region_invalid.png share only the word invalid. They are separate ids and
 * separate files.
 */
private fun init_invalid_field(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:invalid_field",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/invalid_field.png", -1, -1),
    )
)

internal val Res.drawable.language: DrawableResource
  get() = CommonMainDrawable0.language

/**
 * The key "language" differs from "settingLanguage". The two descriptors have separate ids and
 * separate files.
 */
private fun init_language(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:language",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/language.png", -1, -1),
    )
)

internal val Res.drawable.link_email: DrawableResource
  get() = CommonMainDrawable0.link_email

private fun init_link_email(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:link_email",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/link_email.png", -1, -1),
    )
)

internal val Res.drawable.lock: DrawableResource
  get() = CommonMainDrawable0.lock

/**
 * lock.png is referenced only here. The descriptor is built on first read and kept by the lazy
 * holder of the lock property.
 */
private fun init_lock(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:lock",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/lock.png", -1, -1),
    )
)

internal val Res.drawable.logo3: DrawableResource
  get() = CommonMainDrawable0.logo3

private fun init_logo3(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:logo3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/logo3.png", -1, -1),
    )
)

internal val Res.drawable.logoCN: DrawableResource
  get() = CommonMainDrawable0.logoCN

/**
 * logoCN.png and logoEN.png are separate descriptors. No locale qualifier chooses between them, so
 * the property the caller reads decides which is used.
 */
private fun init_logoCN(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:logoCN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/logoCN.png", -1, -1),
    )
)

internal val Res.drawable.logoEN: DrawableResource
  get() = CommonMainDrawable0.logoEN

private fun init_logoEN(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:logoEN",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/logoEN.png", -1, -1),
    )
)

internal val Res.drawable.logout: DrawableResource
  get() = CommonMainDrawable0.logout

/**
 * "logout" shares the "logo" prefix with three other ids, but "drawable:logout" is compared as a
 * whole string and matches none of them.
 */
private fun init_logout(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:logout",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/logout.png", -1, -1),
    )
)

internal val Res.drawable.love_filled: DrawableResource
  get() = CommonMainDrawable0.love_filled

/**
 * love_filled.png and love_outlined.png are two descriptors. Switching between them means reading
 * the other property.
 */
private fun init_love_filled(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:love_filled",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/love_filled.png", -1, -1),
    )
)

internal val Res.drawable.love_outlined: DrawableResource
  get() = CommonMainDrawable0.love_outlined

private fun init_love_outlined(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:love_outlined",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/love_outlined.png", -1, -1),
    )
)

internal val Res.drawable.magnifer: DrawableResource
  get() = CommonMainDrawable0.magnifer

/**
 * The spelling magnifer is carried into the id "drawable:magnifer" and into the file name
 * magnifer.png. The file on disk must use it too.
 */
private fun init_magnifer(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:magnifer",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/magnifer.png", -1, -1),
    )
)

internal val Res.drawable.mail: DrawableResource
  get() = CommonMainDrawable0.mail

private fun init_mail(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:mail",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/mail.png", -1, -1),
    )
)

internal val Res.drawable.menu2: DrawableResource
  get() = CommonMainDrawable0.menu2

/**
 * The id is "drawable:menu2". No "menu" key exists in this map, so a lookup for "menu" returns
 * null.
 */
private fun init_menu2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:menu2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/menu2.png", -1, -1),
    )
)

internal val Res.drawable.multi1: DrawableResource
  get() = CommonMainDrawable0.multi1

private fun init_multi1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:multi1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/multi1.png", -1, -1),
    )
)

internal val Res.drawable.multi2: DrawableResource
  get() = CommonMainDrawable0.multi2

/**
 * multi1.png and multi2.png are separate descriptors. The trailing digit is part of each name, not
 * an index the code computes.
 */
private fun init_multi2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:multi2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/multi2.png", -1, -1),
    )
)

internal val Res.drawable.noInternetConnection: DrawableResource
  get() = CommonMainDrawable0.noInternetConnection

/**
 * noInternetConnection.png and ConnectionFailed.png are unrelated descriptors, each built only
 * when its own property is read.
 */
private fun init_noInternetConnection(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:noInternetConnection",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/noInternetConnection.png", -1,
      -1),
    )
)

internal val Res.drawable.notification2: DrawableResource
  get() = CommonMainDrawable0.notification2

private fun init_notification2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:notification2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/notification2.png", -1, -1),
    )
)

internal val Res.drawable.paste: DrawableResource
  get() = CommonMainDrawable0.paste

/**
 * paste.png and copy.png are separate files with separate ids. Building one never builds the
 * other.
 */
private fun init_paste(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:paste",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/paste.png", -1, -1),
    )
)

internal val Res.drawable.payment: DrawableResource
  get() = CommonMainDrawable0.payment

private fun init_payment(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:payment",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/payment.png", -1, -1),
    )
)

internal val Res.drawable.payment_fail: DrawableResource
  get() = CommonMainDrawable0.payment_fail

/**
 * The id "drawable:payment_fail" begins with "drawable:payment", but ids are whole strings, so the
 * two descriptors never match each other.
 */
private fun init_payment_fail(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:payment_fail",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_fail.png", -1, -1),
    )
)

internal val Res.drawable.payment_success: DrawableResource
  get() = CommonMainDrawable0.payment_success

private fun init_payment_success(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:payment_success",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/payment_success.png", -1, -1),
    )
)

internal val Res.drawable.paypal: DrawableResource
  get() = CommonMainDrawable0.paypal

private fun init_paypal(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:paypal",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/paypal.png", -1, -1),
    )
)

internal val Res.drawable.ping_latency: DrawableResource
  get() = CommonMainDrawable0.ping_latency

/**
 * The underscore in ping_latency is kept in both the id and the path, giving ping_latency.png.
 */
private fun init_ping_latency(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ping_latency",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ping_latency.png", -1, -1),
    )
)

internal val Res.drawable.promotion: DrawableResource
  get() = CommonMainDrawable0.promotion

private fun init_promotion(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:promotion",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/promotion.png", -1, -1),
    )
)

internal val Res.drawable.rated_star: DrawableResource
  get() = CommonMainDrawable0.rated_star

/**
 * rated_star.png and unrated_star.png are separate descriptors, so showing one in place of the
 * other means reading the other property.
 */
private fun init_rated_star(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:rated_star",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/rated_star.png", -1, -1),
    )
)

internal val Res.drawable.redeemPointsIcon: DrawableResource
  get() = CommonMainDrawable0.redeemPointsIcon

/**
 * redeemPointsIcon keeps its camelCase capitals in the id "drawable:redeemPointsIcon" and in the
 * file name.
 */
private fun init_redeemPointsIcon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:redeemPointsIcon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/redeemPointsIcon.png", -1, -1),
    )
)

internal val Res.drawable.region_africa: DrawableResource
  get() = CommonMainDrawable0.region_africa

/**
 * Region paths follow one pattern: the key region_africa gives "drawable:region_africa" and a path
 * ending drawable/region_africa.png.
 */
private fun init_region_africa(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_africa",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_africa.png", -1, -1),
    )
)

internal val Res.drawable.region_argentina: DrawableResource
  get() = CommonMainDrawable0.region_argentina

private fun init_region_argentina(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_argentina",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_argentina.png", -1, -1),
    )
)

internal val Res.drawable.region_australia: DrawableResource
  get() = CommonMainDrawable0.region_australia

private fun init_region_australia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_australia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_australia.png", -1, -1),
    )
)

internal val Res.drawable.region_bolivia: DrawableResource
  get() = CommonMainDrawable0.region_bolivia

private fun init_region_bolivia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_bolivia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_bolivia.png", -1, -1),
    )
)

internal val Res.drawable.region_brazil: DrawableResource
  get() = CommonMainDrawable0.region_brazil

/**
 * Only the region_brazil property calls this function, so the descriptor for region_brazil.png is
 * built once, on the first read of that property.
 */
private fun init_region_brazil(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_brazil",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_brazil.png", -1, -1),
    )
)

internal val Res.drawable.region_canada: DrawableResource
  get() = CommonMainDrawable0.region_canada

private fun init_region_canada(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_canada",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_canada.png", -1, -1),
    )
)

internal val Res.drawable.region_chile: DrawableResource
  get() = CommonMainDrawable0.region_chile

private fun init_region_chile(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_chile",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_chile.png", -1, -1),
    )
)

internal val Res.drawable.region_colombia: DrawableResource
  get() = CommonMainDrawable0.region_colombia

private fun init_region_colombia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_colombia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_colombia.png", -1, -1),
    )
)

internal val Res.drawable.region_ecuador: DrawableResource
  get() = CommonMainDrawable0.region_ecuador

private fun init_region_ecuador(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_ecuador",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_ecuador.png", -1, -1),
    )
)

internal val Res.drawable.region_egypt: DrawableResource
  get() = CommonMainDrawable0.region_egypt

private fun init_region_egypt(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_egypt",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_egypt.png", -1, -1),
    )
)

internal val Res.drawable.region_france: DrawableResource
  get() = CommonMainDrawable0.region_france

private fun init_region_france(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_france",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_france.png", -1, -1),
    )
)

internal val Res.drawable.region_germany: DrawableResource
  get() = CommonMainDrawable0.region_germany

private fun init_region_germany(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_germany",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_germany.png", -1, -1),
    )
)

internal val Res.drawable.region_guatemala: DrawableResource
  get() = CommonMainDrawable0.region_guatemala

private fun init_region_guatemala(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_guatemala",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_guatemala.png", -1, -1),
    )
)

internal val Res.drawable.region_hong_kong: DrawableResource
  get() = CommonMainDrawable0.region_hong_kong

/**
 * This is a worked example of how the names line up. The property region_hong_kong has the id
 * "drawable:region_hong_kong" and reads
 * composeResources/lanbeza.composeapp.generated.resources/drawable/region_hong_kong.png. The
 * map key is also "region_hong_kong". All four must stay identical for the typed accessor and the
 * name lookup to reach this same file.
 */
private fun init_region_hong_kong(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_hong_kong",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_hong_kong.png", -1, -1),
    )
)

internal val Res.drawable.region_india: DrawableResource
  get() = CommonMainDrawable0.region_india

private fun init_region_india(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_india",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_india.png", -1, -1),
    )
)

internal val Res.drawable.region_indonesia: DrawableResource
  get() = CommonMainDrawable0.region_indonesia

private fun init_region_indonesia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_indonesia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_indonesia.png", -1, -1),
    )
)

internal val Res.drawable.region_invalid: DrawableResource
  get() = CommonMainDrawable0.region_invalid

/**
 * region_invalid.png is an ordinary item. Nothing in this function ties it to missing or unknown
 * regions.
 */
private fun init_region_invalid(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_invalid",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_invalid.png", -1, -1),
    )
)

internal val Res.drawable.region_israel: DrawableResource
  get() = CommonMainDrawable0.region_israel

private fun init_region_israel(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_israel",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_israel.png", -1, -1),
    )
)

internal val Res.drawable.region_italy: DrawableResource
  get() = CommonMainDrawable0.region_italy

private fun init_region_italy(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_italy",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_italy.png", -1, -1),
    )
)

internal val Res.drawable.region_japan: DrawableResource
  get() = CommonMainDrawable0.region_japan

private fun init_region_japan(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_japan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_japan.png", -1, -1),
    )
)

internal val Res.drawable.region_korea: DrawableResource
  get() = CommonMainDrawable0.region_korea

private fun init_region_korea(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_korea",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_korea.png", -1, -1),
    )
)

internal val Res.drawable.region_malaysia: DrawableResource
  get() = CommonMainDrawable0.region_malaysia

private fun init_region_malaysia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_malaysia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_malaysia.png", -1, -1),
    )
)

internal val Res.drawable.region_mexico: DrawableResource
  get() = CommonMainDrawable0.region_mexico

private fun init_region_mexico(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_mexico",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_mexico.png", -1, -1),
    )
)

internal val Res.drawable.region_morocco: DrawableResource
  get() = CommonMainDrawable0.region_morocco

private fun init_region_morocco(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_morocco",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_morocco.png", -1, -1),
    )
)

internal val Res.drawable.region_netherlands: DrawableResource
  get() = CommonMainDrawable0.region_netherlands

private fun init_region_netherlands(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_netherlands",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_netherlands.png", -1,
      -1),
    )
)

internal val Res.drawable.region_nigeria: DrawableResource
  get() = CommonMainDrawable0.region_nigeria

private fun init_region_nigeria(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_nigeria",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_nigeria.png", -1, -1),
    )
)

internal val Res.drawable.region_peru: DrawableResource
  get() = CommonMainDrawable0.region_peru

private fun init_region_peru(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_peru",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_peru.png", -1, -1),
    )
)

internal val Res.drawable.region_philippines: DrawableResource
  get() = CommonMainDrawable0.region_philippines

private fun init_region_philippines(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_philippines",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_philippines.png", -1, -1),
    )
)

internal val Res.drawable.region_poland: DrawableResource
  get() = CommonMainDrawable0.region_poland

private fun init_region_poland(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_poland",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_poland.png", -1, -1),
    )
)

internal val Res.drawable.region_russia: DrawableResource
  get() = CommonMainDrawable0.region_russia

private fun init_region_russia(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_russia",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_russia.png", -1, -1),
    )
)

internal val Res.drawable.region_singapore: DrawableResource
  get() = CommonMainDrawable0.region_singapore

private fun init_region_singapore(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_singapore",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_singapore.png", -1, -1),
    )
)

internal val Res.drawable.region_spain: DrawableResource
  get() = CommonMainDrawable0.region_spain

private fun init_region_spain(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_spain",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_spain.png", -1, -1),
    )
)

internal val Res.drawable.region_sweden: DrawableResource
  get() = CommonMainDrawable0.region_sweden

private fun init_region_sweden(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_sweden",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_sweden.png", -1, -1),
    )
)

internal val Res.drawable.region_switzerland: DrawableResource
  get() = CommonMainDrawable0.region_switzerland

private fun init_region_switzerland(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_switzerland",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_switzerland.png", -1,
      -1),
    )
)

internal val Res.drawable.region_taiwan: DrawableResource
  get() = CommonMainDrawable0.region_taiwan

private fun init_region_taiwan(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_taiwan",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_taiwan.png", -1, -1),
    )
)

internal val Res.drawable.region_thailand: DrawableResource
  get() = CommonMainDrawable0.region_thailand

private fun init_region_thailand(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_thailand",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_thailand.png", -1, -1),
    )
)

internal val Res.drawable.region_turkey: DrawableResource
  get() = CommonMainDrawable0.region_turkey

private fun init_region_turkey(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_turkey",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_turkey.png", -1, -1),
    )
)

internal val Res.drawable.region_uae: DrawableResource
  get() = CommonMainDrawable0.region_uae

/**
 * Worked example: the key region_uae yields the id "drawable:region_uae" and a path ending
 * drawable/region_uae.png.
 */
private fun init_region_uae(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_uae",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_uae.png", -1, -1),
    )
)

internal val Res.drawable.region_ukraine: DrawableResource
  get() = CommonMainDrawable0.region_ukraine

private fun init_region_ukraine(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_ukraine",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_ukraine.png", -1, -1),
    )
)

internal val Res.drawable.region_united_kingdom: DrawableResource
  get() = CommonMainDrawable0.region_united_kingdom

/**
 * Two underscores in the key become two in the id, "drawable:region_united_kingdom", and in the
 * file region_united_kingdom.png.
 */
private fun init_region_united_kingdom(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_united_kingdom",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_united_kingdom.png", -1,
      -1),
    )
)

internal val Res.drawable.region_united_states: DrawableResource
  get() = CommonMainDrawable0.region_united_states

private fun init_region_united_states(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_united_states",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_united_states.png", -1,
      -1),
    )
)

internal val Res.drawable.region_vietnam: DrawableResource
  get() = CommonMainDrawable0.region_vietnam

private fun init_region_vietnam(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:region_vietnam",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/region_vietnam.png", -1, -1),
    )
)

internal val Res.drawable.remove_device: DrawableResource
  get() = CommonMainDrawable0.remove_device

/**
 * remove_device.png, remove_device_fail.png and remove_device_success.png are three descriptors.
 * Each is built only when its own property is read.
 */
private fun init_remove_device(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:remove_device",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device.png", -1, -1),
    )
)

internal val Res.drawable.remove_device_fail: DrawableResource
  get() = CommonMainDrawable0.remove_device_fail

private fun init_remove_device_fail(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:remove_device_fail",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device_fail.png", -1,
      -1),
    )
)

internal val Res.drawable.remove_device_success: DrawableResource
  get() = CommonMainDrawable0.remove_device_success

private fun init_remove_device_success(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:remove_device_success",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/remove_device_success.png", -1,
      -1),
    )
)

internal val Res.drawable.reportProblem1: DrawableResource
  get() = CommonMainDrawable0.reportProblem1

private fun init_reportProblem1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:reportProblem1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/reportProblem1.png", -1, -1),
    )
)

internal val Res.drawable.rocket: DrawableResource
  get() = CommonMainDrawable0.rocket

/**
 * rocket.png is the only item, so it is used wherever Res.drawable.rocket is read, whatever the
 * theme or language.
 */
private fun init_rocket(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:rocket",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/rocket.png", -1, -1),
    )
)

internal val Res.drawable.searchAnnouncement: DrawableResource
  get() = CommonMainDrawable0.searchAnnouncement

/**
 * searchAnnouncement.png is unrelated to settingAnnouncement.png and announcements.png, apart from
 * the shared word in their names.
 */
private fun init_searchAnnouncement(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:searchAnnouncement",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/searchAnnouncement.png", -1,
      -1),
    )
)

internal val Res.drawable.security: DrawableResource
  get() = CommonMainDrawable0.security

private fun init_security(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:security",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/security.png", -1, -1),
    )
)

internal val Res.drawable.setting2: DrawableResource
  get() = CommonMainDrawable0.setting2

/**
 * The 2 in setting2 is part of the id "drawable:setting2" and of the file name. It sorts before
 * every lettered setting id.
 */
private fun init_setting2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:setting2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/setting2.png", -1, -1),
    )
)

internal val Res.drawable.settingAbout: DrawableResource
  get() = CommonMainDrawable0.settingAbout

private fun init_settingAbout(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingAbout",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingAbout.png", -1, -1),
    )
)

internal val Res.drawable.settingAnnouncement: DrawableResource
  get() = CommonMainDrawable0.settingAnnouncement

private fun init_settingAnnouncement(): DrawableResource =
    org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingAnnouncement",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingAnnouncement.png", -1,
      -1),
    )
)

internal val Res.drawable.settingArrow: DrawableResource
  get() = CommonMainDrawable0.settingArrow

/**
 * settingArrow.png and settingArrow2.png are separate descriptors. The digit is part of the name
 * and selects nothing.
 */
private fun init_settingArrow(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingArrow",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingArrow.png", -1, -1),
    )
)

internal val Res.drawable.settingArrow2: DrawableResource
  get() = CommonMainDrawable0.settingArrow2

private fun init_settingArrow2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingArrow2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingArrow2.png", -1, -1),
    )
)

internal val Res.drawable.settingBattery: DrawableResource
  get() = CommonMainDrawable0.settingBattery

private fun init_settingBattery(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingBattery",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingBattery.png", -1, -1),
    )
)

internal val Res.drawable.settingDark: DrawableResource
  get() = CommonMainDrawable0.settingDark

private fun init_settingDark(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingDark",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingDark.png", -1, -1),
    )
)

internal val Res.drawable.settingLanguage: DrawableResource
  get() = CommonMainDrawable0.settingLanguage

private fun init_settingLanguage(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingLanguage",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingLanguage.png", -1, -1),
    )
)

internal val Res.drawable.settingPlatform: DrawableResource
  get() = CommonMainDrawable0.settingPlatform

private fun init_settingPlatform(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingPlatform",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingPlatform.png", -1, -1),
    )
)

internal val Res.drawable.settingPrivacy: DrawableResource
  get() = CommonMainDrawable0.settingPrivacy

private fun init_settingPrivacy(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingPrivacy",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingPrivacy.png", -1, -1),
    )
)

internal val Res.drawable.settingTOS: DrawableResource
  get() = CommonMainDrawable0.settingTOS

/**
 * TOS stays upper case in the id "drawable:settingTOS" and in settingTOS.png, unlike the
 * all-lower-case tos.png.
 */
private fun init_settingTOS(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:settingTOS",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/settingTOS.png", -1, -1),
    )
)

internal val Res.drawable.share: DrawableResource
  get() = CommonMainDrawable0.share

private fun init_share(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:share",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/share.png", -1, -1),
    )
)

internal val Res.drawable.share_icon: DrawableResource
  get() = CommonMainDrawable0.share_icon

/**
 * share_icon.png and share.png are independent. The id "drawable:share" is a prefix of this one,
 * but ids are compared whole.
 */
private fun init_share_icon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:share_icon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/share_icon.png", -1, -1),
    )
)

internal val Res.drawable.signal: DrawableResource
  get() = CommonMainDrawable0.signal

private fun init_signal(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:signal",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/signal.png", -1, -1),
    )
)

internal val Res.drawable.smallCrownCredit: DrawableResource
  get() = CommonMainDrawable0.smallCrownCredit

/**
 * smallCrownCredit.png keeps both inner capitals. The id is "drawable:smallCrownCredit".
 */
private fun init_smallCrownCredit(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:smallCrownCredit",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/smallCrownCredit.png", -1, -1),
    )
)

internal val Res.drawable.smartphone: DrawableResource
  get() = CommonMainDrawable0.smartphone

private fun init_smartphone(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:smartphone",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/smartphone.png", -1, -1),
    )
)

internal val Res.drawable.split2: DrawableResource
  get() = CommonMainDrawable0.split2

/**
 * The id is "drawable:split2". No plain "split" key is put into the map, so a lookup for "split"
 * returns null.
 */
private fun init_split2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:split2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/split2.png", -1, -1),
    )
)

internal val Res.drawable.stripe: DrawableResource
  get() = CommonMainDrawable0.stripe

private fun init_stripe(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:stripe",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/stripe.png", -1, -1),
    )
)

internal val Res.drawable.support: DrawableResource
  get() = CommonMainDrawable0.support

private fun init_support(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:support",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/support.png", -1, -1),
    )
)

internal val Res.drawable.svip: DrawableResource
  get() = CommonMainDrawable0.svip

/**
 * svip.png is a separate file from en_svip_role_card.png. Reading Res.drawable.svip builds only
 * this descriptor.
 */
private fun init_svip(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:svip",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/svip.png", -1, -1),
    )
)

internal val Res.drawable.ticketCancelled: DrawableResource
  get() = CommonMainDrawable0.ticketCancelled

/**
 * ticketCancelled.png sorts before ticketClosed.png because 'a' is below 'l' at the eighth
 * character. Order plays no part in how either is loaded.
 */
private fun init_ticketCancelled(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ticketCancelled",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ticketCancelled.png", -1, -1),
    )
)

internal val Res.drawable.ticketClosed: DrawableResource
  get() = CommonMainDrawable0.ticketClosed

private fun init_ticketClosed(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ticketClosed",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ticketClosed.png", -1, -1),
    )
)

internal val Res.drawable.ticketImage: DrawableResource
  get() = CommonMainDrawable0.ticketImage

private fun init_ticketImage(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ticketImage",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ticketImage.png", -1, -1),
    )
)

internal val Res.drawable.ticketTick: DrawableResource
  get() = CommonMainDrawable0.ticketTick

private fun init_ticketTick(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ticketTick",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/ticketTick.png", -1, -1),
    )
)

internal val Res.drawable.tos: DrawableResource
  get() = CommonMainDrawable0.tos

/**
 * tos.png is all lower case. Its id, "drawable:tos", differs from "drawable:settingTOS" in both
 * length and case.
 */
private fun init_tos(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:tos",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/tos.png", -1, -1),
    )
)

internal val Res.drawable.unrated_star: DrawableResource
  get() = CommonMainDrawable0.unrated_star

private fun init_unrated_star(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:unrated_star",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/unrated_star.png", -1, -1),
    )
)

internal val Res.drawable.update_node_list: DrawableResource
  get() = CommonMainDrawable0.update_node_list

/**
 * The key update_node_list uses the singular node, and it carries into the id
 * "drawable:update_node_list" and the file name.
 */
private fun init_update_node_list(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:update_node_list",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/update_node_list.png", -1, -1),
    )
)

internal val Res.drawable.upgrade_for_nodes: DrawableResource
  get() = CommonMainDrawable0.upgrade_for_nodes

private fun init_upgrade_for_nodes(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:upgrade_for_nodes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/upgrade_for_nodes.png", -1, -1),
    )
)

internal val Res.drawable.upload: DrawableResource
  get() = CommonMainDrawable0.upload

/**
 * upload.png and download.png are independent descriptors with separate lazy holders.
 */
private fun init_upload(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:upload",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/upload.png", -1, -1),
    )
)

internal val Res.drawable.verify_email: DrawableResource
  get() = CommonMainDrawable0.verify_email

private fun init_verify_email(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:verify_email",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/verify_email.png", -1, -1),
    )
)

internal val Res.drawable.verify_otp_email: DrawableResource
  get() = CommonMainDrawable0.verify_otp_email

/**
 * verify_otp_email.png and verify_email.png differ by the inserted otp_. They are separate ids and
 * separate files.
 */
private fun init_verify_otp_email(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:verify_otp_email",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/verify_otp_email.png", -1, -1),
    )
)

internal val Res.drawable.warning1: DrawableResource
  get() = CommonMainDrawable0.warning1

private fun init_warning1(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:warning1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/warning1.png", -1, -1),
    )
)

internal val Res.drawable.warning2: DrawableResource
  get() = CommonMainDrawable0.warning2

/**
 * warning1.png and warning2.png are separate descriptors. The digit is part of each name and is
 * not computed.
 */
private fun init_warning2(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:warning2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/warning2.png", -1, -1),
    )
)

internal val Res.drawable.wechat_pay: DrawableResource
  get() = CommonMainDrawable0.wechat_pay

private fun init_wechat_pay(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:wechat_pay",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/wechat_pay.png", -1, -1),
    )
)

internal val Res.drawable.welcome: DrawableResource
  get() = CommonMainDrawable0.welcome

/**
 * welcome.png has one unqualified item, so every configuration receives this same file.
 */
private fun init_welcome(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:welcome",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/welcome.png", -1, -1),
    )
)

/**
 * As with every accessor here, this getter only forwards. Res.drawable.x and CommonMainDrawable0.x
 * return the same instance once it has been built.
 */
internal val Res.drawable.x: DrawableResource
  get() = CommonMainDrawable0.x

/**
 * Worked example: the single-letter key x gives the id "drawable:x" and a path ending
 * drawable/x.png. A one-character name needs no special handling.
 */
private fun init_x(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:x",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/lanbeza.composeapp.generated.resources/drawable/x.png", -1, -1),
    )
)
