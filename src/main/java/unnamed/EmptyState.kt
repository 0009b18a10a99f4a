package unnamed

internal class EmptyState(val active: Boolean) : TaskHandle

{
    override val isCancelled: Boolean
        get() = active

    // Shows Active when isCancelled is true, otherwise New.
    override fun toString(): String = "Empty{${if (isCancelled) "Active" else "New"}}"

    // Never carries a payload.
    override val context: Payload?
        get() = null

}
