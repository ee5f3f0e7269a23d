/*
 * Registers the app's database access objects as Koin singletons, and each one is built by
 * resolving VPNDatabase from the container and calling its matching accessor. Because single
 * definitions are created lazily, a DAO's factory lambda runs only when that DAO is first
 * injected, and the same DAO instance is returned for every later request. The comment headings
 * group core traffic and filtering data, general caches, announcement caches and the rendered
 * poster cache.
 */
package com.ixnebex.lanbeza.di

import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.ConnectionHistoryDao
import com.ixnebex.lanbeza.Database.DataUsageDao
import com.ixnebex.lanbeza.Database.FilteredAppDao
import com.ixnebex.lanbeza.Database.FilteredDomainDao
import com.ixnebex.lanbeza.Database.RenderedPoster.CachedPosterImageDao
import com.ixnebex.lanbeza.Database.VPNDatabase
import org.koin.dsl.module

/**
 * Database module providing DAOs for dependency injection
 */
val databaseDaosModule = module {
    // get<VPNDatabase>() only succeeds if a VPNDatabase definition is loaded into the same Koin
    // application. Without one, the first injection of any DAO here fails at that moment rather
    // than when the module is loaded.
    single<FilteredDomainDao> { get<VPNDatabase>().domainDao() }
    single<FilteredAppDao> { get<VPNDatabase>().appDao() }
    single<DataUsageDao> { get<VPNDatabase>().dataUsageDao() }
    single<ConnectionHistoryDao> { get<VPNDatabase>().connectionHistoryDao() }
    
    // Cache DAOs
    single<CacheMetadataDao> { get<VPNDatabase>().cacheMetadataDao() }
    // Consumers look a definition up by the type argument given to single, so the accessor called
    // inside the lambda does not have to share the DAO's name.
    single<FAQDao> { get<VPNDatabase>().faqDao() }
    single<CachedAIChatDao> { get<VPNDatabase>().cachedAIChatDao() }
    single<CachedAIChatPaginationDao> { get<VPNDatabase>().cachedAIChatPaginationDao() }
    single<CachedAIMessageDao> { get<VPNDatabase>().cachedAIMessageDao() }
    single<CachedAIMessagePaginationDao> { get<VPNDatabase>().cachedAIMessagePaginationDao() }
    single<CachedAIImageDataDao> { get<VPNDatabase>().cachedAIImageDataDao() }
    single<CachedChatPanelMessageDao> { get<VPNDatabase>().cachedChatPanelMessageDao() }
    single<CachedChatPanelMessagePaginationDao> { get<VPNDatabase>().cachedChatPanelMessagePaginationDao() }
    single<CachedChatPanelImageDataDao> { get<VPNDatabase>().cachedChatPanelImageDataDao() }
    
    // Announcement cache DAOs
    single<CachedAnnouncementDao> { get<VPNDatabase>().cachedAnnouncementDao() }
    single<CachedActiveAnnouncementDao> { get<VPNDatabase>().cachedActiveAnnouncementDao() }
    single<CachedAnnouncementPaginationDao> { get<VPNDatabase>().cachedAnnouncementPaginationDao() }
    single<CachedAnnouncementImageDao> { get<VPNDatabase>().cachedAnnouncementImageDao() }
    
    // Rendered poster cache DAO
    single<CachedPosterImageDao> { get<VPNDatabase>().renderedPosterDao() }
}
