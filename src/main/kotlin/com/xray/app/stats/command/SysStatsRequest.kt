/*
 * Models a protobuf request with no declared fields, whose only state is the unknown-field bytes
 * kept from decoding. The companion ADAPTER is its codec: decode collects every tag as unknown,
 * encodedSize and both encode methods write those bytes back unchanged, and redact strips them.
 * Equality, hash and copy all rest on unknownFields alone.
 */
package com.xray.app.stats.command

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Request of GetSysStats.
 */
@StabilityInferred(parameters = 0)
public class SysStatsRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SysStatsRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Two requests are equal only when their retained unknown-field bytes match, since there are no
   * declared fields to compare.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SysStatsRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "SysStatsRequest{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): SysStatsRequest =
      SysStatsRequest(unknownFields)

  /**
   * Always throws, so the builder path is unavailable to callers.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build;" +
      " see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SysStatsRequest> = object : ProtoAdapter<SysStatsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SysStatsRequest::class, 
      "type.googleapis.com/xray.app.stats.command.SysStatsRequest", 
      Syntax.PROTO_3, 
      null, 
      "command.proto"
    ) {
      // The size is the raw unknown-field byte count, so an empty ByteString gives 0.
      override fun encodedSize(`value`: SysStatsRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SysStatsRequest) {
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer emits the same bytes, so both encode paths produce identical output.
      override fun encode(writer: ReverseProtoWriter, `value`: SysStatsRequest) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag falls to the else branch, so any field on the wire is kept as unknown and
      // re-emitted on encode.
      override fun decode(reader: ProtoReader): SysStatsRequest {
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return SysStatsRequest(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: SysStatsRequest): SysStatsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
