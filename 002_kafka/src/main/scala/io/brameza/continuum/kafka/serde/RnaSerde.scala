/*
 * Wraps Confluent's Avro serializer and deserializer for record values, each configured once at
 * construction with a schema registry URL and a subject name strategy taken from the program's own
 * enum. The companion factories default to the topic-plus-record-name strategy, and the
 * deserialiser factories also default to generic rather than specific readers. The serialiser
 * registers unknown schemas automatically. getUnderlying hands out the configured Confluent
 * instance wherever Kafka expects a Serializer or Deserializer.
 */
package io.brameza.continuum.kafka.serde

import io.confluent.kafka.serializers.{KafkaAvroDeserializer, KafkaAvroSerializer}
import io.confluent.kafka.serializers.subject.{RecordNameStrategy, TopicRecordNameStrategy}
import org.apache.kafka.common.serialization.{Deserializer, Serializer}

import scala.collection.JavaConverters._

object RnaSerde {

  final class AvroValueSerialiser[T](schemaRegistryURL: String, subjectNameStrategy: SubjectNameStrategies.SubjectNameStrategy) {

    /**
     * Resolved before props, which reads its class name as the strategy setting.
     */
    private val strategy = getStrategy(subjectNameStrategy)

    private val props = Map(
      "value.subject.name.strategy" -> strategy.getName,
      "auto.register.schemas" -> true.toString,
      "schema.registry.url"   -> schemaRegistryURL
    ).asJava

    private val serialiser = new KafkaAvroSerializer()
    // The false flag configures this as a value serializer, matching the
    // value.subject.name.strategy key above.
    serialiser.configure(props, false)

    def serialize(topic: String, msg: T): Array[Byte] = serialiser.serialize(topic, msg)

    def getUnderlying(): Serializer[T] = serialiser.asInstanceOf[Serializer[T]]

  }

  object AvroValueSerialiser {

    def apply[T](schemaRegistryURL: String) =
      new AvroValueSerialiser[T](schemaRegistryURL, SubjectNameStrategies.TopicRecordNameStrategy)

    def withStrategy[T](schemaRegistryURL: String, subjectNameStrategy: SubjectNameStrategies.SubjectNameStrategy) =
      new AvroValueSerialiser[T](schemaRegistryURL, subjectNameStrategy)

  }

  final class AvroValueDeserialiser[T](schemaRegistryURL: String,
                                       useSpecificReader: Boolean,
                                       subjectNameStrategy: SubjectNameStrategies.SubjectNameStrategy) {

    private val strategy = getStrategy(subjectNameStrategy)

    private val props = Map(
      "value.subject.name.strategy" -> strategy.getName,
      "schema.registry.url" -> schemaRegistryURL,
      "specific.avro.reader" -> useSpecificReader.toString
    ).asJava

    private val deserialiser = new KafkaAvroDeserializer()
    deserialiser.configure(props, false)

    /**
     * T is erased, so this cast checks nothing here; with useSpecificReader false the result is a
     * GenericRecord, and a mismatched T only fails where the value is used.
     */
    def deserialize(topic: String, data: Array[Byte]): T = deserialiser.deserialize(topic, data).asInstanceOf[T]

    def getUnderlying(): Deserializer[T] = deserialiser.asInstanceOf[Deserializer[T]]

  }

  object AvroValueDeserialiser {

    def apply[T](schemaRegistryURL: String) =
      // Generic reader with the topic-plus-record-name strategy.
      new AvroValueDeserialiser[T](schemaRegistryURL, false, SubjectNameStrategies.TopicRecordNameStrategy)

    def apply[T](schemaRegistryURL: String, useSpecificReader: Boolean) =
      new AvroValueDeserialiser[T](schemaRegistryURL, useSpecificReader, SubjectNameStrategies.TopicRecordNameStrategy)

    def withStrategy[T](schemaRegistryURL: String,
                        useSpecificReader: Boolean,
                        subjectNameStrategy: SubjectNameStrategies.SubjectNameStrategy) =
      new AvroValueDeserialiser[T](schemaRegistryURL, useSpecificReader, subjectNameStrategy)

  }

  // Maps the program's strategy to the Confluent subject name strategy class
  private def getStrategy(strategy: SubjectNameStrategies.SubjectNameStrategy) = strategy match {
    // Each enum case maps to exactly one Confluent strategy class.
    case SubjectNameStrategies.TopicNameStrategy  => classOf[io.confluent.kafka.serializers.subject.TopicNameStrategy]
    case SubjectNameStrategies.RecordNameStrategy => classOf[RecordNameStrategy]
    case SubjectNameStrategies.TopicRecordNameStrategy => classOf[TopicRecordNameStrategy]
  }

}
