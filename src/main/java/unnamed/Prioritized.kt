package unnamed

/**
 * Carries a mutable priority and an optional callback.
 */
interface Prioritized {

    var priority: Int

    var callback: Callback3<*>?

}
