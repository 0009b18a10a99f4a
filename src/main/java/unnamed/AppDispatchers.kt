package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    fun background(): CoroutineContext = Dispatchers.IO
}
