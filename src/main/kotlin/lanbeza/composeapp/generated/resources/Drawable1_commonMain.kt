/*
 * Maps each named drawable image to a DrawableResource that records a string id and the path of
 * one image file under a shared prefix, and offers those objects two ways. Each entry is a lazily
 * built property of a single private object. Internal extension properties on Res.drawable forward
 * to those properties for code that asks for an image by name. A collector function copies every
 * entry into a caller-supplied map keyed by the bare name. No entry carries qualifiers, so
 * language, theme and size variants exist only as separately named entries, and no call order is
 * required.
 */
package lanbeza.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared prefix of every file path below. Each path is this prefix, then "drawable/", then the
 * file name, so cn_free_credits resolves to
 * "composeResources/lanbeza.composeapp.generated.resources/drawable/cn_free_credits.webp". Because
 * it is private and const, it is inlined where used and only this file can see it. Changing it
 * moves every path at once, and the stored files must move with it or the paths will no longer
 * name them.
 */
private const val MD: String = "composeResources/lanbeza.composeapp.generated.resources/"

/**
 * Holds one DrawableResource per image, each behind a lazy delegate, so no DrawableResource exists
 * until its property is first read. The object is private, so outside code reaches these values
 * only through the Res.drawable extensions and the collector function at the end of the file.
 * Kotlin's lazy without a mode argument synchronizes the first read, so two threads reading the
 * same property at once still share a single instance.
 */
private object CommonMainDrawable1 {
  /**
   * Every property follows this pattern: the id is "drawable:" plus the property name, and the
   * item set holds exactly one ResourceItem with an empty qualifier set. Its path is MD +
   * "drawable/" + the same name + the file extension. When adding or renaming an entry, keep the
   * property name, the id suffix, the file stem and the collector's map key identical, because
   * nothing here ties them together except writing them the same way.
   */
  public val cn_dark_lg_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_dark_lg_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_dark_lg_free_rolecard.webp", -1, -1),
      )) }

  /**
   * The cn_ and en_ entries come in parallel sets, such as this one and
   * en_dark_md_expired_rolecard further down. Both have empty qualifier sets, so the resource
   * system has no qualifier to choose between them. The caller picks the language by picking the
   * property name.
   */
  public val cn_dark_md_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_dark_md_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_dark_md_expired_rolecard.webp", -1, -1),
      )) }

  /**
   * Size is part of the name (lg, md, sm), not a density or screen qualifier, so the same file is
   * used on every display. Showing a different size means reading a different property.
   */
  public val cn_dark_md_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_dark_md_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_dark_md_free_rolecard.webp", -1, -1),
      )) }

  public val cn_dark_sm_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_dark_sm_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_dark_sm_expired_rolecard.webp", -1, -1),
      )) }

  public val cn_dark_sm_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_dark_sm_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_dark_sm_free_rolecard.webp", -1, -1),
      )) }

  public val cn_free_credits: DrawableResource by 
      lazy { DrawableResource("drawable:cn_free_credits", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_free_credits.webp", -1, -1),
      )) }

  /**
   * This is a single entry with no theme or size part in its name. Whatever theme is active, a
   * caller that reads cn_invalid_role_card always gets this one file.
   */
  public val cn_invalid_role_card: DrawableResource by 
      lazy { DrawableResource("drawable:cn_invalid_role_card", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_invalid_role_card.webp", -1, -1),
      )) }

  public val cn_light_lg_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_lg_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_lg_expired_rolecard.webp", -1, -1),
      )) }

  public val cn_light_lg_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_lg_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_lg_free_rolecard.webp", -1, -1),
      )) }

  public val cn_light_md_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_md_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_md_expired_rolecard.webp", -1, -1),
      )) }

  public val cn_light_md_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_md_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_md_free_rolecard.webp", -1, -1),
      )) }

  public val cn_light_sm_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_sm_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_sm_expired_rolecard.webp", -1, -1),
      )) }

  public val cn_light_sm_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:cn_light_sm_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_light_sm_free_rolecard.webp", -1, -1),
      )) }

  /**
   * The four onboarding images are four separate properties numbered 1 to 4. No list or index in
   * this file groups them, so code that steps through them has to name each property or build the
   * name and look it up in the map the collector fills.
   */
  public val cn_onboarding1: DrawableResource by 
      lazy { DrawableResource("drawable:cn_onboarding1", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_onboarding1.webp", -1, -1),
      )) }

  public val cn_onboarding2: DrawableResource by 
      lazy { DrawableResource("drawable:cn_onboarding2", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_onboarding2.webp", -1, -1),
      )) }

  public val cn_onboarding3: DrawableResource by 
      lazy { DrawableResource("drawable:cn_onboarding3", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_onboarding3.webp", -1, -1),
      )) }

  public val cn_onboarding4: DrawableResource by 
      lazy { DrawableResource("drawable:cn_onboarding4", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_onboarding4.webp", -1, -1),
      )) }

  public val cn_private_browsing: DrawableResource by 
      lazy { DrawableResource("drawable:cn_private_browsing", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_private_browsing.webp", -1, -1),
      )) }

  /**
   * The word order differs from the neighbouring cn_svip_renew_btn (renew_vip versus svip_renew).
   * Code that builds these names from parts would need both orders, because a lookup by a
   * reordered name finds no entry.
   */
  public val cn_renew_vip_btn: DrawableResource by 
      lazy { DrawableResource("drawable:cn_renew_vip_btn", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_renew_vip_btn.webp", -1, -1),
      )) }

  public val cn_svip_renew_btn: DrawableResource by 
      lazy { DrawableResource("drawable:cn_svip_renew_btn", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_svip_renew_btn.webp", -1, -1),
      )) }

  public val cn_upgrade_btn: DrawableResource by 
      lazy { DrawableResource("drawable:cn_upgrade_btn", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cn_upgrade_btn.webp", -1, -1),
      )) }

  /**
   * collapse_nodes and expand_nodes, like collapse_region and expand_region and the dropdown_
   * pair, are independent entries with their own files. Switching between the two states means the
   * caller reads the other property; nothing here links them.
   */
  public val collapse_nodes: DrawableResource by 
      lazy { DrawableResource("drawable:collapse_nodes", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/collapse_nodes.webp", -1, -1),
      )) }

  public val collapse_region: DrawableResource by 
      lazy { DrawableResource("drawable:collapse_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/collapse_region.webp", -1, -1),
      )) }

  /**
   * The region images share a <country>_region naming. The map filled by
   * _collectCommonMainDrawable1Resources holds only the region entries declared in this object, so
   * a name built for any other country finds no entry from that function.
   */
  public val colombia_region: DrawableResource by 
      lazy { DrawableResource("drawable:colombia_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/colombia_region.webp", -1, -1),
      )) }

  public val confirm_redeem_credit_icon: DrawableResource by 
      lazy { DrawableResource("drawable:confirm_redeem_credit_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/confirm_redeem_credit_icon.webp", -1, -1),
      )) }

  public val confirm_update: DrawableResource by 
      lazy { DrawableResource("drawable:confirm_update", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/confirm_update.webp", -1, -1),
      )) }

  public val connection: DrawableResource by 
      lazy { DrawableResource("drawable:connection", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/connection.webp", -1, -1),
      )) }

  /**
   * Names mix camelCase and snake_case. The id, the path and the map key copy the property name
   * exactly, so this entry's file must be named connectionFailedIcon.webp with that capitalization
   * where file names are case-sensitive.
   */
  public val connectionFailedIcon: DrawableResource by 
      lazy { DrawableResource("drawable:connectionFailedIcon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/connectionFailedIcon.webp", -1, -1),
      )) }

  public val contentCopy: DrawableResource by 
      lazy { DrawableResource("drawable:contentCopy", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/contentCopy.webp", -1, -1),
      )) }

  /**
   * copy and contentCopy are separate entries with separate files. Reading one never yields the
   * other's image, even though their names are close.
   */
  public val copy: DrawableResource by 
      lazy { DrawableResource("drawable:copy", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/copy.webp", -1, -1),
      )) }

  public val credit_metrics_icon: DrawableResource by 
      lazy { DrawableResource("drawable:credit_metrics_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/credit_metrics_icon.webp", -1, -1),
      )) }

  public val credit_plan_ineligible_icon: DrawableResource by 
      lazy { DrawableResource("drawable:credit_plan_ineligible_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/credit_plan_ineligible_icon.webp", -1, -1),
      )) }

  public val credit_plans_icon: DrawableResource by 
      lazy { DrawableResource("drawable:credit_plans_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/credit_plans_icon.webp", -1, -1),
      )) }

  /**
   * The credit_ entries are listed apart from crownCredit below because they are ordered by
   * character code ('e' before 'o'). A new entry keeps that order only if it is inserted by the
   * same rule.
   */
  public val credit_point_icon: DrawableResource by 
      lazy { DrawableResource("drawable:credit_point_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/credit_point_icon.webp", -1, -1),
      )) }

  public val crownCredit: DrawableResource by 
      lazy { DrawableResource("drawable:crownCredit", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/crownCredit.webp", -1, -1),
      )) }

  public val cyprus_region: DrawableResource by 
      lazy { DrawableResource("drawable:cyprus_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/cyprus_region.webp", -1, -1),
      )) }

  public val czechia_region: DrawableResource by 
      lazy { DrawableResource("drawable:czechia_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/czechia_region.webp", -1, -1),
      )) }

  public val dark_fav_unfilled_icon: DrawableResource by 
      lazy { DrawableResource("drawable:dark_fav_unfilled_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_fav_unfilled_icon.webp", -1, -1),
      )) }

  /**
   * The dark_ prefix here is part of the name, not a theme qualifier. Reading dark_leaderboard
   * returns this file even under a light theme, and nothing in this object pairs it with a light
   * version.
   */
  public val dark_leaderboard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_leaderboard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_leaderboard.webp", -1, -1),
      )) }

  /**
   * The VIP and SVIP role cards have no cn_ or en_ prefix, unlike the free and expired cards. One
   * file per theme and size therefore serves every language, and no light_ counterparts of these
   * cards are declared in this object.
   */
  public val dark_lg_svip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_lg_svip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_lg_svip_rolecard.webp", -1, -1),
      )) }

  public val dark_lg_vip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_lg_vip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_lg_vip_rolecard.webp", -1, -1),
      )) }

  public val dark_md_svip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_md_svip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_md_svip_rolecard.webp", -1, -1),
      )) }

  public val dark_md_vip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_md_vip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_md_vip_rolecard.webp", -1, -1),
      )) }

  public val dark_sm_svip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_sm_svip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_sm_svip_rolecard.webp", -1, -1),
      )) }

  public val dark_sm_vip_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:dark_sm_vip_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dark_sm_vip_rolecard.webp", -1, -1),
      )) }

  /**
   * delete and delete1 are distinct entries pointing at distinct files. The trailing digit is part
   * of the name in the id, the path and the map key, so it is not a variant that the resource
   * system selects on its own.
   */
  public val delete: DrawableResource by 
      lazy { DrawableResource("drawable:delete", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/delete.webp", -1, -1),
      )) }

  public val delete1: DrawableResource by 
      lazy { DrawableResource("drawable:delete1", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/delete1.webp", -1, -1),
      )) }

  /**
   * The capitalized AI inside the name is kept exactly in the id, path and key. A lookup for
   * "deleteAiConfirmation" would therefore miss this entry.
   */
  public val deleteAIConfirmation: DrawableResource by 
      lazy { DrawableResource("drawable:deleteAIConfirmation", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/deleteAIConfirmation.webp", -1, -1),
      )) }

  public val delete_node_dialog: DrawableResource by 
      lazy { DrawableResource("drawable:delete_node_dialog", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/delete_node_dialog.webp", -1, -1),
      )) }

  public val denmark_region: DrawableResource by 
      lazy { DrawableResource("drawable:denmark_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/denmark_region.webp", -1, -1),
      )) }

  /**
   * Unlike the other entries, this path ends in .png. The extension is written into the path
   * string, not derived from anything, so it has to match the format of the file actually stored.
   * Editing it to .webp without converting the file would point at a file that does not exist.
   */
  public val deregister_popup: DrawableResource by 
      lazy { DrawableResource("drawable:deregister_popup", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/deregister_popup.png", -1, -1),
      )) }

  public val direct_to_pc_download: DrawableResource by 
      lazy { DrawableResource("drawable:direct_to_pc_download", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/direct_to_pc_download.webp", -1, -1),
      )) }

  public val download: DrawableResource by 
      lazy { DrawableResource("drawable:download", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/download.webp", -1, -1),
      )) }

  public val dropdown_collapse: DrawableResource by 
      lazy { DrawableResource("drawable:dropdown_collapse", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dropdown_collapse.webp", -1, -1),
      )) }

  public val dropdown_expand: DrawableResource by 
      lazy { DrawableResource("drawable:dropdown_expand", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/dropdown_expand.webp", -1, -1),
      )) }

  /**
   * Here language and theme are suffixes, as in earn_points_dark_cn, whereas the role cards use
   * prefixes, as in cn_dark_. Code that forms names from a language and a theme must follow each
   * family's own order.
   */
  public val earn_points_dark_cn: DrawableResource by 
      lazy { DrawableResource("drawable:earn_points_dark_cn", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/earn_points_dark_cn.webp", -1, -1),
      )) }

  public val earn_points_dark_en: DrawableResource by 
      lazy { DrawableResource("drawable:earn_points_dark_en", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/earn_points_dark_en.webp", -1, -1),
      )) }

  public val earn_points_light_cn: DrawableResource by 
      lazy { DrawableResource("drawable:earn_points_light_cn", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/earn_points_light_cn.webp", -1, -1),
      )) }

  public val earn_points_light_en: DrawableResource by 
      lazy { DrawableResource("drawable:earn_points_light_en", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/earn_points_light_en.webp", -1, -1),
      )) }

  public val earning_icon: DrawableResource by 
      lazy { DrawableResource("drawable:earning_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/earning_icon.webp", -1, -1),
      )) }

  public val ecuador_region: DrawableResource by 
      lazy { DrawableResource("drawable:ecuador_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/ecuador_region.webp", -1, -1),
      )) }

  public val edit: DrawableResource by 
      lazy { DrawableResource("drawable:edit", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/edit.webp", -1, -1),
      )) }

  public val edit_profile: DrawableResource by 
      lazy { DrawableResource("drawable:edit_profile", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/edit_profile.webp", -1, -1),
      )) }

  public val egypt_region: DrawableResource by 
      lazy { DrawableResource("drawable:egypt_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/egypt_region.webp", -1, -1),
      )) }

  public val email_binding_icon: DrawableResource by 
      lazy { DrawableResource("drawable:email_binding_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/email_binding_icon.webp", -1, -1),
      )) }

  /**
   * The dark variant is marked by a _dark suffix next to the unsuffixed email_binding_icon. Since
   * neither has qualifiers, both are always loadable and the caller decides which one fits the
   * theme.
   */
  public val email_binding_icon_dark: DrawableResource by 
      lazy { DrawableResource("drawable:email_binding_icon_dark", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/email_binding_icon_dark.webp", -1, -1),
      )) }

  public val email_verified_badge: DrawableResource by 
      lazy { DrawableResource("drawable:email_verified_badge", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/email_verified_badge.webp", -1, -1),
      )) }

  /**
   * emptyTicket uses camelCase, while the other empty-state images use an empty_ prefix. Because
   * '_' sorts after uppercase letters, this entry comes before them in the declaration order.
   */
  public val emptyTicket: DrawableResource by 
      lazy { DrawableResource("drawable:emptyTicket", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/emptyTicket.webp", -1, -1),
      )) }

  public val empty_credit_history_icon: DrawableResource by 
      lazy { DrawableResource("drawable:empty_credit_history_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/empty_credit_history_icon.webp", -1, -1),
      )) }

  public val empty_credit_plan: DrawableResource by 
      lazy { DrawableResource("drawable:empty_credit_plan", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/empty_credit_plan.webp", -1, -1),
      )) }

  public val empty_fan_club_record_icon: DrawableResource by 
      lazy { DrawableResource("drawable:empty_fan_club_record_icon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/empty_fan_club_record_icon.webp", -1, -1),
      )) }

  public val empty_payment_history: DrawableResource by 
      lazy { DrawableResource("drawable:empty_payment_history", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/empty_payment_history.webp", -1, -1),
      )) }

  /**
   * The en_ role cards begin here and mirror the cn_ set declared at the top, with the same dark
   * or light, lg, md or sm and free or expired parts in the same positions. Only the first segment
   * differs.
   */
  public val en_dark_lg_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_lg_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_lg_expired_rolecard.webp", -1, -1),
      )) }

  public val en_dark_lg_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_lg_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_lg_free_rolecard.webp", -1, -1),
      )) }

  public val en_dark_md_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_md_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_md_expired_rolecard.webp", -1, -1),
      )) }

  public val en_dark_md_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_md_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_md_free_rolecard.webp", -1, -1),
      )) }

  public val en_dark_sm_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_sm_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_sm_expired_rolecard.webp", -1, -1),
      )) }

  public val en_dark_sm_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_dark_sm_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_dark_sm_free_rolecard.webp", -1, -1),
      )) }

  /**
   * en_free_credits matches cn_free_credits except for the prefix, so switching language for this
   * image means changing only the first two letters of the name a caller looks up.
   */
  public val en_free_credits: DrawableResource by 
      lazy { DrawableResource("drawable:en_free_credits", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_free_credits.webp", -1, -1),
      )) }

  public val en_invalid_role_card: DrawableResource by 
      lazy { DrawableResource("drawable:en_invalid_role_card", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_invalid_role_card.webp", -1, -1),
      )) }

  public val en_light_lg_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_lg_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_lg_expired_rolecard.webp", -1, -1),
      )) }

  public val en_light_lg_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_lg_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_lg_free_rolecard.webp", -1, -1),
      )) }

  public val en_light_md_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_md_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_md_expired_rolecard.webp", -1, -1),
      )) }

  public val en_light_md_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_md_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_md_free_rolecard.webp", -1, -1),
      )) }

  public val en_light_sm_expired_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_sm_expired_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_sm_expired_rolecard.webp", -1, -1),
      )) }

  public val en_light_sm_free_rolecard: DrawableResource by 
      lazy { DrawableResource("drawable:en_light_sm_free_rolecard", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_light_sm_free_rolecard.webp", -1, -1),
      )) }

  /**
   * The en_onboarding entries parallel the cn_onboarding ones, one property per step. A step added
   * for one language is not added for the other unless a matching entry is declared with the other
   * prefix.
   */
  public val en_onboarding1: DrawableResource by 
      lazy { DrawableResource("drawable:en_onboarding1", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_onboarding1.webp", -1, -1),
      )) }

  public val en_onboarding2: DrawableResource by 
      lazy { DrawableResource("drawable:en_onboarding2", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_onboarding2.webp", -1, -1),
      )) }

  public val en_onboarding3: DrawableResource by 
      lazy { DrawableResource("drawable:en_onboarding3", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_onboarding3.webp", -1, -1),
      )) }

  public val en_onboarding4: DrawableResource by 
      lazy { DrawableResource("drawable:en_onboarding4", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_onboarding4.webp", -1, -1),
      )) }

  public val en_private_browsing: DrawableResource by 
      lazy { DrawableResource("drawable:en_private_browsing", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/en_private_browsing.webp", -1, -1),
      )) }

  /**
   * error and error1, like delete and delete1, are unrelated as far as this file goes. Each has
   * its own file, and the digit is not interpreted in any way.
   */
  public val error: DrawableResource by 
      lazy { DrawableResource("drawable:error", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/error.webp", -1, -1),
      )) }

  public val error1: DrawableResource by 
      lazy { DrawableResource("drawable:error1", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/error1.webp", -1, -1),
      )) }

  public val expand: DrawableResource by 
      lazy { DrawableResource("drawable:expand", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/expand.webp", -1, -1),
      )) }

  /**
   * expandLess and expandMore are separate from expand and from expand_nodes. Because uppercase
   * letters sort before '_', both come ahead of expand_nodes in the declaration order.
   */
  public val expandLess: DrawableResource by 
      lazy { DrawableResource("drawable:expandLess", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/expandLess.webp", -1, -1),
      )) }

  public val expandMore: DrawableResource by 
      lazy { DrawableResource("drawable:expandMore", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/expandMore.webp", -1, -1),
      )) }

  public val expand_nodes: DrawableResource by 
      lazy { DrawableResource("drawable:expand_nodes", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/expand_nodes.webp", -1, -1),
      )) }

  public val expand_region: DrawableResource by 
      lazy { DrawableResource("drawable:expand_region", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/expand_region.webp", -1, -1),
      )) }

  public val extensionDialogIcon: DrawableResource by 
      lazy { DrawableResource("drawable:extensionDialogIcon", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/extensionDialogIcon.webp", -1, -1),
      )) }

  /**
   * This is the last entry of the object. A new image needs three things: a property here, a
   * matching Res.drawable extension below and a map.put in the collector. Any of the three that is
   * skipped leaves that access path without the image.
   */
  public val extensionStep1: DrawableResource by 
      lazy { DrawableResource("drawable:extensionStep1", setOf(
        ResourceItem(setOf(), 
    "${MD}drawable/extensionStep1.webp", -1, -1),
      )) }
}

/**
 * Each extension property has only a getter that reads the matching property of the private
 * object. It holds no state of its own, and every read returns the instance the lazy delegate
 * built on first use. Being internal, these extensions are visible only inside the same module,
 * which keeps the private object reachable there and nowhere else.
 */
internal val Res.drawable.cn_dark_lg_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_dark_lg_free_rolecard

internal val Res.drawable.cn_dark_md_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_dark_md_expired_rolecard

internal val Res.drawable.cn_dark_md_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_dark_md_free_rolecard

internal val Res.drawable.cn_dark_sm_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_dark_sm_expired_rolecard

internal val Res.drawable.cn_dark_sm_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_dark_sm_free_rolecard

internal val Res.drawable.cn_free_credits: DrawableResource
  get() = CommonMainDrawable1.cn_free_credits

internal val Res.drawable.cn_invalid_role_card: DrawableResource
  get() = CommonMainDrawable1.cn_invalid_role_card

internal val Res.drawable.cn_light_lg_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_lg_expired_rolecard

internal val Res.drawable.cn_light_lg_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_lg_free_rolecard

internal val Res.drawable.cn_light_md_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_md_expired_rolecard

internal val Res.drawable.cn_light_md_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_md_free_rolecard

internal val Res.drawable.cn_light_sm_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_sm_expired_rolecard

internal val Res.drawable.cn_light_sm_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.cn_light_sm_free_rolecard

/**
 * Reading this getter is what first builds the DrawableResource for cn_onboarding1, unless the
 * collector has already read it. Either way, both paths return the same object.
 */
internal val Res.drawable.cn_onboarding1: DrawableResource
  get() = CommonMainDrawable1.cn_onboarding1

internal val Res.drawable.cn_onboarding2: DrawableResource
  get() = CommonMainDrawable1.cn_onboarding2

internal val Res.drawable.cn_onboarding3: DrawableResource
  get() = CommonMainDrawable1.cn_onboarding3

internal val Res.drawable.cn_onboarding4: DrawableResource
  get() = CommonMainDrawable1.cn_onboarding4

internal val Res.drawable.cn_private_browsing: DrawableResource
  get() = CommonMainDrawable1.cn_private_browsing

internal val Res.drawable.cn_renew_vip_btn: DrawableResource
  get() = CommonMainDrawable1.cn_renew_vip_btn

internal val Res.drawable.cn_svip_renew_btn: DrawableResource
  get() = CommonMainDrawable1.cn_svip_renew_btn

internal val Res.drawable.cn_upgrade_btn: DrawableResource
  get() = CommonMainDrawable1.cn_upgrade_btn

internal val Res.drawable.collapse_nodes: DrawableResource
  get() = CommonMainDrawable1.collapse_nodes

internal val Res.drawable.collapse_region: DrawableResource
  get() = CommonMainDrawable1.collapse_region

internal val Res.drawable.colombia_region: DrawableResource
  get() = CommonMainDrawable1.colombia_region

internal val Res.drawable.confirm_redeem_credit_icon: DrawableResource
  get() = CommonMainDrawable1.confirm_redeem_credit_icon

internal val Res.drawable.confirm_update: DrawableResource
  get() = CommonMainDrawable1.confirm_update

internal val Res.drawable.connection: DrawableResource
  get() = CommonMainDrawable1.connection

internal val Res.drawable.connectionFailedIcon: DrawableResource
  get() = CommonMainDrawable1.connectionFailedIcon

internal val Res.drawable.contentCopy: DrawableResource
  get() = CommonMainDrawable1.contentCopy

/**
 * The getter name, the object's property name and the map key are all copy. A rename has to update
 * all three, along with the id and the file path inside the object.
 */
internal val Res.drawable.copy: DrawableResource
  get() = CommonMainDrawable1.copy

internal val Res.drawable.credit_metrics_icon: DrawableResource
  get() = CommonMainDrawable1.credit_metrics_icon

internal val Res.drawable.credit_plan_ineligible_icon: DrawableResource
  get() = CommonMainDrawable1.credit_plan_ineligible_icon

internal val Res.drawable.credit_plans_icon: DrawableResource
  get() = CommonMainDrawable1.credit_plans_icon

internal val Res.drawable.credit_point_icon: DrawableResource
  get() = CommonMainDrawable1.credit_point_icon

internal val Res.drawable.crownCredit: DrawableResource
  get() = CommonMainDrawable1.crownCredit

internal val Res.drawable.cyprus_region: DrawableResource
  get() = CommonMainDrawable1.cyprus_region

internal val Res.drawable.czechia_region: DrawableResource
  get() = CommonMainDrawable1.czechia_region

internal val Res.drawable.dark_fav_unfilled_icon: DrawableResource
  get() = CommonMainDrawable1.dark_fav_unfilled_icon

internal val Res.drawable.dark_leaderboard: DrawableResource
  get() = CommonMainDrawable1.dark_leaderboard

internal val Res.drawable.dark_lg_svip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_lg_svip_rolecard

internal val Res.drawable.dark_lg_vip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_lg_vip_rolecard

internal val Res.drawable.dark_md_svip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_md_svip_rolecard

internal val Res.drawable.dark_md_vip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_md_vip_rolecard

internal val Res.drawable.dark_sm_svip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_sm_svip_rolecard

internal val Res.drawable.dark_sm_vip_rolecard: DrawableResource
  get() = CommonMainDrawable1.dark_sm_vip_rolecard

internal val Res.drawable.delete: DrawableResource
  get() = CommonMainDrawable1.delete

internal val Res.drawable.delete1: DrawableResource
  get() = CommonMainDrawable1.delete1

internal val Res.drawable.deleteAIConfirmation: DrawableResource
  get() = CommonMainDrawable1.deleteAIConfirmation

internal val Res.drawable.delete_node_dialog: DrawableResource
  get() = CommonMainDrawable1.delete_node_dialog

internal val Res.drawable.denmark_region: DrawableResource
  get() = CommonMainDrawable1.denmark_region

/**
 * The getter looks the same as all the others. The .png format of this entry shows only in the
 * path stored in its ResourceItem, so callers need no special handling.
 */
internal val Res.drawable.deregister_popup: DrawableResource
  get() = CommonMainDrawable1.deregister_popup

internal val Res.drawable.direct_to_pc_download: DrawableResource
  get() = CommonMainDrawable1.direct_to_pc_download

internal val Res.drawable.download: DrawableResource
  get() = CommonMainDrawable1.download

internal val Res.drawable.dropdown_collapse: DrawableResource
  get() = CommonMainDrawable1.dropdown_collapse

internal val Res.drawable.dropdown_expand: DrawableResource
  get() = CommonMainDrawable1.dropdown_expand

internal val Res.drawable.earn_points_dark_cn: DrawableResource
  get() = CommonMainDrawable1.earn_points_dark_cn

internal val Res.drawable.earn_points_dark_en: DrawableResource
  get() = CommonMainDrawable1.earn_points_dark_en

internal val Res.drawable.earn_points_light_cn: DrawableResource
  get() = CommonMainDrawable1.earn_points_light_cn

internal val Res.drawable.earn_points_light_en: DrawableResource
  get() = CommonMainDrawable1.earn_points_light_en

internal val Res.drawable.earning_icon: DrawableResource
  get() = CommonMainDrawable1.earning_icon

internal val Res.drawable.ecuador_region: DrawableResource
  get() = CommonMainDrawable1.ecuador_region

internal val Res.drawable.edit: DrawableResource
  get() = CommonMainDrawable1.edit

internal val Res.drawable.edit_profile: DrawableResource
  get() = CommonMainDrawable1.edit_profile

internal val Res.drawable.egypt_region: DrawableResource
  get() = CommonMainDrawable1.egypt_region

/**
 * email_binding_icon and email_binding_icon_dark are reached through two separate getters. Neither
 * falls back to the other, so a caller must read the dark one explicitly.
 */
internal val Res.drawable.email_binding_icon: DrawableResource
  get() = CommonMainDrawable1.email_binding_icon

internal val Res.drawable.email_binding_icon_dark: DrawableResource
  get() = CommonMainDrawable1.email_binding_icon_dark

internal val Res.drawable.email_verified_badge: DrawableResource
  get() = CommonMainDrawable1.email_verified_badge

internal val Res.drawable.emptyTicket: DrawableResource
  get() = CommonMainDrawable1.emptyTicket

internal val Res.drawable.empty_credit_history_icon: DrawableResource
  get() = CommonMainDrawable1.empty_credit_history_icon

internal val Res.drawable.empty_credit_plan: DrawableResource
  get() = CommonMainDrawable1.empty_credit_plan

internal val Res.drawable.empty_fan_club_record_icon: DrawableResource
  get() = CommonMainDrawable1.empty_fan_club_record_icon

internal val Res.drawable.empty_payment_history: DrawableResource
  get() = CommonMainDrawable1.empty_payment_history

internal val Res.drawable.en_dark_lg_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_lg_expired_rolecard

internal val Res.drawable.en_dark_lg_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_lg_free_rolecard

internal val Res.drawable.en_dark_md_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_md_expired_rolecard

internal val Res.drawable.en_dark_md_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_md_free_rolecard

internal val Res.drawable.en_dark_sm_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_sm_expired_rolecard

internal val Res.drawable.en_dark_sm_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_dark_sm_free_rolecard

internal val Res.drawable.en_free_credits: DrawableResource
  get() = CommonMainDrawable1.en_free_credits

internal val Res.drawable.en_invalid_role_card: DrawableResource
  get() = CommonMainDrawable1.en_invalid_role_card

internal val Res.drawable.en_light_lg_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_lg_expired_rolecard

internal val Res.drawable.en_light_lg_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_lg_free_rolecard

internal val Res.drawable.en_light_md_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_md_expired_rolecard

internal val Res.drawable.en_light_md_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_md_free_rolecard

internal val Res.drawable.en_light_sm_expired_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_sm_expired_rolecard

internal val Res.drawable.en_light_sm_free_rolecard: DrawableResource
  get() = CommonMainDrawable1.en_light_sm_free_rolecard

/**
 * The en_onboarding getters mirror the cn_onboarding getters above, one per step. Removing one
 * language's step here without removing its property leaves that property reachable only through
 * the collector.
 */
internal val Res.drawable.en_onboarding1: DrawableResource
  get() = CommonMainDrawable1.en_onboarding1

internal val Res.drawable.en_onboarding2: DrawableResource
  get() = CommonMainDrawable1.en_onboarding2

internal val Res.drawable.en_onboarding3: DrawableResource
  get() = CommonMainDrawable1.en_onboarding3

internal val Res.drawable.en_onboarding4: DrawableResource
  get() = CommonMainDrawable1.en_onboarding4

internal val Res.drawable.en_private_browsing: DrawableResource
  get() = CommonMainDrawable1.en_private_browsing

internal val Res.drawable.error: DrawableResource
  get() = CommonMainDrawable1.error

internal val Res.drawable.error1: DrawableResource
  get() = CommonMainDrawable1.error1

internal val Res.drawable.expand: DrawableResource
  get() = CommonMainDrawable1.expand

internal val Res.drawable.expandLess: DrawableResource
  get() = CommonMainDrawable1.expandLess

internal val Res.drawable.expandMore: DrawableResource
  get() = CommonMainDrawable1.expandMore

internal val Res.drawable.expand_nodes: DrawableResource
  get() = CommonMainDrawable1.expand_nodes

internal val Res.drawable.expand_region: DrawableResource
  get() = CommonMainDrawable1.expand_region

internal val Res.drawable.extensionDialogIcon: DrawableResource
  get() = CommonMainDrawable1.extensionDialogIcon

/**
 * This is the final forwarder. The getters appear in the same character-code order as the object's
 * properties, so comparing the two lists shows any entry that lacks a forwarder.
 */
internal val Res.drawable.extensionStep1: DrawableResource
  get() = CommonMainDrawable1.extensionStep1

/**
 * Callers must opt in to InternalResourceApi, or carry that annotation themselves, to call this
 * function. It writes one entry per property of the object into map, keyed by the bare name:
 * "cn_free_credits", not "drawable:cn_free_credits". The map is its only output. Passing each
 * property to put reads it, which runs its lazy initializer, so after one call every
 * DrawableResource in the object exists.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // map.put replaces any value already stored under the same key, so an existing
  // "cn_dark_lg_free_rolecard" entry in the caller's map is overwritten by this one. Calling the
  // function twice on one map leaves the same entries, because each key receives the same cached
  // instance again.
  map.put("cn_dark_lg_free_rolecard", CommonMainDrawable1.cn_dark_lg_free_rolecard)
  map.put("cn_dark_md_expired_rolecard", CommonMainDrawable1.cn_dark_md_expired_rolecard)
  map.put("cn_dark_md_free_rolecard", CommonMainDrawable1.cn_dark_md_free_rolecard)
  map.put("cn_dark_sm_expired_rolecard", CommonMainDrawable1.cn_dark_sm_expired_rolecard)
  map.put("cn_dark_sm_free_rolecard", CommonMainDrawable1.cn_dark_sm_free_rolecard)
  map.put("cn_free_credits", CommonMainDrawable1.cn_free_credits)
  map.put("cn_invalid_role_card", CommonMainDrawable1.cn_invalid_role_card)
  map.put("cn_light_lg_expired_rolecard", CommonMainDrawable1.cn_light_lg_expired_rolecard)
  map.put("cn_light_lg_free_rolecard", CommonMainDrawable1.cn_light_lg_free_rolecard)
  map.put("cn_light_md_expired_rolecard", CommonMainDrawable1.cn_light_md_expired_rolecard)
  map.put("cn_light_md_free_rolecard", CommonMainDrawable1.cn_light_md_free_rolecard)
  map.put("cn_light_sm_expired_rolecard", CommonMainDrawable1.cn_light_sm_expired_rolecard)
  map.put("cn_light_sm_free_rolecard", CommonMainDrawable1.cn_light_sm_free_rolecard)
  // Each key is the property name without the "drawable:" prefix that the resource's own id
  // carries. Looking up "drawable:cn_onboarding1" in this map therefore finds nothing.
  map.put("cn_onboarding1", CommonMainDrawable1.cn_onboarding1)
  map.put("cn_onboarding2", CommonMainDrawable1.cn_onboarding2)
  map.put("cn_onboarding3", CommonMainDrawable1.cn_onboarding3)
  map.put("cn_onboarding4", CommonMainDrawable1.cn_onboarding4)
  map.put("cn_private_browsing", CommonMainDrawable1.cn_private_browsing)
  map.put("cn_renew_vip_btn", CommonMainDrawable1.cn_renew_vip_btn)
  map.put("cn_svip_renew_btn", CommonMainDrawable1.cn_svip_renew_btn)
  map.put("cn_upgrade_btn", CommonMainDrawable1.cn_upgrade_btn)
  map.put("collapse_nodes", CommonMainDrawable1.collapse_nodes)
  map.put("collapse_region", CommonMainDrawable1.collapse_region)
  map.put("colombia_region", CommonMainDrawable1.colombia_region)
  map.put("confirm_redeem_credit_icon", CommonMainDrawable1.confirm_redeem_credit_icon)
  map.put("confirm_update", CommonMainDrawable1.confirm_update)
  map.put("connection", CommonMainDrawable1.connection)
  // Map keys are compared as exact, case-sensitive strings, so only "connectionFailedIcon" finds
  // this entry. "connectionfailedicon" returns no value.
  map.put("connectionFailedIcon", CommonMainDrawable1.connectionFailedIcon)
  map.put("contentCopy", CommonMainDrawable1.contentCopy)
  map.put("copy", CommonMainDrawable1.copy)
  map.put("credit_metrics_icon", CommonMainDrawable1.credit_metrics_icon)
  map.put("credit_plan_ineligible_icon", CommonMainDrawable1.credit_plan_ineligible_icon)
  map.put("credit_plans_icon", CommonMainDrawable1.credit_plans_icon)
  map.put("credit_point_icon", CommonMainDrawable1.credit_point_icon)
  map.put("crownCredit", CommonMainDrawable1.crownCredit)
  map.put("cyprus_region", CommonMainDrawable1.cyprus_region)
  map.put("czechia_region", CommonMainDrawable1.czechia_region)
  map.put("dark_fav_unfilled_icon", CommonMainDrawable1.dark_fav_unfilled_icon)
  map.put("dark_leaderboard", CommonMainDrawable1.dark_leaderboard)
  map.put("dark_lg_svip_rolecard", CommonMainDrawable1.dark_lg_svip_rolecard)
  map.put("dark_lg_vip_rolecard", CommonMainDrawable1.dark_lg_vip_rolecard)
  map.put("dark_md_svip_rolecard", CommonMainDrawable1.dark_md_svip_rolecard)
  map.put("dark_md_vip_rolecard", CommonMainDrawable1.dark_md_vip_rolecard)
  map.put("dark_sm_svip_rolecard", CommonMainDrawable1.dark_sm_svip_rolecard)
  map.put("dark_sm_vip_rolecard", CommonMainDrawable1.dark_sm_vip_rolecard)
  map.put("delete", CommonMainDrawable1.delete)
  map.put("delete1", CommonMainDrawable1.delete1)
  map.put("deleteAIConfirmation", CommonMainDrawable1.deleteAIConfirmation)
  map.put("delete_node_dialog", CommonMainDrawable1.delete_node_dialog)
  map.put("denmark_region", CommonMainDrawable1.denmark_region)
  // This entry goes into the map like every other. A caller iterating the map cannot tell from the
  // key that this file is PNG; only the stored path shows it.
  map.put("deregister_popup", CommonMainDrawable1.deregister_popup)
  map.put("direct_to_pc_download", CommonMainDrawable1.direct_to_pc_download)
  map.put("download", CommonMainDrawable1.download)
  map.put("dropdown_collapse", CommonMainDrawable1.dropdown_collapse)
  map.put("dropdown_expand", CommonMainDrawable1.dropdown_expand)
  map.put("earn_points_dark_cn", CommonMainDrawable1.earn_points_dark_cn)
  map.put("earn_points_dark_en", CommonMainDrawable1.earn_points_dark_en)
  map.put("earn_points_light_cn", CommonMainDrawable1.earn_points_light_cn)
  map.put("earn_points_light_en", CommonMainDrawable1.earn_points_light_en)
  map.put("earning_icon", CommonMainDrawable1.earning_icon)
  map.put("ecuador_region", CommonMainDrawable1.ecuador_region)
  map.put("edit", CommonMainDrawable1.edit)
  map.put("edit_profile", CommonMainDrawable1.edit_profile)
  map.put("egypt_region", CommonMainDrawable1.egypt_region)
  map.put("email_binding_icon", CommonMainDrawable1.email_binding_icon)
  map.put("email_binding_icon_dark", CommonMainDrawable1.email_binding_icon_dark)
  map.put("email_verified_badge", CommonMainDrawable1.email_verified_badge)
  map.put("emptyTicket", CommonMainDrawable1.emptyTicket)
  map.put("empty_credit_history_icon", CommonMainDrawable1.empty_credit_history_icon)
  map.put("empty_credit_plan", CommonMainDrawable1.empty_credit_plan)
  map.put("empty_fan_club_record_icon", CommonMainDrawable1.empty_fan_club_record_icon)
  map.put("empty_payment_history", CommonMainDrawable1.empty_payment_history)
  // Each cn_ and en_ pair goes in under two different keys, so both languages live in the map side
  // by side. Choosing one is left to whoever reads the map.
  map.put("en_dark_lg_expired_rolecard", CommonMainDrawable1.en_dark_lg_expired_rolecard)
  map.put("en_dark_lg_free_rolecard", CommonMainDrawable1.en_dark_lg_free_rolecard)
  map.put("en_dark_md_expired_rolecard", CommonMainDrawable1.en_dark_md_expired_rolecard)
  map.put("en_dark_md_free_rolecard", CommonMainDrawable1.en_dark_md_free_rolecard)
  map.put("en_dark_sm_expired_rolecard", CommonMainDrawable1.en_dark_sm_expired_rolecard)
  map.put("en_dark_sm_free_rolecard", CommonMainDrawable1.en_dark_sm_free_rolecard)
  map.put("en_free_credits", CommonMainDrawable1.en_free_credits)
  map.put("en_invalid_role_card", CommonMainDrawable1.en_invalid_role_card)
  map.put("en_light_lg_expired_rolecard", CommonMainDrawable1.en_light_lg_expired_rolecard)
  map.put("en_light_lg_free_rolecard", CommonMainDrawable1.en_light_lg_free_rolecard)
  map.put("en_light_md_expired_rolecard", CommonMainDrawable1.en_light_md_expired_rolecard)
  map.put("en_light_md_free_rolecard", CommonMainDrawable1.en_light_md_free_rolecard)
  map.put("en_light_sm_expired_rolecard", CommonMainDrawable1.en_light_sm_expired_rolecard)
  map.put("en_light_sm_free_rolecard", CommonMainDrawable1.en_light_sm_free_rolecard)
  // The onboarding keys differ only in the trailing digit. Code that builds "en_onboarding" plus a
  // step number gets an entry only for steps 1 to 4.
  map.put("en_onboarding1", CommonMainDrawable1.en_onboarding1)
  map.put("en_onboarding2", CommonMainDrawable1.en_onboarding2)
  map.put("en_onboarding3", CommonMainDrawable1.en_onboarding3)
  map.put("en_onboarding4", CommonMainDrawable1.en_onboarding4)
  map.put("en_private_browsing", CommonMainDrawable1.en_private_browsing)
  map.put("error", CommonMainDrawable1.error)
  map.put("error1", CommonMainDrawable1.error1)
  map.put("expand", CommonMainDrawable1.expand)
  map.put("expandLess", CommonMainDrawable1.expandLess)
  map.put("expandMore", CommonMainDrawable1.expandMore)
  map.put("expand_nodes", CommonMainDrawable1.expand_nodes)
  map.put("expand_region", CommonMainDrawable1.expand_region)
  map.put("extensionDialogIcon", CommonMainDrawable1.extensionDialogIcon)
  // This is the last put. Entries are written in declaration order, but that order matters only if
  // the caller's map keeps insertion order, as the LinkedHashMap returned by Kotlin's mutableMapOf
  // does.
  map.put("extensionStep1", CommonMainDrawable1.extensionStep1)
}
