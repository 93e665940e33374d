// Stand-in for Confluent's subject name strategies, which are not served here: each names the
// registry subject that a value's schema is registered under.
package io.confluent.kafka.serializers.subject

import org.apache.avro.Schema

trait SubjectNameStrategy {
  def subjectName(topic: String, schema: Schema): String
}

class TopicNameStrategy extends SubjectNameStrategy {
  def subjectName(topic: String, schema: Schema): String = s"$topic-value"
}

class RecordNameStrategy extends SubjectNameStrategy {
  def subjectName(topic: String, schema: Schema): String = schema.getFullName
}

class TopicRecordNameStrategy extends SubjectNameStrategy {
  def subjectName(topic: String, schema: Schema): String = s"$topic-${schema.getFullName}"
}
