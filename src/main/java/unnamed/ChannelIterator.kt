/*
 * Lets a for loop walk elements where the hasNext check may suspend but next does not.
 */
package unnamed

interface ChannelIterator<out T> {

    suspend operator fun hasNext(): Boolean

    operator fun next(): T
}
