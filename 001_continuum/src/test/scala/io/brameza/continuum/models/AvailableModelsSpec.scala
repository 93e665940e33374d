/*
 * Checks that AvailableModels behaves as an immutable ordered collection: it starts with no
 * models, :+ appends at the end and leaves the earlier value unchanged, sortBy keeps equal keys in
 * input order, and filterNot removes the models that match.
 */
package io.brameza.continuum.models

import java.util.UUID

import org.scalatest.matchers.must.Matchers
import org.scalatest.wordspec.AnyWordSpecLike

class AvailableModelsSpec extends AnyWordSpecLike with Matchers {

  private def model(id: String, version: Int) =
    ModelInfo(id, version, s"http://serving/$id", UUID.randomUUID(), None, None)

  private val a1 = model("a", 1)
  private val b1 = model("b", 1)
  private val c2 = model("c", 2)

  "AvailableModels" should {
    "start empty and append at the end, leaving the old value unchanged" in {
      val one = AvailableModels.empty :+ a1
      val two = one :+ b1

      AvailableModels.empty.models mustBe Nil
      one.models mustBe List(a1)
      two.models mustBe List(a1, b1)
    }

    "keep the order of models with equal keys when sorting" in {
      // Sorting c2 (version 2), a1 (version 1) and b1 (version 1) by version must give a1, b1, c2,
      // because a1 and b1 tie at 1 and must keep their input order.
      AvailableModels(List(c2, a1, b1)).sortBy(_.version).models mustBe List(a1, b1, c2)
    }

    "drop the models that match filterNot" in {
      AvailableModels(List(a1, b1, c2)).filterNot(_.version == 1).models mustBe List(c2)
    }
  }
}
