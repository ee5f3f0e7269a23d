/*
 * Starts the desktop VPN client: it sets up logging and crash reporting, reports a crash stored by
 * the previous run, and makes sure only one process runs by forwarding command-line arguments to a
 * running instance and exiting. It then starts Koin, launches application initialization in the
 * background and runs a Compose application. That application holds shared state in one place:
 * visibility of the main window, an exit flag and the connection state. The platform tray (a popup
 * panel on macOS, a native menu elsewhere) and the main window both read and write this state. The
 * window first gates on macOS extension and permission polling, then loads the theme and
 * onboarding preferences before showing AppNavigation. The helpers below report a stored crash
 * once at startup and load classpath images as painters.
 */
package com.ixnebex.lanbeza

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.MacosExtension.MacosExtensionDialog
import com.ixnebex.lanbeza.MacosExtension.MacosExtensionTutorial
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.auth.AuthStorage
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.di.appModule
import com.ixnebex.lanbeza.di.databaseDaosModule
import com.ixnebex.lanbeza.di.networkModule
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.VPNTheme
import com.kdroid.composetray.tray.api.Tray
import com.kdroid.composetray.tray.api.TrayApp
import com.kdroid.composetray.tray.api.rememberTrayAppState

import dev.datlag.kcef.KCEF

import io.github.aakira.napier.Napier

import java.util.Date
import java.util.Locale
import java.util.prefs.Preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.koin.compose.koinInject
import org.koin.core.context.startKoin

/**
 * Steps run in a fixed order: logging is configured before anything logs, and the stored crash is
 * checked before a new crash handler is installed. The single-instance check returns before Koin,
 * the init coroutine or any UI starts, so a second launch only forwards its arguments and exits.
 */
fun main(args: Array<String>) {
    PlatformInfo.initialize()
    val appName = LocalizationManager.localizedAppName
    AuthStorage.init()

    // Configure logger early in the app lifecycle
    Napier.base(CombinedAntilog())

    Napier.i("Application startup initiated", tag = "DesktopApp")

    // Early crash check - before initializing crash handler
    checkForPreviousCrash()

    // Initialize crash handler
    val crashHandler = CrashHandler()
    // The block passed here only writes a debug line whenever the handler invokes it.
    crashHandler.setupCrashHandler {
        Napier.d("[CrashHandler] Crash handler invoked", tag = "CrashHandler")
    }

    // Check for single instance
    if (SingleInstanceManager.isAnotherInstanceRunning()) {
        Napier.i("Another instance is already running. Sending arguments and exiting.", tag = "DesktopApp")
         // Send arguments to existing instance
        if (SingleInstanceManager.sendArgsToExistingInstance(args)) {
            Napier.i("Successfully sent arguments to existing instance", tag = "DesktopApp")
        } else {
            Napier.i("Failed to communicate with existing instance", tag = "DesktopApp")
        }
        // Returning here ends main before Koin or the Compose application start, so this second
        // process never shows a window or a tray icon.
        return
    }

    // Developer-mode setup is found by reflection on the file-level class
    // DeveloperModeInitializerKt and invoked as a static method with a null receiver. runCatching
    // swallows a missing class or any reflective failure, so startup continues without developer
    // mode.
    runCatching {
        Class.forName("com.ixnebex.lanbeza.DeveloperModeInitializerKt")
            .getDeclaredMethod("initDeveloperMode").invoke(null)
    }

    // listOfNotNull drops DeveloperMode.koinModule when it is null, so the spread adds zero or one
    // module after the four fixed ones.
    val koinApp = startKoin {
        modules(desktopModule, databaseDaosModule, networkModule, appModule,
            *listOfNotNull(DeveloperMode.koinModule).toTypedArray())
    }
    val appInitializer: AppInitializer = koinApp.koin.get()
    // Initialization runs on an IO-dispatched scope with a SupervisorJob that is not kept in any
    // variable, so nothing here waits for it or cancels it. The UI below starts at once, and a
    // false result is only logged.
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        Napier.i("[DesktopApp] Starting app initialization", tag = "DesktopApp")
        val initialized = appInitializer.initializeApplication { message ->
            Napier.d("[DesktopApp] Init status: $message", tag = "DesktopApp")
        }
        if (!initialized) {
            Napier.e("[DesktopApp] App initialization failed", tag = "DesktopApp")
        } else {
            Napier.i("[DesktopApp] App initialization completed successfully", tag = "DesktopApp")
        }
    }

    // Process single instance arguments for this instance
    Napier.i("Received command line args: ${args.joinToString(" ")}", tag = "DesktopApp")
    // Arguments from this launch are routed before initialize() is called and before the listener
    // for later instances starts inside the composition.
    DesktopDeepLinkManager.processCommandLineArgs(args)

    // Initialize desktop deep link manager
    DesktopDeepLinkManager.initialize()

    // Everything inside application is composable state. isVisible decides whether the Window
    // exists, and setting exit triggers shutdown on the next recomposition. The tray menus and the
    // window share the same holders, so a change made in one is seen by the other.
    application {
        val homeViewModel: HomeViewModel = koinInject()
        val coroutineScope = rememberCoroutineScope()

        val currentLocale = Locale.getDefault().language

        // Collected as Compose state, so the tray icon and the enabled flags of Connect and
        // Disconnect recompose on each emission; only CONNECTED counts as connected.
        val connectionState by homeViewModel.connectionState.collectAsState()
        val isConnected = connectionState == ConnectionState.CONNECTED

        val authenticationService : AuthenticationService = koinInject()
        // The State holder itself is kept as well as its delegated value, because ConnectFromMenu
        // receives the holder and can read the current login value whenever it runs.
        val isLoggedInState = authenticationService.isLoggedIn().collectAsState()
        val isLoggedIn by isLoggedInState

        // restartRequired and downloading are written only by the KCEF callbacks below, and
        // initialized guards the KCEF init effect.
        var restartRequired by remember { mutableStateOf( false ) }
        var downloading by remember { mutableStateOf( 0F ) }
        var initialized by remember { mutableStateOf( false ) }
        // The holder is kept separately so ConnectFromMenu can receive it; isVisible below
        // delegates to the same holder, so either path changes the window.
        val isVisibleState = remember { mutableStateOf( true ) }
        var isVisible by isVisibleState
        var exit by remember { mutableStateOf( false ) }
        // Size of the macOS tray popup panel, 200 by 220 dp.
        val state = rememberTrayAppState(size = DpSize(200.dp, 220.dp))

        LaunchedEffect(Unit) { // once, not on every recomposition (the port is bound once)
        SingleInstanceManager.startListeningForNewInstances { args ->
            Napier.i("Processing arguments from new instance: ${args.joinToString(" ")}", tag = "DesktopApp")
            // Show the window and process deep link arguments
            isVisible = true
            DesktopDeepLinkManager.processCommandLineArgs(args)
        }
        }
        // macOS gets a TrayApp whose click opens a composable panel, and other systems get a
        // native Tray menu. Both pick icon.png while connected and darkIcon.png otherwise, so the
        // icon follows the connection state.
        if (deviceInfo.deviceOS == "MacOS"){
            TrayApp(
                painter = if (isConnected) {painterResource("icon.png")} else { painterResource("darkIcon.png")} ,
                iconText = appName,
                state = state,
                tooltip = appName
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().background(Color.White)
                ) {
                    // Flips window visibility and closes the panel; the label reads isVisible, so
                    // it alternates between the hide and show texts.
                    TextButton(
                        onClick = { isVisible = !isVisible
                            state.hide() },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(if (isVisible) Strings.trayHideWindow(currentLocale) else Strings.trayShowWindow(currentLocale))
                    }

                    Divider()

                    // The suspending work runs in the application's composition scope, and the
                    // object returned by ConnectFromMenu is invoked at once with (). Unlike the
                    // other buttons, this one leaves the panel open.
                    TextButton(
                        onClick = {
                            coroutineScope.launch {
                                ConnectFromMenu(homeViewModel, isLoggedInState, isVisibleState)()
                            }
                        },
                        enabled = !isConnected,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.connect(currentLocale))
                    }

                    // state.hide() runs right after the launch, without waiting for the disconnect
                    // to finish.
                    TextButton(
                        onClick = {
                            coroutineScope.launch {
                                DisconnectFromMenu(homeViewModel)()
                            }
                            state.hide()
                        },
                        enabled = isConnected,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.disconnect(currentLocale))
                    }

                    Divider()

                    // Only sets exit and hides the panel; the shutdown itself happens in the exit
                    // block when the application recomposes.
                    TextButton(
                        onClick = {
                            exit = true
                            state.hide()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.trayCloseApp(currentLocale))
                    }
                }
            }
        }else{
            // System tray setup (outside window management)
            val trayIcon = if (isConnected) {
                painterResource("icon.png")
            } else {
                painterResource("darkIcon.png")
            }
            // The native menu mirrors the macOS panel. Quitting here also sets isVisible to false,
            // so the Window leaves the composition along with the shutdown.
            Tray(
                icon = trayIcon,
                tooltip = appName,
                menu = {
                    val showHideText = if (isVisible) Strings.trayHideWindow(currentLocale) else Strings.trayShowWindow(currentLocale)
                    Item(showHideText, onClick = {
                        isVisible = !isVisible
                    })
                    Divider()
                    Item(Strings.connect(currentLocale), enabled = !isConnected, onClick = {
                        coroutineScope.launch {
                            ConnectFromMenu(homeViewModel, isLoggedInState, isVisibleState)()
                        }
                    })
                    Item(Strings.disconnect(currentLocale), enabled = isConnected, onClick = {
                        coroutineScope.launch {
                            DisconnectFromMenu(homeViewModel)()
                        }
                    })
                    Divider()
                    Item(Strings.trayCloseApp(currentLocale), onClick = {
                        Napier.i("Quit requested from tray menu", tag = "SystemTray")
                        exit = true
                        isVisible = false
                    })
                }
            )
        }

        // Shutdown order is fixed: the single-instance manager's cleanup runs first, then KCEF is
        // disposed. A failure during disposal is only logged, so exitApplication is still reached.
        if (exit) {
            Napier.i("Application shutdown initiated", tag = "DesktopApp")
            SingleInstanceManager.cleanup()
            try {
                KCEF.disposeBlocking()
            } catch (e: Exception) {
                Napier.e("Error disposing KCEF: ${e.message}", e, tag = "DesktopApp")
            }
            exitApplication()
        }

        // Keyed on Unit, so it runs once while the application composition lives. initialized is
        // set before KCEF.init, so if the effect runs again it takes the else branch instead of
        // initializing twice.
        LaunchedEffect(Unit) {
            if (!initialized) {
                Napier.i("Manually Initializing KCEF...", tag = "DesktopApp")
                initialized = true
                try {
                    KCEF.init(builder = {
                        // This is where you can add arguments or modify the behavior of KCEF itself
                        // DO NOT INSTALL ANY HANDLER HERE, USE KCEFBuilder instead!
                        // 将 remote-debugging 设置为 0 会禁用调试端口。
                        // 在开发环境下，建议设置为 9222 或其他未被占用的端口，方便调试。
                        if (DeveloperMode.isEnabled) {
                            // Port choice: the kcef.debug.port system property if it parses as an
                            // Int, otherwise 9222. For example, "9333" gives 9333, while "abc" or
                            // an unset property gives 9222.
                            val port = runCatching {
                                System.getProperty("kcef.debug.port")?.toIntOrNull() ?: 9222
                            }.getOrDefault(9222)
                            // The port and debug-URL properties are written only when they are
                            // empty, so values supplied at launch are kept; the URL is built from
                            // the chosen port.
                            if (System.getProperty("kcef.debug.port").isNullOrEmpty()) {
                                System.setProperty("kcef.debug.port", port.toString())
                            }
                            if (System.getProperty("kcef.debug.url").isNullOrEmpty()) {
                                System.setProperty("kcef.debug.url", "http://localhost:$port/json")
                            }
                            addArgs("--remote-debugging-port=$port")
                            Napier.i("KCEF remote debugging port set to $port", tag = "DesktopApp")
                        } else {
                            addArgs("--remote-debugging-port=0")
                        }
                        addArgs("--disable-gpu")
                        addArgs("--disable-gpu-compositing")
                        addArgs("--disable-software-rasterizer")
                        addArgs("--metal")
                        // Enable Metal for native macOS GPU acceleration
                        addArgs("--enable-metal")

                        addArgs("--js-flags=--max-old-space-size=256") // Cap JS heap size
                        addArgs("--disable-software-rasterizer")

                        addArgs("--disable-features=SharedArrayBuffer")
                        addArgs("--disable-site-isolation-trials")

                        addArgs("--no-sandbox")
                        addArgs("--disable-background-networking")
                        addArgs("--disable-cache")

                        if (DeveloperMode.isEnabled) addArgs("--disable-web-security")
                        if (DeveloperMode.isEnabled) addArgs("--allow-running-insecure-content")
                        addArgs("--allow-insecure-localhost")

                        // Disable extensions completely
                        addArgs("--disable-extensions")
                        addArgs("--disable-component-extensions-with-background-pages")
                        addArgs("--disable-default-apps")

                        addArgs("--disable-workers")
                        addArgs("--disable-shared-workers")
                        addArgs("--disable-service-workers")
                        addArgs("--disable-sync")
                        addArgs("--disable-background-timer-throttling")

                    }, onError = {
                        if (it != null) {
                            // onError receives a nullable throwable, and only a non-null one is
                            // logged.
                            Napier.e("KCEF initialization error: ${it.message}", it, tag = "DesktopApp")
                        } else {
                            // In this branch the argument is null, so the elvis yields 100F and
                            // downloading becomes 100.
                            downloading = it?.let { downloading } ?: 100F
                        }
                    }, onRestartRequired = {
                        restartRequired = true
                    })
                } catch (e: Exception) {
                    // This catch handles exceptions thrown synchronously by KCEF.init, separately
                    // from onError. The message is searched case-insensitively for "bundle" and
                    // "JCEF" to add a hint line to the log.
                    Napier.e("Unexpected error during KCEF initialization: ${e.message}", e, tag = "DesktopApp")
                    // Log additional context about the error
                    e.printStackTrace()
                    Napier.e("Error class: ${e::class.simpleName}", tag = "DesktopApp")
                    Napier.e("Error cause: ${e.cause}", tag = "DesktopApp")
                    // Check for specific error conditions
                    if (e.message?.contains("bundle", ignoreCase = true) == true) {
                        Napier.e("KCEF model/resource loading error detected. Please ensure all KCEF resources are properly bundled.", tag = "DesktopApp")
                    }
                    if (e.message?.contains("JCEF", ignoreCase = true) == true) {
                        Napier.e("JCEF initialization failed. Check if JCEF bundle is properly configured.", tag = "DesktopApp")
                    }
                }
            } else {
                // Reached only when the effect runs again after initialized is already true;
                // downloading is reset to 0.
                Napier.d("KCEF is initalized", tag = "DesktopApp")
                downloading = 0F
            }
        }

        // The Window exists only while isVisible is true. Hiding it removes it from the
        // composition, so every remember inside starts over when it is shown again, including the
        // loaded preferences and the macOS permission state.
        if (isVisible) {
            val windowState = rememberWindowState(width = 800.dp, height = 650.dp)
            Window(
                onCloseRequest = {
                    // Instead of closing the app, just hide the window
                    isVisible = false
                    Napier.i("Window hidden (app still running in tray)", tag = "DesktopApp")
                },
                state = windowState,
                title = appName,
                icon = painterResource("icon.png")
            ) {
                // This log sits in the composable body, so it runs on every recomposition of the
                // window content, not only on creation.
                Napier.i("Main window created", tag = "DesktopApp")
                var isDataLoaded by remember { mutableStateOf(false) }
                var hasCompletedOnboarding by remember { mutableStateOf(false) }
                var themeMode by remember { mutableStateOf(ThemeMode.SYSTEM) }

                // One DesktopPreferencesStorage is remembered for the window's lifetime and is
                // shared with AppNavigation.
                val dataStore = remember { DesktopPreferencesStorage() }

                //Mac Extension Management
                var extensionStatus by remember { mutableStateOf(-1) }
                var showTutorial by remember { mutableStateOf(false) }
                // extensionStatus starts at -1 so that the polling loop below runs at least once
                // on macOS; permissionsReady starts true until the first check.
                var permissionsReady by remember { mutableStateOf(true) }
                var showPermissionDialog by remember { mutableStateOf(false) }
                val isMac = deviceInfo.deviceOS == "MacOS"

                // On macOS this polls every 500 ms until checkAllPermissions returns 0 and
                // administrator permission is granted, showing the tutorial while either check
                // fails. On other systems the loop condition is false at once and the effect ends.
                // The delay is cancellable, so the loop stops when the window leaves the
                // composition.
                LaunchedEffect(Unit) {
                    while (isMac && (extensionStatus != 0 || !permissionsReady)) {
                        extensionStatus = MacosNativeManager.checkAllPermissions()
                        permissionsReady = MacosNativeManager.isMacAdministratorPermission()
                        if (extensionStatus != 0 || !permissionsReady){
                            Napier.i("Extension status: $extensionStatus, tutorial: $showTutorial, permissionsReady: $permissionsReady")
                            showTutorial = true
                        }else{
                            showTutorial = false
                        }
                        kotlinx.coroutines.delay(500)
                    }
                }
                // Cleanup
                DisposableEffect(Unit) {
                    onDispose {
                        Napier.i("Disposing main window resources", tag = "DesktopApp")
                        // No resources to manage here - system tray has its own lifecycle
                    }
                }

                // Load initial data from DataStore
                LaunchedEffect(Unit) {
                    Napier.i("Loading preferences from DataStore", tag = "DesktopApp")
                    // Load saved theme mode
                    val saved = dataStore.getThemeMode()
                    // Matching uses the lowercase name: "dark" and "light" select those modes, and
                    // a null record or any other name falls back to SYSTEM.
                    themeMode = when (saved?.name?.lowercase()) {
                        "dark" -> ThemeMode.DARK
                        "light" -> ThemeMode.LIGHT
                        else -> ThemeMode.SYSTEM
                    }

                    // Load onboarding status
                    val savedCompletedOnboarding = dataStore.hasSeenOnboarding()
                    hasCompletedOnboarding = savedCompletedOnboarding
                    // Set last, so AppNavigation is never composed with the default theme and
                    // onboarding values before the stored ones arrive.
                    isDataLoaded = true
                }

                // SYSTEM defers to isSystemInDarkTheme, which is read during composition.
                val darkTheme = when (themeMode) {
                    ThemeMode.DARK -> true
                    ThemeMode.LIGHT -> false
                    ThemeMode.SYSTEM -> isSystemInDarkTheme()
                }
                Napier.i("UI setup with theme mode: $themeMode", tag = "DesktopApp")


                // Main content
                VPNTheme(
                    darkTheme = darkTheme,

                    ) {
                    // The tutorial takes priority: while macOS setup is incomplete, AppNavigation
                    // is not composed. Off macOS, showTutorial stays false because the polling
                    // loop never runs.
                    if (showTutorial){
                        // On continue, the VPN permission request is made and the status is
                        // checked synchronously. A status of 0 leads to the administrator check;
                        // any other status is stored and the dialog is shown. The polling loop
                        // keeps running alongside and may overwrite these values on its next pass.
                        MacosExtensionTutorial(
                            isDarkTheme = darkTheme,
                            onContinueClicked = {
                                                 MacosNativeManager.requestVPNPermission()
                                val status = MacosNativeManager.checkAllPermissions()
                                if (status == 0) {
                                    // Extension activated successfully
                                    Napier.i("[DesktopApp] Extension activated, initializing...", tag = "DesktopApp")
                                    // Runs the administrator check on Dispatchers.IO in the
                                    // application-level scope from rememberCoroutineScope. The
                                    // tutorial closes only if that check passes.
                                    coroutineScope.launch(Dispatchers.IO) {
                                        permissionsReady = MacosNativeManager.isMacAdministratorPermission()
                                        showTutorial = !permissionsReady
                                        showPermissionDialog = false
                                    }
                                } else {
                                    extensionStatus = status
                                    showPermissionDialog = true
                                }
                            },
                        )
                        // The dialog appears only within the tutorial branch. Confirming just
                        // hides it, and the tutorial stays until polling sees that all checks
                        // pass.
                        if (showPermissionDialog) {
                            MacosExtensionDialog(
                                isDarkTheme = darkTheme,
                                onOpenSettingClick = {
                                    // Open System Preferences
                                    MacosNativeManager.openSystemExtensionSettings()
                                },
                                onConfirmClick = { showPermissionDialog = false },
                            )
                        }
                    }else if(isDataLoaded){
                          // AppNavigation receives the loaded values as its initial state. Theme
                          // changes come back through onThemeModeChange, which updates themeMode
                          // and so recomputes darkTheme above.
                          AppNavigation(
                              preferencesStorage = dataStore,
                              initialHasSeenOnboarding = hasCompletedOnboarding,
                              initialThemeMode = themeMode,
                              onThemeModeChange = { newMode: ThemeMode ->
                                  themeMode = newMode
                                  Napier.i("Theme mode changed to: $newMode", tag = "UserAction")
                              }
                          )
                    }
                }
            }
        }
    }
    }


/**
 * Checks for uncaught exceptions from the previous run by reading from the Java Preferences API
 * in the synchronous preload phase, before the main Compose application is initialized.
 */
fun checkForPreviousCrash() {
    // Runs synchronously from main before the crash handler is installed.
    val dataStore = DesktopPreferencesStorage()

    Napier.d("Checking for previous crash...", tag = "DesktopApp")

    try {
        // Reads the uncaught_exception key directly from the user_preferences node of the user
        // preference tree. This raw value only feeds a log line cut to its first 200 characters.
        val preferences = Preferences.userRoot().node("user_preferences")
        val crashInfo = preferences.get("uncaught_exception", null)
        if (crashInfo != null) {
            Napier.d("Crash data found: ${crashInfo.take(200)}...", tag = "DesktopApp")
        }

        // runBlocking is used here because checkForPreviousCrash is called synchronously
        // in the main function before the Compose UI is launched.
        val lastCrash = kotlinx.coroutines.runBlocking {
            // The typed crash record comes from DesktopPreferencesStorage, not from the raw value
            // read above.
            dataStore.getLastUncaughtException()
        }

        // The record is cleared only after it has been displayed, so each stored crash is logged
        // at the startup that finds it and is not reported again once clearing succeeds.
        if (lastCrash != null) {
            Napier.d("Found crash info: ${lastCrash.message}", tag = "DesktopApp")
            displayCrashInfo(lastCrash)

            // Clear the crash info after reading
            kotlinx.coroutines.runBlocking {
                dataStore.clearUncaughtException()
            }
        } else {
            Napier.d("No crash info found", tag = "DesktopApp")
        }
    } catch (e: Exception) {
        // Any exception, including one from the runBlocking calls, is logged and swallowed so
        // startup continues.
        Napier.e("Error checking crash info", e, tag = "DesktopApp")
    }
}

/**
 * Builds one multi-line error log entry. Date treats the timestamp as epoch milliseconds, and a
 * null message prints "No message".
 */
fun displayCrashInfo(crashInfo: CrashInfo) {
    Napier.e(
        message = """
        ========================================
        APP CRASHED
        ========================================
        Time: ${Date(crashInfo.timestamp)}
        Thread: ${crashInfo.threadName}
        Message: ${crashInfo.message ?: "No message"}
        
        Stack Trace:
        ${crashInfo.stackTrace}
        ========================================
    """.trimIndent(),
        tag = "CrashReport"
    )
}

/**
 * Gets a Painter for the specified resource path
 * Similar to painterResource but for desktop compatibility
 */
@OptIn(ExperimentalResourceApi::class)
fun painterResource(resourcePath: String): Painter {
    // The anonymous object's class supplies a Class to load resources from; the leading slash
    // makes the path absolute from the classpath root, so "icon.png" resolves to /icon.png.
    val javaClass = object {}.javaClass

    // Use getResourceAsStream to get the resource as a stream
    val stream = javaClass.getResourceAsStream("/$resourcePath")
    // A missing resource fails fast with IllegalArgumentException. The callers in this file call
    // this during composition for the tray and window icons and do not catch it.
    if (stream == null) {
        throw IllegalArgumentException("Resource not found: $resourcePath")
    }

    // use closes the stream after all bytes are read. Nothing is cached here, so every call,
    // including each recomposition that calls it, reads and decodes the image again.
    val bytes = stream.use { it.readAllBytes() }

    return BitmapPainter(bytes.decodeToImageBitmap())
}
