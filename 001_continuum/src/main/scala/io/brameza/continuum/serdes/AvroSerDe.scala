/*
 * Converts a value to and from Avro JSON-encoded bytes with avro4s, taking the schema from the
 * type's SchemaFor instance; serialize writes one record and deserialize reads one back.
 */
package io.brameza.continuum.serdes

import java.io.ByteArrayOutputStream

import com.sksamuel.avro4s._

import scala.reflect.ClassTag
import scala.util.Try

object AvroSerDe {
  final def serialize[T: ClassTag: SchemaFor: Encoder](message: T): Array[Byte] = {
    val byteArrayOutputStream = new ByteArrayOutputStream()
    val output                = AvroOutputStream.json[T].to(byteArrayOutputStream).build(AvroSchema[T])
    output.write(message)
    output.close()
    byteArrayOutputStream.toByteArray
  }

  final def deserialize[T: ClassTag: SchemaFor: Decoder](byteArray: Array[Byte]): Try[T] = {
    val inputStream = AvroInputStream.json[T].from(byteArray).build(AvroSchema[T])
    val result      = inputStream.iterator
    inputStream.close()
    // Only the first decoded record is returned; if none was decoded, next throws and the Try
    // holds that Failure.
    Try(result.next)
  }

}
