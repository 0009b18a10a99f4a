/*
 * Builds a dialog fragment whose look and behaviour come entirely from the abstract getters.
 * onCreate passes the style and theme to setStyle before the dialog is made, and onCreateView
 * returns the supplied view as content. onStart then applies the cancel rules, the key listener
 * and the window settings to the dialog that exists by that point.
 */
package com.d4.base.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A DialogFragment whose window and content come from the getters a subclass supplies. */
abstract class AbsDialogFragment : DialogFragment() {
    abstract fun getStyle(): Int
    abstract fun getThemeRes(): Int
    abstract fun getCustomView(): View?
    abstract fun getWindowWidth(): Int
    abstract fun getDimAmount(): Float
    abstract fun getGravity(): Int
    abstract fun getKeyListener(): DialogInterface.OnKeyListener?
    abstract fun getWindowFlags(): Int
    abstract fun isCancelableOutside(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(getStyle(), getThemeRes())
    }

    /**
     * Detaches the view from any earlier parent first, because a view may have only one parent and
     * the same instance can come back when the dialog is shown again; a null view leaves the
     * dialog with no content view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        getCustomView()?.also { (it.parent as? ViewGroup)?.removeView(it) }

    override fun onStart() {
        super.onStart()
        // isCancelable also decides whether Back cancels, so the one flag governs both Back and
        // touches outside.
        isCancelable = isCancelableOutside()
        dialog?.apply {
            setCanceledOnTouchOutside(isCancelableOutside())
            setOnKeyListener(getKeyListener())
            window?.apply {
                // The transparent background lets the custom view draw its own frame; the height
                // always wraps content, and only the width is configurable.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(getWindowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(getGravity())
                setDimAmount(getDimAmount())
                addFlags(getWindowFlags())
            }
        }
    }
}
