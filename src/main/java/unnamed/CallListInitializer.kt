/*
 * Produces a fresh empty Connection list when invoked, used for lazy initialization.
 */
package unnamed

internal object CallListInitializer : () -> ArrayList<Connection> {
    override fun invoke(): ArrayList<Connection> = arrayListOf()
}
