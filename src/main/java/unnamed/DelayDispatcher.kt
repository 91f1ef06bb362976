/*
 * Abstract base that is both a coroutine dispatcher and a Delay, so timeouts go through Delay's
 * default scheduling; subclasses supply dispatching and a resolved dispatcher.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

abstract class DelayDispatcher : CoroutineDispatcher(), Delay {
    override fun invokeOnTimeout(timeMillis: Long, runnable: Runnable, coroutineContext: CoroutineContext): DisposableHandle {
        // Uses the Delay default rather than any CoroutineDispatcher version.
        return super<Delay>.invokeOnTimeout(timeMillis, runnable, coroutineContext)
    }

    /**
     * Subclasses choose whether to return this instance or a different DelayDispatcher.
     */
    abstract fun resolveDispatcher(): DelayDispatcher
}
