// STAND-IN SERVER, nodes part: regions and nodes from the data file, favourites, ping results,
// connection history, traffic usage against the role's data limit, and the client (VPN core)
// config for a chosen node. The config points at the node's address from the data file, which is
// this machine, where the VPN-core stand-in listens. Part of the local backend replacement.
package stubs.server

import java.time.YearMonth
import java.time.ZoneOffset

private const val MB = 1024L * 1024L

fun nodeRoutes(r: Router, state: StubState) {
    val cat = state.catalog

    r.on("GET", "/api/nodesystem/region") { _ ->
        json(cat.data.regions.sortedBy { it.orderNum }.map {
            mapOf("id" to it.id, "nameCn" to it.nameCn, "nameEn" to it.nameEn, "orderNum" to it.orderNum)
        })
    }

    r.on("GET", "/api/nodesystem/user/nodeList") { _ ->
        json(cat.data.nodes.map { n ->
            val region = cat.region(n.regionId)
            mapOf(
                "nodeId" to n.nodeId, "ip" to n.ip,
                "regionNameCn" to region?.nameCn.orEmpty(), "regionNameEn" to region?.nameEn.orEmpty(),
                "nameCn" to n.nameCn, "nameEn" to n.nameEn, "tagCn" to n.tagCn, "tagEn" to n.tagEn,
                "status" to n.status, "nodeLevel" to n.nodeLevel,
                "mappings" to listOf(mapOf("serverId" to "srv-${n.nodeId}", "portToNextServer" to n.port, "isUsable" to (n.status != "OFFLINE"))),
                "ispOptions" to n.ispOptions
            )
        })
    }

    r.on("POST,PUT", "/api/nodesystem/node/favourite") { req ->
        val node = node(state, req)
        text(if (req.user.favourites.add(node.nodeId)) "Node added to favourites" else "Node is already a favourite")
    }

    r.on("GET", "/api/nodesystem/node/favourite") { req ->
        json(req.user.favourites.mapNotNull { cat.node(it) }.map { n ->
            val region = cat.region(n.regionId)
            mapOf(
                "id" to n.nodeId, "nameCn" to n.nameCn, "nameEn" to n.nameEn, "tagCn" to n.tagCn, "tagEn" to n.tagEn,
                "description" to n.description, "visibility" to true, "supportedPlatforms" to "WINDOWS,MACOS,LINUX",
                "regionId" to n.regionId, "regionNameCn" to region?.nameCn.orEmpty(), "regionNameEn" to region?.nameEn.orEmpty(),
                "nodeLevel" to n.nodeLevel, "isPaidUserOnly" to (n.nodeLevel != "FREE"), "status" to n.status,
                "serverMappings" to listOf(
                    mapOf("serverId" to "srv-${n.nodeId}", "ip" to n.ip, "portToNextServer" to n.port, "isUsable" to (n.status != "OFFLINE"))
                )
            )
        })
    }

    r.on("DELETE", "/api/nodesystem/node/favourite") { req ->
        val node = node(state, req)
        if (!req.user.favourites.remove(node.nodeId)) throw notFound("Node ${node.nodeId} is not a favourite")
        text("Node removed from favourites")
    }

    r.on("GET", "/api/nodesystem/user/clientConfig") { req ->
        val user = req.user
        val node = node(state, req)
        val role = state.role(user)
        if (cat.rank(role) < cat.rank(node.nodeLevel)) {
            throw forbidden("Node ${node.nodeId} needs role ${node.nodeLevel}; your role is $role", "ROLE_NOT_ALLOWED")
        }
        if (node.status == "OFFLINE") throw forbidden("Node ${node.nodeId} is offline", "NODE_OFFLINE")
        val limit = cat.role(role).dataLimitMB * MB
        rollUsageMonth(user)
        if (limit > 0 && user.usedBytes >= limit) throw forbidden("Data limit reached", "DATA_LIMIT")
        val outbound = mapOf(
            "tag" to "proxy",
            "protocol" to "vless",
            "settings" to mapOf(
                "vnext" to listOf(
                    mapOf(
                        "address" to node.ip, "port" to node.port,
                        "users" to listOf(mapOf("id" to user.vpnUserId, "encryption" to "none", "level" to 0, "email" to user.username))
                    )
                )
            ),
            "streamSettings" to mapOf("network" to "tcp", "security" to "none")
        )
        text(toJson(outbound).toString())
    }

    r.on("POST", "/api/nodesystem/user/nodePingResult") { req ->
        val results = (req.bodyObject["nodeLatencyStatisticsResult"] as? kotlinx.serialization.json.JsonArray)
            ?: throw badRequest("Missing 'nodeLatencyStatisticsResult'")
        results.forEach { req.user.pingResults += mapOf("at" to now(), "result" to it) }
        while (req.user.pingResults.size > 500) req.user.pingResults.removeAt(0)
        json(true)
    }

    r.on("POST", "/api/nodesystem/user/connectionHistory") { req ->
        val o = req.bodyObject
        if (o.isEmpty()) throw badRequest("Missing connection history")
        req.user.connectionHistory += o.mapValues { it.value } + ("recordedAt" to now())
        text("Connection history saved")
    }

    r.on("POST", "/v1/traffic/record") { req ->
        val user = req.user
        val usage = req.long("usage") ?: req.single()?.toLongOrNull() ?: throw badRequest("Missing 'usage'")
        if (usage < 0) throw badRequest("'usage' must not be negative")
        rollUsageMonth(user)
        user.usedBytes += usage
        val max = cat.role(state.role(user)).dataLimitMB * MB
        val message = if (max > 0 && user.usedBytes >= max) "Data limit reached" else "Usage recorded"
        json(mapOf("currentUsage" to user.usedBytes, "maxUsage" to max, "message" to message))
    }
}

private fun node(state: StubState, req: Req): NodeDef {
    val id = req.long("nodeId") ?: throw badRequest("Missing 'nodeId'")
    return state.catalog.node(id) ?: throw notFound("Unknown node $id")
}

/** Usage counts per calendar month. */
private fun rollUsageMonth(user: User) {
    val month = YearMonth.now(ZoneOffset.UTC).toString()
    if (user.usageMonth != month) {
        user.usageMonth = month
        user.usedBytes = 0
    }
}
