package unnamed

import kotlinx.coroutines.flow.StateFlow as ValueSource

interface MutableValue<T> : ValueFlow<T>, ValueSource<T> {
    /**
     * Narrows the inherited value to a writable property.
     */
    override var value: T
}
