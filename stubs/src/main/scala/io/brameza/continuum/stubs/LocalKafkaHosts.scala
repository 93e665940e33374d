// Stand-in for the user's Kafka environment, which is not here: a Kafka broker on localhost:9092
// (embedded-kafka, ZooKeeper on 2181) and the schema-registry stand-in on port 6008, up until the process is stopped.
package io.brameza.continuum.stubs

import io.confluent.kafka.schemaregistry.SchemaRegistryServer
import io.github.embeddedkafka.{EmbeddedKafka, EmbeddedKafkaConfig}

object LocalKafkaHosts extends App {
  SchemaRegistryServer.start(6008)
  EmbeddedKafka.start()(EmbeddedKafkaConfig(kafkaPort = 9092, zooKeeperPort = 2181))
  sys.addShutdownHook(EmbeddedKafka.stop())
  println("Kafka broker on localhost:9092 and schema registry on port 6008 are up; Ctrl+C stops them.")
}
