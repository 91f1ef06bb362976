@file:JvmName("ComposeValueAccess")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.unit.IntSize

/*
 * Java-callable forms of Compose value-class members whose JVM names (unbox-impl,
 * getZero-YbymL2g) Java source cannot spell.
 */

/** The packed int of a boxed PointerKeyboardModifiers. */
fun unboxKeyboardModifiers(boxed: Any): Int = (boxed as PointerKeyboardModifiers).packedValue

/** IntSize.Zero as its packed long. */
fun intSizeZero(): Long = IntSize.Zero.packedValue
