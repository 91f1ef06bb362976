package unnamed

abstract class DelayDispatcher : BaseDispatcher(), DelaySupport {
    override fun invokeOnTimeout(timeMillis: Long, runnable: Runnable, coroutineContext: ExecutionContext): TimeoutHandle {
        // Uses the DelaySupport default rather than any BaseDispatcher version.
        return super<DelaySupport>.invokeOnTimeout(timeMillis, runnable, coroutineContext)
    }

    abstract fun resolveDispatcher(): DelayDispatcher
}
