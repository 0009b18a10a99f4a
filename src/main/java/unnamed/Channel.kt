package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelResult

/**
 * Minimal channel surface: cancel with a cause, receive, or iterate.
 */
internal interface Channel<E> {
    fun cancel(cause: CancellationException)
    suspend fun receiveCatching(): ChannelResult<E>
    fun iterator(): SuspendIterator<E>
}
