package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Events are kept until collected, so send never blocks and none is lost before a collector starts.
 */
class EventChannel<T> {
    val channel = Channel<T>(Channel.UNLIMITED)

    fun send(event: T) {
        channel.trySend(event)
    }

    /**
     * receiveAsFlow hands each event to only one collector, even when several collect.
     */
    fun asFlow(): Flow<T> = channel.receiveAsFlow()
}
