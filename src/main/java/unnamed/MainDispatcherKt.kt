/*
 * Creates the coroutine Main dispatcher from a MainDispatcherFactory and decides what happens when
 * creation throws. With FALLBACK_ENABLED false as set here, the original throwable is rethrown,
 * or, when there is none, an IllegalStateException naming the missing module is thrown. A true
 * flag would return a MissingMainCoroutineDispatcher placeholder instead. The suppressions and
 * opt-in let this file reach internal kotlinx.coroutines types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.internal.MissingMainCoroutineDispatcher

/** When set, a missing main dispatcher yields a placeholder instead of failing right away. */
@JvmField
val FALLBACK_ENABLED = false

fun createFallbackDispatcher(cause: Throwable? = null, errorHint: String? = null): MissingMainCoroutineDispatcher {
    if (FALLBACK_ENABLED) {
        return MissingMainCoroutineDispatcher(cause, errorHint)
    }
    // Without the fallback, the original failure is rethrown when there is one.
    if (cause != null) {
        throw cause
    }
    // Returns Nothing, so this throw also satisfies the declared return type.
    throwMissingMainModule()
}

/**
 * Detects a placeholder by checking the immediate dispatcher rather than the receiver itself.
 */
fun MainCoroutineDispatcher.isFallbackDispatcher(): Boolean = immediate is MissingMainCoroutineDispatcher

fun throwMissingMainModule(): Nothing {
    throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
}

fun MainDispatcherFactory.createMainDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher {
    return try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        // Any Throwable from the factory, errors included, is routed through the fallback logic
        // along with the factory's hint.
        createFallbackDispatcher(e, hintOnError())
    }
}
