/*
 * Holds one lazily built DrawableResource per image name in a single object, so each value is
 * created on its first read and reused afterwards. Every property has the same shape: a
 * DrawableResource-typed val delegated to lazy, whose block calls the init_ function named after
 * that property. There is no required call order, because each property initializes on its own and
 * reading one never initializes another. The only shared state is the object itself, which Kotlin
 * creates once, on the first access to any member.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Because the object is private at top level, it and its public vals can be referenced only from
 * code in this same file, and the public modifier on each member does not widen that. When Kotlin
 * creates the object on first access, it builds one Lazy holder per property but runs no init_
 * function.
 */
private object CommonMainDrawable0 {
  /**
   * The lazy delegate uses the default synchronized mode. If two threads read Blocked for the
   * first time together, init_Blocked() runs once and both get the same instance. If that call
   * throws, nothing is cached and the next read calls it again.
   */
  public val Blocked: DrawableResource by 
      lazy { init_Blocked() }

  /**
   * Entries follow character-code order, not case-insensitive order. That is why CS comes before
   * ConnectionFailed: the second letter 'S' has a lower code than 'o'. The order has no effect at
   * run time.
   */
  public val CS: DrawableResource by 
      lazy { init_CS() }

  public val ConnectionFailed: DrawableResource by 
      lazy { init_ConnectionFailed() }

  public val Disconnect: DrawableResource by 
      lazy { init_Disconnect() }

  /**
   * EllipseConnectCN/EN and EllipseDisconnectCN/EN are four separate properties. The suffix is
   * part of each identifier, so each pair is two independent lazy values with two separate init_
   * calls.
   */
  public val EllipseConnectCN: DrawableResource by 
      lazy { init_EllipseConnectCN() }

  public val EllipseConnectEN: DrawableResource by 
      lazy { init_EllipseConnectEN() }

  public val EllipseDisconnectCN: DrawableResource by 
      lazy { init_EllipseDisconnectCN() }

  public val EllipseDisconnectEN: DrawableResource by 
      lazy { init_EllipseDisconnectEN() }

  public val EllipseInner: DrawableResource by 
      lazy { init_EllipseInner() }

  public val EllipseOut: DrawableResource by 
      lazy { init_EllipseOut() }

  public val HomeServerRowIcon: DrawableResource by 
      lazy { init_HomeServerRowIcon() }

  /**
   * HomeTop1 to HomeTop3 and HomeTopDark1 to HomeTopDark3 are six independent entries. Reading a
   * light entry never initializes its Dark counterpart, so each of the six makes its own init_
   * call on first use.
   */
  public val HomeTop1: DrawableResource by 
      lazy { init_HomeTop1() }

  public val HomeTop2: DrawableResource by 
      lazy { init_HomeTop2() }

  public val HomeTop3: DrawableResource by 
      lazy { init_HomeTop3() }

  public val HomeTopDark1: DrawableResource by 
      lazy { init_HomeTopDark1() }

  public val HomeTopDark2: DrawableResource by 
      lazy { init_HomeTopDark2() }

  public val HomeTopDark3: DrawableResource by 
      lazy { init_HomeTopDark3() }

  /**
   * Vendor names use lowercase _en and _zh suffixes, unlike the uppercase CN/EN suffixes above.
   * Kotlin names are case-sensitive, so references must match exactly: Huawei_en is not Huawei_EN.
   */
  public val Huawei_en: DrawableResource by 
      lazy { init_Huawei_en() }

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

  /**
   * Payment2 and the lowercase payment further down are unrelated properties with separate caches,
   * so reading one leaves the other uninitialized.
   */
  public val Payment2: DrawableResource by 
      lazy { init_Payment2() }

  /**
   * ST-prefixed names sort before ServerInfoRowIcon because uppercase 'T' has a lower character
   * code than lowercase 'e'.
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

  /**
   * TicketClose here and ticketClosed further down differ in case and ending, so they are two
   * distinct properties, each with its own init_ function.
   */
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

  /**
   * From here on, names start with a lowercase letter. Under character-code order, every name
   * beginning with an uppercase letter sits above this point.
   */
  public val account2: DrawableResource by 
      lazy { init_account2() }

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

  public val chatRoomStack: DrawableResource by 
      lazy { init_chatRoomStack() }

  /**
   * chatRoomStack, chatRoomStackEN and chatRoomStackZH are three distinct values. In this code the
   * unsuffixed one is not a fallback for the other two, and each resolves only through its own
   * init_ function.
   */
  public val chatRoomStackEN: DrawableResource by 
      lazy { init_chatRoomStackEN() }

  public val chatRoomStackZH: DrawableResource by 
      lazy { init_chatRoomStackZH() }

  public val check: DrawableResource by 
      lazy { init_check() }

  public val close: DrawableResource by 
      lazy { init_close() }

  /**
   * The cn_ and en_ role cards are not symmetric. The cn_ side has only free and invalid entries,
   * while the en_ side also has svip and vip, so a name-based lookup for a cn_ vip or svip card
   * finds no property here.
   */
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

  /**
   * The declared type on each val limits what its init_ function may return. Anything that is not
   * a DrawableResource or a subtype fails to compile, rather than failing on first read.
   */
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

  /**
   * history sorts before history2 because a name that is a prefix of another always comes first in
   * character-code order.
   */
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

  public val lock: DrawableResource by 
      lazy { init_lock() }

  /**
   * logo3 sorts before logoCN and logoEN because the digit '3' has a lower code than 'C' or 'E'.
   */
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

  /**
   * payment, payment_fail and payment_success each hold their own value. The shared prefix does
   * not link their initialization or caching.
   */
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
   * The region_ block runs alphabetically from region_africa to region_vietnam. region_invalid
   * sits in the middle by spelling, between region_indonesia and region_israel, rather than at
   * either end.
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

  /**
   * remove_device sorts before remove_device_fail and remove_device_success by the prefix rule.
   * Each of the three initializes independently.
   */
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

  /**
   * setting2 comes before settingAbout because '2' sorts below 'A'. The settingArrow and
   * settingArrow2 pair follows the same prefix rule.
   */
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
   * share and share_icon are separate entries. Reading share_icon does not initialize share, and
   * neither reuses the other's instance.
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

  /**
   * The four ticket entries differ only after the word ticket and are ordered by the next capital:
   * Cancelled, Closed, Image, Tick.
   */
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
   * A new entry keeps the same three-part shape: a DrawableResource val, a lazy delegate, and a
   * call to init_ followed by the property name. It goes at its character-code position among the
   * others, though placement does not change behaviour.
   */
  public val x: DrawableResource by 
      lazy { init_x() }
}
