package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AllFAQ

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
