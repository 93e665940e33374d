/*
 * Round-trips a ModelInfo and an AvailableModels through RnaTopicsSerializer and
 * RnaTopicsDeserializer on one topic and expects equal values back. It then gives the deserializer
 * a JSON object of the wrong shape and an empty payload, and expects an OnDeserialization whose
 * message includes the topic name.
 */
package io.brameza.continuum.serdes

import java.util.UUID

import io.brameza.continuum.models.{AvailableModels, ModelInfo}
import io.brameza.continuum.serdes.SerdeException.OnDeserialization
import org.scalatest.matchers.must.Matchers
import org.scalatest.wordspec.AnyWordSpecLike

class RnaTopicsSerDeSpec extends AnyWordSpecLike with Matchers {

  private val topic = "models-topic"
  /**
   * first fills both optional fields and second leaves them None, so the round trips cover both
   * the Some and the None cases.
   */
  private val first = ModelInfo("churn", 3, "http://serving/churn", UUID.randomUUID(), Some("classification"), Some(7))
  private val second = ModelInfo("ltv", 1, "http://serving/ltv", UUID.randomUUID(), None, None)

  "RnaTopicsSerializer and RnaTopicsDeserializer" should {
    "bring a ModelInfo and an AvailableModels back equal" in {
      val info = new RnaTopicsSerializer[ModelInfo].serialize(topic, first)
      new RnaTopicsDeserializer[ModelInfo].deserialize(topic, info) mustBe first

      val models = AvailableModels(List(first, second))
      val bytes  = new RnaTopicsSerializer[AvailableModels].serialize(topic, models)
      new RnaTopicsDeserializer[AvailableModels].deserialize(topic, bytes) mustBe models
    }

    "throw OnDeserialization naming the topic for a payload of the wrong shape or an empty one" in {
      val deserializer = new RnaTopicsDeserializer[ModelInfo]
      for (payload <- Seq("""{"unexpected":true}""", "")) {
        val thrown = the[OnDeserialization] thrownBy deserializer.deserialize(topic, payload.getBytes)
        thrown.getMessage must include(topic)
      }
    }
  }
}
