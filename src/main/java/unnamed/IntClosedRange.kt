/*
 * Names a closed range of Int values and adds no members of its own.
 */
package unnamed

interface IntClosedRange : ClosedRange<Int>
