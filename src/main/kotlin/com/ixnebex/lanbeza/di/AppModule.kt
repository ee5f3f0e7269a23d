/*
 * Declares the Koin module that wires the app's object graph: authentication and API access, VPN
 * control, connectivity monitoring, database DAOs, cache managers, repositories and view models.
 * Most entries are singles, so each gets one instance per Koin context, created on first request
 * and reused after that. APIService is a factory, and the last block of view models is scoped to
 * its owner. Entries declared by constructor reference (singleOf, viewModelOf) take every
 * constructor parameter from this same graph by type, so a chain such as cache manager, DAO and
 * VPNDatabase is built depth-first on first use.
 */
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
import com.ixnebex.lanbeza.ViewModels.TrialViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.ui.AI.AISessionManager
import com.ixnebex.lanbeza.ui.AppLister
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.runBlocking
import com.ixnebex.lanbeza.Core.AppStateManager
import com.ixnebex.lanbeza.Database.Repository.AnnouncementRepository
import com.ixnebex.lanbeza.Database.RenderedPoster.RenderedPosterCacheManager
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.ImmediateTerminateVPNChannel
import com.ixnebex.lanbeza.Network.BackendConnectivityMonitor
import com.ixnebex.lanbeza.Network.NetworkMonitor
import com.ixnebex.lanbeza.Network.NetworkStateCoordinator
import com.ixnebex.lanbeza.Repository.AppUpdateRepository
import com.ixnebex.lanbeza.Repository.DeviceRepository
import com.ixnebex.lanbeza.Repository.FeedbackRepository
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.AccountDeregistrationViewModel
import com.ixnebex.lanbeza.ViewModels.AccountSettingsViewModel
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ViewModels.AppUpdateViewModel
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceBlockingViewModel
import com.ixnebex.lanbeza.ViewModels.DeviceViewModel
import com.ixnebex.lanbeza.ViewModels.ExpiredRoleAlertViewModel
import com.ixnebex.lanbeza.ViewModels.FanClubViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel
import com.ixnebex.lanbeza.ViewModels.ISPViewModel
import com.ixnebex.lanbeza.ViewModels.LeaderboardSystemViewModel
import com.ixnebex.lanbeza.ViewModels.PosterSystemViewModel
import com.ixnebex.lanbeza.ViewModels.StableModeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ViewModels.TierViewModel
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Entries are built on first request, not when the module loads, so declaration order does not
 * matter. A type that no loaded module provides fails only when something first resolves it.
 */
val appModule = module {
    // Authentication service (Singleton)
    single<AuthenticationService> {
        // Declared as a single, so the APIService factory, AppInitializer and anything else that
        // asks for AuthenticationService all share this one instance.
        AuthenticationService()
    }

    // API Service
    factory<APIService> {
        // Because this is a factory, every get<APIService>() builds a new client through
        // APIService.create. Each one is still handed the same singleton AuthenticationService.
        val authService = get<AuthenticationService>()
        APIService.create(authService)
    }

    // VPN Manager (Singleton)
    single<VPNManager> {
        // Koin keeps whatever provideVPNManager returns on first resolution and hands that same
        // object to every later consumer.
        provideVPNManager()
    }

    // App Initializer - Singleton; starts the token refresher once URLs are found
    single<AppInitializer> {
        // The named arguments are resolved by type, giving the shared PreferencesStorage and the
        // singleton AuthenticationService declared above.
        AppInitializer(
            preferencesStorage = get(),
            authService = get()
        )
    }

    // Proxy Manager - Singleton
    singleOf(::ProxyManager)

    single<PlatformConnectivityMonitor> {
        // The value returned by getPlatformMonitorFromDI on first request is cached as the single
        // PlatformConnectivityMonitor.
        getPlatformMonitorFromDI()
    }

    single<HybridConnectivityManager> {
        // runBlocking blocks whichever thread first resolves HybridConnectivityManager until the
        // suspending getInstance returns. Because this is a single, that wait happens only once,
        // and later requests get the cached result.
        runBlocking { HybridConnectivityManager.getInstance() }
    }

    // Backend reachability watch, used as the app's NetworkMonitor
    singleOf(::BackendConnectivityMonitor) { bind<NetworkMonitor>() }
    // Through the bind above, BackendConnectivityMonitor and NetworkMonitor resolve to one shared
    // object, so a consumer asking for either type sees the same state.
    singleOf(::NetworkStateCoordinator)

    // singleOf passes a get() call for each constructor parameter of DatabaseRepository, so every
    // parameter type must be resolvable when it is first built.
    singleOf(::DatabaseRepository)

    // DAOs not provided by databaseDaosModule
    single<CachedImageUrlDao> {
        // Each DAO single resolves VPNDatabase and calls its accessor only once. The returned DAO
        // is then cached, and every cache manager that needs it receives that same DAO object.
        get<VPNDatabase>().cachedImageUrlDao()
    }
    single<CachedImageDataDao> {
        get<VPNDatabase>().cachedImageDataDao()
    }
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
    single<CachedPosterDataDao> {
        get<VPNDatabase>().cachedPosterDataDao()
    }
    single<CachedAppInfoDao> {
        get<VPNDatabase>().cachedAppInfoDao()
    }
    single<AppCacheMetadataDao> {
        get<VPNDatabase>().appCacheMetadataDao()
    }

    // Caches
    singleOf(::AnnouncementCacheManager)
    // Each cache manager is a single, so all consumers read and write through one instance and
    // share any in-memory state it holds. Its DAOs come from the singles above.
    singleOf(::PosterCacheManager)
    singleOf(::AppCacheManager)
    singleOf(::ChatImageCacheManager)
    singleOf(::TicketMessageCacheManager)
    singleOf(::FAQCacheManager)
    singleOf(::RenderedPosterCacheManager)

    // Repositories and app state
    singleOf(::DeviceRepository)
    // Repositories and state holders are singles, so every view model that injects one observes
    // the same instance.
    singleOf(::FeedbackRepository)
    singleOf(::AppUpdateRepository)
    singleOf(::AnnouncementRepository)
    singleOf(::AppStateManager)
    singleOf(::FilterStateManager)
    singleOf(::ImmediateTerminateVPNChannel)

    single<LocaleManager> {
        // Built with an explicit lambda rather than singleOf; the one named argument is resolved
        // as the shared PreferencesStorage.
        LocaleManager(
            preferencesStorage = get()
        )
    }

    // View models shared across the window (koinInject), one instance each
    singleOf(::GlobalDialogViewModel)
    // Declared with singleOf rather than viewModelOf, these view models live as long as the Koin
    // context instead of any screen, so their state survives navigation between screens.
    singleOf(::UserViewModel)
    singleOf(::NodeViewModel)
    singleOf(::HomeViewModel)
    singleOf(::ReferralViewModel)
    singleOf(::PosterViewModel)
    singleOf(::CreditViewModel)
    singleOf(::SubscriptionViewModel)
    singleOf(::StableModeViewModel)
    singleOf(::ISPViewModel)
    singleOf(::TierViewModel)
    singleOf(::FanClubViewModel)
    singleOf(::AlertSystemViewModel)
    singleOf(::TicketNotificationViewModel)
    singleOf(::PosterSystemViewModel)
    singleOf(::DeviceBlockingViewModel)
    singleOf(::AccountDeregistrationViewModel)
    singleOf(::LeaderboardSystemViewModel)
    singleOf(::DeveloperViewModel)
    // AISessionManager sits among the shared view models and, like them, is one instance for the
    // whole Koin context.
    singleOf(::AISessionManager)

    // View models created per screen (koinViewModel)
    viewModelOf(::VerifyOtpViewModel)
    // With viewModelOf, each ViewModelStoreOwner gets its own instance, which is discarded along
    // with that owner. Returning to a screen whose owner was cleared starts from a fresh view
    // model.
    viewModelOf(::ResetPasswordViewModel)
    viewModelOf(::ResetPasswordRequestViewModel)
    viewModelOf(::PaymentHistoryViewModel)
    viewModelOf(::SplitTunnelingViewModel)
    viewModelOf(::TicketListViewModel)
    viewModelOf(::ChatPanelViewModel)
    viewModelOf(::HistoryViewModel)
    viewModelOf(::AnnouncementViewModel)
    viewModelOf(::AnnouncementListViewModel)
    viewModelOf(::TrialViewModel)
    viewModelOf(::FAQViewModel)
    viewModelOf(::ForceUpdateViewModel)
    viewModelOf(::FeedbackViewModel)
    viewModelOf(::PrivacyPolicyViewModel)
    viewModelOf(::TermsOfServiceViewModel)
    // Constructor parameters of these owner-scoped view models are resolved by type as well, so
    // they receive the shared singles declared earlier, such as repositories and
    // AuthenticationService.
    viewModelOf(::AuthenticationViewModel)
    viewModelOf(::ChangeURLViewModel)
    viewModelOf(::ExpiredRoleAlertViewModel)
    viewModelOf(::AppUpdateViewModel)
    viewModelOf(::DeviceViewModel)
    viewModelOf(::AccountSettingsViewModel)
    // AIViewModel is owner-scoped, while AISessionManager above is one instance for the app. State
    // held only in AIViewModel is therefore lost when its owner is cleared, but AISessionManager
    // keeps its state.
    viewModelOf(::AIViewModel)
}
