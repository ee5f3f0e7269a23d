package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixnebex.lanbeza.Network.AllFAQ

/**
 * FAQ 缓存表, one row per faqId. `order` is an SQL keyword, so queries keep it backquoted.
 */
@Entity(tableName = "cached_faq")
data class CachedFAQEntity(
    @PrimaryKey
    val faqId: String,
    val categoryId: String,
    val englishCategory: String,
    val chineseCategory: String,
    val englishTitle: String,
    val englishContent: String,
    val chineseTitle: String,
    val chineseContent: String,
    val order: Int
)

/**
 * FAQ 图片缓存表; the time each image was stored is kept in image_cache_timestamps.
 */
@Entity(tableName = "cached_faq_images")
data class CachedFAQImageEntity(
    @PrimaryKey
    val image_url: String,      // URL of the cached image
    val image_data: ByteArray   // Image bytes
) {
    // Compares image bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedFAQImageEntity) return false
        return image_url == other.image_url && image_data.contentEquals(other.image_data)
    }

    override fun hashCode(): Int = 31 * image_url.hashCode() + image_data.contentHashCode()
}

/**
 * Copies every field one to one. toAllFAQ below is the inverse, so a new field must be added to
 * both mappings.
 */
fun AllFAQ.toCachedEntity(): CachedFAQEntity {
    return CachedFAQEntity(
        faqId = this.faqId,
        categoryId = this.categoryId,
        englishCategory = this.englishCategory,
        chineseCategory = this.chineseCategory,
        englishTitle = this.englishTitle,
        englishContent = this.englishContent,
        chineseTitle = this.chineseTitle,
        chineseContent = this.chineseContent,
        order = this.order
    )
}

fun CachedFAQEntity.toAllFAQ(): AllFAQ {
    return AllFAQ(
        faqId = this.faqId,
        categoryId = this.categoryId,
        englishCategory = this.englishCategory,
        chineseCategory = this.chineseCategory,
        englishTitle = this.englishTitle,
        englishContent = this.englishContent,
        chineseTitle = this.chineseTitle,
        chineseContent = this.chineseContent,
        order = this.order
    )
}
