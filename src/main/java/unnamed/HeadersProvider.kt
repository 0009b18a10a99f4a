package unnamed

/** Headers added to every request of HttpEngineImpl, such as the bearer token after login. */
class HeadersProvider {
    /**
     * One map for the whole process, kept in insertion order.
     */
    val headers: MutableMap<String, Any> = LinkedHashMap()

    companion object {
        private val instance = HeadersProvider()

        fun getOrCreate(): HeadersProvider = instance
    }
}
