/*
 * A protobuf message with no declared fields, encoded with Wire. Its adapter writes and reads only
 * the unknown-field bytes, so any fields found on the wire survive decode and re-encode unchanged.
 * Equality and hash depend only on those bytes, and redaction drops them.
 */
package com.xray.app.stats.command

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

class Config(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Config, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError; create instances through the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Config) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "Config{}"

  fun copy(unknownFields: ByteString = this.unknownFields): Config = Config(unknownFields)

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Config> = object : ProtoAdapter<Config>(
      FieldEncoding.LENGTH_DELIMITED, 
      Config::class, 
      "type.googleapis.com/xray.app.stats.command.Config", 
      Syntax.PROTO_3, 
      null, 
      "command.proto"
    ) {
      override fun encodedSize(`value`: Config): Int {
        // Size is just the raw unknown bytes because no fields are declared; an empty Config
        // encodes to zero bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Config) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Config) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Config {
        // Every tag, whatever its number, goes to readUnknownField, so all incoming fields are
        // kept as unknown bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField) 
        return Config(
          unknownFields = unknownFields,
        )
      }

      // Redacting yields a Config with no unknown bytes, which encodes to nothing.
      override fun redact(`value`: Config): Config = value.copy(
        unknownFields = ByteString.EMPTY,
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
