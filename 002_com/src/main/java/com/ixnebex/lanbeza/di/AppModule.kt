package com.ixnebex.lanbeza.di

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Core.HybridConnectivityManager
import com.ixnebex.lanbeza.Core.ProxyManager
import com.ixnebex.lanbeza.Database.Cache.AnnouncementCacheManager
import com.ixnebex.lanbeza.Database.Cache.AppCacheManager
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao
import com.ixnebex.lanbeza.Database.Cache.ChatImageCacheManager
import com.ixnebex.lanbeza.Database.Cache.FAQCacheManager
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.Cache.PosterCacheManager
import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Database.ConnectionHistoryDao
import com.ixnebex.lanbeza.Database.DataUsageDao
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Database.FilteredAppDao
import com.ixnebex.lanbeza.Database.FilteredDomainDao
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.PlatformConnectivityMonitor
import com.ixnebex.lanbeza.Network.getPlatformMonitorFromDI
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.VPN.provideVPNManager
import com.ixnebex.lanbeza.ViewModels.AnnouncementViewModel
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.DeveloperViewModel
import com.ixnebex.lanbeza.ViewModels.FAQViewModel
import com.ixnebex.lanbeza.ViewModels.FeedbackViewModel
import com.ixnebex.lanbeza.ViewModels.ForceUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ViewModels.PosterViewModel
import com.ixnebex.lanbeza.ViewModels.PrivacyPolicyViewModel
import com.ixnebex.lanbeza.ViewModels.ReferralViewModel
import com.ixnebex.lanbeza.ViewModels.ResetPasswordRequestViewModel
import com.ixnebex.lanbeza.ViewModels.ResetPasswordViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ViewModels.SubscriptionViewModel
import com.ixnebex.lanbeza.ViewModels.TermsOfServiceViewModel
import com.ixnebex.lanbeza.ViewModels.TicketViewModel
import com.ixnebex.lanbeza.ViewModels.TrialViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.AppLister
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.russhwolf.settings.Settings
import kotlinx.coroutines.runBlocking
import org.koin.dsl.module

/**
 * Entries are built on first request, not when the module loads, so declaration order does not
 * matter. A type that no loaded module provides fails only when something first resolves it.
 */
val appModule = module {

    // Authentication Service (Singleton)
    single<AuthenticationService> {
        AuthenticationService()
    }

    // API Service - factory, a new instance per request
    factory<APIService> {
        // Every get<APIService>() builds a new instance. All instances share the one
        // AuthenticationService singleton. A singleton that takes an APIService keeps the one it
        // got when it was created, for the life of the container.
        val authService = get<AuthenticationService>()
        APIService.create(authService)
    }

    // VPN Manager (Singleton)
    single<VPNManager> {
        provideVPNManager()
    }

    // App Initializer - Singleton
    single<AppInitializer> {
        AppInitializer(
            preferencesStorage = get()
        )
    }

    // Proxy Manager - Singleton
    single<ProxyManager> {
        // ChangeURLViewModel is a factory, so this singleton keeps its own private instance for
        // the app's lifetime. State in that instance is not seen by ChangeURLViewModel instances
        // resolved elsewhere.
        ProxyManager(
            appInitializer = get(),
            changeURLViewModel = get(),
            authenticationService = get()
        )
    }

    // Platform-specific Connectivity Monitor
    single<PlatformConnectivityMonitor> {
        getPlatformMonitorFromDI()
    }

    // HybridConnectivityManager - suspending getInstance() is awaited synchronously
    single<HybridConnectivityManager> {
        // runBlocking blocks the resolving thread until getInstance() returns. Because this is a
        // single, that happens once, the first time anything asks for HybridConnectivityManager.
        // If that first request runs on the UI thread, the UI stalls for that time.
        runBlocking { HybridConnectivityManager.getInstance() }
    }

    // Database Repository - Singleton
    single<DatabaseRepository> {
        // The DAO bindings below are resolved lazily, so declaring them after this entry is fine.
        // Each one comes from the same VPNDatabase singleton.
        DatabaseRepository(
            domainDao = get<FilteredDomainDao>(),
            appDao = get<FilteredAppDao>(),
            dataUsageDao = get<DataUsageDao>(),
            connectionHistoryDao = get<ConnectionHistoryDao>(),
            apiService = get()
        )
    }

    // Database DAOs
    single<FilteredDomainDao> {
        // Every DAO is a single, so each DAO is obtained from VPNDatabase once and then reused.
        get<VPNDatabase>().domainDao()
    }

    single<FilteredAppDao> {
        get<VPNDatabase>().appDao()
    }

    single<DataUsageDao> {
        get<VPNDatabase>().dataUsageDao()
    }

    single<ConnectionHistoryDao> {
        get<VPNDatabase>().connectionHistoryDao()
    }

    // Announcement Cache DAOs
    single<CachedAnnouncementDao> {
        get<VPNDatabase>().cachedAnnouncementDao()
    }

    single<CachedActiveAnnouncementDao> {
        get<VPNDatabase>().cachedActiveAnnouncementDao()
    }

    single<CachedImageUrlDao> {
        get<VPNDatabase>().cachedImageUrlDao()
    }

    single<CachedImageDataDao> {
        get<VPNDatabase>().cachedImageDataDao()
    }

    // One CacheMetadataDao instance is shared by the announcement, poster and ticket message cache
    // managers.
    single<CacheMetadataDao> {
        get<VPNDatabase>().cacheMetadataDao()
    }

    // Ticket Detail Cache DAOs
    single<CachedTicketMessageDao> {
        get<VPNDatabase>().cachedTicketMessageDao()
    }

    single<CachedTicketPaginationDao> {
        get<VPNDatabase>().cachedTicketPaginationDao()
    }

    single<CachedChatImageUrlDao> {
        get<VPNDatabase>().cachedChatImageUrlDao()
    }

    single<CachedChatImageDataDao> {
        get<VPNDatabase>().cachedChatImageDataDao()
    }

    // Poster Cache DAO
    single<CachedPosterDataDao> {
        get<VPNDatabase>().cachedPosterDataDao()
    }

    // App Cache DAOs
    single<CachedAppInfoDao> {
        get<VPNDatabase>().cachedAppInfoDao()
    }

    single<AppCacheMetadataDao> {
        get<VPNDatabase>().appCacheMetadataDao()
    }

    // FAQ Cache DAO
    single<FAQDao> {
        get<VPNDatabase>().faqDao()
    }

    // Announcement Cache Manager
    single<AnnouncementCacheManager> {
        AnnouncementCacheManager(
            cachedAnnouncementDao = get<CachedAnnouncementDao>(),
            cachedActiveAnnouncementDao = get<CachedActiveAnnouncementDao>(),
            cachedImageUrlDao = get<CachedImageUrlDao>(),
            cachedImageDataDao = get<CachedImageDataDao>(),
            cacheMetadataDao = get<CacheMetadataDao>(),
            apiService = get<APIService>()
        )
    }

    // Poster Cache Manager
    single<PosterCacheManager> {
        PosterCacheManager(
            cachedPosterDataDao = get<CachedPosterDataDao>(),
            cacheMetadataDao = get<CacheMetadataDao>(),
            apiService = get<APIService>()
        )
    }

    // App Cache Manager
    single<AppCacheManager> {
        // AppLister is resolved here and again for each SplitTunnelingViewModel. Whether these are
        // the same object depends on how AppLister is bound.
        AppCacheManager(
            cachedAppInfoDao = get<CachedAppInfoDao>(),
            appCacheMetadataDao = get<AppCacheMetadataDao>(),
            appLister = get<AppLister>()
        )
    }

    // Chat Image Cache Manager
    single<ChatImageCacheManager> {
        ChatImageCacheManager(
            cachedChatImageUrlDao = get<CachedChatImageUrlDao>(),
            cachedChatImageDataDao = get<CachedChatImageDataDao>(),
            apiService = get<APIService>()
        )
    }

    // Ticket Message Cache Manager
    single<TicketMessageCacheManager> {
        // This manager receives the same ChatImageCacheManager singleton that TicketViewModel
        // receives, so both work through one chat image cache object.
        TicketMessageCacheManager(
            cachedTicketMessageDao = get<CachedTicketMessageDao>(),
            cachedTicketPaginationDao = get<CachedTicketPaginationDao>(),
            cacheMetadataDao = get<CacheMetadataDao>(),
            apiService = get<APIService>(),
            chatImageCacheManager = get<ChatImageCacheManager>()
        )
    }

    // FAQ Cache Manager
    single<FAQCacheManager> {
        FAQCacheManager(
            faqDao = get<FAQDao>(),
            apiService = get<APIService>()
        )
    }

    // Settings (multiplatform-settings library)
    single<Settings> {
        // A single here makes LocaleManager and any other consumer read and write through one
        // Settings object.
        Settings()
    }

    // Locale Manager
    single<LocaleManager> {
        LocaleManager(
            settings = get<Settings>()
        )
    }

    // ViewModels - factory gives a new instance each time, single shares one

    // VerifyOtpViewModel - Transient
    factory<VerifyOtpViewModel> {
        VerifyOtpViewModel(
            apiService = get()
        )
    }

    // ResetPasswordViewModel - Transient
    factory<ResetPasswordViewModel> {
        ResetPasswordViewModel(
            apiService = get()
        )
    }

    // HomeViewModel - Transient
    factory<HomeViewModel> {
        // Each HomeViewModel is new, but NodeViewModel, UserViewModel, ReferralViewModel and
        // PosterViewModel are singletons. Every HomeViewModel therefore shares the same four
        // instances and their state.
        HomeViewModel(
            preferencesStorage = get(),
            nodeViewModel = get(),
            userViewModel = get(),
            vpnManager = get(),
            apiService = get(),
            databaseRepository = get(),
            referralViewModel = get(),
            posterViewModel = get(),
            authenticationService = get()
        )
    }
    
    // PaymentHistoryViewModel - Transient
    factory<PaymentHistoryViewModel> {
        PaymentHistoryViewModel(
            apiService = get()
        )
    }
    
    // SplitTunnelingViewModel - Transient
    factory<SplitTunnelingViewModel> {
        // This factory creates a fresh view model each time, but the repository and app cache
        // manager it receives are shared singletons.
        SplitTunnelingViewModel(
            databaseRepository = get(),
            appLister = get(),
            appCacheManager = get()
        )
    }
    
    // NodeViewModel - Singleton
    single<NodeViewModel> {
        // As a single, this view model outlives any one screen. It keeps the APIService it was
        // created with.
        NodeViewModel(
            apiService = get(),
            authenticationService = get()
        )
    }
    
    // UserViewModel - Singleton
    single<UserViewModel> {
        UserViewModel(
            apiService = get()
        )
    }
    
    // TicketViewModel - Transient
    factory<TicketViewModel> {
        TicketViewModel(
            apiService = get(),
            ticketMessageCacheManager = get(),
            chatImageCacheManager = get()
        )
    }
    
    // PosterViewModel - Singleton
    single<PosterViewModel> {
        // Declared as a single so that every HomeViewModel and other caller sees the same poster
        // state.
        PosterViewModel(
            apiService = get(),
            posterCacheManager = get(),
            preferencesStorage = get()
        )
    }
    
    // ReferralViewModel - Singleton
    single<ReferralViewModel> {
        ReferralViewModel(
            apiService = get()
        )
    }
    
    // HistoryViewModel - Transient
    factory<HistoryViewModel> {
        HistoryViewModel(
            repository = get(),
            apiService = get()
        )
    }
    
    // AnnouncementViewModel - Transient
    factory<AnnouncementViewModel> {
        AnnouncementViewModel(
            apiService = get(),
            preferencesStorage = get(),
            announcementCacheManager = get()
        )
    }
    
    // TrialViewModel - Transient
    factory<TrialViewModel> {
        TrialViewModel(
            apiService = get()
        )
    }
    
    // SubscriptionViewModel - Transient
    factory<SubscriptionViewModel> {
        SubscriptionViewModel(
            apiService = get()
        )
    }
    
    // FAQViewModel - Transient
    factory<FAQViewModel> {
        FAQViewModel(
            apiService = get(),
            faqCacheManager = get()
        )
    }
    
    // ForceUpdateViewModel - Transient
    factory<ForceUpdateViewModel> {
        ForceUpdateViewModel(
            apiService = get()
        )
    }
    
    // FeedbackViewModel - Transient
    factory<FeedbackViewModel> {
        FeedbackViewModel(
            apiService = get()
        )
    }
    
    // PrivacyPolicyViewModel - Transient
    factory<PrivacyPolicyViewModel> {
        PrivacyPolicyViewModel()
    }
    
    // TermsOfServiceViewModel - Transient
    factory<TermsOfServiceViewModel> {
        TermsOfServiceViewModel()
    }
    
    // AuthenticationViewModel - Transient
    factory<AuthenticationViewModel> {
        // ProxyManager is a singleton, so every AuthenticationViewModel works through the same
        // proxy state.
        AuthenticationViewModel(
            apiService = get(),
            authenticationService = get(),
            proxyManager = get()
        )
    }
    
    // ResetPasswordRequestViewModel - Transient
    factory<ResetPasswordRequestViewModel> {
        ResetPasswordRequestViewModel(
            apiService = get()
        )
    }

    // DeveloperViewModel - Singleton
    single<DeveloperViewModel> {
        // A single, so developer settings held here persist across screens until the process ends.
        DeveloperViewModel(
            preferencesStorage = get(),
            apiService = get(),
            databaseRepository = get()
        )
    }

    // ChangeURLViewModel - Transient
    factory<ChangeURLViewModel> {
        // A factory, so each caller gets separate state. The instance held by ProxyManager is not
        // one of these.
        ChangeURLViewModel(
            apiService = get(),
            preferencesStorage = get()
        )
    }
    
    // CreditViewModel - Singleton
    single<CreditViewModel> {
        // A single, so credit state is shared by every screen that resolves it.
        CreditViewModel(
            apiService = get(),
            authenticationService = get()
        )
    }
}
