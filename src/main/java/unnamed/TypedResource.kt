package unnamed

interface TypedResource : Identifiable {
    /**
     * Runtime class describing this resource's type.
     */
    val resourceType: Class<*>
}
