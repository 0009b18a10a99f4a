/*
 * Declares the receiving side of a channel: cancel it with a cause, receive results, or iterate.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelResult

internal interface ReceiveChannel<E> {
    fun cancel(cause: CancellationException)
    suspend fun receiveCatching(): ChannelResult<E>
    fun iterator(): ChannelIterator<E>
}
