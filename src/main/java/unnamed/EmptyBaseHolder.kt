package unnamed

/**
 * Adds nothing to BaseHolder; open so other holders can extend it.
 */
open class EmptyBaseHolder : BaseHolder()
