/*
 * Base for bottom sheets whose view binding class is given as the type argument. onCreateView
 * finds that class by reflection and calls its static inflate method, storing the result in
 * sheetBinding. onViewCreated then runs the subclass's initViews and afterwards setupDialogWindow.
 * That setup makes the sheet container transparent each time the dialog shows and pads the root by
 * the system bar insets. Exceptions from window setup are logged through the app logger instead of
 * being thrown.
 */
package com.d4.videodownloader.sheet

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.d4.videodownloader.DownloaderApp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.reflect.ParameterizedType

abstract class AbstractBottomSheetDialogFragment<T : ViewBinding> : BottomSheetDialogFragment() {
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sheetBinding: T

    companion object {
        @JvmStatic
        fun makeDialogTransparent(self: AbstractBottomSheetDialogFragment<*>, dialogInterface: DialogInterface) {
            try {
                // The parent is the container the bottom sheet dialog places the fragment view in,
                // so clearing its colour leaves only the layout's own drawing visible.
                val parent = self.requireView().parent as ViewGroup
                parent.setBackgroundColor(Color.TRANSPARENT)
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
            }
        }

        @JvmStatic
        fun applyWindowInsets(self: AbstractBottomSheetDialogFragment<*>, ignored: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            try {
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Top padding stays 0. For example, a 48px navigation bar at the bottom gives the
                // root 48px of bottom padding.
                self.sheetBinding.root.setPadding(
                    systemBarsInsets.left, 0,
                    systemBarsInsets.right, systemBarsInsets.bottom
                )
                // CONSUMED stops the insets from reaching child views, and the catch branch
                // returns the same so the result does not depend on whether padding succeeded.
                return WindowInsetsCompat.CONSUMED
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * genericSuperclass is the direct superclass of the runtime class, so this lookup works only
     * when the concrete sheet extends this class directly with a concrete binding type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the binding class given as type argument through its static inflate method
        val type = (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<*>
        val method = type.getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        )
        // The receiver is null because inflate is static, and false keeps the root from being
        // attached to the container; the returned view is attached by the dialog.
        this.sheetBinding = method.invoke(null, layoutInflater, container, false) as T
        return sheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first, so subclasses see sheetBinding already filled when they set up
        // their views.
        initViews()
        setupDialogWindow()
    }

    fun setupDialogWindow() {
        try {
            // The show listener fires after the view is attached, so its parent exists by then.
            this.requireDialog().setOnShowListener {
                makeDialogTransparent(
                    this@AbstractBottomSheetDialogFragment, it
                )
            }
            // A null window throws here and is caught and logged below, skipping the inset
            // listener.
            val window: Window = requireDialog().window!!
            ViewCompat.setOnApplyWindowInsetsListener(
                window.decorView
            ) { v, insets: WindowInsetsCompat ->
                applyWindowInsets(
                    this@AbstractBottomSheetDialogFragment, v, insets
                )
            }
        } catch (e: Exception) {
            DownloaderApp.appLogger?.logError(e)
        }
    }

    abstract fun initViews()


}
