/*
 * Selects either an explicitly supplied ValueSerializer or reflective serialization.
 */
package unnamed

sealed class SerializerSpec {

  class Explicit(val serializer: ValueSerializer<*>) : SerializerSpec()

  object Reflective : SerializerSpec()
}
