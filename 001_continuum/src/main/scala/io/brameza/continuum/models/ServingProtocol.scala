/*
 * Holds descriptions of servable models: ModelInfo records one model's identity, version and
 * serving URL, and AvailableModels wraps a list of them whose append, sort and filter operations
 * each return a new instance and leave the receiver unchanged.
 */
package io.brameza.continuum.models

import java.util.UUID

sealed trait ServingProtocol {
  def modelID: String
  def version: Int
}

final case class ModelInfo(modelID: String,
                           version: Int,
                           servingURL: String,
                           modelUUID: UUID,
                           modelTask: Option[String],
                           mlFlowVersion: Option[Int])
    extends ServingProtocol

object AvailableModels {
  def empty: AvailableModels = AvailableModels(List.empty)
}

final case class AvailableModels(models: List[ModelInfo]) {
  /**
   * Adds at the end so insertion order is kept; on a List this walks every existing element.
   */
  def :+(model: ModelInfo): AvailableModels = this.copy(models = models :+ model)
  def sortBy[T](f: ModelInfo => T)(implicit ord: Ordering[T]): AvailableModels =
    this.copy(models = models.sortBy[T](f)(ord))
  def filterNot(f: ModelInfo => Boolean): AvailableModels = this.copy(models = models.filterNot(f))
}
