package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.Home.HistoryState
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlinx.datetime.Clock

//VPN重启
internal suspend fun HomeViewModel.restartVpnWith(configJson: String): Boolean {
    // The state goes to CONNECTING first. The end time is then taken before the restart, so the
    // restart's own delay is not counted in the duration.
    _connectionState.value = ConnectionState.CONNECTING
    // 在调用 restartVPN 之前，手动获取时间戳
    connectionEndTime = Clock.System.now().toEpochMilliseconds() // 记录上次连接结束时间
    // 准备要记录的历史详情
    val newDetails = UserConnectionHistory(
        userId = userId,
        serverId = _selectedNodeServerId.value ?: "Unknown SeverId",
        serverName = _selectedProtocol.value ?: "Unknown Node",
        serverLocation = _selectedNodeRegion.value ?: "Unknown",
        startTime = connectionStartTime,
        endTime = connectionEndTime,
        duration = connectionEndTime - connectionStartTime,
        connectionState = HistoryState.Success
    )
    _thisConnectionDetails.value = newDetails
    updateReportUiModel() // 立即更新报告UI
    // This runs in its own coroutine, so the restart does not wait for it, and its timer reset may
    // happen after the restart begins.
    viewModelScope.launch { recordRestartHistory(newDetails) }
    // This is set only after newDetails has captured the old start time, so the next session is
    // timed from here.
    connectionStartTime = Clock.System.now().toEpochMilliseconds() // 记录当前连接开始时间
    _showDisconnectDialog.value = false
    return vpnManager.restartVPN(
        configJson,
        _currentServerLimit.value,
        _currentServerUsage.value,
        _desktopIsTunMode.value,
    )
}
