/*
 * Implements StatsServiceClient on top of a GrpcClient by mapping each of five methods to a fixed
 * path under xray.app.stats.command.StatsService, together with the request and response adapters
 * that serialize its messages. Each method call asks the client for a new GrpcCall, and the only
 * state shared between calls is the client itself.
 */
package com.xray.app.stats.command

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod

/**
 * gRPC client for **xray.app.stats.command.StatsService**.
 */
public class GrpcStatsServiceClient(
  private val client: GrpcClient,
) : StatsServiceClient {
  public override fun GetStats(): GrpcCall<GetStatsRequest, GetStatsResponse> =
      client.newCall(GrpcMethod(
    path = "/xray.app.stats.command.StatsService/GetStats",
    requestAdapter = GetStatsRequest.ADAPTER,
    responseAdapter = GetStatsResponse.ADAPTER,
  ))

  /**
   * This uses the same request and response adapters as GetStats, so the path string alone tells
   * the server which operation to run.
   */
  public override fun GetStatsOnline(): GrpcCall<GetStatsRequest, GetStatsResponse> =
      client.newCall(GrpcMethod(
    path = "/xray.app.stats.command.StatsService/GetStatsOnline",
    requestAdapter = GetStatsRequest.ADAPTER,
    responseAdapter = GetStatsResponse.ADAPTER,
  ))

  /**
   * This is the only method here that takes QueryStatsRequest, so its request and response
   * adapters must stay paired with this path.
   */
  public override fun QueryStats(): GrpcCall<QueryStatsRequest, QueryStatsResponse> =
      client.newCall(GrpcMethod(
    path = "/xray.app.stats.command.StatsService/QueryStats",
    requestAdapter = QueryStatsRequest.ADAPTER,
    responseAdapter = QueryStatsResponse.ADAPTER,
  ))

  public override fun GetSysStats(): GrpcCall<SysStatsRequest, SysStatsResponse> =
      client.newCall(GrpcMethod(
    path = "/xray.app.stats.command.StatsService/GetSysStats",
    requestAdapter = SysStatsRequest.ADAPTER,
    responseAdapter = SysStatsResponse.ADAPTER,
  ))

  /**
   * This reuses GetStatsRequest for the request but decodes the reply with
   * GetStatsOnlineIpListResponse.ADAPTER rather than GetStatsResponse.
   */
  public override fun GetStatsOnlineIpList(): GrpcCall<GetStatsRequest, GetStatsOnlineIpListResponse>
      = client.newCall(GrpcMethod(
    path = "/xray.app.stats.command.StatsService/GetStatsOnlineIpList",
    requestAdapter = GetStatsRequest.ADAPTER,
    responseAdapter = GetStatsOnlineIpListResponse.ADAPTER,
  ))
}
