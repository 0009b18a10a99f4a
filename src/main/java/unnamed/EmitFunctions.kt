/*
 * Exposes FlowCollector.emit as a plain three-argument function taking the collector, the value
 * and the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

object EmitFunctions {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    val emitFunction = FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
