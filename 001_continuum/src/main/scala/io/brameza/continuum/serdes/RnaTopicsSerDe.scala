/*
 * Kafka serializer and deserializer adapters that pass record bytes through AvroSerDe's JSON
 * encoding, ignoring the topic except in error messages; configure and close do nothing, so each
 * instance keeps no state.
 */
package io.brameza.continuum.serdes

import io.brameza.continuum.serdes.SerdeException.OnDeserialization
import java.util

import com.sksamuel.avro4s._
import org.apache.kafka.common.serialization.{Deserializer, Serializer}

import scala.reflect.ClassTag
import scala.util.Failure

class RnaTopicsSerializer[T: ClassTag: SchemaFor: Encoder] extends Serializer[T] {

  override def configure(configs: util.Map[String, _], isKey: Boolean): Unit = {}

  def serialize(topic: String, data: T): Array[Byte] = AvroSerDe.serialize(data)

  override def close(): Unit = {}
}

class RnaTopicsDeserializer[T: ClassTag: SchemaFor: Decoder] extends Deserializer[T] {

  override def configure(configs: util.Map[String, _], isKey: Boolean): Unit = {}

  /**
   * A decode failure that is an Exception is swapped for OnDeserialization, carrying the raw
   * payload (read with the platform default charset) and the topic, then rethrown by get so Kafka
   * sees a thrown exception rather than a Try.
   */
  def deserialize(topic: String, data: Array[Byte]): T =
    AvroSerDe
      .deserialize(data)
      .recoverWith {
        case ex: Exception =>
          Failure(
            OnDeserialization(
              s"Cannot serialize event ${new String(data)} with AvroJson serializer. Reading from topic $topic.",
              ex
            )
          )
      }
      .get

  override def close(): Unit = {}
}
