package io.brameza.continuum.kafka.genericrecord

import org.apache.avro.generic.GenericRecord
import play.api.libs.json.{JsNull, JsObject, JsValue, Json}

object Enrichers {

  /**
    * Enriches a `GenericRecord` instance with some utilities method
    */
  implicit class EnrichedGenericRecord(record: GenericRecord) {

    private val schema = record.getSchema

    /**
      * Converts this instance to `JsValue`. Note that `null` values will be removed in the associated `JsObject`.
      */
    def toJson: JsValue = {
      // Relies on the record's string form being JSON text; parsing fails unless it is a JSON
      // object.
      val jsObj    = Json.parse(record.toString).as[JsObject]
      // Only top-level null fields are dropped; nulls inside nested records or arrays stay.
      val cleanObj = jsObj.fields.filterNot(x => x._2 == JsNull)
      JsObject(cleanObj)
    }

    /**
      * Checks that all `equalRules` are honored. An equality rule is a `(String, Any)` where the first
      * element is a valid field name (according to the schema) and the second its expected (`to string` compliant) value.
      */
    def isTrueForAll(equalRules: Iterable[(String, Any)]) = {
      equalRules.forall {
        case (fieldName, value) =>
          val fieldValue = Option(record.get(fieldName))
          // Values compare by string form, so rule ("age", 30) matches a field holding 30L; a null
          // field never matches, not even "null".
          fieldValue.exists(_.toString == value.toString)
      }
    }

    /**
      * Checks that at least one of the `equalRules` are honored. An equality rule is a `(String, Any)` where the first
      * element is a valid field name (according to the schema) and the second its expected (`to string` compliant) value.
      * Returns `true` for an empty list of rules.
      */
    def isTrueForAtLeastOne(equalRules: Iterable[(String, Any)]) =
      // Needed because exists alone returns false when there are no rules.
      if (equalRules.isEmpty) {
        true
      } else
        equalRules.exists {
          case (fieldName, value) =>
            val fieldValue = Option(record.get(fieldName))
            fieldValue.exists(_.toString == value.toString)
        }
  }

}
