/*
 * Prepares the config for the developer edit view and then opens it. Outside developer mode it can
 * first pick the eligible node with the lowest ping through the home view model, then copies that
 * model's current config into the developer view model. In developer mode it reuses the edited
 * config instead.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.pingAllServer
import com.ixnebex.lanbeza.ViewModels.DeveloperViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any exception other than cancellation is logged and swallowed, so onEditConfigClick runs only if
 * every earlier step finished.
 */
suspend fun connectionEditConfig(
    homeViewModel: HomeViewModel,
    viewModel: DeveloperViewModel,
    isDevConfig:  State<Boolean>,
    selectedProtocol: State<String?>,
    connectionState: State<ConnectionState>,
    allNodes: State<List<AllNodes>>,
    userRole: State<String>,
    currentLocale: State<String>
) {
    // 获取当前模式下的配置
    try {
        // Auto-selection runs only when no protocol is chosen yet and no connection is in
        // progress. Otherwise the existing choice stays, and only the config is fetched.
        if (!isDevConfig.value) {
            // 非开发者模式，从不带开发者测试配置远程获取

            // 检查是否当前没有选择协议
            if (selectedProtocol.value == null && connectionState.value != ConnectionState.CONNECTING) {


                // 把注册在远端的节点列表的每个元素，提取其中所有array的ip
                val ipAddresses = allNodes.value.map { it.ip }

                // 调用pingAllServer获取所有IP地址的延迟时间
                val pingResultsMap = pingAllServer(ipAddresses)

                // 过滤出状态是 HEALTHY 或 WARNING1 且 role 是用户选择的模式 的所有节点
                val filteredNodes = allNodes.value.filter { node ->
                    pingResultsMap.containsKey(node.ip) &&
                            (node.status == "HEALTHY" || node.status == "WARNING1") &&
                            node.nodeLevel == userRole.value
                }

                // 找到这些node中ping延迟最低的
                val nodeWithLowestPing = filteredNodes.minByOrNull { node ->
                    pingResultsMap[node.ip]!!
                }


                // A node counts only if it answered the ping, is HEALTHY or WARNING1 and matches
                // the user role. For example, with matching nodes pinging 40 and 25, the 25 node
                // is selected. With no eligible node, nothing is selected, but the config is still
                // fetched.
                if (nodeWithLowestPing != null) {
                    // 调用 onProtocolSelected 方法并传递节点的详细信息
                    homeViewModel.onProtocolSelected(nodeWithLowestPing.nodeId, nodeWithLowestPing.ip, nodeWithLowestPing.regionNameCn, nodeWithLowestPing.regionNameEn, nodeWithLowestPing.nameCn, nodeWithLowestPing.nameEn, nodeWithLowestPing.status, nodeWithLowestPing.nodeLevel)

                }
            }

            //以上是远端获取协议和对应ip进行连接，以下进行相应的配置获取和拷贝
            val config = homeViewModel.getCurrentConfigForDev()

            // An empty config string skips setInitDevConfig.
            if (config.length > 0) {
                viewModel.setInitDevConfig(config)
            }

        }
        else{
            //开发者模式，直接从viewModel的编辑框中获取配置显示
            val devConfig = viewModel.getEditedDevConfig()
            // A null edited config skips setInitDevConfig, but the edit view is still opened.
            if (devConfig != null) {
                viewModel.setInitDevConfig(devConfig)
            }
        }

        // 调用UI
        viewModel.onEditConfigClick()

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // 打印错误信息
        Napier.i("Error getting current config: ${e.message}")
        // CancellationException is caught above and rethrown, so a cancelled caller does not end here.
        e.printStackTrace()
    }
}
