/*
 * Extends the coroutines event loop with the thread it runs on: delayed resumes go to the default
 * executor unless overridden, and wakeUp unparks that thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.concurrent.locks.LockSupport
import kotlinx.coroutines.DefaultExecutor
import kotlinx.coroutines.EventLoop
import kotlinx.coroutines.EventLoopImplBase
import kotlinx.coroutines.timeSource

internal abstract class EventLoopDispatcher : EventLoop() {
    abstract fun getThread(): Thread

    open fun scheduleResumeAfterDelay(delayMillis: Long, task: EventLoopImplBase.DelayedTask) {
        DefaultExecutor.schedule(delayMillis, task)
    }

    fun wakeUp() {
        val thread = getThread()
        // Skipped on the loop's own thread, since a running thread is not parked.
        if (Thread.currentThread() !== thread) {
            // The time source is read, but the thread is always unparked directly.
            timeSource
            LockSupport.unpark(thread)
        }
    }
}
