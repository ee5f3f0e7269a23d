package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.ui.SettingRow
import com.ixnebex.lanbeza.ui.theme.Strings
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.battery_saver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Falls back to switching servers only when killActiveVpn returns false, so a single click never
 * does both.
 */
private fun batterySaverAction(vpnManager: VPNManager) {
    val killed = vpnManager.killActiveVpn()
    if (!killed) vpnManager.switchToPreviousServer()
}

// Battery saver row of the settings list; the click handler is remembered per scope and manager.
@Composable
private fun BatterySaverRow(
    isDarkTheme: Boolean,
    coroutineScope: CoroutineScope,
    vpnManager: VPNManager,
    currentLocale: State<String>
) {
    // Reading currentLocale.value here recomposes the row on a locale change, while the remembered
    // click handler keeps the same instance.
    SettingRow(
        Res.drawable.battery_saver,
        Strings.batteryPower(currentLocale.value),
        Strings.batteryPowerDesc(currentLocale.value),
        isDarkTheme,
        onClick = remember<() -> Unit>(coroutineScope, vpnManager) {
            { coroutineScope.launch { batterySaverAction(vpnManager) } }
        }
    )
}
