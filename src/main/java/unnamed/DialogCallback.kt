/*
 * Lets a lambda act on a DialogInterface as a dialog action.
 */
package unnamed

import android.content.DialogInterface

fun interface DialogCallback {
    fun onAction(dialog: DialogInterface)
}
