/*
 * Extensions on compiler types that unwrap a type first and then either cast it to a flexible
 * type, test whether it is one, or reduce it to one simple bound.
 */
package unnamed

import org.jetbrains.kotlin.types.FlexibleType
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.types.SimpleType

/**
 * Throws ClassCastException when the unwrapped type is not flexible, so check with isFlexible
 * first.
 */
fun KotlinType.asFlexibleType(): FlexibleType = unwrap() as FlexibleType

fun KotlinType.isFlexible(): Boolean = unwrap() is FlexibleType

/**
 * A simple type comes back unchanged; a flexible type gives its lower bound.
 */
fun KotlinType.lowerIfFlexible(): SimpleType = when (val type = unwrap()) {
    is SimpleType -> type
    is FlexibleType -> type.lowerBound
}

fun KotlinType.upperIfFlexible(): SimpleType = when (val type = unwrap()) {
    is SimpleType -> type
    is FlexibleType -> type.upperBound
}
