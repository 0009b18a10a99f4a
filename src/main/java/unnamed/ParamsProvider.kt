package unnamed

/** Params sent with every request of HttpEngineImpl, in the query or the JSON body. */
class ParamsProvider {
    /**
     * One map for the whole process, kept in insertion order.
     */
    val params: MutableMap<String, Any> = LinkedHashMap()

    companion object {
        private val instance = ParamsProvider()

        fun getOrCreate(): ParamsProvider = instance
    }
}
