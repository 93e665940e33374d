/*
 * Maps a space-creation event onto an Avro specific record so Avro readers and writers can access
 * it by field position. A reader builds an empty instance with the no-argument constructor and
 * calls put for each position 0 to 8. A writer calls get for each position and takes field types
 * from getSchema. Both directions convert between Scala types and Avro forms: UUIDs as strings,
 * the optional tenant name as a nullable string, groups as a Java list and the timestamp as epoch
 * milliseconds.
 */
package io.brameza.continuum.spaces.models

import java.time.Instant
import java.util.UUID

import org.apache.avro.{AvroRuntimeException, Schema}
import org.apache.avro.specific.SpecificRecordBase

import scala.collection.JavaConverters._

final case class SpaceCreated(var uuid: UUID,
                              var tenantUUID: UUID,
                              var tenantName: Option[String] = None,
                              var name: String,
                              var groups: Seq[UUID],
                              var clientID: String,
                              var clientSecret: String,
                              var updatedBy: String,
                              var notifiedAt: Instant)
    extends SpecificRecordBase {

  /**
   * The random UUIDs, empty strings and current time are only defaults until put replaces them.
   */
  def this() = this(UUID.randomUUID(), UUID.randomUUID(), None, "", Seq.empty, "", "", "", Instant.now())

  /**
   * Positions follow the field order of SCHEMA$; for example, position 8 turns an Instant of
   * 1970-01-01T00:00:01Z into the Long 1000.
   */
  override def get(field$: Int): AnyRef = {
    field$ match {
      case pos if pos == 0 => uuid.toString
      case pos if pos == 1 => tenantUUID.toString
      // None becomes null, matching the null branch of the schema union.
      case pos if pos == 2 => tenantName orNull
      case pos if pos == 3 => name
      // Groups are copied into a mutable buffer and exposed as a java.util.List of UUID strings.
      case pos if pos == 4 => groups.map(_.toString).toBuffer.asJava
      case pos if pos == 5 => clientID
      case pos if pos == 6 => clientSecret
      case pos if pos == 7 => updatedBy
      case pos if pos == 8 => java.lang.Long.valueOf(notifiedAt.toEpochMilli)
      case _                => new AvroRuntimeException("Bad index")
    }
  }

  override def put(field$: Int, value: scala.Any): Unit =
    field$ match {
      case pos if pos == 0 =>
        value match {
          // Avro strings may arrive as Utf8 rather than String, so any CharSequence is accepted; a
          // value of another type raises a MatchError, and malformed text makes UUID.fromString
          // throw.
          case cs: CharSequence => this.uuid = UUID.fromString(cs.toString)
        }
      case pos if pos == 1 =>
        value match {
          case cs: CharSequence => this.tenantUUID = UUID.fromString(cs.toString)
        }
      case pos if pos == 2 =>
        // A null union value maps back to None.
        this.tenantName = if (value == null) None else Some(value.toString)
      case pos if pos == 3 => this.name = value.toString
      case pos if pos == 4 =>
        value match {
          case list: java.util.List[_] =>
            this.groups = Seq(
              list
                .iterator()
                .asScala
                .toSeq
                .map {
                  // Each list element must be a CharSequence holding a UUID.
                  case cs: CharSequence => UUID.fromString(cs.toString)
                }: _*
            )
        }
      case pos if pos == 5 => this.clientID = value.toString
      case pos if pos == 6 => this.clientSecret = value.toString
      case pos if pos == 7 => this.updatedBy = value.toString
      case pos if pos == 8 =>
        value match {
          // A boxed Long of epoch milliseconds is required; for example, 1000 gives
          // 1970-01-01T00:00:01Z.
          case millis: java.lang.Long => this.notifiedAt = Instant.ofEpochMilli(millis)
        }
      case _                => new AvroRuntimeException("Bad index")
    }

  override def getSchema(): Schema = SpaceCreated.SCHEMA$
}

object SpaceCreated {
  /**
   * The schema is parsed once when the companion object initialises and declares nine fields in
   * the same order as the positions used by get and put.
   */
  val SCHEMA$ = new Schema.Parser()
    .parse(
      "{\"type\":\"record\",\"name\":\"SpaceCreated\",\"namespace\":\"io.brameza.continuum.spaces.models\",\"fields\":[{\"name\":\"uuid\",\"type\":{\"type\":\"string\",\"logicalType\":\"uuid\"}},{\"name\":\"tenantUUID\",\"type\":{\"type\":\"string\",\"logicalType\":\"uuid\"}},{\"name\":\"tenantName\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"groups\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"string\",\"logicalType\":\"uuid\"}}},{\"name\":\"clientID\",\"type\":\"string\"},{\"name\":\"clientSecret\",\"type\":\"string\"},{\"name\":\"updatedBy\",\"type\":\"string\"},{\"name\":\"notifiedAt\",\"type\":{\"type\":\"long\",\"logicalType\":\"timestamp-millis\"}}]}"
    )
}
