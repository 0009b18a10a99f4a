/*
 * Declares a Flow subtype that restates collect as an overridable suspending function.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public interface CancellableFlow<out T> : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>)
}
