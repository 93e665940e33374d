// Stand-in for Confluent's schema registry, which is not served here: an HTTP server holding
// schemas in memory. POST /subjects/{subject}/versions {"schema": ...} answers {"id": n}, the same
// id for the same schema; GET /schemas/ids/{id} answers {"schema": ...}.
package io.confluent.kafka.schemaregistry

import java.net.InetSocketAddress

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import org.apache.avro.Schema

import scala.collection.mutable
import scala.jdk.CollectionConverters._

object SchemaRegistryServer {

  def start(port: Int): HttpServer = {
    val json    = new ObjectMapper()
    val schemas = mutable.ArrayBuffer.empty[String] // the schema with id n stands at n - 1
    val server  = HttpServer.create(new InetSocketAddress(port), 0)
    server.createContext(
      "/",
      exchange => {
        val path = exchange.getRequestURI.getPath.split('/').toList.filter(_.nonEmpty)
        val (status, answer) = schemas.synchronized {
          (exchange.getRequestMethod, path) match {
            case ("POST", "subjects" :: _ :: "versions" :: Nil) =>
              val text   = json.readTree(exchange.getRequestBody).get("schema").asText
              val schema = new Schema.Parser().parse(text).toString
              if (!schemas.contains(schema)) schemas += schema
              val id = schemas.indexOf(schema) + 1
              (200, Map[String, Any]("id" -> id))
            case ("GET", "schemas" :: "ids" :: id :: Nil) if id.toIntOption.exists(n => schemas.indices.contains(n - 1)) =>
              (200, Map[String, Any]("schema" -> schemas(id.toInt - 1)))
            case _ => (404, Map[String, Any]("message" -> s"Not found: ${exchange.getRequestURI}"))
          }
        }
        val bytes = json.writeValueAsBytes(answer.asJava)
        exchange.sendResponseHeaders(status, bytes.length)
        exchange.getResponseBody.write(bytes)
        exchange.close()
      }
    )
    server.start()
    server
  }

  def main(args: Array[String]): Unit = start(args(0).toInt)
}
