/*
 * Holds process-wide notification state: a supervisor scope on the default dispatcher, the token
 * in a state flow, and the notification icon drawable. tokenFlow wraps the state flow in a
 * collector that drops empty strings.
 */
package unnamed

import androidx.annotation.DrawableRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import zendesk.messaging.R

object PushNotifications {
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Starts empty, so a new tokenFlow collector receives nothing until a non-empty token is set.
     */
    val tokenState: MutableStateFlow<String> = MutableStateFlow("")

    val tokenFlow: Flow<String>
        get() = TokenFilteredFlow(tokenState)

    @DrawableRes
    var notificationIcon = R.drawable.zma_default_notification_icon

    internal class TokenFilteredFlow(
        private val source: Flow<String>
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(TokenFilteredCollector(collector))
        }

        // Passes on only non-empty tokens.
        class TokenFilteredCollector<in T>(private val collector: FlowCollector<T>) :
            FlowCollector<T> {
            override suspend fun emit(value: T) {
                // The cast holds because the only source wrapped here is a Flow<String>.
                if ((value as String).isNotEmpty()) {
                    collector.emit(value)
                }
            }
        }
    }
}
