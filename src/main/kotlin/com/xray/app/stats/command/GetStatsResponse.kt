/*
 * Defines the proto3 response message GetStatsResponse, which wraps one optional Stat, and its
 * ProtoAdapter, which hands the nested message to Stat.ADAPTER for sizing, encoding, decoding and
 * redaction. An absent Stat is held as null rather than as an empty instance, and the size, encode
 * and toString paths skip the field when it is null. Unknown tags are kept as raw bytes so that
 * decoding and then encoding again does not lose them.
 */
package com.xray.app.stats.command

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import okio.ByteString

public class GetStatsResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.xray.app.stats.command.Stat#ADAPTER",
    label = OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val stat: Stat? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStatsResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStatsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (stat != other.stat) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null stat adds 0, so a response with no stat and no unknown fields hashes to the hash of
      // the empty ByteString.
      result = result * 37 + (stat?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (stat != null) result += """stat=$stat"""
    return result.joinToString(prefix = "GetStatsResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(stat: Stat? = this.stat, unknownFields: ByteString = this.unknownFields):
      GetStatsResponse = GetStatsResponse(stat, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<GetStatsResponse> = object : ProtoAdapter<GetStatsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStatsResponse::class, 
      "type.googleapis.com/xray.app.stats.command.GetStatsResponse", 
      PROTO_3, 
      null, 
      "command.proto"
    ) {
      public override fun encodedSize(`value`: GetStatsResponse): Int {
        var size = value.unknownFields.size
        // With stat null, nothing is added for tag 1, and a response with no unknown fields
        // encodes to 0 bytes.
        if (value.stat != null) size += Stat.ADAPTER.encodedSizeWithTag(1, value.stat)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetStatsResponse): Unit {
        if (value.stat != null) Stat.ADAPTER.encodeWithTag(writer, 1, value.stat)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields are written first because the reverse writer builds the output from the
      // end, which puts them after tag 1 in the final bytes.
      public override fun encode(writer: ReverseProtoWriter, `value`: GetStatsResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.stat != null) Stat.ADAPTER.encodeWithTag(writer, 1, value.stat)
      }

      public override fun decode(reader: ProtoReader): GetStatsResponse {
        var stat: Stat? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the earlier Stat instead of merging into it, so only the
            // last occurrence in the input is kept.
            1 -> stat = Stat.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStatsResponse(
          stat = stat,
          unknownFields = unknownFields
        )
      }

      // Redaction goes down into the nested Stat through its own adapter and also clears unknown
      // fields; a null stat stays null.
      public override fun redact(`value`: GetStatsResponse): GetStatsResponse = value.copy(
        stat = value.stat?.let(Stat.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
