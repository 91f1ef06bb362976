/*
 * A singleton whose text form matches Kotlin's Unit.
 */
package unnamed

object UnitValue {

    override fun toString(): String {
        return "kotlin.Unit"
    }
}
