/*
 * Runs a coroutine bound to a channel, closing the channel when the coroutine completes or, with
 * the cause, when it is cancelled.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.handleCoroutineException

internal class ActorCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, true, true),
    ProducerScope<E> {

    override fun onCancelled(e: Throwable, handled: Boolean) {
        // If the channel was already closed, an unhandled cause goes to the context's exception
        // handler.
        if (!_channel.close(e) && !handled) {
            handleCoroutineException(context, e)
        }
    }

    override fun onCompleted(value: Unit) {
        _channel.close()
    }

    override val isActive: Boolean
        get() = super.isActive
}
