/*
 * A dialog fragment whose style, view, size, gravity and listeners all come from a Controller. The
 * Builder collects settings in a Controller.Builder and copies them into the new dialog's
 * controller. The controller is written to the saved state and read back in onCreate, so the
 * configuration survives recreation. showDialog adds the fragment through the controller's
 * fragment manager and returns the dialog.
 */
package com.d4.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity

class BaseDialog: AbsDialogFragment() {
    private val controllerKey: String = "Controller"

    //默认的Controller
    private var controller = Controller()

    override fun getStyle(): Int = controller.getStyle()

    override fun getThemeRes(): Int {
        return controller.getThemeRes()
    }

    override fun getCustomView(): View? {
        return controller.getCustomView()
    }

    override fun getWindowWidth(): Int {
        return controller.getWindowWidth()
    }

    override fun getDimAmount(): Float {
        return controller.getDimAmount()
    }

    override fun getGravity(): Int {
        return controller.getGravity()
    }

    override fun getKeyListener(): DialogInterface.OnKeyListener? {
        return controller.getKeyListener()
    }

    override fun getWindowFlags(): Int {
        return controller.getWindowFlags()
    }

    override fun isCancelableOutside(): Boolean {
        return controller.isCancelableOutside()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting windowAnimations to 0 gives the dialog window no animation resource.
        dialog?.window?.attributes?.windowAnimations = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // On recreation the saved controller replaces the default one; the !! throws if the
            // bundle lacks it.
            controller = savedInstanceState.getParcelable<Controller>(controllerKey)!!
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        controller.getOnDismissListener()?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        controller.getOnCancelListener()?.onCancel(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(controllerKey, controller)
        super.onSaveInstanceState(outState)
    }

    fun showDialog(): BaseDialog {
        try {
            // commitAllowingStateLoss permits showing after the activity state is saved; a missing
            // fragment manager or failed commit is only printed, and the dialog is still returned.
            controller.getFragmentManager()!!.beginTransaction().add(this, controller.getTag()).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    class Builder(activity: FragmentActivity) {

        private var builder = Controller.Builder()
        /**
         * The fragment manager is fixed at construction, so each dialog built here is added to
         * that activity.
         */
        init {
            builder.setFragmentManager(activity.supportFragmentManager)
        }

        fun build(): BaseDialog {
            val dialog = BaseDialog()
            // Settings are copied into the default Controller the new dialog already holds.
            builder.applyTo(dialog.controller)
            return dialog
        }

        fun setCancelable(cancelable: Boolean): Builder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            builder.setOnDismissListener(listener)
            return this
        }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): Builder {
            builder.setOnCancelListener(listener)
            return this
        }

        fun setCustomView(layoutView: View?): Builder {
            builder.setCustomView(layoutView)
            return this
        }

    }
}
