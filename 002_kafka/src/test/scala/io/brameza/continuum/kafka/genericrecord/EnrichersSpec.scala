/*
 * Checks the Json conversion and field-matching extension methods that `Enrichers` adds to Avro
 * generic records. Two records are built from one schema loaded from test resources: one fills all
 * three fields, and the other leaves `numbers` unset. Each test compares a conversion or a rule
 * result against literals built from the shared `Data` values.
 */
package io.brameza.continuum.kafka.genericrecord

import java.util.UUID

import org.apache.avro.Schema
import org.apache.avro.generic.GenericData
import org.scalatest.matchers.must.Matchers
import org.scalatest.wordspec.AnyWordSpecLike
import play.api.libs.json.Json

import scala.io.Source
import Enrichers._
/**
 * Shared values let the expected Json and the rule pairs match what the records hold; `uuid` is
 * new on each run, so nothing depends on its value.
 */
object EnrichersSpec {

  object Data {

    val fullname = "ciccio_lesto"

    val uuid = UUID.randomUUID()

  }

}

class EnrichersSpec extends AnyWordSpecLike with Matchers {

  private val schemaString =
    Source.fromInputStream(getClass.getResourceAsStream("/test_sample.avsc")).getLines.mkString("\n")

  private val avroSchema = new Schema.Parser().parse(schemaString)

  /**
   * `avroRecord2` never gets `numbers`, so that field stays null and drives the null-handling
   * cases below.
   */
  private val avroRecord  = new GenericData.Record(avroSchema)
  private val avroRecord2 = new GenericData.Record(avroSchema)

  // The id is stored as a string, while the rules at 66 compare it with a `UUID` object and still
  // expect a match.
  avroRecord.put("id", EnrichersSpec.Data.uuid.toString)
  avroRecord.put("fullName", EnrichersSpec.Data.fullname)
  avroRecord.put("numbers", 42)

  avroRecord2.put("id", EnrichersSpec.Data.uuid.toString)
  avroRecord2.put("fullName", EnrichersSpec.Data.fullname)

  "Enrichers" when {
    "requested to work with Json" should {
      "convert correctly a generic record to Json with null value" in {

        // `numbers` is absent here, not written as null, so a null field is expected to be left
        // out of the Json.
        val expected =
          Json.parse(s"""{"id":"${EnrichersSpec.Data.uuid}","fullName":"${EnrichersSpec.Data.fullname}"}""")

        avroRecord2.toJson mustBe expected
      }

      "convert correctly a generic record to Json" in {

        val expected =
          Json.parse(
            s"""{"id":"${EnrichersSpec.Data.uuid}","fullName":"${EnrichersSpec.Data.fullname}","numbers":42}""")

        avroRecord.toJson mustBe expected
      }
    }

    "is assessed against equals rule" should {

      "equals rule respected if all valid" in {
        avroRecord.isTrueForAll(
          Seq(
            "id"       -> EnrichersSpec.Data.uuid,
            "fullName" -> EnrichersSpec.Data.fullname,
            "numbers"  -> 42)) mustBe true
      }

      "equals rule rispected if one valid and nulls" in {
        avroRecord2.isTrueForAll(
          Seq(
            "id"       -> EnrichersSpec.Data.uuid,
            "fullName" -> EnrichersSpec.Data.fullname
          )) mustBe true
      }

      "equals rule disrespected if one invalid" in {
        // `numbers` is null in `avroRecord2`, so the pair with 42 fails and the all-match check
        // turns false.
        avroRecord2.isTrueForAll(
          Seq(
            "id"       -> EnrichersSpec.Data.uuid,
            "fullName" -> EnrichersSpec.Data.fullname,
            "numbers"  -> 42
          )) mustBe false
      }

      "equal rule respected if empty list AND" in {
        avroRecord.isTrueForAll(Seq.empty) mustBe true
      }

      "equal rule respected if empty list OR" in {
        // An empty rule list is expected to give true even for the at-least-one check.
        avroRecord.isTrueForAtLeastOne(Seq.empty) mustBe true
      }

      "equals rule respected if at least one valid" in {
        // Only `numbers` matches here, which is enough for true.
        avroRecord.isTrueForAtLeastOne(
          Seq(
            "id"       -> UUID.randomUUID(),
            "fullName" -> "Daino",
            "numbers"  -> 42
          )) mustBe true
      }

      "equals rule disrespected if all invalid" in {
        avroRecord2.isTrueForAtLeastOne(
          Seq(
            "id"       -> UUID.randomUUID(),
            "fullName" -> "Daino"
          )) mustBe false
      }
    }
  }
}
