/*
 * A Wire protobuf message holding a name in field 1 and, in field 2, a map from string keys to
 * 64-bit counts. The constructor keeps an immutable copy of the given map. The companion adapter
 * sizes, encodes and decodes the two fields and keeps unrecognized tags as unknown bytes, so they
 * survive a round trip. Equality covers name, ips and unknown bytes, and the hash is computed once
 * and cached.
 */
package com.xray.app.stats.command

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

class GetStatsOnlineIpListResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val name: String = "",
  ips: Map<String, Long> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStatsOnlineIpListResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 1,
  )
  /**
   * The copy means later changes to a caller's mutable map do not reach this message.
   */
  val ips: Map<String, Long> = immutableCopyOf("ips", ips)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStatsOnlineIpListResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (ips != other.ips) return false
    return true
  }

  override fun hashCode(): Int {
    // The cache lives in the base Message, and zero means not yet computed, so a hash that happens
    // to equal 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + ips.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """name=${sanitize(name)}"""
    // name is always printed, even when empty, while ips appears only when it has entries.
    if (ips.isNotEmpty()) result += """ips=$ips"""
    return result.joinToString(prefix = "GetStatsOnlineIpListResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    name: String = this.name,
    ips: Map<String, Long> = this.ips,
    unknownFields: ByteString = this.unknownFields,
  ): GetStatsOnlineIpListResponse = GetStatsOnlineIpListResponse(name, ips, unknownFields)

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetStatsOnlineIpListResponse> = object : ProtoAdapter<GetStatsOnlineIpListResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStatsOnlineIpListResponse::class, 
      "type.googleapis.com/xray.app.stats.command.GetStatsOnlineIpListResponse", 
      Syntax.PROTO_3, 
      null, 
      "command.proto"
    ) {
      private val ipsAdapter: ProtoAdapter<Map<String, Long>> by lazy {
          ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.INT64)
      }

      override fun encodedSize(`value`: GetStatsOnlineIpListResponse): Int {
        var size = value.unknownFields.size
        // Following proto3 defaults, an empty name is left out entirely, so it adds no bytes and
        // decodes back to the empty string.
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        // The map adapter writes one tag-2 entry per key, so an empty map adds nothing.
        size += ipsAdapter.encodedSizeWithTag(2, value.ips)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetStatsOnlineIpListResponse) {
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ipsAdapter.encodeWithTag(writer, 2, value.ips)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so the steps run in reverse order (unknown bytes,
      // map, then name) to give the same byte layout as the forward writer.
      override fun encode(writer: ReverseProtoWriter, `value`: GetStatsOnlineIpListResponse) {
        writer.writeBytes(value.unknownFields)
        ipsAdapter.encodeWithTag(writer, 2, value.ips)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      override fun decode(reader: ProtoReader): GetStatsOnlineIpListResponse {
        var name: String = ""
        val ips = mutableMapOf<String, Long>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            // Each tag-2 occurrence carries one entry. putAll merges them, and a repeated key
            // keeps the last value read.
            2 -> ips.putAll(ipsAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStatsOnlineIpListResponse(
          name = name,
          ips = ips,
          unknownFields = unknownFields
        )
      }

      // Redaction strips only the unknown bytes; name and ips are kept as they are.
      override fun redact(`value`: GetStatsOnlineIpListResponse): GetStatsOnlineIpListResponse = value.copy(
        ips = value.ips,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
