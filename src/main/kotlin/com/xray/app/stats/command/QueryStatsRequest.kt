/*
 * Holds a stats query, a text pattern and a reset flag, as an immutable proto3 message and
 * converts it to and from protobuf bytes through the ADAPTER in its companion object. Encoding and
 * sizing skip any field still at its default, so an empty pattern and a false reset add no bytes,
 * and decoding turns absent fields back into those defaults. Tags other than 1 and 2 are kept as
 * unknown bytes and written back after the known fields, so they survive a round trip. Changes go
 * through copy, because newBuilder always throws.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Asks for every counter whose name contains pattern; reset zeroes the counters after reading.
 */
public class QueryStatsRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val pattern: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val reset: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<QueryStatsRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields take part in equality, so two requests with the same pattern and reset but
   * different unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is QueryStatsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pattern != other.pattern) return false
    if (reset != other.reset) return false
    return true
  }

  /**
   * The hash is computed once and cached in the inherited hashCode field, where 0 means not yet
   * computed; a request whose hash really is 0 is recomputed on each call, with the same result.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pattern.hashCode()
      result = result * 37 + reset.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, even at their defaults, so QueryStatsRequest(reset = true)
    // prints QueryStatsRequest{pattern=, reset=true}.
    result += """pattern=${sanitize(pattern)}"""
    result += """reset=$reset"""
    return result.joinToString(prefix = "QueryStatsRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    pattern: String = this.pattern,
    reset: Boolean = this.reset,
    unknownFields: ByteString = this.unknownFields,
  ): QueryStatsRequest = QueryStatsRequest(pattern, reset, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<QueryStatsRequest> = object : ProtoAdapter<QueryStatsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      QueryStatsRequest::class, 
      "type.googleapis.com/xray.app.stats.command.QueryStatsRequest", 
      PROTO_3, 
      null, 
      "command.proto"
    ) {
      // The size must match what encode writes, and both skip default fields under the same
      // conditions, so changing a condition in one means changing it in the other.
      public override fun encodedSize(`value`: QueryStatsRequest): Int {
        var size = value.unknownFields.size
        if (value.pattern != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pattern)
        if (value.reset != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.reset)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: QueryStatsRequest): Unit {
        if (value.pattern != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pattern)
        if (value.reset != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.reset)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order:
      // unknown bytes, then tag 2, then tag 1. The result has the same byte order as the forward
      // encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: QueryStatsRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.reset != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.reset)
        if (value.pattern != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pattern)
      }

      public override fun decode(reader: ProtoReader): QueryStatsRequest {
        var pattern: String = ""
        var reset: Boolean = false
        // If tag 1 or 2 appears more than once, each later value overwrites the earlier one, so
        // the last occurrence wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pattern = ProtoAdapter.STRING.decode(reader)
            2 -> reset = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return QueryStatsRequest(
          pattern = pattern,
          reset = reset,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; pattern and reset are kept as they are.
      public override fun redact(`value`: QueryStatsRequest): QueryStatsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
