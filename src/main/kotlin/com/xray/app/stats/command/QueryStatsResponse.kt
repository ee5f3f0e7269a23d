/*
 * Carries the Stat entries returned for a stats query and converts them to and from protobuf bytes
 * through ADAPTER, which hands each element to Stat.ADAPTER. The constructor keeps an immutable
 * copy of the given list, so later changes to the caller's list do not reach the message. Decoding
 * appends every tag 1 record to a list in arrival order and keeps other tags as unknown bytes,
 * which encode writes back after the entries.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

/**
 * Every counter that matched the query, in the order the server sent them.
 */
public class QueryStatsResponse(
  stat: List<Stat> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<QueryStatsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tag 1 is repeated with message elements, so each Stat is written as its own tagged,
   * length-delimited record rather than in one packed block.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.xray.app.stats.command.Stat#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0
  )
  public val stat: List<Stat> = immutableCopyOf("stat", stat)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is QueryStatsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (stat != other.stat) return false
    return true
  }

  /**
   * The hash is cached as in the other messages. The list hash depends on element order, so a
   * response holding the same stats in another order differs in both hash and equality.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stat.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as QueryStatsResponse{}, with no stat entry at all.
    if (stat.isNotEmpty()) result += """stat=$stat"""
    return result.joinToString(prefix = "QueryStatsResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(stat: List<Stat> = this.stat, unknownFields: ByteString = this.unknownFields):
      QueryStatsResponse = QueryStatsResponse(stat, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<QueryStatsResponse> = object : ProtoAdapter<QueryStatsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      QueryStatsResponse::class, 
      "type.googleapis.com/xray.app.stats.command.QueryStatsResponse", 
      PROTO_3, 
      null, 
      "command.proto"
    ) {
      public override fun encodedSize(`value`: QueryStatsResponse): Int {
        var size = value.unknownFields.size
        // Each element adds its own tag, length prefix and body. An empty list adds 0, so a
        // response with no stats and no unknown bytes encodes to zero bytes.
        size += Stat.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stat)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: QueryStatsResponse): Unit {
        Stat.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stat)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown bytes are written first here so that they end up last, after the entries, because
      // this writer builds the output backwards.
      public override fun encode(writer: ReverseProtoWriter, `value`: QueryStatsResponse): Unit {
        writer.writeBytes(value.unknownFields)
        Stat.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stat)
      }

      public override fun decode(reader: ProtoReader): QueryStatsResponse {
        val stat = mutableListOf<Stat>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 record decodes into one Stat and is appended, so entries keep the order
            // in which they were read.
            1 -> stat.add(Stat.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return QueryStatsResponse(
          stat = stat,
          unknownFields = unknownFields
        )
      }

      // Each entry is also redacted through Stat.ADAPTER, which clears that entry's unknown bytes
      // while keeping its name and value.
      public override fun redact(`value`: QueryStatsResponse): QueryStatsResponse = value.copy(
        stat = value.stat.redactElements(Stat.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
