/*
 * Reads a single batch from a Kafka topic, Avro-decodes each value into PayloadTest through a
 * schema registry, and logs the batch size and each decoded value. All of it runs during object
 * initialisation, in order: properties, deserializer, consumer, one poll, then the logging loop.
 */
package io.brameza.continuum.kafka.serde

import io.brameza.continuum.kafka.models.PayloadTest
import org.apache.kafka.clients.consumer.{ConsumerRecord, KafkaConsumer}
import java.util.Properties
import org.slf4j.LoggerFactory

import scala.jdk.CollectionConverters._
import java.time.Duration

import org.apache.kafka.common.serialization.{Deserializer, Serdes}

object SchemaEvolutionTest extends App {

  val log = LoggerFactory.getLogger(this.getClass)

  val properties = new Properties()
  properties.put("bootstrap.servers", "localhost:9092")
  properties.put("group.id", "spixi")
  properties.put("auto.offset.reset", "earliest")
  // Auto-commit is off and nothing here commits, so the group keeps no offsets and each run starts
  // again from the earliest record.
  properties.put("enable.auto.commit", "false")

  /**
   * Under the topic-name strategy, the registry subject is taken from the topic being read.
   */
  val deserializer: Deserializer[PayloadTest] =
    RnaSerde.AvroValueDeserialiser
      .withStrategy[PayloadTest]("http://kafka-schema-registry:6008", true, SubjectNameStrategies.TopicNameStrategy)
      .getUnderlying()

  val consumer =
    new KafkaConsumer[String, PayloadTest](properties, Serdes.String().deserializer(), deserializer)
  consumer.subscribe(List("test-topic").asJavaCollection)
  /**
   * Only one poll is made, so only the records this call returns within its 10-second limit are
   * logged.
   */
  val records                       = consumer.poll(Duration.ofSeconds(10))
  val iterator: java.util.Iterator[ConsumerRecord[String, PayloadTest]] = records.iterator()

  log.error("Size of the iterator is " + records.count())

  while (iterator.hasNext) {
    val record = iterator.next()
    val value  = record.value()
    log.error(value.toString)
  }
}
