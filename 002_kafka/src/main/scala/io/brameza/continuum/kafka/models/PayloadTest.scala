/*
 * Avro specific-record binding for a record with a UUID id and a name string. The companion parses
 * the schema once, and getSchema hands that schema to Avro. get and put map positions 0 and 1, in
 * the schema's field order, to the case-class fields.
 */
package io.brameza.continuum.kafka.models

import java.util.UUID

import org.apache.avro.{ AvroRuntimeException, Schema }
import org.apache.avro.specific.SpecificRecordBase

object PayloadTest {
  val SCHEMA$: Schema = new Schema.Parser()
    .parse(
      """{"type":"record","name":"PayloadTest","namespace":"io.brameza.continuum.kafka.models","fields":[{"name":"id","type":{"type":"string","logicalType":"uuid"}},{"name":"fullName","type":"string"}]}""")
}

final case class PayloadTest(var id: UUID, var fullName: String) extends SpecificRecordBase {

  /**
   * Avro creates records through a no-arg constructor and then fills every field with put, so the
   * random id and empty name are only placeholders.
   */
  def this() = this(UUID.randomUUID(), "")

  override def get(field$ : Int): AnyRef = {
    field$ match {
      case 0 => id.toString
      case 1 => fullName
      case _ => new AvroRuntimeException("Bad index")
    }
  }

  override def put(field$ : Int, value: scala.Any): Unit =
    field$ match {
      case 0 => id = value match { case s: CharSequence => UUID.fromString(s.toString) }
      case 1 => fullName = value.toString
      case _ => new AvroRuntimeException("Bad index")
    }

  override def getSchema(): Schema = PayloadTest.SCHEMA$

}
