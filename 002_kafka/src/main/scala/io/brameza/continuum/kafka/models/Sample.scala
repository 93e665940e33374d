/*
 * Avro specific-record binding for a record holding a UUID and an int age. The companion parses
 * the schema once, after stripMargin removes the leading bars. get and put address the two fields
 * by their position in that schema.
 */
package io.brameza.continuum.kafka.models

import java.util.UUID

import org.apache.avro.{ AvroRuntimeException, Schema }
import org.apache.avro.specific.SpecificRecordBase

object Sample {
  val SCHEMA$: Schema = new Schema.Parser()
    .parse("""{
             |    "type": "record",
             |    "name": "Sample",
             |    "namespace": "io.brameza.continuum.kafka.models",
             |    "fields": [
             |        {
             |            "name": "uuid",
             |            "type": {
             |                "type": "string",
             |                "logicalType": "uuid"
             |            }
             |        },
             |        {
             |            "name": "age",
             |            "type": "int"
             |        }
             |    ]
             |}""".stripMargin)

}

final case class Sample(var uuid: UUID, var age: Int) extends SpecificRecordBase {

  def this() = this(UUID.randomUUID(), 0)

  def get(field$ : Int): AnyRef =
    field$ match {
      // The uuid logical type is stored as an Avro string, so the UUID leaves as text and put
      // parses it back with UUID.fromString.
      case 0 => uuid.toString
      // Boxes the Int into a java.lang.Integer, because get must return a reference.
      case 1 => age.asInstanceOf[AnyRef]
      case _ => new AvroRuntimeException("Bad index")
    }

  def put(field$ : Int, value: scala.Any): Unit =
    field$ match {
      // Only CharSequence values, such as Avro's Utf8, are accepted here; any other type raises a
      // MatchError.
      case 0 => uuid = value match { case s: CharSequence => UUID.fromString(s.toString) }
      case 1 => age = value.asInstanceOf[Int]
      case _ => new AvroRuntimeException("Bad index")
    }

  def getSchema(): Schema = Sample.SCHEMA$

}
