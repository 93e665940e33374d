/*
 * Checks that SpaceCreated and SpaceRestored survive an Avro binary write and read as the same
 * class with equal fields, once with a tenant name and once without. roundTrip writes a record
 * with a SpecificDatumWriter into an in-memory buffer. It then reads the record back with a
 * SpecificDatumReader built from the same schema.
 */
package io.brameza.continuum.spaces.models

import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.UUID

import org.apache.avro.Schema
import org.apache.avro.io.{DecoderFactory, EncoderFactory}
import org.apache.avro.specific.{SpecificDatumReader, SpecificDatumWriter, SpecificRecordBase}
import org.scalatest.matchers.must.Matchers
import org.scalatest.wordspec.AnyWordSpecLike

class SpaceModelsSpec extends AnyWordSpecLike with Matchers {

  private def roundTrip[T <: SpecificRecordBase](record: T, schema: Schema): AnyRef = {
    val out     = new ByteArrayOutputStream()
    val encoder = EncoderFactory.get().binaryEncoder(out, null)
    new SpecificDatumWriter[T](schema).write(record, encoder)
    // Without this flush the binary encoder may still hold buffered bytes, and the decoder would
    // see a truncated record.
    encoder.flush()
    val decoder = DecoderFactory.get().binaryDecoder(out.toByteArray, null)
    // A null reuse object makes the reader create a fresh instance of the class the schema names,
    // which is what the a[SpaceCreated] and a[SpaceRestored] checks test.
    new SpecificDatumReader[AnyRef](schema).read(null, decoder)
  }

  private val groups = Seq(UUID.randomUUID(), UUID.randomUUID())

  "SpaceCreated and SpaceRestored" should {
    "come back from Avro binary as the same class and equal, with and without a tenant name" in {
      for (tenantName <- Seq(Some("acme"), None)) {
        val created =
          SpaceCreated(UUID.randomUUID(), UUID.randomUUID(), tenantName, "space", groups, "id", "secret", "me", Instant.now())
        val restored =
          SpaceRestored(UUID.randomUUID(), UUID.randomUUID(), tenantName, "space", groups, "id", "secret", "me", Instant.now())

        val createdBack = roundTrip(created, SpaceCreated.SCHEMA$)
        createdBack mustBe a[SpaceCreated]
        createdBack mustBe created
        createdBack.asInstanceOf[SpaceCreated].tenantName mustBe tenantName

        val restoredBack = roundTrip(restored, SpaceRestored.SCHEMA$)
        restoredBack mustBe a[SpaceRestored]
        restoredBack mustBe restored
        restoredBack.asInstanceOf[SpaceRestored].groups mustBe groups
      }
    }
  }
}
