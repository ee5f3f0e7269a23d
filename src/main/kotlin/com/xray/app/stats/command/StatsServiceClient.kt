/*
 * Declares the client side of the stats command gRPC service, where each method returns a Wire
 * GrpcCall pairing one request message type with its response type.
 */
package com.xray.app.stats.command

import com.squareup.wire.GrpcCall
import com.squareup.wire.Service

interface StatsServiceClient : Service {
  fun GetStats(): GrpcCall<GetStatsRequest, GetStatsResponse>

  fun GetStatsOnline(): GrpcCall<GetStatsRequest, GetStatsResponse>

  fun QueryStats(): GrpcCall<QueryStatsRequest, QueryStatsResponse>

  fun GetSysStats(): GrpcCall<SysStatsRequest, SysStatsResponse>

  fun GetStatsOnlineIpList(): GrpcCall<GetStatsRequest, GetStatsOnlineIpListResponse>
}
