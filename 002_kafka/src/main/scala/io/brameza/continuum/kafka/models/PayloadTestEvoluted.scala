/*
 * Avro specific-record binding for the PayloadTest fields plus a nullable int newField whose
 * default is null. Because of that default, a reader using this schema can decode data written
 * with the older one, and newField comes out as None. get and put translate between positions 0–2
 * and the Scala fields, with the Option mapped to a boxed Integer or to null.
 */
package io.brameza.continuum.kafka.models

import java.util.UUID

import org.apache.avro.{ AvroRuntimeException, Schema }
import org.apache.avro.specific.SpecificRecordBase

object PayloadTestEvoluted {
  val SCHEMA$: Schema = new Schema.Parser()
    .parse(
      """{"type":"record","name":"PayloadTestEvoluted","namespace":"io.brameza.continuum.kafka.models","fields":[{"name":"id","type":{"type":"string","logicalType":"uuid"}},{"name":"fullName","type":"string"},{"name":"newField","type":["null","int"],"default":null}]}""")
}

final case class PayloadTestEvoluted(var id: UUID, var fullName: String, var newField: Option[Int] = None)
    extends SpecificRecordBase {

  override def get(field$ : Int): AnyRef = {
    field$ match {
      case 0 => id.toString
      case 1 => fullName
      case 2 =>
        newField match {
          case Some(x) => new Integer(x)
          case None    => null
        }
      case _ => new AvroRuntimeException("Bad index")
    }
  }

  def this() = this(UUID.randomUUID(), "")

  override def put(field$ : Int, value: scala.Any): Unit =
    field$ match {
      case 0 => id = value match { case s: CharSequence => UUID.fromString(s.toString) }
      case 1 => fullName = value.toString
      case 2 =>
        value match {
          // A value in the union's null branch becomes None; any other value, which Avro delivers
          // as a boxed Integer, is wrapped in Some as it is.
          case null => newField = None
          case v    => newField = Some(v).asInstanceOf[Option[Int]]
        }
      case _ => new AvroRuntimeException("Bad index")
    }

  override def getSchema(): Schema = PayloadTestEvoluted.SCHEMA$

}
