/*
 * Helpers for completion handling: onCompletion wraps a flow in OnCompletionFlow, invokeSafely
 * runs the completion action while keeping the original cause attached if the action throws, and
 * rethrowAbortFlowException rethrows the error a ThrowingCollector carries.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ThrowingCollector

fun rethrowAbortFlowException(collector: FlowCollector<*>) {
    if (collector is ThrowingCollector) {
        throw collector.e
    }
}

suspend fun <T> FlowCollector<in T>.invokeSafely(
    action: suspend FlowCollector<in T>.(Throwable?) -> Unit,
    cause: Throwable?
) {
    try {
        action(cause)
    } catch (e: Throwable) {
        // The identity check is needed because addSuppressed rejects suppressing a throwable into
        // itself.
        if (cause != null && cause !== e) {
            e.addSuppressed(cause)
        }
        throw e
    }
}

fun <T> Flow<T>.onCompletion(
    action: suspend FlowCollector<in T>.(Throwable?) -> Unit
): Flow<T> {
    return OnCompletionFlow(this, action)
}
