// STAND-IN SERVER data: the fixed catalogue (regions, nodes, plans, texts) read from the data file
// stubs/server/catalog.json. Part of the local replacement for the backend; not real data.
package stubs.server

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class RegionDef(val id: Int, val nameCn: String, val nameEn: String, val orderNum: Int)

@Serializable
data class NodeDef(
    val nodeId: Long,
    val regionId: Int,
    val ip: String,
    val port: Int,
    val nameCn: String,
    val nameEn: String,
    val tagCn: String,
    val tagEn: String,
    val status: String,
    val nodeLevel: String,
    val description: String = "",
    val ispOptions: List<String> = emptyList()
)

@Serializable
data class RoleDef(val maxDevices: Int, val dataLimitMB: Long, val pointLimit: Long)

@Serializable
data class PlanDef(
    val planId: Int,
    val title: String,
    val titleCn: String,
    val order: Int,
    val price: Long,
    val inflatedPrice: Long,
    val gainedPoints: Long,
    val duration: Int,
    val role: String,
    val numberOfDevices: Int
)

@Serializable
data class FaqDef(
    val faqId: String, val categoryId: String, val englishCategory: String, val chineseCategory: String,
    val englishTitle: String, val englishContent: String, val chineseTitle: String, val chineseContent: String,
    val order: Int
)

@Serializable
data class CategoryDef(val categoryId: String, val categoryName: String, val categoryChineseName: String)

@Serializable
data class AnnouncementDef(
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: String,
    val announcementTitleZh: String,
    val announcementContentZh: String,
    val createdTime: Long,
    val modifiedTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int,
    val category: CategoryDef? = null
)

@Serializable
data class PromptDef(val promptMessageId: String, val promptMessageText: String, val chinesePromptMessageText: String, val displayOrder: Int)

@Serializable
data class QuickMessageDef(val quickMessageId: String, val quickMessageOrder: Int, val chineseMessage: String, val englishMessage: String)

@Serializable
data class PosterDef(val posterId: String, val posterName: String, val title: String)

@Serializable
data class CreditItemDef(
    val redemptionId: Long, val title: String, val chineseTitle: String, val pointsRequired: Long,
    val role: String, val duration: Int, val isEnabled: Boolean, val redemptionOrder: Int
)

@Serializable
data class AppVersionDef(val latestVersion: String, val minSupportedVersion: String, val rollingOutVersion: String? = null)

@Serializable
data class ChangelogDef(val version: String, val englishChangelog: String, val chineseChangelog: String)

@Serializable
data class FeedbackDef(val enabled: Boolean, val cooldownHours: Int, val trafficThresholdMB: Int, val sessionDurationMinutes: Int)

@Serializable
data class ReferralDef(
    val deepLinkTemplate: String,
    val shareMessageEn: String,
    val shareMessageZh: String,
    val tierPercent: List<Int>,
    val config: Map<String, String> = emptyMap()
)

@Serializable
data class FileDef(val key: String, val title: String)

@Serializable
data class CatalogData(
    val roleOrder: List<String>,
    val roles: Map<String, RoleDef>,
    val regions: List<RegionDef>,
    val nodes: List<NodeDef>,
    val plans: List<PlanDef>,
    val paymentEnabled: Boolean,
    val paymentMethods: List<String>,
    val faq: List<FaqDef>,
    val announcements: List<AnnouncementDef>,
    val announcementFiles: List<FileDef> = emptyList(),
    val presetPrompts: List<PromptDef>,
    val quickMessages: List<QuickMessageDef>,
    val posters: List<PosterDef>,
    val creditItems: List<CreditItemDef>,
    val appVersion: AppVersionDef,
    val changelog: List<ChangelogDef>,
    val feedback: FeedbackDef,
    val referral: ReferralDef,
    val ticketPollingIntervalMs: Long,
    val otpValidMinutes: Int,
    val maxAccountsPerDevice: Int,
    val blockedAddresses: List<String> = emptyList()
)

class Catalog(val data: CatalogData, val source: String) {
    fun role(name: String): RoleDef = data.roles[name] ?: data.roles.getValue("FREE")
    fun rank(role: String): Int = data.roleOrder.indexOf(role).coerceAtLeast(0)
    fun node(id: Long): NodeDef? = data.nodes.firstOrNull { it.nodeId == id }
    fun region(id: Int): RegionDef? = data.regions.firstOrNull { it.id == id }
    fun plan(id: Int): PlanDef? = data.plans.firstOrNull { it.planId == id }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        fun load(file: File): Catalog =
            Catalog(json.decodeFromString(CatalogData.serializer(), file.readText()), file.path)

        /** env STUB_CATALOG, else stubs/server/catalog.json in the working directory or a parent. */
        fun findDefaultFile(): File {
            System.getenv("STUB_CATALOG")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val f = File(dir, "stubs/server/catalog.json")
                if (f.isFile) return f
                dir = dir.parentFile
            }
            throw IllegalStateException("stubs/server/catalog.json not found from ${File("").absolutePath}; set STUB_CATALOG")
        }
    }
}
