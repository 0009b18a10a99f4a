package unnamed

import android.os.Handler

/**
 * What activities and fragments of the base module offer alike: whether they can still show
 * anything, their activity's controller and a main-thread handler.
 */
interface UiHost {
    val isInvalid: Boolean
    /**
     * The controller can be null, so callers must handle a host without one.
     */
    val controller: ActivityController?
    val handler: Handler
}
