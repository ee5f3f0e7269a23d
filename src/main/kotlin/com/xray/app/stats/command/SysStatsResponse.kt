/*
 * Holds one snapshot of runtime counters as an immutable proto3 message and converts it to and
 * from protobuf bytes. The companion ADAPTER does all the work: encodedSize, both encode methods
 * and decode share the tag numbers 1 to 10, and each of them skips a field whose value is zero. As
 * a result, a default field costs no bytes and decodes back to zero. Bytes under tags the decoder
 * does not know are kept in unknownFields and written out again on encode, so they survive a round
 * trip. equals, hashCode, toString and copy each cover the same ten counters, and all but toString
 * also cover unknownFields.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * NumGoroutine:  number of running goroutines
 * NumGC:         number of completed GC cycles
 * Alloc:         number of allocated bytes
 * TotalAlloc:    total number of allocated bytes (including garbage)
 * Sys:           total number of bytes of memory obtained from the OS
 * Mallocs:       number of mallocs
 * Frees:         number of frees
 * LiveObjects:   number of live objects in the heap
 * PauseTotalNs:  GC pause durations in nanoseconds
 * Uptime:        number of seconds since the app started
 */
public class SysStatsResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val NumGoroutine: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val NumGC: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val Alloc: Long = 0L,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val TotalAlloc: Long = 0L,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val Sys: Long = 0L,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val Mallocs: Long = 0L,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  public val Frees: Long = 0L,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  public val LiveObjects: Long = 0L,
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  public val PauseTotalNs: Long = 0L,
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 9,
  )
  public val Uptime: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SysStatsResponse, Nothing>(ADAPTER, unknownFields) {
  // Hidden from Kotlin callers, who should use copy instead; a caller that can still reach it,
  // such as Java code, gets an AssertionError and no builder.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares unknownFields first and then each counter in tag order, returning false at the first
  // difference; two messages are equal only when all eleven values match.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SysStatsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (NumGoroutine != other.NumGoroutine) return false
    if (NumGC != other.NumGC) return false
    if (Alloc != other.Alloc) return false
    if (TotalAlloc != other.TotalAlloc) return false
    if (Sys != other.Sys) return false
    if (Mallocs != other.Mallocs) return false
    if (Frees != other.Frees) return false
    if (LiveObjects != other.LiveObjects) return false
    if (PauseTotalNs != other.PauseTotalNs) return false
    if (Uptime != other.Uptime) return false
    return true
  }

  // Caches the hash in the inherited hashCode slot, with zero meaning not yet computed; a hash
  // that really comes out as zero is therefore recomputed on every call, which is harmless because
  // the fields are immutable.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + NumGoroutine.hashCode()
      result = result * 37 + NumGC.hashCode()
      result = result * 37 + Alloc.hashCode()
      result = result * 37 + TotalAlloc.hashCode()
      result = result * 37 + Sys.hashCode()
      result = result * 37 + Mallocs.hashCode()
      result = result * 37 + Frees.hashCode()
      result = result * 37 + LiveObjects.hashCode()
      result = result * 37 + PauseTotalNs.hashCode()
      result = result * 37 + Uptime.hashCode()
      super.hashCode = result
    }
    return result
  }

  // Prints all ten counters in tag order, zeros included, but leaves unknownFields out, so two
  // unequal messages can print the same text.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """NumGoroutine=$NumGoroutine"""
    result += """NumGC=$NumGC"""
    result += """Alloc=$Alloc"""
    result += """TotalAlloc=$TotalAlloc"""
    result += """Sys=$Sys"""
    result += """Mallocs=$Mallocs"""
    result += """Frees=$Frees"""
    result += """LiveObjects=$LiveObjects"""
    result += """PauseTotalNs=$PauseTotalNs"""
    result += """Uptime=$Uptime"""
    return result.joinToString(prefix = "SysStatsResponse{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to this message's current value, so copy(Uptime = 5) changes only
  // Uptime and keeps the unknown bytes unless a new unknownFields is passed.
  public fun copy(
    NumGoroutine: Int = this.NumGoroutine,
    NumGC: Int = this.NumGC,
    Alloc: Long = this.Alloc,
    TotalAlloc: Long = this.TotalAlloc,
    Sys: Long = this.Sys,
    Mallocs: Long = this.Mallocs,
    Frees: Long = this.Frees,
    LiveObjects: Long = this.LiveObjects,
    PauseTotalNs: Long = this.PauseTotalNs,
    Uptime: Int = this.Uptime,
    unknownFields: ByteString = this.unknownFields,
  ): SysStatsResponse = SysStatsResponse(NumGoroutine, NumGC, Alloc, TotalAlloc, Sys, Mallocs, Frees,
      LiveObjects, PauseTotalNs, Uptime, unknownFields)

  // The adapter is declared length-delimited, which is how a message is framed when it sits inside
  // another message; it also records the type URL, proto3 syntax and source file name for this
  // type.
  public companion object {
    // Exposes ADAPTER to Java as a plain static field rather than through a companion getter.
    @JvmField
    public val ADAPTER: ProtoAdapter<SysStatsResponse> = object : ProtoAdapter<SysStatsResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      SysStatsResponse::class,
      "type.googleapis.com/xray.app.stats.command.SysStatsResponse",
      Syntax.PROTO_3,
      null,
      "command.proto"
    ) {
      // Must agree byte for byte with encode, because writers size nested messages from this
      // value. For example, NumGC = 3 adds one key byte for tag 2 plus one varint byte, so a
      // message with only that field and no unknown bytes has size 2.
      override fun encodedSize(value: SysStatsResponse): Int {
        var size = value.unknownFields.size
        if (value.NumGoroutine != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1,
            value.NumGoroutine)
        if (value.NumGC != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.NumGC)
        if (value.Alloc != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.Alloc)
        if (value.TotalAlloc != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(4,
            value.TotalAlloc)
        if (value.Sys != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.Sys)
        if (value.Mallocs != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(6, value.Mallocs)
        if (value.Frees != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(7, value.Frees)
        if (value.LiveObjects != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(8,
            value.LiveObjects)
        if (value.PauseTotalNs != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(9,
            value.PauseTotalNs)
        // Uptime = 300 would add one key byte for tag 10 and two varint bytes, so 3 bytes in all.
        if (value.Uptime != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(10, value.Uptime)
        return size
      }

      // Writes the known fields in ascending tag order and appends the preserved unknown bytes
      // last, each one under the same zero test that encodedSize uses.
      override fun encode(writer: ProtoWriter, value: SysStatsResponse) {
        if (value.NumGoroutine != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.NumGoroutine)
        if (value.NumGC != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.NumGC)
        if (value.Alloc != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.Alloc)
        if (value.TotalAlloc != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.TotalAlloc)
        if (value.Sys != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.Sys)
        if (value.Mallocs != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.Mallocs)
        if (value.Frees != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.Frees)
        if (value.LiveObjects != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.LiveObjects)
        if (value.PauseTotalNs != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 9,
            value.PauseTotalNs)
        if (value.Uptime != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.Uptime)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end toward the front, so the fields are written
      // in descending order with unknownFields first; the finished bytes then come out in the same
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: SysStatsResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.Uptime != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.Uptime)
        if (value.PauseTotalNs != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 9, value.PauseTotalNs)
        if (value.LiveObjects != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.LiveObjects)
        if (value.Frees != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.Frees)
        if (value.Mallocs != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.Mallocs)
        if (value.Sys != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.Sys)
        if (value.TotalAlloc != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.TotalAlloc)
        if (value.Alloc != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.Alloc)
        if (value.NumGC != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.NumGC)
        if (value.NumGoroutine != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.NumGoroutine)
      }

      // Every counter starts at its proto3 default, so a tag that never appears in the input
      // leaves that field at zero.
      override fun decode(reader: ProtoReader): SysStatsResponse {
        var NumGoroutine: Int = 0
        var NumGC: Int = 0
        var Alloc: Long = 0L
        var TotalAlloc: Long = 0L
        var Sys: Long = 0L
        var Mallocs: Long = 0L
        var Frees: Long = 0L
        var LiveObjects: Long = 0L
        var PauseTotalNs: Long = 0L
        var Uptime: Int = 0
        // Reads tags until the end of the message and returns whatever readUnknownField collected.
        // If a tag appears twice, the later assignment overwrites the earlier one, so the last
        // value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A uint32 above Int.MAX_VALUE ends up in the Int as a negative number; it still
            // passes the nonzero check and is written back as the same bits.
            1 -> NumGoroutine = ProtoAdapter.UINT32.decode(reader)
            2 -> NumGC = ProtoAdapter.UINT32.decode(reader)
            3 -> Alloc = ProtoAdapter.UINT64.decode(reader)
            4 -> TotalAlloc = ProtoAdapter.UINT64.decode(reader)
            5 -> Sys = ProtoAdapter.UINT64.decode(reader)
            6 -> Mallocs = ProtoAdapter.UINT64.decode(reader)
            7 -> Frees = ProtoAdapter.UINT64.decode(reader)
            8 -> LiveObjects = ProtoAdapter.UINT64.decode(reader)
            9 -> PauseTotalNs = ProtoAdapter.UINT64.decode(reader)
            10 -> Uptime = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments tie each local to its field, so reordering the constructor parameters
        // cannot silently swap two counters.
        return SysStatsResponse(
          NumGoroutine = NumGoroutine,
          NumGC = NumGC,
          Alloc = Alloc,
          TotalAlloc = TotalAlloc,
          Sys = Sys,
          Mallocs = Mallocs,
          Frees = Frees,
          LiveObjects = LiveObjects,
          PauseTotalNs = PauseTotalNs,
          Uptime = Uptime,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; none of the ten counters is marked for redaction, so
      // all of them are kept as they are.
      override fun redact(`value`: SysStatsResponse): SysStatsResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed at zero so that serialized instances of this class carry a stable serial version.
    private const val serialVersionUID: Long = 0L
  }
}
