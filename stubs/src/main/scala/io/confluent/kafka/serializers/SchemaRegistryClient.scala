// Stand-in for Confluent's schema-registry client, which is not served here: registers and fetches
// schemas over the registry's HTTP interface.
package io.confluent.kafka.serializers

import java.net.URI
import java.net.http.{HttpClient, HttpRequest}
import java.net.http.HttpResponse.BodyHandlers

import com.fasterxml.jackson.databind.{JsonNode, ObjectMapper}
import org.apache.avro.Schema
import org.apache.kafka.common.errors.SerializationException

import scala.collection.concurrent.TrieMap

final class SchemaRegistryClient(url: String) {

  private val http = HttpClient.newHttpClient()
  private val json = new ObjectMapper()
  // The registry answers the same for the same subject and schema, or id, so each is asked once.
  private val ids     = TrieMap.empty[(String, Schema), Int]
  private val schemas = TrieMap.empty[Int, Schema]

  def register(subject: String, schema: Schema): Int = ids.getOrElseUpdate((subject, schema), {
    val body = json.writeValueAsString(java.util.Map.of("schema", schema.toString))
    call(HttpRequest.newBuilder(URI.create(s"$url/subjects/$subject/versions"))
      .header("Content-Type", "application/json")
      .POST(HttpRequest.BodyPublishers.ofString(body))
      .build()).get("id").asInt
  })

  def getById(id: Int): Schema = schemas.getOrElseUpdate(id,
    new Schema.Parser().parse(call(HttpRequest.newBuilder(URI.create(s"$url/schemas/ids/$id")).build()).get("schema").asText))

  private def call(request: HttpRequest): JsonNode = {
    val response = http.send(request, BodyHandlers.ofString())
    if (response.statusCode != 200)
      throw new SerializationException(s"Schema registry answered ${response.statusCode}: ${response.body}")
    json.readTree(response.body)
  }
}
