// Stand-in for embedded-kafka-schema-registry, which is not served here: embedded-kafka's own
// harness, with the schema-registry stand-in running, for as long as Kafka does, on the port of the
// URL that the configuration names at service.system.schema-registry.url.
package io.github.embeddedkafka.schemaregistry

import java.net.URI

import com.typesafe.config.ConfigFactory
import io.confluent.kafka.schemaregistry.SchemaRegistryServer

trait EmbeddedKafka extends io.github.embeddedkafka.EmbeddedKafka {

  override def withRunningKafka[T](body: => T)(implicit config: io.github.embeddedkafka.EmbeddedKafkaConfig): T = {
    val url      = ConfigFactory.load().getString("service.system.schema-registry.url")
    val registry = SchemaRegistryServer.start(URI.create(url).getPort)
    try super.withRunningKafka(body)
    finally registry.stop(0)
  }
}

object EmbeddedKafkaConfig {
  val defaultConfig: io.github.embeddedkafka.EmbeddedKafkaConfig = io.github.embeddedkafka.EmbeddedKafkaConfig.defaultConfig
}
