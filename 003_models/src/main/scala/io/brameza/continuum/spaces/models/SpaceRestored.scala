/*
 * Avro specific-record form of a restored-space event, whose nine fields Avro readers and writers
 * reach by position through get and put. UUIDs travel as strings, the optional tenant name as a
 * nullable string, groups as a Java list of strings and the notification time as epoch
 * milliseconds, all matching the schema held in the companion object.
 */
package io.brameza.continuum.spaces.models

import java.time.Instant
import java.util.UUID

import scala.collection.JavaConverters._

final case class SpaceRestored(var uuid: UUID,
                               var tenantUUID: UUID,
                               var tenantName: Option[String] = None,
                               var name: String,
                               var groups: Seq[UUID],
                               var clientID: String,
                               var clientSecret: String,
                               var updatedBy: String,
                               var notifiedAt: Instant)
    extends org.apache.avro.specific.SpecificRecordBase {
  /**
   * Placeholder values (random UUIDs, current time) let a reader create an empty instance first
   * and then fill each field through put.
   */
  def this() = this(java.util.UUID.randomUUID, java.util.UUID.randomUUID, None, "", Seq.empty[UUID], "", "", "", Instant.now)
  /**
   * Positions 0 to 8 follow the field order in SCHEMA$, so changing the order on either side
   * mismatches every later field.
   */
  def get(field$: Int): AnyRef = {
    field$ match {
      case 0 => uuid.toString
      case 1 => tenantUUID.toString
      case 2 => {
        tenantName match {
          case Some(x) => x
          case None    => null
        }
      }
      case 3 => name
      // Turns the UUIDs into a Java list of their string forms, e.g. two groups become a
      // two-element list of strings.
      case 4 => groups.map(_.toString).toBuffer.asJava
      case 5 => clientID
      case 6 => clientSecret
      case 7 => updatedBy
      // The Long is boxed so it can be returned as AnyRef.
      case 8 => notifiedAt.toEpochMilli.asInstanceOf[AnyRef]
      case _ => new org.apache.avro.AvroRuntimeException("Bad index")
    }
  }
  def put(field$: Int, value: Any): Unit = {
    field$ match {
      case 0 =>
        value match {
          // Only a CharSequence is matched here; any other value raises a MatchError.
          case (chars: CharSequence) => this.uuid = java.util.UUID.fromString(chars.toString)
        }
      case 1 =>
        value match {
          case (chars: CharSequence) => this.tenantUUID = java.util.UUID.fromString(chars.toString)
        }
      // An Avro null becomes None; any other value is stored as its string form.
      case 2 => this.tenantName = if (value != null) Some(value.toString) else None
      case 3 => this.name = value.toString
      case 4 =>
        value match {
          case (list: java.util.List[_]) =>
            // Each list element must be a CharSequence and is parsed back into a UUID.
            this.groups = Seq(
              list.iterator.asScala.toSeq
                .map { x =>
                  x match {
                    case (chars: CharSequence) => java.util.UUID.fromString(chars.toString)
                  }
                }: _*)
        }
      case 5 => this.clientID = value.toString
      case 6 => this.clientSecret = value.toString
      case 7 => this.updatedBy = value.toString
      case 8 =>
        value match {
          // Takes epoch milliseconds, e.g. 0 becomes 1970-01-01T00:00:00Z.
          case (millis: Long) => this.notifiedAt = Instant.ofEpochMilli(millis)
        }
      case _ => new org.apache.avro.AvroRuntimeException("Bad index")
    }
    ()
  }
  def getSchema(): org.apache.avro.Schema = SpaceRestored.SCHEMA$
}
object SpaceRestored {
  /**
   * Parsed once, when the companion object is first used, and returned by every call to getSchema.
   */
  val SCHEMA$ = new org.apache.avro.Schema.Parser()
    .parse(
      """{"type":"record","name":"SpaceRestored","namespace":"io.brameza.continuum.spaces.models","fields":[{"name":"uuid","type":{"type":"string","logicalType":"uuid"}},{"name":"tenantUUID","type":{"type":"string","logicalType":"uuid"}},{"name":"tenantName","type":["null","string"],"default":null},{"name":"name","type":"string"},{"name":"groups","type":{"type":"array","items":{"type":"string","logicalType":"uuid"}}},{"name":"clientID","type":"string"},{"name":"clientSecret","type":"string"},{"name":"updatedBy","type":"string"},{"name":"notifiedAt","type":{"type":"long","logicalType":"timestamp-millis"}}]}"""
    )
}
