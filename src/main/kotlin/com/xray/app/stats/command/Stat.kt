/*
 * Represents one named 64-bit counter and converts it to and from protobuf bytes through ADAPTER,
 * which QueryStatsResponse uses for each list element. The name is tag 1 as a string, and value_
 * is tag 2 as an INT64. Either is left out of the encoding when it is empty or zero, and decoding
 * restores those defaults when a tag is absent. Unknown tags are kept as raw bytes and written
 * after the known fields.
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
 * One named counter of the stats service. The proto field "value" is named value_ here, as Wire
 * does for names that clash with Kotlin.
 */
public class Stat(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val name: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = OMIT_IDENTITY,
    declaredName = "value",
    schemaIndex = 1
  )
  public val value_: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Stat, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * All three parts are compared, so stats with the same name and value but different unknown
   * bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Stat) return false
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (value_ != other.value_) return false
    return true
  }

  /**
   * The hash is cached as in the other messages. A zero-valued stat with an empty name and no
   * unknown bytes hashes to 0, so its hash is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + value_.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, and the counter appears under the Kotlin name value_, not
    // the proto name value.
    result += """name=${sanitize(name)}"""
    result += """value_=$value_"""
    return result.joinToString(prefix = "Stat{", separator = ", ", postfix = "}")
  }

  public fun copy(
    name: String = this.name,
    value_: Long = this.value_,
    unknownFields: ByteString = this.unknownFields,
  ): Stat = Stat(name, value_, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<Stat> = object : ProtoAdapter<Stat>(
      FieldEncoding.LENGTH_DELIMITED, 
      Stat::class, 
      "type.googleapis.com/xray.app.stats.command.Stat", 
      PROTO_3, 
      null, 
      "command.proto"
    ) {
      public override fun encodedSize(`value`: Stat): Int {
        var size = value.unknownFields.size
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        // INT64 uses plain varints, not zigzag. A value_ of 300 costs 1 tag byte plus 2 varint
        // bytes, 3 in all, while -1 costs 1 tag byte plus 10 varint bytes, 11 in all.
        if (value.value_ != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.value_)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: Stat): Unit {
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        if (value.value_ != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.value_)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: Stat): Unit {
        writer.writeBytes(value.unknownFields)
        // The fields are written in reverse, tag 2 before tag 1, because the reverse writer builds
        // the output from the end; the bytes come out in the same order as the forward encode.
        if (value.value_ != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.value_)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
      }

      public override fun decode(reader: ProtoReader): Stat {
        var name: String = ""
        var value_: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            // A repeated tag overwrites the earlier value, so the last name and the last value
            // read are kept.
            2 -> value_ = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Stat(
          name = name,
          value_ = value_,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; name and value_ are kept as they are.
      public override fun redact(`value`: Stat): Stat = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
