package unnamed

/**
 * Declares no new members; collect is redeclared exactly as Flow has it.
 */
public interface tk0<out T> : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>)
}
