/*
 * Holds the settings for a dialog. A Builder fills a private Controller and then copies every
 * field onto a target Controller with applyTo, and the getters hand those values to the dialog.
 * Eight plain values travel through a Parcel: writeToParcel writes them and the private
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.d4.base.dialog

import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The settings of a BaseDialog. Only the plain values are parcelled: the view, the listeners and
 * the fragment manager do not survive a recreation.
 */
class Controller() : Parcelable {
    /**
     * The Builder has no setter for style, theme, width, dim, gravity, flags, tag or key listener,
     * so these always keep the defaults set here: no title, theme 0, wrapped width, dim 0.5,
     * centred, no extra flags, tag BaseDialog.
     */
    private var style = DialogFragment.STYLE_NO_TITLE
    private var themeRes = 0
    private var windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var dimAmount = 0.5f
    private var gravity = Gravity.CENTER
    private var windowFlags = 0
    private var cancelableOutside = true
    private var tag: String? = "BaseDialog"
    private var customView: View? = null
    private var keyListener: DialogInterface.OnKeyListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var fragmentManager: FragmentManager? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a change to one side alone
     * shifts every later field. The boolean comes back from an int, where nonzero means true. The
     * view, listeners and manager stay null.
     */
    private constructor(parcel: Parcel) : this() {
        style = parcel.readInt()
        themeRes = parcel.readInt()
        windowWidth = parcel.readInt()
        dimAmount = parcel.readFloat()
        gravity = parcel.readInt()
        windowFlags = parcel.readInt()
        cancelableOutside = parcel.readInt() != 0
        tag = parcel.readString()
    }

    fun getStyle(): Int = style
    fun getThemeRes(): Int = themeRes
    fun getCustomView(): View? = customView
    fun getWindowWidth(): Int = windowWidth
    fun getDimAmount(): Float = dimAmount
    fun getGravity(): Int = gravity
    fun getKeyListener(): DialogInterface.OnKeyListener? = keyListener
    fun getWindowFlags(): Int = windowFlags
    fun isCancelableOutside(): Boolean = cancelableOutside
    fun getOnDismissListener(): DialogInterface.OnDismissListener? = onDismissListener
    fun getOnCancelListener(): DialogInterface.OnCancelListener? = onCancelListener
    fun getFragmentManager(): FragmentManager? = fragmentManager
    fun getTag(): String? = tag

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(style)
        dest.writeInt(themeRes)
        dest.writeInt(windowWidth)
        dest.writeFloat(dimAmount)
        dest.writeInt(gravity)
        dest.writeInt(windowFlags)
        // Written as 1 or 0 so the constructor can read it back with readInt.
        dest.writeInt(if (cancelableOutside) 1 else 0)
        dest.writeString(tag)
    }

    override fun describeContents(): Int = 0

    /**
     * Setters return the Builder so calls can be chained. Because applyTo copies references, the
     * target shares the same view, listener and manager objects as the Builder.
     */
    class Builder {
        private val params = Controller()

        fun setFragmentManager(manager: FragmentManager) = apply { params.fragmentManager = manager }
        fun setCancelable(cancelable: Boolean) = apply { params.cancelableOutside = cancelable }
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) = apply { params.onDismissListener = listener }
        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = apply { params.onCancelListener = listener }
        fun setCustomView(view: View?) = apply { params.customView = view }

        fun applyTo(controller: Controller) {
            controller.style = params.style
            controller.themeRes = params.themeRes
            controller.windowWidth = params.windowWidth
            controller.dimAmount = params.dimAmount
            controller.gravity = params.gravity
            controller.windowFlags = params.windowFlags
            controller.cancelableOutside = params.cancelableOutside
            controller.tag = params.tag
            controller.customView = params.customView
            controller.keyListener = params.keyListener
            controller.onDismissListener = params.onDismissListener
            controller.onCancelListener = params.onCancelListener
            controller.fragmentManager = params.fragmentManager
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Controller> {
        override fun createFromParcel(parcel: Parcel) = Controller(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Controller>(size)
    }
}
