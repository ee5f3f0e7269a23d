package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AllFAQ
import io.github.aakira.napier.Napier

/**
 * Preload all images referenced in FAQ content
 */
internal suspend fun FAQCacheManager.preloadFAQImages(faqList: List<AllFAQ>) {
    // Errors are logged only; the caller is never told the preload failed.
    try {
        Napier.i("[FAQ_CACHE] Starting FAQ image preload for ${faqList.size} items")
        
        // A set, so a URL shared by both languages or several FAQs is fetched once.
        val imageUrls = mutableSetOf<String>()
        
        // Extract all image URLs from FAQ content
        faqList.forEach { faq ->
            // English content images
            val englishImages = extractImageUrlsFromHtml(faq.englishContent)
            imageUrls.addAll(englishImages)
            
            // Chinese content images
            val chineseImages = extractImageUrlsFromHtml(faq.chineseContent)
            imageUrls.addAll(chineseImages)
        }
        
        // Skip images already cached in memory
        val uniqueUrls = imageUrls.filter { url -> !memoryImageCache.containsKey(url) }
        
        Napier.i("[FAQ_CACHE] Found ${uniqueUrls.size} unique images to preload")
        
        // Also reached for an empty FAQ list or FAQs with no image URLs.
        if (uniqueUrls.isEmpty()) {
            Napier.i("[FAQ_CACHE] All FAQ images already cached in memory")
            return
        }
        
        // Preload images in parallel batches
        preloadImageUrls(uniqueUrls)
        
    } catch (e: Exception) {
        Napier.e("[FAQ_CACHE] Error during FAQ image preload: ${e.message}")
    }
}
