/*
 * Declares one way to turn a request string into a Connection.
 */
package unnamed

interface RequestResolver {
   fun resolve(request: String): Connection
}
