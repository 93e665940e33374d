package io.brameza.continuum.kafka.serde

/**
 * See official Confluent documentation for detailed information about Schema Registry distribution.
 */

object SubjectNameStrategies {

  /**
   * Sealed, so matches get exhaustiveness checks; new strategies must be declared here.
   */
  sealed trait SubjectNameStrategy
  case object TopicNameStrategy       extends SubjectNameStrategy
  case object RecordNameStrategy      extends SubjectNameStrategy
  case object TopicRecordNameStrategy extends SubjectNameStrategy
}
