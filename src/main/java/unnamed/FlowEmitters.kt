package unnamed

fun rethrowAbortFlowException(collector: FlowCollector<*>) {
    if (collector is ErrorCollector) {
        throw collector.error
    }
}

suspend fun <T> FlowCollector<in T>.invokeSafely(
    action: suspend FlowCollector<in T>.(Throwable?) -> Unit,
    cause: Throwable?
) {
    try {
        action(cause)
    } catch (e: Throwable) {
        // Attaches the original failure unless it is the thrown object itself, which addSuppressed
        // rejects.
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
