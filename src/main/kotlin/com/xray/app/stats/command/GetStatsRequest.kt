/*
 * Defines the proto3 request message GetStatsRequest, which holds a name string and a reset flag,
 * along with the Wire ProtoAdapter that sizes, encodes, decodes and redacts it. The constructor
 * also keeps any unknown-field bytes left from decoding, and equals, hashCode and toString all
 * read those same three values. The adapter leaves out any field still at its default value, so
 * encodedSize and both encode methods must use the same checks to agree on the byte count.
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

public class GetStatsRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val name: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val reset: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStatsRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStatsRequest) return false
    // Unknown fields count toward equality, so two requests with the same name and reset still
    // differ if they were decoded from bytes with different extra tags.
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (reset != other.reset) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class's hashCode field, and 0 means it has not been computed
    // yet; a real hash of 0 is simply recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + reset.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """name=${sanitize(name)}"""
    result += """reset=$reset"""
    return result.joinToString(prefix = "GetStatsRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    name: String = this.name,
    reset: Boolean = this.reset,
    unknownFields: ByteString = this.unknownFields,
  ): GetStatsRequest = GetStatsRequest(name, reset, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<GetStatsRequest> = object : ProtoAdapter<GetStatsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStatsRequest::class, 
      "type.googleapis.com/xray.app.stats.command.GetStatsRequest", 
      PROTO_3, 
      null, 
      "command.proto"
    ) {
      public override fun encodedSize(`value`: GetStatsRequest): Int {
        var size = value.unknownFields.size
        // For example, name "x" with reset true costs 1 tag byte, 1 length byte and 1 data byte
        // for name, plus 1 tag byte and 1 value byte for reset, which is 5 in all; a request with
        // all defaults and no unknown fields is 0 bytes.
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        if (value.reset != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.reset)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetStatsRequest): Unit {
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        if (value.reset != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.reset)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills the buffer from the end, so fields are written in the opposite
      // order to keep the final layout as name, reset, then unknown fields, matching the forward
      // encoder.
      public override fun encode(writer: ReverseProtoWriter, `value`: GetStatsRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.reset != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.reset)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      public override fun decode(reader: ProtoReader): GetStatsRequest {
        var name: String = ""
        var reset: Boolean = false
        // Tags other than 1 and 2 are read through readUnknownField, and forEachTag returns those
        // bytes so a later re-encode can pass them on unchanged.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, each assignment overwrites the last, so the final
            // value in the input wins.
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> reset = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStatsRequest(
          name = name,
          reset = reset,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are removed; name and reset are kept as they are.
      public override fun redact(`value`: GetStatsRequest): GetStatsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
