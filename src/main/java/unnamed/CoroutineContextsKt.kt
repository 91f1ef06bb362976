@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.UndispatchedMarker

/**
 * Combines [originalContext] with [appendContext]. Copyable elements of the original context are
 * merged with the matching elements of [appendContext], or copied when [isNewCoroutine] is set;
 * copyable elements left over in [appendContext] are copied as well.
 */
internal fun foldCopies(
    originalContext: CoroutineContext,
    appendContext: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    val originalHasCopyable = originalContext.hasCopyableElements
    val appendHasCopyable = appendContext.hasCopyableElements
    // Fast path: when neither side has copyable elements, plain addition is enough, and
    // appendContext wins on any key clash.
    if (!originalHasCopyable && !appendHasCopyable) {
        return originalContext + appendContext
    }
    var leftoverContext = appendContext
    // Non-copyable elements pass through unchanged. A copyable one that has a match in
    // appendContext is merged, and the match is removed from the leftovers so it is not added
    // twice.
    val folded = originalContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        if (element !is CopyableThreadContextElement<*>) return@fold result + element
        val newElement = leftoverContext[element.key]
        if (newElement == null) {
            // Without a match, a new coroutine gets its own copy, while an existing one keeps the
            // same element.
            result + if (isNewCoroutine) element.copyForChild() else element
        } else {
            leftoverContext = leftoverContext.minusKey(element.key)
            result + element.mergeForChild(newElement)
        }
    }
    if (appendHasCopyable) {
        // Remaining copyable elements from appendContext are always copied, even when
        // isNewCoroutine is false.
        leftoverContext = leftoverContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
            if (element is CopyableThreadContextElement<*>) {
                result + element.copyForChild()
            } else {
                result + element
            }
        }
    }
    // Leftovers go on the right, so they override folded on any key they still share.
    return folded + leftoverContext
}

// Coroutine names are not tracked, so there is never a name to report.
internal val CoroutineContext.coroutineName: String?
    get() = null

internal val CoroutineContext.hasCopyableElements: Boolean
    get() = fold(false) { result, element -> result || element is CopyableThreadContextElement<*> }

internal fun CoroutineContext.newCoroutineContext(addedContext: CoroutineContext): CoroutineContext {
    // Folding is skipped when addedContext has no copyable elements. The original ones would be
    // kept unchanged anyway, since isNewCoroutine is false here.
    if (!addedContext.hasCopyableElements) {
        return this + addedContext
    }
    return foldCopies(this, addedContext, false)
}

/**
 * Creates the context for a new coroutine, adding [Dispatchers.Default] when neither it nor any
 * other [ContinuationInterceptor] is present.
 */
internal fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = foldCopies(coroutineContext, context, true)
    // Adds the default dispatcher only when no interceptor is present. The identity check avoids
    // adding it to itself.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) {
        combined + Dispatchers.Default
    } else {
        combined
    }
}

/**
 * Walks up the caller frames to the nearest [UndispatchedCoroutine], stopping at a
 * [DispatchedCoroutine] or at the end of the chain.
 */
internal fun CoroutineStackFrame.findThreadLocalFrame(): UndispatchedCoroutine<*>? {
    var frame: CoroutineStackFrame = this
    while (true) {
        // The receiver itself is never returned. Only caller frames are tested against
        // UndispatchedCoroutine.
        if (frame is DispatchedCoroutine<*>) return null
        frame = frame.callerFrame ?: return null
        if (frame is UndispatchedCoroutine<*>) return frame
    }
}

/**
 * Saves [context] and [oldValue] in the nearest [UndispatchedCoroutine] frame, when [context]
 * carries the [UndispatchedMarker]. Returns that frame, or null if there is none.
 */
internal fun Continuation<*>.updateThreadContext(context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    // Without the marker, no frame is searched for and nothing is saved.
    if (context[UndispatchedMarker] == null) return null
    val frame: UndispatchedCoroutine<*>? = findThreadLocalFrame()
    frame?.saveThreadContext(context, oldValue)
    return frame
}
