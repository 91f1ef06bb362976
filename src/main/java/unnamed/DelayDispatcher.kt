@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext as ExecutionContext
import kotlinx.coroutines.CoroutineDispatcher as BaseDispatcher
import kotlinx.coroutines.Delay as DelaySupport
import kotlinx.coroutines.DisposableHandle as TimeoutHandle
import kotlinx.coroutines.InternalCoroutinesApi

abstract class DelayDispatcher : BaseDispatcher(), DelaySupport {
    override fun invokeOnTimeout(timeMillis: Long, runnable: Runnable, coroutineContext: ExecutionContext): TimeoutHandle {
        // Uses the DelaySupport default rather than any BaseDispatcher version.
        return super<DelaySupport>.invokeOnTimeout(timeMillis, runnable, coroutineContext)
    }

    abstract fun resolveDispatcher(): DelayDispatcher
}
