/*
 * Starts the desktop client. It sets up platform info, auth storage and logging, reports any crash
 * left by the previous run, and installs a crash handler. If another instance is already running,
 * it forwards the command-line arguments to that instance and returns. Otherwise it starts Koin,
 * runs app initialization in the background, sends the arguments to the deep-link manager and
 * opens a Compose application. That application has a tray (a custom popup on macOS, a native menu
 * elsewhere) and a main window that can be hidden while the process keeps running. Shared Compose
 * flags for window visibility and exit link the tray actions, the window close request and
 * arguments forwarded by later instances.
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
import com.ixnebex.lanbeza.ui.Payment.KcefState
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
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.koin.compose.koinInject
import org.koin.core.context.startKoin

fun main(args: Array<String>) {
    PlatformInfo.initialize()
    
    // The name is read once and reused as the tray tooltip, the macOS popup title and the main
    // window title.
    val appName = LocalizationManager.localizedAppName
    
    AuthStorage.init()

    // This must happen before the crash check and the startup steps below, because Napier logs
    // nothing until an antilog is installed.
    Napier.base(CombinedAntilog())
    Napier.i("Application startup initiated", tag = "DesktopApp")
    
    // Runs before the new crash handler is installed. It reads, logs and clears whatever crash
    // record the previous run stored.
    checkForPreviousCrash()
    
    val crashHandler = CrashHandler()
    // The callback passed here only writes a debug line; the handler's own behaviour is set up
    // inside CrashHandler.
    crashHandler.setupCrashHandler {
        Napier.d("[CrashHandler] Crash handler invoked", tag = "CrashHandler")
    }

    // Hand the arguments over to the instance that is already running, then quit
    if (SingleInstanceManager.isAnotherInstanceRunning()) {
        Napier.i("Another instance is already running. Sending arguments and exiting.", tag = "DesktopApp")
        
        // The return value only selects which log line is written. Either way this process returns
        // below without starting Koin or any UI.
        val success = SingleInstanceManager.sendArgsToExistingInstance(args)
        if (success) {
            Napier.i("Successfully sent arguments to existing instance", tag = "DesktopApp")
        } else {
            Napier.i("Failed to communicate with existing instance", tag = "DesktopApp")
        }
        
        // Returning here also means Koin was never started, so there is nothing to tear down.
        return
    }

    // Optional developer mode initializer, looked up by name; failures are ignored
    runCatching {
        // A top-level function in a Kotlin file compiles to a static method on the file's "Kt"
        // class, so invoke(null) needs no receiver. If the class or method is absent, the
        // exception is captured by runCatching and startup continues.
        Class.forName("com.ixnebex.lanbeza.DeveloperModeInitializerKt")
            .getDeclaredMethod("initDeveloperMode")
            .invoke(null)
    }

    // DeveloperMode.koinModule may be null. listOfNotNull plus the spread adds either zero modules
    // or exactly one after the four fixed modules.
    val koinApp = startKoin {
        modules(
            desktopModule,
            databaseDaosModule,
            networkModule,
            appModule,
            *listOfNotNull(DeveloperMode.koinModule).toTypedArray()
        )
    }

    // This runs outside composition, so the initializer is resolved straight from the Koin
    // instance rather than through koinInject.
    val appInitializer = koinApp.koin.get<AppInitializer>()

    // This is fire-and-forget on a throwaway scope. The UI below starts without waiting, so
    // composables can run before initialization finishes. A false result is only logged, and
    // SupervisorJob keeps that failure from affecting anything else.
    CoroutineScope(SupervisorJob() + Dispatchers.IO)
        .launch {
            val initialized = appInitializer.initializeApplication()
            if (!initialized) {
                Napier.e("App initialization failed", tag = "DesktopApp")
            }
        }

    Napier.i("Received command line args: ${args.joinToString(" ")}", tag = "DesktopApp")
    // Launch arguments go through the same deep-link path that the new-instance listener uses
    // further down.
    DesktopDeepLinkManager.processCommandLineArgs(args)

    DesktopDeepLinkManager.initialize()
    // With exitProcessOnExit = false, exitApplication ends the Compose event loop but does not
    // call exitProcess, so control returns to main afterwards.
    application(exitProcessOnExit = false) {
        val homeViewModel = koinInject<HomeViewModel>()
        val coroutineScope = rememberCoroutineScope()
        
        // This is a language code such as "en", and it is passed to every Strings lookup in the
        // tray.
        val systemLocale = Locale.getDefault().language
        
        // Collected as Compose state, so the tray icon and the enabled state of Connect/Disconnect
        // recompose whenever the connection changes.
        val connectionState by homeViewModel.getConnectionState().collectAsState()
        val isConnected = connectionState == ConnectionState.CONNECTED
        
        val authenticationService = koinInject<AuthenticationService>()
        val isLoggedIn by authenticationService.isLoggedIn().collectAsState()
        
        // A counter; each change relaunches the retry effect that is keyed on it.
        val kcefRetryTrigger by KcefState.retryTrigger.collectAsState()
        
        // The tray, the window close request and the new-instance callback all flip this flag. The
        // Window is composed only while it is true. Hiding the window therefore discards
        // everything remembered inside it, including size, gate state and loaded preferences.
        var isWindowVisible by remember { mutableStateOf(true) }
        var shouldExit by remember { mutableStateOf(false) }
        
        // The popup size is used only by the macOS TrayApp branch.
        val trayAppState = rememberTrayAppState(DpSize(200.dp, 220.dp))
        
        // A later launch forwards its arguments here. The window is shown again, and the arguments
        // are handled exactly like launch arguments.
        SingleInstanceManager.startListeningForNewInstances { args ->
            Napier.i("Processing arguments from new instance: ${args.joinToString(" ")}", tag = "DesktopApp")
            isWindowVisible = true
            DesktopDeepLinkManager.processCommandLineArgs(args)
        }
        
        // An exact string match. Any other reported OS falls through to the native Tray menu.
        if (getDeviceInfo().deviceOS == "MacOS") {
            // The icon is chosen from the connection state, so it switches between the two images
            // as connectionState updates.
            TrayApp(
                icon = if (isConnected) painterResource("icon.png") else painterResource("darkIcon.png"),
                tooltip = appName,
                state = trayAppState,
                transparent = true,
                windowsTitle = appName,
                undecorated = true,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(Color.White)
                ) {
                    // Toggles the window and closes the popup. The label below reads the old
                    // value, so it offers the opposite action.
                    TextButton(
                        onClick = {
                            isWindowVisible = !isWindowVisible
                            trayAppState.hide()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(if (isWindowVisible) Strings.trayHideWindow(systemLocale) else Strings.trayShowWindow(systemLocale))
                    }
                    
                    Divider()

                    // The isLoggedIn value captured at recomposition is passed in, along with a
                    // setter so the helper can change window visibility, for example to show the
                    // window.
                    TextButton(
                        onClick = {
                            coroutineScope.launch {
                                connectFromTrayApp(homeViewModel, isLoggedIn, { isWindowVisible = it })
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isConnected,
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.connect(systemLocale))
                    }
                    
                    // The popup is hidden at once, without waiting for the launched disconnect to
                    // finish.
                    TextButton(
                        onClick = {
                            coroutineScope.launch {
                                disconnectFromTrayApp(homeViewModel)
                            }
                            trayAppState.hide()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = isConnected,
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.disconnect(systemLocale))
                    }

                    Divider()
                    
                    // Only sets the flag. The actual shutdown happens in the shouldExit block
                    // during the next recomposition.
                    TextButton(
                        onClick = {
                            shouldExit = true
                            trayAppState.hide()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(0.dp)
                    ) {
                        Text(Strings.trayCloseApp(systemLocale))
                    }
                }
            }
        } else {
            Tray(
                icon = if (isConnected) painterResource("icon.png") else painterResource("darkIcon.png"),
                tooltip = appName,
            ) {
                // The native menu mirrors the macOS popup: toggle window, connect, disconnect,
                // quit.
                Item(
                    label = if (isWindowVisible) Strings.trayHideWindow(systemLocale) else Strings.trayShowWindow(systemLocale),
                    onClick = { isWindowVisible = !isWindowVisible }
                )
                Divider()
                Item(
                    label = Strings.connect(systemLocale),
                    isEnabled = !isConnected,
                    onClick = {
                        coroutineScope.launch {
                            connectFromTrayMenu(homeViewModel, isLoggedIn, { isWindowVisible = it })
                        }
                    }
                )
                Item(
                    label = Strings.disconnect(systemLocale),
                    isEnabled = isConnected,
                    onClick = {
                        coroutineScope.launch {
                            disconnectFromTrayMenu(homeViewModel)
                        }
                    }
                )
                Divider()
                // Unlike the macOS path, this also hides the window before shutdown runs.
                Item(
                    label = Strings.trayCloseApp(systemLocale),
                    onClick = {
                        Napier.i("Quit requested from tray menu", tag = "SystemTray")
                        shouldExit = true
                        isWindowVisible = false
                    }
                )

            }
        }
        
        // Checked during composition. The instance listener is cleaned up first, then KCEF is
        // disposed synchronously, then the application exits. A KCEF error is logged and does not
        // block the exit.
        if (shouldExit) {
            Napier.i("Application shutdown initiated", tag = "DesktopApp")
            
            SingleInstanceManager.cleanup()
            try {
                KCEF.disposeBlocking()
            } catch (e: Exception) {
                Napier.e("Error disposing KCEF: ${e.message}", e, "DesktopApp")
            }
            
            exitApplication()
        }
        
        // Keyed on the trigger value, so each change restarts the effect. The initial 0 is
        // skipped, while 0→1 and 1→2 each call retry once.
        LaunchedEffect(kcefRetryTrigger) {
            if (kcefRetryTrigger > 0) {
                KcefState.retry {}
            }
        }

        if (isWindowVisible) {
            val windowState = rememberWindowState(
                width = 800.dp,
                height = 650.dp
            )
            
            Window(
                onCloseRequest = {
                    isWindowVisible = false
                    Napier.i("Window hidden (app still running in tray)", tag = "DesktopApp")
                },
                state = windowState,
                title = appName,
                icon = painterResource("icon.png")
            ) {
                val isMacOS = getDeviceInfo().deviceOS == "MacOS"
                // A nonzero status keeps the tutorial gate up. The error path below stores 2.
                var macOSExtensionStatus by remember { mutableStateOf(-1) } // -1 = checking, 0 = active
                var showTutorial by remember { mutableStateOf(false) }
                // Stays true on other platforms because the macOS check never runs there.
                var permissionsReady by remember { mutableStateOf(true) } // Non-macOS platforms assume ready, macOS will check
                var showExtensionDialog by remember { mutableStateOf(false) }
                
                // Check macOS extension status on startup
                LaunchedEffect(Unit) {
                    if (isMacOS) {
                        try {
                            // Only a status of 0 clears the gate; any other value opens the
                            // tutorial.
                            macOSExtensionStatus = MacosNativeManager.checkAllPermissions()
                            permissionsReady = (macOSExtensionStatus == 0) // Only active = ready
                            
                            if (macOSExtensionStatus != 0) {
                                showTutorial = true
                            }
                        } catch (e: Exception) {
                            Napier.e("Error checking macOS extension status", e, "DesktopApp")
                            // Any failure of the native check is treated as not ready, and the
                            // tutorial is shown.
                            macOSExtensionStatus = 2
                            permissionsReady = false
                            showTutorial = true
                        }
                    }
                }
                
                // Load preferences
                var isDataLoaded by remember { mutableStateOf(false) }
                var hasSeenOnboarding by remember { mutableStateOf(false) }
                var themeMode by remember { mutableStateOf(ThemeMode.SYSTEM) }
                // Remembered so the same storage instance is passed to AppNavigation across
                // recompositions of this window.
                val preferencesStorage = remember { DesktopPreferencesStorage() }
                
                // first() takes the current stored value from each flow. On any failure the
                // defaults are used. isDataLoaded is set in both paths, so navigation is never
                // held back by a read error.
                LaunchedEffect(Unit) {
                    try {
                        hasSeenOnboarding = preferencesStorage.hasSeenOnboarding().first()
                        themeMode = preferencesStorage.getThemeMode().first()
                        isDataLoaded = true
                    } catch (e: Exception) {
                        hasSeenOnboarding = false
                        themeMode = ThemeMode.SYSTEM
                        isDataLoaded = true
                    }
                }
                
                // Recomputed on each recomposition, so a theme change from AppNavigation re-themes
                // the whole window. SYSTEM follows the OS setting.
                val isDarkTheme = when (themeMode) {
                    ThemeMode.DARK -> true
                    ThemeMode.LIGHT -> false
                    ThemeMode.SYSTEM -> isSystemInDarkTheme()
                }
                
                VPNTheme(darkTheme = isDarkTheme) {
                    // macOS extension gate UI (must resolve before entering app)
                    if (showTutorial) {
                        // The tutorial takes precedence. AppNavigation is composed only after
                        // showTutorial becomes false and preferences have loaded.
                        MacosExtensionTutorial(
                            isDarkMode = isDarkTheme,
                            onContinue = {
                            // User clicked continue button
                            MacosNativeManager.requestVPNPermission()
                            
                            // Check status immediately after requesting activation
                            val currentStatus = MacosNativeManager.checkAllPermissions()
                            
                            if (currentStatus == 0) {
                                // Extension is active, immediately proceed to next page
                                Napier.i("[DesktopApp] Extension activated, initializing...", tag = "DesktopApp")
                                // Clearing showTutorial lets the else-if branch compose
                                // AppNavigation on the next recomposition.
                                coroutineScope.launch(Dispatchers.IO) {
                                    permissionsReady = true
                                    showTutorial = false
                                    showExtensionDialog = false
                                }
                            } else {
                                // Extension needs approval, show dialog
                                macOSExtensionStatus = currentStatus
                                // The dialog is drawn on top of the tutorial, and the latest
                                // nonzero status is kept.
                                showExtensionDialog = true
                            }
                            }
                        )
                        
                        // Dialog for guiding user to System Settings (shown after user clicks "Continue")
                        if (showExtensionDialog) {
                            // Neither action clears the tutorial. The gate lifts only when a later
                            // Continue finds status 0.
                            MacosExtensionDialog(
                                isDarkMode = isDarkTheme,
                                onOpenSettings = {
                                    MacosNativeManager.openSystemExtensionSettings()
                                },
                                onDismiss = {
                                    showExtensionDialog = false
                                }
                            )
                        }
                    } else if (isDataLoaded) {
                        // The theme is hoisted here; this callback only updates local state and
                        // logs the change.
                        AppNavigation(
                            preferencesStorage = preferencesStorage,
                            hasSeenOnboarding = hasSeenOnboarding,
                            themeMode = themeMode,
                            onThemeChanged = { newThemeMode ->
                                themeMode = newThemeMode
                                Napier.i("Theme mode changed to: $newThemeMode", tag = "UserAction")
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Logs and clears the crash recorded during a previous run, if any.
 */
fun checkForPreviousCrash() {
    // A separate storage instance. This runs before Koin is started, so nothing is injected.
    val preferencesStorage = DesktopPreferencesStorage()
    
    Napier.d("Checking for previous crash...", tag = "DesktopApp")
    try {
        // The raw preference is read only to log its first 200 characters. The parsed record comes
        // from the storage call below.
        val prefs = Preferences.userRoot().node("user_preferences")
        val rawValue = prefs.get("uncaught_exception", null)
        if (rawValue != null) {
            Napier.d("Crash data found: ${rawValue.take(200)}...", tag = "DesktopApp")
        }
        
        // main is not a suspend function, so the read blocks the startup thread before any UI
        // exists.
        val lastException = runBlocking {
            preferencesStorage.getLastUncaughtException()
        }
        
        if (lastException != null) {
            Napier.d("Found crash info: ${lastException.message}", tag = "DesktopApp")
            displayCrashInfo(lastException)
            // Cleared only after it is shown, so each stored crash is reported once.
            runBlocking {
                preferencesStorage.clearUncaughtException()
            }
        } else {
            Napier.d("No crash info found", tag = "DesktopApp")
        }
    } catch (e: Exception) {
        // Any error here is logged and startup continues.
        Napier.e("Error checking crash info", e, "DesktopApp")
    }
}

/**
 * Logs a formatted crash report.
 */
fun displayCrashInfo(crashInfo: CrashInfo) {
    // The timestamp is treated as epoch milliseconds.
    val date = Date(crashInfo.timestamp)
    val threadName = crashInfo.threadName
    // A null message is replaced so the report always has a Message line.
    val message = crashInfo.message ?: "No message"
    
    val crashReport = """
        ========================================
        APP CRASHED
        ========================================
        Time: $date
        Thread: $threadName
        Message: $message
        
        Stack Trace:
        ${crashInfo.stackTrace}
        ========================================
    """.trimIndent()
    
    // The whole report goes out as a single error-level entry under its own tag.
    Napier.e(crashReport, tag = "CrashReport")
}

/**
 * Loads a painter from a classpath resource.
 */
fun painterResource(resourcePath: String): Painter {
    // An anonymous object supplies a Class for the resource lookup. The leading slash resolves the
    // path from the classpath root, use closes the stream, and a missing resource throws instead
    // of returning null.
    val bytes = object {}.javaClass.getResourceAsStream("/$resourcePath")?.use { it.readAllBytes() }
        ?: throw IllegalArgumentException("Resource not found: $resourcePath")
    // Decodes the bytes into an ImageBitmap on each call; nothing is cached.
    return BitmapPainter(bytes.decodeToImageBitmap())
}
