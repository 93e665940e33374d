// Stand-in for Confluent's KafkaAvroDeserializer, which is not served here: reads the registry
// framing and decodes with the writer schema fetched by id, as the record class that the schema
// names when specific.avro.reader is true, else as a GenericRecord.
package io.confluent.kafka.serializers

import java.nio.ByteBuffer
import java.util

import org.apache.avro.generic.GenericDatumReader
import org.apache.avro.io.DecoderFactory
import org.apache.avro.specific.SpecificDatumReader
import org.apache.kafka.common.errors.SerializationException
import org.apache.kafka.common.serialization.Deserializer

class KafkaAvroDeserializer extends Deserializer[AnyRef] {

  private var registry: SchemaRegistryClient = _
  private var specific                       = false

  override def configure(configs: util.Map[String, _], isKey: Boolean): Unit = {
    registry = new SchemaRegistryClient(configs.get("schema.registry.url").toString)
    specific = Option(configs.get("specific.avro.reader")).exists(_.toString.toBoolean)
  }

  override def deserialize(topic: String, data: Array[Byte]): AnyRef =
    if (data == null) null
    else {
      val buffer = ByteBuffer.wrap(data)
      if (buffer.get() != 0) throw new SerializationException("Unknown magic byte")
      val schema = registry.getById(buffer.getInt())
      val reader =
        if (specific) new SpecificDatumReader[AnyRef](schema) else new GenericDatumReader[AnyRef](schema)
      reader.read(null, DecoderFactory.get().binaryDecoder(data, 5, data.length - 5, null))
    }
}
