/*
 * A Flow subtype that adds no members of its own.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface ValueFlow<T> : Flow<T>
