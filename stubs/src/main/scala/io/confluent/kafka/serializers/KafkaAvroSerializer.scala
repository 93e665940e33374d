// Stand-in for Confluent's KafkaAvroSerializer, which is not served here: registers the record's
// schema and writes the registry framing (magic byte 0, 4-byte schema id, Avro binary).
package io.confluent.kafka.serializers

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util

import io.confluent.kafka.serializers.subject.SubjectNameStrategy
import org.apache.avro.generic.GenericContainer
import org.apache.avro.io.EncoderFactory
import org.apache.avro.specific.SpecificDatumWriter
import org.apache.kafka.common.errors.SerializationException
import org.apache.kafka.common.serialization.Serializer

class KafkaAvroSerializer extends Serializer[Any] {

  private var registry: SchemaRegistryClient = _
  private var strategy: SubjectNameStrategy  = _

  override def configure(configs: util.Map[String, _], isKey: Boolean): Unit = {
    registry = new SchemaRegistryClient(configs.get("schema.registry.url").toString)
    // This stub ignores isKey and reads value.subject.name.strategy with no default, so a missing
    // setting fails here; Confluent's serializer uses key.subject.name.strategy for keys and
    // defaults to TopicNameStrategy.
    strategy = Class
      .forName(configs.get("value.subject.name.strategy").toString)
      .getDeclaredConstructor()
      .newInstance()
      .asInstanceOf[SubjectNameStrategy]
  }

  override def serialize(topic: String, data: Any): Array[Byte] = data match {
    case null => null
    case record: GenericContainer =>
      val schema = record.getSchema
      val id     = registry.register(strategy.subjectName(topic, schema), schema)
      val out    = new ByteArrayOutputStream()
      out.write(0)
      out.write(ByteBuffer.allocate(4).putInt(id).array())
      val encoder = EncoderFactory.get().binaryEncoder(out, null)
      new SpecificDatumWriter[Any](schema).write(record, encoder)
      encoder.flush()
      out.toByteArray
    case other => throw new SerializationException(s"Not an Avro record: ${other.getClass}")
  }
}
