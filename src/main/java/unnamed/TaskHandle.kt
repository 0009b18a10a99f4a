package unnamed

public interface TaskHandle {

    public fun isCancelled(): Boolean

    /**
     * Nullable, so callers must handle a handle without a Payload.
     */
    public val context: Payload?
}
