/*
 * Runs an action after the upstream flow ends. On failure, the action receives the exception
 * through a collector that rejects emits, and the exception is then rethrown. On success, it
 * receives null through a SafeCollector bound to the current context, so it can emit further
 * values downstream.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ThrowingCollector
import kotlinx.coroutines.flow.internal.SafeCollector

import kotlin.coroutines.coroutineContext

class OnCompletionFlow<T>(
    private val upstream: Flow<T>,
    private val action: suspend FlowCollector<in T>.(Throwable?) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            upstream.collect(collector)
        } catch (e: Throwable) {
            // The action sees the failure through a collector that rejects emissions
            ThrowingCollector(e).invokeSafely(action, e)
            throw e
        }
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            action.invoke(safeCollector, null)
        } catch (e: Throwable) {
            // The intercepted continuation is released whether or not the action throws.
            safeCollector.releaseIntercepted()
            throw e
        }
        safeCollector.releaseIntercepted()
    }
}
