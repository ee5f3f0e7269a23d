/*
 * Wires the app's services, database access objects, cache managers and view models into one Koin
 * module, so callers get them by type instead of building them. Definitions are lazy: nothing is
 * built until first requested. A `single` is then kept and reused, while a `factory` is rebuilt on
 * every request. Data access flows one way: `VPNDatabase` yields the DAOs, the DAOs plus a fresh
 * `APIService` feed the repository and cache managers, and those feed the view models. A few view
 * models are singletons, so their state is shared between screens and with the `HomeViewModel`
 * instances that embed them.
 */
package com.ixnebex.lanbeza.di

import com.ixnebex.lanbeza.Core.HybridConnectivityManager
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
 * Declaration order inside the block does not matter: `get()` is resolved when an instance is
 * first built. For example, `DatabaseRepository` can ask for `FilteredDomainDao`, which is
 * registered further down.
 */
val appModule = module {

    // One `AuthenticationService` is shared by every `APIService` and by the view models that take
    // it directly, so all of them see the same authentication state.
    single<AuthenticationService> { AuthenticationService() }

    // As a `factory`, each `get<APIService>()` builds a new client around the shared
    // `AuthenticationService`. A singleton that resolves it keeps the client it got when it was
    // first built.
    factory<APIService> {
        APIService.create(authenticationService = get())
    }
    // `VPNManager` and the connectivity monitor below come from top-level provider functions and
    // are then cached as singletons.
    single<VPNManager> { provideVPNManager() }
    single<PlatformConnectivityMonitor> { getPlatformMonitorFromDI() }
    // getInstance() suspends, so the singleton is resolved synchronously here
    single { runBlocking{ HybridConnectivityManager.getInstance() } }



    // Built once, so the repository keeps one `APIService` instance for the rest of the
    // container's life. Each DAO argument is resolved from the single definitions below.
    single<DatabaseRepository> {
        DatabaseRepository(
            domainDao = get<FilteredDomainDao>(),
            appDao = get<FilteredAppDao>(),
            dataUsageDao = get<DataUsageDao>(),
            connectionHistoryDao = get<ConnectionHistoryDao>(),
            apiService = get<APIService>(),
        )
    }

    // Each DAO singleton comes from one shared `VPNDatabase` instance. Resolution throws if the
    // started Koin application has no definition for `VPNDatabase`.
    single<FilteredDomainDao> { get<VPNDatabase>().domainDao() }
    single<FilteredAppDao> { get<VPNDatabase>().appDao() }
    single<DataUsageDao> { get<VPNDatabase>().dataUsageDao() }
    single<ConnectionHistoryDao> { get<VPNDatabase>().connectionHistoryDao() }

    // Announcement, image and metadata DAOs are consumed by `AnnouncementCacheManager`.
    single<CachedAnnouncementDao> { get<VPNDatabase>().cachedAnnouncementDao() }
    single<CachedActiveAnnouncementDao> { get<VPNDatabase>().cachedActiveAnnouncementDao() }

    single<CachedImageUrlDao> { get<VPNDatabase>().cachedImageUrlDao() }
    single<CachedImageDataDao> { get<VPNDatabase>().cachedImageDataDao() }

    single<CacheMetadataDao> { get<VPNDatabase>().cacheMetadataDao() }


    // Ticket message and pagination DAOs are consumed by `TicketMessageCacheManager`.
    // `CacheMetadataDao` is also passed to it as `metadataDao`.
    single<CachedTicketMessageDao> { get<VPNDatabase>().cachedTicketMessageDao() }
    single<CachedTicketPaginationDao> { get<VPNDatabase>().cachedTicketPaginationDao() }

    single<CachedChatImageUrlDao> { get<VPNDatabase>().cachedChatImageUrlDao() }
    single<CachedChatImageDataDao> { get<VPNDatabase>().cachedChatImageDataDao() }

    single<CachedPosterDataDao> { get<VPNDatabase>().cachedPosterDataDao() }

    // App info and its metadata DAO back `AppCacheManager`, which split tunnelling reads through
    // `appCache`.
    single<CachedAppInfoDao> { get<VPNDatabase>().cachedAppInfoDao() }
    single<AppCacheMetadataDao> { get<VPNDatabase>().appCacheMetadataDao() }

    single<FAQDao> { get<VPNDatabase>().faqDao() }

    // Each untyped `get()` is resolved from the declared type of the constructor parameter it
    // fills. Two parameters of the same type would receive the same singleton.
    single {
        AnnouncementCacheManager(
            announcementDao = get(),
            activeAnnouncementDao = get(),
            imageUrlDao = get(),
            imageDataDao = get(),
            cacheMetadataDao = get(),
            api = get<APIService>()
        )
    }

    single {
        PosterCacheManager(
            posterDao = get(),
            metadataDao = get(),
            api = get<APIService>()
        )
    }

    // `lister` is resolved by its parameter type, like the DAOs. That parameter type needs a
    // definition of its own when this manager is first built.
    single {
        AppCacheManager(
            dao = get(),
            metadataDao = get(),
            lister = get()
        )
    }

    // Only one `ChatImageCacheManager` exists, and both `TicketMessageCacheManager` and each new
    // `TicketViewModel` receive it. Chat images cached through one of them are visible to the
    // others.
    single {
        ChatImageCacheManager(
            imageUrlDao = get(),
            imageDataDao = get(),
            api = get<APIService>()
        )
    }

    // Depends on the chat image cache singleton, so resolving this manager first builds that one
    // if it does not exist yet.
    single {
        TicketMessageCacheManager(
            ticketMessageDao = get(),
            paginationDao = get(),
            metadataDao = get(),
            api = get<APIService>(),
            chatImageCacheManager = get()
        )
    }

    single {
        FAQCacheManager(
            faqDao = get(),
            api = get<APIService>()
        )
    }

    // Settings for locale storage
    single { com.russhwolf.settings.Settings() }

    // Locale manager
    single {
        // Receives the single `Settings` instance above, so locale values are read and written
        // through one store.
        com.ixnebex.lanbeza.ui.theme.LocaleManager(
            settings = get()
        )
    }

    // Most screen view models are factories: every resolution gives a fresh instance with empty
    // state and a new `APIService`.
    factory {
        VerifyOtpViewModel(
            apiService = get<APIService>()
        )
    }

    factory {
        ResetPasswordViewModel(
            apiService = get<APIService>()
        )
    }

    // A new `HomeViewModel` is made each time, but `NodeViewModel`, `UserViewModel`,
    // `ReferralViewModel` and `PosterViewModel` are singletons. Every `HomeViewModel`, and any
    // other consumer of those four, shares their state.
    factory {
        HomeViewModel(
            preferencesStorage = get<PreferencesStorage>(),
            nodeViewModel = get<NodeViewModel>(),
            userViewModel = get<UserViewModel>(),
            vpnManager = get<VPNManager>(),
            apiService = get<APIService>(),
            databaseRepository = get<DatabaseRepository>(),
            referralViewModel = get<ReferralViewModel>(),
            posterViewModel = get<PosterViewModel>(),
            authenticationService = get<AuthenticationService>()
        )
    }

    factory{
        PaymentHistoryViewModel(apiService = get<APIService>())
    }

    // Takes `DatabaseRepository` and the app cache as shared singletons. The split tunnelling
    // screen's own state is rebuilt on each resolution.
    factory {
        SplitTunnelingViewModel(
            repository = get<DatabaseRepository>(),
            appLister = get(),
            appCache = get()
        )
    }

    // A singleton, so the node data it holds lives for the whole container. Its `APIService` is
    // the one created at its first resolution.
    single {
        NodeViewModel(
            apiService = get<APIService>(),
            authenticationService = get<AuthenticationService>()
        )
    }

    single {
        UserViewModel(
            apiService = get<APIService>()
        )
    }

    factory {
        TicketViewModel(
            apiService = get<APIService>(),
            ticketMessageCacheManager = get(),
            chatImageCacheManager = get()
        )
    }

    // Shared by `HomeViewModel` and any direct consumer, and backed by the single
    // `PosterCacheManager`.
    single {
        PosterViewModel(
            apiService = get<APIService>(),
            posterCacheManager = get(),
            preferencesStorage = get()
        )
    }

    single {
        ReferralViewModel(
            apiService = get<APIService>()
        )
    }

    // Reads through the same `DatabaseRepository` singleton as the home and developer view models,
    // so they all see the same DAOs.
    factory {
        HistoryViewModel(
            databaseRepository = get<DatabaseRepository>(),
            apiService = get<APIService>()
        )
    }

    // Each instance gets the single `AnnouncementCacheManager`, so announcement cache state
    // survives when the view model is recreated.
    factory {
        AnnouncementViewModel(
            apiService = get<APIService>(),
            preferencesStorage = get<PreferencesStorage>(),
            announcementCacheManager = get()
        )
    }

    factory {
        TrialViewModel(
            apiService = get<APIService>()
        )
    }

    factory {
        SubscriptionViewModel(
            apiService = get<APIService>()
        )
    }

    // Both arguments are inferred from the constructor's parameter types. The FAQ cache manager is
    // shared, while the API client is new for each instance.
    factory {
        FAQViewModel(apiService = get(), faqCacheManager = get())
    }

    factory {
        ForceUpdateViewModel(
            apiService = get<APIService>()
        )
    }
    factory {
        FeedbackViewModel(
            apiService = get<APIService>()
        )
    }

    // Has no dependencies, so a factory just makes a new empty instance per request.
    factory {
        PrivacyPolicyViewModel()
    }

    factory {
        TermsOfServiceViewModel()
    }

    // Gets the same `AuthenticationService` singleton that every `APIService` is built around.
    factory {
        AuthenticationViewModel(
            apiService = get<APIService>(),
            authenticationService = get<AuthenticationService>()
        )
    }

    factory {
        ResetPasswordRequestViewModel(
            apiService = get<APIService>()
        )
    }

    factory {
        DeveloperViewModel(
            preferences = get<PreferencesStorage>(),
            apiService = get<APIService>(),
            databaseRepository = get<DatabaseRepository>()
        )
    }

    factory {
        ChangeURLViewModel(
            apiService = get<APIService>(),
            preferencesStorage = get<PreferencesStorage>()
        )
    }

    // Unlike most screen view models, this one is a singleton, so its credit state is kept across
    // every place that resolves it.
    single {
        CreditViewModel(
            apiService = get<APIService>(),
            authenticationService = get<AuthenticationService>()
        )
    }

}
