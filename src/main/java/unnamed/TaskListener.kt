/*
 * A marker type with no members, so implementers need to define nothing.
 */
package unnamed

interface TaskListener
