/*
 * Defines an Avro specific record for an event envelope, converting each field by position between
 * its Scala type and the value Avro's runtime works with. get hands the writer UUIDs as strings,
 * the instant as epoch millis, recipients as a Java list and the payload as a ByteBuffer, and put
 * converts what a reader supplies back again. The no-argument constructor gives a reader an
 * instance to fill through put.
 */
package io.brameza.continuum.kafka.models

import java.nio.ByteBuffer
import java.time.Instant
import java.util.UUID

import org.apache.avro.{ AvroRuntimeException, Schema }
import org.apache.avro.specific.SpecificRecordBase

import scala.jdk.CollectionConverters._

object Envelope {
  /**
   * Field order here fixes the positions used by get and put. The payload is an Avro record already
   * serialised on its own, carried as raw bytes.
   */
  val SCHEMA$: Schema = new Schema.Parser()
    .parse(
      """{"type":"record","name":"Envelope","namespace":"io.brameza.continuum.kafka.models","fields":[{"name":"correlationID","type":["null",{"type":"string","logicalType":"uuid"}],"default":null},{"name":"uuid","type":{"type":"string","logicalType":"uuid"}},{"name":"eventType","type":"string"},{"name":"notifiedAt","type":{"type":"long","logicalType":"timestamp-millis"}},{"name":"broadcast","type":"boolean"},{"name":"recipients","type":{"type":"array","items":{"type":"string","logicalType":"uuid"}}},{"name":"payload","type":"bytes"}]}""")
}

final case class Envelope(var correlationID: Option[UUID],
                          var uuid: UUID,
                          var eventType: String,
                          var notifiedAt: Instant,
                          var broadcast: Boolean,
                          var recipients: Seq[UUID],
                          var payload: Array[Byte])
    extends SpecificRecordBase {

  /**
   * These are placeholders: the random uuid and the current time are replaced when a reader fills
   * every field through put.
   */
  def this() = this(None, UUID.randomUUID(), "", Instant.now(), false, Seq.empty, Array.emptyByteArray)

  override def get(field$ : Int): AnyRef =
    field$ match {
      case 0 => correlationID.map(_.toString).orNull
      case 1 => uuid.toString
      case 2 => eventType
      // For example, 1970-01-01T00:00:01Z goes out as 1000L, the long that timestamp-millis
      // expects, and any sub-millisecond part is dropped.
      case 3 => java.lang.Long.valueOf(notifiedAt.toEpochMilli)
      case 4 => java.lang.Boolean.valueOf(broadcast)
      case 5 => recipients.map(_.toString).asJava
      case 6 => ByteBuffer.wrap(payload)
      case _ => throw new AvroRuntimeException("Bad index")
    }

  override def put(field$ : Int, value: scala.Any): Unit =
    field$ match {
      // A null, as written for the null branch of the union, becomes None; any other value is read
      // through toString, so both a String and a CharSequence such as Avro's Utf8 parse.
      case 0 => correlationID = Option(value).map(id => UUID.fromString(id.toString))
      case 1 => uuid = value match { case s: CharSequence => UUID.fromString(s.toString) }
      case 2 => eventType = value.toString
      case 3 => notifiedAt = value match { case millis: java.lang.Long => Instant.ofEpochMilli(millis) }
      case 4 => broadcast = value.asInstanceOf[Boolean]
      case 5 =>
        recipients = value match {
          case list: java.util.List[_] => list.asScala.toSeq.map { case s: CharSequence => UUID.fromString(s.toString) }
        }
      case 6 =>
        payload = value match {
          case buffer: ByteBuffer =>
            val bytes = new Array[Byte](buffer.remaining())
            // Copying through a duplicate leaves the position of the caller's buffer unchanged,
            // and remaining() sizes the array to just the unread bytes.
            buffer.duplicate().get(bytes)
            bytes
        }
      case _ => throw new AvroRuntimeException("Bad index")
    }

  override def getSchema(): Schema = Envelope.SCHEMA$

}
