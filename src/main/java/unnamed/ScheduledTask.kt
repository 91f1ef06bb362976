@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.scheduling.NonBlockingContext
import kotlinx.coroutines.scheduling.TaskContext

/**
 * A [Runnable] that carries its submission time and [TaskContext].
 */
internal abstract class ScheduledTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable {
    /**
     * Defaults to submission time zero and a non-blocking task context.
     */
    constructor() : this(0, NonBlockingContext)
}
