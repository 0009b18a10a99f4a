/*
 * Gives fragments the UiHost members, borrowing the controller from a hosting BaseActivity and
 * clearing that activity's toasts when the fragment detaches.
 */
package com.d4.base.component

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import unnamed.ActivityController
import unnamed.UiHost

open class BaseFragment: Fragment(), UiHost {
    override val handler: Handler = Handler(Looper.getMainLooper())

    override val isInvalid: Boolean
        get() = if (activity != null) requireActivity().isFinishing || requireActivity().isDestroyed else context == null || !isAdded

    override val controller: ActivityController?
        get() {
            // Null whenever the host is absent or is not a BaseActivity.
            return if (activity is BaseActivity) (activity as BaseActivity).controller else null
        }

    override fun onDetach() {
        super.onDetach()
        //主动销毁当前Activity的Toast
        if (activity is BaseActivity) {
            (activity as BaseActivity).dismissToasts()
        }
    }
}
