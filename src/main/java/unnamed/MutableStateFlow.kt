/*
 * Joins ValueFlow and StateFlow into one type with an assignable value.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

interface MutableStateFlow<T> : ValueFlow<T>, StateFlow<T> {
    override var value: T
}
