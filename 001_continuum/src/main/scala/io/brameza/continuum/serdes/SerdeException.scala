/*
 * Exception types raised by the serdes, both reported as IllegalStateException.
 */
package io.brameza.continuum.serdes

object SerdeException {

  /**
   * Without a cause, a RuntimeException with the same message is used as the cause.
   */
  abstract class SerdeException(message: String, cause: Option[Throwable])
      extends IllegalStateException(message, cause.getOrElse(new RuntimeException(message)))

  final case class OnSerialization(message: String)                 extends SerdeException(message, None)
  final case class OnDeserialization(message: String, cause: Throwable) extends SerdeException(message, Some(cause))

}
