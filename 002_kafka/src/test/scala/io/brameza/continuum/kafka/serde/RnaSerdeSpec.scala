/*
 * Exercises RnaSerde's Avro value serialisers and deserialisers against an embedded Kafka broker
 * and schema registry, with the topic and registry URL read from the loaded configuration.
 * Implicit Envelope serde values let publishToKafka and consumeFirstMessageFrom move whole
 * envelopes, while the inner payload is serialised to bytes on its own and decoded afterwards both
 * as a concrete class and as a GenericRecord. The other tests pass serialisers explicitly,
 * covering an ignored schema-evolution case under TopicNameStrategy and one topic carrying two
 * record types read back through a single deserialiser.
 */
package io.brameza.continuum.kafka.serde

import java.time.Instant
import java.util.UUID

import com.typesafe.config.ConfigFactory
import io.github.embeddedkafka.schemaregistry.{EmbeddedKafka, EmbeddedKafkaConfig}
import io.brameza.continuum.kafka.models._
import io.brameza.continuum.kafka.serde.SubjectNameStrategies.TopicNameStrategy
import org.apache.avro.generic.GenericRecord
import org.apache.avro.specific.SpecificRecord
import org.apache.kafka.common.serialization.{Deserializer, Serializer}
import org.scalatest.matchers.must.Matchers
import org.scalatest.wordspec.AnyWordSpecLike

class RnaSerdeSpec extends AnyWordSpecLike with Matchers with EmbeddedKafka {
  private val config   = ConfigFactory.load()
  private val busTopic = config.getString("service.system.kafka.topics.notifications-topic")
  private val srURL    = config.getString("service.system.schema-registry.url")

  /**
   * Picked up implicitly by publishToKafka in the first test; tests that pass a serialiser
   * explicitly bypass it.
   */
  implicit val EnvelopeSerialiser: Serializer[Envelope] =
    RnaSerde.AvroValueSerialiser[Envelope](srURL).getUnderlying()

  /**
   * With the specific reader the consumed value is an Envelope instance, so it can be compared
   * with the sent one by equality.
   */
  implicit val EnvelopeDeserialiser: Deserializer[Envelope] =
    RnaSerde.AvroValueDeserialiser[Envelope](srURL, useSpecificReader = true).getUnderlying()

  "RnaSerde" when {
    "serving application producing to Kafka" should {
      "produce to kafka correctly envelope structures" in {
        withRunningKafka {

          // The avro record to be sent to the content field of the envelope
          val msg    = PayloadTest(UUID.randomUUID(), "pippo_franco")
          // The payload is turned into bytes first, so the envelope carries it opaquely and only
          // the payload decoders further down need its schema.
          val serMsg = RnaSerde.AvroValueSerialiser[PayloadTest](srURL).serialize(busTopic, msg)

          // The envelope containing the avro message serialised as bytes
          val envelope = Envelope(None, UUID.randomUUID(), "TEST", Instant.now(), false, Seq.empty, serMsg)

          // publishes the envelope to the configure topic
          publishToKafka(busTopic, envelope)

          // consume the envelope from the topic
          val consumed = consumeFirstMessageFrom[Envelope](busTopic)

          // verify that the consumed envelope is correct
          consumed mustBe envelope

          // verify using RNA that the payload can be corretly deserialised as a `PayloadTest`
          val payload = RnaSerde
            .AvroValueDeserialiser[PayloadTest](srURL, useSpecificReader = true)
            .deserialize(busTopic, consumed.payload)
          // The round trip from the envelope's byte field must give back an equal PayloadTest,
          // random id included.
          payload mustBe msg

          // verify that without RNA is possible to deserialise without errors to a Generic Record
          val genericPayload = RnaSerde
            .AvroValueDeserialiser[GenericRecord](srURL)
            .deserialize(busTopic, consumed.payload)
          // The expected text reuses payload.id, so the randomly generated UUID matches without
          // being fixed in the test.
          genericPayload.toString mustBe s"""{"id": "${payload.id}", "fullName": "pippo_franco"}"""

        }
      }

      "test schema evolution supported at the client side, topic name strategy" ignore {
        withRunningKafka {
          val msgOld = PayloadTest(UUID.randomUUID(), "old_message")
          val msgNew = PayloadTestEvoluted(UUID.randomUUID(), "new_message", Some(42))

          // Both record types go to the same topic, so under TopicNameStrategy their schemas share
          // one subject, and the newer schema must be accepted as an evolution of the older.
          val Serializer1 = RnaSerde.AvroValueSerialiser.withStrategy[PayloadTest](srURL, TopicNameStrategy).getUnderlying()
          val Serializer2 = RnaSerde.AvroValueSerialiser.withStrategy[PayloadTestEvoluted](srURL, TopicNameStrategy).getUnderlying()

          // Publishing order matters: the first consume below expects the old message.
          publishToKafka[PayloadTest](busTopic, msgOld)(EmbeddedKafkaConfig.defaultConfig, Serializer1)
          publishToKafka[PayloadTestEvoluted](busTopic, msgNew)(EmbeddedKafkaConfig.defaultConfig, Serializer2)

          val Deserializer1 =
            RnaSerde.AvroValueDeserialiser
              .withStrategy[PayloadTest](srURL, useSpecificReader = true, TopicNameStrategy)
              .getUnderlying()

          val Deserializer2 =
            RnaSerde.AvroValueDeserialiser
              .withStrategy[PayloadTestEvoluted](srURL, useSpecificReader = true, TopicNameStrategy)
              .getUnderlying()

          // Each consume gets its own deserialiser typed to the record it expects.
          val consumed = consumeFirstMessageFrom[PayloadTest](busTopic)(EmbeddedKafkaConfig.defaultConfig, Deserializer1)

          // verify old message
          consumed mustBe msgOld

          val consumed2 =
            consumeFirstMessageFrom[PayloadTestEvoluted](busTopic)(EmbeddedKafkaConfig.defaultConfig, Deserializer2)

          // verify new message serialise using a new schema
          consumed2 mustBe msgNew
        }
      }

      "test multi-type consumer reading using avro serializer" in {
        withRunningKafka {
          val msg1 = PayloadTest(UUID.randomUUID(), "old_message")
          val msg2 = Sample(UUID.randomUUID(), 42)

          //force using the avro serializer
          val Serializer1 = RnaSerde.AvroValueSerialiser[SpecificRecord](srURL).getUnderlying()
          // Typing both serialisers as SpecificRecord lets records of different classes go through
          // the same serialiser type onto one topic.
          val Serializer2 = RnaSerde.AvroValueSerialiser[SpecificRecord](srURL).getUnderlying()

          publishToKafka[SpecificRecord](busTopic, msg1)(EmbeddedKafkaConfig.defaultConfig, Serializer1)
          publishToKafka[SpecificRecord](busTopic, msg2)(EmbeddedKafkaConfig.defaultConfig, Serializer2)

          val Deserializer =
            // With useSpecificReader the results come back as concrete classes, which the
            // checks below rely on.
            RnaSerde.AvroValueDeserialiser[SpecificRecord](srURL, useSpecificReader = true).getUnderlying()

          val consumed =
            // Reads both records in one call with a single deserialiser, whatever their concrete
            // types.
            consumeNumberMessagesFrom[SpecificRecord](busTopic, 2)(EmbeddedKafkaConfig.defaultConfig, Deserializer)

          // Checked before the match so a wrong count fails here with a clear message.
          consumed.size mustBe 2

          // The two-element pattern fits after the size check; order follows publishing, msg1 then
          // msg2.
          consumed match {
            case head :: last :: Nil =>
              head mustBe an[PayloadTest]
              head mustBe msg1
              last mustBe msg2
          }
        }
      }
    }
  }
}
