/*
 * Subclasses supply, for each Throwable class, a function that maps one Throwable to another.
 */
package unnamed

abstract class ExceptionMapper {
    abstract fun createMapper(clazz: Class<out Throwable>): Function1<Throwable, Throwable>
}
