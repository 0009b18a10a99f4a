package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

public abstract class tp :
    kotlinx.coroutines.CoroutineDispatcher(), Closeable {

    /**
     * Looking up this key yields the dispatcher only when it is a tp, otherwise null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<kotlinx.coroutines.CoroutineDispatcher, tp>(
        kotlinx.coroutines.CoroutineDispatcher, { it as? tp })
}
